/*
 * Manages an account session for a game. initialize turns a map of service URLs, taken from a
 * local cache or else fetched from the server, into a SignConfiguration that every later flow
 * reads. Sign-in either posts a stored persistent token straight to the sign-in URL on a
 * SignThread or, when there is none, opens SignActivity on a web page whose outcome comes back
 * through onActivityResult; sign-up and the modify flows always use the web route. Successful
 * sign-ins fill the shared token fields, save the persistent token and a channel code to storage,
 * and start a Timer chain that refreshes the public and secure tokens. getCookies and
 * getServerData cache values derived from those tokens, so each token change resets the cache, and
 * signOut and destroy clear everything; initialize must run before any other call because it
 * creates storage and signConfig.
 */
package net.zalvovan.m.sign.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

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
import net.zalvovan.m.sign.SignActivity;
import net.zalvovan.m.sign.impl.network.NetworkEnvironment;
import net.zalvovan.m.sign.impl.network.SignCallback;
import net.zalvovan.m.sign.impl.network.SignThread;
import net.zalvovan.m.sign.impl.result.ResultImpl;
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

public class SignImpl extends Sign {
    /**
     * Also the unit for TWO_HOUR and, on its own, the retry delay after a token refresh gets a
     * status other than 200 or 201: 60 × 1,000 = 60,000 ms.
     */
    private static final long MIN = 60 * 1000; // 60초
    /**
     * 2 * 60 * 60,000 = 7,200,000 ms. It is the normal gap between token refreshes and the delay
     * before the first refresh after a sign-in or sign-up.
     */
    private static final long TWO_HOUR = 2 * 60 * MIN;

    /**
     * Returned unchanged by getVersion.
     */
    static final String VERSION = "1.3.1_r3";

    /**
     * Extra names on the intent that starts SignActivity: each flow sets START_URL and EXIT_URL
     * itself, and createDefaultIntent adds GAME_CODE to every intent.
     */
    static final String GAME_CODE = "game_code";
    static final String PERSISTENT_TOKEN = "persistent_token";
    static final String TOAST_VISIBILITY = "toast_visibility";
    static final String START_URL = "start_url";
    static final String EXIT_URL = "exit_url";

    /**
     * Request codes handed to startActivityForResult. onActivityResult acts only on these five
     * values and ignores every other code, so a host request that reused one of them would be
     * handled as a sign result.
     */
    static final int REQUEST_SIGN_IN = 100001;
    static final int REQUEST_MODIFY_PASSWORD = 100011;
    static final int REQUEST_MODIFY_PHONE_NUMBER = 100012;
    static final int REQUEST_MODIFY_ID = 100013;
    static final int REQUEST_SIGN_UP = 100021;

    /**
     * Keys of the configuration map read by getConfiguration. createDefaultIntent reuses most of
     * them as extra names, so one string names a URL both in the map and in the intent; some, such
     * as URL_SIGN_IN, URL_REFRESH_TOKEN and the complete-URL keys, are never used as extra names.
     */
    static final String URL_SIGN_IN = "signin_url";
    static final String URL_LOGIN = "slogin_url";
    static final String URL_LOGIN_RESULT = "slogin_result_url";
    static final String URL_LOGIN_COMPLETE = "slogin_complete_url";
    static final String URL_SEND_MAIL_FORM = "ssend_mail_form_url";
    static final String URL_SIGN_UP = "ssign_up_url";
    static final String URL_SIGN_UP_COMPLETE = "sign_up_complete_url";
    static final String URL_FIND_EMAIL = "find_id_url";
    static final String URL_FIND_PASSWORD = "find_password_url";
    static final String URL_FIND_NO = "find_no_url";
    static final String URL_MODIFY_PASSWORD = "modify_password_url";
    static final String URL_MODIFY_MOBILE = "modify_phone_number_url";
    static final String URL_MODIFY_ID = "modify_id_url";
    static final String URL_MOBILE_SELF_AUTH = "mobile_self_auth_url";
    static final String URL_MOBILE_AUTH = "mobile_auth_url";
    static final String URL_MOBILE_CONFIRM = "mobile_confirm_url";
    static final String URL_NATION_LIST = "nation_list_url";
    static final String URL_POLICY = "policy_url";
    static final String URL_STIPULATION = "stipulation_url";
    static final String URL_AGREEMENT = "agreement_url";
    static final String URL_MODIFY_PASSWORD_COMPLETE = "modify_password_complete_url";
    static final String URL_MODIFY_MOBILE_COMPLETE = "modify_phone_number_complete_url";
    static final String URL_MODIFY_ID_COMPLETE = "modify_id_complete_url";
    static final String URL_REFRESH_TOKEN = "refresh_token_url";
    static final String URL_CHANNEL_SIGN_IN = "channel_signin_url";
    static final String DOMAIN = "domain";

    /**
     * Names of the result extras that onActivityResult reads after a web sign-in or sign-up.
     * PublicToken and SecureToken are also member names in the "cookies" object of the server
     * sign-in response, and MobileVerification a member of its "clients" object; getCookies writes
     * the two token names into its cookie strings as literals.
     */
    static final String COOKIE_PUBLIC_TOKEN = "PublicToken";
    static final String COOKIE_PERSISTENT_TOKEN = "PersistentToken";
    static final String COOKIE_SECURE_TOKEN = "SecureToken";
    static final String COOKIE_USER_TOKEN = "UserToken";
    static final String COOKIE_USER_NUMBER = "UserNumber";
    static final String COOKIE_EXTRA_INFORMATION = "ExtraInformation";
    static final String COOKIE_MOBILE_VERIFICATION = "MobileVerification";

    /**
     * Boolean extras of a cancelled result; onActivityResult checks INVALID_TOKEN first, so a
     * result carrying both flags reports an invalid token.
     */
    static final String INVALID_TOKEN = "InvalidToken";
    static final String TIME_OUT = "TimeOut";

    /**
     * Created in initialize; keeps the persistent token and a per-game channel code between
     * launches, which autoSignIn and isSigned read back.
     */
    SDCardCommonFileStorage storage;
    /**
     * Stays null until initialize gets a map with all 25 configuration keys; the flows and
     * createDefaultIntent dereference it without a check.
     */
    SignConfiguration signConfig;
    /**
     * When true, the sign-in URL, the receipt of a response and non-2xx replies are printed to
     * System.out.
     */
    private boolean isLogging = false;

    @Override
    public String getVersion() {
        return VERSION;
    }

    // region initialize
    @Override
    public void initialize(final Activity activity, SettingConfig settingConfig, String gameCode, boolean isLogging, final InitializeListener initializeListener) {
        // The fields are set before the configuration lookup, so storage and gameCode are in place
        // even when the lookup fails. The listener is called synchronously when the cached map is
        // complete, otherwise from the GMC2 callback after a fetch. A successful fetch passes the
        // fetch's own Result through, an incomplete fetched map yields SignInitializeResult(1,
        // ...), and a failed fetch passes its failure result on unchanged.
        this.isLogging = isLogging;
        this.settingConfig = settingConfig;
        this.storage = new SDCardCommonFileStorage(settingConfig);
        this.gameCode = gameCode;
        this.activity = activity;
        // Only mobileVerification is reset here; the token fields keep whatever an earlier session
        // on this instance left.
        this.mobileVerification = false;

        // 캐시된 설정이 있는지 검사후 없으면 서버로부터 데이터를 받아온다.
        Map<String, String> configurations = DataManager.loadGMC2(settingConfig, activity);
        // A null or empty cached map goes straight to a server fetch. A non-empty cache that lacks
        // any required key, for example one without "domain", makes getConfiguration return null
        // and leads to the same fetch rather than to a failure.
        if (configurations != null && configurations.size() != 0) {
            signConfig = getConfiguration(configurations);
            if (signConfig == null) {
                // Same handling as the cache-miss branch below.
                GMC2Controller gmc2Controller = new GMC2Controller();
                gmc2Controller.getGMC2(activity, settingConfig, new OnGetGMC2Listener() {
                    @Override
                    public void onGetGMC2(Result result, final Map<String, String> gmc2Map) {
                        // Fetch succeeded: its result is reported as-is only when the fetched map
                        // builds a complete configuration.
                        if (result.isSuccess()) {
                            signConfig = getConfiguration(gmc2Map);
                            if (signConfig != null) {
                                initializeListener.onInitialized(result);
                            } else {
                                SignInitializeResult initializeResult = new SignInitializeResult(1, "initialize failure");
                                initializeListener.onInitialized(initializeResult);
                            }
                        } else {
                            initializeListener.onInitialized(result);
                        }
                    }
                });
            } else {
                // Result code 0 marks success on the cached path.
                SignInitializeResult result = new SignInitializeResult(0, "initialize success");
                initializeListener.onInitialized(result);
            }
        } else {
            // No usable cache: fetch the configuration map from the server.
            GMC2Controller gmc2Controller = new GMC2Controller();
            gmc2Controller.getGMC2(activity, settingConfig, new OnGetGMC2Listener() {
                @Override
                public void onGetGMC2(Result result, final Map<String, String> gmc2Map) {
                    if (result.isSuccess()) {
                        signConfig = getConfiguration(gmc2Map);
                        if (signConfig != null) {
                            initializeListener.onInitialized(result);
                        } else {
                            SignInitializeResult initializeResult = new SignInitializeResult(1, "initialize failure");
                            initializeListener.onInitialized(initializeResult);
                        }
                    } else {
                        initializeListener.onInitialized(result);
                    }
                }
            });
        }
    }
    // endregion

    @Override
    public boolean isSigned(Context context) {
        // A null public token always means signed out, and a session with no persistent token in
        // memory counts as signed in. Otherwise the in-memory token is compared with the stored
        // one: if storage no longer holds one, the whole session is signed out and false returned;
        // if both exist, they must match. Example: memory "A" and storage "B" gives false but
        // leaves the session in place, while memory "A" and an empty storage signs out.
        if (publicToken == null) {
            return false;
        } else if (persistentToken == null || persistentToken.length() == 0) {
            return true;
        } else {
            String saved = storage.loadPersistentToken();
            if (saved == null || saved.length() == 0) {
                // The sign-out result is discarded; only its clearing of fields, storage, cookies
                // and timer matters here.
                signOut(context, new SignOutListener() {
                    @Override
                    public void onSignOut(Result result) {
                    }
                });
                return false;
            } else {
                return persistentToken == null || persistentToken.equals(saved);
            }
        }
    }

    @Override
    public void autoSignIn(Activity activity, SignInListener listener) {
        // Reads the channel code saved for this game; only the fixed code that a successful
        // sign-in in this class saves is accepted, compared without regard to case. Each refusal
        // reports 77825 synchronously with its own message, and no web page is ever opened from
        // here, unlike signIn(Activity, SignInListener).
        String channelCode = storage.loadChannelCode(gameCode);
        this.activity = activity;
        if (channelCode == null || channelCode.length() == 0) {
            ResultImpl signInResult = new ResultImpl(77825, "not exist channel code");
            listener.onSignIn(signInResult);
        } else if (channelCode.equalsIgnoreCase("netmarbles")) {
            // The stored token is copied into the field because the private signIn reads the
            // field, not a parameter. No cookie clearing happens on this path.
            persistentToken = storage.loadPersistentToken();
            if (persistentToken == null || persistentToken.length() == 0) {
                ResultImpl signInResult = new ResultImpl(77825, "not exist persistent token");
                listener.onSignIn(signInResult);
            } else {
                signIn(listener);
            }
        } else {
            ResultImpl signInResult = new ResultImpl(77825, "invalid channel code");
            listener.onSignIn(signInResult);
        }
    }

    // region signIn
    @Override
    public void signIn(Activity activity, SignInListener listener) {
        // 이전 쿠키 초기화
        signInListener = listener;
        // Every sign-in through this method starts with an empty WebView cookie store, so no
        // cookies from an earlier session remain for the new pages. The web result arrives in the
        // host activity's onActivityResult, which has to pass it on to this object's
        // onActivityResult for the listener to be called.
        this.activity = activity;
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(activity);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeAllCookie();
        cookieSyncManager.sync();

        persistentToken = storage.loadPersistentToken();
        if (persistentToken == null || persistentToken.length() == 0) { // MSign 로그인
            Intent intent = createDefaultIntent(activity);
            intent.putExtra(START_URL, signConfig.getLoginUrl());
            intent.putExtra(EXIT_URL, signConfig.getLoginCompleteUrl());
            // Only the sign-in page gets TOAST_VISIBILITY true; sign-up and modify-ID set no
            // value, and the other pages set false.
            intent.putExtra(TOAST_VISIBILITY, true);
            activity.startActivityForResult(intent, REQUEST_SIGN_IN);
        } else {
            signIn(listener);
        }
    }
    // endregion

    // region signIn
    private void signIn(final SignInListener listener) {
        // Posts a form with persistentSignToken, gameCode, locale and isPersisted=true to the
        // sign-in URL on a SignThread, and reports through the listener from the response
        // callback.
        if (persistentToken == null) {
            listener.onSignIn(new ResultImpl(77825, "not exist persistent token"));
        } else {
            // The success branch reports through this field and the failure branches through the
            // captured parameter; they are the same listener unless another sign-in replaces the
            // field while the request is in flight.
            this.signInListener = listener;
            if (isLogging) System.out.println("url : " + signConfig.getSignInUrl());
            SignCallback callback = new SignCallback() {
                @Override
                public void onReceive(int response_code, String responseData) {
                    // Only HTTP 200 and 201 are parsed; every other status, whatever its cause, is
                    // reported as 69633 "time out".
                    if ((HttpURLConnection.HTTP_OK == response_code) || (HttpURLConnection.HTTP_CREATED == response_code)) {
                        try {
                            if (isLogging) System.out.println("response received");
                            JSONObject jsonObject = new JSONObject(responseData);
                            JSONObject response = jsonObject.getJSONObject("response");
                            // A zero errorCode in the JSON body marks success. Any other value
                            // clears the stored token, so the next autoSignIn reports a missing
                            // token instead of resending a rejected one, and the server's
                            // errorMessage goes to the listener.
                            int errorCode = response.getInt("errorCode");
                            String errorMessage = response.getString("errorMessage");
                            if (errorCode == 0) { // 성공
                                // Expected shape: response.servers (object),
                                // response.cookies.PublicToken (string), an optional
                                // response.cookies.SecureToken object whose "$" member holds the
                                // value, and response.clients with cn, MobileVerification and
                                // PersistentSignToken. A missing required member throws
                                // JSONException, which is handled below as an invalid token.
                                serverData = response.getJSONObject("servers");
                                JSONObject cookies_json = response.getJSONObject("cookies");
                                publicToken = cookies_json.getString(COOKIE_PUBLIC_TOKEN);
                                // Without a SecureToken object the previous secureToken is kept;
                                // with one that lacks "$", optString yields an empty string.
                                JSONObject secureToken_json = cookies_json.optJSONObject(COOKIE_SECURE_TOKEN);
                                if (secureToken_json != null) {
                                    secureToken = secureToken_json.optString("$");
                                }
                                // The cached cookies hold the tokens of an earlier sign-in.
                                cookies = null;

                                JSONObject jsonProfile = response.getJSONObject("clients");
                                SignImpl.this.cn = jsonProfile.getString("cn");
                                mobileVerification = jsonProfile.getBoolean(COOKIE_MOBILE_VERIFICATION);
                                // The token that was sent is replaced by the one the server
                                // returns, and that one is written to storage for the next
                                // autoSignIn.
                                persistentToken = jsonProfile.getString("PersistentSignToken");
                                if (persistentToken != null) {
                                    storage.savePersistentToken(persistentToken);
                                }

                                // The listener is called before the channel code is saved, the
                                // refresh timer started and the cookies copied into the WebView
                                // store; a getCookies call made inside the callback gets a list
                                // rebuilt from the new tokens.
                                Result result = new ResultImpl(0, "success");
                                signInListener.onSignIn(result);
                                storage.saveChannelCode(gameCode, "netmarbles");

                                // refresh token timer, as after a web sign-in
                                scheduleRefreshToken(TWO_HOUR);

                                // cookie save
                                CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(activity);
                                // Each cookie string is set against the sign-in URL but carries
                                // its own domain attribute; with a secure token there are two
                                // strings, otherwise one. startSync then lets the sync manager
                                // write the store out.
                                CookieManager cookieManager = CookieManager.getInstance();
                                // getCookies returns its cached list when one exists. That cache
                                // is cleared whenever the tokens change, and by signOut and destroy.
                                List<String> list = getCookies();
                                for (String str : list) {
                                    cookieManager.setCookie(signConfig.getSignInUrl(), str);
                                }
                                cookieSyncManager.startSync();
                            } else {
                                // The server rejected the token: clear it and forward the server's
                                // message with 77825.
                                storage.savePersistentToken(null);
                                ResultImpl signInResult = new ResultImpl(77825, errorMessage);
                                signInListener.onSignIn(signInResult);
                            }
                        } catch (JSONException e) {
                            // Malformed JSON and missing members end the same way: the stored
                            // token is cleared and 77825 "invalid token" is reported.
                            e.printStackTrace();
                            storage.savePersistentToken(null);
                            ResultImpl signInResult = new ResultImpl(77825, "invalid token");
                            listener.onSignIn(signInResult);
                        }
                    } else {
                        if (isLogging)
                            System.out.println("errorCode : " + response_code + ", response : " + responseData);
                        ResultImpl signInResult = new ResultImpl(69633, "time out");
                        listener.onSignIn(signInResult);
                    }
                }
            };

            // Locale.toString gives values such as "en_US" or "ko_KR", sent as the locale form
            // field.
            String language = Locale.getDefault().toString();
            Map<String, String> header = null;
            Map<String, String> body = new HashMap<String, String>();
            body.put("persistentSignToken", persistentToken);
            body.put("gameCode", gameCode);
            body.put("locale", language);
            body.put("isPersisted", "true");
            // A POST, unlike the refresh request, which uses GET.
            NetworkEnvironment environment = new NetworkEnvironment(signConfig.getSignInUrl(), "POST");
            SignThread signThread = new SignThread(environment, header, callback);
            signThread.start(body);
        }
    }
    // endregion

    // region signOut
    @Override
    public void signOut(Context context, SignOutListener listener) {
        // Clears every session field, the stored persistent token and this game's channel code,
        // the WebView cookies and the refresh timer, then reports 0 "success" synchronously
        // without any server request. With storage cleared, a later autoSignIn fails with "not
        // exist channel code", and a refresh response still in flight finds publicToken null and
        // ends the chain.
        cn = null;
        publicToken = null;
        secureToken = null;
        persistentToken = null;
        userToken = null;
        extraInformation = null;
        cookies = null;
        serverData = null;
        channelData = null;

        storage.savePersistentToken(null);
        storage.saveChannelCode(gameCode, null);

        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeAllCookie();
        cookieSyncManager.sync();

        // cancel stops the pending task, purge drops it from the queue, and nulling the field lets
        // the next scheduleRefreshToken start from nothing.
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }

        ResultImpl signOutResult = new ResultImpl(0, "success");
        listener.onSignOut(signOutResult);
    }
    // endregion

    // region signUp
    @Override
    public void signUp(Activity activity, SignUpListener listener) {
        // Sign-up shares the sign-in exit URL and sets no TOAST_VISIBILITY extra. onActivityResult
        // treats a successful sign-up like a web sign-in, so it also stores tokens, saves the
        // channel code and starts the refresh timer.
        signUpListener = listener;
        this.activity = activity;

        Intent intent = createDefaultIntent(activity);
        intent.putExtra(START_URL, signConfig.getSignUpUrl());
        intent.putExtra(EXIT_URL, signConfig.getLoginCompleteUrl());
        activity.startActivityForResult(intent, REQUEST_SIGN_UP);
    }
    // endregion

    // region modifyId
    @Override
    public void modifyId(Activity activity, ModifyIdListener listener) {
        // Each modify flow needs a public token; without one the listener gets 77826 at once and
        // no page opens. The listener field is overwritten on every call, so only the latest
        // caller receives the result.
        modifyIdListener = listener;
        this.activity = activity;

        if (publicToken == null) {
            ResultImpl result = new ResultImpl(77826, "permisstion error");
            modifyIdListener.onModified(result);
        } else {
            // The modify-ID page exits at its own complete URL.
            Intent intent = createDefaultIntent(activity);
            intent.putExtra(START_URL, signConfig.getModifyIdUrl());
            intent.putExtra(EXIT_URL, signConfig.getModifyIdCompleteUrl());
            activity.startActivityForResult(intent, REQUEST_MODIFY_ID);
        }
    }
    // endregion

    // region modifyPassword
    @Override
    public void modifyPassword(Activity activity, ModifyPasswordListener listener) {
        // Same guard as modifyId, with TOAST_VISIBILITY false on the page.
        modifyPasswordListener = listener;
        this.activity = activity;

        if (publicToken == null) {
            ResultImpl result = new ResultImpl(77826, "permission error");
            modifyPasswordListener.onModified(result);
        } else {
            Intent intent = createDefaultIntent(activity);
            intent.putExtra(START_URL, signConfig.getModifyPasswordUrl());
            intent.putExtra(EXIT_URL, signConfig.getModifyPasswordCompleteUrl());
            intent.putExtra(TOAST_VISIBILITY, false);
            activity.startActivityForResult(intent, REQUEST_MODIFY_PASSWORD);
        }
    }
    // endregion

    // region modifyPhoneNumber
    @Override
    public void modifyPhoneNumber(Activity activity, ModifyPhoneNumberListener listener) {
        // Same pattern with the phone-number URLs. On success onActivityResult reports 0 but
        // leaves the tokens and mobileVerification as they were.
        modifyPhoneNumberListener = listener;
        this.activity = activity;

        if (publicToken == null) {
            ResultImpl result = new ResultImpl(77826, "permisstion error");
            modifyPhoneNumberListener.onModified(result);
        } else {
            Intent intent = createDefaultIntent(activity);
            intent.putExtra(START_URL, signConfig.getModifyPhoneNumberUrl());
            intent.putExtra(EXIT_URL, signConfig.getModifyPhoneNumberCompleteUrl());
            intent.putExtra(TOAST_VISIBILITY, false);
            activity.startActivityForResult(intent, REQUEST_MODIFY_PHONE_NUMBER);
        }
    }
    // endregion

    // region showPolicy
    @Override
    public void showPolicy(Activity activity) {
        // Started with startActivity, not for a result, so nothing from this page reaches
        // onActivityResult and no listener is involved.
        this.activity = activity;

        Intent intent = createDefaultIntent(activity);
        intent.putExtra(START_URL, signConfig.getPolicyUrl());
        intent.putExtra(EXIT_URL, signConfig.getLoginCompleteUrl());
        intent.putExtra(TOAST_VISIBILITY, false);

        activity.startActivity(intent);
    }
    // endregion

    // region showStipulation
    @Override
    public void showStipulation(Activity activity) {
        // Same as showPolicy, with the stipulation URL.
        this.activity = activity;

        Intent intent = createDefaultIntent(activity);
        intent.putExtra(START_URL, signConfig.getStipulationUrl());
        intent.putExtra(EXIT_URL, signConfig.getLoginCompleteUrl());
        intent.putExtra(TOAST_VISIBILITY, false);

        activity.startActivity(intent);
    }
    // endregion

    // region onActivityResult
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Works in two steps: resultCode becomes one ResultImpl, then requestCode picks the
        // listener. Request codes outside the five sign codes are ignored, so the host can forward
        // every result here; only a RESULT_OK sign-in or sign-up changes session state.
        this.activity = activity;

        if ((REQUEST_SIGN_IN == requestCode) || (REQUEST_SIGN_UP == requestCode)
                || (REQUEST_MODIFY_ID == requestCode)
                || (REQUEST_MODIFY_PASSWORD == requestCode)
                || (REQUEST_MODIFY_PHONE_NUMBER == requestCode)) {

            ResultImpl result;
            switch (resultCode) {
                // RESULT_OK gives code 0. For sign-in and sign-up the tokens are read from the
                // result's extras, so data has to be non-null on this path.
                case Activity.RESULT_OK:
                    result = new ResultImpl(0, "success");
                    if ((REQUEST_SIGN_IN == requestCode) || (REQUEST_SIGN_UP == requestCode)) {
                        // refresh token timer: the first refresh runs 7,200,000 ms (two hours)
                        // after a web sign-in or sign-up.
                        scheduleRefreshToken(TWO_HOUR);

                        // The timer was started before these fields are filled; its first run is
                        // two hours away, after they are set. A missing string extra comes back as
                        // null, and a null publicToken makes that first refresh return at once.
                        cn = data.getStringExtra(COOKIE_USER_NUMBER);
                        publicToken = data.getStringExtra(COOKIE_PUBLIC_TOKEN);
                        secureToken = data.getStringExtra(COOKIE_SECURE_TOKEN);
                        persistentToken = data.getStringExtra(COOKIE_PERSISTENT_TOKEN);
                        userToken = data.getStringExtra(COOKIE_USER_TOKEN);
                        extraInformation = data.getStringExtra(COOKIE_EXTRA_INFORMATION);
                        mobileVerification = data.getBooleanExtra(COOKIE_MOBILE_VERIFICATION, false);
                        // The cookie cache is reset because the tokens just changed; the new
                        // persistent token and the channel code are then saved for autoSignIn.
                        cookies = null;
                        storage.savePersistentToken(persistentToken);
                        storage.saveChannelCode(gameCode, "netmarbles");
                    }
                    break;
                case Activity.RESULT_CANCELED:
                    // INVALID_TOKEN wins over TIME_OUT, and a missing intent or neither flag means
                    // the user cancelled. Example: both flags true gives 77825 "invalid token";
                    // only TIME_OUT gives 69633 "time out".
                    if (data != null) {
                        boolean isInvalidToken = data.getBooleanExtra(INVALID_TOKEN, false);
                        boolean isTimeOut = data.getBooleanExtra(TIME_OUT, false);

                        if (isInvalidToken) {
                            result = new ResultImpl(77825, "invalid token");
                        } else if (isTimeOut) {
                            result = new ResultImpl(69633, "time out");
                        } else {
                            result = new ResultImpl(69635, "user canceled");
                        }
                    } else {
                        result = new ResultImpl(69635, "user canceled");
                    }
                    break;
                // Any other code, such as a custom code at or above Activity.RESULT_FIRST_USER,
                // becomes 65537 "unknown error".
                default:
                    result = new ResultImpl(65537, "unknown error");
                    break;
            }

            // No callback is made when the flow's listener was never set on this instance. The
            // fields are not cleared after a call, so a listener stays set until its flow is
            // started again.
            switch (requestCode) {
                case REQUEST_SIGN_IN:
                    if (signInListener != null) {
                        signInListener.onSignIn(result);
                    }
                    break;
                case REQUEST_SIGN_UP:
                    if (signUpListener != null) {
                        signUpListener.onSignUp(result);
                    }
                    break;
                case REQUEST_MODIFY_ID:
                    if (modifyIdListener != null) {
                        modifyIdListener.onModified(result);
                    }
                    break;
                case REQUEST_MODIFY_PASSWORD:
                    if (modifyPasswordListener != null) {
                        modifyPasswordListener.onModified(result);
                    }
                    break;
                case REQUEST_MODIFY_PHONE_NUMBER:
                    if (modifyPhoneNumberListener != null) {
                        modifyPhoneNumberListener.onModified(result);
                    }
                    break;
            }
        }
    }
    // endregion

    // region destroy
    @Override
    public void destroy(Context context) {
        // Clears the in-memory session, the WebView cookies and the timer like signOut, but leaves
        // the stored persistent token and channel code in place and calls no listener, so a later
        // autoSignIn can still restore the session.
        cn = null;
        publicToken = null;
        secureToken = null;
        persistentToken = null;
        userToken = null;
        extraInformation = null;
        cookies = null;
        serverData = null;
        channelData = null;
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeAllCookie();
        cookieSyncManager.sync();
        // Without this, the pending task would still fire once and return at its null-token check.
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }
    // endregion

    @Override
    public List<String> getCookies() {
        // Built once for the current tokens and then reused. Returns null while there is no
        // public token.
        if (cookies != null) {
            return cookies;
        }

        if (publicToken == null) return null;

        // Builds one cookie per token with the configured domain and path "/". Example:
        // publicToken "P", secureToken "S" and domain ".d" give "PublicToken=P; domain=.d; path=/"
        // and "SecureToken=S; domain=.d; path=/; secure=1".
        List<String> list = new ArrayList<String>();
        String domainValue = signConfig.getDomain();
        // getConfiguration rejects a null domain, so only an empty configured value reaches the
        // built-in fallback.
        if (domainValue == null || domainValue.length() == 0) {
            domainValue = ".sign-service.example";
        }

        String domain = "domain=" + domainValue + "; ";
        String path = "path=/";
        String publicTokenCookie = "PublicToken=" + publicToken + "; ";
        list.add(publicTokenCookie.concat(domain).concat(path));

        // An empty secure token, as left by a SecureToken object without "$", still produces a
        // SecureToken cookie with an empty value.
        if (secureToken != null) {
            String secureTokenCookie = "SecureToken=" + secureToken + "; ";
            String secureFlag = "secure=1";
            list.add(secureTokenCookie.concat(domain).concat(path).concat("; ").concat(secureFlag));
        }

        // The same list instance is returned until the cache is reset, so changes a caller makes
        // to it are seen by every later caller.
        cookies = list;
        return cookies;
    }

    @Override
    public String getCn() {
        return cn;
    }

    @Override
    public boolean getMobileVerification() {
        return mobileVerification;
    }

    /**
     * On the server sign-in path serverData is the response's "servers" object. After a web
     * sign-in it is null and is built once here from userToken and, when present,
     * extraInformation; userToken "U" without extra information gives {"userToken":"U"}. With
     * neither source it returns null.
     */
    @Override
    public JSONObject getServerData() {
        if (serverData != null) {
            return serverData;
        }

        if (userToken == null) return null;

        JSONObject object = new JSONObject();
        try {
            object.put("userToken", userToken);

            if (extraInformation != null) {
                object.put("extraInformation", extraInformation);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        serverData = object;
        return serverData;
    }

    @Override
    public ChannelData getChannelData() {
        return channelData;
    }

    // region refreshToken
    // The previous timer is cancelled before a new one is created, so only one Timer thread stays
    // alive.
    private void scheduleRefreshToken(long delay) {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }

        // The task runs once; refreshToken schedules the next run from its response callback, so
        // each run depends on the previous response to set up the next.
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                refreshToken();
            }
        };

        // A new Timer is needed for each run because a cancelled Timer cannot schedule further
        // tasks.
        timer = new Timer();
        timer.schedule(timerTask, delay);
    }

    private void refreshToken() {
        // Runs on the Timer thread. Sends the current public token, and the secure token when
        // present, to the refresh URL; if the session ended before the timer fired, it returns
        // without scheduling, which ends the chain.
        if (publicToken == null) return;

        SignCallback callback = new SignCallback() {
            @Override
            public void onReceive(int response_code, String result) {
                // Signed out while the request was on its way: the session stays ended.
                if (publicToken == null) return;
                // Next delay: a 200 or 201 reply reschedules in 7,200,000 ms whether or not
                // resultCode is "SUCCESS" and even when the JSON fails to parse; any other status
                // retries after 60,000 ms.
                long delay = TWO_HOUR;
                if ((HttpURLConnection.HTTP_OK == response_code) || (HttpURLConnection.HTTP_CREATED == response_code)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONObject refreshToken = jsonObject.getJSONObject("refreshToken");
                        String resultCode = refreshToken.getString("resultCode");
                        if (resultCode.equals("SUCCESS")) {
                            // getString throws when secureToken is missing, which also skips the
                            // public-token update because the exception comes before either
                            // assignment. An empty secure token keeps the old one while
                            // publicToken is still replaced.
                            String _publicToken = refreshToken.getString("publicToken");

                            String _secureToken = refreshToken.getString("secureToken");
                            publicToken = _publicToken;
                            if (_secureToken != null && _secureToken.length() != 0) {
                                secureToken = _secureToken;
                            }
                            // Dropping the cache makes the next getCookies call rebuild the list
                            // from the new tokens.
                            cookies = null;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Non-2xx reply: keep the tokens and retry after one minute.
                    delay = MIN;
                }

                // This runs on the network callback thread.
                scheduleRefreshToken(delay);
            }
        };

        Map<String, String> header = null;
        Map<String, String> body = new HashMap<String, String>();
        body.put("publicToken", publicToken);
        if (secureToken != null) {
            body.put("secureToken", secureToken);
        }

        // Same SignThread path as sign-in, but with the refresh URL and GET.
        NetworkEnvironment environment = new NetworkEnvironment(signConfig.getRefreshTokenUrl(), "GET");
        SignThread signThread = new SignThread(environment, header, callback);
        signThread.start(body);
    }
    // endregion

    // region default intent
    private Intent createDefaultIntent(Activity activity) {
        // Every launch carries the full URL set, the domain and the game code; callers then add
        // START_URL, EXIT_URL and sometimes TOAST_VISIBILITY. It requires a non-null signConfig,
        // that is, a successful initialize.
        Intent intent = new Intent(activity, SignActivity.class);
        intent.putExtra(URL_LOGIN, signConfig.getLoginUrl());
        intent.putExtra(URL_LOGIN_RESULT, signConfig.getLoginResultUrl());
        intent.putExtra(URL_LOGIN_COMPLETE, signConfig.getLoginCompleteUrl());
        intent.putExtra(URL_SEND_MAIL_FORM, signConfig.getSendMailFormUrl());
        intent.putExtra(URL_SIGN_UP, signConfig.getSignUpUrl());
        intent.putExtra(URL_FIND_EMAIL, signConfig.getFindEmailUrl());
        intent.putExtra(URL_FIND_PASSWORD, signConfig.getFindPasswordUrl());
        intent.putExtra(URL_FIND_NO, signConfig.getFindNoUrl());
        intent.putExtra(URL_MODIFY_ID, signConfig.getModifyIdUrl());
        intent.putExtra(URL_MODIFY_PASSWORD, signConfig.getModifyPasswordUrl());
        intent.putExtra(URL_MODIFY_MOBILE, signConfig.getModifyPhoneNumberUrl());
        intent.putExtra(URL_MOBILE_SELF_AUTH, signConfig.getMobileSelfAuthUrl());
        intent.putExtra(URL_MOBILE_AUTH, signConfig.getMobileAuthUrl());
        intent.putExtra(URL_MOBILE_CONFIRM, signConfig.getMobileConfirmUrl());
        intent.putExtra(URL_NATION_LIST, signConfig.getNationListUrl());
        intent.putExtra(URL_POLICY, signConfig.getPolicyUrl());
        intent.putExtra(URL_STIPULATION, signConfig.getStipulationUrl());
        intent.putExtra(URL_AGREEMENT, signConfig.getAgreementUrl());
        intent.putExtra(DOMAIN, signConfig.getDomain());

        intent.putExtra(GAME_CODE, gameCode);
        return intent;
    }
    // endregion

    // region getConfiguration
    private SignConfiguration getConfiguration(Map<String, String> values) {
        // Builds a configuration only when all 25 keys are present; the first missing key makes it
        // return null, which initialize treats as a reason to fetch again or to fail. Only null is
        // checked, so an empty string counts as present. Example: a map that is complete except
        // for "refresh_token_url" yields null.
        SignConfiguration config;
        String signInUrl = values.get(URL_SIGN_IN);
        if (signInUrl == null) {
            config = null;
        } else {
            String loginUrl = values.get(URL_LOGIN);
            if (loginUrl == null) {
                config = null;
            } else {
                String loginResultUrl = values.get(URL_LOGIN_RESULT);
                if (loginResultUrl == null) {
                    config = null;
                } else {
                    String loginCompleteUrl = values.get(URL_LOGIN_COMPLETE);
                    if (loginCompleteUrl == null) {
                        config = null;
                    } else {
                        String sendMailFormUrl = values.get(URL_SEND_MAIL_FORM);
                        if (sendMailFormUrl == null) {
                            config = null;
                        } else {
                            String signUpUrl = values.get(URL_SIGN_UP);
                            if (signUpUrl == null) {
                                config = null;
                            } else {
                                String signUpCompleteUrl = values.get(URL_SIGN_UP_COMPLETE);
                                if (signUpCompleteUrl == null) {
                                    config = null;
                                } else {
                                    String findEmailUrl = values.get(URL_FIND_EMAIL);
                                    if (findEmailUrl == null) {
                                        config = null;
                                    } else {
                                        String findPasswordUrl = values.get(URL_FIND_PASSWORD);
                                        if (findPasswordUrl == null) {
                                            config = null;
                                        } else {
                                            String findNoUrl = values.get(URL_FIND_NO);
                                            if (findNoUrl == null) {
                                                config = null;
                                            } else {
                                                String modifyPasswordUrl = values.get(URL_MODIFY_PASSWORD);
                                                if (modifyPasswordUrl == null) {
                                                    config = null;
                                                } else {
                                                    String modifyPhoneNumberUrl = values.get(URL_MODIFY_MOBILE);
                                                    if (modifyPhoneNumberUrl == null) {
                                                        config = null;
                                                    } else {
                                                        String modifyIdUrl = values.get(URL_MODIFY_ID);
                                                        if (modifyIdUrl == null) {
                                                            config = null;
                                                        } else {
                                                            String modifyPasswordCompleteUrl = values.get(URL_MODIFY_PASSWORD_COMPLETE);
                                                            if (modifyPasswordCompleteUrl == null) {
                                                                config = null;
                                                            } else {
                                                                String modifyPhoneNumberCompleteUrl = values.get(URL_MODIFY_MOBILE_COMPLETE);
                                                                if (modifyPhoneNumberCompleteUrl == null) {
                                                                    config = null;
                                                                } else {
                                                                    String modifyIdCompleteUrl = values.get(URL_MODIFY_ID_COMPLETE);
                                                                    if (modifyIdCompleteUrl == null) {
                                                                        config = null;
                                                                    } else {
                                                                        String mobileSelfAuthUrl = values.get(URL_MOBILE_SELF_AUTH);
                                                                        if (mobileSelfAuthUrl == null) {
                                                                            config = null;
                                                                        } else {
                                                                            String mobileAuthUrl = values.get(URL_MOBILE_AUTH);
                                                                            if (mobileAuthUrl == null) {
                                                                                config = null;
                                                                            } else {
                                                                                String mobileConfirmUrl = values.get(URL_MOBILE_CONFIRM);
                                                                                if (mobileConfirmUrl == null) {
                                                                                    config = null;
                                                                                } else {
                                                                                    String nationListUrl = values.get(URL_NATION_LIST);
                                                                                    if (nationListUrl == null) {
                                                                                        config = null;
                                                                                    } else {
                                                                                        String refreshTokenUrl = values.get(URL_REFRESH_TOKEN);
                                                                                        if (refreshTokenUrl == null) {
                                                                                            config = null;
                                                                                        } else {
                                                                                            String policyUrl = values.get(URL_POLICY);
                                                                                            if (policyUrl == null) {
                                                                                                config = null;
                                                                                            } else {
                                                                                                String stipulationUrl = values.get(URL_STIPULATION);
                                                                                                if (stipulationUrl == null) {
                                                                                                    config = null;
                                                                                                } else {
                                                                                                    String agreementUrl = values.get(URL_AGREEMENT);
                                                                                                    if (agreementUrl == null) {
                                                                                                        config = null;
                                                                                                    } else {
                                                                                                        String domain = values.get(DOMAIN);
                                                                                                        if (domain == null) {
                                                                                                            config = null;
                                                                                                        } else {
                                                                                                            // All 25 checked values are set on the new
                                                                                                            // configuration, including the refresh URL, which
                                                                                                            // only refreshToken reads.
                                                                                                            config = new SignConfiguration();
                                                                                                            config.setSignInUrl(signInUrl);
                                                                                                            config.setLoginUrl(loginUrl);
                                                                                                            config.setLoginResultUrl(loginResultUrl);
                                                                                                            config.setLoginCompleteUrl(loginCompleteUrl);
                                                                                                            config.setSendMailFormUrl(sendMailFormUrl);
                                                                                                            config.setSignUpUrl(signUpUrl);
                                                                                                            config.setSignUpCompleteUrl(signUpCompleteUrl);
                                                                                                            config.setFindEmailUrl(findEmailUrl);
                                                                                                            config.setFindPasswordUrl(findPasswordUrl);
                                                                                                            config.setFindNoUrl(findNoUrl);
                                                                                                            config.setModifyIdUrl(modifyIdUrl);
                                                                                                            config.setModifyPasswordUrl(modifyPasswordUrl);
                                                                                                            config.setModifyPhoneNumberUrl(modifyPhoneNumberUrl);
                                                                                                            config.setModifyIdCompleteUrl(modifyIdCompleteUrl);
                                                                                                            config.setModifyPasswordCompleteUrl(modifyPasswordCompleteUrl);
                                                                                                            config.setModifyPhoneNumberCompleteUrl(modifyPhoneNumberCompleteUrl);
                                                                                                            config.setMobileSelfAuthUrl(mobileSelfAuthUrl);
                                                                                                            config.setMobileAuthUrl(mobileAuthUrl);
                                                                                                            config.setMobileConfirmUrl(mobileConfirmUrl);
                                                                                                            config.setNationListUrl(nationListUrl);
                                                                                                            config.setPolicyUrl(policyUrl);
                                                                                                            config.setStipulationUrl(stipulationUrl);
                                                                                                            config.setAgreementUrl(agreementUrl);
                                                                                                            config.setRefreshTokenUrl(refreshTokenUrl);
                                                                                                            config.setDomain(domain);
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return config;
    }
    // endregion

    // var
    SettingConfig settingConfig;
    /**
     * The Activity most recently handed to a public method; the server sign-in callback uses it to
     * get the CookieSyncManager.
     */
    private Activity activity;
    /**
     * Sent in the sign-in body, put on every SignActivity intent and used as the storage key for
     * the channel code.
     */
    private String gameCode;
    /**
     * Non-null while a session exists; isSigned, the modify flows, getCookies and the refresh
     * chain all check it.
     */
    private String publicToken;
    /**
     * Can remain from an earlier sign-in when a later response omits it; sent with refresh
     * requests and written as the SecureToken cookie.
     */
    private String secureToken;
    /**
     * In-memory copy of the stored persistent token; isSigned compares the two.
     */
    private String persistentToken;
    /**
     * userToken and extraInformation come only from the web result extras and feed getServerData.
     */
    private String userToken;
    private String extraInformation;
    /**
     * User number, taken from "cn" in the server response or from the UserNumber extra; returned
     * by getCn.
     */
    private String cn;
    /**
     * Reset to false by initialize and set by either sign-in path.
     */
    private boolean mobileVerification;
    private ChannelData channelData;
    /**
     * Cache for getCookies; every token change, signOut and destroy set it back to null.
     */
    private List<String> cookies;
    /**
     * Cache for getServerData, set directly by the server sign-in path.
     */
    private JSONObject serverData;

    // observer
    private SignInListener signInListener;
    /**
     * One listener per flow, kept until that flow is started again; onActivityResult calls
     * whichever one is stored.
     */
    private SignUpListener signUpListener;

    /**
     * Replaced by each modify call, even when the call then fails the public-token check.
     */
    private ModifyIdListener modifyIdListener;
    private ModifyPasswordListener modifyPasswordListener;
    private ModifyPhoneNumberListener modifyPhoneNumberListener;

    // 기본적으로 2시간마다 SecureToken 을 Refresh 한다
    private Timer timer;
}
