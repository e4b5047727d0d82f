/*
 * An immutable value holding the four strings that pick one settings set. GMC2Controller sends
 * them as its query and MarblePop.create sends them to /marblepop/init; readers may use either the
 * public fields or the getters.
 */
package net.zalvovan.m.gmc2;

/**
 * Selects one set of server settings (GMC2 constants): the settings channel, locale, client
 * version and zone. Settings are fetched and cached per combination of the four.
 */
public class SettingConfig {

	public final String channel;
	public final String locale;
	public final String version;
	public final String zone;

	/**
	 * The arguments go in the order channel, locale, version, zone.
	 */
	public SettingConfig(String channel, String locale, String version, String zone) {
		this.channel = channel;
		this.locale = locale;
		this.version = version;
		this.zone = zone;
	}

	public String getChannel() {
		return channel;
	}

	public String getLocale() {
		return locale;
	}

	public String getVersion() {
		return version;
	}

	public String getZone() {
		return zone;
	}
}
