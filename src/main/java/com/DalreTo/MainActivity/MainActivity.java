/*
 * Collects the launcher's settings from the intent extras into instance fields and public statics
 * before the superclass onCreate runs. It then installs a ViewGLSurface as the whole content view
 * and starts the MarblePop and banner singletons. Static helpers give every other class the live
 * activity, logging that the JavaLog switch turns on, and resource lookup by name. Lifecycle
 * callbacks pass pause and resume to the GL view and to the music singleton. onRestart and
 * onResume together decide when the renderer's pause dialog appears. Back goes to the exit dialog,
 * and activity results go to the image picker.
 */
package com.DalreTo.MainActivity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.GalroRen.Audio.BpAudioTrack;
import com.GalroRen.ImagePicker.BpImagePicker;
import com.GalroRen.InputEvent.touchEvent;
import com.GalroRen.NDKRender.ViewGLSurface;
import com.GalroRen.NDKRender.ViewRenderer;
import com.GalroRen.Utility.BPUtilInstaller;
import com.GalroRen.Zalvovan.BpMarblePop;
import com.GalroRen.Zalvovan.BpZalvovanBanner;
import com.ralnomex.tkheroesTW.tkheroesTW;

/**
 * The game's activity. It reads the settings bundle that the launcher puts into the intent, then
 * runs the Zalvovan and Kakao parts of its superclasses and shows the GL surface that hosts the
 * engine.
 */
public class MainActivity extends MainActivity_netmarbles {
	private static final String TAG = "BpLib";

	/**
	 * Set in onCreate and never cleared here. GetResID, GetResString and GetResDrawable
	 * dereference it, so calling them before onCreate throws a NullPointerException.
	 */
	private static MainActivity m_Instance = null;
	/**
	 * Stays false until onCreate reads the "JavaLog" extra, so JAVALOG calls made before then
	 * print nothing.
	 */
	private static boolean m_JavaLog = false;

	/**
	 * These install settings are public statics so code outside the activity can read them without
	 * the instance. A key missing from the bundle leaves 0 or false here, except
	 * Resource_Zip_Install_Dialog.
	 */
	public static int e_InstallFileMaxNum = 0;
	public static int e_InstallFileMaxSize = 0;
	public static boolean Resource_Zip_Install = false;
	public static boolean Resource_Zip_Install_Dialog = true;
	public static int Install_Directory = 0;

	private int m_Market;
	private String m_ApplicationID;
	private boolean m_AccelOn;
	private boolean m_GyroOn;
	private boolean m_OrientationOn;
	private boolean m_BundleImageLoad;
	private boolean m_ExternalImageLoad;
	private boolean m_MarblePopExitDialog;
	private String m_Resource_Zip_Install_Dialog_Message;

	private ViewGLSurface m_GLSurfaceView;
	/**
	 * onRestart sets this and onResume reads and clears it. Only a resume that follows a stop
	 * shows the pause dialog; a resume after a plain pause does not.
	 */
	private boolean m_Restarted = false;

	public static MainActivity GetInstance() {
		return m_Instance;
	}

	public static void JAVALOG(String log) {
		if (m_JavaLog)
			Log.d(TAG, log);
	}

	public static void JAVALOG(String tag, String log) {
		if (m_JavaLog)
			Log.d(tag, log);
	}

	/**
	 * getIdentifier returns 0 when no resource has that name and type. GetResString and
	 * GetResDrawable pass that 0 on to Resources, which throws NotFoundException.
	 */
	public static int GetResID(String name, String type) {
		return m_Instance.getResources().getIdentifier(name, type, m_Instance.getPackageName());
	}

	public static String GetResString(String name, String type) {
		return m_Instance.getResources().getString(GetResID(name, type));
	}

	public static Drawable GetResDrawable(String name, String type) {
		return m_Instance.getResources().getDrawable(GetResID(name, type), null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The instance is set first: the superclasses and every part reach this activity through
		// GetInstance.
		m_Instance = this;

		// getExtras returns null for an intent without extras, and the next line would then throw,
		// so the activity must be started with the launcher's bundle. Single missing keys read as
		// false, 0 or null.
		Bundle setting = getIntent().getExtras();
		m_JavaLog = setting.getBoolean("JavaLog");
		m_Market = setting.getInt("MarketType");
		m_ApplicationID = setting.getString("ApplicationID");
		m_AccelOn = setting.getBoolean("AccelOn");
		m_GyroOn = setting.getBoolean("GyroOn");
		m_OrientationOn = setting.getBoolean("OrientationOn");
		m_BundleImageLoad = setting.getBoolean("Java_ImageDecoder_Bundle");
		m_ExternalImageLoad = setting.getBoolean("Java_ImageDecoder_External");
		m_MarblePopExitDialog = setting.getBoolean("MarblePop_Exit_Dialog");
		m_Resource_Zip_Install_Dialog_Message = setting.getString("Resource_Zip_Install_Dialog_Message");
		e_InstallFileMaxNum = setting.getInt("Install_FileNum");
		e_InstallFileMaxSize = setting.getInt("Install_FileSize");
		Resource_Zip_Install = setting.getBoolean("Resource_Zip_Install");
		// The two-argument getBoolean keeps the install dialog on when the key is absent, unlike
		// every other flag here, which defaults to false.
		Resource_Zip_Install_Dialog = setting.getBoolean("Resource_Zip_Install_Dialog", true);
		Install_Directory = setting.getInt("Install_Directory");

		// Runs only after all fields are filled, so the getters already return the launcher's
		// values when the superclass code reaches this activity.
		super.onCreate(savedInstanceState);

		m_GLSurfaceView = new ViewGLSurface(this, this, BPUtilInstaller.InstallPath_Get(this));
		setContentView(m_GLSurfaceView);

		// The MarblePop and banner modules read only their own configuration, so they start with
		// the activity: Back and notices before the platform's init reach them.
		BpMarblePop.GetInstance().Initialize();
		BpZalvovanBanner.GetInstance().Initialize();
	}

	@Override
	public void onRestart() {
		super.onRestart();
		m_Restarted = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Mirrors onResume: the GL view pauses and every loaded music clip that is playing is
		// paused through BpAudioTrack.
		m_GLSurfaceView.onPause();
		BpAudioTrack.GetInstance().SuspendToBackground();
	}

	@Override
	protected void onResume() {
		super.onResume();
		m_GLSurfaceView.onResume();
		BpAudioTrack.GetInstance().ResumeFromBackground();
		// Back in the running game after leaving it: the game stays paused until the pause
		// dialog's OK.
		if (m_Restarted && ViewRenderer.GetState() == ViewRenderer.STATUS_RUN)
			ViewRenderer.GetInstance().showPauseDialog();
		// Cleared on every resume, so the next resume that does not follow a stop shows no dialog.
		m_Restarted = false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// BpMail paused the game before it opened the mail chooser.
		if (requestCode == 705)
			m_GLSurfaceView.onResume();
		// Every result reaches the image picker, including request code 705, after the GL view has
		// been resumed.
		BpImagePicker.getInstance().BpImagePicker_ActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The touch is passed on with both offsets at 0; returning true marks every touch as
		// handled.
		touchEvent.touchUpdate(event, 0, 0);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed, so it never reaches the default handling that would finish the
		// activity; leaving goes through the renderer's exit dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ViewRenderer.GetInstance().showExitDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public int Get_Market() {
		return m_Market;
	}

	public String ApplicationID_Get() {
		return m_ApplicationID;
	}

	public boolean AccelOn_Get() {
		return m_AccelOn;
	}

	public boolean GyroOn_Get() {
		return m_GyroOn;
	}

	public boolean OrientationOn_get() {
		return m_OrientationOn;
	}

	/**
	 * The bundle directory is always there; the external one only while external storage is
	 * mounted.
	 */
	public boolean Get_MediaMouted() {
		if (Install_Directory == tkheroesTW.e_BpInstall_Directory_ToExternal)
			return android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState());
		return true;
	}

	public boolean IsBundleImageLoadToJava() {
		return m_BundleImageLoad;
	}

	public boolean IsExternalImageLoadToJava() {
		return m_ExternalImageLoad;
	}

	public boolean IsMarblePopExitDialog() {
		return m_MarblePopExitDialog;
	}

	public String Resource_Zip_Install_Dialog_Message_Get() {
		return m_Resource_Zip_Install_Dialog_Message;
	}
}
