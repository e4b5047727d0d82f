package com.ralnomex.tkheroesTW;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.NotificationCompat;

import com.DalreTo.MainActivity.MainActivity;

import net.zalvovan.m.platform.api.Push;

/**
 * Push callback for the Zalvovan platform; only onMessage acts, and the other callbacks do
 * nothing.
 */
public class ZalvovanPushService implements Push{

	@Override
	public void onMessage(Context context, Intent intent) {
		/*
		* @intent { Intent 전달 }
		* @title { 클라이언트에 보여지는 Push Message의 title }
		* @alert { 클라이언트에 보여지는 Push Message의 내용 }
		*/
		
		//변경하지 않아도 됩니다.
		String title = intent.getStringExtra("title");
		String msg = intent.getStringExtra("alert");
	
		MainActivity.JAVALOG("alert : " + msg);
		
		// 변경하지 않아도 됩니다.
		if(msg != null) {
			NotificationManager notiManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
	        
	        //변경하지 않아도 됩니다.
	        Intent notiIntent = new Intent(context, tkheroesTW.class);

	        //변경하지 않아도 됩니다.
	        notiIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);

	        //변경하지 않아도 됩니다.
	        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
							notiIntent, 0);

	        
			Notification notification = new NotificationCompat.Builder(
					context.getApplicationContext())
					.setContentTitle(title) //변경하지 않아도 됩니다.
					.setContentText(msg)   //변경하지 않아도 됩니다.
					.setSmallIcon(R.drawable.icon) //R.drawable 의 이름을 변경하면 됩니다.
					.setLargeIcon(((BitmapDrawable) context.getResources().getDrawable(R.drawable.icon)).getBitmap()) //R.drawable 의 이름을 변경하면 됩니다.
					.setContentIntent(contentIntent) //변경하지 않아도 됩니다.
					.build();
			
			//변경하지 않아도 됩니다.
			notification.defaults = Notification.DEFAULT_VIBRATE
					| Notification.DEFAULT_SOUND;
			
			//변경하지 않아도 됩니다.
			notification.flags = Notification.FLAG_AUTO_CANCEL;

			//변경하지 않아도 됩니다.
			notiManager.notify(0, notification);
		}

	}
	
	@Override
	public void onRegistered(Context context, String regId) {
		
	}

	@Override
	public void onError(Context context, String errorId) {
		
	}

	@Override
	public void onUnregistered(Context context, String regId) {
		
	}

	
}
