/*
 * Callback that receives the IAPResult of setting up a store.
 */
package net.zalvovan.m.billing.raven.listener;

import net.zalvovan.m.billing.raven.refer.IAPResult;

public interface OnInitializeListener {
	public void onInitialize(IAPResult result);
}
