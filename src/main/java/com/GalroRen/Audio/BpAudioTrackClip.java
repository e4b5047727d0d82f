/*
 * Plays one sound through its own MediaPlayer. LoadSound looks for the file under the app's files
 * folder (m_SDCardPath), falls back to the bundled asset of the same relative path, and then
 * prepares the player. Volume and loop are kept in fields so they can be set before loading; they
 * are applied whenever playback starts. A Play that comes before preparation finishes is held in
 * m_bReservePlayInLoading and carried out by the prepared listener. m_isLoadComplete, set only in
 * that listener and cleared by UnloadSound, gates most controls, and the suspend and
 * resume-from-background pair remembers whether the clip was playing.
 */
package com.GalroRen.Audio;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.util.Log;

import com.DalreTo.MainActivity.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class BpAudioTrackClip
{
	/**
	 * Set only when the file on storage is used, and closed once the player has taken its
	 * descriptor.
	 */
	FileInputStream fis;
	private String m_SoundName = null; 
	private String m_ExtraPath = null;
	private double m_Volume = 1.0;
	private boolean m_Loop = false;	
	private MediaPlayer m_MediaPlayer = null;

	/**
	 * Set by Play while the player is not yet prepared; the prepared listener starts playback and
	 * clears it.
	 */
	private boolean m_bReservePlayInLoading = false;
	/**
	 * Set by SuspendToBackground when it pauses a playing clip, and cleared by
	 * ResumeFromBackground after resuming.
	 */
	private boolean m_bMustPlayAtResume = false;
	/**
	 * True from the prepared callback until UnloadSound; while it is false, most controls only
	 * store their values.
	 */
	private boolean m_isLoadComplete = false;
	
	private String m_PackageName = null;
	private String m_SDCardPath = null;
	
	/**
	 * False and set nowhere here, so PrintLog writes nothing.
	 */
	private boolean m_bLogActive = false;
	

	BpAudioTrackClip( String FileName )
	{
		PrintLog("DEVB BpAudioTrackClip", "BpAudioTrackClip() 1 Start -----");
		PrintLog("DEVB BpAudioTrackClip", "BpAudioTrackClip() FileName : " + FileName);
		
		m_SoundName = FileName;
		m_Volume = 1.0;
		m_Loop = false;
		m_isLoadComplete = false;        	
		m_bReservePlayInLoading = false;
		m_bMustPlayAtResume = false;
		
		
		m_PackageName = MainActivity.GetInstance().getPackageName();
		
		// Downloaded sounds live in the app's files folder, on external storage when it is mounted
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// With storage mounted, files come from <external
			// storage>/Android/data/<package>/files/, with FilePath appended by LoadSound.
			m_SDCardPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + m_PackageName + File.separator + "files" + File.separator;
		} else {
			// Without it, the path falls back under the internal data directory with an extra
			// sdcard folder.
			m_SDCardPath = Environment.getDataDirectory().getAbsolutePath() + "/data/" + m_PackageName + File.separator + "files" + File.separator + "sdcard" + File.separator;
		}
		
		PrintLog("DEVB BpAudioTrackClip", "BpAudioTrackClip() 1 End -----");
	}


	/**
	 * ExtraPath is appended after files/ with no separator, and LoadSound appends FilePath
	 * directly, so ExtraPath needs its own trailing separator: bgm/ and a.ogg give
	 * .../files/bgm/a.ogg.
	 */
	BpAudioTrackClip( String FileName, String ExtraPath )
	{
		PrintLog("DEVB BpAudioTrackClip", "BpAudioTrackClip() Start -----");
		PrintLog("DEVB BpAudioTrackClip", "BpAudioTrackClip() FileName : " + FileName);
		
		m_SoundName = FileName;
		m_ExtraPath = ExtraPath;
		// Unlike the other constructor, this clip starts at volume 0.0 and stays silent until
		// Volume_Set raises it.
		m_Volume = 0.0;
		m_Loop = false;        		
		m_bReservePlayInLoading = false;
		m_bMustPlayAtResume = false;
		
		
		m_PackageName = MainActivity.GetInstance().getPackageName();
		
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			m_SDCardPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + m_PackageName + File.separator + "files" + File.separator + m_ExtraPath;
		} else {
			m_SDCardPath = Environment.getDataDirectory().getAbsolutePath() + "/data/" + m_PackageName + File.separator + "files" + File.separator + "sdcard" + File.separator + m_ExtraPath;
		}
		
		PrintLog("DEVB BpAudioTrackClip", "BpAudioTrackClip() End -----");
	}

	public boolean LoadSound( String FilePath )
	{
		PrintLog("DEVB BpAudioTrackClip", "LoadSound() Start -----");
		PrintLog("DEVB BpAudioTrackClip", "LoadSound() FilePath : " + FilePath);

		AssetFileDescriptor afd = null;		
		
		// The storage path includes any ExtraPath, but the asset fallback below uses FilePath
		// alone.
		String strPath = m_SDCardPath + FilePath;
		File file = new File(strPath);
		boolean bIsFile = file.isFile();
			
		// A file on storage takes precedence over the bundled asset
		if(bIsFile == true) {
			try {
				fis = new FileInputStream(file);
			}
			catch (FileNotFoundException e) {
				e.printStackTrace();
				return false;
			}
		} else {
			try {
				afd = MainActivity.GetInstance().getAssets().openFd(FilePath);
			}
			catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}
		
		m_MediaPlayer = new MediaPlayer();
		// Looping stays off until playback starts; m_Loop is applied by the prepared listener,
		// Play, Resume or LoopSet.
		m_MediaPlayer.setLooping(false);
		m_MediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
					
				// A Play that came in before preparation starts here with the stored volume and
				// loop.
				if(m_bReservePlayInLoading == true){
					m_MediaPlayer.setVolume((float)m_Volume, (float)m_Volume);
					m_MediaPlayer.setLooping(m_Loop);
					m_MediaPlayer.start();
					
					m_bReservePlayInLoading = false;
				} 

				m_isLoadComplete = true;
			}
		});

		m_MediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
			}
		});

		m_MediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			public boolean onError(MediaPlayer mp, int what, int extra) {

				Log.e("BpAudioTrackClip", "BpAudioTrackClip onError! what : " + what + " extra : " + extra);
				// Returning false makes the player also call its completion listener, which does
				// nothing here.
				return false;
			}
		});

		m_MediaPlayer.reset();
	
		if (bIsFile == true) {
			try {
				m_MediaPlayer.setDataSource(fis.getFD());
				fis.close();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				m_MediaPlayer.reset();
				return false;
			} catch (IllegalStateException e) {
				e.printStackTrace();
				m_MediaPlayer.reset();
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				m_MediaPlayer.reset();
				return false;
			}
		} else {
			try {
				// An asset may sit inside the package file, so its offset and length select just
				// that entry from the shared descriptor.
				m_MediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				afd.close();
			}
			catch (IllegalArgumentException e) {
				e.printStackTrace();
				m_MediaPlayer.reset();
				return false;
			}
			catch (IllegalStateException e) {
				e.printStackTrace();
				m_MediaPlayer.reset();
				return false;
			}
			catch (IOException e) {
				e.printStackTrace();
				m_MediaPlayer.reset();
				return false;
			}
		}

		m_MediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		// The stored volume applies to both channels from the start.
		m_MediaPlayer.setVolume((float)m_Volume, (float)m_Volume);
		try {
			// prepare blocks until the source is ready; on failure the player is reset but kept,
			// and false is returned.
			m_MediaPlayer.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			m_MediaPlayer.reset();
			return false;
		} catch (IOException e) {
			m_MediaPlayer.reset();
			e.printStackTrace();
			return false;
		}
		m_MediaPlayer.setScreenOnWhilePlaying(false);
		m_MediaPlayer.setLooping(false);
	   
		PrintLog("DEVB BpAudioTrackClip", "LoadSound() End -----");
		
		return true;
	}

	public void UnloadSound()
	{
		PrintLog("DEVB BpAudioTrackClip", "UnloadSound() Start -----");
		PrintLog("DEVB BpAudioTrackClip", "UnloadSound() FilePath : " + m_SoundName);
		
		m_isLoadComplete = false;
		// After release m_MediaPlayer is null, so LoadSound has to run again before any other call
		// on this clip.
		m_MediaPlayer.reset();
		m_MediaPlayer.release();
		m_MediaPlayer = null;
		
		PrintLog("DEVB BpAudioTrackClip", "UnloadSound() End -----");
	}

	public int PlayTime_Get(){
		
		PrintLog("DEVB BpAudioTrackClip", "PlayTime_Get() Call -----");
		
		// Duration in milliseconds, as reported by the player.
		return m_MediaPlayer.getDuration();
	}

	public void Play() 
	{
		PrintLog("DEVB BpAudioTrackClip", "Play() Start -----");
		PrintLog("DEVB BpAudioTrackClip", "Play() FileName : " + m_SoundName);
		
		// Not prepared yet: play as soon as preparation completes
		if(m_isLoadComplete == false) {
			m_bReservePlayInLoading = true;
		} else {
			// If the clip is already playing it is only rewound, so a loaded Play always restarts
			// the clip from 0 ms.
			if (m_MediaPlayer.isPlaying() != true) {
				m_MediaPlayer.setLooping(m_Loop);
				m_MediaPlayer.seekTo(0);
				m_MediaPlayer.start();
			} else {
				m_MediaPlayer.seekTo(0);
			}
			PrintLog("DEVB BpAudioTrackClip", "Play() End -----");
		}
	}

	public void Resume()
	{
		PrintLog("DEVB BpAudioTrackClip", "Resume() Start -----");
		PrintLog("DEVB BpAudioTrackClip", "Resume() FileName : " + m_SoundName);
		
		// Before loading finishes Resume does nothing, and unlike Play it reserves nothing.
		if(m_isLoadComplete == true) {
			// IsPaused is true for any not-playing state, so after Stop this starts again from the
			// rewound position.
			if(IsPaused() == true) {
				m_MediaPlayer.setLooping(m_Loop);
				m_MediaPlayer.start();
			}
			PrintLog("DEVB BpAudioTrackClip", "Resume() End -----");
		}
	}

	public void Pause() 
	{
		PrintLog("DEVB BpAudioTrackClip", "Pause() Start -----");
		
		if(m_isLoadComplete == true) {
			if(m_MediaPlayer.isPlaying() == true) {
				m_MediaPlayer.pause();
			}
			PrintLog("DEVB BpAudioTrackClip", "Pause() End -----");
		}
	}

	public void Stop() 
	{	
		PrintLog("DEVB BpAudioTrackClip", "Stop() Start -----");
		
		if(m_isLoadComplete == true) {
			if (m_MediaPlayer.isPlaying() == true) {
				m_MediaPlayer.stop();
				// A stopped player must be prepared again before it can seek or start.
				try {
					m_MediaPlayer.prepare();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Rewinding makes the next start play from 0 ms.
				m_MediaPlayer.seekTo(0);
			} else {
				// A paused or already stopped clip is only rewound.
				m_MediaPlayer.seekTo(0);
			}
			
			PrintLog("DEVB BpAudioTrackClip", "Stop() End -----");
		}
	}

	public boolean IsPlaying()
	{
		PrintLog("DEVB BpAudioTrackClip", "IsPlaying() Call -----");
		PrintLog("DEVB BpAudioTrackClip", "IsPlaying() FileName : " + m_SoundName);
		
		
		if(m_isLoadComplete == false)
			return false;
		else
			return m_MediaPlayer.isPlaying();
		
	}

	public boolean IsPaused()
	{
		PrintLog("DEVB BpAudioTrackClip", "IsPaused() Call -----");
		
		// Unlike IsPlaying, this does not check m_isLoadComplete and needs a player; it is true
		// for paused, stopped and never-started clips alike.
		return !m_MediaPlayer.isPlaying();
	}

	public void LoopSet( boolean loop )
	{
		PrintLog("DEVB BpAudioTrackClip", "LoopSet() Start -----");
		PrintLog("DEVB BpAudioTrackClip", "LoopSet() FileName : " + m_SoundName);
		
		m_Loop = loop;
		if(m_isLoadComplete == true) {
			m_MediaPlayer.setLooping(loop);
			
			PrintLog("DEVB BpAudioTrackClip", "LoopSet() End -----");
		}
	}

	public String SoundName_Get()
	{
		PrintLog("DEVB BpAudioTrackClip", "SoundName_Get() Call -----");
		
		return m_SoundName; 
	}        

	public void Volume_Set( double volume )
	{
		PrintLog("DEVB BpAudioTrackClip", "Volume_Set() Start -----");
		
		// Negative volumes become 0.0, so -0.5 is stored as 0.0.
		if(volume < 0.0)
			volume = 0.0;
		
		m_Volume = volume;
		
		if(m_isLoadComplete == true) {
			m_MediaPlayer.setVolume((float)m_Volume, (float)m_Volume);
			
			PrintLog("DEVB BpAudioTrackClip", "Volume_Set() End -----");
		}
	}

	// Moves the play position by moveTime seconds
	public void PlayOffset_Move(double moveTime)
	{
		PrintLog("DEVB BpAudioTrackClip", "PlayOffset_Move() Start -----");
		
		if(m_isLoadComplete == true) {
			// Seconds become milliseconds, truncated toward zero: at 5000 ms, a moveTime of -2.5
			// gives 5000 - 2500 = 2500.
			int MoveMilliTime = m_MediaPlayer.getCurrentPosition() + (int)(moveTime * 1000.0d);
			m_MediaPlayer.seekTo(MoveMilliTime);
			
			PrintLog("DEVB BpAudioTrackClip", "PlayOffset_Move() End -----");
		}
	}

	public void PlayOffset_Set(double TargetTime)
	{
		PrintLog("DEVB BpAudioTrackClip", "PlayOffset_Set() Start -----");

		if(m_isLoadComplete == true) {
			// For example, 3.25 seconds becomes seekTo(3250).
			int MillTime = (int)(TargetTime * 1000.0d);
			m_MediaPlayer.seekTo(MillTime);
			
			PrintLog("DEVB BpAudioTrackClip", "PlayOffset_Set() End -----");
		}
	}

	
	public void SuspendToBackground()
	{
		PrintLog("DEVB BpAudioTrackClip", "SuspendToBackground() Start -----");
		
		// Checks the player directly, so a loaded player must exist; only a playing clip is marked
		// for resume.
		if (m_MediaPlayer.isPlaying() == true) {					
			m_bMustPlayAtResume = true;
			Pause();
		}
		
		PrintLog("DEVB BpAudioTrackClip", "SuspendToBackground() End -----");
	}

	public void ResumeFromBackground() 
	{
		PrintLog("DEVB BpAudioTrackClip", "ResumeFromBackground() Start -----");
				
		// Only a clip paused by SuspendToBackground resumes, and the mark is cleared so a second
		// call does nothing.
		if(m_bMustPlayAtResume == true) {
			Resume();
			m_bMustPlayAtResume = false;
		}
		
		PrintLog("DEVB BpAudioTrackClip", "ResumeFromBackground() End -----");
	}
	
	private void PrintLog(String Division, String LogString){
		
		if(m_bLogActive == true)
			Log.i(Division, "DEVB " + LogString);
	}

};
