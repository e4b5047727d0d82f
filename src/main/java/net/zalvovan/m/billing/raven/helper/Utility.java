/*
 * Reads application meta-data from the manifest through the package manager. Both public readers
 * share one bundle lookup, which yields null when the package cannot be found. Callers therefore
 * get null both for a missing key and for a failed lookup.
 */
package net.zalvovan.m.billing.raven.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Utility {
	/**
	 * Reads a string meta-data value of the application from the manifest.
	 *
	 * @return the value, null when it is missing or not a string
	 */
	public static String getMetaData(Context context, String name) {
		Bundle metaData = getMetaDataBundle(context);
		return metaData != null ? metaData.getString(name) : null;
	}
	
	/**
	 * Reads a meta-data value of any type as a string; a number written in the manifest is
	 * kept as a number, so getMetaData would miss it.
	 *
	 * @return the value, null when it is missing
	 */
	public static String getMetaData2(Context context, String name) {
		Bundle metaData = getMetaDataBundle(context);
		// Checking for null first stops String.valueOf from turning a missing key into the text
		// "null".
		if (metaData == null || metaData.get(name) == null) {
			return null;
		}
		// For example, a manifest value 12345 is stored as an Integer, so getString returns null
		// for it, while this returns "12345".
		return String.valueOf(metaData.get(name));
	}
	
	private static Bundle getMetaDataBundle(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			return info.metaData;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}
}
