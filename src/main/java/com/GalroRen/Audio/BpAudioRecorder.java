/*
 * Records microphone audio for a given number of seconds on a worker thread and writes it out as a
 * WAV file. The first GetInstance builds the save folder path from the live MainActivity, so the
 * activity must exist by then. Record fills a byte buffer sized for exactly the requested time,
 * stops early on a read error, and writes the file only when the buffer is full. The worker then
 * reports success through ViewRenderer, or queues failure code 1 to the engine on the GL thread.
 */
package com.GalroRen.Audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Environment;
import android.util.Log;

import com.DalreTo.MainActivity.MainActivity;
import com.GalroRen.JNI.Natives;
import com.GalroRen.NDKRender.ViewGLSurface;
import com.GalroRen.NDKRender.ViewRenderer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Records the microphone for a given number of seconds into a WAV file (16-bit mono PCM) under
 * SavePath, on a thread of its own. A finished file is handed to ViewRenderer.GetRecorderString,
 * whose next run frame tells the engine (result 0); a failed recording is reported as result 1.
 */
public class BpAudioRecorder
{
	/**
	 * At 16-bit mono this is 16000 bytes per second. For example, 5 seconds needs an 80000-byte
	 * buffer.
	 */
	private static final int SAMPLE_RATE = 8000;

	// The folder the recordings are written to, in the app's files folder, where BpAudioTrackClip
	// also looks for sounds.
	public static String SavePath = null;

	private static BpAudioRecorder m_Instance = null;

	public static BpAudioRecorder GetInstance()
	{
		if (m_Instance == null)
		{
			m_Instance = new BpAudioRecorder();
		}
		return m_Instance;
	}

	/**
	 * Runs on the first GetInstance, and SavePath stays null until then. The storage state is read
	 * only once, so a later change in mounting does not move the folder.
	 */
	BpAudioRecorder()
	{
		// On external storage when it is mounted, built as BpAudioTrackClip builds its folder
		String packageName = MainActivity.GetInstance().getPackageName();
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			SavePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + packageName + "/files/AudioRecord/";
		else
			SavePath = Environment.getDataDirectory().getAbsolutePath() + "/data/" + packageName + "/files/sdcard/AudioRecord/";
	}

	/**
	 * FileName is the name of the file under SavePath, RecordTime the length in seconds.
	 */
	public void BpAudioRecorder_Initialize(final String FileName, String RecordTime)
	{
		// Parsed on the caller's thread, so text that is not a number throws there and no thread
		// starts. With 0 seconds the buffer is empty, and the file holds only the 44-byte header
		// and counts as success.
		final int seconds = Integer.parseInt(RecordTime);

		new Thread(new Runnable() {
			public void run() {
				if (Record(new File(SavePath, FileName), seconds) == true)
				{
					// Only the file name is passed on; the engine learns of success in
					// ViewRenderer's next run frame, while failure is queued straight onto the GL
					// thread.
					ViewRenderer.GetRecorderString(FileName);
				}
				else
				{
					ViewGLSurface.GetInstance().queueEvent(new Runnable() {
						public void run() {
							Natives.nativeBpAudioRecoderCallBack(1);
						}
					});
				}
			}
		}).start();
	}

	private boolean Record(File file, int seconds)
	{
		int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, minSize);
		if (record.getState() != AudioRecord.STATE_INITIALIZED)
		{
			Log.e("BpAudioRecorder", "microphone not available");
			record.release();
			return false;
		}

		byte[] pcm = new byte[SAMPLE_RATE * 2 * seconds];
		int offset = 0;

		record.startRecording();
		while (offset < pcm.length)
		{
			// Each read asks for at most minSize bytes and never more than the space left. A zero
			// or negative return, which AudioRecord uses for errors, ends the loop.
			int read = record.read(pcm, offset, Math.min(minSize, pcm.length - offset));
			if (read <= 0)
				break;
			offset += read;
		}
		record.stop();
		record.release();

		// A short recording counts as failure, and no file is written.
		if (offset < pcm.length)
		{
			Log.e("BpAudioRecorder", "recording stopped after " + offset + " bytes");
			return false;
		}

		// The 44-byte RIFF header of a PCM WAV file, little-endian
		ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
		// The RIFF size counts everything after its own 8 bytes: the 36 remaining header bytes
		// plus the data. For 5 seconds that gives 36 + 80000 = 80036.
		header.put("RIFF".getBytes()).putInt(36 + pcm.length).put("WAVE".getBytes());
		// The fmt chunk is 16 bytes long, with format 1 (PCM) and 1 channel.
		header.put("fmt ".getBytes()).putInt(16).putShort((short)1).putShort((short)1);
		// Byte rate is 8000 × 2 = 16000, block align is 2 bytes per frame, and there are 16 bits
		// per sample.
		header.putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2).putShort((short)2).putShort((short)16);
		header.put("data".getBytes()).putInt(pcm.length);

		// Creates the folder on the first save. Its result is ignored; a folder that cannot be
		// made shows up as an IOException from the stream, and the method returns false.
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			out.write(header.array());
			out.write(pcm);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
}
