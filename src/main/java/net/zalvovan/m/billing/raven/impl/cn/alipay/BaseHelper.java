/*
 * Wraps ProgressDialog.show for the Alipay code; the caller owns the returned dialog and must
 * dismiss it.
 */
package net.zalvovan.m.billing.raven.impl.cn.alipay;

import android.app.ProgressDialog;
import android.content.Context;

public class BaseHelper {
	/**
	 * Shows a progress dialog while Alipay works.
	 */
	public static ProgressDialog showProgress(Context context, CharSequence title, CharSequence message,
			boolean indeterminate, boolean cancelable) {
		return ProgressDialog.show(context, title, message, indeterminate, cancelable);
	}
}
