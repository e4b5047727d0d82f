/* Stand-in for the store's purchase screen that a buy intent opens: it answers at once with
 * InAppBillingService's answer, RESULT_OK for a purchase, RESULT_CANCELED otherwise. */
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class BuyActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = InAppBillingService.answerBuy(getIntent());
		boolean bought = data.getIntExtra("RESPONSE_CODE", InAppBillingService.RESULT_ERROR) == InAppBillingService.RESULT_OK;
		setResult(bought ? RESULT_OK : RESULT_CANCELED, data);
		finish();
	}
}
