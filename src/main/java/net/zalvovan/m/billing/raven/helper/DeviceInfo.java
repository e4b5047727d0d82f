/*
 * Holds one snapshot of device, SIM and network identifiers as plain strings. Only the protected
 * setters fill the fields, and DeviceManager.getDeviceInfo calls them in the same package after
 * reading each value from the system. Code outside the package that does not subclass this type
 * can only read the values, so the object is read-only to it once built.
 */
package net.zalvovan.m.billing.raven.helper;

public class DeviceInfo {
	private String macAddress;
	private String deviceKey;
	private String deviceUDID;
	private String simOperatorName;
	private String simContryIso;
	private String networkOperatorName;
	private String networkContryIso;
	private String osVersion;
	private String firmwareVersion;
	private String modelName;

	/**
	 * Setters are protected, so only this package and subclasses can fill the fields. Each one
	 * stores the value exactly as given, including null.
	 */
	protected void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	protected void setDeviceKey(String deviceKey) {
		this.deviceKey = deviceKey;
	}

	protected void setDeviceUDID(String deviceUDID) {
		this.deviceUDID = deviceUDID;
	}

	protected void setSimOperatorName(String simOperatorName) {
		this.simOperatorName = simOperatorName;
	}

	protected void setSimContryIso(String simContryIso) {
		this.simContryIso = simContryIso;
	}

	protected void setNetworkOperatorName(String networkOperatorName) {
		this.networkOperatorName = networkOperatorName;
	}

	protected void setNetworkContryIso(String networkContryIso) {
		this.networkContryIso = networkContryIso;
	}

	protected void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	protected void setFirmwareVersion(String firmwareVersion) {
		this.firmwareVersion = firmwareVersion;
	}

	protected void setModelName(String modelName) {
		this.modelName = modelName;
	}

	/**
	 * Each getter returns the stored value, or null if its setter was never called or was given
	 * null. macAddress and deviceKey are both null when no Wi-Fi MAC address could be read.
	 */
	public String getMacAddress() {
		return this.macAddress;
	}

	public String getDeviceKey() {
		return this.deviceKey;
	}

	public String getDeviceUDID() {
		return this.deviceUDID;
	}

	public String getSimOperatorName() {
		return this.simOperatorName;
	}

	public String getSimContryIso() {
		return this.simContryIso;
	}

	public String getNetworkOperatorName() {
		return this.networkOperatorName;
	}

	public String getNetworkContryIso() {
		return this.networkContryIso;
	}

	public String getOsVersion() {
		return this.osVersion;
	}

	public String getFirmwareVersion() {
		return this.firmwareVersion;
	}

	public String getModelName() {
		return this.modelName;
	}
}
