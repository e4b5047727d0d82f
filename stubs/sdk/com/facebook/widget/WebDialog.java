/* Stand-in for the Facebook SDK 3.x WebDialog with its feed and requests builders: a plain dialog
 * showing what the dialog is given. Sending a feed post completes it with a made "post_id"; sending a
 * request completes it with a "request" id and the recipients as "to[0]", "to[1]"...; Cancel, Back, or
 * a session that is not open complete it with a FacebookException. */
package com.facebook.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;

import com.facebook.FacebookException;
import com.facebook.Session;

import java.util.ArrayList;
import java.util.List;

public class WebDialog extends AlertDialog {

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	private static final String FEED = "feed";
	private static final String REQUESTS = "apprequests";
	private static final String[] FEED_FIELDS = { "name", "caption", "description", "picture", "link" };
	/** Numbers the posts and requests sent. */
	private static int sentCount = 0;

	private final String action;
	private final Session session;
	private final Bundle parameters;
	private final OnCompleteListener listener;
	private final EditText input;
	private boolean completed = false;

	private WebDialog(Context context, String action, Session session, Bundle parameters, OnCompleteListener listener) {
		super(context);
		this.action = action;
		this.session = session;
		this.parameters = parameters == null ? new Bundle() : parameters;
		this.listener = listener;

		String to = this.parameters.getString("to");
		input = new EditText(context);
		StringBuilder message = new StringBuilder();
		if (FEED.equals(action)) {
			setTitle(to == null ? "Post to your wall" : "Post to the wall of " + to);
			for (String field : FEED_FIELDS) {
				String value = this.parameters.getString(field);
				if (value != null) {
					message.append(message.length() > 0 ? "\n" : "").append(field).append(": ").append(value);
				}
			}
			input.setHint("Say something about this");
		} else {
			String title = this.parameters.getString("title");
			setTitle(title == null ? "Send a request" : title);
			message.append(this.parameters.getString("message", ""));
			input.setHint("Friend ids, separated by commas");
			input.setText(to != null ? to : this.parameters.getString("suggestions", ""));
		}
		setMessage(message);
		setView(input);

		setButton(BUTTON_POSITIVE, FEED.equals(action) ? "Share" : "Send", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				send();
			}
		});
		setButton(BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Cancelling gives a plain FacebookException here, not the SDK's
				// FacebookOperationCanceledException.
				complete(null, new FacebookException("dialog was cancelled"));
			}
		});
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				complete(null, new FacebookException("dialog was cancelled"));
			}
		});
	}

	/**
	 * Shows the dialog; with no open session it completes at once with an error instead.
	 */
	@Override
	public void show() {
		// A session that is not open is reported to the listener on show here, where the SDK's
		// builder throws a FacebookException as soon as it is made with one.
		if (session == null || !session.isOpened()) {
			complete(null, new FacebookException("Attempted to use a session that was not open."));
			return;
		}
		super.show();
	}

	private void send() {
		Bundle values = new Bundle();
		if (FEED.equals(action)) {
			String to = parameters.getString("to");
			values.putString("post_id", (to == null ? "me" : to) + "_" + (++sentCount));
		} else {
			List<String> recipients = new ArrayList<String>();
			for (String id : input.getText().toString().split(",")) {
				if (id.trim().length() > 0) {
					recipients.add(id.trim());
				}
			}
			if (recipients.isEmpty()) {
				complete(null, new FacebookException("no recipient was chosen"));
				return;
			}
			values.putString("request", String.valueOf(++sentCount));
			for (int i = 0; i < recipients.size(); i++) {
				values.putString("to[" + i + "]", recipients.get(i));
			}
		}
		complete(values, null);
	}

	private void complete(Bundle values, FacebookException error) {
		if (completed) {
			return;
		}
		completed = true;
		if (listener != null) {
			listener.onComplete(values, error);
		}
	}

	/**
	 * Collects the dialog's listener and builds it.
	 */
	public static class Builder {
		private final Context context;
		private final String action;
		private final Session session;
		private final Bundle parameters;
		private OnCompleteListener listener;

		Builder(Context context, String action, Session session, Bundle parameters) {
			this.context = context;
			this.action = action;
			this.session = session;
			this.parameters = parameters;
		}

		public Builder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(context, action, session, parameters, listener);
		}
	}

	/**
	 * A post to the user's wall, or to the wall of the friend in "to".
	 */
	public static class FeedDialogBuilder extends Builder {
		public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
			super(context, FEED, session, parameters);
		}
	}

	/**
	 * An app request with "message" and "title", to the friend in "to" or to those chosen from
	 * "suggestions".
	 */
	public static class RequestsDialogBuilder extends Builder {
		public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
			super(context, REQUESTS, session, parameters);
		}
	}
}
