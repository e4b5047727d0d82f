/*
 * Gives the channel module read access to the channel code that the sign module stores, by
 * wrapping the sign module's storage class.
 */
package net.zalvovan.m.channel.storage;

import net.zalvovan.m.gmc2.SettingConfig;

/**
 * Reads the channel code that the sign module saves per game in its common file on the external
 * storage.
 */
public class SDCardCommonFileStorage {

	private final net.zalvovan.m.sign.storage.SDCardCommonFileStorage signStorage;

	public SDCardCommonFileStorage(SettingConfig settingConfig) {
		// Fully qualified because that class has the same simple name as this one.
		signStorage = new net.zalvovan.m.sign.storage.SDCardCommonFileStorage(settingConfig);
	}

	/**
	 * @return the channel code the game last signed in with, or null
	 */
	public String loadChannelCode(String gameCode) {
		return signStorage.loadChannelCode(gameCode);
	}
}
