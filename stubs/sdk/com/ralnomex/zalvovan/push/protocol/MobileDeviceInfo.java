/* Stand-in for the push client's MobileDeviceInfo: the device facts sent with a push registration. */
package com.ralnomex.zalvovan.push.protocol;

public class MobileDeviceInfo {

	public final String hwKey;
	public final String deviceKey;
	public final String model;
	public final String os;
	public final String macAddress;
	public final String carrier;

	public MobileDeviceInfo(String hwKey, String deviceKey, String model, String os, String macAddress, String carrier) {
		this.hwKey = hwKey;
		this.deviceKey = deviceKey;
		this.model = model;
		this.os = os;
		this.macAddress = macAddress;
		this.carrier = carrier;
	}
}
