/*
 * Password-reset screen: the user asks for a verification code for a phone number, then submits
 * the code with a new password entered twice. A code request posts a yz0001 request, and a SYS000
 * reply starts a one-second Timer whose ticks go to uiHandler to count down on the code button.
 * Submitting validates the fields, posts yh0024 with an MD5 digest of the password, and finishes
 * the activity on success. resetTimer is shared by the end of the countdown and onDestroy.
 */
package com.pelratra.cardd;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelratra.android.util.DebugUtil;
import com.pelratra.android.util.Md5;
import com.pelratra.android.util.StringUtil;
import com.pelratra.android.util.ToastUtil;
import com.pelratra.cardd.common.UIHelper;
import com.pelratra.cardd.global.AppContext;
import com.pelratra.cardd.http.BaseRespBody;
import com.pelratra.cardd.http.MyHttpResponseHandler;
import com.pelratra.cardd.http.ReqHead;
import com.pelratra.cardd.http.Request;
import com.pelratra.cardd.http.Response;
import com.pelratra.cardd.model.ForgetPwdRequest;
import com.pelratra.cardd.model.VerifyCodeRespons;
import com.pelratra.cardd.model.VerifyRequest;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

public class ForgetPwdActivity extends BaseActivity {
	/**
	 * Message code the Timer thread sends to uiHandler once per second.
	 */
	private static final int WHAT_UPDATE_TIMER = 1;
	EditText et_phone;
	EditText et_verifyCode;
	Button btn_getVerifyCode;
	Button btn_regrister;
	EditText et_pwd;
	EditText et_pwd_confirm;

	ImageButton ib_back;
	TextView tv_userKnown;
	Timer countTimer;
	/**
	 * Seconds left in the countdown: set by startTimer, decremented on each tick, zeroed by
	 * resetTimer.
	 */
	int validTime;

	/**
	 * Built during field initialisation on the thread that constructs the activity, so it uses the
	 * main looper and lets the Timer thread hand view updates to the UI thread.
	 */
	Handler uiHandler = new android.os.Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_UPDATE_TIMER:// 更新倒计时
				// Shows the value, then decrements it. Starting from 3, the button reads 3s, 2s,
				// 1s, 0s; after 0s, validTime is -1, which triggers the reset, so there are four
				// ticks in all.
				btn_getVerifyCode.setText(validTime-- + "s");
				if (validTime < 0) {
					resetTimer();
				}
				break;

			default:
				break;
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pwd);
		initView();
	}

	private void initView() {
		btn_getVerifyCode = (Button) findViewById(R.id.button_getVarify);
		btn_getVerifyCode.setOnClickListener(this);

		btn_regrister = (Button) findViewById(R.id.button_regrister);
		btn_regrister.setOnClickListener(this);

		et_phone = (EditText) findViewById(R.id.editText_phone);
		et_verifyCode = (EditText) findViewById(R.id.editText_verifyCode);
		et_pwd = (EditText) findViewById(R.id.editText_pwd);
		et_pwd_confirm = (EditText) findViewById(R.id.editText_pwd_confirm);

		ib_back = (ImageButton) findViewById(R.id.backButton);
		ib_back.setOnClickListener(this);

		tv_userKnown = (TextView) findViewById(R.id.textView_userKnown);
		UIHelper.setUserKnowString(mContext, tv_userKnown, "点击提交，即表示您同意", "");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the Timer so ticks stop after the activity is destroyed; the null check in
		// resetTimer covers a screen where no code was ever requested.
		resetTimer();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.button_getVarify:
			// Only isNumber gates the code request; the button stays enabled until a SYS000 reply
			// reaches startTimer.
			if (StringUtil.isNumber(et_phone.getText().toString())) {
				getVerifyCode();
			} else {
				ToastUtil.showToast(mContext, "请输入正确的手机号！");
			}
			break;
		case R.id.button_regrister:
			// Checks run in order, and the first failure shows a toast and returns, so each tap
			// shows at most one message.
			if (!StringUtil.isMobileNo(et_phone.getText().toString())) {
				ToastUtil.showToast(mContext, "请输入正确的手机号");
				return;
			}
			if (StringUtil.isEmpty(et_verifyCode.getText().toString())) {
				ToastUtil.showToast(mContext, "请输入验证码");
				return;
			}
			if (StringUtil.isEmpty(et_pwd.getText().toString())) {
				ToastUtil.showToast(mContext, "请输入密码");
				return;
			}
			if (!et_pwd_confirm.getText().toString().equals(et_pwd.getText().toString())) {
				ToastUtil.showToast(mContext, "两次输入的密码不同");
				return;
			}
			// The confirm field is compared as plain text first; only the Md5.MD5 digest of the
			// password is put in the request.
			getPwd(et_phone.getText().toString(), et_verifyCode.getText().toString(), Md5.MD5(et_pwd.getText().toString()));
			break;
		}
	}

	/**
	 * 获取验证码
	 */
	private void getVerifyCode() {
		VerifyRequest body = new VerifyRequest();
		body.setPhoneNum(et_phone.getText().toString());
		// The header carries service code yz0001, and the body holds only the phone number.
		Request<VerifyRequest> request = new Request<VerifyRequest>(new ReqHead("yz0001"), body);

		httpClient.post(request, new MyHttpResponseHandler(this, true) {

			@Override
			public void onStart() {
				super.onStart();
				showLoading("正在获取验证码...", true);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);
				DebugUtil.d("responseBody-->" + result);
				try {
					Response<VerifyCodeRespons> response = new Gson().fromJson(result, new TypeToken<Response<VerifyCodeRespons>>() {
					}.getType());
					// SYS000 is the success code both requests check; the reply body's validTime
					// string seeds the countdown.
					if (response.getHead().getRetCode().equals("SYS000")) {
						startTimer(response.getBody().getValidTime());
					} else {
						ToastUtil.showToast(mContext, "获取验证码失败：" + response.getHead().getRetMsg());
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showToast(AppContext.getContext(), R.string.msg_err_httperr);
				}
			}

			// Runs after either success or failure, so the loading dialog opened in onStart is
			// closed on both paths.
			@Override
			public void onFinish() {
				super.onFinish();
				dismissLoading();
			}

			@Override
			public void onFailure(int statusCode, String responseString, Throwable throwable) {
				ToastUtil.showToast(AppContext.getContext(), R.string.msg_err_httperr);
			}
		});
	}

	/**
	 * 找回密码
	 */
	private void getPwd(String phone, String veriCode, String pwd) {
		ForgetPwdRequest body = new ForgetPwdRequest();
		body.setPhoneNum(phone);
		body.setVeriCode(veriCode);
		body.setNewPwd(pwd);
		Request<ForgetPwdRequest> request = new Request<ForgetPwdRequest>(new ReqHead("yh0024"), body);

		httpClient.post(request, new MyHttpResponseHandler(this, true) {

			@Override
			public void onStart() {
				super.onStart();
				showLoading("正在找回密码...", true);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);
				DebugUtil.d("responseBody-->" + result);
				try {
					Response<BaseRespBody> response = new Gson().fromJson(result, new TypeToken<Response<BaseRespBody>>() {
					}.getType());
					if (response.getHead().getRetCode().equals("SYS000")) {
						ToastUtil.showToast(mContext, "找回密码成功，请使用新密码登录");
						// Ends this activity only when the reset reply carries SYS000.
						finish();
					} else {
						ToastUtil.showToast(mContext, "找回失败：" + response.getHead().getRetMsg());
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showToast(mContext, "服务器请求失败");
				}
			}

			@Override
			public void onFailure(int statusCode, String responseString, Throwable throwable) {
				ToastUtil.showToast(AppContext.getContext(), R.string.msg_err_httperr);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dismissLoading();
			}
		});
	}

	private void startTimer(String second) {
		// Disabling the button first stops a second tap from starting another Timer while one is
		// running.
		btn_getVerifyCode.setEnabled(false);
		try {
			// The server sends the seconds as a string; a null or non-numeric value throws here
			// and falls back to 30.
			validTime = Integer.parseInt(second);
		} catch (Exception e) {
			e.printStackTrace();
			validTime = 30;
		}
		// 启动定时器
		countTimer = new Timer();
		// First fires at delay 0, then every 1000 ms on the Timer's own thread, which only posts a
		// message and leaves the views to uiHandler.
		countTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				uiHandler.sendEmptyMessage(WHAT_UPDATE_TIMER);
			}
		}, 0, 1000);
	}

	protected void resetTimer() {
		// After cancel, the reference is kept; a later startTimer replaces it with a new Timer.
		if (countTimer != null)
			countTimer.cancel();
		btn_getVerifyCode.setText("获取验证码");
		btn_getVerifyCode.setEnabled(true);
		validTime = 0;
	}
}
