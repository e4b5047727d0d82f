/*
 * Drives the app's OpenGL frame loop and acts as the bridge that lets native code ask for Android
 * work. onDrawFrame switches on the static m_ProgramStatus. The constructor chooses STATUS_RUN
 * when installCheck.dat still matches the installed files; otherwise it chooses
 * STATUS_STORAGECHECK, which checks free space, moves to STATUS_INSTALL, which feeds res.zip to
 * the installer frame by frame, and then to STATUS_RUN, where native init, sensor updates, update
 * and render happen. onPause and onResume move the status in and out of the pause states. Before
 * the constructor body finishes, it builds one Handler per feature and passes each one to a native
 * bridge class; native calls then post Messages whose what, arg1, arg2 and obj layout each
 * handleMessage below decodes. m_installfileinfo collects a version line and then path and size
 * pairs, which install_filelist_save writes and install_filelist_load_and_check later checks.
 */
package com.GalroRen.NDKRender;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.Log;

import com.DalreTo.MainActivity.MainActivity;
import com.GalroRen.AdPOPCorn.BpAdPOPCorn;
import com.GalroRen.Audio.BpAudioRecorder;
import com.GalroRen.Audio.BpAudioTrack;
import com.GalroRen.Dialog.BpIndicator;
import com.GalroRen.Dialog.CustomInstantDialog;
import com.GalroRen.Dialog.DialogDraw;
import com.GalroRen.EffectSound.BpEffectSound;
import com.GalroRen.Facebook.BpFacebook;
import com.GalroRen.IAP.BpInApp;
import com.GalroRen.ImagePicker.BpImagePicker;
import com.GalroRen.InputEvent.TouchKeyboard;
import com.GalroRen.JNI.JNI_AdPOPCorn;
import com.GalroRen.JNI.JNI_KakaoTalk;
import com.GalroRen.JNI.JNI_ZalvovanModule;
import com.GalroRen.JNI.JNI_ZalvovanS;
import com.GalroRen.JNI.Natives;
import com.GalroRen.Mail.BpMail;
import com.GalroRen.Mail.BpMailActivity;
import com.GalroRen.Kakao.BpKakao;
import com.GalroRen.Kakao.BpKakaoOpenAPI;
import com.GalroRen.Zalvovan.BpMarblePop;
import com.GalroRen.Zalvovan.BpZalvovanBanner;
import com.GalroRen.Zalvovan.BpZalvovanS;
import com.GalroRen.Zalvovan.BpZalvovanS_Billing;
import com.GalroRen.Network.BpNetwork;
import com.GalroRen.Sensor.BpAccelerometer;
import com.GalroRen.Sensor.BpGyroManager;
import com.GalroRen.Utility.BPUtilInstaller;
import com.GalroRen.Video.BpVideoPlayer;
import com.GalroRen.WebView.BPWebView;
import com.ralnomex.tkheroesTW.tkheroesTW;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.egl.EGL;
import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

public class ViewRenderer implements GLSurfaceView.Renderer 
{//--------------------------------------------------------------------------------------------------------------------------------------------------------
	/**
	 * msg.what codes understood by m_DialogProgress_Hander: 0 shows the BpIndicator and 1
	 * dismisses it.
	 */
	public final static int			e_DialogProgress_Enable		= 0;
	public final static int			e_DialogProgress_Disable	= 1;
	
	//Program Value
	private TouchKeyboard				mTouchKeyboard;
	/**
	 * Passed to Natives.nativeInit on the first STATUS_RUN frame and not used anywhere else in
	 * this class.
	 */
	private String					m_AssetPath;
	
	//Render Status---------------------------------------------------------------------------------------------------------------------------------------//
	public final static int STATUS_INIT        			= 0;
	/**
	 * Each status selects one branch of onDrawFrame. STATUS_INIT stays in place when the
	 * constructor's mounted-media check fails, and onDrawFrame has no branch for it, so those
	 * frames only post the text field update.
	 */
	public final static int STATUS_STORAGECHECK			= 1;
	public final static int STATUS_INSTALL     			= 2;
	public final static int STATUS_RUN         			= 3;
	public final static int STATUS_PAUSE				= 4;
	public final static int STATUS_COPY_INSTALL			= 5;
	public final static int STATUS_INSTALL_PAUSE		= 6;
	public final static int STATUS_INSTALL_RESUME		= 7;
	/**
	 * Static so GetState can report it without an instance. The GL thread in onDrawFrame, the
	 * lifecycle calls and the system dialog handler all write it.
	 */
	private static int		m_ProgramStatus				= 0;
	
	/**
	 * The version this build expects; NewVersionCheck compares it with the value native code
	 * reports.
	 */
	private final static int	e_AppVersion				= 120;
	private int					m_AppBeforeVersion			= 0;
	
	//Dialog Parameter
	private boolean				m_Dialog_On					= false;
	/**
	 * Set in onSurfaceChanged and used by both ScreenCapture overloads, so a capture taken before
	 * the first surface change works with a size of 0 by 0.
	 */
	private static int	screenWidth;
	private static int	screenHeight;
	
	/**
	 * Makes sure the version line goes into m_installfileinfo only once, even though the
	 * STATUS_INSTALL branch runs again on every frame until the install finishes.
	 */
	private boolean m_versionInsert = false;
	
	//Glsurface---------------------------------------------------------------------------------------------------------------------------------------//
	MainActivity			m_SuperStarK_Instance;
	ViewRenderer			m_GLSurfaceRenderer;
	/**
	 * The last GL10 handed to onSurfaceCreated or onSurfaceChanged; the no-argument ScreenCapture
	 * reads pixels through it.
	 */
	public static GL10      m_gl10;	
	/**
	 * True between onPause and onResume; while it is set, doNativeDraw skips sensor, update and
	 * render calls.
	 */
	private boolean			m_IsPause;							//FocusControl
	
	/**
	 * Becomes true after the one-time native init on the first STATUS_RUN frame. onResume also
	 * reads it to decide whether to go straight back to STATUS_RUN.
	 */
	private boolean			m_Init;
	
	/**
	 * Holds the most recent capture from either ScreenCapture overload; each capture replaces the
	 * previous Bitmap.
	 */
	static Bitmap m_ScreenCapture;
	
	private DialogDraw			    m_Dialog;
	/**
	 * Created only on the install path in the constructor. The STATUS_INSTALL branch uses it when
	 * MainActivity.Resource_Zip_Install is true, so that branch depends on the constructor having
	 * taken the install path.
	 */
	private BPUtilInstaller			m_Installer;
	
	/**
	 * Replaced by the Bitmap-free BpIndicator.show result each time the progress handler enables
	 * the indicator; showExitDialog checks it to avoid stacking the exit dialog over a visible
	 * indicator.
	 */
	private BpIndicator					m_BpIndicator;
	
	/**
	 * Set near the end of the constructor's handler setup and returned by GetInstance; a later
	 * construction replaces it.
	 */
	private static ViewRenderer		m_ViewRendererInstance = null;
	
	Context							m_Context;
	
	/**
	 * Number of files expected in the install. InstallDialog_Update divides by it to get a
	 * percentage.
	 */
	private static int e_InstallFileMaxNum = 0;
	/**
	 * Incremented once for each InstallDialog_Update call; it is the numerator of the progress
	 * percentage.
	 */
	private static int e_InstallFileNum = 0;
	/**
	 * Needed free space in megabytes. The storage check multiplies it by 1024 * 1024 in int
	 * arithmetic before comparing it with a long, so the product stays exact only up to 2047.
	 */
	private static int e_InstallFileMaxSize = 0;
	//--------------------------------------------------------------------------------------------------------------------------------------------------------
	//Timer
	long  dt,startTime,endTime;
	
	//In App
	private BpInApp	m_BpInApp;
	
	//Sensor
	private boolean m_BAccelerometerOn = false;
	/**
	 * The three sensor flags come from MainActivity in the constructor. The gyro and orientation
	 * flags are then cleared when the device lacks that sensor, so doNativeDraw only polls sensors
	 * that exist.
	 */
	private boolean m_BGyroOn          = false;
	private boolean m_BOriOn		   = false;
	
	/**
	 * Each static Handler is created by its *_Set method and handed to a native bridge class. It
	 * belongs to the Looper of the thread that ran the constructor, so its handleMessage runs
	 * there and not on the GL thread.
	 */
	private static Handler m_SystemDialog_Handler = null;
	private static Handler m_CustomInstant_Hander = null;
	private static Handler m_TextFieldUpdate_Handler = null;
	private static Handler m_EffectSound_Handler= null;
	private static Handler	m_Sound_Handler = null;
	private static Handler	m_DialogProgress_Hander = null;
	private static Handler m_IAP_Handler = null;
	private static Handler m_BpWebBanner_Handler = null;
	private static Handler m_BpTouchKeyboard_Handler = null;
	private static Handler	m_BpFacebook_Handler = null;
	private static Handler m_BpVideoPlayer_Handler = null;
	private static Handler m_BpNetwork_Handler = null;
	private static Handler m_BpImagePicker_Handler = null;
	private static Handler m_BpAudioRecorder_Handler = null;
	private static Handler m_BpSMS_Handler = null;
	
	//Kakao
	private Handler m_BpKakao_Handler = null;
	/**
	 * Unlike the handlers above, the two Kakao handlers are instance fields. They are registered
	 * through JNI_KakaoTalk instead of Natives.
	 */
	private Handler m_BpKakaoOpenApi_Handler = null;
	
	//Zalvovan
	private static Handler m_BpZalvovanS_Handler   = null;
	private static Handler m_BpMarblePop_Handler    = null;
	private static Handler m_BpNMBanner_Handler     = null;
	
	//AdPOPCorn
	private static Handler m_BpAdPOPCorn_Handler = null;

	/**
	 * Field initializers such as mgr run before this body, so MainActivity.GetInstance() must
	 * already be non-null. The no-argument Handler constructors need a Looper on the calling
	 * thread; without one they throw a RuntimeException.
	 */
	ViewRenderer(MainActivity	i_SuperStarK, Context	i_Context,ViewGLSurface view,String	AssetPath)
	{
		m_Context = i_Context;
		m_SuperStarK_Instance = i_SuperStarK;
		m_IsPause	= false;
		m_Init	    = false;
	
		// The keyboard singleton is wired to the activity and the GL view before any handler that
		// forwards text field commands to it is registered.
		mTouchKeyboard = TouchKeyboard.GetInstance();
		mTouchKeyboard.TouchKeyboardInit(i_SuperStarK, i_Context, view);
		
		// The handlers are registered first. Several handleMessage bodies read m_Dialog and
		// m_BpIndicator, which are assigned later in this constructor; that works because posted
		// messages run on this thread's Looper only after the constructor returns.
		CustomInstantDialog_Set();
		DialogProgressHander_Set();
		IAP_Handler_Set();
 
		Sound_Handler_Set();
		EffectSound_Handler_Set();
		SystemDialog_Hanlder_Set();
		BPWebBanner_Handler_Set();
		BPTouchKeyboard_Handler_Set();
		BpFacebook_Handler_Set();
		BpVideoPlayer_Handler_Set();
		BpNetwork_Handler_Set();
		BpImagePicker_Handler_Set();
		BpAudioRecorder_Handler_Set();
		BpSMS_Handler_Set();

		BpKakao_Handler_Set();
		BpKakaoOpenApi_Handler_Set();
		
		BpZalvovanS_Handler_Set();
		BpMarblePop_Handler_Set();
		BpNMBanner_Handler_Set();
		
		BpAdPOPCorn_Handler_Set();
		
		// Published before DialogDraw is created, so static callers of GetInstance can reach this
		// renderer from then on.
		m_ViewRendererInstance = this;
		m_BpIndicator = new BpIndicator(m_Context);
		m_BpInApp = new BpInApp();
		
		// Wall-clock start time in milliseconds, taken once at construction.
		startTime = System.currentTimeMillis();
		m_AssetPath = AssetPath;
		
		//Handler
		m_TextFieldUpdate_Handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg) 
			{
				switch (msg.what) 
				{
					case 0:
					{
						TouchKeyboard.GetInstance().TextField_UpdateALL();
					}
					break;
				}
			}
		};
		
		//Touch Keyboard
		TouchKeyboard.GetInstance();
		
		//Install Code
		e_InstallFileMaxNum = MainActivity.e_InstallFileMaxNum;
		// The install limits are copied from static MainActivity fields at construction time;
		// later changes to those fields do not reach this renderer.
		e_InstallFileMaxSize = MainActivity.e_InstallFileMaxSize;
		
		//Sensor
		m_BAccelerometerOn = MainActivity.GetInstance().AccelOn_Get();
		m_BGyroOn = MainActivity.GetInstance().GyroOn_Get();
		m_BOriOn = MainActivity.GetInstance().OrientationOn_get();
		
		// The gyro flag is kept only when the device reports gyro support. For example, a config
		// with the gyro on running on a device without one leaves m_BGyroOn false, so doNativeDraw
		// never calls currentGyroGet.
		if (m_BGyroOn)
		{
			m_BGyroOn = BpGyroManager.GetInstance().isDeviceSupportGyro();
		}
		
		// The orientation flag is checked the same way against orientation support.
		if (m_BOriOn)
		{
			m_BOriOn = BpGyroManager.GetInstance().isDeviceSupportOrientation();
		}
		
		//Value Init 
		m_Dialog = new DialogDraw(m_Context,this);
		
		//Level Check
		if (MainActivity.GetInstance().Get_MediaMouted() == true)
		{		
			// A list that checks out skips the whole install, and the first frame goes straight to
			// native init.
			if (install_filelist_load_and_check() == true)
			{//Resource_Zip_Install가 사용된 경우 이부분을 체크하여 sd카드를 정상적으로 사용했는지 확인한다.
				m_ProgramStatus			= STATUS_RUN;
			}
			else
			{
				// The check failed, so each file named in an old list is deleted before
				// reinstalling. Otherwise files from a different version or a broken install would
				// be left behind.
				File fFile = MainActivity.GetInstance().getFileStreamPath("installCheck.dat"); 
				if(fFile.exists()) 
				{ 
					FileReader  fileReader = null;
					try 
					{
						fileReader = new FileReader(fFile);
					} 
					catch (IOException e) 
					{
						e.printStackTrace();
					}
					
					// The list holds a version line and then pairs of path and size lines. For
					// example, "120\n/x/a.png\n512\n" deletes /x/a.png.
					BufferedReader in = new BufferedReader(fileReader);
	
					try 
					{
						// Reads and skips the version line, because only the paths matter for
						// cleanup.
						in.readLine(); /*버전*/ 
						String filePath = null;
						// Each path line is followed by a size line, which the readLine further
						// down skips so that the next iteration lands on a path.
						while((filePath = in.readLine()) != null)
						{
							File tempFile = new File(filePath);
							if (tempFile.exists() == true)
							{
								tempFile.delete();
							}
							
							in.readLine();/*용량*/ 
						}
					} 
					catch (IOException e) 
					{
						e.printStackTrace();
					}
				
					try 
					{
						in.close();
					} 
					catch (IOException e) 
					{
						e.printStackTrace();
					}
					
					// The stale list is removed, so a crash during the new install cannot leave a
					// list describing files that were just deleted.
					fFile.delete();
				} 
				
				// The free-space check comes first on the next frame; m_Installer must exist
				// before STATUS_INSTALL is reached.
				m_ProgramStatus			= STATUS_STORAGECHECK;
				m_Installer				= new BPUtilInstaller(m_Context);

				// The progress dialog shown here stays up until the STATUS_INSTALL branch
				// dismisses it after the installer reports e_Install_Finish.
				m_Dialog.DialogProgress();
			}
		}
	}
	
	//Static 함수
	public static ViewRenderer GetInstance()
	{
		return m_ViewRendererInstance;
	}
	
	public static int GetState()
	{
		return m_ProgramStatus;
	}
	//--------------------------------------------------------------------------------------------------------------------------------------------------------
	@Override
	public void onDrawFrame(GL10 gl) 
	{
		// Runs on the GL thread once per frame. Every branch except STATUS_STORAGECHECK's
		// low-space case changes status or draws, and after the switch a text field update is
		// always posted.
		switch (m_ProgramStatus) 
		{
			case STATUS_STORAGECHECK: 
			{
				if(MainActivity.Resource_Zip_Install == true)
				{
		
					// Stays 0 if Install_Directory matches neither constant, and then any positive
					// e_InstallFileMaxSize fails the check below.
					long bytesAvailable = 0;
					// Free bytes are available blocks multiplied by block size; for example, 10000
					// blocks of 4096 bytes give 40,960,000 bytes.
					if (MainActivity.Install_Directory == tkheroesTW.e_BpInstall_Directory_ToBundle)
					{
						StatFs stats = new StatFs(Environment.getDataDirectory().getAbsolutePath());
						long bytesAvailable_block = stats.getAvailableBlocks();
						long bytesAvailable_block_size = stats.getBlockSize();
						bytesAvailable = bytesAvailable_block * bytesAvailable_block_size;
					}
					else if (MainActivity.Install_Directory == tkheroesTW.e_BpInstall_Directory_ToExternal)
					{
						// An external install checks the app's external cache directory only while
						// external storage is mounted, and falls back to the data partition
						// otherwise.
						if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
						{//MEDIA_MOUNTED
							StatFs stats = new StatFs(MainActivity.GetInstance().getExternalCacheDir().getAbsolutePath());
							long bytesAvailable_block = stats.getAvailableBlocks();
							long bytesAvailable_block_size = stats.getBlockSize();
							bytesAvailable = bytesAvailable_block * bytesAvailable_block_size;
						}
						else
						{
							StatFs stats = new StatFs(Environment.getDataDirectory().getAbsolutePath());
							long bytesAvailable_block = stats.getAvailableBlocks();
							long bytesAvailable_block_size = stats.getBlockSize();
							bytesAvailable = bytesAvailable_block * bytesAvailable_block_size;
						}
					}
					
					// With e_InstallFileMaxSize of 50, 52,428,800 bytes are needed, so the
					// 40,960,000 from the example above fails and the not-enough-storage dialog is
					// requested.
					if ((bytesAvailable) < e_InstallFileMaxSize * 1024 * 1024) 
					{
						Message mMessage = m_SystemDialog_Handler.obtainMessage(DialogDraw.e_SystemDialog_NotEnoughStorage);
						m_SystemDialog_Handler.sendMessage(mMessage);
						// The status stays STATUS_STORAGECHECK until the system dialog handler
						// sets STATUS_PAUSE on its own thread, so later frames may post the same
						// message again before that happens.
						break;
					}
		
					// Enough space, so installing starts on the next frame.
					m_ProgramStatus			= STATUS_INSTALL;
				}
				else
				{
					// Without a zip install, the space check is skipped and STATUS_INSTALL just
					// dismisses the dialog and moves on.
					m_ProgramStatus = STATUS_INSTALL;
				}
			}
				break;
				
			case STATUS_INSTALL: 
			{
				if(MainActivity.Resource_Zip_Install == true)
				{
					// The installed package's versionCode becomes the first line of the file list.
					// It stays 0 if the package lookup throws.
					PackageManager	pm		= MainActivity.GetInstance().getPackageManager();
					int version = 0;
					try 
					{
						PackageInfo pInfo = pm.getPackageInfo(MainActivity.GetInstance().getPackageName(), 0);
						version = pInfo.versionCode;
					} 
					catch (PackageManager.NameNotFoundException e) 
					{
						e.printStackTrace();
					}

					// Appended only on the first install frame. Pairs added later through
					// install_filelist_add then follow it, which matches the order
					// install_filelist_load_and_check reads.
					if (m_versionInsert == false)
					{
						m_installfileinfo += version;
						m_installfileinfo += "\n";
						m_versionInsert = true;
					}
					
					
					// installGame is called once per frame. Any result other than e_Install_Finish
					// leaves the status at STATUS_INSTALL, so the next frame calls it again.
					int tempResult = m_Installer.installGame("res.zip");
					// Only e_Install_Finish is acted on; any other result keeps the status at
					// STATUS_INSTALL.
					switch(tempResult)
					{
						case BPUtilInstaller.e_Install_Finish:
						{//Finish
							// Finishing dismisses the progress dialog, moves to STATUS_RUN, and
							// writes the collected list so the next launch can skip the install.
							m_Dialog.DialogProgressDismiss();
							m_ProgramStatus			= STATUS_RUN;
							// createNewFile is followed by install_filelist_save, which rewrites
							// the file's contents anyway. If createNewFile throws, the save is
							// skipped and no list is written.
							File fFile = MainActivity.GetInstance().getFileStreamPath("installCheck.dat"); 
							try 
							{
								fFile.createNewFile();
								install_filelist_save();
							} 
							catch (IOException e) 
							{
								e.printStackTrace();
							}
						}
						break;
					}
				}
				else
				{
					// No zip to install, so the dialog is dismissed and the next frame runs native
					// code.
					m_Dialog.DialogProgressDismiss();
					m_ProgramStatus			= STATUS_RUN;
				}
				
				// Each install frame clears color and depth instead of drawing native content.
				gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
			}
			;
				break;

			case STATUS_RUN: 
			{
				// Native init runs once, on the GL thread, with the asset path, application id and
				// market. The image load flags are passed right after it, before the first
				// nativeUpdate.
				if (m_Init != true) 
				{
					Natives.nativeInit(m_AssetPath,MainActivity.GetInstance().ApplicationID_Get(),MainActivity.GetInstance().Get_Market());
					Natives.nativeSystemImageLoadType(MainActivity.GetInstance().IsBundleImageLoadToJava(),MainActivity.GetInstance().IsExternalImageLoadToJava());
					m_Init = true;
				}
				
				// AudioRecordCreate is set by GetRecorderString and polled here once per running
				// frame. Clearing it at the end makes the native callback fire once per request.
				if (AudioRecordCreate)
				{//Audio
					// The recorder's save folder is created here if it is missing, before native
					// code is told the recorder is ready.
					File mfile = new File(BpAudioRecorder.SavePath);
					
					// 폴더 생성

					if (!mfile.exists())
					{
						mfile.mkdirs();
					}
					else
					{
						Log.i("Folder State : ", " Exist");
					}
					
					Log.i("", mfile.toString());
					
					
					// The callback is queued on the GL surface's event queue instead of being
					// called directly, so it runs between frames on the GL thread.
					ViewGLSurface.GetInstance().queueEvent(new Runnable() 
					{
						@Override
						public void run() 
						{
							Natives.nativeBpAudioRecoderCallBack(0);
						}
					});

					AudioRecordCreate = false;
				}
				
				// Frame work is skipped inside doNativeDraw while paused, even when the status is
				// STATUS_RUN.
				doNativeDraw(gl);
			} 
			;
				break;

			case STATUS_PAUSE: 
			{
				// While paused, each frame only clears the screen to transparent black, and no
				// native call is made.
				gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);

				//清屏的颜色
				gl.glClearColor( 0.0f, 0.0f, 0.0f, 0.0f);
				//清除到指定的颜色
				gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
			} 
			;
				break;

			case STATUS_COPY_INSTALL: 
			{
				 // The path is built as <data dir>/data/<package>/files/, with a trailing
				 // separator.
				 String			DirString;
				 DirString = new String(Environment.getDataDirectory()
						 .getAbsolutePath()
						 + "/data/"
						 + MainActivity.GetInstance().getPackageName()
						 + File.separator + "files" + File.separator);

				 File tempFolder = new File(DirString);
				 tempFolder.canRead();
				 tempFolder.canWrite();
				 // listFiles returns null when the path is not a readable directory, and then
				 // nothing is deleted. Only direct entries are deleted, and a non-empty
				 // subdirectory's delete returns false.
				 File[] tempFileList = tempFolder.listFiles();
				 if(tempFileList != null)
				 {
					 for (int tempFileCount =0; tempFileCount < tempFileList.length; tempFileCount++)
					 {
						 tempFileList[tempFileCount].delete();	 
					 }
				 }

				 gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

				 // After clearing the files folder, the next frame goes to STATUS_RUN, which calls
				 // native init if m_Init is still false.
				 m_ProgramStatus			= STATUS_RUN;
				 
			} ;
				break;
		}
		
		
		//Update TouchKeyboard text fields
		Message mMessage = m_TextFieldUpdate_Handler.obtainMessage(0);
		// Posted every frame regardless of status, so TextField_UpdateALL runs once per frame on
		// the handler's thread.
		m_TextFieldUpdate_Handler.sendMessage(mMessage);
	}
	//--------------------------------------------------------------------------------------------------------------------------------------------------------
	private void  doNativeDraw(GL10 gl) 
	{
		// Sensor values are pushed before nativeUpdate, so each update sees the latest readings.
		// The arrays from the sensor getters must have at least three entries.
		if  (m_IsPause != true)
		{
			//Sensor Get	
			
			//Accelerometer
			if (m_BAccelerometerOn == true)
			{
				float[] tempAccelerometer;
				tempAccelerometer = BpAccelerometer.GetInstance().currentAccelerometerGet();
				Natives.nativeAccelerometerUpdate(tempAccelerometer[0],tempAccelerometer[1],tempAccelerometer[2]);
			}
			
			if (m_BGyroOn == true)
			{
				float[] tempGyro;
				tempGyro = BpGyroManager.GetInstance().currentGyroGet();
				Natives.nativeGyroUpdate(tempGyro[0],tempGyro[1],tempGyro[2]);
			}
			
			if (m_BOriOn == true)
			{
				float[] tempOri;
				tempOri = BpGyroManager.GetInstance().currentDegreeGet();
				Natives.nativeOrientationUpdate(tempOri[0],tempOri[1],tempOri[2]);
			}
		
			// nativeUpdate gets 0 and the current wall-clock time in milliseconds, and
			// nativeRender draws right after it.
			Natives.nativeUpdate(0,System.currentTimeMillis());
			Natives.nativeRender();
			
			//Sensor Get End
		}
	}
	
	/**
	 * Purchase results from the activity are forwarded to the same BpInApp the IAP handler uses,
	 * so the purchase flow it started can complete.
	 */
	public void	IAP_ActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		m_BpInApp.IAP_ActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * The exit dialog is suppressed while the BpIndicator is visible, so the two never overlap.
	 */
	public void	showExitDialog() 
	{
		if (m_BpIndicator.BpIndicatorIsShowing() == false)
		{
			m_Dialog.DialogExit();
		}
	}
	
	/**
	 * Unlike showExitDialog, this opens the exit dialog without checking the indicator.
	 */
	public void	showTestDialog() 
	{
		m_Dialog.DialogExit();
	}
	
	/**
	 * The accelerometer listener is unregistered even when accelerometer input is off.
	 */
	public void	onPause() 
	{
		BpAccelerometer.GetInstance().onPause_unregisterListener();

		// An interrupted install keeps a separate status so onResume can pick it up. Any other
		// status, including STATUS_STORAGECHECK, becomes STATUS_PAUSE.
		if(m_ProgramStatus == STATUS_INSTALL)
		{
			m_ProgramStatus			= STATUS_INSTALL_PAUSE;
		}
		else
		{
			m_ProgramStatus			= STATUS_PAUSE;
		}
		

		// Set last, so doNativeDraw stops calling native code from the next frame.
		m_IsPause=true;
	}
	
	/**
	 * Only two statuses come back here: STATUS_RUN when native init has run, and STATUS_INSTALL
	 * from STATUS_INSTALL_PAUSE. Any other paused status stays STATUS_PAUSE.
	 */
	public void	onResume()
	{	
		if (m_BAccelerometerOn == true)
		{
			BpAccelerometer.GetInstance().onResume_registerListener();
		}
		// The gyro listener is registered again only when the flag is set and the device still
		// reports gyro support.
		if (m_BGyroOn == true && BpGyroManager.GetInstance().isDeviceSupportGyro() == true)
		{
			BpGyroManager.GetInstance().onResume_registerListener();
		}
		
		
		
		//Pause,파일 잠금 등 Install Check
		if (m_Init == true)
		{
			// m_Init is set only after an install has finished and a STATUS_RUN frame has run, so
			// this check and the install resume below never both apply.
			m_ProgramStatus = STATUS_RUN;
		}

		if(m_ProgramStatus == STATUS_INSTALL_PAUSE)
		{
			m_ProgramStatus			= STATUS_INSTALL;
		}
		
		// Cleared last, so native drawing resumes on the next frame together with the restored
		// status.
		m_IsPause = false;
	}
	
	
	/**
	 * Called on the GL thread after creation and after every size change. It sets up GL again,
	 * stores the new size for screen capture, and tells native code about it.
	 */
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) 
	{
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);

		//清屏的颜色
		gl.glClearColor( 0.0f, 0.0f, 0.0f, 0.0f);

		//阴影模式
		gl.glShadeModel(GL10.GL_FLAT);
		//关闭深度测试
		gl.glDisable(GL10.GL_DEPTH_TEST);
		
		// 开启纹理映射 
		gl.glEnable(GL10.GL_TEXTURE_2D); 
		gl.glDisable(GL10.GL_DITHER);
		gl.glEnable(GL10.GL_LIGHTING);

		//清除到指定的颜色
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        
        // These static sizes are the ones both ScreenCapture overloads read, so a capture uses the
        // most recent surface size.
        screenWidth = width;
		screenHeight = height;

		// Native code gets the real surface size together with the fixed 480 and 320 values and
		// true on every call.
		Natives.nativeResize(screenWidth, screenHeight, 480, 320, true);
		// Updated here as well as in onSurfaceCreated, so the no-argument ScreenCapture uses the
		// GL10 from the latest surface callback.
		m_gl10 = gl;
	}
	
	/**
	 * Applies the same GL state as onSurfaceChanged when the surface is created, clears it, and
	 * queries EGL for one config with 8-bit RGBA and a 16-bit depth buffer.
	 */
	@Override
	public void onSurfaceCreated(GL10 gl,EGLConfig config) 
	{

		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
		//清屏的颜色
		gl.glClearColor( 0.0f, 0.0f, 0.0f, 0.0f);
		//阴影模式
		gl.glShadeModel(GL10.GL_FLAT);
		//关闭深度测试
		gl.glDisable(GL10.GL_DEPTH_TEST);
		
		// 开启纹理映射 
		gl.glEnable(GL10.GL_TEXTURE_2D); 
		gl.glDisable(GL10.GL_DITHER);
		gl.glEnable(GL10.GL_LIGHTING);
		//清除到指定的颜色
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

        // eglChooseConfig fills the local configs array with at most one match and num_config with
        // the match count.
        EGL		  mEgl = EGLContext.getEGL();
		EGLDisplay mEglDisplay = 
					( (EGL10)mEgl).eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
		
		EGLConfig configs[]=new EGLConfig[1];
		int[] num_config=new int[1];
		int attributes[] = { 
		EGL10.EGL_RED_SIZE, 8,
		EGL10.EGL_GREEN_SIZE, 8,
		EGL10.EGL_BLUE_SIZE, 8,
		EGL10.EGL_ALPHA_SIZE, 8,
		EGL10.EGL_DEPTH_SIZE, 16,
		EGL10.EGL_NONE }; 
		
		((EGL10)mEgl).eglChooseConfig(mEglDisplay,attributes,configs,1,num_config);
		
		// Stored so ScreenCapture can read pixels even before the first onSurfaceChanged call.
		m_gl10 = gl;
	}
	//--------------------------------------------------------------------------------------------------------------------------------------------------------
    
	public void	showPauseDialog() 
	{
		// Goes through the same path as the lifecycle pause, including unregistering the
		// accelerometer.
		onPause();
		m_Dialog.DialogPause();
	}
	
	/**
	 * m_Dialog_On is shared with the progress handler, so after this call an enable message does
	 * not show the BpIndicator.
	 */
	public void	DialogProgressON()
	{
		m_Dialog.Dialog_NowLoading();
		m_Dialog_On = true;
	}
	
	/**
	 * Clears the same flag, so a later enable message can show the BpIndicator again.
	 */
	public void	DialogProgressOFF()
	{
		m_Dialog.DialogProgressDismiss();
		m_Dialog_On = false;
	}
	//--------------------------------------------------------------------------------------------------------------------------------------------------------
	public void	CustomInstantDialog_Set()
	{
		// what selects the action: 0 activates, 1 disables, 2 resets, 3 sets the title, 5 the body
		// and 7 adds an extra button. Codes 3, 5 and 7 call toString on msg.obj, so obj must not
		// be null; other codes are ignored.
		m_CustomInstant_Hander = new Handler()
		{
			@Override
			public void handleMessage(Message msg) 
			{
				switch (msg.what) 
				{
					case 0:
					{
						CustomInstantDialog.CustomInstantDialog_Get().CustomInstantDialog_Active();
					}
					break;
					case 1:
					{
						CustomInstantDialog.CustomInstantDialog_Get().CustomInstantDialog_Disable();
					}
					break;
					case 2:
					{
						CustomInstantDialog.CustomInstantDialog_Get().CustomInstantDialog_Reset();
					}
					break;
					case 3:
					{
						CustomInstantDialog.CustomInstantDialog_Get().CustomInstantDialog_TitleSet(msg.obj.toString());
					}
					break;
					case 5:
					{
						CustomInstantDialog.CustomInstantDialog_Get().CustomInstantDialog_BodyMessage_Set(msg.obj.toString());
					}
					break;
					case 7:
					{
						CustomInstantDialog.CustomInstantDialog_Get().CustomInstatnDialog_ExtraButtomMessage_ADD(msg.obj.toString());
					}
					break;
				}
			}
		};
		
		// Handing the handler to Natives is what lets native code post these dialog commands.
		Natives.CustomInstantDialog_Hander_Set(m_CustomInstant_Hander);
	}
	
	//--------------------------------------------------------------------------------------------------------------------------------------------------------
	
		public void	EffectSound_Handler_Set()
		{
			// Every case casts msg.obj to Object[] and each slot to a fixed boxed type. A wrong
			// order or type throws ClassCastException on the handler thread.
			m_EffectSound_Handler = new Handler()
			{
				@Override
				public void handleMessage(Message msg) 
				{
					switch (msg.what) 
					{
						//LoadSound
						case 0:
						{
							// Load order is name, maximum simultaneous plays, volume and unit id.
							// Play and resume use name, loop flag, volume and unit id instead.
							Object[] args			= (Object[]) msg.obj;
							String sFileName		= (String) args[0];
							Integer nMaxPlaySound	= (Integer) args[1];
							Float fVolume			= (Float) args[2];
							Integer nUnitID			= (Integer) args[3];
							BpEffectSound.GetInstance().LoadSound(sFileName, nMaxPlaySound, fVolume, nUnitID);
						}
						break;
						//Load Sound Extra
						case 1:
						{
							// The extra-path load uses a longer layout: name, extra path, loop
							// flag, volume, maximum plays and unit id, six slots in all.
							Object[] args			= (Object[]) msg.obj;
							String sFileName		= (String) args[0];
							String sExtraPath		= (String) args[1];
							Boolean bLoop			= (Boolean) args[2];
							Float fVolume			= (Float) args[3];
							Integer nMaxPlaySound	= (Integer) args[4];
							Integer nUnitID			= (Integer) args[5];
							BpEffectSound.GetInstance().LoadSoundExtra(sFileName, sExtraPath, bLoop, fVolume, nMaxPlaySound, nUnitID);
						}
						break;
						//Unload Sound
						case 2:
						{
							Object[] args		= (Object[]) msg.obj;
							String sFileName	= (String) args[0];
							BpEffectSound.GetInstance().UnloadSound(sFileName);
						}
						break;
						//Play Sound
						case 3:
						{
							Object[] args		= (Object[]) msg.obj;
							String sFileName	= (String) args[0];
							Boolean bLoop		= (Boolean) args[1];
							Float fVolume		= (Float) args[2];
							Integer nUnitID		= (Integer) args[3];
							BpEffectSound.GetInstance().PlaySound(sFileName, bLoop, fVolume, nUnitID);
						}
						break;
						//Stop Sound
						case 4:
						{
							Object[] args		= (Object[]) msg.obj;
							String sFileName	= (String) args[0];
							BpEffectSound.GetInstance().StopSound(sFileName);
						}
						break;
						//Pause Sound
						case 5:
						{
							Object[] args		= (Object[]) msg.obj;
							String sFileName	= (String) args[0];
							BpEffectSound.GetInstance().PauseSound(sFileName);
						}
						break;
						//Resume Sound
						case 6:
						{
							Object[] args		= (Object[]) msg.obj;
							
							String sFileName	= (String) args[0];
							Boolean bLoop		= (Boolean) args[1];
							Float fVolume		= (Float) args[2];
							Integer nUnitID		= (Integer) args[3];
							
							BpEffectSound.GetInstance().ResumeSound(sFileName, bLoop, fVolume, nUnitID);
						}
						break;
						
						//Volume Set 
						case 7:
						{
							Object[] args		= (Object[]) msg.obj;
							String sFileName	= (String) args[0];
							Float fVolume		= (Float) args[1];
							
							BpEffectSound.GetInstance().VolumeSet(sFileName, fVolume);
							
						}break;
					}
				}
			};
			
			// After registration, native sound calls reach BpEffectSound on this handler's thread
			// and not on the GL thread.
			Natives.EffectSound_Hander_Set(m_EffectSound_Handler);
		}
		
		//--------------------------------------------------------------------------------------------------------------------------------------------------------
			
		public void	DialogProgressHander_Set()
		{
			// Enable shows the BpIndicator only when m_Dialog_On is false, passing msg.arg1 as its
			// index. Disable dismisses it only when the flag is true, so repeated enables or
			// disables do nothing.
			m_DialogProgress_Hander = new Handler()
			{
					@Override
					public void handleMessage(Message msg) 
					{
						switch (msg.what) 
						{
							case e_DialogProgress_Enable:
							{
								if (m_Dialog_On == false)
								{
									// The index arrives in arg1, and the indicator's text
									// arguments are fixed.
									int index = msg.arg1;
									
									m_Dialog_On = true;
									m_BpIndicator = BpIndicator.show(m_Context, "test", "test",index);
								}
								
								if (DialogProgress_Status_Get() == false)
								{
									DialogProgressON();
								}
							}
							break;
							case e_DialogProgress_Disable:
							{
								// The flag is cleared before Dismiss. m_BpIndicator must be the
								// instance shown by the enable branch, or the constructor's
								// default one.
								if (m_Dialog_On == true)
								{
									m_Dialog_On = false;
									
									m_BpIndicator.Dismiss();
								}
							}
							break;
							
							
						}
					}
			};
			
			// Native code posts e_DialogProgress_Enable and e_DialogProgress_Disable to this
			// handler.
			Natives.DialogProgress_Hander_Set(m_DialogProgress_Hander);
		}
		//--------------------------------------------------------------------------------------------------------------------------------------------------------
		
		public void	IAP_Handler_Set()
		{
			// Code 0 carries the key string, 1 a product string, and 2 and 4 carry String[] values
			// of at least 8 and 7 entries. Code 3 passes arg1 and arg2 with a string, and code 5
			// needs a String[] of 2.
			m_IAP_Handler = new Handler()
			{
				@Override
				public void handleMessage(Message msg) 
				{
					switch (msg.what) 
					{
						case 0:
						{
							MainActivity.JAVALOG("publicKey : " + (String) msg.obj);
							m_BpInApp.IAP_Init((String) msg.obj);
						}
						break;
						case 1:
						{
							m_BpInApp.IAP_Purchase((String) msg.obj);
						}
						break;
						case 2:
						{
							// Entry 0 must parse as an int, or Integer.parseInt throws
							// NumberFormatException on the handler thread.
							String tempValues[] = (String[])msg.obj;
							m_BpInApp.IAP_Init_Zalvovan_UserTypeIdx(msg.arg1, msg.arg2, Integer.parseInt(tempValues[0]), 
									tempValues[1], tempValues[2], tempValues[3], tempValues[4], tempValues[5], tempValues[6], 
									tempValues[7]);
						}
						break;
						case 3:
						{
							m_BpInApp.IAP_Purcahse_Zalvovan_UserTypeIdx((String)msg.obj, msg.arg1, msg.arg2);
						}
						break;
						case 4:
						{
							// Unlike code 2, every entry here is passed through as a string; arg1
							// and arg2 go first.
							String tempValues[] = (String[])msg.obj;
							m_BpInApp.IAP_Init_Zalvovan_UserTypeSeq(msg.arg1, msg.arg2, tempValues[0], tempValues[1], 
									tempValues[2], tempValues[3], tempValues[4], tempValues[5], tempValues[6]);
						}
						break;
						case 5:
						{
							String tempValues[] = (String[])msg.obj;
							m_BpInApp.IAP_Purcahse_Zalvovan_UserTypeSeq(tempValues[0], tempValues[1]);
						}
						break;
					}
				}
			};
			
			Natives.IAP_Handler_Set(m_IAP_Handler);
		}
		
		//--------------------------------------------------------------------------------------------------------------------------------------------------------
		//Sound
		
		public void	Sound_Handler_Set()
		{
			// Code 1 unloads and 2 plays the BpAudioTrack sound named by msg.obj.toString(); other
			// codes are ignored.
			m_Sound_Handler = new Handler()
			{
				@Override
				public void handleMessage(Message msg) 
				{
					switch (msg.what) 
					{
						case 1:
						{
							BpAudioTrack.GetInstance().UnloadSound(msg.obj.toString());
						}
						break;
						case 2:
						{
							BpAudioTrack.GetInstance().PlaySound(msg.obj.toString());
						}
						break;
					}
				}
			};
			
			Natives.Sound_Hander_Set(m_Sound_Handler);
		}
		
		
		//--------------------------------------------------------------------------------------------------------------------------------------------------------
		
		public void SystemDialog_Hanlder_Set()
		{
			// The only message handled is the not-enough-storage dialog posted by the storage
			// check in onDrawFrame.
			m_SystemDialog_Handler = new Handler() 
			{
				@Override
				public void handleMessage(Message msg) 
				{
					switch (msg.what) 
					{
						case DialogDraw.e_SystemDialog_NotEnoughStorage:
						{
							// Moving to STATUS_PAUSE stops the GL thread from repeating the
							// storage check and from posting this message again.
							m_ProgramStatus				= STATUS_PAUSE;
							m_Dialog.DialogExptionNotEnoughMemory();
						}
						break;
					}
				}
			};
			
			Natives.SystemDialog_Hander_Set(m_SystemDialog_Handler);
		}
		
		
		//--------------------------------------------------------------------------------------------------------------------------------------------------------
		
		public boolean	DialogProgress_Status_Get()
		{
			// Returns the flag shared by DialogProgressON, DialogProgressOFF and the progress
			// handler.
			return m_Dialog_On;
		}
		
		
		//--------------------------------------------------------------------------------------------------------------------------------------------------------
		
		//Touch Keyboard
		public void	BPTouchKeyboard_Handler_Set()
		{
			// Text field commands from native code. Most cases take the field index in arg1 or in
			// element 0 of an int[] in obj; unknown codes are ignored.
			m_BpTouchKeyboard_Handler = new Handler()
			{
				@Override
				public void handleMessage(Message msg) 
				{
					switch (msg.what) 
					{
						//add
						case 0:
						{
							// Adding a field needs an int[] of at least 10 values, which are
							// passed in order to TextFieldADD.
							int[] fieldValues = (int[])msg.obj;
							TouchKeyboard.GetInstance().TextFieldADD(fieldValues[0], fieldValues[1], fieldValues[2], fieldValues[3], fieldValues[4], 
									fieldValues[5], fieldValues[6], fieldValues[7], fieldValues[8], fieldValues[9]);
						}
						break;
						//delete
						case 1:
						{
							int index = msg.arg1;
							TouchKeyboard.GetInstance().TextFieldDelete(index);
						}
						break;
						//string set
						case 2:
						{
							String tempStr = (String)msg.obj;
							TouchKeyboard.GetInstance().TextFieldString_Set(msg.arg1, tempStr);
						}
						break;
						//string get
						case 3:
						{
							int index = msg.arg1;
							TouchKeyboard.GetInstance().TextFieldString_Get(index);
						}
						break;
						//secure text
						case 5:
						{
							boolean secure;
							// Any non-zero arg2 turns secure text on, and the Korean text flag
							// below uses the same rule.
							if (msg.arg2 == 0)
							{
								secure = false;
							}
							else
							{
								secure = true;
							}
							TouchKeyboard.GetInstance().TextFieldSecureText_Set(msg.arg1, secure);
						}
						break;
						//korean text
						case 6:
						{
							boolean korean;
							if (msg.arg2 == 0)
							{
								korean = false;
							}
							else
							{
								korean = true;
							}
							TouchKeyboard.GetInstance().TextFieldKoreanText_Set(msg.arg1, korean);
						}
						break;
						//is active
						case 7:
						{
							TouchKeyboard.GetInstance().TextField_IsActive();
						}
						break;
						//font size
						case 8:
						{
							int[] tempValue = (int[])msg.obj;
							TouchKeyboard.GetInstance().TextFieldString_FontSize_Set(tempValue[0], tempValue[1]);
						}
						break;
						//text color
						case 9:
						{
							int[] colorValue = (int[])msg.obj;
							TouchKeyboard.GetInstance().TextFieldString_Color_Set(colorValue[0], colorValue[1], colorValue[2], 
									colorValue[3], colorValue[4]);
						}
						break;
						//background color
						case 10:
						{
							int[] bgColorValue = (int[])msg.obj;
							TouchKeyboard.GetInstance().TextFieldBackGround_Color_Set(bgColorValue[0], bgColorValue[1], bgColorValue[2], 
									bgColorValue[3], bgColorValue[4]);
						}
						break;
						//keyboard type
						case 11:
						{
							int[] arKeyboardSetArguments = (int[])msg.obj;
							TouchKeyboard.GetInstance().TextFieldKeyboardType_Set(arKeyboardSetArguments[0], arKeyboardSetArguments[1]);
						}
						break;
						//rect
						case 12:
						{
							int[] arRectSetArguments = (int[])msg.obj;
							TouchKeyboard.GetInstance().TextFieldRect_Set(arRectSetArguments[0], arRectSetArguments[1], 
									arRectSetArguments[2], arRectSetArguments[3], arRectSetArguments[4]);
						}
						break;
						//keyboard enable / disable
						case 13:
						{
							int[] arActiveSetArguments = (int[])msg.obj;
							// Element 1 set to 0 disables the keyboard for the field at element 0,
							// and any other value enables it; code 16 uses the same layout for the
							// field itself.
							if (arActiveSetArguments[1] == 0)
							{
								TouchKeyboard.GetInstance().TextField_KeyboardDisable(arActiveSetArguments[0]);
							}
							else
							{
								TouchKeyboard.GetInstance().TextField_KeyboardEnable(arActiveSetArguments[0]);
							}
						}
						break;
						//maximum input size
						case 14:
						{
							int[] lengtSetArgs = (int[])msg.obj;
							TouchKeyboard.GetInstance().TextField_MaximumInputSize_Set(lengtSetArgs[0], lengtSetArgs[1]);
						}
						break;
						//hint string
						case 15:
						{
							String tempHintStr = (String)msg.obj;
							TouchKeyboard.GetInstance().TextFieldHintString_Set(msg.arg1, tempHintStr);
						}
						break;
						//text field enable / disable
						case 16:
						{
							int[] arInteractionSetArguments = (int[])msg.obj;
							if (arInteractionSetArguments[1] == 0)
							{
								TouchKeyboard.GetInstance().TextField_Disable(arInteractionSetArguments[0]);
							}
							else
							{
								TouchKeyboard.GetInstance().TextField_Enable(arInteractionSetArguments[0]);
							}
						}
						break;
						//keyboard will show
						case 17:
						{
							boolean willShow;
							// Unlike the secure and Korean flags, only arg2 equal to 1 means true,
							// so 2 gives false here.
							if (msg.arg2 == 1)
							{
								willShow = true;
							}
							else
							{
								willShow = false;
							}
							TouchKeyboard.GetInstance().TextFieldKeyboardWillShow_Set(msg.arg1, willShow);
						}
						break;
					}
				}
			};
			
			Natives.BPTouchKeyboard_Hander_Set(m_BpTouchKeyboard_Handler);
		}
		
		//--------------------------------------------------------------------------------------------------------------------------------------------------------
		
		//web Banner
		public void	BPWebBanner_Handler_Set()
		{
			// Web view commands, with the view index in arg1 for most codes. Code 7 opens a URL
			// without an index, and code 9 carries the index inside its Object[].
			m_BpWebBanner_Handler = new Handler()
			{
				@Override
				public void handleMessage(Message msg) 
				{
					switch (msg.what) 
					{
						//create
						case 0:
						{
							int index = msg.arg1;
							BPWebView.GetInstance().BpWebView_Create_WebView(index);
						}
						break;
						//delete
						case 1:
						{
							int index = msg.arg1;
							BPWebView.GetInstance().BpWebView_Delete_WebView(index);
						}
						break;
						//active
						case 2:
						{
							int index = msg.arg1;
							BPWebView.GetInstance().BPWebView_Active(index,true);
						}
						break;
						//disable
						case 3:
						{
							int index = msg.arg1;
							BPWebView.GetInstance().BPWebView_Disable(index);
						}
						break;
						//rect
						case 4:
						{
							int index = msg.arg1;
							// The rectangle is an int[] of 4, passed in order after the index.
							int[] tempRect = (int[])msg.obj;
							BPWebView.GetInstance().BPWebView_Rect_Set(index, tempRect[0], tempRect[1], tempRect[2], tempRect[3]);
						}
						break;
						//url
						case 5:
						{
							int index = msg.arg1;
							BPWebView.GetInstance().BpWebView_URL_Set(index, msg.obj.toString());
						}
						break;
						//local
						case 6:
						{
							int index = msg.arg1;
							BPWebView.GetInstance().BpWebView_LocalURL_Set(index, msg.obj.toString());
						}
						break;
						//open PopUP url
						case 7:
						{
							BPWebView.GetInstance().BpWebView_OpenURL(msg.obj.toString());
						}
						break;
						//WebView Background Color Set
						case 8:
						{
							int index = msg.arg1;
							// The color is a double[] of 4 components, passed in order.
							double[] tempColor = (double[])msg.obj;
							
							BPWebView.GetInstance().BPWebView_BackgroundColor_Set(index, tempColor[0], tempColor[1], tempColor[2], tempColor[3]);
						}break;
						
						//add button
						case 9:
						{
							// Layout is index, normal image name, pressed image name, Rect and
							// file position. The Rect is unpacked into left, top, right and
							// bottom.
							Object[] args		= (Object[]) msg.obj;
							Integer nIndex				= (Integer) args[0];
							String sNormalImageFileName	= (String) args[1];
							String sDownImageFileName	= (String) args[2];
							Rect rect					= (Rect) args[3];
							Integer nFilePosition		= (Integer) args[4];
							BPWebView.GetInstance().BpWebView_AddButton(nIndex, sNormalImageFileName, sDownImageFileName, rect.left, rect.top, rect.right, rect.bottom, nFilePosition);
						}
						break;
					}
				}
			};
			
			Natives.BPWebBanner_Hander_Set(m_BpWebBanner_Handler);
		}
		
		//--------------------------------------------------------------------------------------------------------------------------------------------------------
		//Network Handler
		public void	BpNetwork_Handler_Set()
		{
			//Network통신 핸들러
			m_BpNetwork_Handler = new Handler()
			{
				@Override
				public void handleMessage(Message msg) 
				{
					switch (msg.what) 
					{
						case 0:
						{
							// Forwards the byte array in obj together with arg1 to BpNetwork.Send,
							// unchanged.
							byte tempValues[] = (byte[])msg.obj;
							BpNetwork.GetInstance().Send(tempValues, msg.arg1);
						}
						break;
					}
				}
			};
			
			Natives.BpNetwork_Handler_Set(m_BpNetwork_Handler);
		}
		
		//--------------------------------------------------------------------------------------------------------------------------------------------------------
		//Facebook Handler
			public void	BpFacebook_Handler_Set()
			{
				// This handler is registered through JNI_ZalvovanS, not Natives. Codes 2 and 7
				// both call PostWall. Codes 17 and 18 need String[] of length 5 and 6.
				m_BpFacebook_Handler = new Handler()
				{
					@Override
					public void handleMessage(Message msg) 
					{
						switch (msg.what) 
						{
							case 1:
							{
								BpFacebook.getInstance().LogIn();
							}
							break;
							case 2:
							{
								BpFacebook.getInstance().PostWall();
							}
							break;
							case 3:
							{
								BpFacebook.getInstance().LogOut();
							}
							break;
							//FaceBook isLogin
							case 4:
							{
								BpFacebook.getInstance().isLogin();
							}
							break;
							//FaceBook Init
							case 5:	
							{
								BpFacebook.getInstance().Initialize();	
							}
							break;
							
							case 6:
							{
								// Code 6 passes the array out of order: entries 1, 3, 4, 0 and 2.
								// Code 17 passes entries 0 to 4 in order, so the two codes expect
								// different layouts.
								String[] tail = (String[])msg.obj;
								BpFacebook.getInstance().PostWallWithMessage(tail[1], tail[3], tail[4], tail[0], tail[2]);
							}
							break;
							case 7:
							{
								BpFacebook.getInstance().PostWall();
							}
							break;
							case 8:
							{
								// Also passed in reverse: entry 1 first, then entry 0.
								String tempValue5[] = (String[])msg.obj;
								BpFacebook.getInstance().Request_Msg_Set(tempValue5[1], tempValue5[0]);
							}
							break;
							case 9:
							{
								// Codes 9 and 12 both call Request_ToFriend with the String in
								// obj.
								String _tempValue = new String();
								_tempValue = (String)msg.obj;
								BpFacebook.getInstance().Request_ToFriend(_tempValue);
							}
							break;
							case 10:
							{
								String _tempValue = new String();
								_tempValue = (String)msg.obj;
								BpFacebook.getInstance().Request_ToFriends(_tempValue);
							}
							break;
							case 12:
							{
								BpFacebook.getInstance().Request_ToFriend((String)msg.obj);
							}
							break;
							//Facebook Friend List
							case 13:
							{
								BpFacebook.getInstance().FriendList_Update();
							}
							break;
							case 14:
							{
								BpFacebook.getInstance().AppUser_Update();
							}
							break;
							//Facebook Get User Data
							case 15:
							{
								BpFacebook.getInstance().requestUserData();	
							}
							break;		
							//Post Friend Wall
							case 16: 
							{						
								String jFriendID = (String)msg.obj;
								BpFacebook.getInstance().PostWallToFriend(jFriendID);
							}
							break;	
							//Post Wall With Message
							case 17:
							{
								String tempValue[] = (String[])msg.obj;
								BpFacebook.getInstance().PostWallWithMessage(tempValue[0],tempValue[1],tempValue[2],tempValue[3],tempValue[4]);
								
							}
							break;
							//FriendWall Post With Message
							case 18:
							{
								String[] temp = (String[])msg.obj;
								BpFacebook.getInstance().PostWallToFriendWithMessage(temp[0],temp[1],temp[2],temp[3],temp[4],temp[5]);
							}
							break;
						}
					}
				};
				
				JNI_ZalvovanS.BpFacebook_Handler_Set(m_BpFacebook_Handler);
			}
			//--------------------------------------------------------------------------------------------------------------------------------------------------------
			//Video Player
			public void	BpVideoPlayer_Handler_Set()
			{
				// Code 0 needs a String[] of 5. Entries 2 and 4 must parse as int and entry 3 as
				// long; a non-numeric value throws NumberFormatException.
				m_BpVideoPlayer_Handler = new Handler()
				{
					@Override
					public void handleMessage(Message msg) 
					{
						switch (msg.what) 
						{
							case 0:
							{
									String[] tempValues 	= (String[]) msg.obj;
									
									// Only a value of exactly 1 in entry 3 turns user volume on;
									// "0" or "2" leave it off.
									boolean userVolume = false;
									if (Long.parseLong(tempValues[3]) == 1)
									{
										userVolume =true;
									}
									
									BpVideoPlayer.getInstance().Initialize(tempValues[0], tempValues[1], Integer.valueOf(tempValues[2]), userVolume,Integer.valueOf(tempValues[4]));
							}
							break;

							case 1:
							{
								BpVideoPlayer.getInstance().Start();
							}
							break;
							
							case 2:
							{
								BpVideoPlayer.getInstance().Stop();
							}
							break;
							
							case 3:
							{
								BpVideoPlayer.getInstance().Pause();
							}
							break;
							
							case 4:
							{
								BpVideoPlayer.getInstance().Resume();	
							}
							break;
							
							case 5:
							{
								BpVideoPlayer.getInstance().Release();	
							}
							break;
						}
					}
				};
				
				Natives.BpVideoPlayer_Handler_Set(m_BpVideoPlayer_Handler);
			}
		//--------------------------------------------------------------------------------------------------------------------------------------------------------
			//Kakao Talk 
			public void	BpKakao_Handler_Set()
			{
				// Registered through JNI_KakaoTalk. Code 0 needs a String[] of 5 and code 10 a
				// String[] of 3; the other handled codes take no payload.
				m_BpKakao_Handler = new Handler()
				{
					@Override
					public void handleMessage(Message msg) 
					{
						switch (msg.what) 
						{
							case 0:
							{
								String[] tempData = (String[])msg.obj;
								
								BpKakao.GetInstance().Initialize(tempData[0], tempData[1], tempData[2], tempData[3], tempData[4]);
							}
							break;
							
							//id
							case 2:
							{
								BpKakao.GetInstance().Account_LogIn();
							}
							break;
							
							//Logout
							case 4:
							{
								BpKakao.GetInstance().Account_LogOut();
							}
							break;
							
							//UnRegister
							case 5:
							{
								BpKakao.GetInstance().Account_Unregister();
							}
							break;
							
							//Clear Toekn 
							case 7:
							{
								BpKakao.GetInstance().Account_ClearToken();
							}
							break;
							
							//getUserInfo 
							case 8:
							{
								BpKakao.GetInstance().Account_GetUserInfo();
							}
							break;
							
							//getFriendInfo 
							case 9:
							{
								BpKakao.GetInstance().Friend_GetInfo();
							}
							break;
							//Send Message 
							case 10:
							{
								String tempData[] = (String[])msg.obj;
								BpKakao.GetInstance().Message_Send(tempData[0],tempData[1],tempData[2]);
							}
							break;
							
							//SendPayment
							case 14:
							{
								// Payment data is an Object[] of Integer, Double and Integer, in
								// that order.
								Object[] args = (Object[]) msg.obj;
								Integer noPaymentPlatform = (Integer)args[0];
								Double doPrice = (Double)args[1];
								Integer noPaymentCurrency = (Integer)args[2];
								
								// The price is narrowed to float, so a value such as 1.1 arrives
								// as the nearest float.
								BpKakao.GetInstance().SendPaymentInfo(noPaymentPlatform, doPrice.floatValue(), noPaymentCurrency);
							}
							break;
						}
					}
				};
				
				JNI_KakaoTalk.BpKakao_Handler_Set(m_BpKakao_Handler);
			}
		//--------------------------------------------------------------------------------------------------------------------------------------------------------
		//Kakao Talk Open API
			public void	BpKakaoOpenApi_Handler_Set()
			{
				// Every handled code catches NameNotFoundException and only prints it, so the
				// request is dropped and native code is not told.
				m_BpKakaoOpenApi_Handler = new Handler()
				{
					@Override
					public void handleMessage(Message msg) 
					{
						switch (msg.what) 
						{
							case 0:
							{
								String[] tempData0 = (String[])msg.obj;
								 // Codes 0 and 1 need String[] of 3, and code 16 a String[] of 5;
								 // code 17 has no payload.
								 try 
								 {
									 BpKakaoOpenAPI.GetInstance().TalkToURLSpend(tempData0[0], tempData0[1], tempData0[2]);
								 } 
								 catch (PackageManager.NameNotFoundException e) 
								 {
									 e.printStackTrace();					 
								}
							}
							break;
							
							case 1:
							{
								String[] tempData1 = (String[])msg.obj;
								 try 
								{
									 BpKakaoOpenAPI.GetInstance().TalkToDataSpend(tempData1[0], tempData1[1], tempData1[2]);
								} 
								 catch (PackageManager.NameNotFoundException e) 
								 {
									 e.printStackTrace();
								}
							}
							break;
							
							case 16:
							{
								String[] tempData2 = (String[])msg.obj;
								try 
								{
									 BpKakaoOpenAPI.GetInstance().StoryToURLSpend(tempData2[0], tempData2[1], tempData2[2], tempData2[3], tempData2[4]);
								} 
								catch (PackageManager.NameNotFoundException e) 
								{
									 e.printStackTrace();
								}
							}
							break;
							
							case 17:
							{
								try 
								{
									 BpKakaoOpenAPI.GetInstance().StroyToDataSpend();
								} 
								 catch (PackageManager.NameNotFoundException e) 
								 {
									 e.printStackTrace();
								}
							}
							break;
						}
					}
				};
				
				JNI_KakaoTalk.BpKakaoOpenApi_Handler_Set(m_BpKakaoOpenApi_Handler);
			}
		//--------------------------------------------------------------------------------------------------------------------------------------------------------
		// Zalvovan
			public void	BpZalvovanS_Handler_Set()
			{
				// Login and banner loading use arg1 and arg2; init, purchase and talk codes carry
				// String[] payloads for BpZalvovanS_Billing or BpZalvovanS.
				m_BpZalvovanS_Handler = new Handler()
				{
					@Override
					public void handleMessage(Message msg) 
					{
						switch (msg.what) 
						{
							//ZalvovanS Init
							case 0:
							{
								BpZalvovanS.GetInstance().Init();
							}break;
							
							//ZalvovanS LogIn
							case 2:
							{
								BpZalvovanS.GetInstance().LogIn(msg.arg1);
							}break;
							
							//ZalvovanS Logout
							case 4:
							{
								BpZalvovanS.GetInstance().LogOut();
							}break;
							
							// UserTpyeIdx Init
							case 5:
							{
								// Entry 0 must parse as an int, and entries 1 to 4 follow as
								// strings after arg1 and arg2.
								String temp[] = (String[])msg.obj;
								BpZalvovanS_Billing.GetInstance().Billing_Init_UserTypeIdx(msg.arg1, msg.arg2, Integer.parseInt(temp[0]), 
										temp[1], temp[2], temp[3], temp[4]);
							}break;
							
							// UserTpyeIdx Purchase Item
							case 6:
							{
								BpZalvovanS_Billing.GetInstance().Billing_Purchase_UserTypeIdx((String)msg.obj, msg.arg1, msg.arg2);
							}break;
							// UserTpyeSeq Init
							case 7:
							{
								String temp[] = (String[])msg.obj;
								BpZalvovanS_Billing.GetInstance().Billing_Init_UserTypeSeq(msg.arg1, msg.arg2, temp[0], temp[1], 
										temp[2], temp[3], temp[4]);
							}break;
							
							// UserTpyeSeq Purchase Item
							case 8:
							{
								String temp[] = (String[])msg.obj;
								BpZalvovanS_Billing.GetInstance().Billing_Purchase_UserTypeSeq(temp[0], temp[1]);
							}break;
							
							//GetUserInfo
							case 9:
							{
								BpZalvovanS.GetInstance().Get_User_Info();
							}break;
							
							//GetFriendInfo
							case 10:
							{
								BpZalvovanS.GetInstance().Get_Friend_Info();
							}break;
							
							//Load MBanner
							case 11:
							{
								BpZalvovanS.GetInstance().LoadBanner(msg.arg1, msg.arg2);
							}
							break;
							
							//Remove MBanner
							case 12:
							{
								BpZalvovanS.GetInstance().RemoveBanner();
							}
							break;
							
							// Send Talk
							case 13:
							{
								String temp[] = (String[])msg.obj;
								BpZalvovanS.GetInstance().SendTalk(temp[0], temp[1]);
							}
							break;
						}
					}
				};
				
				JNI_ZalvovanS.BpZalvovanS_Handler_Set(m_BpZalvovanS_Handler);
			}
		//--------------------------------------------------------------------------------------------------------------------------------------------------------
			// MarblePop Handler Set
			public void	BpMarblePop_Handler_Set()
			{
				// Registered through JNI_ZalvovanModule; both codes need a String[] of at least 2.
				m_BpMarblePop_Handler = new Handler()
				{
					@Override
					public void handleMessage(Message msg) 
					{
						switch (msg.what) 
						{
							//Marble Notice View
							case 0:
							{
								String titleText[] = (String[])msg.obj;
								BpMarblePop.GetInstance().CreateNoticeView(titleText[0], titleText[1]);
							}break;
							
							//Marble PopUp View
							case 1:
							{
								String type[] = (String[])msg.obj;
								// Boolean.valueOf is true only for "true" in any letter case; any
								// other string, including "1", gives false.
								BpMarblePop.GetInstance().CreatePopupView(type[0], Boolean.valueOf(type[1]));
							}break;
						}
					}
				};
				JNI_ZalvovanModule.BpMarblePop_Handler_Set(m_BpMarblePop_Handler);
			}
		//--------------------------------------------------------------------------------------------------------------------------------------------------------
		// NMBanner Handler Set
			public void BpNMBanner_Handler_Set()
			{
				// Code 1 needs a String[] of 3. Entries 1 and 2 are parsed with Integer.valueOf,
				// so non-numeric text throws NumberFormatException.
				m_BpNMBanner_Handler = new Handler()
				{
					@Override
					public void handleMessage(Message msg)
					{
						switch(msg.what)
						{
							// create Banner
							case 1:
							{
								String value[] = (String[])msg.obj;
								BpZalvovanBanner.GetInstance().CreateBanner(value[0], Integer.valueOf(value[1]), Integer.valueOf(value[2]));
							}break;
							
							// remove Banner
							case 2:
							{
								BpZalvovanBanner.GetInstance().RemoveBanner(); 
							}break;
						}
					}
				};
				JNI_ZalvovanModule.BpZalvovanBanner_Handler_Set(m_BpNMBanner_Handler);
			}
		
			/**
			 * Registered through JNI_AdPOPCorn. Code 1 needs a String[] of 4, whose last two
			 * entries become Boolean.valueOf flags.
			 */
			public void BpAdPOPCorn_Handler_Set()
			{
				m_BpAdPOPCorn_Handler = new Handler()
				{
					@Override
					public void handleMessage(Message msg)
					{
						switch(msg.what)
						{
						//initialize
						case 0:
						{
							BpAdPOPCorn.GetInstance().Initialize();
						}break;
						case 1:
						{
							String[] values = (String[])msg.obj;
							BpAdPOPCorn.GetInstance().SetAdPOPCornOption(values[0], values[1], Boolean.valueOf(values[2]), Boolean.valueOf(values[3]));
						}break;
						// The last case has no break, which is harmless because nothing follows it
						// in the switch.
						case 2:
						{
							BpAdPOPCorn.GetInstance().ShowOffwall();
						}
						}
					}
				};
				JNI_AdPOPCorn.BpAdPOPCorn_Handler_Set(m_BpAdPOPCorn_Handler);
			}
		//--------------------------------------------------------------------------------------------------------------------------------------------------------
			//ImagePicker
			
			public void	BpImagePicker_Handler_Set()
			{
				// Only code 1 is handled, and it starts the image picker without any payload.
				m_BpImagePicker_Handler = new Handler()
				{
					@Override
					public void handleMessage(Message msg) 
					{
						switch (msg.what) 
						{
							case 1:
							{
								BpImagePicker.getInstance().BpImagePicker_Initialize();
							}
							break;
						}
					}
				};
				
				Natives.BpImagePicker_Handler_Set(m_BpImagePicker_Handler);
			}
		//--------------------------------------------------------------------------------------------------------------------------------------------------------
			//Audio Recoder
		    public static boolean AudioRecordCreate = false;
		    /**
		     * Holds the name passed to GetRecorderString for other code to read; this class does
		     * not read it.
		     */
		    public static String stringAudioName;
		     
		    
		    
		    /**
		     * Can be called from any thread; the flag it sets is consumed on the next STATUS_RUN
		     * frame in onDrawFrame.
		     */
		    public static void GetRecorderString(String stringNames)
			{
		    	stringAudioName = stringNames;
		    	AudioRecordCreate = true;
			}
		    
			public void	BpAudioRecorder_Handler_Set()
			{
					// Code 1 needs a String[] of at least 2, passed in order to the recorder's
					// initializer.
					m_BpAudioRecorder_Handler = new Handler()
					{
						@Override
						public void handleMessage(Message msg) 
						{
							switch (msg.what) 
							{
								//Create 
								case 1:
								{
									String tempValues[] = (String[])msg.obj;
									BpAudioRecorder.GetInstance().BpAudioRecorder_Initialize(tempValues[0],tempValues[1]);
								}
								break;
							}
						}
					};
					
					Natives.BpAudioRecorder_Handler_Set(m_BpAudioRecorder_Handler);
			}
			
			//Mail / SMS: codes 1 to 5 are BpMail's commands; 1002 opens the compose screen with a String[] of address and body.
			public void	BpSMS_Handler_Set()
			{
				// The BpMail constants pick the command. Setters take a String in obj, and the
				// open and reset commands take no payload.
				m_BpSMS_Handler = new Handler()
				{
					@Override
					public void handleMessage(Message msg) 
					{
						switch (msg.what) 
						{
							case BpMail.e_BpMail_MessageViewOpen:		BpMail.GetInstance().MessageViewOpen();					break;
							case BpMail.e_BpMail_Message_Set:			BpMail.GetInstance().Message_Set((String)msg.obj);		break;
							case BpMail.e_BpMail_Message_Title_Set:		BpMail.GetInstance().MessageTitle_Set((String)msg.obj);	break;
							case BpMail.e_BpMail_MailAddress_Set:		BpMail.GetInstance().Address_Set((String)msg.obj);		break;
							case BpMail.e_BpMail_MailAddress_Reset:		BpMail.GetInstance().Address_Reset();					break;
							// The compose screen gets the address and body as the "mail_address"
							// and "mail_body" extras and is started for a result with
							// BpMailActivity's request code.
							case BpMail.e_BpSMS_RequestCode:
							{
								String temp[] = (String[])msg.obj;
								Intent intent = new Intent(m_Context, BpMailActivity.class).putExtra("mail_address", temp[0]).putExtra("mail_body", temp[1]);
								MainActivity.GetInstance().startActivityForResult(intent, BpMailActivity.e_BpSMS_Activity_RequestCode);
							}
							break;
						}
					}
				};
				
				Natives.BpSMS_Handler_Set(m_BpSMS_Handler);
			}
			
			//Version Check
				boolean NewVersionCheck() 
				{
						// Stores the version native code reports and returns true when it differs
						// from e_AppVersion; for example, 119 gives true and 120 gives false.
						BeforeVersionGet(Natives.nativeAppVersion_Get());
						return m_AppBeforeVersion != e_AppVersion;
				}
			
			/**
			 * Only records the value; NewVersionCheck does the comparison.
			 */
			void BeforeVersionGet(int version) 
				{
					m_AppBeforeVersion = version;
				} 

	/**
	 * Reads the framebuffer through m_gl10. Like any GL call, it must run on the GL thread while
	 * the context is current.
	 */
	public static void ScreenCapture() 
			{
				   // Two buffers of width times height ints: one for the raw read and one for the
				   // flipped and swapped result.
				   IntBuffer ib = IntBuffer.allocate(screenWidth * screenHeight);
				   int[] pixels = ib.array();

				   IntBuffer ibt = IntBuffer.allocate(screenWidth * screenHeight);
				   int[] pixels2 = ibt.array();

				    ib.position(0);
				    m_gl10.glReadPixels(0, 0, screenWidth, screenHeight, GL10.GL_RGBA,
				      GL10.GL_UNSIGNED_BYTE, ib);
				    
				    // swap red and blue, flip vertically
				    for (int i = 0; i < screenHeight; i++) 
				    {
				     for (int j = 0; j < screenWidth; j++) 
				     {
				      // Keeps bits 24 to 31 and 8 to 15 and swaps bits 0 to 7 with 16 to 23. For
				      // example, 0xFF112233 becomes 0xFF332211.
				      int pix = pixels[i * screenWidth + j];
				      int pb = (pix >> 16) & 0xff;
				      int pr = (pix << 16) & 0xff0000;
				      int pix1 = (pix & 0xff00ff00) | pr | pb;
				      // GL rows start at the bottom and Bitmap rows at the top, so row i goes to
				      // row height minus 1 minus i.
				      pixels2[(screenHeight - i - 1) * screenWidth + j] = pix1;
				     }
				    }
				   // The result replaces m_ScreenCapture as an ARGB_8888 Bitmap of the stored
				   // surface size.
				   m_ScreenCapture = Bitmap.createBitmap(pixels2, screenWidth, screenHeight,
				     Bitmap.Config.ARGB_8888);
			}
			
	/**
	 * Returns the last capture, or null before any capture has run.
	 */
	public static Bitmap ScreenCapture_Get() 
			{
				return m_ScreenCapture;
			}
			
	/**
	 * Captures through the given GL10 into an RGB_565 Bitmap instead of ARGB_8888. The same GL
	 * thread rule applies.
	 */
	public static void ScreenCapture(GL10 gl10) 
			{
							  int screenShotSize = screenWidth * screenHeight; 
							  // A direct buffer of 4 bytes per pixel in native byte order, so
							  // asIntBuffer yields one int per pixel.
							  ByteBuffer bb = ByteBuffer.allocateDirect(screenShotSize * 4); 
							  bb.order(ByteOrder.nativeOrder()); 
							  gl10.glReadPixels(0, 0, screenWidth, screenHeight, GL10.GL_RGBA,GL10.GL_UNSIGNED_BYTE, bb);
							  int pixelsBuffer[] = new int[screenShotSize]; 
							  bb.asIntBuffer().get(pixelsBuffer); 
							  Bitmap bitmap; 
							  bitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.RGB_565); 
							  // Starting at the last row with a negative stride walks the rows
							  // upward, which flips the GL bottom-up image into top-down order.
							  bitmap.setPixels(pixelsBuffer, screenShotSize-screenWidth, -screenWidth, 0, 0,screenWidth, screenHeight); 
							  short sBuffer[] = new short[screenShotSize]; 
							  ShortBuffer sb = ShortBuffer.wrap(sBuffer); 
							  bitmap.copyPixelsToBuffer(sb); 
							  
							  //Making created bitmap (from OpenGL points) compatible with Android bitmap 
							  for (int i = 0; i < screenShotSize; ++i) { 
							   		// The short is sign-extended when masked, but the 0xf800 mask
							   		// drops the extra bits.
							   		short v = sBuffer[i];
							   		  // Swaps the 5-bit fields at bits 0 to 4 and 11 to 15 and
							   		  // keeps the 6-bit field at 5 to 10. For example, 0xF800
							   		  // becomes 0x001F.
							   		  sBuffer[i] = (short)(((v&0x1f) << 11) | (v&0x7e0) | ((v&0xf800) >> 11)); 
							  } 
							  sb.rewind(); 
							  bitmap.copyPixelsFromBuffer(sb); 
							  m_ScreenCapture = bitmap; 
			}
	
	/**
	 * Called once per installed file to advance the progress dialog.
	 */
	public void	InstallDialog_Update()
	{
		e_InstallFileNum++;
		// Float division times 100, truncated; for example, 3 of 12 gives 25. With a maximum of 0,
		// the division is infinite and the cast gives Integer.MAX_VALUE.
		int installProgress = (int)(((float)e_InstallFileNum / (float)e_InstallFileMaxNum) * 100.0f);
		
		m_Dialog.DialogProgressUpdate(installProgress);
	}
	
	//file save/load - Resource_Zip_Install가 사용된 경우 이부분을 체크하여 sd카드를 정상적으로 사용했는지 확인한다.
	public boolean install_filelist_load_and_check()
	{
		// Stays false unless the file exists and every check passes; a missing installCheck.dat
		// returns false.
		boolean result = false;
		File fFile = MainActivity.GetInstance().getFileStreamPath("installCheck.dat"); 
		if(fFile.exists()) 
		{ 
			FileReader  fileReader = null;
			try 
			{
				fileReader = new FileReader(fFile);
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
				// Any failure to open or read the list counts as a failed check, which makes the
				// constructor delete the listed files and install again.
				return false;
			}
			
			BufferedReader in = new BufferedReader(fileReader);
			String filePath = new String();
			
			// A failed package lookup closes the reader and fails the check.
			PackageManager	pm		= MainActivity.GetInstance().getPackageManager();
			PackageInfo 	pInfo	= null;
			try 
			{
				pInfo = pm.getPackageInfo(MainActivity.GetInstance().getPackageName(), 0);
			} 
			catch (PackageManager.NameNotFoundException e) 
			{
				try 
				{
					in.close();
				} 
				catch (IOException e1) 
				{
					
					e1.printStackTrace();
				}
				return false;
			}

			
			try 
			{
				// A non-numeric or missing version line fails the check, so an empty file
				// installs again.
				int filever =  Integer.parseInt(in.readLine());
				// The first line must equal the installed versionCode. For example,
				// "120\n/x/a.png\n512\n" passes when versionCode is 120 and /x/a.png is 512 bytes
				// long.
				if(pInfo != null && filever != pInfo.versionCode) 
				{
					in.close();
					return false;
				}
			} 
			catch (NumberFormatException e1) 
			{
				e1.printStackTrace();
				return false;
			} 
			catch (IOException e1) 
			{
				e1.printStackTrace();
			}
			
			// Reads path and size pairs until the end of the file. A list with only a version line
			// passes, because the loop ends at once.
			while(true)
			{
				try 
				{
					filePath = in.readLine(); /*file name 읽어오기*/ 
					if(filePath==null)
						break;
					
					// Any listed file that no longer exists, for example after storage was
					// cleared, fails the whole check.
					File tempFile = new File(filePath);
					if (tempFile.exists() == false)
					{
						in.close();
						return false;
					}
					else
					{
						// Reads the size line that follows each path.
						int fileSize = Integer.parseInt(in.readLine()); // 용량 읽어오기
						
						// The size is compared exactly with File.length, so a truncated or
						// rewritten file fails the check.
						if(tempFile.length() != fileSize)
						{
							in.close();
							return false;
						}
					}
				} 
				catch (IOException | NumberFormatException e) 
				{
					// a size line that is missing or not a number, as when the list was cut short
					e.printStackTrace();
					return false;
				}
			}
			
			try 
			{
				in.close();
				// result is set only after the reader closes without error; a close that throws
				// leaves it false.
				result = true;
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
		} 
		
		return result;
	}
	
	/**
	 * Overwrites installCheck.dat with m_installfileinfo, so the file's contents are exactly what
	 * was collected during this install.
	 */
	public void install_filelist_save()
	{
		File fFile = MainActivity.GetInstance().getFileStreamPath("installCheck.dat"); 
		FileWriter fileWriter = null;
		try 
		{
			fileWriter = new FileWriter(fFile);
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		
		// The whole list is written in one write call and flushed when out is closed.
		BufferedWriter out = new BufferedWriter(fileWriter);

		try 
		{
			out.write(m_installfileinfo);
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		
		try 
		{
			out.close();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Appends one path line and one size line, the same pair layout
	 * install_filelist_load_and_check reads. For example, ("/x/a.png", 512) appends
	 * "/x/a.png\n512\n".
	 */
	public void install_filelist_add(String filepath, int filesize)
	{
		m_installfileinfo += filepath;
		m_installfileinfo += "\n";
		m_installfileinfo += String.valueOf(filesize);
		m_installfileinfo += "\n";
	}
	
	/**
	 * Starts empty. The STATUS_INSTALL branch appends the version on its first frame,
	 * install_filelist_add appends the pairs, and install_filelist_save writes the result.
	 */
	String m_installfileinfo = new String();
	
	/**
	 * Initialized when the object is constructed, before the constructor body runs, so
	 * MainActivity.GetInstance() must already return the activity.
	 */
	AssetManager mgr = MainActivity.GetInstance().getResources().getAssets(); 
	
}
