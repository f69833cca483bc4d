// Stand-in for the Umeng push SDK (com.umeng.message): not served by any registry in the API the code calls.
package com.umeng.message;

import android.content.Context;
import android.content.Intent;

import com.umeng.message.entity.UMessage;

/**
 * Handles a tap on a push notification, by the message's after_open: "go_custom" goes to
 * dealWithCustomAction, anything else opens the app.
 */
public class UmengNotificationClickHandler {

	public void handleMessage(Context context, UMessage msg) {
		if (UMessage.NOTIFICATION_GO_CUSTOM.equals(msg.after_open)) {
			dealWithCustomAction(context, msg);
		} else {
			launchApp(context, msg);
		}
	}

	private void launchApp(Context context, UMessage msg) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	public void dealWithCustomAction(Context context, UMessage msg) {
	}
}
