/*
 * Shows the app's Android dialogs: a horizontal install progress bar driven by percentages, a
 * loading spinner, an exit confirmation, a pause prompt and a storage-shortage message. One shared
 * instance is built lazily from the main activity and the renderer, and each direct construction
 * also replaces it. The exit and pause dialogs keep flags so that repeated requests show one
 * dialog until the user answers, and each answer that keeps the app running resumes the renderer.
 * Each exit request also notifies native code.
 */
package com.GalroRen.Dialog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.DalreTo.MainActivity.MainActivity;
import com.GalroRen.JNI.Natives;
import com.GalroRen.NDKRender.ViewRenderer;
import com.GalroRen.Zalvovan.BpMarblePop;

public class DialogDraw {
	public static final int e_SystemDialog_NotEnoughStorage = 0;

	private Context m_Context = null;

	private ProgressDialog m_Dialog = null;

	private ViewRenderer m_ViewRenderer;
	private boolean m_IsExit;
	private boolean m_IsPause;
	AlertDialog.Builder m_PauseDialogBuilder;
	AlertDialog m_PauseDialog;
	
	AlertDialog.Builder m_ExitDialogBuilder;
	AlertDialog.Builder m_StorageDialogBuilder;

	/**
	 * Set by the constructor, so GetInstance returns the most recently constructed instance, not
	 * only the one it created itself.
	 */
	public static DialogDraw mDialog = null;

	public static DialogDraw GetInstance(){
		if( mDialog == null ){
			mDialog = new DialogDraw(MainActivity.GetInstance(), ViewRenderer.GetInstance());	
		}
		return mDialog;
	}
	
	public DialogDraw(Context i_Context, ViewRenderer i_ViewRenderer) {
		this.m_Context = i_Context;
		this.m_ViewRenderer = i_ViewRenderer;

		m_ExitDialogBuilder = new AlertDialog.Builder(m_Context);
		// pause dialog
		m_PauseDialogBuilder = new AlertDialog.Builder(m_Context);
		m_StorageDialogBuilder = new AlertDialog.Builder(m_Context);

		m_IsPause = false;
		m_IsExit = false;
		
		mDialog = this;
	}

	/**
	 * Needs DialogProgress or Dialog_NowLoading to have run first, otherwise m_Dialog is null and
	 * this throws; with the maximum of 100 set below, passing 50 fills the bar halfway.
	 */
	public void DialogProgressUpdate(int progress) {
		m_Dialog.setProgress(progress);
	}

	public void DialogProgress() {

		m_Dialog = new ProgressDialog(MainActivity.GetInstance());
		m_Dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		m_Dialog.setProgress(0);

		m_Dialog.setMax(100);
		m_Dialog.setTitle(MainActivity.GetResString("InstallTitle", "string"));
		m_Dialog.setIcon(MainActivity.GetResDrawable("icon", "drawable"));
		
		// A message supplied by the activity takes precedence; only a null result falls back to
		// the InstallMessage resource.
		String message = MainActivity.GetInstance().Resource_Zip_Install_Dialog_Message_Get();
		if(message == null)
		{
			m_Dialog.setMessage(MainActivity.GetResString("InstallMessage", "string"));
		}
		else
		{
			m_Dialog.setMessage(message);
		}

		m_Dialog.setCancelable(false);
		
		// The dialog is built either way, so later progress updates and dismissal still work on it
		// even when it is never shown.
		if (MainActivity.Resource_Zip_Install_Dialog==true) {
			m_Dialog.show();
		}
	}

	public void Dialog_NowLoading() {
		// Replaces m_Dialog, so a progress dialog still open at this point can no longer be
		// dismissed through DialogProgressDismiss.
		m_Dialog = ProgressDialog.show(m_Context, "Please Wait", "Now Loading....", true);
	}

	public void DialogProgressDismiss() {
		if (m_Dialog != null) {
			m_Dialog.dismiss();
		}
	}

	public void testFuction() {
	}

	public void DialogExit() {
		// The alternate exit path does not check or set m_IsExit, so it runs on every call.
		if (MainActivity.GetInstance().IsMarblePopExitDialog() == false) {
			// normal exit dialog
			if (m_IsExit == false) {
				// Set before showing so another call while the dialog is open adds nothing; only
				// the No button clears it, since Yes ends the process.
				m_IsExit = true;
				m_ExitDialogBuilder.setMessage(
						MainActivity.GetResString("RequestAppExit", "string")).setCancelable(false).setPositiveButton(MainActivity.GetResString("YES", "string"),

				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						testFuction();

						System.exit(0);
					}
				}).setNegativeButton(MainActivity.GetResString("NO", "string"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// 'No' Event
						dialog.cancel();
						m_ViewRenderer.onResume();

						m_IsExit = false;
					}
				});

				AlertDialog alert = m_ExitDialogBuilder.create();
				alert.setTitle(MainActivity.GetResString("Exit", "string"));
				alert.show();

			}
		} else {
			// marble pop exit dialog
			BpMarblePop.GetInstance().ExitDialog();
		}

		// Runs after either path and also when an exit dialog was already open, so native code
		// hears about every request.
		this.ExitRequest_CallBack_Call();
	}

	public void DialogPause() {
		if (m_IsPause == false) {
			m_IsPause = true;
			// pause dialog
			m_PauseDialogBuilder = new AlertDialog.Builder(m_Context);
			m_PauseDialogBuilder.setMessage(MainActivity.GetResString("Continue", "string")).setCancelable(false).setPositiveButton(MainActivity.GetResString("OK", "string"),
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
					m_ViewRenderer.onResume();
					m_IsPause = false;
				}
			});
	
			m_PauseDialog = m_PauseDialogBuilder.create();
			m_PauseDialog.setTitle(MainActivity.GetResString("Pause", "string"));
			m_PauseDialog.show();
		}
	}

	/**
	 * Reports whether the pause dialog is actually visible, which can differ from m_IsPause.
	 */
	public boolean isDialogPause() {
		/* 팝업(Dialog) 띄워진 상태 Pause */
		return m_PauseDialog != null && m_PauseDialog.isShowing();
		
	}	
	
	/**
	 * Has no guard flag, so each call shows another dialog; its only button terminates the
	 * process.
	 */
	public void DialogExptionNotEnoughMemory() {
		m_StorageDialogBuilder.setMessage(MainActivity.GetResString("NotEnoughStorage", "string")).setCancelable(false).setPositiveButton(MainActivity.GetResString("Exit", "string"),
		new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				System.exit(0);
			}
		});

		AlertDialog alert = m_StorageDialogBuilder.create();
		alert.setTitle(MainActivity.GetResString("NotEnoughStorageTitle",
				"string"));
		alert.show();
	}
	
	// ----------------------------------------------------------
	// 네이티브 함수 구분
	// ----------------------------------------------------------
	public void ExitRequest_CallBack_Call(){

		Natives.nativeBpSystem_ExitRequestCallback();
	}
}
