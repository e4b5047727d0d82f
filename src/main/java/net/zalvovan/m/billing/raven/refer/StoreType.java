/*
 * Lists the store types the billing module knows, each carrying a version string that getVersion
 * returns.
 */
package net.zalvovan.m.billing.raven.refer;

/**
 * The stores IAPFactory can create, each with the version of its purchase library.
 */
public enum StoreType {
	GooglePlay("3"),
	Cayenne("1.0"),
	FET("1.0"),
	NMPay("1.0"),
	TStore("1.0"),
	ChinaMM("1.0"),
	ChinaM360("1.0"),
	AliPay("1.0");
	
	private String version;
	
	private StoreType(String version) {
		this.version = version;
	}
	
	public String getVersion() {
		return version;
	}
}
