/*
 * Runs an in-app purchase through a native store library and a remote billing server, and reports
 * the outcome to native code through Natives. Init_UserTypeIdx or Init_UserTypeSeq must run first:
 * they store the user identity, build the Network client, pick the store by market type and start
 * IAP initialization. A purchase then checks for unfinished transactions and takes one of two
 * paths: verify and consume a pending purchase, or register the product with the server, buy it
 * from the store, then verify and consume it. Each step's listener or callback starts the next
 * step. The shared fields purchaseTID and purchasedItems carry the transaction between steps, and
 * m_billing_usertype decides which identity keys each JSON request carries.
 */
package com.GalroRen.IAP;

import com.DalreTo.MainActivity.MainActivity;
import com.GalroRen.JNI.Natives;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.listener.OnConsumeItemsListener;
import net.zalvovan.m.billing.raven.listener.OnGetRemainTransactionsListener;
import net.zalvovan.m.billing.raven.listener.OnInitializeListener;
import net.zalvovan.m.billing.raven.listener.OnPurchaseListener;
import net.zalvovan.m.billing.raven.refer.IAP;
import net.zalvovan.m.billing.raven.refer.IAPResult;
import net.zalvovan.m.billing.raven.refer.StoreType;
import net.zalvovan.m.network.IAPConsts;
import net.zalvovan.m.network.Network;
import net.zalvovan.m.network.callback.OnConfirmCallback;
import net.zalvovan.m.network.callback.OnConsumeCallback;
import net.zalvovan.m.network.callback.OnRegistCallback;
import net.zalvovan.m.network.data.Result;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RAVENIAP extends IAPConsts {

    /**
     * Identity used when m_billing_usertype is 0: m_userIdx and m_userNum are sent as account_idx
     * and db_num.
     */
    private int m_userIdx;
    private int m_userNum;
    /**
     * Identity used when m_billing_usertype is 1, sent as UserSeq next to m_strUserID.
     */
    private int m_userSeq;
    /**
     * Chooses the store in Init_Common, the ApplicationId and extra purchase fields, and the index
     * into the inherited NETMARBLES_HTTPSEND_VALUE_STORETYPE array.
     */
    private int m_marketType;

    /**
     * Set to 0 by Init_UserTypeIdx and to 1 by Init_UserTypeSeq; every request builder branches on
     * it.
     */
    private int m_billing_usertype;
    /**
     * Gift target for user type 0; a receiverIdx of 0 sends GiftFlag "N" at registration.
     */
    private int m_receiverIdx;
    private int m_receiverNum;
    /**
     * Gift target for user type 1; null means no gift, and any non-null value, even an empty one,
     * sends GiftFlag "Y".
     */
    private String m_strReceiverID;

    private String m_strUserID;
    private String m_strGameCode;
    private String m_strApplicationID;
    private String m_strRegistUrl;
    private String m_strVerifyUrl;
    private String m_strConsumeItemUrl;

    private String m_strProductID;
    /**
     * Transaction id of the current purchase, set from a pending store transaction or from the
     * server's registration reply; the confirm and consume callbacks count a reply as successful
     * only if its transactionId equals this value.
     */
    private String purchaseTID;
    private Network network;
    /**
     * Replaced with a one-item list in sendVerify, then passed to the store for consumption and
     * read again to collect transaction ids for the consume request.
     */
    private List<Purchase> purchasedItems = new ArrayList<Purchase>();

    /**
     * Sent only in the market type 3 purchase payload, as channelSiteCode and locale.
     */
    private final String NETMARBLES_HTTPSEND_VALUE_CHANNELSITECODE = "KK";
    private final String NETMARBLES_HTTPSEND_VALUE_LOCALE = "KR";

    private final String TAG = "RAVENIAP";

    public RAVENIAP() {
        super();
    }

    /**
     * Sets user type 0 before the common setup, so later requests carry account_idx and db_num.
     */
    public void Init_UserTypeIdx(int userIdx, int userNum, int marketType, String strUserID, String strGameCode, String strApplicationID, String strRegistUrl, String strVerifyUrl, String strConsumeItemUrl, String strEncryptionKey) {
        MainActivity.JAVALOG(TAG, "Init_UserTypeIdx, userIdX :  " + userIdx + ", userNum : " + userNum + ", marketType : " + marketType);
        MainActivity.JAVALOG(TAG, "strUserID : " + strUserID + "strGameCode :" + strGameCode + ", strApplicationID : " + strApplicationID);
        MainActivity.JAVALOG(TAG, "strRegistUrl : " + strRegistUrl + ", strVerifyUrl :" + strVerifyUrl);
        MainActivity.JAVALOG(TAG, "strConsumeItemUrl : " + strConsumeItemUrl);

        m_userIdx = userIdx;
        m_userNum = userNum;

        m_billing_usertype = 0;

        Init_Common(marketType, strUserID, strGameCode, strApplicationID, strRegistUrl, strVerifyUrl, strConsumeItemUrl, strEncryptionKey);
    }

    /**
     * Receiver values are stored before Purchase_Common because sendRegist and sendVerify read
     * them later from the fields.
     */
    public void Purchase_UserTypeIdx(String strProductID, int receiverIdx, int receiverNum) {
        MainActivity.JAVALOG(TAG, "Purchase_UserTypeIdx strProductID : " + strProductID + ", receiverIdx : " +  receiverIdx + ", receiverNum : " +  receiverNum);
        m_receiverIdx = receiverIdx;
        m_receiverNum = receiverNum;

        Purchase_Common(strProductID);
    }

    /**
     * Sets user type 1, so later requests carry UserSeq and KakaoID instead of the index and
     * number pair.
     */
    public void Init_UserTypeSeq(int userSeq, int marketType, String strUserID, String strGameCode, String strApplicationID, String strRegistUrl, String strVerifyUrl, String strConsumeItemUrl, String strEncryptionKey) {
        MainActivity.JAVALOG(TAG, "Init_UserTypeSeq userSeq : " + userSeq + ", marketType : " + marketType + ", strUserID : " + strUserID);
        MainActivity.JAVALOG(TAG, "strGameCode :" + strGameCode + ", strApplicationID : " + strApplicationID);
        MainActivity.JAVALOG(TAG, "strRegistUrl : " + strRegistUrl + ", strVerifyUrl :" + strVerifyUrl);
        MainActivity.JAVALOG(TAG, "strConsumeItemUrl : " + strConsumeItemUrl);

        m_userSeq = userSeq;

        m_billing_usertype = 1;

        Init_Common(marketType, strUserID, strGameCode, strApplicationID, strRegistUrl, strVerifyUrl, strConsumeItemUrl, strEncryptionKey);
    }

    /**
     * Pass null for strReceiverID when there is no gift; sendVerify then sends an empty
     * FrndKakaoID.
     */
    public void Purchase_UserTypeSeq(String strProductID, String strReceiverID) {
        MainActivity.JAVALOG(TAG, "Purchase_UserTypeSeq strProductId : " + strProductID + ", strReceiverID : " + strReceiverID);
        m_strReceiverID = strReceiverID;

        Purchase_Common(strProductID);
    }

    public void Init_Common(int marketType, String strUserID, String strGameCode, String strApplicationID, String strRegistUrl, String strVerifyUrl, String strConsumeItemUrl, String strEncryptionKey) {
        m_marketType = marketType;

        m_strUserID = strUserID;
        m_strGameCode = strGameCode;
        m_strApplicationID = strApplicationID;
        m_strRegistUrl = strRegistUrl;
        m_strVerifyUrl = strVerifyUrl;
        m_strConsumeItemUrl = strConsumeItemUrl;

        network = null;
        // Each call builds a new Network client with the given encryption key, so calling Init
        // again replaces the client used by all later requests.
        network = new Network(strEncryptionKey);

        String appId = null;

        // The appId given to IAP.initialize depends on the market: type 0 uses the app package
        // name, types 1 and 2 use a fixed literal, and types 3 and 4 use the supplied application
        // ID; sendVerify repeats the same choice for ApplicationId.
        switch (m_marketType) {
            case 0:
                IAP.createIAP(StoreType.GooglePlay, false);
                appId = MainActivity.GetInstance().getPackageName();
                break;

            case 1:
                IAP.createIAP(StoreType.Cayenne, false);
                appId = "zalvovan";
                break;

            case 2:
                IAP.createIAP(StoreType.FET, false);
                appId = "zalvovan";
                break;

            case 3:
                IAP.createIAP(StoreType.NMPay, false);
                appId = m_strApplicationID;
                break;

            case 4:
                IAP.createIAP(StoreType.TStore, false);
                appId = m_strApplicationID;
                break;
        }

        // Initialization finishes asynchronously in initializeListener, which reports only
        // failure.
        IAP.initialize(MainActivity.GetInstance(), appId, initializeListener);
    }

    public void Purchase_Common(String strProductID) {
        m_strProductID = strProductID;

        // A purchase always starts by asking the store for unfinished transactions. If one exists,
        // remainListener verifies and consumes that one, and the newly requested product is not
        // registered in this run.
        IAP.getRemainTransactions(MainActivity.GetInstance(), remainListener);
    }

    private OnInitializeListener initializeListener = new OnInitializeListener() {
        @Override
        public void onInitialize(final IAPResult result) {
            MainActivity.JAVALOG(TAG, "onInitialize: " + result.getResponse() + " : " + result.getMessage());

            // On success nothing is reported; the native side only hears about initialization when
            // it fails, with code 1.
            if(!result.isSuccess())
                Natives.nativeInAppPurchaseFailed(1);
        }
    };

    private OnGetRemainTransactionsListener remainListener = new OnGetRemainTransactionsListener() {
        @Override
        public void onGetRemainTransactions(final IAPResult result, List<Purchase> purchases) {
            MainActivity.JAVALOG(TAG, "onGetRemainTransactions: " + result.getResponse());
            MainActivity.JAVALOG(TAG, "message: " + result.getMessage());

            // Only the first pending transaction is handled; with two pending, purchases.get(0) is
            // verified and the second waits for a later call. A failed query also falls through to
            // a fresh registration.
            if (result.isSuccess() && purchases != null && purchases.size() > 0) {
                // The long transaction id becomes a decimal string, for example 98765 gives
                // "98765", so it can match result.transactionId in the server callbacks.
                purchaseTID = String.valueOf(purchases.get(0).getTransactionId());
                sendVerify(purchases.get(0));
            } else {
                sendRegist();
            }
        }
    };

    private OnPurchaseListener purchaseListener = new OnPurchaseListener() {
        @Override
        public void onPurchase(final IAPResult result, final Purchase purchase) {
            MainActivity.JAVALOG(TAG, "onPurchase: " + result.getResponse());
            MainActivity.JAVALOG(TAG, "message: " + result.getMessage());

            if (!result.isSuccess()) {
                // IAP 결제 실패
                Natives.nativeInAppPurchaseFailed(1);
            } else if (purchase != null) {
                sendVerify(purchase);
            } else {
                // IAP 결제 실패 (purchase 가 null 인 경우)
                Natives.nativeInAppPurchaseFailed(1);
            }
        }
    };

    private OnConsumeItemsListener consumeListener = new OnConsumeItemsListener() {
        @Override
        public void onConsumeItems(final IAPResult result) {
            MainActivity.JAVALOG(TAG, "onConsumeItems: " + result.getResponse());
            MainActivity.JAVALOG(TAG, "message: " + result.getMessage());

            // A failed store consumption makes no native call on this path.
            if (result.isSuccess()) {
                int numConsume = purchasedItems.size();
                long[] id = new long[numConsume];
                // Nonzero ids are packed at the front of the array: for items with ids 0 and 77,
                // id becomes [77, 0] with consumablesCount 1, so only 77 is sent.
                int consumablesCount = 0;
                for (Purchase purchase : purchasedItems) {
                    long transactionId = purchase.getTransactionId();
                    if (transactionId != 0) {
                        id[consumablesCount] = transactionId;
                        consumablesCount++;
                    }
                }
                if (consumablesCount != 0) {
                    try {
                        JSONObject purchaseReq = new JSONObject();
                        // Uses the same identity keys as sendRegist and sendVerify so the server
                        // can match the consume request to the same account.
                        if (m_billing_usertype == 0)
                        {
                            purchaseReq.put("account_idx", m_userIdx);
                            purchaseReq.put("db_num", m_userNum);
                        }
                        else
                        {
                            purchaseReq.put("UserSeq", m_userSeq);
                            purchaseReq.put("KakaoID", m_strUserID);
                        }

                        purchaseReq.put("UserType", "kakao");
                        purchaseReq.put("UserKey", m_strUserID);
                        purchaseReq.put("UserPhoneNumber", "0");

                        JSONArray array = new JSONArray();
                        for (int i = 0; i < consumablesCount; i++) {
                            JSONObject object = new JSONObject();
                            // Each id is sent as a JSON string rather than a number, for example
                            // 77 becomes "77".
                            object.put("transactionId", JSONObject.numberToString(id[i]));
                            array.put(object);
                        }
                        purchaseReq.put("transactionIds", array);

                        // The server reply goes to consumeCallback, which makes the final finish
                        // or failure call to native code.
                        network.sendConsume(m_strConsumeItemUrl, purchaseReq.toString(), consumeCallback);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // IAP 결제 실패
                        Natives.nativeInAppPurchaseFailed(1);
                    }
                } else {
                    // IAP 결제 실패 (id list 가 비어 있는 경우)
                    Natives.nativeInAppPurchaseFailed(1);
                }
            }
        }
    };

    private OnRegistCallback registCallback = new OnRegistCallback() {
        @Override
        public void onRegist(int errorCode, String transactionId, String itemId, String responseString) {
            MainActivity.JAVALOG(TAG, "OnRegistCallback");
            MainActivity.JAVALOG(TAG, "ErrorCode: " + errorCode);

            // An errorCode of 0 means the server accepted the registration; the transaction id it
            // returns replaces purchaseTID and is passed to the store purchase as a long.
            if (errorCode == 0) {
                purchaseTID = transactionId;
                try {
                    JSONObject JSON_Object = new JSONObject();
                    JSON_Object.put("productId", itemId);
                    // Only markets 1 to 3 add fields beyond productId. Market 1 reads amount and
                    // strMac from the response's Etc01 object, market 2 reads token from it, and
                    // market 3 adds account and channel fields. Markets 0 and 4 send productId
                    // alone.
                    switch (m_marketType) {
                        case 1: // Cayenne
                            JSONObject etcObject = new JSONObject(responseString).getJSONObject("Etc01");
                            JSON_Object.put("amount", Integer.parseInt(etcObject.getString("amount")));
                            JSON_Object.put("accessToken", etcObject.getString("strMac"));
                            break;

                        case 2: // FET
                            JSON_Object.put("accessToken", new JSONObject(responseString).getJSONObject("Etc01").getString("token"));
                            break;

                        case 3: // NMPay
                            // accountSeq takes m_userIdx for user type 0 and m_userSeq for user
                            // type 1.
                            if (m_billing_usertype == 0)
                                JSON_Object.put("accountSeq", m_userIdx);
                            else
                                JSON_Object.put("accountSeq", m_userSeq);

                            JSON_Object.put("channelSiteCode", NETMARBLES_HTTPSEND_VALUE_CHANNELSITECODE);
                            JSON_Object.put("channelSiteID", m_strUserID);
                            JSON_Object.put("locale", NETMARBLES_HTTPSEND_VALUE_LOCALE);
                            JSON_Object.put("isLandscape", true);

                            break;
                    }
                    // The store result arrives in purchaseListener, which sends a successful
                    // purchase to sendVerify.
                    IAP.purchase(MainActivity.GetInstance(), JSON_Object.toString(), Long.parseLong(transactionId), purchaseListener);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // IAP 결제 실패
                    Natives.nativeInAppPurchaseFailed(1);
                }
            } else {
                // IAP 결제 실패
                Natives.nativeInAppPurchaseFailed(1);
            }
        }
    };

    private OnConsumeCallback consumeCallback = new OnConsumeCallback() {
        @Override
        public void onConsume(int errorCode, Result result) {
            // Success needs all three: no network error, a result of 0, and a reply whose
            // transaction id matches purchaseTID. Only then is nativeInAppPurchaseFinish called,
            // ending the whole flow.
            if (errorCode == 0 && result.result == 0 && purchaseTID.equals(result.transactionId)) {
                // 성공
                MainActivity.JAVALOG(TAG, "ConsumeItem Success");

                // IAP 결제 종료
                Natives.nativeInAppPurchaseFinish();
            } else {
                MainActivity.JAVALOG(TAG, "ConsumeItem Fail");
                // IAP 결제 실패
                Natives.nativeInAppPurchaseFailed(1);
            }
        }
    };

    private OnConfirmCallback confirmCallback = new OnConfirmCallback() {
        @Override
        public void onConfirm(int errorCode, Result result) {
            // Unlike the consume check, a result of either 0 or 2 counts as verified here, still
            // only when the transaction id matches purchaseTID.
            if (errorCode == 0 && (result.result == 0 || (2 == result.result)) && purchaseTID.equals(result.transactionId)) {
                // 성공
                MainActivity.JAVALOG(TAG, "Verify Success");
                // 구매성공한 아이템 소비요청
                MainActivity.GetInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IAP.consumeItems(MainActivity.GetInstance(), purchasedItems, consumeListener);
                    }
                });
            } else {
                MainActivity.JAVALOG(TAG, "Verify Fail");
                // IAP 결제 실패
                Natives.nativeInAppPurchaseFailed(1);
            }
        }
    };

    /**
     * Registers the requested product with the server before any store purchase; the reply goes to
     * registCallback.
     */
    private void sendRegist() {
        try {
            JSONObject JSON_Object = new JSONObject();

            if (m_billing_usertype == 0) {
                JSON_Object.put("account_idx", m_userIdx);
                JSON_Object.put("db_num", m_userNum);
                // For example, receiverIdx 0 sends "N" and receiverIdx 5 sends "Y".
                JSON_Object.put("GiftFlag", m_receiverIdx == 0 ? "N" : "Y");
            } else {
                JSON_Object.put("UserSeq", m_userSeq);
                JSON_Object.put("KakaoID", m_strUserID);
                JSON_Object.put("GiftFlag", m_strReceiverID == null ? "N" : "Y");
            }

            // Indexes the inherited store-type array by market type, so m_marketType must be a
            // valid index into it.
            JSON_Object.put("StoreType", NETMARBLES_HTTPSEND_VALUE_STORETYPE[m_marketType]);
            JSON_Object.put("GameCode", m_strGameCode);
            JSON_Object.put("ItemId", m_strProductID);
            JSON_Object.put("UserType", "kakao");
            JSON_Object.put("UserKey", m_strUserID);
            JSON_Object.put("UserPhoneNumber", "0");
            JSON_Object.put("UserIP", "0");
            // 서버에 virtual productId 등록
            network.sendRegist(m_strRegistUrl, JSON_Object.toString(), m_strProductID, registCallback);
        } catch (JSONException e) {
            e.printStackTrace();
            // IAP 결제 실패
            Natives.nativeInAppPurchaseFailed(1);
        }
    }

    /**
     * Sends the store receipt for server validation; both the pending-transaction path and the
     * fresh purchase path end here.
     */
    private void sendVerify(Purchase purchase) {
        // A new list holding just this purchase means the later consume step covers only the
        // verified transaction, not items from earlier runs.
        purchasedItems = null;
        purchasedItems = new ArrayList<Purchase>();
        purchasedItems.add(purchase);
        try {
            JSONObject JSON_Object = new JSONObject();
            if (m_billing_usertype == 0) {
                JSON_Object.put("account_idx", m_userIdx);
                JSON_Object.put("db_num", m_userNum);

                // Receiver index and number are sent as stored by the last Purchase_UserTypeIdx
                // call.
                JSON_Object.put("receive_account_idx", m_receiverIdx);
                JSON_Object.put("receive_db_num", m_receiverNum);
            } else {
                JSON_Object.put("UserSeq", m_userSeq);
                JSON_Object.put("KakaoID", m_strUserID);
                JSON_Object.put("FrndKakaoID", m_strReceiverID != null ? m_strReceiverID : "");
            }

            JSON_Object.put("VerifyType", "PU");
            JSON_Object.put("GameCode", m_strGameCode);
            JSON_Object.put("StoreType", NETMARBLES_HTTPSEND_VALUE_STORETYPE[m_marketType]);
            // Uses the same per-market ApplicationId choice as the initialization in Init_Common.
            switch(m_marketType)
            {
                case 0: // GooglePlay
                    JSON_Object.put("ApplicationId", MainActivity.GetInstance().getPackageName());
                    break;

                case 1: // Cayenne
                case 2: // FET
                    JSON_Object.put("ApplicationId", "zalvovan");
                    break;

                case 3: // NMPay
                case 4: // TStore
                    JSON_Object.put("ApplicationId", m_strApplicationID);
                    break;
            }
            JSON_Object.put("UserType", "kakao");
            JSON_Object.put("UserKey", m_strUserID);
            JSON_Object.put("UserPhoneNumber", "0");

            // The purchase's own JSON text is parsed and wrapped in a one-element Purchases array.
            // The transaction id is passed separately to network.sendVerify, and confirmCallback
            // handles the reply.
            JSONObject JSON_Purchase = new JSONObject(purchase.toJSONString());
            JSONArray JSONpurchases = new JSONArray();
            JSONpurchases.put(JSON_Purchase);
            JSON_Object.put("Purchases", JSONpurchases);

            // Raven 서버에 영수증 유효성 확인 요청
            network.sendVerify(m_strVerifyUrl, String.valueOf(purchase.getTransactionId()), JSON_Object.toString(), confirmCallback, 0);

        } catch (Exception e) {
            // Catches any Exception, not just JSONException, so a failure in parsing the purchase
            // JSON or in sending also reports failure code 1 to native code.
            e.printStackTrace();
            // IAP 결제 실패
            Natives.nativeInAppPurchaseFailed(1);
        }
    }
}
