/*
 * Runs one update check per start. onStartCommand sends the installed versionCode, parses the JSON
 * reply and opens the dialog when it reports a newer version. The client's onFinish then stops the
 * service for that start. It is started, not bound.
 */
package com.pelratra.cardd.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;
import com.pelratra.android.util.AppUtil;
import com.pelratra.android.util.DebugUtil;
import com.pelratra.cardd.UpdateDialogActivity;
import com.pelratra.cardd.http.HttpConstant;
import com.pelratra.cardd.http.MyHttpClient;
import com.pelratra.cardd.http.Request;
import com.pelratra.cardd.http.Response;
import com.pelratra.cardd.model.AppUpdateRes;
import com.pelratra.cardd.model.UpdateReq;

import org.apache.http.Header;

/**
 * 启动时在后台检查新版本：有新版本时打开 UpdateDialogActivity（extra "data"），检查结束即停止。
 * 静默进行，网络或数据错误不提示。
 */
public class CheckUpdateService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		UpdateReq updateReq = new UpdateReq();
		updateReq.setCurVersion(AppUtil.getPackageInfo(this).versionCode);
		new MyHttpClient(this).post(new Request<UpdateReq>(HttpConstant.REQCODE_UPDATE, updateReq), new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					// The TypeToken keeps the generic type, so Gson builds an AppUpdateRes for the
					// body instead of a plain map.
					Response<AppUpdateRes> response = new Gson().fromJson(responseString,
							new TypeToken<Response<AppUpdateRes>>() {
							}.getType());
					if (response != null && response.isSuccess() && response.getBody() != null && response.getBody().isUpdate()) {
						Intent dialog = new Intent(CheckUpdateService.this, UpdateDialogActivity.class);
						dialog.putExtra("data", response.getBody());
						// An activity started from a service has no task to join, so NEW_TASK is
						// required.
						dialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(dialog);
					}
				} catch (Exception e) {
					DebugUtil.d("检查更新失败：" + e);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				DebugUtil.d("检查更新失败：" + throwable);
			}

			@Override
			public void onFinish() {
				// stopSelf with this startId stops the service only if no newer start has arrived,
				// so a later check already in progress is not cut short.
				stopSelf(startId);
			}
		});
		// If the process is killed before the reply arrives, the system does not restart the
		// service to repeat the check.
		return START_NOT_STICKY;
	}
}
