/*
 * Launcher activity that, on first run, asks the home launcher to add a shortcut back to itself
 * and records this in shared preferences. It then starts MainActivity with a bundle of startup
 * options and finishes itself. The shortcut step runs only while the "shortcut" preference is
 * unset; once "created" is stored, later launches skip it. All settings travel as intent extras on
 * the MainActivity intent.
 */
package com.ralnomex.tkheroesTW;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.DalreTo.MainActivity.MainActivity;

	public class tkheroesTW extends Activity {

		/**
		 * Market type codes; only Raven (10) is passed below, as the MarketType option.
		 */
		public static final int e_BpInApp_Market_Raven           = 10   ; 
		public static final int e_BpInApp_Market_GooglePlay      = 11   ;    
		public static final int e_BpInApp_Market_Cayenne 		 = 40   ;    
		
		/**
		 * Screen type codes; Landscape (0) is sent as ScreenType.
		 */
		public static final int e_BpScreenType_Landscape=0 ;
		public static final int e_BpScreenType_Portrait=1 ;
		
		/**
		 * Install directory codes; ToExternal (1) is sent as Install_Directory.
		 */
		public static final int e_BpInstall_Directory_ToBundle = 0;
		public static final int e_BpInstall_Directory_ToExternal = 1;
		
		public void onCreate(Bundle savedInstanceState) {
			
			super.onCreate(savedInstanceState);

			// 어플 생성시 쇼트컷 생성
			SharedPreferences pref = getSharedPreferences("shrotcut", MODE_PRIVATE);
			String shrotcut = pref.getString("shortcut", null);

			// Null means no shortcut has been recorded yet; any stored value, here "created",
			// skips the broadcast.
			if (shrotcut == null) {
				try {
					// The shortcut targets this activity with ACTION_MAIN, so tapping it runs this
					// onCreate again and from there reaches MainActivity.
					Intent shortcutintent = new Intent(getApplicationContext(), tkheroesTW.class);
					shortcutintent.setAction(Intent.ACTION_MAIN);
								    
					Intent installShortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
					installShortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutintent);
					// The label is looked up by name at run time from the package's app_name
					// string resource.
					installShortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getResources().getString(getResources().getIdentifier("app_name", "string", getPackageName())));
					installShortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.icon));
					// Passing false for "duplicate" asks the launcher not to add a second copy of
					// the shortcut.
					installShortcut.putExtra("duplicate",false)	; 
				    
					sendBroadcast(installShortcut);
				    
					// The flag is saved only after the broadcast goes out without throwing; an
					// exception leaves it unset, so the next launch tries again.
					SharedPreferences.Editor editor = pref.edit(); 
				    	editor.putString("shortcut", "created"); 
				    	editor.commit();
					}
				catch (Exception e) {
					e.printStackTrace();
					}
			}
			
			//MainActivity 로 진입합니다.
			Intent new_intent = new Intent(this, MainActivity.class);
			// REORDER_TO_FRONT brings an existing MainActivity instance forward instead of
			// stacking another one.
			new_intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);                        
			Bundle Application_Setting_Option = new Bundle();
			Application_Setting_Option.putInt("ScreenType", e_BpScreenType_Landscape);//가로세로모드 설정
			Application_Setting_Option.putBoolean("AutoRotate", true);// on , off
			Application_Setting_Option.putInt("MarketType", e_BpInApp_Market_Raven); // RAVEN(10), GOOGLEPLAY(11)
			Application_Setting_Option.putString("ApplicationID", "com.ralnomex.tkheroesTW"); // 패키지 명
			Application_Setting_Option.putBoolean("DRM", false);// on , off
			Application_Setting_Option.putInt("SoundEffectMaximumCount", 130); // Android Sound Option
			Application_Setting_Option.putInt("setMinimumHeapSize", 20);
			Application_Setting_Option.putInt("Install_FileNum", 2);
			Application_Setting_Option.putInt("Install_FileSize", 17);
			Application_Setting_Option.putBoolean("RegistToBluepepperServer", false);
			Application_Setting_Option.putBoolean("AccelOn", false); //Setings for Sensors
			
			Application_Setting_Option.putBoolean("Resource_Zip_Install", true); // Resource Zip Install
			Application_Setting_Option.putBoolean("OrientationOn", false);
			
			Application_Setting_Option.putBoolean("Resource_Zip_Install", true); // Resource Zip Install
			Application_Setting_Option.putString("Resource_Zip_Install_Dialog_Message", "어플을 최적화 중입니다.\n최초 실행시 한번만 실행됩니다.\n다함께 삼국지를 이용해 주셔서 감사합니다."); //설치시간 동안 보여지는 메시지
			
			Application_Setting_Option.putInt("Install_Directory", e_BpInstall_Directory_ToExternal); // 설치 디렉터리
			Application_Setting_Option.putBoolean("OnMainThread_Touch", false); //터치 이벤트 thread 사용유무
			Application_Setting_Option.putInt("Touch_Sensitivity", 4); // Android Touch Sensitivity
			Application_Setting_Option.putBoolean("JavaLog", false); // Java Log 사용
			Application_Setting_Option.putBoolean("Android_MusicPlaying", true);
			Application_Setting_Option.putBoolean("Touch_Memory_Check", false);
			Application_Setting_Option.putBoolean("MarblePop_Exit_Dialog", true); //Android Application Exit dialog
			Application_Setting_Option.putBoolean("Flurry_Module", false); // Analystics module
			Application_Setting_Option.putBoolean("Fiksu_Module", false); // Analystics module
			Application_Setting_Option.putBoolean("Hack_Check", true);
			Application_Setting_Option.putBoolean("Java_ImageDecoder_Bundle", true);
			Application_Setting_Option.putBoolean("Java_ImageDecoder_External", true);
			// Forced screen rate
			Application_Setting_Option.putBoolean("Forced_ScreenRate", false); // 800x480 setting
			Application_Setting_Option.putInt("Forced_ScreenRate_Width", 800);
			Application_Setting_Option.putInt("Forced_ScreenRate_Height", 480);
			// putExtras copies every key of the bundle onto the intent as extras.
			new_intent.putExtras(Application_Setting_Option);
			startActivity(new_intent);					
			// Finishing removes this activity from the back stack, so pressing Back in
			// MainActivity does not return here.
			finish();
			
		}
	}
