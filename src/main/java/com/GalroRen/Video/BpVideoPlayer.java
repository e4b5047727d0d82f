/*
 * Shows one full-screen video over the game. Initialize builds a black FrameLayout holding a
 * centred VideoView and adds it to the activity, Start begins playback, Pause, Resume and Stop
 * control it, and Release takes it down. m_Layout and m_VideoView are both set or both null, and
 * every control method does nothing while they are null. Finish, skip and error never reach native
 * code directly; Callback queues them on the GL thread.
 */
package com.GalroRen.Video;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.DalreTo.MainActivity.MainActivity;
import com.GalroRen.JNI.Natives;
import com.GalroRen.NDKRender.ViewGLSurface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Singleton that plays one video file over the whole game surface. Its members run on the UI
 * thread, where ViewRenderer's handler runs. The end of the video goes to the engine through
 * Natives.nativeBpVideoPlayerCallback.
 */
public class BpVideoPlayer 
{
	/**
	 * Created on the first getInstance call and kept from then on.
	 */
	private static BpVideoPlayer m_BpVideoPlayer = null;
	
	/**
	 * Events passed to Natives.nativeBpVideoPlayerCallback.
	 */
	public static final int e_BpVideoPlayer_Event_Finish = 0;
	/**
	 * Finish, Skip and Error are 0, 1 and 2, each one more than the one before.
	 */
	public static final int e_BpVideoPlayer_Event_Skip = e_BpVideoPlayer_Event_Finish + 1;
	public static final int e_BpVideoPlayer_Event_Error = e_BpVideoPlayer_Event_Skip + 1;
	
	/**
	 * Where Initialize finds the file: in the app's assets, or in the given folder.
	 */
	public static final int e_FilePosition_Asset = 0;
	public static final int e_FilePosition_File = 1;
	
	private FrameLayout m_Layout = null;
	private VideoView m_VideoView = null;
	
	public static BpVideoPlayer getInstance()
	{
		if (m_BpVideoPlayer == null)
		{
			m_BpVideoPlayer = new BpVideoPlayer();
		}
		return m_BpVideoPlayer;
	}
	
	/**
	 * The listeners run on the UI thread, but the engine must be called on the GL thread, so the
	 * call goes through queueEvent.
	 */
	private void Callback(final int event)
	{
		ViewGLSurface.GetInstance().queueEvent(new Runnable() 
		{
			@Override
			public void run() 
			{
				Natives.nativeBpVideoPlayerCallback(event);
			}
		});
	}
	
	/**
	 * Puts the video, ready to start, over the game on a black screen; a video already there is
	 * released first. An asset is copied to the cache folder first, since the player reads files.
	 * With userVolume false the video plays without sound; with skip 1 a touch ends it early and
	 * reports Skip.
	 */
	public void Initialize(String fileName, String folderPath, int filePosition, boolean userVolume, final int skip)
	{
		// Releasing first means a second Initialize never leaves two layouts on screen.
		Release();
		
		String path;
		if (filePosition == e_FilePosition_Asset)
		{
			path = Asset_Copy(fileName);
			if (path == null)
			{
				// A failed copy is reported as an error and nothing is shown, so a later Start
				// does nothing.
				Callback(e_BpVideoPlayer_Event_Error);
				return;
			}
		}
		else
		{
			// Joining with File adds the separator between folder and name when folderPath lacks
			// one.
			path = new File(folderPath, fileName).getAbsolutePath();
		}
		
		m_Layout = new FrameLayout(MainActivity.GetInstance());
		m_Layout.setBackgroundColor(Color.BLACK);
		m_VideoView = new VideoView(MainActivity.GetInstance());
		// WRAP_CONTENT with centre gravity lets the VideoView size itself to the video, with black
		// around it.
		m_Layout.addView(m_VideoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		
		if (userVolume == false)
		{
			m_VideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() 
			{
				@Override
				public void onPrepared(MediaPlayer mp) 
				{
					// Muting waits for onPrepared because the MediaPlayer is handed over only
					// then.
					mp.setVolume(0.0f, 0.0f);
				}
			});
		}
		m_VideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() 
		{
			@Override
			public void onCompletion(MediaPlayer mp) 
			{
				Callback(e_BpVideoPlayer_Event_Finish);
			}
		});
		// Returning true keeps the player's own error dialog away.
		m_VideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() 
		{
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) 
			{
				Callback(e_BpVideoPlayer_Event_Error);
				return true;
			}
		});
		// The layout takes every touch, so none reaches the game while the video is up.
		m_Layout.setOnTouchListener(new View.OnTouchListener() 
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				// A skip happens only when the finger is lifted while the video plays. A touch
				// while paused or before Start is still swallowed, but has no effect.
				if (skip == 1 && event.getAction() == MotionEvent.ACTION_UP && m_VideoView != null && m_VideoView.isPlaying())
				{
					// After stopPlayback, isPlaying is false, so later touches send no second
					// Skip.
					m_VideoView.stopPlayback();
					Callback(e_BpVideoPlayer_Event_Skip);
				}
				return true;
			}
		});
		m_VideoView.setVideoPath(path);
		
		// Added on top of the current content, so it covers the game until Release removes it.
		MainActivity.GetInstance().addContentView(m_Layout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
	
	private String Asset_Copy(String fileName)
	{
		// Only the last part of the name is kept; for example, asset "movie/intro.mp4" is copied
		// to intro.mp4 in the cache folder.
		File file = new File(MainActivity.GetInstance().getCacheDir(), new File(fileName).getName());
		try 
		{
			InputStream in = MainActivity.GetInstance().getAssets().open(fileName);
			FileOutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int read;
			// The copy goes in 8 KB pieces, and an existing cache file of that name is overwritten
			// each time.
			while ((read = in.read(buffer)) > 0)
			{
				out.write(buffer, 0, read);
			}
			out.close();
			in.close();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
			return null;
		}
		return file.getAbsolutePath();
	}
	
	public void Start()
	{
		if (m_VideoView != null)
		{
			m_VideoView.start();
		}
	}
	
	/**
	 * Stops playback; the video stays on screen until Release.
	 */
	public void Stop()
	{
		if (m_VideoView != null)
		{
			m_VideoView.stopPlayback();
		}
	}
	
	public void Pause()
	{
		if (m_VideoView != null)
		{
			m_VideoView.pause();
		}
	}
	
	public void Resume()
	{
		if (m_VideoView != null)
		{
			// This is the same call as Start; VideoView.start continues from the paused position.
			m_VideoView.start();
		}
	}
	
	/**
	 * Stops playback and takes the video off the screen.
	 */
	public void Release()
	{
		if (m_VideoView != null)
		{
			m_VideoView.stopPlayback();
			((ViewGroup)m_Layout.getParent()).removeView(m_Layout);
			// Nulling both fields marks the player as empty, so a second Release does nothing.
			m_VideoView = null;
			m_Layout = null;
		}
	}
}
