/*
 * Registers the device for GCM push when created, handing an already stored registration id
 * straight to the native notification bridge. It routes each activity result to Kakao if
 * initialized, then to the renderer's in-app purchase handler, then to the base Activity.
 */
package com.DalreTo.MainActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.GalroRen.JNI.BpNotification;
import com.GalroRen.Kakao.BpKakao;
import com.GalroRen.NDKRender.ViewRenderer;
import com.google.android.gcm.GCMRegistrar;

public class MainActivity_kakaotalk extends Activity {
	
	
	public void onCreate(Bundle savedInstanceState)
	{		
		super.onCreate(savedInstanceState);
		
		// The sender id comes from a string resource looked up by name at runtime.
		String GCM_ID = getResources().getString(getResources().getIdentifier("senderId", "string", getPackageName()));
		
		GCMRegistrar.checkDevice(this);
		GCMRegistrar.checkManifest(this);
		final String GCM_RegID = GCMRegistrar.getRegistrationId(this);
		// An empty id means there is no stored registration, so registration is requested and the
		// native side gets no id from this call.
		if (GCM_RegID.equals("")) {
		    GCMRegistrar.register(this, GCM_ID);
		} 
		else {
			// Already registered: hand the stored id to the native side
			BpNotification.SetGCM_RegID(GCM_RegID);
		}
		
		
	    System.gc();
	}
	
	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data ){
		
		// Forward the result to Kakao only once it has been initialized
		if( BpKakao.GetInstance().IsInit() )
			BpKakao.GetInstance().onActivityResult( requestCode, resultCode, data );


		ViewRenderer.GetInstance().IAP_ActivityResult(requestCode, resultCode, data);
		
		super.onActivityResult( requestCode, resultCode, data );
	}
	
}
