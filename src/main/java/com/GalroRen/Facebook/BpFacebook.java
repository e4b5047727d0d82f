/*
 * Drives Facebook SDK login, logout, profile and friend queries, feed posts and request dialogs
 * for native code, and sends each outcome back through JNI_ZalvovanS as an event code or as data.
 * Native callers use the one instance from getInstance and call Initialize first, which makes sure
 * an active Session exists for every later call to read. Most public entry points check the
 * FacebookState field, set it, and post the SDK work to the main activity's UI thread. An
 * asynchronous SDK callback then reports to native and sets FacebookState back to None so another
 * request can start. Login and logout results take a separate path, through the session status
 * callback, and do not use FacebookState.
 */
package com.GalroRen.Facebook;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import com.DalreTo.MainActivity.MainActivity;
import com.GalroRen.JNI.JNI_ZalvovanS;
import com.facebook.FacebookException;
import com.facebook.HttpMethod;
import com.facebook.LoggingBehavior;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.Settings;
import com.facebook.android.Facebook;
import com.facebook.model.GraphObject;
import com.facebook.widget.WebDialog;

import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridges the native side and the Facebook SDK session. Work is posted to the UI thread, and
 * results go back through JNI_ZalvovanS using the BpFacebookEvent codes below.
 */
public class BpFacebook
{
	// 페이스북 동작 리스너
	public static final int BpFacebookEvent_Fail 			= 0;	// 페이스북에서 실패한 경우 발송한다.
	/**
	 * Event codes sent as the first argument of nativeBpFacebookSystemCallback. After the generic
	 * failure code 0, each operation has a success code and then a fail code, numbered upward from
	 * 1, so native code must use the same numbers.
	 */
	public static final int BpFacebookEvent_Login_Success 	= 1; 	// 페이스북 로그인 성공
	public static final int BpFacebookEvent_Login_Fail 		= 2; 	// 페이스북 로그인 실패
	public static final int BpFacebookEvent_Logout_Success 	= 3; 	// 페이스북 로그아웃 성공
	public static final int BpFacebookEvent_Logout_Fail 	= 4; 	// 페이스북 로그아웃 실패
	public static final int BpFacebookEvent_UserInfoGet_Success = 5; 	// UserInfo 요청 성공
	public static final int BpFacebookEvent_UserInfoGet_Fail 	= 6; 	// UserInfo 요청 실패
	public static final int BpFacebookEvent_AppFriendsGet_Success = 7; // 앱 유저 리스트 읽어오기 성공
	public static final int BpFacebookEvent_AppFriendsGet_Fail = 8; 	// 앱 유저 리스트 읽어오기 실패
	public static final int BpFacebookEvent_NonAppFriendsGet_Success = 9; //비앱 유저 리스트 읽어오기 성공
	public static final int BpFacebookEvent_NonAppFriendsGet_Fail = 10; //비앱 유저 리스트 읽어오기 실패
	public static final int BpFacebookEvent_Post_Success = 11; 			//페이스북에 포스팅하기 성공
	public static final int BpFacebookEvent_Post_Fail = 12; 			//페이스북에 포스팅하기 실패
	public static final int BpFacebookEvent_Request_Success = 13; 		//페이스북 친구 초대 성공
	public static final int BpFacebookEvent_Request_Fail = 14; 			//페이스북 친구 초대 실패
	
	//
	public static final int		e_BpFacebook_LogIn	= 1;
	/**
	 * Command identifiers 1 to 18, one for each operation this bridge offers. No method in this
	 * class switches on them, so their values only have to match whatever numbering callers use to
	 * pick a method.
	 */
	public static final int		e_BpFacebook_PostWall	= 2;
	public static final int		e_BpFacebook_LogOut	= 3;
	public static final int		e_BpFacebook_isLogin = 4;			//	인증된 상태를 확인한다.
	public static final int		e_BpFacebook_startInit = 5;			//	개별 생성자를 간이 초기화한다.
	public static final int		e_BpFacebook_PostTailSet = 6;
	public static final int		e_BpFacebook_PostWallNoParam = 7;	//  파라메터 없이 포스팅 한다.
	public static final int		e_BpFacebook_Request_Message_Set = 8;	//  리퀘스트의 메시지와 타이틀을 설정한다.
	public static final int		e_BpFacebook_Request_Friend = 9;		//  리퀘스트의 대상이 된 친구
	public static final int		e_BpFacebook_Request_Friends = 10;		//  리퀘스트의 대상이 된 친구들
	public static final int		e_BpFaceBook_LastRequestFriendNumber_Get = 11;		//  최근 리퀘스트된 총 친구수를 읽어 온다.
	public static final int		e_BpFaceBook_Request_SelectedUser = 12;		//  자신을 선택한 친구 정보	
	public static final int		e_BpFaceBook_FriendList_Update = 13;		//  친구 정보 리스트
	public static final int		e_BpFaceBook_AppUser_Update = 14;		//  앱유저 정보
	public static final int		e_BpFaceBook_UserInfo_Update = 15;		//  유저 정보
	//홈피 게시물에 올릴 링크
	public static final int		e_BpFacebook_PostWallToFriend = 16;	
	//커스트 마이징된 게시물 및 링크
	public static final int		e_BpFacebook_PostWallWithMessage = 17;
	public static final int		e_BpFacebook_PostWallToFriendWithMessage = 18;
	
	/**
	 * Created on the first call to getInstance and returned unchanged after that.
	 */
	private static BpFacebook	m_BpFacebook = null;
	/**
	 * Set to true by Initialize and never cleared anywhere in this class.
	 */
	private boolean				m_IsInit;
	/**
	 * Number of friends counted from the last request dialog's result. Initialize resets it to 0,
	 * and so does the start of every request dialog.
	 */
	public int lastRequestNumber;

	/**
	 * Lets native code read the login-success event code through an instance instead of the static
	 * field.
	 */
	public int getBpFacebookEvent_Login_Success() {
		return BpFacebookEvent_Login_Success;
	}
	
	/**
	 * Returns the shared instance, constructing it only when the static field is still null.
	 */
	public static BpFacebook		getInstance(){
		if (m_BpFacebook == null)
			m_BpFacebook = new BpFacebook();
		
		return m_BpFacebook;
	}	
	
	/**
	 * Reports whether Initialize has run on this instance. The field starts at its Java default of
	 * false.
	 */
	public boolean IsInit()
	{
		return m_IsInit;
	}	

	//
	public String					param0 = "";
	public String					param1 = "";
	public String					param2 = "";
	public String					param3 = "";
	public String					param4 = "";
	public boolean					IsAuth = false;
	public boolean					IsDialogState = false;
	public String					m_appIDByFacebook = "";
	
	public String USER_ID = null;
	public String USER_NAME = null;
	public String USER_PICURL = null;
	
	//리퀘스트의 메시지와 타이틀 변수
	static String TempMsg = "Hi";
	static String TempTitle = "HI";
	
	//현재 진행 중인 작업을 구분할 변수
	private int FacebookState = 0;
	public static final int FacebookState_None = 0;		//초기 상태
	public static final int FacebookState_MyInfo_Get = 1;
	public static final int FacebookState_FriendInfo_Get = 2;
	public static final int FacebookState_AppUserInfo_Get = 3;
	public static final int FacebookState_PostToMe = 4;
	public static final int FacebookState_Request = 5;
	public static final int FacebookState_PostToFriend = 6;
	public static final int FacebookState_PostToMeWithMessage = 7;
	public static final int FacebookState_PostToFriendWithMessage = 8;
	
	/**
	 * Values for List_Update_Type. One of them is passed unchanged to nativeFacebookFriend_Get as
	 * its second argument, so native code can tell which friend list the JSON holds.
	 */
	public static final int List_Update_Type_AppFriends = 0;
	public static final int List_Update_Type_NonAppFriends = 1;
	static int List_Update_Type = List_Update_Type_AppFriends; //FriendList 화면갱신시 어떤 리스트를 전달할 것인가에 대한 변수
	
	//FacebookSDK용 변수들
	ProgressDialog dialog;
	Session.StatusCallback call;
	/**
	 * One callback object is shared by the session restore in Initialize, by FBLogin, and by
	 * onPause and onResume. Reusing the same object lets onPause remove exactly the callback that
	 * the open calls and onResume register.
	 */
	private Session.StatusCallback statusCallback = new SessionStatusCallback();
	public Facebook mFacebook;
	//FacebookSDK확장용 클래스
	private class SessionStatusCallback implements Session.StatusCallback {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
           // Forwards every state change to onSessionStateChange, which never reads the exception
           // argument.
           onSessionStateChange(session, state, exception);
        }
    }
	

	//Facebook 로그인에 대한 결과를 다루는 함수
    private void onSessionStateChange(Session session, SessionState state, Exception exception) {
        // A failed login is detected only by the CLOSED_LOGIN_FAILED state, because the exception
        // is ignored. Each report passes true as the second argument.
        switch (state) 
        {
        	//CHECK_LOGIN 결과
        	case OPENED:
        		// Only these three states report; every other state, including transitional ones,
        		// sends nothing.
        		JNI_ZalvovanS.nativeBpFacebookSystemCallback(BpFacebookEvent_Login_Success, true);
        		break;
        	case CLOSED_LOGIN_FAILED:
        		JNI_ZalvovanS.nativeBpFacebookSystemCallback(BpFacebookEvent_Login_Fail, true);
            	break;
        	//CHECK_LOGOUT 결과
        	case CLOSED:
        		JNI_ZalvovanS.nativeBpFacebookSystemCallback(BpFacebookEvent_Logout_Success, true);
        		break;
            default:
                break;
        }
    }
    
    /**
     * Returns the count written by the last successful request dialog. It is 0 if no dialog has
     * completed since the last reset.
     */
    public int LastRequestFriendNumber_Get()
    {
    	return lastRequestNumber;
    }
    
    //Initial 함수
    public void Initialize()
    {
    	// Only sets flags and counters. Calling it again resets the request count and the
    	// operation lock a second time.
    	m_IsInit = true;
    	lastRequestNumber = 0;
    	
    	//facebookSDK초기화
    	FacebookState = FacebookState_None;
		
    	// Adds access tokens to the SDK's logging output.
    	Settings.addLoggingBehavior(LoggingBehavior.INCLUDE_ACCESS_TOKENS);
    	//onSessionStateChange으로 resaltCall의 결과를 전달 받아야 함
    	Session session = Session.getActiveSession();
		// Builds a session only when none is active. It first tries to restore a cached session
		// with statusCallback attached, and falls back to a new, unopened Session if that fails.
		// Either way the result becomes the active session that every other method reads.
		if(session == null)
		{
			 session = Session.restoreSession(MainActivity.GetInstance(), null, statusCallback, null);
					 
			 if (session == null) 
			 {
				  session = new Session(MainActivity.GetInstance());
			 }
			 Session.setActiveSession(session);
		}
    	
    	MainActivity.JAVALOG("Init End");
    	
    }
    
    //MyUserInfo 얻어옴
    public void requestUserData() {
    	
    	// FacebookState acts as a one-operation lock. Each public request checks it, sets it
    	// before posting to the UI thread, and every completion path puts it back to None. A call
    	// made while busy is rejected with its fail code rather than queued.
    	if(FacebookState != FacebookState_None)
    	{
    		MainActivity.JAVALOG("Facebook.java connot process getting MyInfo");
    		JNI_ZalvovanS.nativeBpFacebookSystemCallback(BpFacebookEvent_UserInfoGet_Fail, true);
    	}
    	else
    	{
    		//FacebookState 설정
    		FacebookState = FacebookState_MyInfo_Get;
    		//사용자 정보 요청
        	MainActivity.GetInstance().runOnUiThread(new Runnable() {
            	public void run() {
                	FBrequestUserData();
            	}
        	});
    	}
    }
    
    private void FBrequestUserData()
    {
    	// FQL query for the current user's id, name and square picture URL. The response holds
    	// these in a "data" array, with the user in row 0.
    	String fqlQuery = "SELECT uid, name, pic_square FROM user WHERE uid = me()";
		Bundle params = new Bundle();
		params.putString("q", fqlQuery);
		// Uses whichever session is active when the UI thread runs this method, not the one active
		// when requestUserData was called.
		Request request = new Request(Session.getActiveSession(),
		    "/fql",                         
		    params,                         
		    HttpMethod.GET,                 
		    new Request.Callback(){         
		    public void onCompleted(Response response) {
		        GraphObject go  = response.getGraphObject();
		        // A failed request (network error, no opened session) has no graph object.
		        if (go == null) {
		        	FacebookState = FacebookState_None;
		        	JNI_ZalvovanS.nativeBpFacebookSystemCallback(BpFacebookEvent_UserInfoGet_Fail, false);
		        	return;
		        }
		        JSONObject innerJSONObject = go.getInnerJSONObject();
		        JSONArray infoArray = null;

				try {
					// Reads only row 0. An empty array or a missing field throws JSONException,
					// and the catch below then releases the lock and reports UserInfoGet_Fail.
					infoArray = innerJSONObject.getJSONArray("data");
					JSONObject jsonObj = infoArray.getJSONObject(0);
			        String userID = jsonObj.getString("uid");
			        String userName = jsonObj.getString("name");
			        String userPicURL = jsonObj.getString("pic_square");
			        MainActivity.JAVALOG("Facebook MyInfo ID : "+userID+" Name : "+userName+" PICURL : "+userPicURL);
			        
					// Native code receives the three strings directly. The lock is released only
					// after this call returns.
					JNI_ZalvovanS.nativeBpFacebookUserInfoGet(userID, userName, userPicURL);
			        FacebookState = FacebookState_None;		        
				} catch (JSONException e) {
					e.printStackTrace();
					FacebookState = FacebookState_None;
					JNI_ZalvovanS.nativeBpFacebookSystemCallback(BpFacebookEvent_UserInfoGet_Fail, false);
				}
		        
		    }                  
		});
		// Runs the request in the background, so FacebookState stays MyInfo_Get until onCompleted
		// runs.
		Request.executeBatchAsync(request);

    }
    
    //로그인
    public void LogIn()
    {
    	//FacebookState 초기화
    	FacebookState = FacebookState_None;
    	// LogIn does not test the lock; it clears it. An operation still in flight therefore loses
    	// its lock, and a new request can start before that operation's callback resets the state
    	// again.
    	MainActivity.JAVALOG("Log In Start");
    	//facebookSDK 로그인 시도
    	MainActivity.GetInstance().runOnUiThread(new Runnable() {
        	public void run() {
            	FBLogin();
        	}
    	});
    	
    	// Logged as soon as FBLogin is queued. The login result arrives later, through
    	// onSessionStateChange.
    	MainActivity.JAVALOG("LogIn End");
    }
    
    public void FBLogin()
    {
    	Session session = Session.getActiveSession();

	    // A session holding a cached token is opened in place so that token is reused. Any other
	    // state goes through openActiveSession with allowLoginUI set to true, so the SDK may show
	    // its login screen.
	    if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) 
	    {
	    	session.openForRead(new Session.OpenRequest(MainActivity.GetInstance()).setCallback(statusCallback));
		}
	    else
	    {
	    	Session.openActiveSession(MainActivity.GetInstance(), true, statusCallback);
	    }
    }
    
    //Pause, Resume, DEstroy, onActivityResult
    
    //SessionStatusCallback를 해제
    public void onPause()
    {
    	// Detaching the callback stops session state changes from reaching native code while the
    	// activity is paused. onResume adds it back.
    	if(statusCallback != null)
    	{
    		Session session = Session.getActiveSession();
    		session.removeCallback(statusCallback);
    	}
    }
    
    //onPause로 해제 했던 콜백을 다시 등록
    public void onResume()
    {
    	Session session = Session.getActiveSession();
	    if (session != null)
	    {
	        // The callback is reattached before the open call below, so any state change that call
	        // triggers still reaches onSessionStateChange.
	        session.addCallback(statusCallback);
	    }
	    if (session != null && SessionState.CREATED_TOKEN_LOADED.equals(session.getState())) 
	    {
	    	// A session resumed with its cached token loaded but not yet open is opened here with
	    	// no open request.
	    	session.openForRead(null);
	    }
    }
    
    //리소스에서 Application ID를 가져오는 함수
    public static void publishInstall()
    {
    	//ID값 가져오기(리소스에 등록해놔야 한다.)
    	String APPSTR = "facebook_app_id";
    	// Looks up the string resource by name at run time. getIdentifier returns 0 when the app
    	// has no such resource, and then nothing is published.
    	int appIdResID = MainActivity.GetInstance().getResources().getIdentifier(APPSTR,"string",MainActivity.GetInstance().getPackageName());
    	if(appIdResID != 0)
    	{
    		String appID = MainActivity.GetInstance().getString(appIdResID);
    		// Asks the SDK to publish an app-install event for this app id in the background.
    		Settings.publishInstallAsync(MainActivity.GetInstance(), appID);
    	}
    }
    
    //Destroy함수
    public void onDestory()
    {
    	
    }
    
    //OnActivityResult함수
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	//페이스북 로그인 후 해당 액티비티로 넘어왔을 때 처리하기 위한 루틴
        if (64206 == requestCode) {
            // Only results carrying this request code are passed to the session. The session then
            // finishes the login flow and fires statusCallback with the new state.
            Session session = Session.getActiveSession();
            if (session != null) 
            {
            	//현재 지정된 액티비티를 기본으로 위에서 지정된 값을 대채.
            	session.onActivityResult(MainActivity.GetInstance(), requestCode, resultCode, data);
            }
        }
        
    }
    
    //로그아웃
    public void LogOut()
    {
    	// Like LogIn, this only queues FBLogOut on the UI thread and returns before the logout
    	// happens.
    	MainActivity.JAVALOG("LogOut Start");
    	MainActivity.GetInstance().runOnUiThread(new Runnable() {
        	public void run() {
            	FBLogOut();
        	}
    	});
    	MainActivity.JAVALOG("LogOut End");
    }
    
    public void FBLogOut()
    {
    	// Releases the operation lock before closing, so requests that were rejected as busy can
    	// run after logout.
    	FacebookState = FacebookState_None;
    	Session session = Session.getActiveSession();		
    	// This also drops the cached token, so a later Initialize will not restore the login. The
    	// CLOSED change reports Logout_Success through onSessionStateChange while the callback is registered.
    	session.closeAndClearTokenInformation();
    }
    
    // Post
    
    //내 홈피 게시물에 올리기
    public void PostWall()
    {
		// When busy it reports Post_Fail with true, whereas a dialog error reports it with
		// false.
		if(FacebookState != FacebookState_None)
    	{
    		MainActivity.JAVALOG("Facebook.java cannot process posting wall");
    		JNI_ZalvovanS.nativeBpFacebookSystemCallback(BpFacebookEvent_Post_Fail, true);
    	}
    	else
    	{
    		//FacebookState를 설정
    		FacebookState = FacebookState_PostToMe;
    		// The state is set on the calling thread before the work is posted. A second call that
    		// arrives before the UI thread runs FBPostWall is therefore already rejected.
    		MainActivity.GetInstance().runOnUiThread(new Runnable() {
            	public void run() {
                	FBPostWall();
                }
            });
    	}
    }
    
    private void FBPostWall()
    {
    	Session session = Session.getActiveSession();
	    // With no opened session the state is released and the native side hears of the failure.
	    if (!session.isOpened()) 
	    {
	    	FacebookState = FacebookState_None;
	    	JNI_ZalvovanS.nativeBpFacebookSystemCallback(BpFacebookEvent_Post_Fail, false);
	    }
	    else
	    {
	    	try
			{				
				// An empty bundle leaves every feed dialog field for the user to fill in.
				Bundle params = new Bundle();
				// Once the dialog is shown, only this listener sets FacebookState back to None.
				// Until the dialog completes, every other locked request is rejected.
				WebDialog feedDialog = (
			            new WebDialog.FeedDialogBuilder(MainActivity.GetInstance(), Session.getActiveSession(), params))
			            .setOnCompleteListener(new WebDialog.OnCompleteListener() {
			
			                public void onComplete(Bundle values,
			                                       FacebookException error) {
			                    // Any non-null error counts as a failure, whatever its kind. The
			                    // values bundle is not read on either branch.
			                    if (error != null) {
			                    	FacebookState = FacebookState_None;
			                    	JNI_ZalvovanS.nativeBpFacebookSystemCallback(BpFacebookEvent_Post_Fail, false);
			                    } 
			                    else 
			                    {
			                    	// Success is reported before the state is released.
			                    	JNI_ZalvovanS.nativeBpFacebookSystemCallback(BpFacebookEvent_Post_Success, true);
			                    	FacebookState = FacebookState_None;
			                    }
			                
			                }
			            })
			            .build();
					feedDialog.show();
			 
			}
		    
			catch(Exception e)
			{
				// An exception while building or showing the dialog releases the state and reports
				// the failure.
				e.printStackTrace();
				FacebookState = FacebookState_None;
				JNI_ZalvovanS.nativeBpFacebookSystemCallback(BpFacebookEvent_Post_Fail, false);
			}
	    }
    }
    
    //임의의 친구의 홈피 게시물에 올림
    public void PostWallToFriend(final String friendID)
    {
		// Same check, set and post pattern as PostWall, but the lock value is PostToFriend and the
		// target id is carried into the runnable.
		if(FacebookState != FacebookState_None)
    	{
    		MainActivity.JAVALOG("Facebook.java cannot process posting wall");
    		JNI_ZalvovanS.nativeBpFacebookSystemCallback(BpFacebookEvent_Post_Fail, true);
    	}
    	else
    	{
    		FacebookState = FacebookState_PostToFriend;			
    		MainActivity.GetInstance().runOnUiThread(new Runnable() {
            	public void run() {
            		FBPostWallToFriend(friendID);
                }
            });
    	}
    }

    private void FBPostWallToFriend(String friendID)
    {
    	Session session = Session.getActiveSession();
	    if (!session.isOpened()) 
	    {
	    	FacebookState = FacebookState_None;
	    	JNI_ZalvovanS.nativeBpFacebookSystemCallback(BpFacebookEvent_Post_Fail, false);
	    }
	    else
	    {
	    	try
			{				
				Bundle params = new Bundle();
					// The "to" key points the feed dialog at the given friend id instead of the
					// user's own wall.
					params.putString("to", friendID);
				WebDialog feedDialog = (
			            new WebDialog.FeedDialogBuilder(MainActivity.GetInstance(), Session.getActiveSession(), params))
			            .setOnCompleteListener(new WebDialog.OnCompleteListener() {
			
			                public void onComplete(Bundle values,
			                                       FacebookException error) {
			                    if (error != null) {
			                    	FacebookState = FacebookState_None;
			                    	JNI_ZalvovanS.nativeBpFacebookSystemCallback(BpFacebookEvent_Post_Fail, false);
			                    } 
			                    else 
			                    {
			                    	JNI_ZalvovanS.nativeBpFacebookSystemCallback(BpFacebookEvent_Post_Success, true);
			                    	FacebookState = FacebookState_None;
			                    }
			                
			                }
			            })
			            .build();
					feedDialog.show();
			 
			}
		    
			catch(Exception e)
			{
				e.printStackTrace();
				FacebookState = FacebookState_None;
				JNI_ZalvovanS.nativeBpFacebookSystemCallback(BpFacebookEvent_Post_Fail, false);
			}
	    }
    	
    }
  //커스터 마이징된 게시물에 포스팅할때
    public void PostWallWithMessage(final String linkName, final String Caption, final String Description, final String ImageLink, final String LinkURL)
    {
		if(FacebookState != FacebookState_None)
    	{
    		MainActivity.JAVALOG("Facebook.java cannot process posting wall");
    		JNI_ZalvovanS.nativeBpFacebookSystemCallback(BpFacebookEvent_Post_Fail, true);
    	}
    	else
    	{
    		// The five strings are final parameters, so the UI-thread runnable can capture them
    		// and pass them on unchanged.
    		FacebookState = FacebookState_PostToMeWithMessage;			
    		MainActivity.GetInstance().runOnUiThread(new Runnable() {
            	public void run() {
            		FBPostWallWithMessage(linkName, Caption, Description, ImageLink, LinkURL);
                }
            });
    	}
    }

    private void FBPostWallWithMessage(final String linkName, final String Caption, final String Description, final String ImageLink, final String LinkURL)
    {
    	Session session = Session.getActiveSession();
	    if (!session.isOpened()) 
	    {
	    	FacebookState = FacebookState_None;
	    	JNI_ZalvovanS.nativeBpFacebookSystemCallback(BpFacebookEvent_Post_Fail, false);
	    }
	    else
	    {
	    	try
			{
	    		// Each argument fills one feed dialog field by key: name, caption, description,
	    		// picture and link. Bundle.putString stores null arguments as null.
	    		Bundle params = new Bundle();
		    	params.putString("name", linkName);
		    	params.putString("caption", Caption);
		    	params.putString("description", Description);
		    	params.putString("picture", ImageLink);
		    	params.putString("link", LinkURL);
	    		
	    		
	    		WebDialog feedDialog = (
	    	            new WebDialog.FeedDialogBuilder(MainActivity.GetInstance(), Session.getActiveSession(),params))
	    	            .setOnCompleteListener(new WebDialog.OnCompleteListener() {

	    	                public void onComplete(Bundle values,FacebookException error) 
	    	                {
	    	                    // Unlike PostWall and PostWallToFriend, both branches here send
	    	                    // the native event before resetting the state.
	    	                    if (error != null) 
	    	                    {
	    	                       JNI_ZalvovanS.nativeBpFacebookSystemCallback(BpFacebookEvent_Post_Fail, false);
	    	                       FacebookState = FacebookState_None;
	    	                    } 
	    	                    else 
	    	                    {
	    	                    	JNI_ZalvovanS.nativeBpFacebookSystemCallback(BpFacebookEvent_Post_Success, true);
	    	                    	FacebookState = FacebookState_None;
	    	                    }

	    	                }
	    	            })
	    	            .build();
	    	    feedDialog.show();
			 
			}
		    
			catch(Exception e)
			{
				e.printStackTrace();
				FacebookState = FacebookState_None;
				JNI_ZalvovanS.nativeBpFacebookSystemCallback(BpFacebookEvent_Post_Fail, false);
			}
	    }
    }    
    
    //커스터 마이징된 게시물을 친구에게 포스팅할때
    public void PostWallToFriendWithMessage(final String linkName, final String Caption, final String Description, final String ImageLink, final String LinkURL, final String FriendID)
    {
		// Same busy rejection as the other post calls. The lock value PostToFriendWithMessage
		// marks this variant.
		if(FacebookState != FacebookState_None)
    	{
    		MainActivity.JAVALOG("Facebook.java cannot process posting wall");
    		JNI_ZalvovanS.nativeBpFacebookSystemCallback(BpFacebookEvent_Post_Fail, true);
    	}
    	else
    	{
    		FacebookState = FacebookState_PostToFriendWithMessage;
    		MainActivity.GetInstance().runOnUiThread(new Runnable() {
            	public void run() {
            		FBPostWallToFriendWithMessage(linkName, Caption, Description, ImageLink, LinkURL, FriendID);
                }
            });
    	}
    }

    private void FBPostWallToFriendWithMessage(final String linkName, final String Caption, final String Description, final String ImageLink, final String LinkURL, final String FriendID)
    {
    	Session session = Session.getActiveSession();
	    if (!session.isOpened()) 
	    {
	    	FacebookState = FacebookState_None;
	    	JNI_ZalvovanS.nativeBpFacebookSystemCallback(BpFacebookEvent_Post_Fail, false);
	    	
	    }
	    else
	    {
	    	try
			{				
				// The same five feed fields as FBPostWallWithMessage, plus "to" for the friend's
				// id.
				Bundle params = new Bundle();
				params.putString("name", linkName);
				params.putString("caption", Caption);
				params.putString("description", Description);
				params.putString("picture", ImageLink);
				params.putString("link", LinkURL);
				//유저선택
				params.putString("to", FriendID);
				
				WebDialog feedDialog = (
			            new WebDialog.FeedDialogBuilder(MainActivity.GetInstance(), Session.getActiveSession(), params))
			            .setOnCompleteListener(new WebDialog.OnCompleteListener() {
			
			                public void onComplete(Bundle values,
			                                       FacebookException error) {
			                    if (error != null) {			                    	
									JNI_ZalvovanS.nativeBpFacebookSystemCallback(BpFacebookEvent_Post_Fail, false);
									FacebookState = FacebookState_None;
			                    } 
			                    else 
			                    {
									JNI_ZalvovanS.nativeBpFacebookSystemCallback(BpFacebookEvent_Post_Success, true);
									FacebookState = FacebookState_None;
			                    }
			                
			                }
			            })
			            .build();
					feedDialog.show();
			 
			}
		    
			catch(Exception e)
			{
				e.printStackTrace();
				FacebookState = FacebookState_None;
				JNI_ZalvovanS.nativeBpFacebookSystemCallback(BpFacebookEvent_Post_Fail, false);
			}
	    }
    	
    }

    
    //로그 인 여부
    public boolean isLogin()
    {
    	//getState() == SessionState.CREATED_TOKEN_LOADED 이거나 isOpened() 이면 로그인 상태
		Session session = Session.getActiveSession();
		// With no active session it returns false. Otherwise it returns true for a cached token
		// loaded but not yet opened, or for an open session.
		if(session != null)
		{
			if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) 
		    {
		    	return true;
			}
			if (session.isOpened()== true )
			{
				return true;
			}
			
		}
		
		return false;
    }
    
    //Reqeust메시지와 타이틀 설정
    public void Request_Msg_Set(String title, String Message)
    {
    	// Stores the two strings without any check. They affect only dialogs requested after this
    	// call, because each request copies them into its bundle when it is called.
    	TempMsg = Message;
    	TempTitle = title;
    }
    
    //리퀘스트를 포스팅할때
    public void Request_ToFriend(String friendID)
    {
		// When busy it reports Request_Fail.
		if(FacebookState != FacebookState_None)
    	{
    		MainActivity.JAVALOG("Facebook.java cannot process Request_ToFriend");
    		JNI_ZalvovanS.nativeBpFacebookSystemCallback(BpFacebookEvent_Request_Fail, true);
    	}
    	else
    	{
    		// The bundle is filled here on the calling thread. A Request_Msg_Set made after this
    		// call but before the UI thread runs the dialog does not change this dialog.
    		FacebookState = FacebookState_Request;
    		//request 내용 작성
			final Bundle postParams = new Bundle();
			postParams.putString("message", TempMsg);
			postParams.putString("title", TempTitle);
			// The single id string is the dialog's "to" value.
			postParams.putString("to", friendID);
			
    		MainActivity.GetInstance().runOnUiThread(new Runnable() {
            	public void run() {
            		FBRequest_ToFriends(postParams);
                }
            });
    	}
    }
    
    //리퀘스트를 친구들한테 포스팅할때
    public void Request_ToFriends(String friendID)
    {
		if(FacebookState != FacebookState_None)
    	{
    		MainActivity.JAVALOG("Facebook.java cannot process Request_ToFriends");
    		JNI_ZalvovanS.nativeBpFacebookSystemCallback(BpFacebookEvent_Request_Fail, true);
    	}
    	else
    	{
    		FacebookState = FacebookState_Request;
    		//request 내용 작성
			final Bundle postParams = new Bundle();
			postParams.putString("message", TempMsg);
			postParams.putString("title", TempTitle);
			// Here the id string goes under "suggestions" instead of "to", so the dialog gets it
			// as suggested recipients rather than a fixed target.
			postParams.putString("suggestions", friendID);
			
    		MainActivity.GetInstance().runOnUiThread(new Runnable() {
            	public void run() {
            		FBRequest_ToFriends(postParams);
                }
            });
    	}
    }
    
    private void FBRequest_ToFriends(Bundle postParams)
    {
    	// Reset before the session check, so a dialog that fails or is never shown leaves the
    	// count at 0.
    	lastRequestNumber = 0;
    	// The dialog needs an opened session.
    	if (!Session.getActiveSession().isOpened())
    	{
    		JNI_ZalvovanS.nativeBpFacebookSystemCallback(BpFacebookEvent_Request_Fail, false);
    		FacebookState = FacebookState_None;
    		return;
    	}
    	// Both request entry points end here; only the bundle they built differs.
    	WebDialog requestDialog = (
    		    new WebDialog.RequestsDialogBuilder(MainActivity.GetInstance(),
    		        Session.getActiveSession(),
    		        postParams))
    		        .setOnCompleteListener(new WebDialog.OnCompleteListener() {

    		            public void onComplete(Bundle values,
    		                FacebookException error) {
    		                if (error != null) {
    		                	JNI_ZalvovanS.nativeBpFacebookSystemCallback(BpFacebookEvent_Request_Fail, false);
    		                	error.printStackTrace();
    		                	FacebookState = FacebookState_None;
    		                } else {
								//보낸 친구 수                           
								 Set<String> keys = values.keySet();  
							     // The result bundle's key count minus one is stored as the number
							     // of friends. For example, a bundle with 3 keys gives 2, and an
							     // empty bundle leaves the count at 0.
							     int count = keys.size(); 
								 if(count > 0) lastRequestNumber = count - 1;								 
	    	                	 JNI_ZalvovanS.nativeBpFacebookSystemCallback(BpFacebookEvent_Request_Success, false);
								 FacebookState = FacebookState_None;
    		                }   
    		            }
    		            
    		        }
    		    )
    		    .build();
    		    requestDialog.show();
    	
    }
    
    //친구 목록 Array를 갱신
    public void FriendList_Update()
    {
		// When busy it reports NonAppFriendsGet_Fail, the same event FBFriendList_Update sends
		// when the session is not open.
		if(FacebookState != FacebookState_None)
    	{
    		MainActivity.JAVALOG("cannot process getting FriendList_Update");
    		JNI_ZalvovanS.nativeBpFacebookSystemCallback(BpFacebookEvent_NonAppFriendsGet_Fail, false);
    	}
    	else
    	{
    		FacebookState = FacebookState_FriendInfo_Get;
    		MainActivity.GetInstance().runOnUiThread(new Runnable() {
            	public void run() {
            		FBFriendList_Update();
                }
            });
    	}
    }
    
    //앱 유저 목록을 가져온다.
    public void AppUser_Update()
    {
    	// Same lock check as FriendList_Update, but reported with the app-friends fail code.
    	if(FacebookState != FacebookState_None)
    	{
    		MainActivity.JAVALOG("cannot process getting AppUser_Update");
    		JNI_ZalvovanS.nativeBpFacebookSystemCallback(BpFacebookEvent_AppFriendsGet_Fail, false);
    	}
    	else
    	{
    		FacebookState = FacebookState_AppUserInfo_Get;
    		MainActivity.GetInstance().runOnUiThread(new Runnable() {
            	public void run() {
            		FBAppUser_Update();
                }
            });
    	}
    }
    
    //FQL로 앱을 쓰지 않는 친구 목록을 가져온다.
    private void FBFriendList_Update()
    {
    	Session session = Session.getActiveSession();
    	// Set on the UI thread before the session check. The callback reads this static later, so
    	// it must still be NonAppFriends when the result arrives. That holds as long as the lock
    	// keeps AppUser_Update from running meanwhile.
    	List_Update_Type = List_Update_Type_NonAppFriends;
	    if (!session.isOpened()) 
	    {
	    	MainActivity.JAVALOG("Facebook.java cannot getting FriendList_Update");
	    	FacebookState = FacebookState_None;
	    	JNI_ZalvovanS.nativeBpFacebookSystemCallback(BpFacebookEvent_NonAppFriendsGet_Fail, false);
	    	
	    }
	    else
	    {
	    	//실행
	    	
		    	String fqlQuery = "SELECT uid, name, pic_square FROM user WHERE uid IN ( SELECT uid2 FROM friend WHERE uid1 = me() ) and is_app_user = 0 ";
				// The FQL query selects the current user's friends whose is_app_user flag is 0,
				// and returns uid, name and pic_square for each.
				Bundle params = new Bundle();
				params.putString("q", fqlQuery);
				Request request = new Request(Session.getActiveSession(),
				    "/fql",                         
				    params,                         
				    HttpMethod.GET,                 
				    new Request.Callback(){  
				    
				    	// Held as a field of the callback object because it is assigned inside
				    	// onCompleted, which a local captured by the inner runnable could not be.
				    	private String m_jsonDataTemp = null;
				    
				    public void onCompleted(Response response) {
				    	// A failed query (network or session error) has no graph object.
				    	if (response.getGraphObject() == null) {
				    		FacebookState = FacebookState_None;
				    		JNI_ZalvovanS.nativeBpFacebookSystemCallback(BpFacebookEvent_NonAppFriendsGet_Fail, false);
				    		return;
				    	}
				    	m_jsonDataTemp = response.getGraphObject().toString();
				        GraphObject go  = response.getGraphObject();				        
				        
				        JSONObject jso = go.getInnerJSONObject();
				        
				        // Native code receives the whole response object as JSON text, a "data"
				        // array with one entry per friend, and parses it itself.
				        m_jsonDataTemp = jso.toString();
				        // The native call and the state reset run together on the UI thread, so
				        // the lock stays FriendInfo_Get until that runnable runs.
				        MainActivity.GetInstance().runOnUiThread(new Runnable() {
			            	public void run() {			            
								JNI_ZalvovanS.nativeFacebookFriend_Get(m_jsonDataTemp, List_Update_Type);
								FacebookState = FacebookState_None;
			                }
			            });
				        
				        
				    }       
				    
				});
				// Runs in the background. A failed response releases the lock at once, and a
				// successful one releases it only in the posted runnable.
				Request.executeBatchAsync(request);	    	

	    	
	    }
    }
    
    //FQL로 앱을 쓰는 친구 목록을 가져온다.
    private void FBAppUser_Update()
    {
    	Session session = Session.getActiveSession();
    	// Same flow as FBFriendList_Update, except that this type value and is_app_user=1 restrict
    	// the result to friends who also use the app.
    	List_Update_Type = List_Update_Type_AppFriends;
	    if (!session.isOpened()) 
	    {
	    	MainActivity.JAVALOG("Facebook.java cannot getting AppUser_Update()");
	    	FacebookState = FacebookState_None;
	    	JNI_ZalvovanS.nativeBpFacebookSystemCallback(BpFacebookEvent_AppFriendsGet_Fail, false);
	    	
	    }
	    else
	    {
	    	//실행
	    	
		    	String fqlQuery = "SELECT uid, name, pic_square FROM user WHERE uid IN ( SELECT uid2 FROM friend WHERE uid1 = me() ) and is_app_user=1";
				Bundle params = new Bundle();
				params.putString("q", fqlQuery);
				Request request = new Request(Session.getActiveSession(),
				    "/fql",                         
				    params,                         
				    HttpMethod.GET,                 
				    new Request.Callback(){  
				    
				    	private String m_jsonDataTemp = null;
				    
				    public void onCompleted(Response response) {
				    	// A failed query (network or session error) has no graph object.
				    	if (response.getGraphObject() == null) {
				    		FacebookState = FacebookState_None;
				    		JNI_ZalvovanS.nativeBpFacebookSystemCallback(BpFacebookEvent_AppFriendsGet_Fail, false);
				    		return;
				    	}
				    	m_jsonDataTemp = response.getGraphObject().toString();
				        GraphObject go  = response.getGraphObject();				        
				        
				        JSONObject jso = go.getInnerJSONObject();
				        
				        m_jsonDataTemp = jso.toString();
				        MainActivity.GetInstance().runOnUiThread(new Runnable() {
			            	public void run() {			            
								// List_Update_Type still holds AppFriends here while the lock
								// blocks FriendList_Update from changing it.
								JNI_ZalvovanS.nativeFacebookFriend_Get(m_jsonDataTemp, List_Update_Type);
								FacebookState = FacebookState_None;
			                }
			            });
				        
				        
				    }       
				    
				});
				Request.executeBatchAsync(request);	    	

	    	
	    }
    }
    
}
