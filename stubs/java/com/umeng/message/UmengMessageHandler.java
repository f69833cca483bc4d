// Stand-in for the Umeng push SDK (com.umeng.message): not served by any registry in the API the code calls.
package com.umeng.message;

import java.util.Calendar;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.umeng.message.entity.UMessage;

/**
 * Receives the messages that arrive for the app. handleMessage is where a delivered message
 * enters: a notification message goes to dealWithNotificationMessage, which shows the
 * notification that getNotification builds, outside the push agent's quiet period; a tap on it
 * goes to NotificationProxyBroadcastReceiver.
 */
public class UmengMessageHandler {
	private static final String CHANNEL_ID = "umeng_push";
	private static int notifyId = 0;

	public void handleMessage(Context context, UMessage msg) {
		// "custom" messages carry data only and show nothing.
		if (!UMessage.DISPLAY_TYPE_CUSTOM.equals(msg.display_type)) {
			dealWithNotificationMessage(context, msg);
		}
	}

	/** Shows the message's notification, unless the push agent's quiet period is on now. */
	public void dealWithNotificationMessage(Context context, UMessage msg) {
		Calendar now = Calendar.getInstance();
		if (PushAgent.getInstance(context).isQuietAt(now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE))) {
			return;
		}
		Notification notification = getNotification(context, msg);
		if (notification == null) {
			return;
		}
		// a tap hands the message to the notification click handler set on the push agent
		Intent tap = new Intent(context, NotificationProxyBroadcastReceiver.class)
				.putExtra(NotificationProxyBroadcastReceiver.EXTRA_MESSAGE, msg.getRaw().toString());
		notification.contentIntent = PendingIntent.getBroadcast(context, notifyId + 1, tap,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push",
					NotificationManager.IMPORTANCE_DEFAULT));
		}
		manager.notify(++notifyId, notification);
	}

	@SuppressWarnings("deprecation")
	public Notification getNotification(Context context, UMessage msg) {
		Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
				? new Notification.Builder(context, CHANNEL_ID)
				: new Notification.Builder(context);
		builder.setSmallIcon(getSmallIconId(context, msg))
				.setTicker(msg.ticker)
				.setContentTitle(msg.title)
				.setContentText(msg.text)
				.setAutoCancel(true);
		Bitmap largeIcon = getLargeIcon(context, msg);
		if (largeIcon != null) {
			builder.setLargeIcon(largeIcon);
		}
		return builder.build();
	}

	/** The app's launcher icon, or null when it is not a bitmap. */
	public Bitmap getLargeIcon(Context context, UMessage msg) {
		int icon = context.getApplicationInfo().icon;
		return icon == 0 ? null : BitmapFactory.decodeResource(context.getResources(), icon);
	}

	/** The app's icon, or the platform's message icon when the app has none. */
	public int getSmallIconId(Context context, UMessage msg) {
		int icon = context.getApplicationInfo().icon;
		return icon != 0 ? icon : android.R.drawable.stat_notify_chat;
	}
}
