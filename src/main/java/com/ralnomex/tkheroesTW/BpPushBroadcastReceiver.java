/*
 * Hands push broadcasts from the GCM library receiver to BpPushIntentService, which the library
 * starts by the class name returned here.
 */
package com.ralnomex.tkheroesTW;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

public class BpPushBroadcastReceiver extends GCMBroadcastReceiver {

	// 인텐트 서비스를 다루는 클래스 이름
	private static final String INTENT_SERVICE_CLASS_NAME = "com.ralnomex.tkheroesTW.BpPushIntentService";

	@Override
	protected String getGCMIntentServiceClassName(Context context) {
		return INTENT_SERVICE_CLASS_NAME;
	}
}
