/*
 * Registers a user by phone number, SMS verification code and password. Asking for a code posts
 * request "yz0001"; on success a Timer ticks every second and posts messages to a Handler that
 * counts down on the button until it is reset. Registering first checks the form fields in order,
 * then posts request "yh0001" with the password hashed. On success it logs the user in, closes
 * LoginWithoutPwdActivity and opens PersonalMsgActivity.
 */
package com.pelratra.cardd;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.pelratra.cardd.http.BaseReqBody;
import com.pelratra.cardd.http.MyHttpResponseHandler;
import com.pelratra.cardd.http.ReqHead;
import com.pelratra.cardd.http.Request;
import com.pelratra.cardd.http.Response;
import com.pelratra.cardd.model.UserInfo;
import com.pelratra.cardd.model.VerifyCodeRespons;
import com.pelratra.cardd.model.VerifyRequest;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	Button btn_getVerifyCode, btn_regrister;
	EditText et_phone, et_verifyCode, et_pwd, et_pwd_confirm;
	TextView tv_userKnown;
	CheckBox cb_userKnown;
	ImageButton ib_back;
	/**
	 * Seconds left on the verification-code countdown; the handler shows it on the button and then
	 * decrements it.
	 */
	int validTime;
	Timer countTimer;
	private static final int WHAT_UPDATE_TIMER = 1;
	/**
	 * The Timer runs on its own thread, so ticks are posted to this Handler, which updates the
	 * button on the thread that built it, here the UI thread.
	 */
	Handler uiHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_UPDATE_TIMER:
				// With validTime 2 the button shows 2s, 1s and 0s; after 0s the value becomes -1
				// and resetTimer restores the button.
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
		setContentView(R.layout.activity_register);
		initView();
	}

	@Override
	protected void onDestroy() {
		// Cancels the countdown so the Timer stops posting ticks once the activity is going away.
		resetTimer();
		super.onDestroy();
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
		tv_userKnown = (TextView) findViewById(R.id.textView_userKnown);
		UIHelper.setUserKnowString(mContext, tv_userKnown, "点击注册，即表示您同意", "");
		cb_userKnown = (CheckBox) findViewById(R.id.checkBox_userKnown);

		ib_back = (ImageButton) findViewById(R.id.backButton);
		ib_back.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.button_getVarify:
			// A code is requested only when the phone text passes StringUtil.isNumber.
			if (StringUtil.isNumber(et_phone.getText().toString())) {
				getVerifyCode();
			} else {
				ToastUtil.showToast(mContext, "请输入正确的手机号！");
			}
			break;
		case R.id.button_regrister:
			// Checks run in order and stop at the first failure, which gets its own toast: phone,
			// code, password, matching confirmation, then the agreement checkbox.
			if (!StringUtil.isNumber(et_phone.getText().toString())) {
				ToastUtil.showToast(mContext, "请输入正确的手机号");
				break;
			}
			if (StringUtil.isEmpty(et_verifyCode.getText().toString())) {
				ToastUtil.showToast(mContext, "请输入验证码");
				break;
			}
			if (StringUtil.isEmpty(et_pwd.getText().toString())) {
				ToastUtil.showToast(mContext, "请输入密码");
				break;
			}
			if (!et_pwd_confirm.getText().toString()
					.equals(et_pwd.getText().toString())) {
				ToastUtil.showToast(mContext, "两次输入的密码不同");
				break;
			}
			if (!cb_userKnown.isChecked()) {
				ToastUtil.showToast(mContext, "请阅读用户协议后勾选同意");
				break;
			}
			goRegrister();
			break;
		case R.id.textView_userKnown:
			// 用户协议
			Intent userKnownIntent = new Intent();
			userKnownIntent.putExtra("extra_code_title", "用户使用协议");
			userKnownIntent.putExtra("extra_code_content",
					getResources().getString(R.string.app_user_known));
			userKnownIntent.setClass(mContext, UserKnownActivity.class);
			startActivity(userKnownIntent);
			break;
		}

	}

	/**
	 * Body for the registration request; its fields carry the phone number, password hash, user
	 * name and verification code.
	 */
	private class RegisterRequest extends BaseReqBody{
		private String phoneNum;
		private String pwd;
		private String userName;
		private String veriCode;
		public String getVeriCode() {
			return veriCode;
		}
		public void setVeriCode(String veriCode) {
			this.veriCode = veriCode;
		}
		public String getUserName() {
			return userName;
		}
		public void setUserName(String userName) {
			this.userName = userName;
		}
		public String getPwd() {
			return pwd;
		}
		public void setPwd(String pwd) {
			this.pwd = pwd;
		}
		public String getPhoneNum() {
			return phoneNum;
		}
		public void setPhoneNum(String phoneNum) {
			this.phoneNum = phoneNum;
		}
		
	}
	private void goRegrister() {
		RegisterRequest body = new RegisterRequest();
		body.setPhoneNum(et_phone.getText().toString());
		body.setUserName("");
		// Only the MD5 hash of the typed password is sent, and the user name is always empty.
		body.setPwd(Md5.MD5(et_pwd.getText().toString()));
		body.setVeriCode(et_verifyCode.getText().toString());
		Request<RegisterRequest> request = new Request<RegisterRequest>(new ReqHead("yh0001"), body);
		httpClient.post(request,new MyHttpResponseHandler(mContext, true){
			public void onStart() {
				super.onStart();
				showLoading("正在注册", false);
			};
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody){
				String result =new String(responseBody);
				DebugUtil.d("responseBody-->"+result);
				try {
					Gson gson = new Gson();
					TypeToken<Response<UserInfo>> typeToken=new TypeToken<Response<UserInfo>>(){};
					Response<UserInfo> response = gson.fromJson(result, typeToken.getType());
					// On SYS000 the returned UserInfo is stored as the logged-in user; any other
					// code shows the server's message, and a parse error shows a request-failed
					// toast.
					if(response.getHead().getRetCode().equals("SYS000")){
						ToastUtil.showToast(mContext, "注册成功！");
						AppContext.getContext()
						.loginSuc(response.getBody());
						appManager.finishActivity(LoginWithoutPwdActivity.class);
						startActivity(new Intent(mContext,PersonalMsgActivity.class));
						finish();
					}else {
						ToastUtil.showToast(mContext, "注册失败："+response.getHead().getRetMsg());
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showToast(mContext, "服务器请求失败");
				}
				
			}
			public void onFailure(int statusCode, String responseString,Throwable throwable){
				ToastUtil.showToast(AppContext.getContext(), R.string.msg_err_httperr);
			};
			public void onFinish() {
				super.onFinish();
				dismissLoading();
			}
		});
	}

	/**
	 * Requests a code for the typed phone number; a SYS000 reply starts the countdown with the
	 * server's validTime.
	 */
	private void getVerifyCode() {
		// 请求发送验证码
		VerifyRequest body = new VerifyRequest();
		body.setPhoneNum(et_phone.getText().toString());
		Request<VerifyRequest> request = new Request<VerifyRequest>(new ReqHead("yz0001"), body);
		httpClient.post(request,new MyHttpResponseHandler(mContext, true){
			public void onStart() {
				super.onStart();
				showLoading("正在请求获取验证码", true);
			};
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody){
				String result =new String(responseBody);
				DebugUtil.d("responseBody-->"+result);
				try {
					Gson gson = new Gson();
					TypeToken<Response<VerifyCodeRespons>> typeToken=new TypeToken<Response<VerifyCodeRespons>>(){};
					Response<VerifyCodeRespons> response = gson.fromJson(result, typeToken.getType());
					if(response.getHead().getRetCode().equals("SYS000")){
						startTimer(response.getBody().getValidTime());
					}else {
						ToastUtil.showToast(mContext, "获取验证码失败："+response.getHead().getRetMsg());
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showToast(mContext, "服务器请求失败");
				}
				
			}
			public void onFailure(int statusCode, String responseString,Throwable throwable){
				ToastUtil.showToast(AppContext.getContext(), R.string.msg_err_httperr);
			};
			public void onFinish() {
				super.onFinish();
				dismissLoading();
			}
		});
	}

	/**
	 * Disables the button and starts a countdown from the server's value, which arrives as a
	 * string.
	 */
	private void startTimer(String second) {
		btn_getVerifyCode.setEnabled(false);
		try {
			validTime = Integer.parseInt(second);
		} catch (Exception e) {
			e.printStackTrace();
			// If the value does not parse, the countdown falls back to 30 seconds.
			validTime = 30;
		}

		countTimer = new Timer();
		// With delay 0 and period 1000 the first tick fires at once, so the button shows the full
		// count straight away.
		countTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				uiHandler.sendEmptyMessage(WHAT_UPDATE_TIMER);
			}
		}, 0, 1000);
	}

	/**
	 * Called when the countdown passes zero and from onDestroy; a cancelled Timer cannot be
	 * reused, which is why startTimer creates a new one each time.
	 */
	protected void resetTimer() {
		if (countTimer != null) {
			countTimer.cancel();
		}
		btn_getVerifyCode.setText("获取验证码");
		btn_getVerifyCode.setEnabled(true);
		validTime = 0;
	}
}
