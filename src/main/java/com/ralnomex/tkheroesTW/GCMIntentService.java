/*
 * Handles GCM callbacks. On registration it stores the id and hands it to BpNotification. Each
 * message becomes a status-bar notification that opens tkheroesTW, with title and text taken
 * URL-decoded from the "title"/"alert" extras or, when both are absent, from JSON in the "msg"
 * extra of a RECEIVE intent. Only JSON-sourced messages also send a read report, using the static
 * service code from Set_Service_Code.
 */
package com.ralnomex.tkheroesTW;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.DalreTo.MainActivity.MainActivity;
import com.GalroRen.JNI.BpNotification;
import com.ralnomex.zalvovan.push.NSP2HttpConnector;
import com.ralnomex.zalvovan.push.exception.InvalidParameterException;
import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class GCMIntentService extends GCMBaseIntentService {
	private static final String TAG = "===GCMIntentService : ";

	public GCMIntentService() {
		// senderId is read once, when each instance is constructed, so a later change by
		// BpPushIntentService does not reach an existing instance.
		super(BpPushIntentService.senderId);
	}

	/**
	 * Set through Set_Service_Code and sent with read reports in onMessage; it stays null until
	 * set.
	 */
	private static String serviceCode = null;
	public static String TempReg_id = null;

	public static void Set_Service_Code(String Code) {
		serviceCode = Code;
	}

	public static String Get_Service_Code() {
		return serviceCode;
	}

	public void onReceive(Context context, Intent intent) {

	}

	@Override
	protected void onRegistered(Context context, String regId) {
		MainActivity.JAVALOG(TAG + "Device registered: regId = " + regId);

		// When the callback passes null, the id GCMRegistrar has stored is used instead.
		if (regId != null)
			TempReg_id = regId;
		else
			TempReg_id = GCMRegistrar.getRegistrationId(this);

		BpNotification.SetGCM_RegID(TempReg_id);
	}

	@Override
	protected void onUnregistered(Context context, String regId) {
		MainActivity.JAVALOG(TAG + "unregistered = " + regId);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		String title = null, msg = null;
		boolean GCMFlag = false;

		try {
			// Both extras are optional; if decoding fails, the message is dropped without a
			// notification.
			if (intent.hasExtra("title"))
				title = URLDecoder.decode(intent.getStringExtra("title"),
						"UTF-8");
			if (intent.hasExtra("alert"))
				msg = URLDecoder.decode(intent.getStringExtra("alert"), "UTF-8");

		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		// Only one of the two must be non-null to skip this branch: an intent with just "title"
		// shows a notification whose text is null.
		if (title == null && msg == null) {

			String action = intent.getAction();

			// Intents with neither extra and any other action are ignored.
			if (action.equals("com.google.android.c2dm.intent.RECEIVE")) {

				Bundle extras = intent.getExtras();
				// A missing "msg" yields an empty string, which JSONObject rejects, so the method
				// returns.
				String JsonData = extras.getString("msg", "");

				try {
					JSONObject jsonObject = new JSONObject(JsonData);

					title = jsonObject.getString("title");
					msg = jsonObject.getString("msg");
					GCMFlag = true;

				} catch (JSONException e) {
					e.printStackTrace();
					return;
				}

			} else {
				return;
			}
		}

		NotificationManager notiManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent notiIntent = new Intent(context, tkheroesTW.class);

		notiIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);

		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				notiIntent, 0);

		Notification notification = new NotificationCompat.Builder(
				context.getApplicationContext())
				.setContentTitle(title)
				.setContentText(msg)
				.setSmallIcon(R.drawable.icon)
				.setContentIntent(contentIntent)
				.build();

		notification.defaults = Notification.DEFAULT_VIBRATE
				| Notification.DEFAULT_SOUND;
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		// Id 0 is reused, so each new message replaces the previous notification instead of
		// stacking.
		notiManager.notify(0, notification);

		// Read reports go out only for JSON-sourced messages; failures are printed and otherwise
		// ignored.
		if (GCMFlag) {
			try {
				String macAddress = NSP2HttpConnector.getMacAddress(context);
				String deviceKey = NSP2HttpConnector.generateDeviceKey(context,
						macAddress);

				NSP2HttpConnector.sendAllReadPushData(context, null,
						serviceCode, deviceKey, null);
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (InvalidParameterException e) {
				e.printStackTrace();
			} catch (com.ralnomex.zalvovan.push.exception.NullPointerException e) {
				e.printStackTrace();
			}
		}
	}

	public void showMsg(String msg, int option) {
		Toast.makeText(this, msg, option).show();
	}

	@Override
	protected void onError(Context context, String errorId) {
		MainActivity.JAVALOG("Received error: " + errorId);
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		return super.onRecoverableError(context, errorId);
	}
}
