// Stand-in for the Umeng push SDK (com.umeng.message.entity): not served by any registry in the API the code calls.
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One push message, read from the JSON the push carries:
 * <pre>
 * {"msg_id": "...", "display_type": "notification",
 *  "body": {"ticker": "...", "title": "...", "text": "...", "after_open": "go_custom",
 *           "custom": "...", "builder_id": 1},
 *  "extra": {"key": "value"}}
 * </pre>
 * A message without "body" keeps the body fields at the top level.
 */
public class UMessage {
	public static final String DISPLAY_TYPE_NOTIFICATION = "notification";
	public static final String DISPLAY_TYPE_CUSTOM = "custom";
	public static final String NOTIFICATION_GO_APP = "go_app";
	public static final String NOTIFICATION_GO_CUSTOM = "go_custom";

	public String msg_id;
	public String display_type;
	public String ticker;
	public String title;
	public String text;
	public String after_open;
	public String custom;
	public int builder_id;
	public Map<String, String> extra = new HashMap<String, String>();
	private final JSONObject raw;

	public UMessage(JSONObject json) throws JSONException {
		raw = json;
		msg_id = json.optString("msg_id");
		display_type = json.optString("display_type", DISPLAY_TYPE_NOTIFICATION);
		JSONObject body = json.optJSONObject("body");
		if (body == null) {
			body = json;
		}
		ticker = body.optString("ticker");
		title = body.optString("title");
		text = body.optString("text");
		after_open = body.optString("after_open", NOTIFICATION_GO_APP);
		custom = body.optString("custom");
		builder_id = body.optInt("builder_id", 0);
		JSONObject ex = json.optJSONObject("extra");
		if (ex != null) {
			Iterator<String> keys = ex.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				extra.put(key, ex.getString(key));
			}
		}
	}

	/** The JSON the message was read from. */
	public JSONObject getRaw() {
		return raw;
	}
}
