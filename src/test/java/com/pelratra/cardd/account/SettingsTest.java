/*
 * Robolectric tests for the mine tab, settings, push preferences, the download page, app updates
 * and the gesture lock. Tests launch screens, tap rows, and check either the class of the next
 * started activity or what AppConfig keeps in preferences afterwards. Screens started for a result
 * are run by the test and their result code handed back with receiveResult; dialogs are reached
 * through ShadowDialog and ShadowAlertDialog, and the main looper is idled after actions so posted
 * work runs. The helpers draw and setUp turn a string of cell digits into touch events on the lock
 * pattern view.
 */
package com.pelratra.cardd.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.pelratra.cardd.AboutUsActivity;
import com.pelratra.cardd.AppTest;
import com.pelratra.cardd.GestureLockActivity;
import com.pelratra.cardd.GestureLockSettingActivity;
import com.pelratra.cardd.GesturelockSetupActivity;
import com.pelratra.cardd.MainActivity;
import com.pelratra.cardd.MyMsgsActivity;
import com.pelratra.cardd.PushSettingActivity;
import com.pelratra.cardd.R;
import com.pelratra.cardd.SearchDownActivity;
import com.pelratra.cardd.SettingActivity;
import com.pelratra.cardd.UpdateDialogActivity;
import com.pelratra.cardd.common.UIHelper;
import com.pelratra.cardd.global.AppConfig;
import com.pelratra.cardd.global.AppContext;
import com.pelratra.cardd.model.AppUpdateRes;
import com.pelratra.cardd.service.CheckUpdateService;
import com.pelratra.cardd.service.DownloadService;
import com.pelratra.cardd.view.BadgeView;
import com.umeng.message.entity.UMessage;

import java.io.File;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The mine tab's entries and badge, settings, push, about, update and the gesture lock. */
public class SettingsTest extends AppTest {

	/**
	 * Returns only the class name of the next started activity, so a row's target can be checked
	 * without launching it.
	 */
	static String nextScreen(Activity screen) {
		return next(screen).getComponent().getClassName();
	}

	@Test
	public void mineTabEntriesAndMessageBadge() {
		MainActivity main = AccountTest.mineTab();
		View msg = main.findViewById(R.id.mine_msg_bt);
		AppConfig.setHasNewMsg(main, true); // 收到推送时 AppContext 的消息处理这样标记
		shadowOf(Looper.getMainLooper()).idle();
		// The badge is found as a BadgeView sibling of the message button; if several are present
		// the loop keeps the last one.
		ViewGroup bar = (ViewGroup) msg.getParent();
		View badge = null;
		for (int i = 0; i < bar.getChildCount(); i++)
			if (bar.getChildAt(i) instanceof BadgeView)
				badge = bar.getChildAt(i);
		assertEquals(View.VISIBLE, badge.getVisibility());
		AppConfig.setHasNewMsg(main, false);
		shadowOf(Looper.getMainLooper()).idle();
		// Clearing the flag and idling the looper hides the badge again with GONE, not INVISIBLE.
		assertEquals(View.GONE, badge.getVisibility());

		// Each row is clicked and its target checked in turn, before the next click.
		click(main, R.id.mine_msg_bt);
		assertEquals(MyMsgsActivity.class.getName(), nextScreen(main));
		click(main, R.id.mine_icon);
		assertEquals(com.pelratra.cardd.LoginWithoutPwdActivity.class.getName(), nextScreen(main));
		click(main, R.id.rl_mine_mycar);
		assertEquals(com.pelratra.cardd.MyCarActivity.class.getName(), nextScreen(main));
		click(main, R.id.rl_mine_diving_license);
		assertEquals(com.pelratra.cardd.MyDrivingLicenseActivity.class.getName(), nextScreen(main));
		click(main, R.id.rl_mine_searchdown);
		assertEquals(SearchDownActivity.class.getName(), nextScreen(main));
		click(main, R.id.rl_mine_setting);
		assertEquals(SettingActivity.class.getName(), nextScreen(main));
		click(main, R.id.rl_mine_about);
		// The about screen is launched from the intent its row started, and its version label must
		// read V1.1.
		AboutUsActivity about = start(AboutUsActivity.class, next(main));
		assertEquals("V1.1", text(about.getWindow().getDecorView(), R.id.textView_version));
	}

	@Test
	public void theDownloadScreenDrawsTheLinkAsAQrCode() {
		SearchDownActivity screen = start(SearchDownActivity.class);
		// Only once the link is saved under sp_download_url does the test check it ends with
		// /cdd/app.apk and that the QR image view holds a bitmap.
		waitFor(() -> !AppConfig.getString(screen, "sp_download_url", "").isEmpty());
		assertTrue(AppConfig.getString(screen, "sp_download_url", "").endsWith("/cdd/app.apk"));
		assertTrue(((ImageView) screen.findViewById(R.id.imageView_qrcode)).getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void pushSettingIsKeptOnThePhone() throws Exception {
		SettingActivity setting = start(SettingActivity.class);
		click(setting, R.id.relativeLayout_pushSetting);
		PushSettingActivity push = start(PushSettingActivity.class, next(setting));
		// a delivery window from the last hour to the next, so that now lies in it
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// Adding 23 and taking mod 24 gives the hour before: at hour 0 the start is 23 and the end
		// (0+1)%24 is 1; at hour 23 the end wraps to 0.
		pickTime(push, R.id.relativeLayout_startTime, (hour + 23) % 24);
		pickTime(push, R.id.relativeLayout_endTime, (hour + 1) % 24);
		// Start and end are shown and saved in %02d:00 form, such as 07:00 or 23:00.
		String start = String.format("%02d:00", (hour + 23) % 24);
		assertEquals(start, text(push.getWindow().getDecorView(), R.id.textView_startTime));
		click(push, R.id.button_submit);
		waitFor(push::isFinishing);
		assertEquals(start, AppConfig.getString(push, AppConfig.CONF_PUSH_STARTTIME, ""));
		assertEquals(String.format("%02d:00", (hour + 1) % 24), AppConfig.getString(push, AppConfig.CONF_PUSH_ENDTIME, ""));

		// A fresh screen toggles push off, which hides the time rows; the read's default of true
		// makes a missing key fail the assertion.
		push = start(PushSettingActivity.class);
		click(push, R.id.toggleButton_pushToggle);
		assertEquals(View.GONE, push.findViewById(R.id.linearLayout_timeChoose).getVisibility());
		click(push, R.id.button_submit);
		waitFor(push::isFinishing);
		assertFalse(AppConfig.getBoolean(push, AppConfig.CONF_PUSH_ISOPEN, true));

		// looking at the screen again leaves push off
		start(PushSettingActivity.class).finish();
		// A message is fed straight to the push agent's handler; with push off, no notification
		// may be posted even though the current hour lies inside the saved window.
		AppContext app = AppContext.getContext();
		app.getmPushAgent().getMessageHandler().handleMessage(app, new UMessage(new JSONObject().put("title", "系统维护")));
		assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
	}

	/**
	 * Opens the time dialog by clicking the row, sets hour:00 and presses OK, then idles so the
	 * screen's listener updates its label.
	 */
	static void pickTime(Activity screen, int row, int hour) {
		click(screen, row);
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, 0);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aForcedUpdateStaysThroughARotation() {
		SettingActivity setting = start(SettingActivity.class);
		// Gson fills AppUpdateRes from isUpdate, isForce and versionName, the object the dialog
		// activity reads from its data extra.
		AppUpdateRes forced = new Gson().fromJson("{\"isUpdate\":true,\"isForce\":true,\"versionName\":\"1.2\"}", AppUpdateRes.class);
		// recreate runs the dialog activity through a rotation; the settings screen it was built
		// against must not be finishing afterwards.
		Robolectric.buildActivity(UpdateDialogActivity.class, new Intent(setting, UpdateDialogActivity.class).putExtra("data", forced))
				.setup().recreate();
		assertFalse(setting.isFinishing());
	}

	@Test
	public void updateFoundAtStartOrInSettingsDownloadsTheApkAndCacheIsCleared() {
		// The check service is started directly; the activity it starts is polled with peek so it
		// is not taken from the queue before it appears.
		Robolectric.buildService(CheckUpdateService.class).create().startCommand(0, 1);
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent dialog = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		UpdateDialogActivity update = start(UpdateDialogActivity.class, dialog);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// The alert names version 1.2, and confirming it finishes the dialog screen and starts
		// DownloadService.
		assertTrue(shadowOf(alert).getMessage().toString().contains("1.2"));
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(update.isFinishing());
		Intent download = shadowOf(update).getNextStartedService();
		assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());

		// The download service runs with that same intent, and the ACTION_VIEW intent it starts
		// points at the apk, which must be non-empty.
		Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		File apk = new File(install.getData().getPath());
		assertTrue(apk.length() > 0);

		SettingActivity setting = start(SettingActivity.class);
		click(setting, R.id.relativeLayout_update);
		// The alert from settings is told apart from the first by identity; confirming it must
		// start a download with the same extra_url.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != alert);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(download.getStringExtra("extra_url"), shadowOf(setting).getNextStartedService().getStringExtra("extra_url"));
		// Clearing the cache deletes the downloaded apk and resets the size label to 0M.
		click(setting, R.id.relativeLayout_cache);
		assertFalse(apk.exists());
		assertEquals("0M", text(setting.getWindow().getDecorView(), R.id.textView_cache));
	}

	/** Draws a pattern over the cells named 1-9 (row by row from the top left), as a finger would. */
	static void draw(Activity screen, String cells) {
		View pad = screen.findViewById(R.id.lock_pattern);
		// The pad must already be laid out; with zero width every point would land at 0,0.
		assertTrue(pad.getWidth() > 0);
		for (int i = 0; i < cells.length(); i++) {
			// Digits 1-9 become indexes 0-8, and each cell's centre lies at odd sixths of the pad:
			// cell 5 is index 4, column 1, row 1, so x = width*3/6 and y = height*3/6.
			int cell = cells.charAt(i) - '1';
			float x = pad.getWidth() * ((cell % 3) * 2 + 1) / 6f, y = pad.getHeight() * ((cell / 3) * 2 + 1) / 6f;
			// The first point is a DOWN and the rest MOVEs, with an UP at the last point; a
			// one-cell pattern gets DOWN then UP.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			pad.dispatchTouchEvent(MotionEvent.obtain(0, i, action, x, y, 0));
			if (i == cells.length() - 1)
				pad.dispatchTouchEvent(MotionEvent.obtain(0, i, MotionEvent.ACTION_UP, x, y, 0));
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Draws the same pattern twice on the setup screen and confirms it. */
	static GesturelockSetupActivity setUp(Intent intent, String cells) {
		GesturelockSetupActivity setup = start(GesturelockSetupActivity.class, intent);
		// A two-cell pattern is drawn first to check the too-short toast; the real pattern is then
		// drawn, confirmed, drawn again and confirmed, after which the screen finishes.
		draw(setup, "12");
		assertEquals(setup.getString(R.string.gesturelock_lockpattern_recording_incorrect_too_short), ShadowToast.getTextOfLatestToast());
		draw(setup, cells);
		click(setup, R.id.right_btn);
		draw(setup, cells);
		click(setup, R.id.right_btn);
		assertTrue(setup.isFinishing());
		return setup;
	}

	@Test
	public void gestureLockIsSetVerifiedAtStartAndReset() {
		SettingActivity setting = start(SettingActivity.class);
		click(setting, R.id.relativeLayout_gestureLock);
		GestureLockSettingActivity lockSetting = start(GestureLockSettingActivity.class, next(setting));
		// Switching the toggle on starts the setup screen for a result, whose intent setUp runs.
		click(lockSetting, R.id.toggleButton_gestureToggle);
		ShadowActivity.IntentForResult request = shadowOf(lockSetting).getNextStartedActivityForResult();
		GesturelockSetupActivity setup = setUp(request.intent, "1235");
		// The key is stored as the cell digits themselves, here 1235, and the lock is marked open.
		assertEquals("1235", AppConfig.getGestureLockKey(setup));
		assertTrue(AppConfig.isGestureLockOpen(setup));
		// Returning the setup's result code to the lock setting screen reveals the change-gesture
		// row.
		shadowOf(lockSetting).receiveResult(request.intent, shadowOf(setup).getResultCode(), null);
		assertEquals(View.VISIBLE, lockSetting.findViewById(R.id.relativeLayout_changeGesture).getVisibility());

		UIHelper.showLockActivity(setting); // 应用启动时 MainActivity 这样调用
		GestureLockActivity verify = start(GestureLockActivity.class, next(setting));
		// Opened at start, the lock screen hides its top bar; a wrong pattern shows the error
		// toast and leaves it open, the right one finishes it.
		assertEquals(View.GONE, verify.findViewById(R.id.relativeLayout_topBar).getVisibility());
		draw(verify, "1236");
		assertEquals(verify.getString(R.string.gesturelock_lockpattern_error), ShadowToast.getTextOfLatestToast());
		assertFalse(verify.isFinishing());
		draw(verify, "1235");
		assertTrue(verify.isFinishing());

		// Changing the gesture first verifies the old pattern; only after that result comes back
		// does the setting screen start a new setup, and 7415 replaces the old key.
		click(lockSetting, R.id.relativeLayout_changeGesture);
		request = shadowOf(lockSetting).getNextStartedActivityForResult();
		verify = start(GestureLockActivity.class, request.intent);
		draw(verify, "1235");
		shadowOf(lockSetting).receiveResult(request.intent, shadowOf(verify).getResultCode(), null);
		request = shadowOf(lockSetting).getNextStartedActivityForResult();
		assertNotNull(request);
		setUp(request.intent, "7415");
		assertEquals("7415", AppConfig.getGestureLockKey(setting));
	}
}
