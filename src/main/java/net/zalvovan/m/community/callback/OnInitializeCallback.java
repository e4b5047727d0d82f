/*
 * Callback that receives the outcome of community initialization.
 */
package net.zalvovan.m.community.callback;

/**
 * Results of initialize: 0 once the settings and cipher keys are loaded, 5377 otherwise.
 */
public interface OnInitializeCallback {
	void onReceive(int resultCode);
}
