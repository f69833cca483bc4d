// Stand-in for the Umeng push SDK (com.umeng.message): not served by any registry in the API the code calls.
package com.umeng.message;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.umeng.message.entity.UMessage;

/**
 * Receives the tap on a push notification (its content intent, set by UmengMessageHandler) and
 * hands the message it carries to the notification click handler set on the PushAgent.
 */
public class NotificationProxyBroadcastReceiver extends BroadcastReceiver {
	static final String EXTRA_MESSAGE = "umeng_message";

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			UMessage msg = new UMessage(new JSONObject(intent.getStringExtra(EXTRA_MESSAGE)));
			PushAgent.getInstance(context).getNotificationClickHandler().handleMessage(context, msg);
		} catch (JSONException e) {
			android.util.Log.w("PushAgent", "unreadable message on a notification tap", e);
		}
	}
}
