/*
 * Always returns a new PushImpl, so each call makes a separate instance that the caller must keep.
 */
package net.zalvovan.m.push;

import android.content.Context;

import net.zalvovan.m.push.impl.PushImpl;

/**
 * Makes the push component.
 */
public class PushFactory {

	private PushFactory() {
	}

	public static Push createPush(Context context) {
		return new PushImpl();
	}
}
