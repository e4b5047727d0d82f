/* Stand-in for the AdPOPcorn SDK's AdPOPcornLauncher: keeps the options it is given and shows the
 * offer wall as a plain dialog; closing it reaches the event listener's OnClosedOfferWallPage. */
package com.igaworks.adpopcorn.interfaces;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

public final class AdPOPcornLauncher {

	private static final String TAG = "AdPOPcorn";

	private static boolean initialized = false;
	private static IAdPOPcornEventListener eventListener;
	private static String usn;
	private static String marketPlace;
	private static boolean bridgeDialogPage = false;
	private static boolean sensorLandscape = false;

	private AdPOPcornLauncher() {
	}

	public static void initAdPOPcorn(Context context) {
		initialized = true;
		Log.i(TAG, "initialized for " + context.getPackageName());
	}

	public static void setAdEventListener(Context context, IAdPOPcornEventListener listener) {
		eventListener = listener;
	}

	/** The user number the rewards go to. */
	public static void setUsn(Context context, String userNumber) {
		usn = userNumber;
	}

	public static void setMarketPlace(Context context, String market) {
		marketPlace = market;
	}

	public static void useBridgeDialogPage(Context context, boolean use) {
		bridgeDialogPage = use;
	}

	public static void setSensorLandscapeEnable(Context context, boolean enable) {
		sensorLandscape = enable;
	}

	/**
	 * Shows the offer wall; before initAdPOPcorn it only logs.
	 */
	public static void openOfferWall(Context context) {
		if (!initialized) {
			Log.w(TAG, "openOfferWall before initAdPOPcorn");
			return;
		}
		AlertDialog offerWall = new AlertDialog.Builder(context)
				.setTitle("Offer wall")
				.setMessage("User: " + usn + "\nMarket: " + marketPlace + "\nBridge page: " + bridgeDialogPage
						+ "\nSensor landscape: " + sensorLandscape)
				.setPositiveButton("Close", null)
				.create();
		offerWall.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				Log.i(TAG, "offer wall closed");
				if (eventListener != null) {
					eventListener.OnClosedOfferWallPage();
				}
			}
		});
		offerWall.show();
		Log.i(TAG, "offer wall opened");
	}
}
