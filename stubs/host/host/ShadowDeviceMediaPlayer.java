/*
 * Part of the host (see Host): the device's media player, Robolectric's MediaPlayer shadow (which
 * the Host tells that every file decodes as ten seconds of media) with each call the app makes
 * printed as "media <- call(args)" and kept in calls.
 */
package host;

import android.media.MediaPlayer;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowMediaPlayer;

@Implements(MediaPlayer.class)
public class ShadowDeviceMediaPlayer extends ShadowMediaPlayer {
	/** Every player's calls, oldest first. */
	public static final List<String> calls = new ArrayList<>();

	static synchronized void print(String call) {
		calls.add(call);
		System.out.println("media <- " + call);
	}

	@Resetter
	public static synchronized void clearCalls() {
		calls.clear();
		resetStaticState();
	}

	/** A file opened whole has no length (MediaPlayer passes 0x7ffffffffffffffL for it). */
	@Override
	@Implementation
	protected void setDataSource(FileDescriptor fd, long offset, long length) throws IOException {
		print("setDataSource(" + (length == 0x7ffffffffffffffL ? "file" : "asset at " + offset + ", " + length + " bytes") + ")");
		super.setDataSource(fd, offset, length);
	}

	@Override
	@Implementation
	protected void start() {
		print("start()");
		super.start();
	}

	@Override
	@Implementation
	protected void _pause() {
		print("pause()");
		super._pause();
	}

	@Override
	@Implementation
	protected void _stop() {
		print("stop()");
		super._stop();
	}

	@Override
	@Implementation
	protected void _release() {
		print("release()");
		super._release();
	}
}
