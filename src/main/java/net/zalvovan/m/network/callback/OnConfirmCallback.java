package net.zalvovan.m.network.callback;

import net.zalvovan.m.network.data.Result;

/**
 * Answer of a verify (confirm) request.
 */
public interface OnConfirmCallback {
	/**
	 * @param errorCode the server's resCode, or -999 when the response could not be read
	 * @param result the result of the first transaction
	 */
	public void onConfirm(int errorCode, Result result);
}
