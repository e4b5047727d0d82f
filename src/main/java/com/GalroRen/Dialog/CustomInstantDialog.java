/*
 * The engine fills one shared instance with a title, a body and button labels, then calls Active
 * to build and show an AlertDialog that cannot be cancelled. Each button closes the dialog and
 * sends its position to the engine. Reset has to run between dialogs, because button labels build
 * up otherwise.
 */
package com.GalroRen.Dialog;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.DalreTo.MainActivity.MainActivity;
import com.GalroRen.JNI.Natives;

import java.util.ArrayList;

/**
 * A dialog the engine builds piece by piece (title, body, buttons) and then shows. A pressed
 * button closes it and reports its index to the engine.
 */
public class CustomInstantDialog {
	/**
	 * The title, body and labels persist across dialogs until Reset. Reset does not close a dialog
	 * that is showing; only Disable does.
	 */
	private static CustomInstantDialog m_Instance = null;

	private String m_Title = "";
	private String m_Body = "";
	private ArrayList<String> m_Buttons = new ArrayList<String>();
	private AlertDialog m_Dialog = null;

	public static CustomInstantDialog CustomInstantDialog_Get() {
		if (m_Instance == null)
			m_Instance = new CustomInstantDialog();
		return m_Instance;
	}

	/**
	 * Builds from the current state, so every setter call must come first. Calling Active again
	 * replaces m_Dialog, and Disable then reaches only the newest dialog.
	 */
	public void CustomInstantDialog_Active() {
		LinearLayout buttons = new LinearLayout(MainActivity.GetInstance());
		for (int i = 0; i < m_Buttons.size(); i++) {
			// Copied into a final local so each listener reports its own position; the first label
			// added is index 0.
			final int index = i;
			Button button = new Button(MainActivity.GetInstance());
			button.setText(m_Buttons.get(i));
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The dialog is dismissed and m_Dialog cleared before the engine hears of the
					// press.
					CustomInstantDialog_Disable();
					Natives.nativeCustomInstantDialogCallback(index);
				}
			});
			buttons.addView(button);
		}
		m_Dialog = new AlertDialog.Builder(MainActivity.GetInstance()).setTitle(m_Title).setMessage(m_Body)
				.setView(buttons).setCancelable(false).create();
		m_Dialog.show();
	}

	public void CustomInstantDialog_Disable() {
		if (m_Dialog != null) {
			m_Dialog.dismiss();
			m_Dialog = null;
		}
	}

	public void CustomInstantDialog_Reset() {
		m_Title = "";
		m_Body = "";
		m_Buttons.clear();
	}

	public void CustomInstantDialog_TitleSet(String title) {
		m_Title = title;
	}

	public void CustomInstantDialog_BodyMessage_Set(String body) {
		m_Body = body;
	}

	public void CustomInstatnDialog_ExtraButtomMessage_ADD(String message) {
		m_Buttons.add(message);
	}
}
