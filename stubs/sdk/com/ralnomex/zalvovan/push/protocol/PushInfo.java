/* Stand-in for the push client's PushInfo: what a device's push registration holds. */
package com.ralnomex.zalvovan.push.protocol;

public class PushInfo {

	/** The GCM registration id. */
	public String registrationId;
	/** 0 allows pushes, 1 refuses them. */
	public int pushAllowFlag;
	public String serviceCode;
	public String carrier;
	/** The user the device belongs to; set after construction. */
	public String userKey;

	public PushInfo(String registrationId, int pushAllowFlag, String serviceCode, String carrier) {
		this.registrationId = registrationId;
		this.pushAllowFlag = pushAllowFlag;
		this.serviceCode = serviceCode;
		this.carrier = carrier;
	}
}
