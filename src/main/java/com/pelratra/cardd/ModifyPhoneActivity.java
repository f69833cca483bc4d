/*
 * Runs a two-step change of the bound phone number: in step 1 the user submits the current number
 * with a verification code, and on success the screen switches to step 2, where a different new
 * number and a fresh code are submitted. Both buttons read the same phone and code fields, and
 * nowStep, set only by gotoStep, picks the request code, which body field carries the number and
 * what a successful reply does. A code request answered with SYS000 starts a one-second Timer
 * whose ticks post to uiHandler, which counts validTime down on the button until resetTimer
 * restores it. The step 2 success hands the new number back under extra_code_phone and finishes.
 */
package com.pelratra.cardd;

import android.app.Activity;
import android.content.Intent;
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
import com.pelratra.android.util.StringUtil;
import com.pelratra.android.util.ToastUtil;
import com.pelratra.cardd.global.AppContext;
import com.pelratra.cardd.http.BaseReqBody;
import com.pelratra.cardd.http.MyHttpResponseHandler;
import com.pelratra.cardd.http.ReqHead;
import com.pelratra.cardd.http.Request;
import com.pelratra.cardd.http.Response;
import com.pelratra.cardd.model.VerifyCodeRespons;
import com.pelratra.cardd.model.VerifyRequest;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

public class ModifyPhoneActivity extends BaseActivity {
	private static final int WHAT_UPDATE_TIMER = 1;
	EditText et_phone;
	Button btn_verCode, btn_submit;
	EditText et_verCode;
	TextView tv_phoneHint;
	ImageButton imageButton_back;
	/**
	 * Starts at 1: the screen opens at step 1 (verify the current number).
	 */
	int nowStep = 1;
	/**
	 * Number passed in by the caller; after step 1 succeeds it holds the verified number, which
	 * step 2 then refuses as the new number.
	 */
	String userPhone;
	/**
	 * Seconds left on the code button: set by startTimer, decremented once per tick in uiHandler,
	 * zeroed by resetTimer.
	 */
	int validTime;
	/**
	 * Null until the first successful code request; each success creates a new Timer, and the code
	 * button stays disabled while one runs.
	 */
	Timer countTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifyphone);
		userPhone = getIntent().getStringExtra("extra_code_phone");
		initView();
	}

	private void initView() {
		imageButton_back = (ImageButton) findViewById(R.id.backButton);
		imageButton_back.setOnClickListener(this);
		et_verCode = (EditText) findViewById(R.id.editText_verCode);
		et_phone = (EditText) findViewById(R.id.editText_phone);
		btn_verCode = (Button) findViewById(R.id.button_verCode);
		btn_verCode.setOnClickListener(this);
		btn_submit = (Button) findViewById(R.id.button_submit);
		btn_submit.setOnClickListener(this);
		tv_phoneHint = (TextView) findViewById(R.id.textView_phoneHint);
		
		et_phone.setText(userPhone);

		// Step 1 on open: labels are set, the code field is cleared and the timer reset, while the
		// phone field keeps the passed-in number.
		gotoStep(nowStep);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.button_verCode: {
			// Both buttons apply the same phone checks; in step 2 the new number must differ from
			// userPhone, which by then is the number verified in step 1.
			if (!StringUtil.isNumber(et_phone.getText().toString())) {
				ToastUtil.showToast(mContext, "请输入正确的手机号");
			} else if (nowStep == 2
					&& userPhone.equals(et_phone.getText().toString())) {
				ToastUtil.showToast(mContext, "和旧手机号相同，请重新输入");
			} else {
				getVerifyCode();
			}
		}
			;
			break;
		case R.id.button_submit: {
			if (!StringUtil.isNumber(et_phone.getText().toString())) {
				ToastUtil.showToast(mContext, "请输入正确的手机号");
			} else if (nowStep == 2
					&& userPhone.equals(et_phone.getText().toString())) {
				ToastUtil.showToast(mContext, "和旧手机号相同，请重新输入");
			} else if (StringUtil.isEmpty(et_verCode.getText().toString())) {
				ToastUtil.showToast(mContext, "请输入验证码");
			} else {
				String reqCode;
				// Step 1 sends yh0010 and step 2 yh0011; modifyPhoneNum uses the same code to
				// decide which body field carries the number.
				if (nowStep == 1) {
					reqCode = "yh0010";
				} else {
					reqCode = "yh0011";
				}
				modifyPhoneNum(reqCode, et_phone.getText().toString(),
						et_verCode.getText().toString());
			}
		}
			;
			break;

		}
	}

	private void startTimer(String second) {
		btn_verCode.setEnabled(false);
		try {
			// The countdown length comes from the server reply; a missing or non-numeric value
			// falls back to 30 seconds.
			validTime = Integer.parseInt(second);
		} catch (Exception e) {
			e.printStackTrace();
			validTime = 30;
		}
		countTimer = new Timer();
		// Runs on a background timer thread; the UI and validTime are only touched through
		// uiHandler. The first tick fires immediately, so with "60" the button shows 60s, then 59s,
		// and so on.
		countTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				uiHandler.sendEmptyMessage(WHAT_UPDATE_TIMER);
			}
		}, 0, 1000);
	}

	/**
	 * Stops the countdown and restores the code button; called by gotoStep on each step change,
	 * from onDestroy and by uiHandler when the count passes zero, and a null timer (the first
	 * gotoStep from initView) just skips the cancel.
	 */
	protected void resetTimer() {
		if (countTimer != null) {
			countTimer.cancel();
		}
		btn_verCode.setText("获取验证码");
		btn_verCode.setEnabled(true);
		validTime = 0;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		resetTimer();
	}

	/**
	 * Created while the activity is being constructed, so messages are handled on that thread's
	 * looper, where the views may be touched.
	 */
	Handler uiHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_UPDATE_TIMER:
				// Shows the value, then decrements it: from 60 the button reads 60s, 59s and so on
				// down to 1s; the tick that shows 0s leaves -1, so resetTimer at once replaces
				// that text with the original label.
				btn_verCode.setText(validTime-- + "s");
				if (validTime < 0)
					resetTimer();
				break;
			default:
				break;
			}
			return false;
		}
	});

	private void getVerifyCode() {
		VerifyRequest body = new VerifyRequest();
		body.setPhoneNum(et_phone.getText().toString());

		// yz0001 is sent in both steps, with only the number currently in the phone field in the
		// body.
		Request<VerifyRequest> request = new Request<VerifyRequest>(new ReqHead(
				"yz0001"), body);

		httpClient.post(request, new MyHttpResponseHandler(mContext, true) {
			@Override
			public void onStart() {
				super.onStart();
				showLoading("正在请求获取验证码...", true);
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
					// Only a head return code of SYS000 starts the countdown; any other code shows
					// the server message and leaves the button enabled.
					if (response.getHead().getRetCode()
							.equals("SYS000")) {
						startTimer(response.getBody().getValidTime());
					} else {
						// 如果请求失败
						ToastUtil.showToast(mContext,
								"获取验证码失败："
										+ response.getHead().getRetMsg());
					}
				} catch (Exception e) {
					// Unparseable JSON or a reply without a head or body ends here with the
					// generic network error toast.
					e.printStackTrace();
					ToastUtil.showToast(mContext,
							getResources().getString(R.string.msg_err_httperr));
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

	private void modifyPhoneNum(String requestCode, final String phone,
			final String verCode) {
		ModifyPhoneRequest body = new ModifyPhoneRequest();
		// Step 1 puts the number in oldPhoneNum and step 2 in newPhoneNum, sending the other as an
		// empty string; any other code would leave both null.
		if (requestCode.equals("yh0010")) {
			body.setOldPhoneNum(phone);
			body.setNewPhoneNum("");
		} else if (requestCode.equals("yh0011")) {
			body.setOldPhoneNum("");
			body.setNewPhoneNum(phone);
		}
		body.setVeriCode(verCode);
		Request<ModifyPhoneRequest> request = new Request<ModifyPhoneRequest>(
				new ReqHead(requestCode), body);

		httpClient.post(request, new MyHttpResponseHandler(mContext, true) {
			@Override
			public void onStart() {
				super.onStart();
				showLoading("正在提交...", true);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String result = new String(responseBody);
				DebugUtil.d("responseBody-->" + result);
				try {
					// Only isSuccess and the head message are read, so the body type plays no part
					// here.
					Response<VerifyCodeRespons> response = new Gson().fromJson(
							result,
							new TypeToken<Response<VerifyCodeRespons>>() {
							}.getType());
					// head部分，是否成功
					if (response.isSuccess()) {
						if (nowStep == 1) {
							ToastUtil.showToast(mContext, "验证成功，请输入新手机号进行修改");
							// gotoStep clears the phone field, but phone is a captured final
							// parameter, so userPhone still receives the verified number.
							gotoStep(nowStep + 1);
							userPhone = phone;// 更新最新的手机号
						} else {
							ToastUtil.showToast(mContext, "修改绑定手机成功");
							Intent mIntent = getIntent();
							// The caller's own intent is returned with extra_code_phone replaced
							// by the new number.
							mIntent.putExtra("extra_code_phone", phone);
							((Activity) mContext).setResult(Activity.RESULT_OK,
									mIntent);
							finish();
						}
					} else {
						// 如果请求失败
						ToastUtil.showToast(mContext, response.getHead()
								.getRetMsg());
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showToast(mContext,
							getResources().getString(R.string.msg_err_httperr));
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

	protected void gotoStep(int step) {
		if (step == 1) {
			tv_phoneHint.setText("原手机号");
			btn_submit.setText("验证");
		} else if (step == 2) {
			et_phone.setText("");
			et_phone.requestFocus();
			tv_phoneHint.setText("新手机号");
			btn_submit.setText("提交");
		}
		resetTimer();
		et_verCode.setText("");
		nowStep = step;
	}

	/**
	 * Body of the yh0010 and yh0011 requests; modifyPhoneNum fills one number field and blanks the
	 * other.
	 */
	private class ModifyPhoneRequest extends BaseReqBody {
		/** 旧手机号 */
		private String oldPhoneNum;
		/** 新手机号 */
		private String newPhoneNum;
		/**
		 * 验证码
		 */
		private String veriCode;

		public String getOldPhoneNum() {
			return oldPhoneNum;
		}

		public void setOldPhoneNum(String oldPhoneNum) {
			this.oldPhoneNum = oldPhoneNum;
		}

		public String getNewPhoneNum() {
			return newPhoneNum;
		}

		public void setNewPhoneNum(String newPhoneNum) {
			this.newPhoneNum = newPhoneNum;
		}

		public String getVeriCode() {
			return veriCode;
		}

		public void setVeriCode(String veriCode) {
			this.veriCode = veriCode;
		}
	}
}
