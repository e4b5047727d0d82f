/*
 * Sells items by sending a fixed-format payment text message through SmsManager, behind the IIAP
 * store interface. purchase validates its arguments and starts a new instance of this same
 * Activity, passing "appid", "transactionId" and "pid" as extras. The launched instance's onCreate
 * reads those extras back into its own fields, builds the message and sends it. The caller-side
 * instance and the launched Activity share only those extras, so initialize must have run on the
 * instance that calls purchase. The code does not wait for a payment confirmation: once the
 * message is handed off, a PurchaseImpl is saved through DataManager and reported as
 * RESPONSE_CONTINUE, and it stays there until consumeItems removes it.
 */
package net.zalvovan.m.billing.raven.impl.cn;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.List;
import java.util.Locale;

import net.zalvovan.m.billing.raven.DataManager;
import net.zalvovan.m.billing.raven.IIAP;
import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.helper.Utility;
import net.zalvovan.m.billing.raven.impl.PurchaseImpl;
import net.zalvovan.m.billing.raven.listener.OnConsumeItemsListener;
import net.zalvovan.m.billing.raven.listener.OnGetRemainTransactionsListener;
import net.zalvovan.m.billing.raven.listener.OnInitializeListener;
import net.zalvovan.m.billing.raven.listener.OnPurchaseListener;
import net.zalvovan.m.billing.raven.model.ItemInfomation;
import net.zalvovan.m.billing.raven.refer.IAP;
import net.zalvovan.m.billing.raven.refer.IAPResult;
import net.zalvovan.m.billing.raven.refer.StoreType;

import org.json.JSONException;

public class ChinaM360IAP extends Activity implements IIAP {
	final private static String TAG = "ChinaM360IAP";
	
	/**
	 * createSmsPayMessage joins these fields with no separators, so the order in which it appends
	 * them defines the message layout; the two ACTION values name the broadcasts fired when the
	 * message is sent and when it is delivered.
	 */
	public final static String CMCC_SMS_CENTER_NUMBER = "106588992";
	public final static String CMCC_SMS_MSG_FREE_TYPE = "12";
	public final static String CMCC_SMS_MSG_FID_DEFAULT = "1000";
	public final static String CMCC_SMS_MSG_PACKAGE_ID = "000000000000";
	public final static String CMCC_SMS_MSG_CPSIGN = "000000";
	public final static String ACTION_SMS_SEND = "ACTION_SMS_SEND";
	public final static String ACTION_SMS_DELIVERED = "ACTION_SMS_DELIVERED";
	
	/**
	 * On the caller-side instance these are set by initialize; in the launched Activity
	 * checkingIntentData overwrites them from the intent extras.
	 */
	private String applicationId;
	private long transactionId;
	private String itemId;
	
	@Override
	public StoreType getStoreType() {
		return StoreType.ChinaM360;
	}

	@Override
	public void initialize(Context context, String applicationId,
				OnInitializeListener onInitializeListener)
	{
		// A null or empty id gives PARAMETER_INVALIDATE and leaves any earlier applicationId in
		// place; every branch sets result, so the listener is always called before this method
		// returns.
		IAPResult result = null;
		if (null == applicationId) {
			result = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
		} else if (applicationId.length() == 0) {
			result = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
		} else {
			this.applicationId = applicationId;
			result = new IAPResult(IAPResult.IAPResponse.RESPONSE_OK);
		}
		
		if (null != result) {
			onInitializeListener.onInitialize(result);
		}
	}

	@Override
	public void getRemainTransactions(Context context,
				OnGetRemainTransactionsListener onGetRemainTransactionsListener)
	{
		IAPResult result = new IAPResult(IAPResult.IAPResponse.RESPONSE_OK);
		// Returns whatever saveTransaction stored and consumeItems has not yet removed, always
		// with RESPONSE_OK.
		List<Purchase> purchases = DataManager.loadTransactions(context);
		onGetRemainTransactionsListener.onGetRemainTransactions(result, purchases);
	}

	@Override
	public void purchase(Activity activity, long transactionId,
				final String itemId, OnPurchaseListener onPurchaseListener)
	{
		IAPResult result = null;

		// These checks do not short-circuit: a zero transactionId keeps PARAMETER_INVALIDATE even
		// when itemId passes, because the later branch only writes result for a bad itemId.
		if (0 == transactionId) {
			result = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
		}

		if (null == itemId) {
			result = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
		} else if (itemId.length() == 0) {
			result = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
		}
		
		if (null != result) {
			// Failures go to the static IAP.onPurchase with a null purchase, not to the listener
			// passed in.
			IAP.onPurchase(result, null);
		} else {
			// applicationId comes from this instance; if initialize never ran here it is null, and
			// the launched Activity then rejects the extras in checkingIntentData.
			Intent intent = new Intent(activity, ChinaM360IAP.class);
			intent.putExtra("appid", applicationId);
			intent.putExtra("transactionId", transactionId);
			intent.putExtra("pid", itemId);
			activity.startActivity(intent);
		}
	}

	@Override
	public void purchase(Activity activity, String itemInformation, long transactionID,
			OnPurchaseListener onPurchaseListener)
	{
		IAPResult result = null;
		ItemInfomation item = null;
		
		// ItemInfomation parses itemInformation as JSON; on a JSONException the method returns
		// without calling IAP.onPurchase.
		try {
			item = new ItemInfomation(itemInformation);
		} catch (JSONException e) {
			return;
		}
		
		String productID = item.getProductId();

		if (0 == transactionID) {
			result = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
		} else if (null == productID) {
			result = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
		} else if (productID.length() == 0) {
			result = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
		}
		
		if (null != result) {
			IAP.onPurchase(result, null);
		} else {
			Intent intent = new Intent(activity, ChinaM360IAP.class);
			intent.putExtra("appid", applicationId);
			intent.putExtra("transactionId", transactionID);
			intent.putExtra("pid", productID);
			activity.startActivity(intent);
		}
	}
	
	@Override
	public void consumeItems(Context context, List<Purchase> purchases,
				OnConsumeItemsListener onConsumeItemsListener)
	{
		// Saved entries are removed before the listener is called, and the result is RESPONSE_OK
		// whatever DataManager did.
		DataManager.removeTransactions(context, purchases);
		IAPResult result = new IAPResult(IAPResult.IAPResponse.RESPONSE_OK);
		onConsumeItemsListener.onConsumeItems(result);
	}
	
	/**
	 * The fields are assigned before they are checked, so they hold the extras even when the check
	 * fails; getLong yields 0 for a missing key, which the transactionId check catches.
	 */
	private boolean checkingIntentData(Bundle bundle) {
		boolean isSuccess = false;
		applicationId = bundle.getString("appid");
		transactionId = bundle.getLong("transactionId");
		itemId = bundle.getString("pid");

		if (null == applicationId || 0 == applicationId.length()) {
			IAP.logIAP(TAG, "Application Id is empty. Close this Activity.");
		} else if (0 == transactionId) {
			IAP.logIAP(TAG, "TransactionId Id is empty. Close this Activity.");
		} else if (null == itemId || 0 == itemId.length()) {
			IAP.logIAP(TAG, "Product Id is empty. Close this Activity.");
		} else {
			isSuccess = true;
		}
		
		return isSuccess;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		IAP.logIAP(TAG, "ChinaM360IAP onCreate");
		super.onCreate(savedInstanceState);
		
		Bundle extras = getIntent().getExtras();
		if (null != extras) {
			if (checkingIntentData(extras)) {
				purchase();
			} else {
				IAPResult result = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
				IAP.onPurchase(result, null);
			}
		} else {
			IAPResult result = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
			IAP.onPurchase(result, null);
		}
	}
	
	private void purchase() {
		String cpid = Utility.getMetaData2(this, "net.zalvovan.m.billing.raven.cn.chinam360.cpid");
		IAP.logIAP(TAG, "cpid : " + cpid);
		String serviceID = applicationId;
		String consumeCode = itemId;
		// Zero-pads the id to 16 characters, so 42 becomes "0000000000000042"; a longer id is not
		// cut, and a negative one keeps its minus sign inside the 16.
		String extendInfo = String.format(Locale.US, "%016d", transactionId);
		
		// The parameters are checked before the SIM; a SIM that is not ready reports
		// INITIALIZE_FAIL rather than PARAMETER_INVALIDATE.
		if (!isSmsPayParamValid(cpid, serviceID, consumeCode, extendInfo)) {
			IAPResult result = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
			IAP.onPurchase(result, null);
		} else if (!isSimCardReady(this)) {
			IAPResult result = new IAPResult(IAPResult.IAPResponse.INITIALIZE_FAIL);
			IAP.onPurchase(result, null);
		} else {
			// fid may be missing, in which case createSmsPayMessage falls back to
			// CMCC_SMS_MSG_FID_DEFAULT.
			String fid = Utility.getMetaData2(this, "net.zalvovan.m.billing.raven.cn.chinam360.fid");
			String smsMessage = createSmsPayMessage(cpid, serviceID, consumeCode, fid, extendInfo);
			// The transaction is saved and reported as soon as the message is handed to
			// SmsManager, without waiting for the sent or delivered broadcasts; onBackPressed then
			// closes the Activity.
			sendSMS(this, smsMessage);
			IAPResult result = new IAPResult(IAPResult.IAPResponse.RESPONSE_CONTINUE);
			String strTid = String.valueOf(transactionId);
			PurchaseImpl purchase = new PurchaseImpl(transactionId, itemId, strTid);
			saveTransaction(purchase);
			IAP.onPurchase(result, purchase);
			onBackPressed();
		}
	}
	
	/**
	 * Example: cpId "A", cpServiceId "B", consumeCode "C", an empty fid and cpParam
	 * "0000000000000042" give "12" + "ABC" + "1000" + "000000000000" + "000000" +
	 * "0000000000000042"; a null cpId or cpServiceId is written as the text "null".
	 */
	public String createSmsPayMessage(String cpId, String cpServiceId, String consumeCode,
											String fid, String cpParam)
	{
		final StringBuilder sb = new StringBuilder();
		sb.append(CMCC_SMS_MSG_FREE_TYPE); // CMCC_SMS_MSG_FREE_TYPE
		sb.append(new StringBuilder(String.valueOf(cpId)).append(cpServiceId).append(consumeCode).toString()); // CP ID + CP ServiceID + Consume Code.
		sb.append(TextUtils.isEmpty(fid) ? CMCC_SMS_MSG_FID_DEFAULT : fid);
		sb.append(CMCC_SMS_MSG_PACKAGE_ID);
		sb.append(CMCC_SMS_MSG_CPSIGN);
		sb.append( cpParam );  // CP Param
		final String ret = sb.toString();
		IAP.logIAP(TAG, ret);
		return ret;
	}
	
	/**
	 * fid is not checked here because createSmsPayMessage supplies a default for it.
	 */
	public boolean isSmsPayParamValid(String cpId, String cpServiceId, String consumeCode,
											String cpParam)
	{
		if (TextUtils.isEmpty(cpId) ||
			TextUtils.isEmpty(cpServiceId) ||
			TextUtils.isEmpty(consumeCode) ||
			TextUtils.isEmpty(cpParam))
		{
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * A null message sends nothing and reports nothing; the two PendingIntents share request code
	 * 0 but carry different actions, so they stay distinct.
	 */
	public void sendSMS(Context context, String smsMessage) {
		if (null != smsMessage) {
			final Intent sentIntent = new Intent(ACTION_SMS_SEND);
			PendingIntent sentPI = PendingIntent.getBroadcast(context, 0, sentIntent, 0);

			final Intent deliveredIntent = new Intent(ACTION_SMS_DELIVERED);
			PendingIntent deliveredPI = PendingIntent.getBroadcast(context, 0, deliveredIntent, 0);
			SmsManager.getDefault().sendTextMessage(CMCC_SMS_CENTER_NUMBER, null, smsMessage, sentPI, deliveredPI);
		}
	}
	
	/**
	 * Only SIM_STATE_READY counts as ready; any other state, or a null context, gives false.
	 */
	public boolean isSimCardReady(Context context) {
		if (null == context) {
			return false;
		}
		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		final int state = tm.getSimState();
		return TelephonyManager.SIM_STATE_READY == state;
	}
	
	private void saveTransaction(Purchase purchase) {
		// The application context is passed so that DataManager is not tied to this Activity's
		// lifetime.
		Context context = getApplicationContext();
		DataManager.saveTransaction(context, purchase);
	}
}
