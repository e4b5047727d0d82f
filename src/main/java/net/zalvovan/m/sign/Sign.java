package net.zalvovan.m.sign;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.List;
import java.util.Map;

import net.zalvovan.m.gmc2.SettingConfig;
import net.zalvovan.m.sign.listener.InitializeListener;
import net.zalvovan.m.sign.listener.ModifyIdListener;
import net.zalvovan.m.sign.listener.ModifyPasswordListener;
import net.zalvovan.m.sign.listener.ModifyPhoneNumberListener;
import net.zalvovan.m.sign.listener.SignInListener;
import net.zalvovan.m.sign.listener.SignOutListener;
import net.zalvovan.m.sign.listener.SignUpListener;
import net.zalvovan.m.sign.model.ChannelData;
import net.zalvovan.m.sign.storage.SDCardCommonFileStorage;

import org.json.JSONObject;

/**
 * @ingroup MSign
 * @brief 사용자 인증에 필요한 기능을 제공하는 interface class.
 *
 */
public abstract class Sign {
	/** 
	 * Netmarbles 채널명 
	 */
	public static final String NETMARBLES = "netmarbles";
	/** 
	 * Facebook 채널명 
	 */
	public static final String FACEBOOK = "facebook";
	/** 
	 * Qihoo360 채널명 
	 */
	public static final String QIHOO360 = "qihoo360";
	
	/**
	 * The sign-api version that getVersion(Map) reports. SignImpl declares its own VERSION with
	 * the same text, and each can be changed without the other.
	 */
	public static final String VERSION = "1.3.1_r1";
	
	/** 
	 * 초기화
	 * @param activity Activity Android의 Activity instance를 지정한다.
	 * @param settingConfig SettingConfig
	 * @param gameCode String 게임코드
	 * @param isLogging boolean 로깅 사용 유무
	 * @param listener InitializeListener 초기화 결과값을 받을 listener
	 */
	public abstract void initialize(Activity activity, SettingConfig settingConfig, String gameCode, boolean isLogging, InitializeListener listener);
	
	/**
	 * 해당 Context instance를 가지고 있는 App의 사용자 인증 여부를 확인한다.
	 * @param context Context Android의 Context instance를 지정한다.
	 * @return boolean 사용자 인증 여부
	 */
	public abstract boolean isSigned(Context context);
	
	/**
	 * 기존 인증 된 사용자인 경우 자동으로 인증을 진행한다.
	 * @param activity Activity Android의 Activity instance를 지정한다.
	 * @param listener SignInListener 자동 인증 성공 여부에 대한 결과값을 받을 listener
	 */
	public abstract void autoSignIn(Activity activity, SignInListener listener);
	
	/**
	 * 로그인을 진행한다.
	 * 채널 서버와 통신하여 사용자 인증을 진행하고 서버에서 받은 응답을 listener 이벤트로 리턴한다.
	 * @param activity Activity Android의 Activity instance를 지정한다.
	 * @param listener SignInListener 사용자 인증 결과값을 받을 listener
	 */
	public abstract void signIn(Activity activity, SignInListener listener);

	/**
	 * signIn 처리를 종료한다.
	 * @param context Context Android의 Context instance를 지정한다.
	 * @param signOutListener SignOutListener 종료 결과값을 받을 listener
	 */
	public abstract void signOut(Context context, SignOutListener signOutListener);
	
	/**
	 * 회원가입을 진행한다.
	 * @param activity Activity Android의 Activity instance를 지정한다.
	 * @param listener SignUpListener 회원가입 결과값을 받을 listener
	 */
	public abstract void signUp(Activity activity, SignUpListener listener);
	
	/**
	 * ID수정을 진행한다.
	 * @param activity Activity Android의 Activity instance를 지정한다.
	 * @param listener ModifyIdListener ID수정 결과값을 받을 listener
	 */
	public abstract void modifyId(Activity activity, ModifyIdListener listener);
	
	/**
	 * 비밀번호수정을 진행한다.
	 * @param activity Activity Android의 Activity instance를 지정한다.
	 * @param listener ModifyPasswordListener 비밀번호수정 결과값을 받을 listener
	 */
	public abstract void modifyPassword(Activity activity, ModifyPasswordListener listener);
	
	/**
	 * 전화번호수정을 진행한다.
	 * @param activity Activity Android의 Activity instance를 지정한다.
	 * @param listener ModifyPhoneNumberListener 전화번호수정 결과값을 받을 listener
	 */
	public abstract void modifyPhoneNumber(Activity activity, ModifyPhoneNumberListener listener);
	
	/**
	 * 정책을 보여준다.
	 * @param activity Activity Android의 Activity instance를 지정한다.
	 */
	public abstract void showPolicy(Activity activity);
	
	/**
	 * 이용약관을 보여준다.
	 * @param activity Activity Android의 Activity instance를 지정한다.
	 */
	public abstract void showStipulation(Activity activity);
	
	/**
	 * Activity 결과 처리 callback 호출한다.
	 * @param activity
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
	
	/**
	 * Sign 관련 필요한 데이터 초기화 및 destroy
	 * Timer stop 도 포함한다.
	 * @param context
	 */
	public abstract void destroy(Context context);
	
	/**
	 * 사용자 인증 시 응답 되는 쿠키 Value 정보를 얻어온다.
	 * @return List<String> 쿠키 value값 리스트
	 */
	public abstract List<String> getCookies();
	
	/**
	 * 사용자 인증 시 응답 되는 cn 값 정보를 얻어온다.
	 * @return String cn값
	 */
	public abstract String getCn();
	
	/**
	 * 사용자 인증 시 응답 되는 mobileVerification 값 정보를 얻어온다.
	 * @return boolean mobileVerification 값
	 */
	public abstract boolean getMobileVerification();
	
	/**
	 * 사용자 인증 시 응답 되는 servers 값 정보를 얻어온다.
	 * @return JSONObject servers 값
	 */
	public abstract JSONObject getServerData();
	
	/**
	 * 채널인증 관련 데이터를 얻어온다.
	 * @return ChannelData 채널 값
	 */
	public abstract ChannelData getChannelData();

	/**
	 * 채널별 sign 버전정보를 리턴한다.
	 * @return String 버전
	 */
	public abstract String getVersion();
	
	/**
	 * sign-api 버젼정보를 리턴한다.
	 * @param result 버젼 정보를 추가할 Map instance
	 * @return sign-api 버전정보가 포함된 Map instance
	 */
	public static Map<String, String> getVersion(Map<String, String> result){
		// A null map is not replaced with a new one. The caller must supply the map to receive the
		// entry, and a null argument returns null.
		if(result != null){
			// Map.put overwrites any earlier value under the "sign-api" key.
			result.put("sign-api", VERSION);
		}
		// Returns the same instance that was passed in, so calls can fill one map in sequence.
		return result;
	}
	
	/**
	 * 저장된 채널명을 리턴한다.
	 * @param settingConfig SettingConfig
	 * @param gameCode 게임코드
	 * @return String 채널명
	 */
	public static String getChannelName(SettingConfig settingConfig, String gameCode){
		// A new storage object is built from settingConfig on every call. Nothing is cached here.
		SDCardCommonFileStorage storage = new SDCardCommonFileStorage(settingConfig);
		// SignImpl stores FACEBOOK under the game code after a successful sign-in and passes null
		// on sign-out. This reads back whatever was stored last.
		String channelName = storage.loadChannelCode(gameCode);
		
		return channelName;
	}
}
