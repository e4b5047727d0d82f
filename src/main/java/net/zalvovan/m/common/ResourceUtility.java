/*
 * Looks up resource ids of the host app by reflection on its R class and nested classes such as
 * R$layout. It returns 0 instead of throwing when anything is missing.
 */
package net.zalvovan.m.common;

import android.content.Context;

/**
 * Finds resource ids of the host app by name through its generated R class, so the platform
 * modules can ship without an R of their own.
 */
public class ResourceUtility {

	private ResourceUtility() {
	}

	/**
	 * @return the app's R class (package name + ".R"), or null when there is none
	 */
	public static Class<?> getRClass(Context context) {
		try {
			// The R class must sit in the package the context names; an app whose R lives
			// elsewhere gives null.
			return Class.forName(context.getPackageName() + ".R");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Reads the field name of the inner class R.type, for example ("string", "nm_profile_name").
	 * @return the id, or 0 when the class or the field does not exist
	 */
	public static int getResIdByName(Class<?> rClass, String type, String name) {
		if (rClass == null) {
			return 0;
		}
		try {
			Class<?> typeClass = Class.forName(rClass.getName() + "$" + type);
			// The id is a static int field, so getInt is passed no instance.
			return typeClass.getField(name).getInt(null);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	public static int getLayoutId(Class<?> rClass, String name) {
		return getResIdByName(rClass, "layout", name);
	}

	public static int getStringId(Class<?> rClass, String name) {
		return getResIdByName(rClass, "string", name);
	}

	public static int getViewId(Class<?> rClass, String name) {
		return getResIdByName(rClass, "id", name);
	}
}
