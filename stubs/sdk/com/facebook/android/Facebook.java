/* Stand-in for the Facebook SDK's older com.facebook.android.Facebook client. The tree only declares
 * a field of this type and never uses it, so the stand-in has no members. */
package com.facebook.android;

public class Facebook {
}
