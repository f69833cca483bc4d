/*
 * Tests the account flows through their screens. Register starts from the mine tab; the log-ins
 * are by SMS code and by password; a forgotten password is reset with a code. After log-in, cars
 * added offline are synced, and log-out is tested too. Codes come from StubServer.lastCode, which
 * holds the code sent for a phone, so typeCode must run after the get-code tap. Logging in and out
 * changes AppConfig, and a screen left open, such as byCode or byPwd, is reused after a later
 * screen finishes.
 */
package com.pelratra.cardd.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.google.gson.JsonObject;
import com.pelratra.cardd.AppTest;
import com.pelratra.cardd.ForgetPwdActivity;
import com.pelratra.cardd.HomeTest;
import com.pelratra.cardd.LoginWithPwdActivity;
import com.pelratra.cardd.LoginWithoutPwdActivity;
import com.pelratra.cardd.MainActivity;
import com.pelratra.cardd.PersonalMsgActivity;
import com.pelratra.cardd.R;
import com.pelratra.cardd.RegisterActivity;
import com.pelratra.cardd.SettingActivity;
import com.pelratra.cardd.db.CarDao;
import com.pelratra.cardd.global.AppConfig;
import com.pelratra.cardd.global.AppContext;
import com.pelratra.cardd.model.CarTable;
import com.pelratra.cardd.model.UserInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The mine tab, register, the log-ins, a forgotten password, the sync after log-in and log-out. */
public class AccountTest extends AppTest {

	/** The app started as a user starts it, past the first-run guide, on the mine tab. */
	static MainActivity mineTab() {
		// Taps button_ok for as long as the guide is shown, however many pages it has, then opens
		// the mine tab with radio4.
		MainActivity main = HomeTest.home();
		while (main.findViewById(R.id.button_ok) != null)
			click(main, R.id.button_ok);
		click(main, R.id.radio4);
		return main;
	}

	/**
	 * Posts the user ID to service yh0004 and returns the server's JSON reply.
	 */
	static JsonObject server(String userId) {
		JsonObject body = new JsonObject();
		body.addProperty("userID", userId);
		return post("yh0004", body);
	}

	/** Asks for a code on the screen and types what the SMS would say. */
	static void typeCode(android.app.Activity screen, String phone, int codeField) {
		click(screen, R.id.button_getVarify);
		// The code exists only after the server has answered the get-code request, so the test
		// waits for it.
		waitFor(() -> StubServer.lastCode(phone) != null);
		type(screen, codeField, StubServer.lastCode(phone));
	}

	@Test
	public void newUserRegistersFromTheMineTabAndSeesTheLoggedInView() {
		MainActivity main = mineTab();
		assertEquals(View.VISIBLE, main.findViewById(R.id.rl_unlogin).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.rl_login).getVisibility());

		click(main, R.id.mine_load_bt);
		LoginWithoutPwdActivity login = start(LoginWithoutPwdActivity.class, next(main));
		click(login, R.id.button_regrister);
		RegisterActivity register = start(RegisterActivity.class, next(login));
		type(register, R.id.editText_phone, "13800000001");
		typeCode(register, "13800000001", R.id.editText_verifyCode);
		type(register, R.id.editText_pwd, "secret1");
		type(register, R.id.editText_pwd_confirm, "secret1");
		click(register, R.id.button_regrister);
		// When the register screen finishes, the user is logged in and sent to the personal info
		// screen. The mine tab then shows the logged-in view with the default user name.
		waitFor(register::isFinishing);

		assertTrue(AppConfig.isLogin(register));
		assertEquals(PersonalMsgActivity.class.getName(), next(register).getComponent().getClassName());
		assertEquals("13800000001", AppConfig.getUserInfo(main).getPhoneNum());
		assertEquals(View.VISIBLE, main.findViewById(R.id.rl_login).getVisibility());
		assertEquals("车东东用户", text(main.getWindow().getDecorView(), R.id.textView_userNmae));
	}

	@Test
	public void logInWithCodeAndWithPasswordSyncsOfflineCarsAndLogOut() {
		UserInfo user = loggedInUser("13800000002", "pw1234");
		// The user logs out first, so the car inserted next is stored only on the device.
		AppContext.getContext().logoutSuc();
		shadowOf(Looper.getMainLooper()).idle();
		// 未登录时在本机添加的车辆
		CarDao dao = CarDao.newInstance(AppContext.getContext(), false);
		dao.startWritableDatabase(false);
		dao.insert(new CarTable("辽A12345", "02", "", "2015-01-01", "", "", "", "", "", "沈阳", "6897"));
		dao.closeDatabase();

		LoginWithoutPwdActivity byCode = start(LoginWithoutPwdActivity.class);
		click(byCode, R.id.textView_pwdLogin);
		LoginWithPwdActivity byPwd = start(LoginWithPwdActivity.class, next(byCode));
		type(byPwd, R.id.editText_account, "13800000002");
		type(byPwd, R.id.editText_pwd, "pw1234");
		click(byPwd, R.id.button_login);
		waitFor(byPwd::isFinishing);
		assertEquals(user.getUserID(), AppConfig.getUserInfo(byPwd).getUserID());
		// A successful password log-in uploads the device's cars and then empties the local list.
		// The user's first page of ten cars on the server then includes the plate.
		waitFor(() -> AppConfig.getLocalCars(byPwd).isEmpty());
		JsonObject page = new JsonObject();
		page.addProperty("userID", user.getUserID());
		page.addProperty("pageNum", "1");
		page.addProperty("pageSize", "10");
		assertTrue(post("cl0002", page).toString().contains("辽A12345"));

		SettingActivity setting = start(SettingActivity.class);
		click(setting, R.id.button_logout);
		assertFalse(AppConfig.isLogin(setting));
		assertEquals(View.GONE, setting.findViewById(R.id.button_logout).getVisibility());

		// With the phone field empty, asking for a code gives the phone-number toast.
		click(byCode, R.id.button_getVarify); // 手机号为空
		assertEquals("请输入正确手机号！", ShadowToast.getTextOfLatestToast());
		type(byCode, R.id.editText_phone, "13800000002");
		typeCode(byCode, "13800000002", R.id.editText_verifyCode);
		String code = StubServer.lastCode("13800000002");
		// The wrong code always differs from the real one: "111111" if the real code is "000000",
		// otherwise "000000".
		type(byCode, R.id.editText_verifyCode, code.equals("000000") ? "111111" : "000000");
		click(byCode, R.id.button_login);
		waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("登录失败"));
		assertFalse(AppConfig.isLogin(byCode));
		// The real code, typed over the wrong one, logs in the same user.
		type(byCode, R.id.editText_verifyCode, code);
		click(byCode, R.id.button_login);
		waitFor(() -> AppConfig.isLogin(byCode));
		assertEquals(user.getUserID(), AppConfig.getUserInfo(byCode).getUserID());
	}

	@Test
	public void thirdPartyLogInIsRefusedByTheStandIn() {
		LoginWithoutPwdActivity login = start(LoginWithoutPwdActivity.class);
		click(login, R.id.imageButton_weibo);
		// Neither third-party log-in succeeds, and the user stays logged out.
		assertEquals("授权失败!", ShadowToast.getTextOfLatestToast());
		click(login, R.id.imageButton_qq);
		assertEquals("您还没有安装QQ客户端", ShadowToast.getTextOfLatestToast());
		assertFalse(AppConfig.isLogin(login));
	}

	@Test
	public void forgottenPasswordIsResetWithACode() {
		UserInfo user = loggedInUser("13800000003", "old123");
		AppContext.getContext().logoutSuc();
		LoginWithPwdActivity byPwd = start(LoginWithPwdActivity.class);
		click(byPwd, R.id.textView_forgetPwd);
		ForgetPwdActivity forget = start(ForgetPwdActivity.class, next(byPwd));
		type(forget, R.id.editText_phone, "13800000003");
		typeCode(forget, "13800000003", R.id.editText_verifyCode);
		type(forget, R.id.editText_pwd, "new456");
		type(forget, R.id.editText_pwd_confirm, "new456");
		click(forget, R.id.button_regrister);
		waitFor(forget::isFinishing);
		assertEquals("找回密码成功，请使用新密码登录", ShadowToast.getTextOfLatestToast());

		// The password screen stays open under the reset screen, so it logs in again with the new
		// password.
		type(byPwd, R.id.editText_account, "13800000003");
		type(byPwd, R.id.editText_pwd, "new456");
		click(byPwd, R.id.button_login);
		waitFor(byPwd::isFinishing);
		assertEquals(user.getUserID(), AppConfig.getUserInfo(byPwd).getUserID());
	}
}
