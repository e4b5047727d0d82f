/*
 * Checks whether the Alipay package is installed by asking the package manager for it. When it is
 * missing, shows a dialog whose positive button opens the package's market page. The dialog is
 * built inside a Runnable posted to the handler, so it is shown on that handler's thread, which
 * must be the UI thread. The activity given to the constructor backs both the check and the
 * dialog.
 */
package net.zalvovan.m.billing.raven.impl.cn.alipay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;

/**
 * Checks that the Alipay app, which takes the payments, is installed, and offers to install it.
 */
public class MobileSecurePayHelper {
	public static final String ALIPAY_PACKAGE = "com.alipay.android.app";

	private Activity mContext;

	public MobileSecurePayHelper(Activity context) {
		this.mContext = context;
	}

	public boolean isMobile_spExist() {
		try {
			// Flags 0 only asks whether the package exists; NameNotFoundException means it is not
			// installed.
			mContext.getPackageManager().getPackageInfo(ALIPAY_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * When Alipay is missing, asks on the handler's thread whether to install it from the
	 * market. The caller learns of the installation from the package-added broadcast.
	 */
	public void detectMobile_sp(Handler handler) {
		// Returning here means nothing is posted and no dialog appears when Alipay is present.
		if (isMobile_spExist()) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(mContext)
						.setTitle("支付宝")
						.setMessage("需要安装支付宝才能付款。")
						.setPositiveButton("安装", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								try {
									// ActivityNotFoundException is caught when no app handles the
									// market link, so the click does nothing instead of crashing.
									mContext.startActivity(new Intent(Intent.ACTION_VIEW,
											Uri.parse("market://details?id=" + ALIPAY_PACKAGE)));
								} catch (ActivityNotFoundException e) {
									e.printStackTrace();
								}
							}
						})
						.setNegativeButton("取消", null)
						.show();
			}
		});
	}
}
