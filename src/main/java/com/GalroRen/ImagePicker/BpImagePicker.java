/*
 * Runs one gallery pick from start to finish. BpImagePicker_Initialize starts the picker through
 * MainActivity, and MainActivity forwards every activity result to BpImagePicker_ActivityResult.
 * That method decodes the chosen image, re-encodes it as PNG into one fixed file in the app's
 * files folder, and reports a result code and path to the engine. The report is queued onto the GL
 * surface's thread, so the native callback never runs on the thread that delivered the activity
 * result. Every pick writes the same file name, replacing the previous image.
 */
package com.GalroRen.ImagePicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import com.DalreTo.MainActivity.MainActivity;
import com.GalroRen.JNI.Natives;
import com.GalroRen.NDKRender.ViewGLSurface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Singleton that lets the person pick an image from the gallery. MainActivity hands every activity
 * result to BpImagePicker_ActivityResult; the picked image is saved as a PNG file in the app's files
 * folder and its path goes to the engine through Natives.nativeBpImagePickerCallback.
 */
public class BpImagePicker 
{
	/**
	 * Created on the first getInstance call and then kept for the life of the process.
	 */
	private static BpImagePicker m_BpImagePicker = null;
	
	/**
	 * Results of every feature come back through MainActivity, and this number is the only thing
	 * telling this picker's results apart. It must differ from the request codes those features
	 * use.
	 */
	public static final int e_BpImagePicker_RequestCode = 1003;
	
	/**
	 * Results passed to Natives.nativeBpImagePickerCallback; only Success comes with a path, the
	 * others with "".
	 */
	public static final int e_BpImagePicker_Result_Success = 0;
	/**
	 * Success is 0, Cancel 1 and Fail 2. They reach native code as plain ints, so reordering them
	 * changes what the engine receives.
	 */
	public static final int e_BpImagePicker_Result_Cancel = e_BpImagePicker_Result_Success + 1;
	public static final int e_BpImagePicker_Result_Fail = e_BpImagePicker_Result_Cancel + 1;
	
	public static final String e_BpImagePicker_FileName = "BpImagePicker.png";
	
	public static BpImagePicker getInstance()
	{
		if (m_BpImagePicker == null)
		{
			m_BpImagePicker = new BpImagePicker();
		}
		return m_BpImagePicker;
	}
	
	/**
	 * Opens the gallery; the answer comes back to MainActivity with e_BpImagePicker_RequestCode.
	 */
	public void BpImagePicker_Initialize()
	{
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		MainActivity.GetInstance().startActivityForResult(intent, e_BpImagePicker_RequestCode);
	}
	
	/**
	 * Results of other request codes are ignored.
	 */
	public void BpImagePicker_ActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode != e_BpImagePicker_RequestCode)
		{
			return;
		}
		
		// A back press, a picker that did not return OK, and a result with no content URI are all
		// reported as Cancel, not Fail.
		if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null)
		{
			Callback(e_BpImagePicker_Result_Cancel, "");
			return;
		}
		
		// Decoding and writing run on the calling thread, before any callback is queued.
		String path = Image_Save(data);
		if (path == null)
		{
			Callback(e_BpImagePicker_Result_Fail, "");
		}
		else
		{
			Callback(e_BpImagePicker_Result_Success, path);
		}
	}
	
	/**
	 * Returns the saved file's path, or null when the image cannot be read or written.
	 */
	private String Image_Save(Intent data)
	{
		try 
		{
			InputStream in = MainActivity.GetInstance().getContentResolver().openInputStream(data.getData());
			// decodeStream returns null for data it cannot decode as an image. That null becomes a
			// Fail result through the null return below.
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			if (bitmap == null)
			{
				return null;
			}
			
			File file = new File(MainActivity.GetInstance().getFilesDir(), e_BpImagePicker_FileName);
			FileOutputStream out = new FileOutputStream(file);
			// PNG is lossless, so the quality value of 100 is ignored. The file keeps the full
			// decoded resolution.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			return file.getAbsolutePath();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
			return null;
		}
	}
	
	private void Callback(final int result, final String path)
	{
		// queueEvent runs the runnable on the GL rendering thread, so the native callback sees the
		// engine on the same thread as its frame calls.
		ViewGLSurface.GetInstance().queueEvent(new Runnable() 
		{
			@Override
			public void run() 
			{
				Natives.nativeBpImagePickerCallback(result, path);
			}
		});
	}
}
