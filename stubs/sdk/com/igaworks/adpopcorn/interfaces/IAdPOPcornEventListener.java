/* Stand-in for the AdPOPcorn SDK's IAdPOPcornEventListener: the ad pages' events. */
package com.igaworks.adpopcorn.interfaces;

import android.graphics.Bitmap;

public interface IAdPOPcornEventListener {

	void OnClickedPopicon();

	void OnClosedAdPage();

	void OnClosedOfferWallPage();

	void OnCompletedEvent();

	void OnRequestedGetPopicon(IRequestGetPopiconResult result);

	void Onpopicon_info(String popiconName, Bitmap popiconImage);
}
