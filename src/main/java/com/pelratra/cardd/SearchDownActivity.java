/*
 * Fetches a download link from the server and shows it as a QR code image. onCreate binds the
 * views and calls getUrl, which posts a request with head code "tj0001" through the inherited
 * httpClient. While the call runs a loading dialog is shown. A successful reply hands the link to
 * createQRCode and saves it in AppConfig under "sp_download_url". Any failure ends in a toast
 * instead of an image.
 */
package com.pelratra.cardd;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.WriterException;
import com.pelratra.android.util.AppUtil;
import com.pelratra.android.util.DebugUtil;
import com.pelratra.android.util.StringUtil;
import com.pelratra.android.util.ToastUtil;
import com.pelratra.android.zxing.encoding.EncodingHandler;
import com.pelratra.cardd.global.AppConfig;
import com.pelratra.cardd.global.AppContext;
import com.pelratra.cardd.http.BaseReqBody;
import com.pelratra.cardd.http.MyHttpResponseHandler;
import com.pelratra.cardd.http.ReqHead;
import com.pelratra.cardd.http.Request;
import com.pelratra.cardd.http.Response;
import com.pelratra.cardd.model.AppUrlResopnse;

import org.apache.http.Header;

public class SearchDownActivity extends BaseActivity {
	ImageView iv_QrCode;
	ImageButton imageButton_back;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchdowm);
		
		iv_QrCode=(ImageView) findViewById(R.id.imageView_qrcode);
		imageButton_back=(ImageButton) findViewById(R.id.backButton);
		// The activity itself is the click listener, so the back button is handled by its onClick.
		imageButton_back.setOnClickListener(this);
		getUrl();
	}
	
	private void createQRCode(String linkAddress){
		// An empty or missing link gets the same failure toast as an encoding error, and the image
		// view is left untouched.
		if (!StringUtil.isEmpty(linkAddress)) {
			try {
				// The screen width in pixels is passed as the size, so the code scales with the
				// device.
				Bitmap qrCodeBitmap = EncodingHandler.createQRCode(linkAddress,
						AppUtil.getDisplayMetrics(mContext).widthPixels);
				iv_QrCode.setImageBitmap(qrCodeBitmap);
			} catch (WriterException e) {
				e.printStackTrace();
				ToastUtil.showToast(mContext, "生成二维码失败");
			}
		} else {
			ToastUtil.showToast(mContext, "生成二维码失败");
		}
	}

	private void getUrl() {
		Request<BaseReqBody> request = new Request<BaseReqBody>(new ReqHead("tj0001"), new BaseReqBody());
		httpClient.post(request, new MyHttpResponseHandler(mContext, true) {
			@Override
			public void onStart() {
				super.onStart();
				showLoading("正在生成二维码...", true);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String response=new String(responseBody);
				DebugUtil.d("responseBody-->"+response);
				try {
					Gson gson = new Gson();
					Response<AppUrlResopnse> appUrlResponse = gson.fromJson(response,
							new TypeToken<Response<AppUrlResopnse>>() {
							}.getType());
					if (appUrlResponse.isSuccess()) {
						// The link is drawn before it is saved, and it is saved even when
						// createQRCode rejects it as empty.
						createQRCode(appUrlResponse.getBody().getLinkAddress());
						AppConfig.putString(mContext, "sp_download_url", appUrlResponse.getBody().getLinkAddress());
					} else {
						ToastUtil.showToast(mContext, "生成二维码失败：" + appUrlResponse.getHead().getRetMsg());
					}
				} catch (Exception e) {
					// Catches parse errors and a null head or body, showing the generic network
					// error instead of crashing.
					e.printStackTrace();
					ToastUtil.showToast(mContext, getResources().getString(R.string.msg_err_httperr));
				}
			}

			@Override
			public void onFailure(int statusCode, String responseString, Throwable throwable) {
				// Uses the application context, not the activity, for this toast.
				ToastUtil.showToast(AppContext.getContext(), R.string.msg_err_httperr);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dismissLoading();
			}
		});
		}

}
