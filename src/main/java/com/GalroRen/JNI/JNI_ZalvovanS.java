/*
 * Turns calls into asynchronous requests: each poster packs its arguments into an
 * android.os.Message whose what code names the request, puts ints in arg1/arg2 and strings or a
 * String array in obj, and queues it on one of two Handlers kept in static fields. The handlers
 * then do the work on their own looper thread, so posters return before anything happens. Both
 * handlers must be installed through the setters before their posters run. Replies flow the other
 * way through the native methods, and two Facebook queries skip the queue and read BpFacebook
 * directly.
 */
package com.GalroRen.JNI;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;

import com.DalreTo.MainActivity.MainActivity;
import com.GalroRen.Facebook.BpFacebook;

/**
 * Bridge with static methods that pack their arguments into a Message and post it to the Facebook
 * or ZalvovanS Handler, plus native callbacks declared for the other direction.
 */
public class JNI_ZalvovanS 
{
	///////////////////////////////////////////////////////////////////////////////
	// 넷마블 코드 시작 전 구조적으로 코드를 모아둔 부분입니다. 
	///////////////////////////////////////////////////////////////////////////////
	private static JNI_ZalvovanS m_Instance			= null;			// 인스턴스
	public static boolean        Starting_Flag       = false;
	public static String		 m_PurchaseID	     = null;			// 구매 ID

    /**
     * Target of every BpFaceBook_/BpFacebook_ poster; the receiving Handler must switch on the
     * same what codes (1, 2, 3, 5, 6, 8, 9, 10, 12 to 18), so renumbering one side breaks the
     * other.
     */
    private   static Handler m_BpFacebook_Handler		    = null;
    /**
     * Target of all BpZalvovanS_ and BpNetmarbles_ posters, which use what codes 0, 2, 4 and 5 to
     * 13.
     */
    private   static Handler m_BpZalvovanS_Handler			= null;
    static Context  m_cContext  							= null;
    static 	Resources m_cRes 								= null;
    
	public JNI_ZalvovanS()
	{
	}
	
	/**
	 * Creates the instance lazily on the first call and returns that same object on later calls.
	 */
	public static JNI_ZalvovanS GetInstance()							// 인스턴스 가져오기
	{
		if( m_Instance == null) m_Instance = new JNI_ZalvovanS();
		return m_Instance;
	}	

    /**
     * Until this runs, every Facebook poster throws NullPointerException on m_BpFacebook_Handler;
     * replacing the handler later redirects only messages sent afterwards.
     */
    public static void BpFacebook_Handler_Set(Handler handler)
    {
    	  m_BpFacebook_Handler = handler;
    }

    /**
     * Must run before any BpZalvovanS_ poster, because until then m_BpZalvovanS_Handler is null
     * and each of them throws NullPointerException.
     */
    public static void BpZalvovanS_Handler_Set(Handler handler)
    {
    	  m_BpZalvovanS_Handler = handler;
    }

    
    /**
     * Declared native, so their bodies come from a loaded native library; calling one before that
     * library is loaded throws UnsatisfiedLinkError.
     */
    public static native void nativeFacebookFriend_Get(final String friendID, final int index); 
    public static native void nativeBpFacebookUserInfoGet(String name, String userID, String token);
    public static native void nativeBpFacebookSystemCallback(int callbackType, boolean result);
    public static native void nativeBpZalvovanSCallback(int callbackType, String callbackData);
    public static native void nativeZalvovanSPurchaseResultSet(String purchaseStr);
    
    private static void BpFaceBook_LogIn()
    {
		String value = new String("");
		// Code 1 carries an empty String as obj, as startInit (code 5) does below.
		Message msg = m_BpFacebook_Handler.obtainMessage(1, value);
		m_BpFacebook_Handler.sendMessage(msg);
    }

    private static void BpFaceBook_LogOut()
    {
		Message msg = m_BpFacebook_Handler.obtainMessage(3);
		m_BpFacebook_Handler.sendMessage(msg);
    }

    private static void BpFaceBook_PostWall()
    {
		Message msg = m_BpFacebook_Handler.obtainMessage(2);
		m_BpFacebook_Handler.sendMessage(msg);
    }
    
    private static void BpFaceBook_PostWallToFriend(String friendID)
    {
		System.out.println("DBG Natives.java friendID : " + friendID);
		// Code 16 passes the friend ID alone as obj; a null friendID is queued as a null obj.
		Message msg = m_BpFacebook_Handler.obtainMessage(16, friendID);
		m_BpFacebook_Handler.sendMessage(msg);
    }
    
    private static void BpFaceBook_PostWallWithMessage(String linkName, String Caption, String Description, String ImageLink, String LinkURL)
    {
		// The receiver reads this array by position, so index order (0 linkName to 4 LinkURL) is
		// part of the contract with code 17.
		String[] value = new String[] { linkName, Caption, Description, ImageLink, LinkURL };
		Message msg = m_BpFacebook_Handler.obtainMessage(17, value);
		m_BpFacebook_Handler.sendMessage(msg);	
    }
    
    private static void BpFacebook_PostWallToFriendWithMessage(String linkName, String Caption, String Description, String ImageLink, String LinkURL, String friendID)
    {
		// Same layout as code 17 with friendID appended at index 5, giving code 18 a six-element
		// array.
		String[] value = new String[] { linkName, Caption, Description, ImageLink, LinkURL, friendID };
		Message msg = m_BpFacebook_Handler.obtainMessage(18, value);
		m_BpFacebook_Handler.sendMessage(msg);	
    }

    private static void BpFaceBook_PostTailSet(String picture, String name, String link, String caption, String description)
    {
		// Code 6 uses a different order from code 17: picture first, then name, link, caption,
		// description.
		String[] value = new String[] { picture, name, link, caption, description };
		Message msg = m_BpFacebook_Handler.obtainMessage(6, value);
		m_BpFacebook_Handler.sendMessage(msg);
    }

    private static boolean BpFaceBook_isLogin()
    {		
		// Runs synchronously on the caller's thread, so it can report the state from before a
		// queued LogIn or LogOut message has been handled.
		return BpFacebook.getInstance().isLogin();
    }
    
    private static void BpFaceBook_startInit()
    {
		String value = new String("");
		Message msg = m_BpFacebook_Handler.obtainMessage(5, value);
		m_BpFacebook_Handler.sendMessage(msg);
    }
    
    private static void BpFaceBook_Request_Message_Set(String title, String messege)
    {
		// The order is reversed from the parameters: index 0 holds the message and index 1 the
		// title.
		String[] value = new String[] {messege, title};
		Message msg = m_BpFacebook_Handler.obtainMessage(8, value);
		m_BpFacebook_Handler.sendMessage(msg);
    }
    
    private static void BpFaceBook_Request_Friend(String FriendID)
    {
		Message msg = m_BpFacebook_Handler.obtainMessage(9, FriendID);
		m_BpFacebook_Handler.sendMessage(msg);
    }
    
    private static void BpFaceBook_Request_Friends(String FriendID)
    {
		Message msg = m_BpFacebook_Handler.obtainMessage(10, FriendID);
		m_BpFacebook_Handler.sendMessage(msg);
    }
    
    private static int BpFaceBook_LastRequestFriendNumber_Get()
    {
    	// Like isLogin, this reads BpFacebook directly and returns at once, not through the
    	// handler.
    	return BpFacebook.getInstance().LastRequestFriendNumber_Get();
    }
    
    private static void BpFaceBook_Request_SelectedUser(String UserID)
    {
		Message msg = m_BpFacebook_Handler.obtainMessage(12, UserID);
		m_BpFacebook_Handler.sendMessage(msg);
    }

    private static void BpFaceBook_FriendList_Update()
    {
		Message msg = m_BpFacebook_Handler.obtainMessage(13);
		m_BpFacebook_Handler.sendMessage(msg);
    }    
    
    private static void BpFaceBook_UserInfo_Update()
    {
		Message msg = m_BpFacebook_Handler.obtainMessage(15);
		m_BpFacebook_Handler.sendMessage(msg);
    }

    private static void BpFaceBook_AppUser_Update()
    {
		Message msg = m_BpFacebook_Handler.obtainMessage(14);
		m_BpFacebook_Handler.sendMessage(msg);
    }

    private static void BpZalvovanS_Init()
    {
    	Message msg = m_BpZalvovanS_Handler.obtainMessage(0);
		m_BpZalvovanS_Handler.sendMessage(msg);
    }
    
    private static void BpZalvovanS_LogIn(int eLoginType)
    {
		// The login type travels in arg1; arg2 is fixed at 0 and carries nothing.
		Message msg = m_BpZalvovanS_Handler.obtainMessage(2, eLoginType, 0);
		m_BpZalvovanS_Handler.sendMessage(msg);
    }
    
    private static void BpZalvovanS_LogOut()
    {
		Message msg = m_BpZalvovanS_Handler.obtainMessage(4);
		m_BpZalvovanS_Handler.sendMessage(msg);
    }

    private static void BpZalvovanS_Get_User_Info()
    {
		Message msg = m_BpZalvovanS_Handler.obtainMessage(9);
		m_BpZalvovanS_Handler.sendMessage(msg);
    }
    
    private static void BpZalvovanS_Get_Friend_Info()
    {
		Message msg = m_BpZalvovanS_Handler.obtainMessage(10);
		m_BpZalvovanS_Handler.sendMessage(msg);
    }
    
    public static void BpZalvovanS_LoadBanner(int BpZalvovanBannerLocationType, int BpZalvovanBannerSkinType)
    {
		// Location goes in arg1 and skin in arg2, so code 11 needs no obj.
		Message msg = m_BpZalvovanS_Handler.obtainMessage(11, BpZalvovanBannerLocationType, BpZalvovanBannerSkinType);
		m_BpZalvovanS_Handler.sendMessage(msg);
    }

    public static void BpZalvovanS_RemoveBanner()
    {
		Message msg = m_BpZalvovanS_Handler.obtainMessage(12);
		m_BpZalvovanS_Handler.sendMessage(msg);
    }
    
    private static void BpZalvovanS_SendTalk(String strCN, String strMsg)
    {
    	String[] value = new String[] { strCN, strMsg};
		Message msg = m_BpZalvovanS_Handler.obtainMessage(13, value);
		m_BpZalvovanS_Handler.sendMessage(msg);
    }
    
    
    public static void BpZalvovanS_IAP_Init_UserTypeIdx(int userIdx, int userNum, int marketType, String strRegistUrl, String strVerifyUrl, String strConsumeItemUrl, String strEncryptionKey)
	{
		MainActivity.JAVALOG("Netmarbles_IAP_Init_UserTypeIdx");

		// marketType is converted to text so the array holds only Strings, for example 3 becomes
		// "3" at index 0; userIdx and userNum ride in arg1 and arg2.
		String[] value = new String[] { String.valueOf(marketType), strRegistUrl, strVerifyUrl, strConsumeItemUrl, strEncryptionKey };

		Message msg = m_BpZalvovanS_Handler.obtainMessage(5, userIdx, userNum, value);
		m_BpZalvovanS_Handler.sendMessage(msg);
	}

    private static void BpNetmarbles_IAP_Purcahse_UserTypeIdx(String strProductID, int receiverIdx, int receiverNum)
	{
		MainActivity.JAVALOG("Netmarbles_IAP_Purcahse_UserTypeIdx");

		// The product ID goes in obj and the receiver index and number in arg1 and arg2, paired
		// with the index-style setup sent as code 5.
		Message msg = m_BpZalvovanS_Handler.obtainMessage(6, receiverIdx, receiverNum, strProductID);
		m_BpZalvovanS_Handler.sendMessage(msg);
	}
    
    public static void BpZalvovanS_IAP_Init_UserTypeSeq(int userSeq, int marketType, String strUserID, String strRegistUrl, String strVerifyUrl, String strConsumeItemUrl, String strEncryptionKey)
	{
		MainActivity.JAVALOG("ZalvovanS_IAP_Init_UserTypeSeq");

		String[] value = new String[] { strUserID, strRegistUrl, strVerifyUrl, strConsumeItemUrl, strEncryptionKey };

		// Unlike code 5, marketType stays an int in arg2 here and the user ID string takes index 0
		// of the array.
		Message msg = m_BpZalvovanS_Handler.obtainMessage(7, userSeq, marketType, value);
		m_BpZalvovanS_Handler.sendMessage(msg);
	}
    
    private static void BpNetmarbles_IAP_Purcahse_UserTypeSeq(String strProductID, String strReceiverID)
	{
    	MainActivity.JAVALOG("Netmarbles_IAP_Purcahse_UserTypeSeq");
		
    	// Code 8 packs both IDs into obj as a two-element array, product first, matching the
    	// ID-based setup sent as code 7.
    	String[] value = new String[] { strProductID, strReceiverID };
		Message msg = m_BpZalvovanS_Handler.obtainMessage(8, value);
		m_BpZalvovanS_Handler.sendMessage(msg);
	}
    
    
}
