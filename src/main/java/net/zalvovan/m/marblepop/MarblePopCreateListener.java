package net.zalvovan.m.marblepop;

import net.zalvovan.m.common.Result;

/**
 * Receives the result of MarblePop.create, on the UI thread.
 */
public interface MarblePopCreateListener {

	/**
	 * @param result success when the MarblePop server accepted the game
	 */
	public void onCreate(Result result);
}
