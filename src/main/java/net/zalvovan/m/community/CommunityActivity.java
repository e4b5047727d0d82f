/*
 * Activity shell for the community screens. onCreate picks a CommunityController from the Intent's
 * type, and every later lifecycle call is passed on to it. The forwarding methods check for null
 * because the activity may have finished in onCreate without a controller.
 */
package net.zalvovan.m.community;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import net.zalvovan.m.community.controller.CommunityController;
import net.zalvovan.m.community.impl.controller.SetNicknameController;

/**
 * Hosts the community screens. The launching Intent's "controller_type" extra picks the
 * controller; an unknown type finishes the activity at once.
 */
public class CommunityActivity extends Activity {
	/** Intent extra naming the screen, as CommunityImpl puts it. */
	private static final String CONTROLLER_TYPE = "controller_type";
	/** The nickname (profile setting) screen, also the request code of setNickname. */
	private static final int SET_NICKNAME = 20000;

	private CommunityController controller = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra reads as 0, which matches no controller and so finishes the activity.
		int type = getIntent().getIntExtra(CONTROLLER_TYPE, 0);
		if (type == SET_NICKNAME) {
			controller = new SetNicknameController();
		}
		if (controller == null) {
			finish();
			return;
		}
		// Runs after super.onCreate, so the controller works on an activity that is already
		// created.
		controller.onCreate(this, savedInstanceState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (controller != null)
			controller.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (controller != null)
			controller.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (controller != null)
			controller.onPause();
	}

	@Override
	public void onBackPressed() {
		if (controller != null)
			controller.onBackPressed();
		// The controller runs first, then the default back handling, which finishes the activity.
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// The controller tears down before the activity's own onDestroy.
		if (controller != null)
			controller.onDestroy();
		super.onDestroy();
	}
}
