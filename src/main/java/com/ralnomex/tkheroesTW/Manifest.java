/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package com.ralnomex.tkheroesTW;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.ralnomex.tkheroesTW.permission.C2D_MESSAGE";
    }
}
