/*
 * Drives the user's profile screens end to end under Robolectric, with a logged-in user per test
 * and the stub server read back afterwards. Each test starts a screen, clicks and types into its
 * views, and, where a screen was started for a result, runs the child activity itself and hands
 * its result intent back through answer. The helpers are shared by the tests: profile opens the
 * loaded profile screen, pick taps an option in the latest dialog, and server fetches the user's
 * stored record through AccountTest.
 */
package com.pelratra.cardd.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.google.gson.JsonObject;
import com.pelratra.cardd.AppTest;
import com.pelratra.cardd.ChangePwdActivity;
import com.pelratra.cardd.MainActivity;
import com.pelratra.cardd.ModifyPhoneActivity;
import com.pelratra.cardd.ModifyUsernameActivity;
import com.pelratra.cardd.PersonalMsgActivity;
import com.pelratra.cardd.R;
import com.pelratra.cardd.SettingActivity;
import com.pelratra.cardd.ThirdAccountBindActivity;
import com.pelratra.cardd.global.AppConfig;
import com.pelratra.cardd.model.UserInfo;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Password, phone, name, sex, avatar and third-party bindings of a logged-in user. */
public class ProfileTest extends AppTest {

	/** The profile screen, opened from the mine tab's avatar, once it has loaded the user. */
	static PersonalMsgActivity profile() {
		// mineTab comes from AccountTest; next(main) supplies the intent the avatar click started,
		// so the profile screen is launched with what the app itself sent.
		MainActivity main = AccountTest.mineTab();
		click(main, R.id.iv_phpto);
		PersonalMsgActivity screen = start(PersonalMsgActivity.class, next(main));
		// A non-empty phone row shows the user data has reached the screen; returning earlier
		// would let tests read blank fields.
		waitFor(() -> !text(screen.getWindow().getDecorView(), R.id.textView_userPhone).isEmpty());
		return screen;
	}

	/** Hands the result back to the screen that started the given request. */
	static void answer(Activity screen, ShadowActivity.IntentForResult request, Intent result) {
		// RESULT_OK is sent whatever result the child set; the main looper is then idled so the
		// work onActivityResult posts runs before the test reads the screen.
		shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, result);
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/**
	 * Taps the view with id choice in the most recent dialog, such as a sex or photo-source
	 * option, then idles the main looper so the click's handlers run.
	 */
	static void pick(int choice) {
		((Dialog) ShadowDialog.getLatestDialog()).findViewById(choice).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/**
	 * Looks the record up by the user's ID, so assertions check what the server stored rather than
	 * what the screen shows.
	 */
	static JsonObject server(UserInfo user) {
		return AccountTest.server(user.getUserID());
	}

	@Test
	public void changePasswordFromSettings() {
		UserInfo user = loggedInUser("13900000001", "old123");
		SettingActivity setting = start(SettingActivity.class);
		click(setting, R.id.relativeLayout_changePwd);
		ChangePwdActivity change = start(ChangePwdActivity.class, next(setting));
		// Typing waits until the old-password field is shown.
		waitFor(() -> change.findViewById(R.id.editText_oldPwd).isShown());
		type(change, R.id.editText_oldPwd, "old123");
		type(change, R.id.editText_newPwd1, "new456");
		type(change, R.id.editText_newPwd2, "new456");
		click(change, R.id.button_ok);
		waitFor(change::isFinishing);
		// Logging in again with the MD5 of the new password must return the same user ID, which
		// shows the server now holds the new password.
		JsonObject login = new JsonObject();
		login.addProperty("loginType", "1");
		login.addProperty("user", "13900000001");
		login.addProperty("pwd", com.pelratra.android.util.Md5.MD5("new456"));
		assertEquals(user.getUserID(), post("yh0022", login).get("userID").getAsString());
	}

	@Test
	public void changePhoneInTwoStepsFromTheProfile() {
		UserInfo user = loggedInUser("13900000002", "pw1234");
		PersonalMsgActivity screen = profile();
		click(screen, R.id.per_msg_rl_phone);
		// The request is kept so answer can route the phone screen's result back to the profile at
		// the end.
		ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
		ModifyPhoneActivity phone = start(ModifyPhoneActivity.class, request.intent);
		// In the first step the hint reads 原手机号 and the field already holds the user's own number.
		assertEquals("原手机号", text(phone.getWindow().getDecorView(), R.id.textView_phoneHint));
		assertEquals("13900000002", text(phone.getWindow().getDecorView(), R.id.editText_phone));
		click(phone, R.id.button_verCode);
		// StubServer records the verification code it issued per phone number, so the test reads
		// it back and types it in.
		waitFor(() -> StubServer.lastCode("13900000002") != null);
		type(phone, R.id.editText_verCode, StubServer.lastCode("13900000002"));
		click(phone, R.id.button_submit);
		// The hint turning to 新手机号 marks the second step, where the new number is entered and
		// verified the same way.
		waitFor(() -> text(phone.getWindow().getDecorView(), R.id.textView_phoneHint).equals("新手机号"));

		type(phone, R.id.editText_phone, "13900000099");
		click(phone, R.id.button_verCode);
		waitFor(() -> StubServer.lastCode("13900000099") != null);
		type(phone, R.id.editText_verCode, StubServer.lastCode("13900000099"));
		click(phone, R.id.button_submit);
		waitFor(phone::isFinishing);
		assertEquals("13900000099", server(user).get("phoneNum").getAsString());

		// Only after the result is handed back does the profile copy the new number into the
		// locally stored user info.
		answer(screen, request, shadowOf(phone).getResultIntent());
		assertEquals("13900000099", AppConfig.getUserInfo(screen).getPhoneNum());
	}

	@Test
	public void renameAndPickSexOnTheProfile() {
		UserInfo user = loggedInUser("13900000003", "pw1234");
		PersonalMsgActivity screen = profile();
		click(screen, R.id.per_msg_rl_username);
		ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
		ModifyUsernameActivity rename = start(ModifyUsernameActivity.class, request.intent);
		type(rename, R.id.editText_name, "老王");
		click(rename, R.id.button_submit);
		waitFor(rename::isFinishing);
		// Handing the rename result back makes the profile refresh its name row to 老王.
		answer(screen, request, shadowOf(rename).getResultIntent());
		waitFor(() -> text(screen.getWindow().getDecorView(), R.id.textView_userName).equals("老王"));
		assertEquals("老王", server(user).get("userName").getAsString());

		click(screen, R.id.per_msg_rl_sex);
		// Choosing female shows 女 on screen and stores "300" both on the server and in the local
		// user info.
		pick(R.id.choice_sex_female);
		waitFor(() -> text(screen.getWindow().getDecorView(), R.id.textView_userSex).equals("女"));
		assertEquals("300", server(user).get("sex").getAsString());
		assertEquals("300", AppConfig.getUserInfo(screen).getSex());
	}

	@Test
	public void avatarFromTheGalleryOrTheCameraIsUploaded() throws Exception {
		UserInfo user = loggedInUser("13900000004", "pw1234");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // 存储卡可用
		PersonalMsgActivity screen = profile();
		// The crop result carries this 120x120 red bitmap in its data extra.
		Bitmap cropped = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(Color.RED);

		click(screen, R.id.per_msg_rl_icon);
		pick(R.id.choice_one_layout);
		// Choice one opens the gallery with ACTION_PICK; answering with a media URI makes the
		// screen start a crop request on that same URI.
		ShadowActivity.IntentForResult gallery = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		answer(screen, gallery, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals("content://media/external/images/media/7", crop.intent.getData().toString());
		answer(screen, crop, new Intent().putExtra("data", cropped));
		waitFor(() -> !server(user).get("headImage").getAsString().isEmpty());
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertTrue(AppConfig.getUserInfo(screen).getHeadImage().startsWith("file://"));

		click(screen, R.id.per_msg_rl_icon);
		pick(R.id.choice_two_layout);
		// Choice two starts the camera with EXTRA_OUTPUT; the test writes a JPEG to that path
		// itself and answers with an empty intent, after which the screen must send the same URI
		// on to crop.
		ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
		Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream out = new FileOutputStream(new File(photo.getPath()))) {
			cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		answer(screen, camera, new Intent());
		assertEquals(photo, shadowOf(screen).getNextStartedActivityForResult().intent.getData());
	}

	@Test
	public void unbindQqAndRefusedBindOfWeibo() {
		UserInfo user = loggedInUser("13900000005", "pw1234");
		JsonObject bind = new JsonObject(); // 该用户此前已绑定QQ
		bind.addProperty("userID", user.getUserID());
		// The QQ binding is made on the server before the profile opens, so the bind screen must
		// read it back as 已绑定.
		bind.addProperty("platform", "3");
		bind.addProperty("otherId", "qq-openid-1");
		bind.addProperty("operation", "1");
		post("yh0031", bind);

		PersonalMsgActivity screen = profile();
		click(screen, R.id.per_msg_rl_thirdparty);
		ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
		ThirdAccountBindActivity binds = start(ThirdAccountBindActivity.class, request.intent);
		assertEquals("已绑定", text(binds.getWindow().getDecorView(), R.id.textView_qq));
		// Tapping the Weibo row yields the 授权失败! toast.
		click(binds, R.id.relativeLayout_weibo);
		assertEquals("授权失败!", ShadowToast.getTextOfLatestToast());

		click(binds, R.id.relativeLayout_qq);
		// Confirming the dialog unbinds QQ: the row reads 未绑定, the server's qq field is emptied
		// and the result intent carries an empty extra_qq.
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> text(binds.getWindow().getDecorView(), R.id.textView_qq).equals("未绑定"));
		assertEquals("", server(user).get("qq").getAsString());
		assertEquals("", shadowOf(binds).getResultIntent().getStringExtra("extra_qq"));
	}
}
