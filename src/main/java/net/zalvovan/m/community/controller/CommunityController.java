/*
 * Lifecycle interface that a community screen implements; CommunityActivity creates one
 * implementation and forwards its own callbacks to it in the activity's order.
 */
package net.zalvovan.m.community.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * One screen that {@link net.zalvovan.m.community.CommunityActivity} hosts; the activity hands
 * each of its lifecycle calls on to the controller.
 */
public interface CommunityController {
	void onCreate(Activity activity, Bundle savedInstanceState);

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onResume();

	void onPause();

	void onBackPressed();

	void onDestroy();
}
