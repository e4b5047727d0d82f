/*
 * Keeps one looping BpAudioTrackClip per file name in a map, so repeated PlaySound calls reuse an
 * already loaded clip instead of loading again. UnloadSound is the only way a clip leaves the map.
 * SuspendToBackground and ResumeFromBackground walk every clip still in the map, so unloaded clips
 * are never touched by the activity's lifecycle.
 */
package com.GalroRen.Audio;

import android.util.Log;

import java.util.HashMap;

/**
 * Background music by name. Each name gets one looping BpAudioTrackClip, loaded on its first
 * PlaySound and kept until UnloadSound. The activity suspends and resumes every clip with the app.
 */
public class BpAudioTrack
{
	private static BpAudioTrack m_Instance = null;

	/**
	 * The file name is the key. A clip stays here while stopped, so the next PlaySound for the
	 * name restarts the same clip.
	 */
	private HashMap<String, BpAudioTrackClip> m_Clips = new HashMap<String, BpAudioTrackClip>();

	public static BpAudioTrack GetInstance()
	{
		if (m_Instance == null)
		{
			m_Instance = new BpAudioTrack();
		}
		return m_Instance;
	}

	/**
	 * Loads the clip on first use (a file of the same name under the files folder takes the place
	 * of the asset) and plays it from the start, looping.
	 */
	public void PlaySound(String FileName)
	{
		BpAudioTrackClip clip = m_Clips.get(FileName);

		if (clip == null)
		{
			clip = new BpAudioTrackClip(FileName);
			// A clip that fails to load is never stored, so every later PlaySound for that name
			// tries to load it again.
			if (clip.LoadSound(FileName) == false)
			{
				Log.e("BpAudioTrack", "PlaySound() cannot load : " + FileName);
				return;
			}
			m_Clips.put(FileName, clip);
		}

		clip.LoopSet(true);
		clip.Play();
	}

	/**
	 * Stops and frees the clip; a name that is not loaded is ignored.
	 */
	public void UnloadSound(String FileName)
	{
		// Removing the clip first means the lifecycle loops below can no longer reach a clip that
		// has been released.
		BpAudioTrackClip clip = m_Clips.remove(FileName);

		// The clip's UnloadSound resets the player, which stops it, and releases it.
		if (clip != null)
		{
			clip.UnloadSound();
		}
	}

	// Called when the app goes to the background: clips that are playing pause.
	public void SuspendToBackground()
	{
		for (BpAudioTrackClip clip : m_Clips.values())
		{
			clip.SuspendToBackground();
		}
	}

	// Called when the app comes back: the clips paused by SuspendToBackground play on.
	public void ResumeFromBackground()
	{
		for (BpAudioTrackClip clip : m_Clips.values())
		{
			clip.ResumeFromBackground();
		}
	}
}
