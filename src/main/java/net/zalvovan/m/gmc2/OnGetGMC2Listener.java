package net.zalvovan.m.gmc2;

import java.util.Map;

import net.zalvovan.m.common.Result;

/**
 * Receives the outcome of GMC2Controller.getGMC2, on the request thread.
 */
public interface OnGetGMC2Listener {
	/**
	 * @param result 0 on success
	 * @param consts the fetched settings by key; null on failure
	 */
	void onGetGMC2(Result result, Map<String, String> consts);
}
