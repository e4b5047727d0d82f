/*
 * Runs an Alipay payment as an Activity and also serves as the IIAP store adapter that starts it.
 * The adapter side checks its arguments and starts this class with appid, transactionId and
 * iteminfo extras. onCreate reads them back, and purchase() parses the item JSON, signs it with
 * Rsa and hands the order string to MobileSecurePayer together with mHandler. mHandler receives
 * the reply as message 1, parses the result status, stores a verified Purchase through
 * DataManager, reports it with IAP.onPurchase and finishes. getRemainTransactions later lists the
 * stored purchases and consumeItems removes them.
 */
package net.zalvovan.m.billing.raven.impl.cn;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.net.URLEncoder;
import java.util.List;

import net.zalvovan.m.billing.raven.DataManager;
import net.zalvovan.m.billing.raven.IIAP;
import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.impl.PurchaseImpl;
import net.zalvovan.m.billing.raven.impl.cn.alipay.BaseHelper;
import net.zalvovan.m.billing.raven.impl.cn.alipay.MobileSecurePayHelper;
import net.zalvovan.m.billing.raven.impl.cn.alipay.MobileSecurePayer;
import net.zalvovan.m.billing.raven.impl.cn.alipay.ResultChecker;
import net.zalvovan.m.billing.raven.impl.cn.alipay.Rsa;
import net.zalvovan.m.billing.raven.listener.OnConsumeItemsListener;
import net.zalvovan.m.billing.raven.listener.OnGetRemainTransactionsListener;
import net.zalvovan.m.billing.raven.listener.OnInitializeListener;
import net.zalvovan.m.billing.raven.listener.OnPurchaseListener;
import net.zalvovan.m.billing.raven.model.ItemInfomation;
import net.zalvovan.m.billing.raven.refer.IAP;
import net.zalvovan.m.billing.raven.refer.IAPResult;
import net.zalvovan.m.billing.raven.refer.IAPResult.IAPResponse;
import net.zalvovan.m.billing.raven.refer.StoreType;

import org.json.JSONException;

/**
 * Instances play two roles: one used by the caller as the IIAP adapter, and separate ones that
 * Android starts from the launch intent. Only applicationId passes between them, through the appid
 * extra.
 */
public class AliPayIAP extends Activity implements IIAP {
	private final static String TAG = "AliPayIAP";

	/**
	 * The Activity instance fills these fields in onCreate from the extras (initialize fills
	 * applicationId on the adapter). purchase() and mHandler read them later.
	 */
	private String applicationId;
	private long transactionId;
	private String itemInfo;
	/**
	 * Taken from the parsed item so that mHandler can build the Purchase when the reply arrives.
	 */
	private String productId;

	private ProgressDialog mProgress = null;
	/**
	 * purchase() sets this from isMobile_spExist. The install receiver also sets it to true, so it
	 * retries the purchase only while the package was recorded as missing.
	 */
	private boolean isAPKInstalled = false;

    /**
     * Package-added broadcasts carry "package:<name>" as their data string, so the whole string is
     * compared. Only the Alipay package triggers a retry of the purchase that was skipped while it
     * was missing.
     */
    private BroadcastReceiver mPackageInstallationListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            String pkgName = intent.getDataString();
            if (TextUtils.equals(pkgName, "package:"+"com.alipay.android.app")) {
            	if (!isAPKInstalled) {
            		purchase(transactionId, itemInfo);
    				isAPKInstalled = true;
            	}
            }
        }
    };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		IAP.logIAP(TAG, "AliPayIAP onCreate");
		super.onCreate(savedInstanceState);

		MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(this);
		mspHelper.detectMobile_sp(mHandler);

        // Registered before the first purchase attempt, so an install of the Alipay package while
        // this Activity lives is seen. onDestroy unregisters it.
        IntentFilter inFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);  
        inFilter.addDataScheme("package");  
        
        registerReceiver(mPackageInstallationListener, inFilter);
		
		Bundle bundle = getIntent().getExtras();

		// Missing extras or a failed check report PARAMETER_INVALIDATE and close without calling
		// Alipay.
		if (bundle != null) {
			if (checkingIntentData(bundle) == true) {
				purchase(transactionId, itemInfo);
			} else {
				IAPResult iapResult = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
				IAP.onPurchase(iapResult, null);
				finish();
			}
		} else {
			IAPResult iapResult = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
			IAP.onPurchase(iapResult, null);
			finish();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Paired with the registerReceiver in onCreate; an open progress dialog is then dismissed
		// with the Activity.
		unregisterReceiver(mPackageInstallationListener);

		try {
			if (mProgress != null) {
				mProgress.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the extras into the fields as a side effect, so they are set even when the check
	 * fails. Bundle.getLong returns 0 for a missing key, which is why 0 counts as no transaction
	 * id.
	 */
	private boolean checkingIntentData(Bundle bundle) {
		boolean bResult = true;

		applicationId = bundle.getString("appid");
		transactionId = bundle.getLong("transactionId");
		itemInfo = (String) bundle.getString("iteminfo");

		if (applicationId == null || applicationId.length() == 0) {
			IAP.logIAP(TAG, "Application Id is empty. Close this Activity.");
			bResult = false;
		} else if (0 == transactionId) {
			IAP.logIAP(TAG, "TransactionId Id is empty. Close this Activity.");
			bResult = false;
		} else if (itemInfo == null || itemInfo.length() == 0) {
			IAP.logIAP(TAG, "Product Id is empty. Close this Activity.");
			bResult = false;
		}

		return bResult;
	}

	/**
	 * Does nothing when the Alipay package is absent; the install receiver calls it again later.
	 * Every failure path reports through IAP.onPurchase and backs out with onBackPressed.
	 */
	private void purchase(long transactionId, String itemInfo) {
		MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(this);
    	this.isAPKInstalled = mspHelper.isMobile_spExist();

		if (this.isAPKInstalled == true) {
			try {
				ItemInfomation tempIteminfo = null;
				ItemInfomation.AliPay iteminfo = null;
				try {
					tempIteminfo = new ItemInfomation();

					// AliPay is an inner class of ItemInfomation, so it needs an outer instance. A
					// JSONException while parsing itemInfo is reported as PARAMETER_INVALIDATE.
					iteminfo = tempIteminfo.new AliPay(itemInfo);
				} catch (JSONException jsone) {
					IAPResult iapResult = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
					IAP.onPurchase(iapResult, null);
					onBackPressed();
					return;
				}

				this.productId = iteminfo.getProductId();
				// The application and transaction ids are set before toSignString is called, so
				// the sign string is built after them.
				iteminfo.setApplicationId(this.applicationId);
				iteminfo.setTransactionId(transactionId);

				IAP.logIAP(TAG, "sign_base : " + iteminfo.toSignString());

				// 签名
				iteminfo.setSign(URLEncoder.encode(Rsa.sign(iteminfo.toSignString(), iteminfo.getAccessToken()), "UTF-8"));

				// The signature is URL-encoded in UTF-8 before it is stored, and toEntiryString is
				// called only after setSign.
				IAP.logIAP(TAG, "pay : " + iteminfo.toEntiryString());
				// 完整的符合支付宝参数规范的订单信息
				MobileSecurePayer msp = new MobileSecurePayer();
				// The 1 is the message code that mHandler handles for the payment reply. A true
				// result shows a progress dialog, which stays until the reply closes it.
				boolean bRet = msp.pay(iteminfo.toEntiryString(), mHandler,
						1, this);

				if (bRet == true) {
					// Any earlier dialog is closed first, so mProgress tracks only one.
					closeProgress();
					mProgress = BaseHelper
							.showProgress(this, null, "正在支付", false, true);
				} else {
					IAPResult iapResult = new IAPResult(IAPResponse.EXCEPTION_OCCURE.getResponse(),
							"Failure calling remote service");
					IAP.onPurchase(iapResult, null);
					onBackPressed();
				}
			} catch (Exception e) {
				// Any other exception, for example from signing or encoding, ends the attempt with
				// EXCEPTION_OCCURE.
				e.printStackTrace();
				IAPResult iapResult = new IAPResult(IAPResponse.EXCEPTION_OCCURE.getResponse(),
						"Failure calling remote service");
				IAP.onPurchase(iapResult, null);
				onBackPressed();
			}
		}
	}

	/**
	 * For every message it receives, it reports one result and finishes the Activity.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Purchase purchase = null;
			IAPResult iapResult = null;
			try {
				String strRet = (String) msg.obj;

				IAP.logIAP(TAG, strRet);

				switch (msg.what) {
				case 1: {
					closeProgress();

					try {
						// The reply contains "resultStatus={code};". The index of "resultStatus="
						// plus the length of "resultStatus={" (14) lands just after the brace, and
						// the text up to "};" is the code. For "resultStatus={9000};memo={}" this
						// gives "9000". A missing "};" makes substring throw, which is caught and
						// reported as EXCEPTION_OCCURE.
						String tradeStatus = "resultStatus={";
						int imemoStart = strRet.indexOf("resultStatus=");
						imemoStart += tradeStatus.length();
						tradeStatus = strRet.substring(imemoStart);
						int imemoEnd = tradeStatus.indexOf("};");
						tradeStatus = tradeStatus.substring(0, imemoEnd);
						IAP.logIAP(TAG, "tradeStatus : " + tradeStatus);

						// Only status 9000 goes on to signature checking; any other status is
						// reported as MARKET_ERROR with the memo text and the status.
						if (tradeStatus.equals("9000")) {
							ResultChecker resultChecker = new ResultChecker(strRet);
							int retVal = resultChecker.checkSign();
							// 2: sign verified, 1: sign check failed
							if (retVal == 2) {
								iapResult = new IAPResult(IAPResponse.RESPONSE_CONTINUE);
								purchase = new PurchaseImpl(transactionId, productId,
										Long.toString(transactionId),
										resultChecker.getPurchaseData(),
										resultChecker.getSignature());
								// Stored before reporting, so getRemainTransactions returns it
								// until consumeItems removes it.
								saveTransaction(purchase);
							} else if (retVal == 1) {
								iapResult = new IAPResult(IAPResponse.MARKET_ERROR.getResponse(),
										"Payment information illegal sign");
							} else {
								iapResult = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
							}

						} else {
							// Uses the same extraction as the status: for "memo={Failed};" with
							// status 4000, resMsg is "Failed" and the message is "Failed[4000]".
							String memoStr = "memo={";

							imemoStart = strRet.indexOf("memo=");
							imemoStart += memoStr.length();

							String resMsg = strRet.substring(imemoStart);
							imemoEnd = resMsg.indexOf("};");
							resMsg = resMsg.substring(0, imemoEnd);
							IAP.logIAP(TAG, "resMsg : " + resMsg);

							iapResult = new IAPResult(IAPResponse.MARKET_ERROR.getResponse(),
									resMsg + "[" + tradeStatus + "]");
						}
					} catch (Exception e) {
						e.printStackTrace();
						iapResult = new IAPResult(IAPResponse.EXCEPTION_OCCURE);
					}
					break;
				}
				default:
					break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				iapResult = new IAPResult(IAPResponse.EXCEPTION_OCCURE);
			}
			// Runs after the switch in every case, including after a caught exception, and then
			// the Activity finishes.
			IAP.onPurchase(iapResult, purchase);
			finish();
		}
	};

	/**
	 * Sets mProgress to null after dismissing, so later calls and onDestroy skip it. Errors from
	 * dismiss are only logged.
	 */
	private void closeProgress() {
		try {
			if (mProgress != null) {
				mProgress.dismiss();
				mProgress = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
    /**
     * Static, so it holds only the Activity it is given. On cancel it backs out of that Activity
     * and reports PURCHASE_CANCELD.
     */
    public static class AlixOnCancelListener implements
    		DialogInterface.OnCancelListener {
    	Activity mcontext;

    	public AlixOnCancelListener(Activity context) {
    		mcontext = context;
    	}

    	public void onCancel(DialogInterface dialog) {
    		mcontext.onBackPressed();
			IAPResult iapResult = new IAPResult(IAPResponse.PURCHASE_CANCELD);
			IAP.onPurchase(iapResult, null);
    	}
    }

	@Override
	public StoreType getStoreType() {
		return StoreType.AliPay;
	}

	/**
	 * Stores applicationId on this instance, which the item-info purchase later puts into the
	 * launch extras. Null or empty is rejected with PARAMETER_INVALIDATE, and the listener is
	 * called in every case.
	 */
	@Override
	public void initialize(Context context, String applicationId,
			OnInitializeListener listener) {
		IAPResult iapResult = null;

		if (applicationId == null) {
			iapResult = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
		} else if (applicationId.length() == 0) {
			iapResult = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
		} else {
			this.applicationId = applicationId;
			iapResult = new IAPResult(IAPResponse.RESPONSE_OK);
		}

		listener.onInitialize(iapResult);
	}

	@Override
	public void getRemainTransactions(Context context,
			OnGetRemainTransactionsListener listener) {
		// Always reports RESPONSE_OK; the list is whatever DataManager has stored from verified
		// payments.
		IAPResult iapResult = new IAPResult(IAPResponse.RESPONSE_OK);
		List<Purchase> list = DataManager.loadTransactions(context);

		listener.onGetRemainTransactions(iapResult, list);
	}

	@Override
	public void purchase(Activity activity, long transactionId, String itemId,
			OnPurchaseListener listener) {
		// Only the item-info form of purchase is supported; this form reports NO_SUPPORTED_API.
		IAPResult iapResult = new IAPResult(IAPResponse.NO_SUPPORTED_API);

		IAP.onPurchase(iapResult, null);
	}

	@Override
	public void purchase(Activity activity, String iteminfo, long transactionId, OnPurchaseListener listener) {
		IAPResult iapResult = null;

		// A zero transaction id or empty item info fails at once. Otherwise this class is started
		// as a new Activity, and the result arrives later through IAP.onPurchase.
		if (0 == transactionId) {
			iapResult = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
		} else if (iteminfo == null || iteminfo.length() == 0) {
			iapResult = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
		}

		if (iapResult != null) {
			IAP.onPurchase(iapResult, null);
		} else {
			Intent intent = new Intent(activity, AliPayIAP.class);
			intent.putExtra("appid", applicationId);
			intent.putExtra("transactionId", transactionId);
			intent.putExtra("iteminfo", iteminfo);

			activity.startActivity(intent);
		}
	}

	private void saveTransaction(Purchase purchase) {
		Context context = getApplicationContext();
		DataManager.saveTransaction(context, purchase);
	}

	@Override
	public void consumeItems(Context context, List<Purchase> consumeItems,
			OnConsumeItemsListener listener) {
		// Removes the given purchases from storage, then reports RESPONSE_OK.
		DataManager.removeTransactions(context, consumeItems);
		IAPResult iapResult = new IAPResult(IAPResponse.RESPONSE_OK);
		listener.onConsumeItems(iapResult);
	}
}
