/*
 * Forwards each incoming push intent to GCMIntentService. Before forwarding, it reads the push
 * sender id and service class name from the app's manifest meta-data into static fields, so a
 * newly created GCMIntentService can pass senderId to its base class.
 */
package com.ralnomex.tkheroesTW;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class BpPushIntentService extends IntentService {

	public static String senderId;
	public static String className;

	public BpPushIntentService() {
		super("BpPushService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			Context context = this.getApplicationContext();
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			senderId = ai.metaData.getString("com.ralnomex.bluepepper.push.id");
			className = ai.metaData
					.getString("com.ralnomex.bluepepper.push.service");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The same intent, with its action and extras, is retargeted. This runs even when the
		// meta-data lookup failed, and then the static fields keep whatever value they held
		// before.
		intent.setClassName(this, "com.ralnomex.tkheroesTW.GCMIntentService");
		startService(intent);
	}
}
