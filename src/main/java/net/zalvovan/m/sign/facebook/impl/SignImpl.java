/*
 * Implements Sign for the Facebook channel: it opens a Facebook session, posts the session's
 * access token to the configured channel sign-in server, and keeps the returned tokens in memory.
 * initialize must run first, since it loads the SignConfiguration from cached or freshly fetched
 * GMC2 settings and creates the storage that sign-in and signOut write the channel name to. A
 * successful sign-in stores the public and secure tokens, builds cookies from them for the Android
 * CookieManager, and starts a Timer that calls refreshToken every three hours, or one minute after
 * a failed refresh. signOut and destroy clear the same token fields and cancel the timer; signOut
 * also clears the saved channel name and closes the Facebook session.
 */
package net.zalvovan.m.sign.facebook.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.facebook.Session;
import com.facebook.SessionState;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.zalvovan.m.common.Result;
import net.zalvovan.m.gmc2.DataManager;
import net.zalvovan.m.gmc2.GMC2Controller;
import net.zalvovan.m.gmc2.OnGetGMC2Listener;
import net.zalvovan.m.gmc2.SettingConfig;
import net.zalvovan.m.sign.Sign;
import net.zalvovan.m.sign.facebook.impl.network.NetworkEnvironment;
import net.zalvovan.m.sign.facebook.impl.network.SignCallback;
import net.zalvovan.m.sign.facebook.impl.network.SignThread;
import net.zalvovan.m.sign.facebook.impl.result.ResultImpl;
import net.zalvovan.m.sign.listener.InitializeListener;
import net.zalvovan.m.sign.listener.ModifyIdListener;
import net.zalvovan.m.sign.listener.ModifyPasswordListener;
import net.zalvovan.m.sign.listener.ModifyPhoneNumberListener;
import net.zalvovan.m.sign.listener.SignInListener;
import net.zalvovan.m.sign.listener.SignOutListener;
import net.zalvovan.m.sign.listener.SignUpListener;
import net.zalvovan.m.sign.model.ChannelData;
import net.zalvovan.m.sign.storage.SDCardCommonFileStorage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 채널계정 연동 기능을 제공하는 Facebook Plug-in
 *
 */
public class SignImpl extends Sign {

	private final static String TAG = "Sign.Facebook";
	/**
	 * Returned by getVersion; the static Sign.getVersion(Map) adds Sign.VERSION instead.
	 */
	final static String VERSION = "1.3.1_r1";

	static final String GAME_CODE = "game_code";
	/**
	 * Keys looked up in the GMC2 settings map by getConfiguration; all three must be present for a
	 * configuration to be built.
	 */
	static final String URL_CHANNEL_SIGN_IN = "channel_signin_url";
	static final String URL_REFRESH_TOKEN = "refresh_token_url";
	static final String DOMAIN = "domain";

	/**
	 * PublicToken and SecureToken serve both as keys in the sign-in response's cookies object and
	 * as the cookie names getCookies writes.
	 */
	static final String COOKIE_PUBLIC_TOKEN = "PublicToken";
	static final String COOKIE_SECURE_TOKEN = "SecureToken";
	static final String COOKIE_USER_TOKEN = "UserToken";
	static final String COOKIE_USER_NUMBER = "UserNumber";
	static final String COOKIE_EXTRA_INFORMATION = "ExtraInformation";

	/**
	 * Set from the Facebook access token just before channelSignIn, which reads the token from it;
	 * cleared by signOut and destroy.
	 */
	private ChannelData channelData;

	private JSONObject serverData;

	/**
	 * A non-null publicToken is what isSigned reports and what lets refreshToken send a request;
	 * secureToken is optional and is added to cookies and refresh parameters only when set.
	 */
	private String publicToken;
	private String secureToken;
	/**
	 * Cache filled lazily by getCookies; reset to null whenever the tokens change so that the next
	 * call rebuilds it.
	 */
	private List<String> cookies;
	private String cn;

	private String gameCode;

	private Activity activity;
	private boolean isLogging = false;

	/**
	 * Null until initialize finds all three settings; channelSignIn, getCookies and refreshToken
	 * read it.
	 */
	SignConfiguration signConfig;
	/**
	 * Kept so that the Facebook status callback and the server callback, which run later, report
	 * to the listener of the latest signIn call.
	 */
	private SignInListener signInListener;

	SDCardCommonFileStorage storage;
	/**
	 * At most one pending refresh timer; each reschedule cancels and replaces it.
	 */
	private Timer timer;
	SettingConfig settingConfig;

	/**
	 * 10800000 ms is 3 x 60 x 60 x 1000, three hours; MIN is 60000 ms, one minute.
	 */
	private final static long THREE_HOUR = 10800000;
	private final static long MIN = 60000;

	/**
	 * 채널계정 인증에 사용할 버전을 반환한다.
	 */
	@Override
	public String getVersion() {
		return VERSION;
	}
	
	/**
	 * 초기화
	 * @param activity
	 * @param settingConfig
	 * @param gameCode
	 * @param isLogging
	 * @param listener
	 */
	@Override
	public void initialize(final Activity activity, final SettingConfig settingConfig, String gameCode, boolean isLogging, final InitializeListener listener) {
		// Used when the cached GMC2 settings are missing or incomplete. A failed fetch's result
		// goes to the listener unchanged, while a successful fetch still reports 65538 if the
		// three settings are not all there.
		final OnGetGMC2Listener getGMC2Listener = new OnGetGMC2Listener() {
			
			@Override
			public void onGetGMC2(Result result, Map<String, String> gmc2) {
				if(result.isSuccess()){
					signConfig = getConfiguration(gmc2);
					
					if(signConfig != null){
						listener.onInitialized(result);
					}
					else {
						Result initializeResult = new ResultImpl(65538, "initialize failure");
						listener.onInitialized(initializeResult);
					}
				}
				else {
					listener.onInitialized(result);
				}
			}
		};
		
		// Assigned before the listener can be called, since the success branch below calls it
		// synchronously and later sign-in code reads these fields.
		storage = new SDCardCommonFileStorage(settingConfig);
		
		this.activity = activity;
		this.isLogging = isLogging;
		this.settingConfig = settingConfig;
		this.gameCode = gameCode;
		
		// Settings cached by an earlier fetch are tried first; a null or empty map, or one lacking
		// a setting, triggers a network fetch whose result arrives in getGMC2Listener.
		Map<String, String> gmc2 = DataManager.loadGMC2(settingConfig, activity);
		
		if(gmc2 == null || gmc2.size() == 0){
			GMC2Controller controller = new GMC2Controller();
			controller.getGMC2(activity, settingConfig, getGMC2Listener);
		}
		else {
			signConfig = getConfiguration(gmc2);
			
			if(signConfig == null){
				GMC2Controller controller = new GMC2Controller();
				controller.getGMC2(activity, settingConfig, getGMC2Listener);
			}
			else {
				// Code 0 marks success, as in the other results of this class.
				Result result = new ResultImpl(0, "initialize success");
				listener.onInitialized(result);
			}
		}
	}

	/**
	 * 사용자 인증 여부를 확인한다.
	 * public token 보유 여부로 판단한다.
	 * 
	 * @param context
	 *            Android의 Context instance를 지정한다.
	 * @return boolean 
	 * 			사용자인증여부
	 */
	@Override
	public boolean isSigned(Context context) {
		// Depends only on the in-memory public token, so it is false after signOut, after destroy
		// or in a new instance, even while the Facebook session is open; the context is not used.
		boolean result = false;
		
		if(publicToken != null){
			result = true;
		}
		
		return result;
	}
	
	/**
	 * 기존 인증된 사용자일 경우 자동으로 인증을 진행한다.
	 * signIn과 동일하게 동작한다.
	 * @param activity
	 *            Android의 Activity instance를 지정한다.
	 * @param listener
	 *            사용자 인증 결과값을 받을 listener
	 */
	@Override
	public void autoSignIn(Activity activity, final SignInListener listener) {
		// No stored credential of this class is checked; the Facebook session state decides
		// whether the user is asked to log in.
		signIn(activity, listener);
	}

	/**
	 * <p>
	 * Facebook 세션을 통해 channel의 서버와 통신하여 사용자 인증을 진행하고 서버에서 받은 응답을
	 * <code>listener</code> interface의 이벤트를 사용하여 리턴한다.
	 * </p>
	 * 
	 * @param activity
	 *            Android의 Activity instance를 지정한다.
	 * @param listener
	 *            사용자 인증 결과값을 받을 listener
	 */
	@Override
	public void signIn(Activity activity, final SignInListener listener){
		Session facebookSession;
		
		this.activity = activity;
		this.signInListener = listener;
		
		// Three cases: an open session with email permission signs in to the channel now, an open
		// session without it asks for that permission, and a closed or missing session is opened
		// with statusCallback handling the outcome.
		facebookSession = Session.getActiveSession();

		if(facebookSession != null){
			if(facebookSession.isOpened()){
				List<String> facebookPermissions = facebookSession.getPermissions();
				if (facebookPermissions != null && facebookPermissions.contains("email")){
					String accessTokenString = facebookSession.getAccessToken();
					
					// The access token is wrapped in ChannelData because channelSignIn reads it
					// from there and getChannelData exposes it to callers.
					channelData = new ChannelData(FACEBOOK, accessTokenString, null);
					
					// The channel code sent to the server is the string "1" both here and in
					// statusCallback.
					channelSignIn("1");
				}
				else{
					List<String> permissions = new ArrayList<String>();
					permissions.add("email");
					
					// No sign-in result is reported here; the outcome arrives through the
					// session's callbacks once onActivityResult forwards the permission screen's
					// result.
					facebookSession.requestNewPublishPermissions(new Session.NewPermissionsRequest(this.activity, permissions));
				}
			}
			else{
				Session.openActiveSession(activity, true, statusCallback);
			}
		}
		else{
			Session.openActiveSession(activity, true, statusCallback);
		}
	}
	
	/**
	 * Runs on session state changes; it repeats signIn's open-session checks and reports a result
	 * itself only for CLOSED_LOGIN_FAILED, ignoring other states that are not open.
	 */
	Session.StatusCallback statusCallback = new Session.StatusCallback() {
			
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			if(session.isOpened()){
				List<String> facebookPermissions = session.getPermissions();
				if (facebookPermissions != null && facebookPermissions.contains("email")){
					String accessTokenString = session.getAccessToken();
					
					channelData = new ChannelData(FACEBOOK, accessTokenString, null);
					channelSignIn("1");
				}
				else{
					List<String> permissions = new ArrayList<String>();
					permissions.add("email");
					
					session.requestNewPublishPermissions(new Session.NewPermissionsRequest(activity, permissions));
				}
			}
			else if(state == SessionState.CLOSED_LOGIN_FAILED){
				// Reported to signInListener, so signIn must have been called before the session
				// fires this.
				Result result = new ResultImpl(77825, "facebook login failure");
				signInListener.onSignIn(result);
			}
		}
	};
	
	
	
    /**
     * Posts the access token, channel code, game code, configured domain and default locale (for
     * example en_US) to the sign-in URL on a SignThread, then handles the answer in the
     * SignCallback.
     */
    private void channelSignIn(String channelCode){
		String accessToken = channelData.getAccessToken();
		
		String url = this.signConfig.getChannelSignInUrl();
		String domain = this.signConfig.getDomain();
		String locale = Locale.getDefault().toString();
		
		Map<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("accessToken", accessToken);
		parameterMap.put("channelCode", channelCode);
		parameterMap.put("gameCode", gameCode);
		parameterMap.put("domain", domain);
		parameterMap.put("locale", locale);
		
		if(isLogging){
			System.out.println("url : " + url);
		}
		
		NetworkEnvironment networkEnvironment = new NetworkEnvironment(url, "POST");
		SignThread loginThread = new SignThread(networkEnvironment, null, new SignCallback() {
			
			@Override
			public void onReceive(int httpStatus, String receiveValue) {
				Result loginResult;
				// Only statuses 200 and 201 are parsed; any other status is reported as 69633
				// without reading the body.
				if ((HttpURLConnection.HTTP_OK == httpStatus) || (HttpURLConnection.HTTP_CREATED == httpStatus)){
					JSONObject response;
					
					try {
						JSONObject loginResponse = new JSONObject(receiveValue);
						response = loginResponse.getJSONObject("response");
						
						int errorCode = response.getInt("errorCode");
						String errorMessage = response.getString("errorMessage");
						
						// -1001: 서버에 사용자 정보가 없음
						if(-1001 == errorCode){
							// A user unknown to the server gets 77825, the same code as a failed
							// Facebook login, and the Facebook session is closed so that the next
							// signIn opens a new one.
							int resultCode = 77825;
							String message = errorMessage;
							
							Result result = new ResultImpl(resultCode, message);
							signInListener.onSignIn(result);
							
							Session session = Session.getActiveSession();
							if(session != null && session.isOpened()){
								session.closeAndClearTokenInformation();
							}
						}
						else{
							if(errorCode == 0){
								
								// servers, cookies, PublicToken, clients and cn are required, and
								// a missing one throws JSONException, reported as 69634;
								// SecureToken is optional and its value is read from its "$"
								// field.
								serverData = response.getJSONObject("servers");
								
								JSONObject cookiesData = response.getJSONObject("cookies");
								publicToken = cookiesData.getString(COOKIE_PUBLIC_TOKEN);
								JSONObject secureTokenData = cookiesData.optJSONObject(COOKIE_SECURE_TOKEN);
								if(secureTokenData != null){
									secureToken = secureTokenData.optString("$");
								}
								// The cached cookies hold the tokens of an earlier sign-in.
								cookies = null;
								
								JSONObject clientsData = response.getJSONObject("clients");
								cn = clientsData.getString("cn");
								
								// The listener hears of success before the channel name is saved,
								// the cookies are pushed to the WebView store and the refresh
								// timer starts.
								Result result = new ResultImpl(0, "success");
								signInListener.onSignIn(result);
								
								storage.saveChannelCode(gameCode, FACEBOOK);
								
								// Each cookie is set against the sign-in URL so that WebView
								// requests to that host carry the tokens; getCookies rebuilds the
								// list here because cookies was just set to null.
								CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(activity);
								CookieManager cookieManager = CookieManager.getInstance();
								
								List<String> cookieList = getCookies();
								
								for(String cookie : cookieList){
									cookieManager.setCookie(signConfig.getChannelSignInUrl(), cookie);
								}
								cookieSyncManager.startSync();
								
								// A timer from an earlier sign-in is cancelled so that only one
								// refresh schedule runs.
								if(timer != null){
									timer.cancel();
									timer.purge();
									
									timer = null;
								}
								
								TimerTask timerTask = new TimerTask() {				// 매번 생성해서 새로운 timer를 만들지. 아니면 한번 생성해서 설정값만 바꾸고 계속 사용할 수 있는지
									
									@Override
									public void run() {
										refreshToken();
									}
								};
								
								timer = new Timer();
								// One-shot: each refresh schedules the next one from its own
								// callback.
								timer.schedule(timerTask, THREE_HOUR);
							}
							else {
								// Any other non-zero errorCode is passed through with the server's
								// own errorMessage.
								loginResult = new ResultImpl(65538, errorMessage);
								
								signInListener.onSignIn(loginResult);
							}
						}
					} catch (JSONException e) {
						
						e.printStackTrace();

						loginResult = new ResultImpl(69634, e.getMessage());
						
						signInListener.onSignIn(loginResult);
					}					
				}
				else {
					loginResult = new ResultImpl(69633, "channel sign-in http network error");

					signInListener.onSignIn(loginResult);
				}
			}
		});
		loginThread.start(parameterMap);
    }
    
	/**
	 * Facebook 채널에서는 지원하지 않는다.
	 */
	@Override
	public void signUp(Activity activity, SignUpListener listener) {
	}

	/**
	 * Facebook 채널에서는 지원하지 않는다.
	 */
	@Override
	public void modifyId(Activity activity, ModifyIdListener listener) {
	}

	/**
	 * Facebook 채널에서는 지원하지 않는다.
	 */
	@Override
	public void modifyPassword(Activity activity, ModifyPasswordListener listener) {
	}
	
	/**
	 * Facebook 채널에서는 지원하지 않는다.
	 */
	@Override
	public void modifyPhoneNumber(Activity activity, ModifyPhoneNumberListener listener) {
	}
	
	/**
	 * Facebook 채널에서는 지원하지 않는다.
	 */
	@Override
	public void showPolicy(Activity activity) {
	}

	/**
	 * Facebook 채널에서는 지원하지 않는다.
	 */
	@Override
	public void showStipulation(Activity activity) {
	}
    
	/**
	 * Facebook 로그인 결과 처리 callback 호출한다.
	 */
	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		// Stored so that later permission requests in statusCallback use the activity now on
		// screen.
		this.activity = activity;
		Session session = Session.getActiveSession();
		
		if(session != null){
			// The forwarded result is what lets the Facebook login and permission screens complete
			// and fire the session callbacks.
			session.onActivityResult(activity, requestCode, resultCode, data);
		}
	}
	
	/**
	 * @brief 인증 정보를 제거하고 Facebook 세션을 닫는다.(signOut).
	 * @param context
	 *            Android의 Context instance를 지정한다.
	 * @param signOutListener
	 *            종료 결과값을 받을 listener
	 */
	@Override
	public void signOut(Context context, SignOutListener signOutListener) {
		// Clearing publicToken also stops an in-flight refresh from rescheduling, since its
		// callback returns early when the token is null.
		cn = null;
		publicToken = null;
		secureToken = null;
		cookies = null;
		serverData = null;
		channelData = null;
		
	   // stop timer
		if(timer != null){
			timer.cancel();
			timer.purge();
			
			timer = null;
		}
		
		// Replaces the FACEBOOK channel name saved at sign-in with null for this game code.
		storage.saveChannelCode(gameCode, null);
		
		// close facebook session 
		Session session = Session.getActiveSession();
		if(session != null){
			if(session.isOpened()){
				session.closeAndClearTokenInformation();
			}
		}
		// Reports success in every case; nothing above reports a failure.
		Result signOutResult = new ResultImpl(0, "success");
		signOutListener.onSignOut(signOutResult);
	}
	
	/**
	 * 채널계정 인증 plug-in 리소스 해제한다.(destroy)
	 * Timer stop 도 포함한다.
	 * @param context
	 *            Android의 Context instance를 지정한다.
	 */
	@Override
	public void destroy(Context context) {
		// Same clearing as signOut, but the saved channel name and the Facebook session are kept
		// and no listener is called.
		cn = null;
		publicToken = null;
		secureToken = null;
		cookies = null;
		serverData = null;
		channelData = null;
		
	   // stop timer
		if(timer != null){
			timer.cancel();
			timer.purge();
			
			timer = null;
		}
	}

	@Override
	public List<String> getCookies() {
		// Built once from the current tokens and cached until they change, signOut or destroy.
		// For example, with domain ".zalvovan.net" the first entry is "PublicToken=<token>;
		// domain=.zalvovan.net; path=/".
		List<String> cookies = null;
		
		// Returns null, not an empty list, when there is no public token.
		if(this.cookies != null){
			cookies = this.cookies;
		}
		else {
			if(this.publicToken == null){
				return null;
			}
			
			cookies = new ArrayList<String>();
			
			String domain = signConfig.getDomain();
			String path = "path=/";
			// A null or empty configured domain falls back to .zalvovan.net.
			if(domain == null || domain.length() == 0){
				domain = ".zalvovan.net";
			}
			domain = "domain=" + domain + "; ";
			
			cookies.add(COOKIE_PUBLIC_TOKEN + "=" + this.publicToken + "; ".concat(domain).concat(path));
			if(this.secureToken != null){
				String secure = "secure=1";
				// Example: secure token s gives "SecureToken=s; domain=.zalvovan.net; path=/;
				// secure=1".
				cookies.add(COOKIE_SECURE_TOKEN + "=" + this.secureToken + "; ".concat(domain).concat(path).concat("; ").concat(secure));
			}
			this.cookies = cookies;
			cookies = this.cookies;
		}
		
		return cookies;
	}

	@Override
	public String getCn() {
		return this.cn;
	}

	@Override
	public boolean getMobileVerification() {
		// Always false for this channel.
		return false;
	}

	@Override
	public JSONObject getServerData() {
		return this.serverData;
	}

	@Override
	public ChannelData getChannelData() {
		return this.channelData;
	}
	
	/**
	 * refresh token 호출
	 * 통신 실패시 1분 후, 그 외에는 3시간 후 다시 refresh timer 동작
	 */
	private void refreshToken(){
		// Runs on the timer's thread and does nothing without a public token, so after signOut or
		// destroy no request is sent and no new timer is made.
		final String url;
		
		if(this.publicToken != null){
			url = signConfig.getRefreshTokenUrl();
			
			NetworkEnvironment networkEnvironment = new NetworkEnvironment(url, "GET");
			SignCallback signCallback = new SignCallback() {
				
				@Override
				public void onReceive(int httpStatus, String receiveValue) {
					// Signed out while the request was on its way: the session stays ended.
					if(publicToken == null){
						return;
					}
					
					// Example: status 200 keeps three hours even if the body lacks SUCCESS or
					// fails to parse, while status 500 retries after 60000 ms.
					long refreshPeriod = THREE_HOUR;
					
					if ((HttpURLConnection.HTTP_OK == httpStatus) || (HttpURLConnection.HTTP_CREATED == httpStatus)){
						try {
							JSONObject result;
							
							JSONObject refreshToken = new JSONObject(receiveValue);
							result = refreshToken.getJSONObject("refreshToken");
							
							if(result.getString("resultCode").equals("SUCCESS")){
								String newPublicToken = result.getString("publicToken");
								// Both tokens must be present on SUCCESS, but an empty secureToken
								// keeps the previous one.
								String newSecureToken = result.getString("secureToken");
								
								publicToken = newPublicToken;
								
								if(newSecureToken != null && newSecureToken.length() != 0){
									secureToken = newSecureToken;
								}
								// Invalidates the cookie cache so that getCookies rebuilds from
								// the new tokens; the CookieManager is not updated here.
								cookies = null;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					else {
						refreshPeriod = MIN;
					}
					
					// The timer that started this request is replaced by a fresh one-shot timer.
					if(timer != null){
						timer.cancel();
						timer.purge();
						
						timer = null;
					}
					
					TimerTask timerTask = new TimerTask() {				// 매번 생성해서 새로운 timer를 만들지. 아니면 한번 생성해서 설정값만 바꾸고 계속 사용할 수 있는지
						
						@Override
						public void run() {
							refreshToken();
						}
					};
					
					timer = new Timer();
					timer.schedule(timerTask, refreshPeriod);
				}
			};
			
			Map<String, String> parameterMap = new HashMap<String, String>();
			// The refresh is a GET carrying the current tokens, with secureToken only when sign-in
			// or an earlier refresh supplied one.
			parameterMap.put("publicToken", this.publicToken);
			
			if(this.secureToken != null){
				parameterMap.put("secureToken", this.secureToken);
			}
			
			SignThread loginThread = new SignThread(networkEnvironment, null, signCallback);
			loginThread.start(parameterMap);
		}
	}

	/**
	 * GMC2 값에서 sign 설정 값을 읽어온다.
	 * 
	 * @return SignConfiguration instance 값 for 설정 값
	 * @return null for 설정 미완료, 설정 안됨
	 * */
	private SignConfiguration getConfiguration(Map<String, String> gmc2) {
		// Returns null unless the sign-in URL, refresh URL and domain keys are all present; empty
		// strings are accepted. Example: a map with only channel_signin_url and refresh_token_url
		// gives null, which makes initialize fetch the settings again.
		SignConfiguration configuration;

		configuration = null;
		
		String channelSignInUrl = gmc2.get(URL_CHANNEL_SIGN_IN);
		if(channelSignInUrl != null){
			String refreshTokenUrl = gmc2.get(URL_REFRESH_TOKEN);
			if(refreshTokenUrl != null){
				String domain = gmc2.get(DOMAIN);

				if(domain != null){
					configuration = new SignConfiguration();

					configuration.setChannelSignInUrl(channelSignInUrl);
					configuration.setRefreshTokenUrl(refreshTokenUrl);
					configuration.setDomain(domain);
				}
			}
		}

		return configuration;
	}
	
}
