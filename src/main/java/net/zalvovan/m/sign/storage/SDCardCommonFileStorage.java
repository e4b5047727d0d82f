/*
 * Keeps string values in a properties file on external storage, keyed by "channel_code." plus the
 * game code, or by persistent_token. Every load reads the whole file afresh, and every save reads,
 * changes and rewrites it, so nothing is cached between calls.
 */
package net.zalvovan.m.sign.storage;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import net.zalvovan.m.gmc2.SettingConfig;

/**
 * Sign data kept on the shared external storage, so it outlives the app process and is common to
 * the platform's games: the channel code each game signed in with, and the persistent sign token.
 * One properties file per zone of the SettingConfig: .zalvovan/sign_&lt;zone&gt;.properties.
 */
public class SDCardCommonFileStorage {

	static final String CHANNEL_CODE = "channel_code.";
	static final String PERSISTENT_TOKEN = "persistent_token";

	private final File file;

	public SDCardCommonFileStorage(SettingConfig settingConfig) {
		File directory = new File(Environment.getExternalStorageDirectory(), ".zalvovan");
		file = new File(directory, "sign_" + settingConfig.zone + ".properties");
	}

	/**
	 * @return the channel code saved for gameCode, or null
	 */
	public String loadChannelCode(String gameCode) {
		// For example, gameCode "g1" is stored under "channel_code.g1".
		return load(CHANNEL_CODE + gameCode);
	}

	/**
	 * A null channelCode removes the saved one.
	 */
	public void saveChannelCode(String gameCode, String channelCode) {
		save(CHANNEL_CODE + gameCode, channelCode);
	}

	/**
	 * @return the saved persistent token, or null
	 */
	public String loadPersistentToken() {
		return load(PERSISTENT_TOKEN);
	}

	/**
	 * A null token removes the saved one.
	 */
	public void savePersistentToken(String persistentToken) {
		save(PERSISTENT_TOKEN, persistentToken);
	}

	private String load(String key) {
		// The lock is on the class, not the instance, because every instance for a zone shares one
		// file; it covers only threads of this process.
		synchronized (SDCardCommonFileStorage.class) {
			return read().getProperty(key);
		}
	}

	private void save(String key, String value) {
		synchronized (SDCardCommonFileStorage.class) {
			// Re-read under the lock, so keys saved by other calls in the meantime are kept.
			Properties properties = read();
			if (value == null) {
				properties.remove(key);
			} else {
				properties.setProperty(key, value);
			}
			// Creates the .zalvovan directory on the first save, since the output stream cannot
			// create it.
			file.getParentFile().mkdirs();
			try {
				OutputStream out = new FileOutputStream(file);
				try {
					properties.store(out, null);
				} finally {
					out.close();
				}
			} catch (IOException e) {
				// A failed write is logged and dropped, and the caller is not told.
				e.printStackTrace();
			}
		}
	}

	/**
	 * A missing or unreadable file reads as empty.
	 */
	private Properties read() {
		Properties properties = new Properties();
		if (file.exists()) {
			try {
				InputStream in = new FileInputStream(file);
				try {
					properties.load(in);
				} finally {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return properties;
	}
}
