// Stand-in for the Umeng push SDK (com.umeng.message): not served by any registry in the API the code calls.
package com.umeng.message;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

import android.content.Context;

import com.umeng.message.proguard.k;

/**
 * The app's handle on push. No push service is reachable here, so enabling push never
 * registers the device: no device token is handed out and no message arrives by itself. The
 * handlers set on the agent are kept, so a delivered message can be passed to them.
 * Aliases are kept by the agent itself.
 */
public class PushAgent {
	private static PushAgent instance;

	private final Context context;
	private boolean debugMode;
	private boolean enabled;
	private String registrationId = "";
	private UmengMessageHandler messageHandler = new UmengMessageHandler();
	private UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler();
	/** quiet period as minutes of the day; equal start and end mean none */
	private int quietStart;
	private int quietEnd;
	/** alias type -> alias */
	private final Map<String, String> aliases = new HashMap<String, String>();

	private PushAgent(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new PushAgent(context);
		}
		return instance;
	}

	public void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
	}

	public void setMessageHandler(UmengMessageHandler handler) {
		messageHandler = handler;
	}

	public UmengMessageHandler getMessageHandler() {
		return messageHandler;
	}

	public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
		notificationClickHandler = handler;
	}

	public UmengNotificationClickHandler getNotificationClickHandler() {
		return notificationClickHandler;
	}

	/** Counts an app start; there is no statistics service to report it to. */
	public void onAppStart() {
		if (debugMode) {
			android.util.Log.d("PushAgent", "onAppStart " + context.getPackageName());
		}
	}

	/**
	 * Turns push on. Registration needs the push service, which is not reachable, so the
	 * callback is not called and the device stays unregistered.
	 */
	public void enable(IUmengRegisterCallback callback) {
		enabled = true;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isRegistered() {
		// Always false in this stub, since nothing ever sets the token; in the Umeng SDK it turns
		// true once enable has registered the device.
		return registrationId.length() > 0;
	}

	public String getRegistrationId() {
		return registrationId;
	}

	/**
	 * Sets the quiet period, from start to end (an end before the start runs past midnight;
	 * 0:00 to 24:00 is the whole day). No notification is shown in it.
	 */
	public synchronized void setNoDisturbMode(int startHour, int startMinute, int endHour, int endMinute) {
		quietStart = startHour * 60 + startMinute;
		quietEnd = endHour * 60 + endMinute;
	}

	/** Whether that minute of the day falls in the quiet period. */
	synchronized boolean isQuietAt(int minuteOfDay) {
		if (quietStart < quietEnd) {
			return minuteOfDay >= quietStart && minuteOfDay < quietEnd;
		}
		if (quietStart > quietEnd) {
			return minuteOfDay >= quietStart || minuteOfDay < quietEnd;
		}
		return false;
	}

	public synchronized boolean addAlias(String alias, String aliasType) throws k.e, JSONException {
		checkAlias(alias, aliasType);
		aliases.put(aliasType, alias);
		return true;
	}

	/** True when that alias was set for that type and is now removed. */
	public synchronized boolean removeAlias(String alias, String aliasType) throws k.e, JSONException {
		checkAlias(alias, aliasType);
		if (alias.equals(aliases.get(aliasType))) {
			aliases.remove(aliasType);
			return true;
		}
		return false;
	}

	private void checkAlias(String alias, String aliasType) throws k.e {
		if (alias == null || alias.length() == 0 || aliasType == null || aliasType.length() == 0) {
			throw new k.e("alias and alias type must not be empty");
		}
	}
}
