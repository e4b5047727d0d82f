/*
 * Builds on the Kakao activity, so GCM registration and its result forwarding still run, and ties
 * the Zalvovan singleton to the lifecycle: Start in onStart, Resume in onResume, Stop in onStop
 * and Destroy in onDestroy. Two flags, read from the launching intent's extras after the base
 * onCreate, decide whether Fiksu is initialized once at creation. They also decide whether a
 * Flurry session is opened in onStart and closed in onStop.
 */
package com.DalreTo.MainActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.GalroRen.Facebook.BpFacebook;
import com.GalroRen.Zalvovan.BpZalvovanS;
import com.fiksu.asotracking.FiksuTrackingManager;
import com.flurry.android.FlurryAgent;

/**
 * Activity variant that drives the Zalvovan lifecycle, with Flurry and Fiksu tracking switched on
 * by intent extras.
 */
public class MainActivity_netmarbles extends MainActivity_kakaotalk {
	
	/**
	 * Both flags stay false until onCreate reads the extras.
	 */
	private boolean m_Flurry_Module = false;
	private boolean m_Fiksu_Module = false;
	
	public boolean IsFiksuModuleUse()
	{
		return m_Fiksu_Module;
	}

	public boolean IsFlurryModuleUse()
	{
		return m_Flurry_Module;
	}
		
	public void onCreate(Bundle savedInstanceState)
	{	
		super.onCreate(savedInstanceState);
		
		
		Bundle myBundle = this.getIntent().getExtras();
		// The launching intent must carry an extras bundle; a missing key reads as false.
		m_Fiksu_Module = myBundle.getBoolean("Fiksu_Module");
		m_Flurry_Module = myBundle.getBoolean("Flurry_Module");
		
		if(IsFiksuModuleUse() == true) {
			FiksuTrackingManager.initialize(MainActivity.GetInstance().getApplication());
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		// The Flurry app id is read from the string resource named FlurryAppID.
		if(IsFlurryModuleUse() == true)
			FlurryAgent.onStartSession(MainActivity.GetInstance(), MainActivity.GetResString("FlurryAppID", "string"));
			
		BpZalvovanS.GetInstance().Start();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Runs on every resume, not only the first.
		BpFacebook.publishInstall();

		BpZalvovanS.GetInstance().Resume();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		if(IsFlurryModuleUse() == true)
			FlurryAgent.onEndSession(MainActivity.GetInstance());
			
		BpZalvovanS.GetInstance().Stop();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	public void onRestart() {
		super.onRestart();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		BpZalvovanS.GetInstance().Destroy();
		
	}
	
	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data ){
		// Facebook and Zalvovan both see every result before the base class does.
		BpFacebook.getInstance().onActivityResult( requestCode, resultCode, data );
		
		BpZalvovanS.GetInstance().ActivityResult(this, requestCode, resultCode, data);
			
		super.onActivityResult( requestCode, resultCode, data );
	}
	
}
