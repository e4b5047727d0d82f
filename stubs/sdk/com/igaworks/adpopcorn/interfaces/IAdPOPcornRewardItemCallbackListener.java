/* Stand-in for the AdPOPcorn SDK's IAdPOPcornRewardItemCallbackListener: reward results. */
package com.igaworks.adpopcorn.interfaces;

public interface IAdPOPcornRewardItemCallbackListener {

	void onGetRewardInfo(boolean isSuccess, String msg, IAdPOPcornRewardItem[] rewardItems);

	void onDidGiveRewardItemResult(boolean isSuccess, String rewardItemName, int rewardItemCount, String dButtonTitle);
}
