package net.zalvovan.m.network.callback;

import java.util.List;

import net.zalvovan.m.network.data.Result;

/**
 * Answer of a confirm request for several transactions.
 */
public interface OnMultiConfirmCallback {
	/**
	 * @param errorCode the server's resCode, or -999 when the response could not be read
	 * @param results one result per transaction, empty when the response could not be read
	 */
	public void onMultiConfirm(int errorCode, List<Result> results);
}
