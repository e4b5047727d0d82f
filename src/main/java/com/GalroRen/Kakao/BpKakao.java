/*
 * Connects a native game engine to the Kakao SDK, and this class is used through the lazily
 * created singleton from GetInstance. Initialize must run first, because it creates the Kakao
 * object that every other request method dereferences. Each request method sets its own pending
 * flag to false and hands the SDK a response handler. That handler queues a Runnable on the GL
 * surface thread, which sends an event code with a JSON string, or a Kakao status with a message,
 * to the native side through JNI_KakaoTalk and then sets the flag back to true. Token changes
 * reach native code separately, through the token listener installed in Initialize.
 */
package com.GalroRen.Kakao;

import android.content.Intent;
import android.util.Log;

import com.DalreTo.MainActivity.MainActivity;
import com.GalroRen.JNI.JNI_KakaoTalk;
import com.GalroRen.NDKRender.ViewGLSurface;
import com.kakao.api.Kakao;
import com.kakao.api.KakaoResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BpKakao {
    /**
     * Holds the single instance. It is created on the first GetInstance call and is never replaced
     * afterwards.
     */
    static public BpKakao m_BpKakao = null;
    static public final int e_BpKakao_Initialize                    = 0;
    static public final int e_BpKakao_Account_IsValid               = 1;
    static public final int e_BpKakao_Account_LogIn                 = 2;
    static public final int e_BpKakao_Account_LogIn_AsGuest         = 3;
    static public final int e_BpKakao_Account_LogOut                = 4;
    static public final int e_BpKakao_Account_Unregister            = 5;
    static public final int e_BpKakao_Account_OldGuestID            = 6;
    static public final int e_BpKakao_Account_ClearToken            = 7;
    static public final int e_BpKakao_Account_GetUserInfo           = 8;
    static public final int e_BpKakao_Friend_GetInfo                = 9;
    static public final int e_BpKakao_Message_Send                  = 10;
    static public final int e_BpKakao_UserInfo_Set                  = 11;
    static public final int e_BpKakao_FrendInfo_Set                 = 12;
    static public final int e_BpKakao_PostStory                     = 13;
    static public final int e_BpKakao_SendPaymentInfo               = 14;
    
    /**
     * Payment platform codes, which SendPaymentInfo maps to the platform strings the SDK receives.
     */
    static public final int e_BpKakaoPaymentPlatForm_Apple  = 0;
    static public final int e_BpKakaoPaymentPlatForm_Google = 1;
    static public final int e_BpKakaoPaymentPlatForm_Danal  = 2;
    static public final int e_BpKakaoPaymentPlatForm_Tstore = 3;
    static public final int e_BpKakaoPaymentPlatForm_Olleh  = 4;
    static public final int e_BpKakaoPaymentPlatForm_Uplus  = 5;
    
    /**
     * Currency codes, which SendPaymentInfo maps to ISO currency strings; any other value aborts
     * the report.
     */
    static public final int e_BpKakaoPaymentCurrency_KRW    = 0;
    static public final int e_BpKakaoPaymentCurrency_USD    = 1;
    static public final int e_BpKakaoPaymentCurrency_JPY    = 2;

    /**
     * Event codes passed as the first argument to the native callbacks, mostly as success and fail
     * pairs for each request. They are instance fields, so they are read from the singleton inside
     * the queued Runnables.
     */
    int BpKakao_Event_Account_LogIn_Success                         = 0;
    int BpKakao_Event_Account_LogIn_Fail                            = 1;
    
    int BpKakao_Event_Account_LogIn_AsGuest_Success                 = 2;
    int BpKakao_Event_Account_LogIn_AsGuest_Fail                    = 3;
    
    int BpKakao_Event_Account_LogIn_LogOut_Success                  = 4;
    int BpKakao_Event_Account_LogIn_LogOut_Fail                     = 5;
    
    int BpKakao_Event_Account_Unregister_Success                    = 6;
    int BpKakao_Event_Account_Unregister_Fail                       = 7;
    
    int BpKakao_Event_Account_GetUserInfo_Success                   = 8;
    int BpKakao_Event_Account_GetUserInfo_Fail                      = 9;
    
    int BpKakao_Event_Friend_GetFriend_Success                      = 10;
    int BpKakao_Event_Friend_GetFriend_Fail                         = 11;
    
    int BpKakao_Event_Message_Send_Success                          = 12;
    int BpKakao_Event_Message_Send_Fail                             = 13;
    int BpKakao_Event_Message_Send_CannotSend_TimeLimit             = 14;
    int BpKakao_Event_Message_Send_CannotSend_Simultaneous_Send       = 15;
    int BpKakao_Event_Message_Send_CannotSend_NotDefinedMessageType = 16;
    
	int BpKakao_Event_PostStory_Success                             = 17;
	int BpKakao_Event_PostStory_Fail                                = 18;
	
	int BpKakao_Event_SendPaymentInfo_Success                       = 19;
    int BpKakao_Event_SendPaymentInfo_Fail                          = 20;
    
    int BpKakao_Event_TokenInvaild                                  = 21;
        
    /**
     * Rebuilt on every Message_Send call, so it only ever holds the metadata of the latest
     * message.
     */
    private ArrayList<Map<String, String>> mMetaInfo ;

    private Kakao kakao = null;
    /**
     * Only the refresh handler fills this, with app friends first and then the other friends. The
     * GetInfo path never touches it.
     */
    final ArrayList< JSONObject > friends = new ArrayList< JSONObject >();
    
    /**
     * Becomes true as soon as Initialize starts, even when creating the Kakao object then fails.
     */
    boolean m_IsInit = false;
    String  m_PostStoryMessage = "";
    String  m_PostStoryParameter = "";
    
    /**
     * Static count of entries in app_friends_info, overwritten by both friend handlers on each
     * successful response.
     */
    static private int appFriendsCount = 0;
    
    BpKakao()
    {
    }
    
    /**
     * Creating the instance runs the handler field initializers, which call
     * MainActivity.GetInstance().getApplicationContext(). MainActivity must therefore exist before
     * the first call.
     */
    public static BpKakao GetInstance()
    {
        if ( m_BpKakao == null )
        {
            m_BpKakao = new BpKakao();
        }
        
        
        return m_BpKakao;
    }
    
    public boolean IsInit()
    {
        return m_IsInit;
    }
    
    
    public Kakao GetKakao()
    {
        return kakao;
    }
    public String GetPostStoryMessage()
    {
        return m_PostStoryMessage;
    }
    public String GetPostStoryParameter()
    {
        return m_PostStoryParameter;
    }
    public void InitializeForJava( String clientID, String secretID )
    {
        
    }
    public void Initialize( String clientID, String secretID, String redirectURL, String AccessToken, String RefreshToken )
    {
        m_IsInit = true;
        
        try {
            kakao = new Kakao( MainActivity.GetInstance(), clientID, secretID, "kakao" + clientID + "://exec");
        } catch (Exception e) {
            e.printStackTrace();
            // Returning here leaves kakao null. Account_IsValid then reports false, while the
            // other request methods would dereference null.
            return;
        }
        
        
        
        // Receives token updates from the SDK and forwards them to native code, either as both
        // tokens or as an invalid-token event.
        Kakao.KakaoTokenListener   tokenListener = new Kakao.KakaoTokenListener()
        {
            @Override
            public void onSetTokens(String accessToken, String refreshToken)
            {
                Log.i( "devA", "kakao: onSetTokens" );
                if( accessToken == null ) // a null access token means the token is invalid
                {
                    Log.i( "devB", "devB kakao: accessToken is null " + accessToken );
                    // A null access token is reported as BpKakao_Event_TokenInvaild with no
                    // payload, so native code can drop its stored session.
                    JNI_KakaoTalk.nativeBpKakaoCallback( BpKakao_Event_TokenInvaild, null );
                }
                else
                {
                    Log.i( "devA", "kakao: accessToken received" );
                    Log.i( "devA", "kakao: refreshToken received" );
                    // Both tokens go to native code, presumably so they can be saved and passed
                    // back into Initialize on a later start.
                    JNI_KakaoTalk.nativeBpKakaoCallback2( accessToken, refreshToken );
                }
            }

        };
        
        // The listener is installed before setTokens, so it is already in place when the SDK
        // processes the restored tokens.
        kakao.setTokenListener(tokenListener);
        
        String s_access_token = null;
        String s_refresh_token = null;
        
        // The literal strings "access_token" and "refresh_token" mean no saved token, and they
        // become null. Any other value, including an empty string, is passed to the SDK unchanged.
        if ( AccessToken.equals("access_token") == false )
            s_access_token = AccessToken;
        
        if ( RefreshToken.equals("refresh_token") == false )
            s_refresh_token = RefreshToken;
        
        kakao.setTokens(s_access_token, s_refresh_token);
    }
    
    public boolean Account_IsValid()
    {
        // Without a Kakao object the account counts as invalid; otherwise the result is whatever
        // the SDK reports about its stored tokens.
        return ( kakao == null ? false : kakao.hasTokens() );
    }
    
    /**
     * Each m_Kakao...Flag follows the same rule: true means idle, and false means a request is
     * waiting for its handler to report to native code.
     */
    boolean m_KakaoLoginFlag = true;
    public void Account_LogIn()
    {
        // The flag must be cleared before the SDK call, because the handler only forwards a result
        // while the flag is false.
        m_KakaoLoginFlag = false;
        kakao.login(MainActivity.GetInstance(), mLoginResponseHandler );
        Log.i( "devB", "devB kakao: Account_LogIn() " );
    }

    boolean m_KakaoLogoutFlag = true;
    public void Account_LogOut()
    {
        // Same flag pattern as login: the logout handler forwards a result only while this flag is
        // false.
        m_KakaoLogoutFlag = false;
        kakao.logout( mLogoutResponseHandler );
    }
    boolean m_KakaoUnregisterFlag = true;
    public void Account_Unregister()
    {
        // The unregister handler forwards its result, and resets this flag, only while the flag is
        // false.
        m_KakaoUnregisterFlag = false;
        kakao.unregister( mUnregisterResponseHandler );
    }
    public void Account_OldGuestID()
    {
        
    }
    /**
     * Clearing both tokens in the SDK does not touch any copies the native side has stored.
     */
    public void Account_ClearToken()
    {
        kakao.setTokens(null, null);
    }

    boolean m_KakaoGetUserInfoFlag = true;
    public void Account_GetUserInfo()
    {
        // The result arrives in mLocalUserResponseHandler, which adds Bp_user_id before forwarding
        // the JSON.
        m_KakaoGetUserInfoFlag = false;
        kakao.localUser( mLocalUserResponseHandler );
    }
    boolean m_KakaoGetFriendInfoFlag = true;
    public void Friend_GetInfo()
    {
        // The result arrives in mFriendsResponseHandler, which merges both friend lists into one
        // array for native code.
        m_KakaoGetFriendInfoFlag = false;
        kakao.friends( mFriendsResponseHandler );
    }
    
    /**
     * Sends a message to chatTokenID with two metadata entries, one for Android and one for iOS
     * phones, which share the same executeurl. It uses no pending flag, so every response is
     * forwarded to native code.
     */
    public void Message_Send( String chatTokenID, String messageString , String parameter)
    {
        mMetaInfo = new ArrayList<Map<String, String>>();
        Map<String, String> metaInfoAndroid = new HashMap<String, String>();
        metaInfoAndroid.put("os", "android");
        metaInfoAndroid.put("devicetype", "phone");
        metaInfoAndroid.put("executeurl", parameter);
        mMetaInfo.add( metaInfoAndroid );

        Map<String, String> metaInfoIos = new HashMap<String, String>();
        metaInfoIos.put("os", "ios");
        metaInfoIos.put("devicetype", "phone");
        metaInfoIos.put("executeurl", parameter);
        mMetaInfo.add(metaInfoIos);

    	kakao.sendMessage(MainActivity.GetInstance().getApplicationContext(), mSendMessageResponseHandler, chatTokenID, false, messageString, mMetaInfo);
    }
    public void UserInfo_Set()
    {
        
    }
    public void FrendInfo_Set()
    {
        
    }
    /**
     * Refreshes the Java-side friends list only. Nothing is reported to native code, whether the
     * call succeeds or fails.
     */
    public void friendList_Refresh()
    {
    	kakao.friends(mFriendsRefreshResponseHandler);
    }
    
    /**
     * Also serves onResume and onActivityResult. Their results reach native code only if
     * Account_LogIn has left m_KakaoLoginFlag false; otherwise they are dropped.
     */
    private KakaoResponseHandler mLoginResponseHandler = new KakaoResponseHandler(MainActivity.GetInstance().getApplicationContext()) {
        @Override
        public void onComplete(int httpStatus, int kakaoStatue, JSONObject result) {
 
            // Queuing on the GL surface thread makes the native callback run on the renderer
            // thread rather than the SDK's callback thread.
            ViewGLSurface.GetInstance().queueEvent(new Runnable() {
  			  @Override
  			  public void run() {
  				 
  				 if ( m_KakaoLoginFlag == false )
  				 {
                     JNI_KakaoTalk.nativeBpKakaoCallback( BpKakao_Event_Account_LogIn_Success, null );
                     m_KakaoLoginFlag = true;
  				 }
  			   }
  		 });
        }

        @Override
        public void onError(int httpStatue, int kakaoStatus, JSONObject result) {
            // optString returns an empty string when "message" is missing. The status and message
            // are copied into finals so the Runnable can capture them.
            final String sErrorMessage = result.optString("message");
            final int nKakaoStatus = kakaoStatus;
            ViewGLSurface.GetInstance().queueEvent(new Runnable() {
    			  @Override
    			  public void run() {
    			     if ( m_KakaoLoginFlag == false )
                     {
    			         JNI_KakaoTalk.nativeBpKakaoErrorCallback( BpKakao_Event_Account_LogIn_Fail, nKakaoStatus, sErrorMessage );
                         m_KakaoLoginFlag = true;
                     }
    			   }
    		 });
            
        }

    };

  /**
   * Forwards the logout outcome only when Account_LogOut left m_KakaoLogoutFlag false, so
   * duplicate responses are ignored.
   */
  private KakaoResponseHandler mLogoutResponseHandler = new KakaoResponseHandler(MainActivity.GetInstance().getApplicationContext()) {
      @Override
      public void onComplete(int httpStatus, int kakaoStatue, JSONObject result) {
          
          ViewGLSurface.GetInstance().queueEvent(new Runnable() {
    			  @Override
    			  public void run() {
                    
                    if ( m_KakaoLogoutFlag == false )
                    {
                        JNI_KakaoTalk.nativeBpKakaoCallback( BpKakao_Event_Account_LogIn_LogOut_Success, null );
                        m_KakaoLogoutFlag = true;
                    }
                    
    			   }
    		 });
      }

      @Override
      public void onError(int httpStatus, int kakaoStatus, JSONObject result) {
          
          final String sErrorMessage = result.optString("message");
          final int nKakaoStatus = kakaoStatus;
          ViewGLSurface.GetInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
               if ( m_KakaoLogoutFlag == false )
               {
                   JNI_KakaoTalk.nativeBpKakaoErrorCallback( BpKakao_Event_Account_LogIn_LogOut_Fail, nKakaoStatus, sErrorMessage );
                   m_KakaoLogoutFlag = true;
               }
             }
       });
          
          
      }
  };

/**
 * Unregister handler. Unlike login and logout, its success callback sends a fixed string as the
 * payload.
 */
private KakaoResponseHandler mUnregisterResponseHandler = new KakaoResponseHandler(MainActivity.GetInstance().getApplicationContext()) {
    @Override
    public void onComplete(int httpStatus, int kakaoStatue, JSONObject result) {
        
        ViewGLSurface.GetInstance().queueEvent(new Runnable() {
  			  @Override
  			  public void run() {
                if ( m_KakaoUnregisterFlag == false )
                {
                    JNI_KakaoTalk.nativeBpKakaoCallback( BpKakao_Event_Account_Unregister_Success, "BpKakao_Event_Account_Unregister_Success" );
                    m_KakaoUnregisterFlag = true;
                }
                
  			   }
  		 });
        
        
    }

    @Override
    public void onError(int httpStatus, int kakaoStatus, JSONObject result) {
        
        final String sErrorMessage = result.optString("message");
        final int nKakaoStatus = kakaoStatus;
        ViewGLSurface.GetInstance().queueEvent(new Runnable() {
  			  @Override
  			  public void run() {
  			     if ( m_KakaoUnregisterFlag == false )
                    {
  			         JNI_KakaoTalk.nativeBpKakaoErrorCallback( BpKakao_Event_Account_Unregister_Fail, nKakaoStatus, sErrorMessage );
                        m_KakaoUnregisterFlag = true;
                    }
  			     
  			       
  			   }
  		 });
        
    }
};

private KakaoResponseHandler mLocalUserResponseHandler = new KakaoResponseHandler(MainActivity.GetInstance().getApplicationContext()) {
  @Override
  public void onComplete(int httpStatus, int kakaoStatue, JSONObject result) {
    // The SDK's user_id is copied to the Bp_user_id key expected by the native side, and the
    // original key stays in place.
    String user_id = result.optString("user_id"); // user_id가 필요한 경우 사용.
    // bp 양식에 맞추어 key값을 변환.
    try {
      result.put( "Bp_user_id", user_id );

    } catch ( JSONException e ) {
      e.printStackTrace();
    }
    // The whole SDK result, with Bp_user_id added, is sent to native code as a JSON string.
    final JSONObject finalJson = result;
    
    ViewGLSurface.GetInstance().queueEvent(new Runnable() {
		  @Override
		  public void run() {
            if ( m_KakaoGetUserInfoFlag == false )
            {
                JNI_KakaoTalk.nativeBpKakaoCallback( BpKakao_Event_Account_GetUserInfo_Success, finalJson.toString() );
                m_KakaoGetUserInfoFlag = true;
            }
		   }
	 });
  }

  @Override
  public void onError(int httpStatus, int kakaoStatus, JSONObject result) {
      
      final String sErrorMessage = result.optString("message");
      final int nKakaoStatus = kakaoStatus;
      ViewGLSurface.GetInstance().queueEvent(new Runnable() {
		  @Override
		  public void run() {
		     if ( m_KakaoGetUserInfoFlag == false )
             {
                 JNI_KakaoTalk.nativeBpKakaoErrorCallback( BpKakao_Event_Account_GetUserInfo_Fail, nKakaoStatus, sErrorMessage );
                 m_KakaoGetUserInfoFlag = true;
             }
		     
		       
		   }
	 });
      
  }
};

  /**
   * Merges app_friends_info and friends_info into one array, with app friends first, and skips
   * entries that are not objects. With 2 app friends and 3 others, native code receives
   * {"Bp_Friend_Info":[five objects]} and appFriendsCount becomes 2.
   */
  private KakaoResponseHandler mFriendsResponseHandler = new KakaoResponseHandler(MainActivity.GetInstance().getApplicationContext()) {
      @Override
      public void onComplete(int httpStatus, int kakaoStatue, JSONObject result) {
    	  
    	  JSONArray appFriendArray = result.optJSONArray("app_friends_info");
    	  JSONArray friendArray = result.optJSONArray("friends_info");
    	  // Only the app-friend count is kept, so the first appFriendsCount entries of the merged
    	  // array are app friends.
    	  appFriendsCount = appFriendArray.length();
    	  
    	  JSONArray jArray = new JSONArray();
          for (int i=0, n= appFriendArray.length(); i < n; i ++) {
              JSONObject friend = appFriendArray.optJSONObject(i);
              if (friend != null) {
            	  String user_id = friend.optString("user_id");

            	  try {
            		  friend.put("Bp_user_id", user_id);
            	  } catch (JSONException e) {
            		  e.printStackTrace();
            	  }
            	  try {
            		  // App friends are always marked as using a supported device.
            		  friend.put("Bp_supported_device", true);
            	  } catch (JSONException e) {
            		  e.printStackTrace();
            	  }
            	  
            	  
                    jArray.put(friend);
              }
          }
          for (int i=0, n= friendArray.length(); i < n; i ++) {
              JSONObject friend = friendArray.optJSONObject(i);
              if (friend != null) {
            	  String user_id = friend.optString("user_id");
            	  // For the other friends, optBoolean gives false when supported_device is
            	  // missing.
            	  boolean supported_device = friend.optBoolean("supported_device");
            	  try {
            		  friend.put("Bp_user_id", user_id);
            	  } catch (JSONException e) {
            		  e.printStackTrace();
            	  }
            	  try {
            		  friend.put("Bp_supported_device", supported_device);
            	  } catch (JSONException e) {
            		  e.printStackTrace();
            	  }
            	  
                    jArray.put(friend);
              }
          }
          //하나의 json array로 변환한 데이터를 결과값에 put 시켜줌.
          final JSONObject resultJSON = new JSONObject();
          try {
        	  // If this put fails, native code receives an empty object rather than an error
        	  // event.
        	  resultJSON.put("Bp_Friend_Info", jArray);
          } catch (JSONException e) {
              e.printStackTrace();
          }
          
          ViewGLSurface.GetInstance().queueEvent(new Runnable() {
    			  @Override
    			  public void run() {
                    if ( m_KakaoGetFriendInfoFlag == false )
                    {
                        JNI_KakaoTalk.nativeBpKakaoCallback( BpKakao_Event_Friend_GetFriend_Success, resultJSON.toString() );
                        m_KakaoGetFriendInfoFlag = true;
                    }
                    
    			   }
    		 });
          
          
      }

      @Override
      public void onError(int httpStatus, int kakaoStatus, JSONObject result) {
          
          final String sErrorMessage = result.optString("message");
          final int nKakaoStatus = kakaoStatus;
          ViewGLSurface.GetInstance().queueEvent(new Runnable() {
              @Override
              public void run() {
                 if ( m_KakaoGetFriendInfoFlag == false )
                 {
                     JNI_KakaoTalk.nativeBpKakaoErrorCallback( BpKakao_Event_Friend_GetFriend_Fail, nKakaoStatus, sErrorMessage );
                     m_KakaoGetFriendInfoFlag = true;
                 }
               }
         });
          
      }
  };
  /**
   * Handles friendList_Refresh by rebuilding the friends list in place, with app friends first. It
   * also updates appFriendsCount.
   */
  private KakaoResponseHandler mFriendsRefreshResponseHandler = new KakaoResponseHandler(MainActivity.GetInstance().getApplicationContext()) {
      @Override
      public void onComplete(int httpStatus, int kakaoStatue, JSONObject result) {
    	  
    	  JSONArray appFriendArray = result.optJSONArray("app_friends_info");
    	  JSONArray friendArray = result.optJSONArray("friends_info");
    	  appFriendsCount = appFriendArray.length();
    	  // A refresh replaces the list of the last one.
    	  friends.clear();
    	  
          for (int i=0, n= appFriendArray.length(); i < n; i ++) {
              JSONObject friend = appFriendArray.optJSONObject(i);
              if (friend != null) {
                  friends.add(friend);
            	  
              }
          }
          // The other friends follow the app friends.
          for (int i=0, n= friendArray.length(); i < n; i ++) {
              JSONObject friend = friendArray.optJSONObject(i);
              if (friend != null) {
                  friends.add(friend);
              }
          }
      }

      // Refresh failures are ignored, so the previous friends list stays as it was.
      @Override
      public void onError(int httpStatus, int kakaoStatus, JSONObject result) {
      }
  };
    
    
    /**
     * Has no flag check, so each completion or error from any Message_Send call produces its own
     * native callback.
     */
    private KakaoResponseHandler mSendMessageResponseHandler = new KakaoResponseHandler(MainActivity.GetInstance().getApplicationContext()) {
        @Override
        public void onComplete(int httpStatus, int kakaoStatue, JSONObject result) {
            ViewGLSurface.GetInstance().queueEvent(new Runnable() {
  				  @Override
  				  public void run() {
  				        JNI_KakaoTalk.nativeBpKakaoCallback( BpKakao_Event_Message_Send_Success, "BpKakao_Event_Message_Send_Success" );
  				   }
  			 });
        }

        @Override
        public void onError(int httpStatus, int kakaoStatus, JSONObject result) {
            
            final String sErrorMessage = result.optString("message");
            final int nKakaoStatus = kakaoStatus;
            ViewGLSurface.GetInstance().queueEvent(new Runnable() {
  			  @Override
  			  public void run() {
  			         JNI_KakaoTalk.nativeBpKakaoErrorCallback( BpKakao_Event_Message_Send_Fail, nKakaoStatus, sErrorMessage );
  			     
  				       
  			   }
  		 });
        }
    };
    /**
     * Asks the SDK to authorize again on resume. Results reach native code only while a login is
     * pending.
     */
    public void onResume()
    {
        kakao.authorize(mLoginResponseHandler);
    }
    /**
     * Passes the activity result on to the SDK so it can finish a login that went through another
     * activity, with the outcome going to mLoginResponseHandler.
     */
    public void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        kakao.onActivityResult(requestCode, resultCode, data,MainActivity.GetInstance(), mLoginResponseHandler );
    }
    
    
    /**
     * Set to false only once both switches have produced a string, so an aborted report leaves it
     * true and produces no callback.
     */
    boolean m_KakaoSendPaymentInfoFlag = true;
    /**
     * Reports a purchase to Kakao. For example, Google (1), 1.99 and USD (1) become "google",
     * 1.99f and "USD". An unknown platform or currency returns before any SDK call and never
     * produces a callback.
     */
    public void SendPaymentInfo( int nPaymentPlatform, double dPrice, int nPaymentCurrency )
    {        
        // Apple and Danal payments are not reported
        if ( nPaymentPlatform == e_BpKakaoPaymentPlatForm_Apple || nPaymentPlatform == e_BpKakaoPaymentPlatForm_Danal )
            return;
        
        String platformParameter = null;
        switch (nPaymentPlatform)
        {
          case e_BpKakaoPaymentPlatForm_Apple:  platformParameter = "apple"; break;
          case e_BpKakaoPaymentPlatForm_Google: platformParameter = "google";break;
          case e_BpKakaoPaymentPlatForm_Danal:  platformParameter = "danal"; break;
          case e_BpKakaoPaymentPlatForm_Tstore: platformParameter = "tstore";break;
          case e_BpKakaoPaymentPlatForm_Olleh:  platformParameter = "olleh"; break;
          case e_BpKakaoPaymentPlatForm_Uplus:  platformParameter = "uplus"; break;
          default:
            return;
        }
    
        String currencyParameter = null;
        switch (nPaymentCurrency)
        {
          case e_BpKakaoPaymentCurrency_KRW:  currencyParameter = "KRW";  break;
          case e_BpKakaoPaymentCurrency_USD:  currencyParameter = "USD";  break;
          case e_BpKakaoPaymentCurrency_JPY:  currencyParameter = "JPY";  break;
          default:
            return;
        }

      m_KakaoSendPaymentInfoFlag = false;
      // The price is narrowed from double to float, which is the type the SDK call takes.
      kakao.sendPaymentInfo(mSendPaymentInfoResponseHandler, platformParameter, (float) dPrice, currencyParameter);

    }
    /**
     * Forwards the payment report result only while m_KakaoSendPaymentInfoFlag is false, then
     * resets the flag.
     */
    private KakaoResponseHandler mSendPaymentInfoResponseHandler = new KakaoResponseHandler(MainActivity.GetInstance().getApplicationContext()) {
        @Override
        public void onComplete(int httpStatus, int kakaoStatus, JSONObject result) {
            ViewGLSurface.GetInstance().queueEvent(new Runnable() {
  			  @Override
  			  public void run() {
  			         
                        if ( m_KakaoSendPaymentInfoFlag == false )
                        {
                           JNI_KakaoTalk.nativeBpKakaoCallback( BpKakao_Event_SendPaymentInfo_Success, "BpKakao_Event_SendPaymentInfo_Success" );
                            m_KakaoSendPaymentInfoFlag = true;
                        }
                        
	  			   }
	 });
            
        }

        @Override
        public void onError(int httpStatus, int kakaoStatus, JSONObject result) {
            final String sErrorMessage = result.optString("message");
            final int nKakaoStatus = kakaoStatus;
            
             ViewGLSurface.GetInstance().queueEvent(new Runnable() {
  				  @Override
  				  public void run() {
  					 if ( m_KakaoSendPaymentInfoFlag == false )
                        {
  				         JNI_KakaoTalk.nativeBpKakaoErrorCallback( BpKakao_Event_SendPaymentInfo_Fail, nKakaoStatus, sErrorMessage );
                            m_KakaoSendPaymentInfoFlag = true;
                        }
  				     
  				       
  				   }
  			 });
            
            
        	
        }
    };
    
}
