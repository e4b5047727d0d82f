/*
 * Connects the native game engine to the MobilePlatform SDK for SDK start-up, sign-in and
 * sign-out, profile and buddy-list requests, talk messages and an ad banner. Each request method
 * records a state in m_eState, calls MobilePlatform with a listener, and the listener moves onto
 * the UI thread before it reports. Results reach the engine only through processCallback, which
 * resets m_eState to none and queues the native callback on the GL thread with an event code and
 * an optional JSON string. Init must run before the other requests, since it loads the game code
 * and initializes the SDK from the same configuration resource.
 */
package com.GalroRen.Zalvovan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.DalreTo.MainActivity.MainActivity;
import com.GalroRen.JNI.JNI_ZalvovanS;
import com.GalroRen.NDKRender.ViewGLSurface;

import net.zalvovan.m.platform.api.Banner;
import net.zalvovan.m.platform.api.MobilePlatform;
import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.exception.ZalvovanException;
import net.zalvovan.m.platform.api.listener.AccessListener;
import net.zalvovan.m.platform.api.listener.BuddyListListener;
import net.zalvovan.m.platform.api.listener.CreateBannerListener;
import net.zalvovan.m.platform.api.listener.InitializeListener;
import net.zalvovan.m.platform.api.listener.SendTalkListener;
import net.zalvovan.m.platform.api.listener.SignInListener;
import net.zalvovan.m.platform.api.listener.SignOutListener;
import net.zalvovan.m.platform.api.listener.UserListener;
import net.zalvovan.m.platform.api.model.BuddyList;
import net.zalvovan.m.platform.api.model.User;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class BpZalvovanS {
	private final String TAG = "BpZalvovanS";

	/**
	 * Request states stored in m_eState. Of these, only eBPNETMARBLES_STATE_PERSISTEDSIGNIN is
	 * compared against, in the sign-in listener, to decide whether a failed result should fall
	 * back to interactive sign-in.
	 */
	public  static final int eBPNETMARBLES_STATE_INIT = 0;
	public  static final int eBPNETMARBLES_STATE_NONE = -1;
	public  static final int eBPNETMARBLES_STATE_PERSISTEDSIGNIN = 1;
	public  static final int eBPNETMARBLES_STATE_SIGNIN = 2;
	public  static final int eBPNETMARBLES_STATE_SIGNIN_AUTHTOKEN = 3;
	public  static final int eBPNETMARBLES_STATE_SIGNOUT = 4;
	public  static final int eBPNETMARBLES_STATE_IAP_INIT_USERTYPEIDX = 5;
	public  static final int eBPNETMARBLES_STATE_IAP_PURCHASE_USERTYPEIDX = 6;
	public  static final int eBPNETMARBLES_STATE_IAP_INIT_USERTYPESEQ = 7;
	public  static final int eBPNETMARBLES_STATE_IAP_PURCHASE_USERTYPESEQ = 8;
	public  static final int eBPNETMARBLES_STATE_RequestProfile = 9;
	public  static final int eBPNETMARBLES_STATE_RequestFriendList = 10;
	public  static final int eBPNETMARBLES_STATE_LoadBanner = 11;
	public  static final int eBPNETMARBLES_STATE_RemoveBanner = 12;
	public  static final int eBPNETMARBLES_STATE_SendTalk = 13;
	
	/**
	 * LogIn uses the default sign-in for Normal and the "facebook" provider for any other value.
	 */
	public static final int eBPNETMARBLES_Login_Type_Normal = 0;
	public static final int eBPNETMARBLES_Login_Type_Facebook = 1;
	private static BpZalvovanS m_BpZalvovanS = null;
	/**
	 * Set by each request method and reset to NONE by processCallback, so it names the request
	 * whose result has not yet been reported.
	 */
	public  int	m_eState = eBPNETMARBLES_STATE_NONE;
	
	// Events passed to the native callback
	public static final int BpZalvovanS_Fail                                     = 0;
	public static final int BpZalvovanSEvent_Login_Success                       = 1;
	public static final int BpZalvovanSEvent_Login_Fail                          = 2;
	public static final int BpZalvovanSEvent_Login_Cancel                        = 3;
	public static final int BpZalvovanSEvent_FriendInfo_Success                  = 4;
	public static final int BpZalvovanSEvent_FriendInfo_Fail                     = 5;
	public static final int BpZalvovanSEvent_Logout_Success                      = 6;
	public static final int BpZalvovanSEvent_Logout_Fail                         = 7;
	public static final int BpZalvovanSEvent_UserInfoGet_Success				  = 8;
	public static final int BpZalvovanSEvent_UserInfoGet_Fail					  = 9;
	public static final int BpZalvovanSEvent_SendTalk_Success 					  = 10;
	public static final int BpZalvovanSEvent_SendTalk_Fail 						  = 11;
	public static final int BpZalvovanSEvent_Init_Success                        = 12;
	public static final int BpZalvovanSEvent_Init_Fail                           = 13;


	public static final int BpZalvovanSEvent_Purchase_Success                    = 14;
	public static final int BpZalvovanSEvent_Purchase_Fail                       = 15;
	public static final int BpZalvovanSEvent_Purchase_Cancel                     = 16;
	
	/**
	 * Shared by the persisted and the interactive sign-in attempts; its fallback branch passes
	 * itself back to signIn, so one listener sees both results.
	 */
	SignInListener signInListener;
	SignInListener persistedSignInListener;
	SignOutListener signOutListener;
	
	/**
	 * Filled by Init from the code attribute of the first game element; stays null before Init or
	 * when no such element exists.
	 */
	String m_strGameCode = null;
	/**
	 * Set only after both sign-in and community access have succeeded.
	 */
	String m_strZalvovanCN = null;

	/**
	 * Becomes true as soon as the sign-in response is 0, before access answers, and false only on
	 * a successful sign-out.
	 */
	boolean isSignIn = false; 
	
	/**
	 * Created anew by each LoadBanner call and detached again by RemoveBanner.
	 */
	private RelativeLayout m_BannerLayout = null;
	private Banner m_banner = null;	
	
	/**
	 * Skin codes from the engine, mapped to default banner images in SetBannerSkinType.
	 */
	public static final int BPNMSKIN_BLACK  = 0;
	public static final int BPNMSKIN_WHITE  = 1;
	
	/**
	 * Location codes from the engine, mapped to banner types in SetBannerLocationType.
	 */
	public static final int BPNMLOCATIONTYPE_TOP_LANDSCAPE    = 0;
	public static final int BPNMLOCATIONTYPE_TOP_PORTRAIT     = 1;
	public static final int BPNMLOCATIONTYPE_BOTTOM_LANDSCAPE = 2;
	public static final int BPNMLOCATIONTYPE_BOTTOM_PORTRAIT  = 3;	
		
	/**
	 * Lazily creates the shared instance on first use; later calls return the same object and its
	 * stored state.
	 */
	public static BpZalvovanS GetInstance() {
		if ( m_BpZalvovanS == null ) {
			m_BpZalvovanS = new BpZalvovanS();
		}
		return m_BpZalvovanS;
	}
	
	public BpZalvovanS()
	{

	}

	/**
	 * The state is cleared on the calling thread before the native call is queued, and the native
	 * callback then runs on the GL thread; data is null for every failure event.
	 */
	private void processCallback(final int state, final String data) {
		m_eState = eBPNETMARBLES_STATE_NONE;		
		ViewGLSurface.GetInstance().queueEvent(new Runnable() {
			public void run() {
				JNI_ZalvovanS.nativeBpZalvovanSCallback(state, data);				
			}
		});
	}
	
	public String GetGameCode() {
		return m_strGameCode;
	}

	public String GetZalvovanCN() {
		return m_strZalvovanCN;
	}
			
	public void Init() {
		MainActivity.JAVALOG(TAG, "Initialize Start");
		
        try {
        	m_eState = eBPNETMARBLES_STATE_INIT;
			// Looks the configuration resource up by name, so the same lookup is repeated below
			// when the SDK is initialized.
			XmlResourceParser parser = MainActivity.GetInstance().getResources().getXml(MainActivity.GetResID("netmarbles_configuration", "xml"));
			
			if (parser != null) {
				int eventType = parser.getEventType();
				
				// read the game code from the <game> element of the configuration
				while (XmlPullParser.END_DOCUMENT != eventType) {
					// Stops at the first game start tag, so only its code attribute is read; if
					// the attribute is absent, getAttributeValue returns null and the game code
					// stays null.
					if (XmlPullParser.START_TAG == eventType && parser.getName().equals("game")) {
						m_strGameCode = parser.getAttributeValue(null, "code");
						
						break;
					}
					
					eventType = parser.next();
				}				
				// Releases the parser before the SDK reads the same resource again.
				parser.close();
			}

			// Initialization completes asynchronously; the engine learns the outcome only through
			// onInitialized.
			MobilePlatform.initialize(MainActivity.GetInstance(), MainActivity.GetResID("netmarbles_configuration", "xml"), new InitializeListener() {
				@Override
				public void onInitialized(final Result result) {
					MainActivity.JAVALOG(TAG, "onInitialized : " + result.getResponse() + " : " + result.getMessage());

					Activity activity = MainActivity.GetInstance(); 
					// The result is handled on the UI thread, so the failure dialog that closeGame
					// builds is created there.
					activity.runOnUiThread(new Runnable() { 
						@Override
						public void run() { 
							if(result.isSuccess()) {						
								MainActivity.JAVALOG(TAG, "Init Success: " + result.getMessage());
								processCallback(BpZalvovanSEvent_Init_Success, null);
							} else {
								MainActivity.JAVALOG(TAG, "Init Fail: " + result.getMessage());
								processCallback(BpZalvovanSEvent_Init_Fail, null);
								// On failure the engine is notified first, and then a dialog is
								// shown whose only button sends the app home and kills the
								// process.
								closeGame("alert", result.getMessage(), false);
							}
						} 
					});		
				}
			});		

        } catch(Exception e) {
            e.printStackTrace();
            // An exception while reading the XML or starting initialization reports Init_Fail
            // directly, and no dialog is shown on this path.
            processCallback(BpZalvovanSEvent_Init_Fail, null);
    	} 
		
		MainActivity.JAVALOG(TAG, "Initialize End");		
	}
		
	public void Start(){
	}

	/**
	 * Tries the persisted sign-in first; the listener falls back to interactive sign-in of the
	 * requested type when that attempt fails.
	 */
	public void LogIn(final int eLoginType) {		
		signInListener = new SignInListener() {
			@Override
			public void onSignIn(final Result result, final String cn, final JSONObject serverData, final JSONObject channelData) {
				MainActivity.JAVALOG(TAG, "SignInListener onSignIn: " + result.getResponse() + " : " + result.getMessage());

				Activity activity = MainActivity.GetInstance(); 
				activity.runOnUiThread(new Runnable() { 
					@Override
					public void run() {
						// A response of 0 means sign-in succeeded; the engine is not told until
						// community access also answers.
						if(result.getResponse() == 0) {
							isSignIn = true;
							// The engine hears of the sign-in once the community access that profile,
							// buddy and talk calls need has answered; a failed access is a failed sign-in.
							try {
								MobilePlatform.access(MainActivity.GetInstance(), new AccessListener() {
									@Override
									public void onAccess(Result accessResult) {
										MainActivity.JAVALOG(TAG, "AccessListener onAccess: " + accessResult.getResponse() + " : " + accessResult.getMessage());
										if(accessResult.getResponse() != 0) {
											processCallback(BpZalvovanSEvent_Login_Fail, null);
										} else if(serverData != null) {
											try {
												// The cn is kept for GetZalvovanCN and is also added
												// to serverData under the key "cn", so the engine
												// receives it inside the same JSON string.
												m_strZalvovanCN = cn;
												// add cn
												serverData.put("cn", cn);
												
												MainActivity.JAVALOG(TAG, "serverData " + serverData.toString());
												processCallback(BpZalvovanSEvent_Login_Success, serverData.toString());
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									}
								});
							} catch (ZalvovanException e) {
								e.printStackTrace();
								processCallback(BpZalvovanSEvent_Login_Fail, null);
							}
							
						} else if(69635 == result.getResponse()) {
							// This response is handled as a cancel, which reports Login_Cancel
							// without any retry.
							MainActivity.JAVALOG(TAG, "User Cancel");
							processCallback(BpZalvovanSEvent_Login_Cancel, null);
						} else if(m_eState == eBPNETMARBLES_STATE_PERSISTEDSIGNIN) {
							MainActivity.JAVALOG(TAG, "Signin call");
							try {
								// The state moves to SIGNIN before retrying. If the interactive
								// attempt also fails, the next result skips this branch and
								// reports Login_Fail, so a failing persisted sign-in leads to at
								// most one retry.
								m_eState = eBPNETMARBLES_STATE_SIGNIN;
								if( eLoginType == eBPNETMARBLES_Login_Type_Normal )
									MobilePlatform.signIn(MainActivity.GetInstance(), signInListener); // 일반 로그인
								else
									MobilePlatform.signIn("facebook", MainActivity.GetInstance(), signInListener); // 페이스북 로그인
								
							} catch (ZalvovanException e) {
								e.printStackTrace();
								processCallback(BpZalvovanSEvent_Login_Fail, null);
							}
						} else {
							// Reached by a failed interactive sign-in, or by a failed persisted
							// sign-in whose state was changed by another request in the meantime.
							MainActivity.JAVALOG(TAG, "Login Fail");
							processCallback(BpZalvovanSEvent_Login_Fail, null);							
						}
					}
				});
			}
		};

		// 로그인 상태 유지 로그인 시도
		try {
			// The state is set before the call so the listener can tell that this result came from
			// the persisted attempt.
			m_eState = eBPNETMARBLES_STATE_PERSISTEDSIGNIN;
			MobilePlatform.persistedSignIn(MainActivity.GetInstance(), signInListener);
		} catch (ZalvovanException e) {
			e.printStackTrace();
			
			// 일반 로그인 시도
			try {
				// If persisted sign-in throws synchronously, the listener never runs, so the
				// interactive attempt is started here instead.
				m_eState = eBPNETMARBLES_STATE_SIGNIN;
				MainActivity.JAVALOG(TAG, "exception Signin call");
				if( eLoginType == eBPNETMARBLES_Login_Type_Normal )
					MobilePlatform.signIn(MainActivity.GetInstance(), signInListener); // 일반 로그인
				else
					MobilePlatform.signIn("facebook", MainActivity.GetInstance(), signInListener); // 페이스북 로그인				
			} catch (ZalvovanException e1) {
				e1.printStackTrace();
				processCallback(BpZalvovanSEvent_Login_Fail, null);
			}
		}
	}

	public void LogOut() {

		MainActivity.JAVALOG(TAG, "LogOut Start");
		// Set before the listener is built; processCallback resets it when either outcome is
		// reported.
		m_eState = eBPNETMARBLES_STATE_SIGNOUT;
		signOutListener = new SignOutListener() {
			@Override
			public void onSignOut(final Result result) {
				Activity activity = MainActivity.GetInstance(); 
				activity.runOnUiThread(new Runnable() { 
					@Override
					public void run() {
						if (result.getResponse() == 0) {
							// 로그아웃 성공시
							isSignIn = false;
							// Only a successful sign-out clears isSignIn; a failed one leaves the
							// sign-in flag as it was.
							processCallback(BpZalvovanSEvent_Logout_Success, null);
						} else {
							// 로그아웃 실패시
							processCallback(BpZalvovanSEvent_Logout_Fail, null);
						}
					}
				});
			}
		};
		
		try {
			MobilePlatform.signOut(MainActivity.GetInstance(), signOutListener);
		} catch (ZalvovanException e) {
			e.printStackTrace();
			// A synchronous failure reports Logout_Fail without the listener running.
			processCallback(BpZalvovanSEvent_Logout_Fail, null);
		}
		
		MainActivity.JAVALOG(TAG, "LogOut End");
	}

	/**
	 * Requests the signed-in user's profile and passes it to the engine as the string form of
	 * User.toJSONObject.
	 */
	public void Get_User_Info() {
		MainActivity.JAVALOG(TAG, "Get_User_Info Start");
		
		m_eState = eBPNETMARBLES_STATE_RequestProfile;
		
		try {
			MobilePlatform.getUser(new UserListener() {
			    @Override
			    public void onReceiveUser(final Result result, final User user) {
			    	Activity activity = MainActivity.GetInstance(); 
			    	activity.runOnUiThread(new Runnable() { 
						@Override
						public void run() {
				    		if(result.getResponse() == 0) {
			    				try {
			    					MainActivity.JAVALOG(TAG, "user : " + user.toJSONObject().toString());	
			    					JSONObject userjson = user.toJSONObject();								
			    					processCallback(BpZalvovanSEvent_UserInfoGet_Success, userjson.toString());
			    				} catch (JSONException e) {
			    					e.printStackTrace();
			    				}
			    			} else {
			    				// Any response other than 0 reports UserInfoGet_Fail with no data.
			    				processCallback(BpZalvovanSEvent_UserInfoGet_Fail, null);
			    			}
				    	}
			    	});
			    }
			});
		} catch (ZalvovanException e) {
			e.printStackTrace();
			processCallback(BpZalvovanSEvent_UserInfoGet_Fail, null);
		}
		
		MainActivity.JAVALOG(TAG, "Get_User_Info End");

	}
	
	/**
	 * Requests the buddy list and passes it to the engine as the string form of
	 * BuddyList.toJSONObject.
	 */
	public void Get_Friend_Info() {		
		MainActivity.JAVALOG(TAG, "Get_Friend_Info Start");
		m_eState = eBPNETMARBLES_STATE_RequestFriendList;
		
		try {
			MobilePlatform.getBuddyList(new BuddyListListener() {
			    @Override
			    public void onReceiveBuddyList(final Result result, final BuddyList buddyList) {			     
			        Activity activity = MainActivity.GetInstance(); 
			        activity.runOnUiThread(new Runnable() { 
						@Override
						public void run() {
							if(result.getResponse() == 0) {
			    				try {
			    					MainActivity.JAVALOG(TAG, "buddyList" + buddyList.toJSONObject().toString());
			    					JSONObject buddyListJson = buddyList.toJSONObject();
			    					processCallback(BpZalvovanSEvent_FriendInfo_Success,buddyListJson.toString());
			    				} catch (JSONException e) {
			    					e.printStackTrace();
			    				}
			    			} else {
			    				// Any response other than 0 reports FriendInfo_Fail with no data.
			    				processCallback(BpZalvovanSEvent_FriendInfo_Fail, null);
			    			}
            			}
			        });
        		}
			});
		} catch (ZalvovanException e) {
			e.printStackTrace();
			processCallback(BpZalvovanSEvent_FriendInfo_Fail, null);
		}		
				
		MainActivity.JAVALOG(TAG, "Get_Friend_Info End");
	}
	
	/**
	 * Sends message to the buddy identified by buddyCn. Unlike the other listeners, this one
	 * judges the outcome with isSuccess rather than comparing the response with 0.
	 */
	public void SendTalk(String buddyCn, String message) {
		MainActivity.JAVALOG(TAG,"SendTalk Start");
		m_eState = eBPNETMARBLES_STATE_SendTalk;
			
		try {
			MobilePlatform.sendTalk(buddyCn, message, new SendTalkListener() {
			    @Override
			    public void onSendTalk(final Result result) {
			        Activity activity = MainActivity.GetInstance(); 
					activity.runOnUiThread(new Runnable() { 
						@Override
						public void run() {
			    			if(result.isSuccess()) {
			    				processCallback(BpZalvovanSEvent_SendTalk_Success, null);
			    			} else {
			    				processCallback(BpZalvovanSEvent_SendTalk_Fail, null);
			    			}			    	       
            			}
					});
			    }
			}, null);
		} catch (ZalvovanException e) {
			e.printStackTrace();
			// A synchronous failure reports SendTalk_Fail, so the engine sees exactly one SendTalk
			// event per call that reaches the SDK.
			processCallback(BpZalvovanSEvent_SendTalk_Fail, null);
		}
		
		MainActivity.JAVALOG(TAG,"SendTalk End");
	}
	
	public void Resume() {
		
	}
	
	public void Stop() {
	}

	/**
	 * Passes the application context rather than the activity to the SDK teardown.
	 */
	public void Destroy() {
		MobilePlatform.destroy(MainActivity.GetInstance().getApplicationContext());
	}
	
	/**
	 * Forwards the activity result unchanged to MobilePlatform.
	 */
	public void ActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		MobilePlatform.onActivityResult(activity, requestCode, resultCode, data);
	}
	
	/**
	 * Shows a dialog whose single confirm button ends the app. When cancelable is false, the
	 * dialog cannot be dismissed with the back key, so the button is the only way out.
	 */
	public void closeGame(String title, String message, boolean cancelable) {
		final Activity activity = MainActivity.GetInstance();
		
		AlertDialog alert = new AlertDialog.Builder(activity)
			      .setTitle(title)
			      .setMessage(message)
			      .setCancelable(cancelable)
			      .setPositiveButton(MainActivity.GetResString("confirm", "string"), new DialogInterface.OnClickListener() {
			          public void onClick(DialogInterface dialog, int whichButton) {
			              dialog.dismiss();
			              // Sends the user to the home screen before killing the process, so the
			              // app is not left on screen while it is torn down.
			              Intent intent = new Intent();  
			              intent.setAction(Intent.ACTION_MAIN);  
			              intent.addCategory(Intent.CATEGORY_HOME);  
			              activity.startActivity(intent);  
			              android.os.Process.killProcess(android.os.Process.myPid()); 
			          }
			      })
			      .create();
			
		alert.show();
	}

	/**
	 * Builds a new wrap-content layout over the activity content on the UI thread and asks the SDK
	 * for a banner inside it. Placement and skin are applied only after creation succeeds, and the
	 * banner is then shown.
	 */
	public void LoadBanner(final int BannerLocationType, final int BannerSkinType ) {
		MainActivity.JAVALOG(TAG, "LoadBanner");
        MainActivity.GetInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_BannerLayout = new RelativeLayout(MainActivity.GetInstance());
                MainActivity.GetInstance().addContentView(m_BannerLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                
                m_banner = MobilePlatform.createBanner(MainActivity.GetInstance(), m_BannerLayout, 
                        new CreateBannerListener() {
                    @Override
                    public void onCreate(Result result) {
                        MainActivity.JAVALOG(TAG, "LoadBanner result : " + result.getResponse() + ", " + result.getMessage());
                        if( result.isSuccess() ) {
                            // RemoveBanner sets m_banner to null, so a banner removed before this
                            // result arrives is not configured or shown.
                            if( m_banner != null ) {
                        		SetBannerLocationType(BannerLocationType);
                        		SetBannerSkinType(BannerSkinType);
                                m_banner.show();
                            }
                        }
                    }
                });
            }
        });
	}
	
	/**
	 * This can be called with no banner loaded. Afterwards both m_banner and m_BannerLayout are
	 * null.
	 */
	public void RemoveBanner() {
		MainActivity.JAVALOG(TAG, "removeBanner");       
        if(m_banner != null) {
            m_banner.close();
        }
        m_banner = null;
        
        if( m_BannerLayout != null ) {
            // Empties the layout and then detaches it from the parent it was added to by
            // addContentView in LoadBanner.
            m_BannerLayout.removeAllViewsInLayout();
            m_BannerLayout.removeAllViews();
            ((ViewGroup) m_BannerLayout.getParent()).removeView(m_BannerLayout);
        }
        m_BannerLayout = null;
	}
	
	/**
	 * Maps engine location codes to banner types, for example 2 gives BOTTOM_LANDSCAPE; a code
	 * outside 0 to 3 leaves the type unchanged. The call needs a non-null m_banner.
	 */
	public void SetBannerLocationType(final int BannerLocationType) {
		switch( BannerLocationType ) {
	    	case BPNMLOCATIONTYPE_TOP_LANDSCAPE: {	m_banner.setType(Banner.Type.TOP_LANDSCAPE);		break; }
	    	case BPNMLOCATIONTYPE_TOP_PORTRAIT: {	m_banner.setType(Banner.Type.TOP_PORTRAIT);			break; }
	    	case BPNMLOCATIONTYPE_BOTTOM_LANDSCAPE: { m_banner.setType(Banner.Type.BOTTOM_LANDSCAPE);	break; }
	    	case BPNMLOCATIONTYPE_BOTTOM_PORTRAIT: {	m_banner.setType(Banner.Type.BOTTOM_PORTRAIT);		break; }		    	
		}
	}

	/**
	 * Maps skin codes to default images, so 0 gives BLACK and 1 gives WHITE; any other value
	 * leaves the image unchanged. The call needs a non-null m_banner.
	 */
	public void SetBannerSkinType(final int BannerSkinType) {
		switch( BannerSkinType ) {
	    	case BPNMSKIN_BLACK:	            {	m_banner.setDefaultImage(Banner.DefaultImage.BLACK);	break; }
	    	case BPNMSKIN_WHITE:	            {	m_banner.setDefaultImage(Banner.DefaultImage.WHITE);	break; }
		}		
	}	
}
