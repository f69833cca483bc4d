/*
 * Signs a user in with account and password. onClick checks that both fields are filled, then
 * goLogin posts a request under head "yh0022" whose body carries login type "1", the account, the
 * MD5 hash of the password and an empty verification code. A loading dialog is shown when the
 * request starts and dismissed when it ends. On return code "SYS000" the user info is handed to
 * AppContext and both the code-login screen and this one are closed; other codes show the server's
 * message, while parse or network errors show a generic error toast. The forgot-password link
 * opens ForgetPwdActivity.
 */
package com.pelratra.cardd;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelratra.android.util.DebugUtil;
import com.pelratra.android.util.Md5;
import com.pelratra.android.util.StringUtil;
import com.pelratra.android.util.ToastUtil;
import com.pelratra.cardd.common.UIHelper;
import com.pelratra.cardd.global.AppContext;
import com.pelratra.cardd.http.MyHttpResponseHandler;
import com.pelratra.cardd.http.ReqHead;
import com.pelratra.cardd.http.Request;
import com.pelratra.cardd.http.Response;
import com.pelratra.cardd.model.LoginRequest;
import com.pelratra.cardd.model.UserInfo;

import org.apache.http.Header;

/**
 * 密码登录
 * 
 */
public class LoginWithPwdActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_with_pwd);

		initView();
	}

	private void initView() {

		findViewById(R.id.backButton).setOnClickListener(this);
		tv_forgetPwd = (TextView) findViewById(R.id.textView_forgetPwd);
		tv_forgetPwd.setOnClickListener(this);

		btn_login = (Button) findViewById(R.id.button_login);
		btn_login.setOnClickListener(this);

		et_account = (EditText) findViewById(R.id.editText_account);
		et_pwd = (EditText) findViewById(R.id.editText_pwd);

		tv_userKnown = (TextView) findViewById(R.id.textView_userKnown);
		UIHelper.setUserKnowString(mContext, tv_userKnown, "点击登录，即表示您同意", "");

	}

	@Override
	public void onClick(View v) {
		// backButton, registered in initView, has no case below; any handling for it comes from
		// this super call.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.button_login:

			// Each empty-field check shows a toast and breaks out of the switch, so no request is
			// sent until both fields hold text.
			if (StringUtil.isEmpty(et_account.getText().toString())) {
				ToastUtil.showToast(mContext, "请输入账号");
				break;
			}

			if (StringUtil.isEmpty(et_pwd.getText().toString())) {
				ToastUtil.showToast(mContext, "请输入密码");
				break;
			}
			// Only the MD5 hash of the typed password goes into the request.
			goLogin(et_account.getText().toString(), Md5.MD5(et_pwd.getText().toString()));

			break;
		case R.id.textView_forgetPwd:
			startActivity(new Intent(mContext, ForgetPwdActivity.class));
			break;

		default:
			break;
		}
	}

	/**
	 * 去登陆
	 * 
	 * @param userName
	 * @param password
	 */
	private void goLogin(String userName, String password) {
		LoginRequest body = new LoginRequest();
		body.setLoginType("1");
		body.setUser(userName);
		body.setPwd(password);
		body.setVeriCode("");// 密码登录不填
		Request<LoginRequest> rq = new Request<LoginRequest>(new ReqHead("yh0022"), body);
		httpClient.post(rq, new MyHttpResponseHandler(mContext, true) {
			@Override
			public void onStart() {
				super.onStart();
				showLoading("正在登录...", false);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);
				DebugUtil.d("responseBody-->" + result);

				try {
					// A malformed body or a missing head throws inside this try and falls through
					// to the generic error toast below.
					Response<UserInfo> userResponse = new Gson().fromJson(result, new TypeToken<Response<UserInfo>>() {
					}.getType());

					String retCode = userResponse.getHead().getRetCode();
					if (retCode.equals("SYS000")) {
						ToastUtil.showToast(mContext, "登录成功！");
						AppContext.getContext().loginSuc(userResponse.getBody());
						// Closing the code-login activity as well means that, once finish() below
						// closes this one, neither login screen is left open.
						appManager.finishActivity(LoginWithoutPwdActivity.class);// 关闭登陆页面
						
						DebugUtil.d("getHeadImage-->"+userResponse.getBody().getHeadImage());
						
					finish();// 关闭当前已打开的密码登录
					} else {
						ToastUtil.showToast(mContext, "登录失败：" + userResponse.getHead().getRetMsg());
					}

				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showToast(AppContext.getContext(), R.string.msg_err_httperr);
				}
			}

			@Override
			public void onFailure(int statusCode, String responseString, Throwable error) {
				ToastUtil.showToast(AppContext.getContext(), R.string.msg_err_httperr);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Dismissing here closes the dialog opened in onStart whether the request
				// succeeded or failed.
				dismissLoading();
			}
		});
	}

	EditText et_account;
	EditText et_pwd;
	Button btn_login;
	TextView tv_forgetPwd;
	TextView tv_userKnown;
}
