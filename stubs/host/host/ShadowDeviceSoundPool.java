/*
 * Part of the host (see Host): the device's sound pool. Robolectric's SoundPool shadow loads file
 * paths but never reports them loaded, and leaves asset loads and the stream calls to native code
 * that is not there. Here every load gets a sound id and is reported loaded (a missing file as
 * failed) on the main looper, as the device's decoder does; streams play, pause, resume and stop
 * with their volume and loop, and each call is printed as "sound <- call(args)" and kept in calls.
 */
package host;

import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowSoundPool;

@Implements(SoundPool.class)
public class ShadowDeviceSoundPool extends ShadowSoundPool {
	/** Every pool's calls, oldest first. */
	public static final List<String> calls = new ArrayList<>();
	/** Streams by id: "sound id, state, volume, loop". */
	private final Map<Integer, String> streams = new LinkedHashMap<>();
	private int nextStream = 1;

	static synchronized void print(String call) {
		calls.add(call);
		System.out.println("sound <- " + call);
	}

	@Resetter
	public static synchronized void clearCalls() {
		calls.clear();
	}

	@Override
	@Implementation
	protected int load(String path, int priority) {
		int id = super.load(path, priority);
		print("load(\"" + path + "\") = " + id);
		new Handler(Looper.getMainLooper()).post(() -> notifyPathLoaded(path, new File(path).isFile()));
		return id;
	}

	/** An asset: the pool takes it as a path named after its place in the package. */
	@Implementation
	protected int _load(FileDescriptor fd, long offset, long length, int priority) {
		String path = "asset@" + offset + "+" + length;
		int id = super.load(path, priority);
		print("load(" + path + ") = " + id);
		new Handler(Looper.getMainLooper()).post(() -> notifyPathLoaded(path, true));
		return id;
	}

	@Override
	@Implementation
	protected int _play(int soundID, float leftVolume, float rightVolume, int priority, int loop, float rate, int playerIId) {
		super._play(soundID, leftVolume, rightVolume, priority, loop, rate, playerIId);
		// Every call gets a new stream id counting up from 1, even for a sound id that was never
		// loaded. Android's SoundPool returns 0 when play fails, so code that checks for 0 never
		// sees that case here.
		int stream = nextStream++;
		streams.put(stream, soundID + ", playing, " + leftVolume + ", " + loop);
		print("play(" + soundID + ", " + leftVolume + ", " + loop + ") = " + stream);
		return stream;
	}

	/** Prints the call with the stream's state after it: "sound id, state, volume, loop". */
	private void set(int stream, int part, String value, String call) {
		String[] parts = streams.containsKey(stream) ? streams.get(stream).split(", ") : null;
		if (parts != null) {
			parts[part] = value;
			streams.put(stream, String.join(", ", parts));
		}
		print(call + " -> " + streams.get(stream));
	}

	@Implementation
	protected void pause(int stream) {
		set(stream, 1, "paused", "pause(" + stream + ")");
	}

	@Implementation
	protected void resume(int stream) {
		set(stream, 1, "playing", "resume(" + stream + ")");
	}

	@Implementation
	protected void stop(int stream) {
		set(stream, 1, "stopped", "stop(" + stream + ")");
	}

	@Implementation
	protected void _setVolume(int stream, float left, float right) {
		set(stream, 2, String.valueOf(left), "setVolume(" + stream + ", " + left + ")");
	}

	@Implementation
	protected void setLoop(int stream, int loop) {
		set(stream, 3, String.valueOf(loop), "setLoop(" + stream + ", " + loop + ")");
	}

	@Implementation
	protected boolean unload(int soundID) {
		// This always returns true without asking the parent shadow, even for an id already
		// unloaded or never loaded. Android's SoundPool returns false for a sound that was
		// unloaded before.
		print("unload(" + soundID + ")");
		return true;
	}
}
