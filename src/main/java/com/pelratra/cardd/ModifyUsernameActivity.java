/*
 * Lets the user edit the name passed in as extra_code_name and send it with request yh0005; a
 * successful reply returns the submitted name to the caller and closes the screen. Leaving with
 * Back also hands back the trimmed text as RESULT_OK whenever it differs from the starting name,
 * even if nothing was submitted.
 */
package com.pelratra.cardd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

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
import com.pelratra.cardd.model.ModifyUserInfoRequest;
import com.pelratra.cardd.model.UserInfo;

import org.apache.http.Header;

public class ModifyUsernameActivity extends BaseActivity {
	EditText et_userName;
	Button btn_submit;
	ImageButton imageButton_back;
	String userName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifyusername);
		userName = getIntent().getStringExtra("extra_code_name");

		imageButton_back = (ImageButton) findViewById(R.id.backButton);
		imageButton_back.setOnClickListener(this);
		et_userName = (EditText) findViewById(R.id.editText_name);
		et_userName.setText(userName);
		// Puts the cursor after the prefilled name so typing appends to it.
		et_userName.setSelection(et_userName.getText().length());

		btn_submit = (Button) findViewById(R.id.button_submit);
		btn_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Text that StringUtil.isEmpty reports as empty is refused; otherwise only the
				// user name is set on the request, untrimmed.
				if (StringUtil.isEmpty(et_userName.getText().toString()))
					ToastUtil.showToast(mContext, "请输入用户名");
				else {
					ModifyUserInfoRequest request = new ModifyUserInfoRequest();
					request.setUserName(et_userName.getText().toString());
					modifyUserInfo(request);
				}
			}
		});
		
		titleBar.setLogoOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Compares against the trimmed text, so added spaces alone don't count as a change; a real
		// change is reported as RESULT_OK through the caller's own intent.
		if (!userName.equals(et_userName.getText().toString().trim())) {
			Intent mIntent = getIntent();
			mIntent.putExtra("extra_code_name", et_userName.getText().toString().trim());
			((Activity) mContext).setResult(Activity.RESULT_OK, mIntent);
		}
		super.onBackPressed();
	}

	private void modifyUserInfo(ModifyUserInfoRequest userInfoRequest) {
		// Head and body are set separately here rather than through the constructor, with the head
		// carrying request code yh0005.
		Request<ModifyUserInfoRequest> request = new Request<ModifyUserInfoRequest>();
		request.setBody(userInfoRequest);
		request.setHead(new ReqHead("yh0005"));
		httpClient.post(request, new MyHttpResponseHandler(mContext, true) {
			@Override
			public void onStart() {
				super.onStart();
				showLoading("正在提交...", true);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				// This handler overrides the String-body callback, unlike the byte[] one used in
				// ModifyPhoneActivity.
				String result = new String(responseString);
				DebugUtil.d("result-->" + result);
				try {
					Gson gson = new Gson();
					Response<BaseReqBody> response = gson.fromJson(
							result,
							new TypeToken<Response<UserInfo>>() {
							}.getType());
					// head部分，是否成功
					if (response.isSuccess()) {
						ToastUtil.showToast(mContext, "提交成功");
						// On success the caller gets the name exactly as typed, without trimming,
						// under extra_code_name.
						Intent mIntent = getIntent();
						mIntent.putExtra("extra_code_name", et_userName.getText().toString());
						((Activity) mContext).setResult(Activity.RESULT_OK, mIntent);
						finish();
					} else {
						// 如果请求失败
						ToastUtil.showToast(mContext, response.getHead()
								.getRetMsg());
					}
				} catch (Exception e) {
					// Unparseable JSON or a reply without a head ends here with the generic
					// network error toast.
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
}
