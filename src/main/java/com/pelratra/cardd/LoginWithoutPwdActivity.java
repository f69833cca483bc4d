/*
 * Logs a user in with a phone number and a verification code, or through a QQ, WeChat or Sina
 * Weibo account via the Umeng social SDK. Every tap goes through onClick, which checks the input
 * and then requests a code, posts a code login, or starts third-party authorization. A successful
 * code request starts a one-second countdown on a Timer, whose ticks reach the main thread through
 * uiHandler and keep the get-code button disabled until it ends. Third-party login runs in a fixed
 * order: authorize, fill thirdLoginRequest with the uid and platform code, add the profile to it,
 * then post it. A successful login of either kind hands the returned user to AppContext and closes
 * the screen.
 */
package com.pelratra.cardd;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelratra.android.util.DebugUtil;
import com.pelratra.android.util.StringUtil;
import com.pelratra.android.util.ToastUtil;
import com.pelratra.cardd.common.UIHelper;
import com.pelratra.cardd.global.AppContext;
import com.pelratra.cardd.http.MyHttpResponseHandler;
import com.pelratra.cardd.http.ReqHead;
import com.pelratra.cardd.http.Request;
import com.pelratra.cardd.http.Response;
import com.pelratra.cardd.model.LoginRequest;
import com.pelratra.cardd.model.ThirdLoginRequest;
import com.pelratra.cardd.model.UserInfo;
import com.pelratra.cardd.model.VerifyCodeRespons;
import com.pelratra.cardd.model.VerifyRequest;
import com.umeng.socialize.UmengUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.StatusCode;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

public class LoginWithoutPwdActivity extends BaseActivity {
	/**
	 * Message code that uiHandler treats as one countdown tick.
	 */
	private final static int WHAT_UPDATE_TIMER=1;
	EditText et_account,et_verifyCode;
	Button btn_regrister,btn_getVerifyCode,btn_login;
	ImageButton btn_thirdlogin_qq,btn_thirdlogin_weixin,btn_thirdlogin_weibo;
	TextView tv_pwdLogin,tv_userKnown;
	ImageButton ib_back;
	int platform = 0;

	private UmengUtil umengUtil = new UmengUtil();

	/**
	 * Shared by two callbacks: the authorization callback creates it with the uid and platform
	 * code, and getUserInfo adds the nick and avatar before it is posted. Each authorization with
	 * a uid replaces it.
	 */
	ThirdLoginRequest thirdLoginRequest;
	/**
	 * Timer of the current countdown. startTimer replaces it with a new one, and resetTimer
	 * cancels it.
	 */
	Timer countTimer;
	/**
	 * Seconds left in the countdown. Only uiHandler reads and decrements it, on the main thread.
	 */
	int validTime;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_without_pwd);
		umengUtil.addCustomPlatforms(this);
		initView();
        umengUtil.addCustomPlatforms(this);
	}

	/**
	 * Looks up each view and registers this activity as its click listener, so the taps arrive in
	 * onClick and are told apart by view id.
	 */
	private void initView() {
		ib_back=(ImageButton) findViewById(R.id.backButton);
		ib_back.setOnClickListener(this);
		et_account=(EditText) findViewById(R.id.editText_phone);
		et_verifyCode = (EditText) findViewById(R.id.editText_verifyCode);
		btn_regrister=(Button) findViewById(R.id.button_regrister);
		btn_regrister.setOnClickListener(this);
		
		btn_thirdlogin_qq=(ImageButton) findViewById(R.id.imageButton_qq);
		btn_thirdlogin_qq.setOnClickListener(this);
		btn_thirdlogin_weibo=(ImageButton) findViewById(R.id.imageButton_weibo);
		btn_thirdlogin_weibo.setOnClickListener(this);
		btn_thirdlogin_weixin=(ImageButton) findViewById(R.id.imageButton_weixin);
		btn_thirdlogin_weixin.setOnClickListener(this);
		
		btn_login=(Button) findViewById(R.id.button_login);
		btn_login.setOnClickListener(this);
		
		tv_pwdLogin=(TextView) findViewById(R.id.textView_pwdLogin);
		tv_pwdLogin.setOnClickListener(this);
		
		btn_getVerifyCode=(Button) findViewById(R.id.button_getVarify);
		btn_getVerifyCode.setOnClickListener(this);
		
		tv_userKnown=(TextView) findViewById(R.id.textView_userKnown);
		UIHelper.setUserKnowString(mContext, tv_userKnown, "点击登录，即表示您同意", "");
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		resetTimer();
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.button_getVarify:
			if(StringUtil.isNumber(et_account.getText().toString())){
				getVerifyCode();
			}else{
				ToastUtil.showToast(mContext, "请输入正确手机号！");
			}
			break;
        case R.id.button_regrister:
            startActivity(new Intent(this, RegisterActivity.class));
            break;
		case R.id.button_login:
			if(!StringUtil.isNumber(et_account.getText().toString())){
				ToastUtil.showToast(mContext, "请输入正确手机号");
				return;
			}
			if(StringUtil.isEmpty(et_verifyCode.getText().toString())){
				ToastUtil.showToast(mContext, "请输入验证码");
				return;
			}
			goLogin();
			break;
		case R.id.textView_pwdLogin:
			mContext.startActivity(new Intent(mContext, LoginWithPwdActivity.class));
			break;
		case R.id.imageButton_qq:
			login(SHARE_MEDIA.QQ);
			break;
		case R.id.imageButton_weixin:
			login(SHARE_MEDIA.WEIXIN);
			break;
		case R.id.imageButton_weibo:
			login(SHARE_MEDIA.SINA);
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * second comes from the server response. If it does not parse as an int, for example null or
	 * "abc", the countdown falls back to 30 seconds. The button is disabled first, so no second
	 * code can be requested while the countdown runs.
	 */
	private void startTimer(String second) {
		btn_getVerifyCode.setEnabled(false);
		try {
			validTime = Integer.parseInt(second);
		} catch (Exception e) {
			e.printStackTrace();
			validTime = 30;
		}
		countTimer = new Timer();
		// Runs on a background thread: the first tick fires at once and then every 1000 ms. Each
		// tick shows validTime and then counts it down, so "30" is shown first and the button
		// resets on the tick that shows "0s", about 30 seconds later.
		countTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				
				// The Timer thread must not touch views, so each tick goes through uiHandler on
				// the main thread, which alone reads and counts down validTime.
				uiHandler.sendEmptyMessage(WHAT_UPDATE_TIMER);
			}
		}, 0, 1000);
	}
	
	/**
	 * Created in a field initializer, so it binds to the looper of the thread that builds the
	 * activity, the main thread. That is what lets the ticks update the button.
	 */
	Handler uiHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_UPDATE_TIMER:
				btn_getVerifyCode.setText(validTime--+"s");
				// Stops the countdown once "0s" has been shown; resetTimer also sets
				// validTime back to 0.
				if(validTime < 0){					
					resetTimer();
				}
				break;

			default:
				break;
			}
			// Returning false lets the Handler's own handleMessage run as well, which does nothing
			// here because it is not overridden.
			return false;
		}
	});
	
	/**
	 * Also works before the first code request, when countTimer is still null. Either way it
	 * restores the button's label and enables it again.
	 */
	protected void resetTimer() {
		if(countTimer!= null){
			countTimer.cancel();
		}
		btn_getVerifyCode.setText("获取验证码");
		btn_getVerifyCode.setEnabled(true);
		validTime = 0;
	}
	
	/**
	 * When isQQWEIXINInstalled returns false for the platform, nothing happens and no toast is
	 * shown. Otherwise authorization runs and, once a uid comes back, continues in getUserInfo.
	 */
	private void login(SHARE_MEDIA platform) {
		if (umengUtil.isQQWEIXINInstalled(this, platform)) {
			umengUtil.getmController().doOauthVerify(this, platform,
					new SocializeListeners.UMAuthListener() {

						@Override
						public void onComplete(Bundle value, SHARE_MEDIA platform) {
							DebugUtil.d("授权onComplete");
							// The uid becomes otherId. An empty or missing uid ends the login with
							// a failure toast.
							String uid = value.getString("uid");
							if (!TextUtils.isEmpty(uid)) {
								thirdLoginRequest = new ThirdLoginRequest();
								thirdLoginRequest.setOtherId(uid);
								// server-side platform codes: 3 = QQ, 4 = WeChat, 5 = Sina Weibo
								if (platform == SHARE_MEDIA.QQ) {
									thirdLoginRequest.setPlatform("3");
								} else if (platform == SHARE_MEDIA.WEIXIN) {
									thirdLoginRequest.setPlatform("4");
								} else if (platform == SHARE_MEDIA.SINA) {
									thirdLoginRequest.setPlatform("5");
								}
								getUserInfo(platform);
							} else {
								ToastUtil.showToast(mContext, "授权失败!");
							}
						}

						@Override
						public void onError(SocializeException e, SHARE_MEDIA platform) {
							e.printStackTrace();
							DebugUtil.d("授权onError");
							ToastUtil.showToast(mContext, "授权失败!");
						}

						@Override
						public void onCancel(SHARE_MEDIA platform) {
							// A cancel is only logged, so the user stays on this screen without
							// any message.
							DebugUtil.d("授权onCancel");
						}

						@Override
						public void onStart(SHARE_MEDIA platform) {
							DebugUtil.d("授权onStart");
						}
					});
		}
	}
	/**
	 * Reads the third-party profile and copies the nick and avatar into thirdLoginRequest, which
	 * must already hold the uid and platform from login. Only a successful status with non-null
	 * info leads on to goThirdLogin.
	 */
	private void getUserInfo(SHARE_MEDIA platform) {
		umengUtil.getmController().getPlatformInfo(this, platform, new SocializeListeners.UMDataListener() {
			@Override
			public void onStart() {
				DebugUtil.d("----getPlatformInfo.onStart()----");
				showLoading(getResources().getString(R.string.login_third_getinfo), true);
			}

			@Override
			public void onComplete(int status, Map<String, Object> info) {
				DebugUtil.d("----getPlatformInfo.onComplete()----");
				dismissLoading();
				// This callback can arrive after the user has left the screen, so beyond closing
				// the loading dialog it does nothing once the activity is finishing.
				if (LoginWithoutPwdActivity.this != null && !LoginWithoutPwdActivity.this.isFinishing()) {
					if (status == StatusCode.ST_CODE_SUCCESSED && info != null) {
						DebugUtil.d("info---->" + info);
						// WeChat returns its profile under different keys from QQ and Weibo. A
						// missing key leaves that field null.
						if(platform.equals(SHARE_MEDIA.WEIXIN)){
							thirdLoginRequest.setNick((String) info.get("nickname"));
							thirdLoginRequest.setPath((String) info.get("headimgurl"));							
						}else{
							thirdLoginRequest.setNick((String) info.get("screen_name"));
							thirdLoginRequest.setPath((String) info.get("profile_image_url"));
						}
						goThirdLogin(thirdLoginRequest);
					} else {
						ToastUtil.showToast(mContext, "授权失败！");
					}
				}
			}
		});
	}

	/**
	 * Builds a code login with login type "2", the phone as user and an empty password, and sends
	 * it under request code "yh0022" through the shared httpClient. The loading dialog opens in
	 * onStart and closes in onFinish.
	 */
	private void goLogin() {
		LoginRequest body=new LoginRequest();
		body.setLoginType("2");
		body.setUser(et_account.getText().toString());
		body.setVeriCode(et_verifyCode.getText().toString());
		body.setPwd("");
		Request<LoginRequest> request = new Request<>(new ReqHead("yh0022"), body);
		
		httpClient.post(request, new MyHttpResponseHandler(mContext, true) {
			@Override
			public void onStart() {
				super.onStart();
				showLoading("正在登录...", false);
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// Decoded with the platform default charset. Any exception while parsing or
				// reading the result, such as a null head, ends in the generic server-failure
				// toast.
				String result = new String(responseBody);
				DebugUtil.d("responseBody-->" + result);
				try {
					Response<UserInfo> response = new Gson().fromJson(result, new TypeToken<Response<UserInfo>>() {
					}.getType());
					// Only "SYS000" counts as success. Any other code shows the server's retMsg.
					if (response.getHead().getRetCode().equals("SYS000")) {
						ToastUtil.showToast(mContext, "登录成功！");
						// Hands the parsed user body to AppContext, then closes this screen.
						AppContext.getContext().loginSuc(response.getBody());
						finish();
					}else{
						ToastUtil.showToast(mContext, "登录失败：" + response.getHead().getRetMsg());
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showToast(mContext, "服务器请求失败");
				}
			}
			
			@Override
			public void onFailure(int statusCode, String responseString, Throwable throwable) {
				// Handles transport-level failures and uses the application context for the toast.
				ToastUtil.showToast(AppContext.getContext(), R.string.msg_err_httperr);
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				// Closing the dialog here covers both the success and the failure path.
				dismissLoading();
			}
		});
		
	}
	/**
	 * Handles the response exactly as goLogin does, but posts the filled thirdLoginRequest under
	 * "yh0023".
	 */
	private void goThirdLogin(ThirdLoginRequest thirdLoginRequest){
		Request<ThirdLoginRequest> request = new Request<>(new ReqHead("yh0023"), thirdLoginRequest);
		
		httpClient.post(request, new MyHttpResponseHandler(mContext, true) {
			@Override
			public void onStart() {
				super.onStart();
				showLoading("正在登录...", true);
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);
				DebugUtil.d("responseBody-->" + result);
				try {
					Response<UserInfo> response = new Gson().fromJson(result, new TypeToken<Response<UserInfo>>() {
					}.getType());
					if (response.getHead().getRetCode().equals("SYS000")) {
						ToastUtil.showToast(mContext, "登录成功！");
						AppContext.getContext().loginSuc(response.getBody());
						finish();
					}else{
						ToastUtil.showToast(mContext, "登录失败：" + response.getHead().getRetMsg());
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
	/**
	 * Requests a code for the entered phone under "yz0001". On "SYS000", the body's validTime
	 * string starts the countdown: a non-numeric value gives 30 seconds, and a null body throws
	 * and is caught as a failure.
	 */
	private void getVerifyCode() {
		VerifyRequest body=new VerifyRequest();
		body.setPhoneNum(et_account.getText().toString());
		
		Request<VerifyRequest> request = new Request<>(new ReqHead("yz0001"), body);
		httpClient.post(request, new MyHttpResponseHandler(mContext, true) {
			@Override
			public void onStart() {
				super.onStart();
				showLoading("正在请求获取验证码",true);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String result = new String(responseBody);
				DebugUtil.d("responseBody-->" + result);
				try {
					Response<VerifyCodeRespons> response = new Gson().fromJson(
							result,
							new TypeToken<Response<VerifyCodeRespons>>() {
							}.getType());
					if (response.getHead().getRetCode().equals("SYS000")) {
						startTimer(response.getBody().getValidTime());
					} else {
						ToastUtil.showToast(mContext, "获取验证码失败："
								+ response.getHead().getRetMsg());
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A parse failure here shows the HTTP error string, where the login handlers
					// show their own server-failure text.
					ToastUtil.showToast(mContext, getResources()
							.getString(R.string.msg_err_httperr));
				}
			}
			
			@Override
			public void onFailure(int statusCode, String responseString,
					Throwable throwable) {
				ToastUtil.showToast(AppContext.getContext(),
						R.string.msg_err_httperr);
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				dismissLoading();
			}
		});
		
	}
}
