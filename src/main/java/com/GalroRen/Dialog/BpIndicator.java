/*
 * A dialog holding a spinner beside a message; show builds and displays it in one call, and the
 * caller keeps the returned instance to check or close it later.
 */
package com.GalroRen.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The loading indicator over the game: a spinner with a message, which the player can't cancel.
 */
public class BpIndicator extends Dialog {

	public BpIndicator(Context context) {
		super(context);
	}

	/**
	 * The index argument is not used here. Because the dialog cannot be cancelled, Back does not
	 * close it, and only Dismiss removes it.
	 */
	public static BpIndicator show(Context context, String title, String message, int index) {
		BpIndicator indicator = new BpIndicator(context);
		indicator.setTitle(title);
		LinearLayout layout = new LinearLayout(context);
		layout.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setText(message);
		layout.addView(text);
		indicator.setContentView(layout);
		indicator.setCancelable(false);
		indicator.show();
		return indicator;
	}

	public boolean BpIndicatorIsShowing() {
		return isShowing();
	}

	public void Dismiss() {
		dismiss();
	}
}
