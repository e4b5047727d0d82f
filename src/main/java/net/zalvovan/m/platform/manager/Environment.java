/*
 * Holds the game's platform settings and fills them from either an xml resource or a map. The
 * public fields are read directly, as BannerImpl.load does for gameCode, channel, locale and zone.
 * loadXml sets only what it meets, while load(map) overwrites every field, so a load after loadXml
 * replaces all of them.
 */
package net.zalvovan.m.platform.manager;

import android.content.res.XmlResourceParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The platform settings of the app. From the xml resource:
 * <pre>
 * &lt;game code="..."/&gt;                          game code
 * &lt;gmc2 channel="..." locale="..." zone="..."/&gt;  which server settings to fetch
 * &lt;logging enable="true|false"/&gt;
 * &lt;sign type="..."/&gt;                          one element per sign type, in order
 * </pre>
 * From a map: "gameCode", "channel", "locale", "zone" (String), "isLogging" (Boolean) and
 * "signTypes" (List of String). Settings left out stay null, or false for logging.
 */
public class Environment {

	public String gameCode = null;
	public String channel = null;
	public String locale = null;
	public String zone = null;
	public boolean isLogging = false;
	public List<String> signTypes = null;

	/**
	 * Reads the whole document; fields are set as their elements are met, so a parse error leaves
	 * the ones before it set.
	 */
	public void loadXml(XmlResourceParser parser) throws XmlPullParserException, IOException {
		// The loop starts from the parser's current event, so elements the parser has already
		// passed are skipped.
		int eventType = parser.getEventType();
		while (XmlPullParser.END_DOCUMENT != eventType) {
			// Only start tags matter; unknown elements and text are passed over, and a repeated
			// game or gmc2 element overwrites the earlier values.
			if (XmlPullParser.START_TAG == eventType) {
				String name = parser.getName();
				if ("game".equals(name)) {
					gameCode = parser.getAttributeValue(null, "code");
				} else if ("gmc2".equals(name)) {
					channel = parser.getAttributeValue(null, "channel");
					locale = parser.getAttributeValue(null, "locale");
					zone = parser.getAttributeValue(null, "zone");
				} else if ("logging".equals(name)) {
					// parseBoolean is true only for "true" in any letter case; a missing attribute
					// gives null and so false.
					isLogging = Boolean.parseBoolean(parser.getAttributeValue(null, "enable"));
				} else if ("sign".equals(name)) {
					// The list is made at the first sign element, so with none it stays null
					// rather than empty.
					if (signTypes == null) {
						signTypes = new ArrayList<String>();
					}
					// A sign element without a type attribute adds null to the list.
					signTypes.add(parser.getAttributeValue(null, "type"));
				}
			}
			eventType = parser.next();
		}
	}

	/**
	 * A value of another type than documented throws ClassCastException.
	 */
	@SuppressWarnings("unchecked")
	public void load(Map<String, Object> map) {
		gameCode = (String) map.get("gameCode");
		channel = (String) map.get("channel");
		locale = (String) map.get("locale");
		zone = (String) map.get("zone");
		Boolean logging = (Boolean) map.get("isLogging");
		// A missing isLogging key gives false instead of an unboxing error.
		isLogging = logging != null && logging.booleanValue();
		// The list from the map is kept as it is, not copied, so later changes to it show here.
		signTypes = (List<String>) map.get("signTypes");
	}
}
