/*
 * Loads effect sounds by name into a single SoundPool and plays them with a per-sound limit on
 * streams. Each name maps to an EffectSound record holding its pool id, load state, loop and
 * volume settings, and a queue of its stream ids, oldest first. Because loading runs in the
 * background, PlaySound before the load finishes only sets ReservePlay, and the load listener
 * starts the sound later. Stop, Pause, Resume and VolumeSet act on every stream in the queue.
 */
package com.GalroRen.EffectSound;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import com.DalreTo.MainActivity.MainActivity;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.HashMap;

/**
 * Effect sounds by name in one SoundPool, whose stream count is the SoundEffectMaximumCount
 * setting. Each sound keeps at most its own maximum of streams; playing one more stops the oldest.
 * Calls for a name that is not loaded are ignored. The unit id of the engine is not needed here.
 */
public class BpEffectSound
{
	private static BpEffectSound m_Instance = null;

	private SoundPool m_SoundPool;
	/**
	 * The key is the name given at load. A second load under the same name is ignored, even with a
	 * different ExtraPath.
	 */
	private HashMap<String, EffectSound> m_Sounds = new HashMap<String, EffectSound>();

	/**
	 * One loaded sound. SoundPool loads in the background, so a Play made before loading finishes
	 * is reserved and started by the load listener with the stored loop and volume.
	 */
	private class EffectSound
	{
		int		SoundID;
		boolean	Loaded = false;
		boolean	ReservePlay = false;
		boolean	Loop;
		float	Volume;
		int		MaxPlay;
		ArrayDeque<Integer> Streams = new ArrayDeque<Integer>();
	}

	public static BpEffectSound GetInstance()
	{
		if (m_Instance == null)
		{
			m_Instance = new BpEffectSound();
		}
		return m_Instance;
	}

	BpEffectSound()
	{
		// The pool is created on the first GetInstance, so the activity and its launcher extras
		// must exist by then.
		int maxCount = MainActivity.GetInstance().getIntent().getExtras().getInt("SoundEffectMaximumCount");

		m_SoundPool = new SoundPool(maxCount, AudioManager.STREAM_MUSIC, 0);
		m_SoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				// Finds the record by a linear search on the pool id. A sample whose record was
				// unloaded before its load finished matches nothing and is ignored.
				for (EffectSound sound : m_Sounds.values())
				{
					if (sound.SoundID != sampleId)
						continue;

					// On a failed load, Loaded stays false; PlaySound then only sets ReservePlay,
					// and the sound never plays.
					if (status != 0)
					{
						Log.e("BpEffectSound", "load failed, status : " + status);
						return;
					}
					sound.Loaded = true;
					if (sound.ReservePlay == true)
					{
						sound.ReservePlay = false;
						Play(sound);
					}
					return;
				}
			}
		});
	}

	// Loads a sound from the assets.
	public void LoadSound(String FileName, Integer MaxPlaySound, Float Volume, Integer UnitID)
	{
		if (m_Sounds.containsKey(FileName))
			return;

		AssetFileDescriptor afd;
		try {
			afd = MainActivity.GetInstance().getAssets().openFd(FileName);
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}

		// Asset sounds start with looping off; PlaySound sets the loop each time it is called.
		Add(FileName, m_SoundPool.load(afd, 1), false, Volume, MaxPlaySound);
	}

	// Loads a sound from the file ExtraPath + FileName.
	public void LoadSoundExtra(String FileName, String ExtraPath, Boolean Loop, Float Volume, Integer MaxPlaySound, Integer UnitID)
	{
		if (m_Sounds.containsKey(FileName))
			return;

		// A path that cannot be loaded is not reported here; it arrives as a nonzero status in the
		// load listener.
		Add(FileName, m_SoundPool.load(ExtraPath + FileName, 1), Loop, Volume, MaxPlaySound);
	}

	private void Add(String FileName, int SoundID, boolean Loop, float Volume, int MaxPlay)
	{
		EffectSound sound = new EffectSound();
		sound.SoundID = SoundID;
		sound.Loop = Loop;
		sound.Volume = Volume;
		sound.MaxPlay = MaxPlay;
		m_Sounds.put(FileName, sound);
	}

	public void UnloadSound(String FileName)
	{
		EffectSound sound = m_Sounds.remove(FileName);
		if (sound == null)
			return;

		StopStreams(sound);
		m_SoundPool.unload(sound.SoundID);
	}

	public void PlaySound(String FileName, Boolean Loop, Float Volume, Integer UnitID)
	{
		EffectSound sound = m_Sounds.get(FileName);
		if (sound == null)
		{
			Log.e("BpEffectSound", "PlaySound() not loaded : " + FileName);
			return;
		}

		// Saved even when the sound is still loading, so the reserved play uses the latest loop
		// and volume.
		sound.Loop = Loop;
		sound.Volume = Volume;

		if (sound.Loaded == false)
			sound.ReservePlay = true;
		else
			Play(sound);
	}

	private void Play(EffectSound sound)
	{
		// Evicts the oldest streams until there is room. For example, MaxPlay 2 with streams [a,
		// b] stops a, plays c and leaves [b, c]. With MaxPlay 0 or below, the queue is emptied, so
		// there is one stream at most.
		while (sound.Streams.isEmpty() == false && sound.Streams.size() >= sound.MaxPlay)
		{
			m_SoundPool.stop(sound.Streams.poll());
		}

		// A loop count of -1 repeats until stopped.
		int streamID = m_SoundPool.play(sound.SoundID, sound.Volume, sound.Volume, 1, sound.Loop ? -1 : 0, 1.0f);
		// A stream that fails to start (id 0) is not queued. Streams that finish on their own stay
		// in the queue and count toward MaxPlay until they are evicted or stopped.
		if (streamID != 0)
			sound.Streams.add(streamID);
	}

	public void StopSound(String FileName)
	{
		EffectSound sound = m_Sounds.get(FileName);
		if (sound != null)
			StopStreams(sound);
	}

	private void StopStreams(EffectSound sound)
	{
		// Clearing the reservation keeps a load that is still pending from starting the sound
		// after a stop or unload.
		sound.ReservePlay = false;
		for (Integer streamID : sound.Streams)
		{
			m_SoundPool.stop(streamID);
		}
		sound.Streams.clear();
	}

	public void PauseSound(String FileName)
	{
		EffectSound sound = m_Sounds.get(FileName);
		if (sound == null)
			return;

		// Pausing leaves the streams queued, so ResumeSound and StopSound still reach them; a
		// reserved play is not cancelled.
		for (Integer streamID : sound.Streams)
		{
			m_SoundPool.pause(streamID);
		}
	}

	// Resumes the paused streams of the sound with the given loop and volume.
	public void ResumeSound(String FileName, Boolean Loop, Float Volume, Integer UnitID)
	{
		EffectSound sound = m_Sounds.get(FileName);
		if (sound == null)
			return;

		sound.Loop = Loop;
		sound.Volume = Volume;
		for (Integer streamID : sound.Streams)
		{
			m_SoundPool.setLoop(streamID, sound.Loop ? -1 : 0);
			m_SoundPool.setVolume(streamID, sound.Volume, sound.Volume);
			m_SoundPool.resume(streamID);
		}
	}

	public void VolumeSet(String FileName, Float Volume)
	{
		EffectSound sound = m_Sounds.get(FileName);
		if (sound == null)
			return;

		sound.Volume = Volume;
		for (Integer streamID : sound.Streams)
		{
			m_SoundPool.setVolume(streamID, sound.Volume, sound.Volume);
		}
	}
}
