/* Stand-in for the Facebook SDK 3.x GraphObject: the JSON a graph request answered. */
package com.facebook.model;

import org.json.JSONObject;

public interface GraphObject {

	/**
	 * Only this accessor here; the SDK's GraphObject also has property accessors such as
	 * getProperty.
	 */
	JSONObject getInnerJSONObject();
}
