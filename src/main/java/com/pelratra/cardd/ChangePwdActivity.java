/*
 * Changes the account password in two server round trips. On open, request "yh0012" asks whether a
 * password is already set; the reply shows or hides the old-password field, and any failure closes
 * the screen. On OK, the fields are checked, the old and new passwords are MD5-hashed, and both
 * are posted with "yh0008"; the screen closes on success. Each request shows a progress dialog
 * from onStart until onFinish, and the hasSetPwd value from the first reply decides whether the
 * old password is required.
 */
package com.pelratra.cardd;

import android.os.Bundle;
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
import com.pelratra.cardd.global.AppContext;
import com.pelratra.cardd.http.BaseReqBody;
import com.pelratra.cardd.http.BaseRespBody;
import com.pelratra.cardd.http.MyHttpResponseHandler;
import com.pelratra.cardd.http.ReqHead;
import com.pelratra.cardd.http.Request;
import com.pelratra.cardd.http.Response;
import com.pelratra.cardd.model.VerifyCodeRespons;

import org.apache.http.Header;

/**
 * 修改密码
 */
public class ChangePwdActivity extends BaseActivity {
	EditText et_oldPwd,et_newPwd1,et_newPwd2;
	Button btn_ok;
	ImageButton ib_back;
	TextView tv_hasNotSet;
	
	/**
	 * Stays false until the "yh0012" reply arrives, so the old password is not required before
	 * then.
	 */
	boolean hasSetPwd = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifypwd);
		initView();
		// Sent after initView, because the reply's updateView uses the bound views.
		validatePwd();
	}
	
	private void initView(){
		ib_back = (ImageButton) findViewById(R.id.backButton);
		ib_back.setOnClickListener(this);
		
		et_oldPwd = (EditText) findViewById(R.id.editText_oldPwd);
		et_newPwd1 = (EditText) findViewById(R.id.editText_newPwd1);
		et_newPwd2 = (EditText) findViewById(R.id.editText_newPwd2);
		
		btn_ok = (Button) findViewById(R.id.button_ok);
		btn_ok.setOnClickListener(this);
		
		tv_hasNotSet = (TextView) findViewById(R.id.textView_hasset);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.button_ok:
			
			// The old password is required only when the server reported that one is set.
			if (hasSetPwd && StringUtil.isEmpty(et_oldPwd.getText().toString())) {
				ToastUtil.showToast(mContext, "请输入原密码");
				break;
			}
			
			if (StringUtil.isEmpty(et_newPwd1.getText().toString())) {
				ToastUtil.showToast(mContext, "请输入新密码");
				break;
			}
			// Both new fields must match exactly, character for character.
			if (!et_newPwd1.getText().toString().equals(et_newPwd2.getText().toString())) {
				ToastUtil.showToast(mContext, "两次输入的新密码不同");
				break;
			}
			// Both fields are always hashed; when no password is set, the hidden old field's text
			// is hashed and sent as well.
			modifyPwd(Md5.MD5(et_oldPwd.getText().toString()), Md5.MD5(et_newPwd1.getText().toString()));
			break;
		default:
			break;
		}
	}
	
	private void modifyPwd(String oldPwd,String newPwd) {
		ModifyPwdRequest body = new ModifyPwdRequest();
		body.setNewPwd(newPwd);
		body.setOldPwd(oldPwd);
		Request<ModifyPwdRequest> request = new Request<ModifyPwdRequest>(new ReqHead("yh0008"), body);
		httpClient.post(request, new MyHttpResponseHandler(this, true) {
			@Override
			public void onStart() {
				super.onStart();
				// Cancelable, unlike the status check.
				showLoading("正在为您修改密码...", true);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String responseBodyStr = new String(responseBody);
				DebugUtil.d("responseBody-->" + responseBodyStr);
				try {
					Gson gson = new Gson();
					// The body is parsed as VerifyCodeRespons, but only the success flag and the
					// head message are used.
					Response<VerifyCodeRespons> response = gson.fromJson(responseBodyStr,
							new TypeToken<Response<VerifyCodeRespons>>() {
							}.getType());
					if (response.isSuccess()) {
						// 修改密码成功
						ToastUtil.showToast(mContext, "修改密码成功！");
						finish();
					} else {
						// Adds the server's return message to the failure text.
						ToastUtil.showToast(mContext, "修改密码失败："+ response.getHead().getRetMsg());
					}

				} catch (Exception e) {
					// Catches parse failures, including a null result from Gson, and shows the
					// generic network error.
					e.printStackTrace();
					ToastUtil.showToast(mContext, getResources().getString(R.string.msg_err_httperr));
				} 
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				// Runs after both success and failure, so the dialog is always closed.
				dismissLoading();
			}

			@Override
			public void onFailure(int statusCode, String responseString, Throwable throwable) {
				// Uses the application context for the toast.
				ToastUtil.showToast(AppContext.getContext(), R.string.msg_err_httperr);
			}
		});
	}
	
	
	private void validatePwd() {
		BaseReqBody body = new BaseReqBody();
		Request<BaseReqBody> request = new Request<BaseReqBody>(new ReqHead("yh0012"), body);
		httpClient.post(request, new MyHttpResponseHandler(this, true) {
			@Override
			public void onStart() {
				super.onStart();
				// Not cancelable, because the screen cannot be used until the reply decides which
				// fields to show.
				showLoading("加载中...", false);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String responseBodyStr = new String(responseBody);
				DebugUtil.d("responseBody-->" + responseBodyStr);
				try {
					Gson gson = new Gson();
					Response<HasSetPwdRes> response = gson.fromJson(responseBodyStr,
							new TypeToken<Response<HasSetPwdRes>>() {
							}.getType());
					if (response.isSuccess()) {
						// updateView then shows or hides the old-password field to match.
						hasSetPwd = response.getBody().isSet();
						updateView();
					} else {
						ToastUtil.showToast(mContext, response.getErrorMsg());
						// Closes the screen when the server reports failure, and also in the catch
						// and onFailure paths.
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showToast(mContext, getResources().getString(R.string.msg_err_httperr));
					finish();
				} 
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				dismissLoading();
			}

			@Override
			public void onFailure(int statusCode, String responseString, Throwable throwable) {
				ToastUtil.showToast(AppContext.getContext(), R.string.msg_err_httperr);
				finish();
			}
		});
	}
	
	/**
	 * 根据hasSetPwd的值，更新界面
	 */
	protected void updateView(){
		// Shows either the "not set" notice or the old-password field, never both.
		if (hasSetPwd) {
			tv_hasNotSet.setVisibility(View.GONE);
			et_oldPwd.setVisibility(View.VISIBLE);
		}else{
			tv_hasNotSet.setVisibility(View.VISIBLE);
			et_oldPwd.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Request body that carries the two MD5 hashes.
	 */
	private class ModifyPwdRequest extends BaseReqBody {
		private String oldPwd,newPwd;

		public String getOldPwd() {
			return oldPwd;
		}

		public void setOldPwd(String oldPwd) {
			this.oldPwd = oldPwd;
		}

		public String getNewPwd() {
			return newPwd;
		}

		public void setNewPwd(String newPwd) {
			this.newPwd = newPwd;
		}
	}
	
	private class HasSetPwdRes extends BaseRespBody {
		/**
		 * Defaults to true when nothing sets it.
		 */
		private boolean isSet = true;

		public boolean isSet() {
			return isSet;
		}

		public void setSet(boolean isSet) {
			this.isSet = isSet;
		}

		@Override
		public String toString() {
			return "HasSetPwdRes [isSet=" + isSet + "]";
		}
	}
}
