/*
 * Settings screen that sends clicks on its rows to gesture lock, push settings, password change,
 * cache clearing, update check and logout. The cache size is read from the download directory when
 * the view is built. The update check posts the installed version code and, if the server reports
 * a newer build, shows a dialog that can start DownloadService or, for a forced update, exit the
 * app. The logout button is shown only while logged in, and updateView is called again after
 * logout to hide it.
 */
package com.pelratra.cardd;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelratra.android.util.AppUtil;
import com.pelratra.android.util.DebugUtil;
import com.pelratra.android.util.FileUtil;
import com.pelratra.android.util.ToastUtil;
import com.pelratra.cardd.global.AppConfig;
import com.pelratra.cardd.global.AppContext;
import com.pelratra.cardd.http.HttpConstant;
import com.pelratra.cardd.http.MyHttpClient;
import com.pelratra.cardd.http.MyHttpResponseHandler;
import com.pelratra.cardd.http.ReqHead;
import com.pelratra.cardd.http.Request;
import com.pelratra.cardd.http.Response;
import com.pelratra.cardd.model.AppUpdateRes;
import com.pelratra.cardd.model.UpdateReq;
import com.pelratra.cardd.service.DownloadService;
import com.pelratra.cardd.util.FileUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import org.apache.http.Header;

/**
 * @描述: 设置
 */
public class SettingActivity extends BaseActivity {

	private ImageButton ib_back;
	private RelativeLayout rl_changePwd;
	private RelativeLayout rl_gestureLock;
	private RelativeLayout rl_appUpdate;
	private Button btn_logout;
	private RelativeLayout relativeLayout_cache;
	private RelativeLayout rl_pushSetting;
	private TextView tv_cache;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		initView();
	}

	private void initView() {
		ib_back = (ImageButton) findViewById(R.id.backButton);
		ib_back.setOnClickListener(this);

		rl_gestureLock = (RelativeLayout) findViewById(R.id.relativeLayout_gestureLock);
		rl_gestureLock.setOnClickListener(this);
		
		rl_changePwd = (RelativeLayout) findViewById(R.id.relativeLayout_changePwd);
		rl_changePwd.setOnClickListener(this);
		
		rl_pushSetting = (RelativeLayout) findViewById(R.id.relativeLayout_pushSetting);
		rl_pushSetting.setOnClickListener(this);

		btn_logout = (Button) findViewById(R.id.button_logout);
		btn_logout.setOnClickListener(this);
		
		relativeLayout_cache = (RelativeLayout) findViewById(R.id.relativeLayout_cache);
		relativeLayout_cache.setOnClickListener(this);
		
		rl_appUpdate = (RelativeLayout) findViewById(R.id.relativeLayout_update);
		rl_appUpdate.setOnClickListener(this);
		
		tv_cache = (TextView) findViewById(R.id.textView_cache);
		// Measures the download root directory. Sizes under 20000 show as zero, e.g. 15000
		// displays the same as an empty directory.
		long size = FileUtils.getDirSize(new File(FileUtil.getDownloadRootDir(mContext)));
		DebugUtil.d("size---->" + size);
		if (size < 20000) {
			size = 0;
		}
		tv_cache.setText(FileUtils.getFileSize(size));
		updateView();
	}

	@Override
	public void onClick(View v) {
		// The base handler runs before the switch for every click.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.relativeLayout_gestureLock: // 手势密码设置
			startActivity(new Intent(SettingActivity.this, GestureLockSettingActivity.class));
			break;
		case R.id.relativeLayout_pushSetting: // 推送设置
			mContext.startActivity(new Intent(mContext,PushSettingActivity.class));
			break;
		case R.id.relativeLayout_changePwd: // 修改密码
			
			// Opening the password screen requires a logged-in account; otherwise only a toast is
			// shown.
			if(AppConfig.isLogin(mContext)){
				startActivity(new Intent(SettingActivity.this, ChangePwdActivity.class));
			}else{
				ToastUtil.showToast(mContext, "请先登录账号");
			}
			break;
			
		case R.id.relativeLayout_cache: // 清除缓存
			// Clears the download files and both image loader caches, then writes "0M" directly
			// instead of measuring the directory again.
			FileUtil.clearDownloadFile();
			ImageLoader.getInstance().clearDiskCache();
			ImageLoader.getInstance().clearMemoryCache();
			ToastUtil.showToast(mContext, "清除缓存成功");
			tv_cache.setText("0M");
			break;
			
		case R.id.relativeLayout_update: // 版本更新
			getUpdate();
			break;
			
		case R.id.button_logout: // 注销账号
			// 清除账号信息
			AppContext.getContext().logoutSuc();
			Toast.makeText(this, "注销账号成功！", Toast.LENGTH_SHORT).show();
			updateView();
			break;
		default:
			break;
		}
	}

	/**
	 * 根据账号登录情况选择按钮显示
	 */
	private void updateView() {
		// Keeps the logout button in step with the login state; called from initView and after
		// logout.
		if (!AppConfig.isLogin(mContext))
			btn_logout.setVisibility(View.GONE);
		else
			btn_logout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 获取客户端更新信息
	 */
	private void getUpdate() {
		Request<UpdateReq> request = new Request<UpdateReq>();
		UpdateReq updateReq = new UpdateReq();
		// The server compares this installed versionCode to decide whether an update exists.
		updateReq.setCurVersion(AppUtil.getPackageInfo(this).versionCode);
		request.setBody(updateReq);
		request.setHead(new ReqHead(HttpConstant.REQCODE_UPDATE));
		
		// A new client is made for each check.
		MyHttpClient httpClient = new MyHttpClient();
		httpClient.post(request, new MyHttpResponseHandler(mContext, true) {
			@Override
			public void onStart() {
				super.onStart();
				// The loading dialog opens on start and closes in onFinish.
				showLoading("正在检查更新...", true);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dismissLoading();
			}

			@Override
			public void onFailure(int statusCode, String responseString,
					Throwable throwable) {
				ToastUtil.showToast(AppContext.getContext(),
						R.string.msg_err_httperr);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				DebugUtil.d("responseString-->" + responseString);
				Response<AppUpdateRes> response = new Response<AppUpdateRes>();
				// Any exception while parsing or reading the body, such as malformed JSON or a
				// missing body, ends in the generic network error toast.
				try {
					Gson gson = new Gson();
					response = gson.fromJson(responseString,
							new TypeToken<Response<AppUpdateRes>>() {
							}.getType());
					if (response.isSuccess()) {
						AppUpdateRes appUpdateRes = response.getBody();
						if (appUpdateRes.isUpdate()) {
							showUpdateDialog(appUpdateRes.isForce(),
									appUpdateRes.getVersionName(),
									appUpdateRes.getContent(),
									appUpdateRes.getSize(),
									appUpdateRes.getClientURl());
						} else {
							ToastUtil.showToast(
									mContext,
									getResources().getString(
											R.string.msg_update_noupdate));
						}
					} else {
						// A reply that is not a success shows the server's own return message.
						ToastUtil.showToast(mContext, response.getHead()
								.getRetMsg());
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showToast(mContext,
							getString(R.string.msg_err_httperr));
				}
			}

		});
	}
	
	private void showUpdateDialog(final boolean isForce, String versionName,
			String content, String size, final String url) {
		String title;
		if (isForce) {
			title = "发现新版本（强制更新）";
		} else {
			title = "发现新版本";
		}
		// The dialog cannot be dismissed by back or an outside touch, so the user must pick one of
		// the two buttons.
		AlertDialog dialog = new AlertDialog.Builder(SettingActivity.this)
				.setCancelable(false)
				.setTitle(title)
				.setMessage(
						"当前有新版本" + versionName + "\n新版本大小：" + size + "\n改动内容：\n"
								+ content)
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (isForce) {
									// Declining a forced update exits the app.
									appManager.AppExit(mContext);
								}
								dialog.dismiss();
							}
						}).setPositiveButton("确认", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// For a forced update, AppExit is called before the download service
						// starts.
						if (isForce) {
							appManager.AppExit(mContext);
						}
						Intent intent = new Intent();
						intent.putExtra("extra_url", url);
						intent.setClass(mContext, DownloadService.class);
						// The download URL reaches the service through the "extra_url" extra.
						startService(intent);
					}
				}).create();
		dialog.show();
	}
	
}
