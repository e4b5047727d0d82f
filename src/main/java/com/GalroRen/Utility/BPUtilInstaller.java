/*
 * Unpacks a zip from the app's assets into the install folder, one entry per installGame call.
 * m_Zip keeps the open stream between calls, so the caller repeats installGame with the same name
 * until it gets Finish or Error. Each written file is reported to ViewRenderer and the install
 * dialog is updated, so progress shows between frames.
 */
package com.GalroRen.Utility;

import android.content.Context;

import com.DalreTo.MainActivity.MainActivity;
import com.GalroRen.NDKRender.ViewRenderer;
import com.ralnomex.tkheroesTW.tkheroesTW;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks the resource zip from the assets into the install directory, one entry per call, so the
 * renderer can show progress between frames.
 */
public class BPUtilInstaller {
	/**
	 * Return codes of installGame.
	 */
	public static final int e_Install_Error = 0;
	public static final int e_Install_Progress = 1;
	public static final int e_Install_Finish = 2;

	private Context m_Context;
	/**
	 * The stream stays open between calls; null means the next call opens the zip from the start.
	 */
	private ZipInputStream m_Zip = null;

	public BPUtilInstaller(Context i_Context) {
		m_Context = i_Context;
	}

	/**
	 * Install_Directory 1 puts the files on external storage, 0 in the app's own files directory.
	 */
	public static String InstallPath_Get(Context context) {
		File dir = null;
		if (MainActivity.Install_Directory == tkheroesTW.e_BpInstall_Directory_ToExternal)
			dir = context.getExternalFilesDir(null);
		// getExternalFilesDir returns null when external storage is not available, so the app's
		// internal files folder is used in that case as well.
		if (dir == null)
			dir = context.getFilesDir();
		return dir.getAbsolutePath() + File.separator;
	}

	/**
	 * Returns e_Install_Finish once every entry is written, e_Install_Progress after each file,
	 * and e_Install_Error when the zip can't be read; the next call after an error starts over.
	 */
	public int installGame(String zipName) {
		try {
			if (m_Zip == null)
				m_Zip = new ZipInputStream(m_Context.getAssets().open(zipName));

			ZipEntry entry = m_Zip.getNextEntry();
			if (entry == null) {
				m_Zip.close();
				m_Zip = null;
				return e_Install_Finish;
			}

			// Entry names are relative paths joined to the install folder; for example, entry
			// "data/a.pak" is written under the install path as data/a.pak.
			File file = new File(InstallPath_Get(m_Context) + entry.getName());
			if (entry.isDirectory()) {
				file.mkdirs();
				return e_Install_Progress;
			}
			// A file entry may come before any entry for its folder, so the parent folders are
			// made for each file.
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int read;
			// The zip stream stops each read at the end of the current entry, so this loop copies
			// only this file.
			while ((read = m_Zip.read(buffer)) > 0)
				out.write(buffer, 0, read);
			out.close();

			ViewRenderer.GetInstance().install_filelist_add(file.getAbsolutePath(), (int) file.length());
			ViewRenderer.GetInstance().InstallDialog_Update();
			return e_Install_Progress;
		} catch (IOException e) {
			e.printStackTrace();
			// Dropping the stream makes the next call reopen the zip and start again from its
			// first entry.
			m_Zip = null;
			return e_Install_Error;
		}
	}
}
