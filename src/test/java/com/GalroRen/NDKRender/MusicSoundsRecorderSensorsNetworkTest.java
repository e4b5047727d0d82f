/*
 * Drives the app's sound, recording, sensor, capture and network handlers through a Robolectric
 * Host, and checks what reaches the device shadows and the engine. Each test resets the engine,
 * builds a Host, launches the game activity with launch, and posts messages to named handlers with
 * post. Results are read from the ShadowDeviceMediaPlayer and ShadowDeviceSoundPool call lists, or
 * from the Host's printed lines, where engine calls appear as "engine <- call". Work done on the
 * app's own threads is awaited with toldInTime, which keeps drawing frames while it polls.
 */
package com.GalroRen.NDKRender;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Environment;

import com.GalroRen.Audio.BpAudioRecorder;
import com.GalroRen.Sensor.BpAccelerometer;

import engine.Engine;
import host.Host;
import host.ShadowDeviceMediaPlayer;
import host.ShadowDeviceSoundPool;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAudioRecord;

/** Music, effect sounds, the recorder, sensors, screen capture and the game network. */
@RunWith(RobolectricTestRunner.class)
public class MusicSoundsRecorderSensorsNetworkTest {
	private Host host;

	@Before
	public void setUp() {
		// Resetting the engine first means each test starts from the engine's reset state rather
		// than from whatever the previous test left behind.
		Engine.reset();
		host = new Host();
	}

	@After
	public void tearDown() {
		host.close();
	}

	/**
	 * Sets the accelerometer, gyroscope and orientation switches all to SENSORS, since one sensor
	 * can't be switched alone here. It then draws ten frames so the activity is running before a
	 * test posts to it.
	 */
	private void launch(boolean sensors) {
		Bundle settings = new Bundle();
		for (String key : new String[] { "AccelOn", "GyroOn", "OrientationOn" })
			settings.putBoolean(key, sensors);
		host.launch(settings);
		host.frames(10);
	}

	/**
	 * Posts to the handler named HANDLER with arg2 always 0, because none of these handlers is
	 * given a second argument here.
	 */
	private void post(String handler, int what, int arg1, Object obj) {
		host.post(handler, what, arg1, 0, obj);
	}

	/**
	 * Matches the whole printed line, so CALL must include the exact arguments as the engine
	 * prints them.
	 */
	private boolean told(String call) {
		return host.printed.contains("engine <- " + call);
	}

	/** Lets the app's own threads finish, then draws a frame; true once the engine was told CALL. */
	private boolean toldInTime(String call) throws InterruptedException {
		// Runs at most 50 rounds of a 100 ms sleep and one frame, about five seconds. Each frame
		// gives results handed back from background threads a chance to reach the engine before
		// the next check.
		for (int i = 0; i < 50 && !told(call); i++) {
			Thread.sleep(100);
			host.frames(1);
		}
		return told(call);
	}

	@Test
	public void musicPlaysFromAssetOrItsFileFollowsTheAppAndUnloads() throws Exception {
		launch(false);
		// Message 2 plays a name. beep.wav is found among the assets, so the player is given an
		// asset range rather than a file.
		post("Sound", 2, 0, "beep.wav");
		assertEquals(Arrays.asList("setDataSource(asset at 2175, 844 bytes)", "start()"), ShadowDeviceMediaPlayer.calls);
		// Pausing and resuming the top activity pauses and restarts the player, which gives calls
		// 2 and 3.
		host.act(() -> host.stack.get(host.stack.size() - 1).pause());
		host.act(() -> host.stack.get(host.stack.size() - 1).resume());
		// Message 1 unloads. The first one releases the player (call 4); the second finds nothing
		// to release, which is why call 5 is already the next setDataSource.
		post("Sound", 1, 0, "beep.wav");
		post("Sound", 1, 0, "beep.wav");
		assertEquals(Arrays.asList("pause()", "start()", "release()"), ShadowDeviceMediaPlayer.calls.subList(2, 5));

		// An empty file under the app's external music folder is enough for the player to be given
		// a file source instead of an asset.
		File file = new File(Environment.getExternalStorageDirectory(), "Android/data/com.ralnomex.tkheroesTW/files/music/theme.wav");
		file.getParentFile().mkdirs();
		new FileOutputStream(file).close();
		post("Sound", 2, 0, "music/theme.wav");
		// This name is found neither there nor in the assets, and only calls 5 and 6 are checked
		// after it.
		post("Sound", 2, 0, "music/missing.wav");
		assertEquals(Arrays.asList("setDataSource(file)", "start()"), ShadowDeviceMediaPlayer.calls.subList(5, 7));
	}

	@Test
	public void effectSoundsLoadPlayPauseResumeStopAndUnload() throws Exception {
		launch(false);
		// ding.wav exists only in the cache folder, so it is loaded with an explicit folder
		// (message 1), while beep.wav comes from the assets (message 0).
		File file = new File(host.top().getCacheDir(), "ding.wav");
		new FileOutputStream(file).close();
		String folder = host.top().getCacheDir() + "/";
		post("EffectSound", 0, 0, new Object[] { "beep.wav", 1, 1.0f, 1 });
		post("EffectSound", 1, 0, new Object[] { "ding.wav", folder, true, 0.5f, 2, 2 });
		// Playing beep.wav a second time stops its first stream before starting stream 2, as the
		// expected list shows.
		post("EffectSound", 3, 0, new Object[] { "beep.wav", false, 1.0f, 1 });
		post("EffectSound", 3, 0, new Object[] { "beep.wav", false, 1.0f, 1 });
		// A true loop flag becomes loop count -1 in play, and false becomes 0.
		post("EffectSound", 3, 0, new Object[] { "ding.wav", true, 0.5f, 2 });
		// Messages 5, 6 and 7 pause stream 3, change its loop and volume, and resume it. The
		// shadow logs each call with the stream's sound id, state, volume and loop after that
		// call.
		post("EffectSound", 5, 0, new Object[] { "ding.wav" });
		post("EffectSound", 6, 0, new Object[] { "ding.wav", true, 0.8f, 2 });
		post("EffectSound", 7, 0, new Object[] { "ding.wav", 0.2f });
		// Message 4 stops the sound's current stream, stream 3 here.
		post("EffectSound", 4, 0, new Object[] { "ding.wav" });
		// After message 2 unloads ding.wav, playing it again and stopping a name never loaded add
		// nothing, so unload(2) stays the last call.
		post("EffectSound", 2, 0, new Object[] { "ding.wav" });
		post("EffectSound", 3, 0, new Object[] { "ding.wav", true, 0.5f, 2 });
		post("EffectSound", 4, 0, new Object[] { "never.wav" });
		assertEquals(Arrays.asList("load(asset@2175+844) = 1", "load(\"" + folder + "ding.wav\") = 2", "play(1, 1.0, 0) = 1",
				"stop(1) -> 1, stopped, 1.0, 0", "play(1, 1.0, 0) = 2", "play(2, 0.5, -1) = 3", "pause(3) -> 2, paused, 0.5, -1",
				"setLoop(3, -1) -> 2, paused, 0.5, -1", "setVolume(3, 0.8) -> 2, paused, 0.8, -1", "resume(3) -> 2, playing, 0.8, -1",
				"setVolume(3, 0.2) -> 2, playing, 0.2, -1", "stop(3) -> 2, stopped, 0.2, -1", "unload(2)"), ShadowDeviceSoundPool.calls);
	}

	@Test
	public void recordingIsWrittenUnderSavePathAndTheEngineToldOrToldItFailed() throws Exception {
		launch(false);
		post("BpAudioRecorder", 1, 0, new String[] { "voice.wav", "1" });
		assertTrue(toldInTime("nativeBpAudioRecoderCallBack(0)"));
		// The file holds the 44-byte WAV header followed by 16000 bytes of recorded data, and it
		// is written under BpAudioRecorder.SavePath.
		assertEquals(44 + 16000, new File(BpAudioRecorder.SavePath, "voice.wav").length());

		// Every read now returns a negative count, which AudioRecord uses for errors. The recorder
		// then reports 1 and leaves no lost.wav behind.
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
				return -3;
			}
		});
		post("BpAudioRecorder", 1, 0, new String[] { "lost.wav", "1" });
		assertTrue(toldInTime("nativeBpAudioRecoderCallBack(1)"));
		assertFalse(new File(BpAudioRecorder.SavePath, "lost.wav").exists());
	}

	@Test
	public void sensorValuesReachTheEngineEachFrameOnlyWhenSwitchedOn() {
		launch(false);
		// One more frame after a launch with sensors off must still print no sensor update.
		host.frames(1);
		assertFalse(host.printed.stream().anyMatch(line -> line.matches("engine <- native(Accelerometer|Gyro|Orientation).*")));

		launch(true);
		SensorManager sensors = (SensorManager) host.app().getSystemService(Context.SENSOR_SERVICE);
		float[][] values = { { 0.5f, 9.8f, 0.1f }, { 0.01f, 0.02f, 0.03f }, { 90f, 10f, -5f } };
		int[] types = { Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GYROSCOPE, Sensor.TYPE_ORIENTATION };
		for (int i = 0; i < 3; i++) {
			Sensor sensor = sensors.getDefaultSensor(types[i]);
			// Robolectric's SensorManager shadow delivers each event straight to the registered
			// listeners.
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, values[i]).build(), sensor);
		}
		host.frames(2);
		List<String> lines = host.printed;
		// Two frames give exactly two accelerometer lines, so the last value is sent once per
		// frame, not once per event.
		assertEquals(2, lines.stream().filter(line -> line.equals("engine <- nativeAccelerometerUpdate(0.5, 9.8, 0.1)")).count());
		assertTrue(lines.contains("engine <- nativeGyroUpdate(0.01, 0.02, 0.03)"));
		assertTrue(lines.contains("engine <- nativeOrientationUpdate(90.0, 10.0, -5.0)"));
		// Pausing the activity must unregister the accelerometer singleton from the SensorManager.
		host.act(() -> host.stack.get(host.stack.size() - 1).pause());
		assertFalse(shadowOf(sensors).hasListener(BpAccelerometer.GetInstance()));
	}

	@Test
	public void screenCaptureFlipsTheFrameAndSwapsRedAndBlue() {
		launch(false);
		// A 2x2 frame as GL reads it, bottom row first, each pixel as the bytes R, G, B, A.
		int[] frame = { 0xff0000ff, 0xff00ff00, 0xffff0000, 0x80102030 };
		// The proxy answers only glReadPixels, filling its seventh argument, the pixel buffer;
		// every other GL call returns null.
		GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, (proxy, method, args) -> {
			if (method.getName().equals("glReadPixels")) {
				((IntBuffer) args[6]).put(frame);
			}
			return null;
		});
		// onSurfaceChanged gives the renderer the 2x2 size that the capture then reads.
		ViewRenderer.GetInstance().onSurfaceChanged(gl, 2, 2);
		ViewRenderer.ScreenCapture();
		Bitmap capture = ViewRenderer.ScreenCapture_Get();
		int[] pixels = new int[4];
		capture.getPixels(pixels, 0, 2, 0, 0, 2, 2);
		// Rows are flipped and the R and B bytes swapped. For example, the top-left result comes
		// from the third input, 0xffff0000, read as R 00, G 00, B ff, A ff, so it becomes ARGB
		// 0xff0000ff. Likewise 0x80102030 keeps alpha 0x80 and becomes 0x80302010.
		assertArrayEquals(new int[] { 0xff0000ff, 0x80302010, 0xffff0000, 0xff00ff00 }, pixels);
	}

	@Test
	public void packetsReachTheGameServerAndItsAnswerOrTheFailureReachesTheEngine() throws Exception {
		launch(false);
		// arg1 is the number of bytes to send. The answer comes back on another thread, so it is
		// awaited.
		post("BpNetwork", 0, 5, "hello".getBytes());
		// The callback gives 0 and the bytes of the server's answer, here the five bytes of hello.
		assertTrue(toldInTime("nativeBpNetworkCallBack(0, [104, 101, 108, 108, 111])"));
		assertTrue(host.printed.contains("server <- POST /game"));

		// The private server URL is pointed at a local port that the test expects to refuse the
		// connection, so the send fails with 1 and an empty array.
		java.lang.reflect.Field url = com.GalroRen.Network.BpNetwork.class.getDeclaredField("m_ServerURL");
		url.setAccessible(true);
		url.set(com.GalroRen.Network.BpNetwork.GetInstance(), "http://127.0.0.1:1/game");
		post("BpNetwork", 0, 2, "hi".getBytes());
		assertTrue(toldInTime("nativeBpNetworkCallBack(1, [])"));
	}
}
