package com.ralnomex.tkheroesTW;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
