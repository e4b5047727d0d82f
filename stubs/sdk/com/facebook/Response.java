/* Stand-in for the Facebook SDK 3.x Response of a graph request. */
package com.facebook;

import com.facebook.model.GraphObject;

public class Response {

	private final GraphObject graphObject;

	/**
	 * graphObject is null when the request failed.
	 */
	Response(GraphObject graphObject) {
		// The SDK's Response also carries a FacebookRequestError.
		this.graphObject = graphObject;
	}

	public GraphObject getGraphObject() {
		return graphObject;
	}
}
