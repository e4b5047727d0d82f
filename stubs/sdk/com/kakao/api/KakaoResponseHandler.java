/* Stand-in for the Kakao SDK's KakaoResponseHandler: a Handler on the main thread through which
 * the Kakao stand-in answers each call with onComplete or onError. */
package com.kakao.api;

import android.content.Context;
import android.os.Handler;

import org.json.JSONObject;

public abstract class KakaoResponseHandler extends Handler {

	public KakaoResponseHandler(Context context) {
		super(context.getMainLooper());
	}

	public abstract void onComplete(int httpStatus, int kakaoStatus, JSONObject result);

	public abstract void onError(int httpStatus, int kakaoStatus, JSONObject result);
}
