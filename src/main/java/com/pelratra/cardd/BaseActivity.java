/*
 * Shared base for the app's screens: onCreate registers the activity with AppManager, styles the
 * title bar, calls the onCreateView hook, then overlays a loading view. The isRefresh flag decides
 * whether that overlay opens in its animated loading state, which calls the OnLoadListener, or
 * stays hidden so content shows; showNoNetView and showErrorView turn it into a tap-to-retry
 * panel. onStop and onResume share a from-background flag on AppContext, so the first resume after
 * the app leaves the foreground sends a broadcast. It also offers a progress dialog, fragment
 * switching, location requests and a reused network error dialog.
 */
package com.pelratra.cardd;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.pelratra.android.app.BActivity;
import com.pelratra.android.util.AppUtil;
import com.pelratra.android.util.DebugUtil;
import com.pelratra.android.util.ViewUtil;
import com.pelratra.android.view.AbTitleBar;
import com.pelratra.cardd.common.BroadcastController;
import com.pelratra.cardd.global.AppConfig;
import com.pelratra.cardd.global.AppContext;
import com.pelratra.cardd.global.AppManager;
import com.pelratra.cardd.http.MyHttpClient;
import com.pelratra.cardd.util.AnimUtil;

import java.util.List;

public class BaseActivity extends BActivity implements View.OnClickListener {
	AppManager appManager = AppManager.getAppManager();
	MyHttpClient httpClient = new MyHttpClient(this);
	AbTitleBar titleBar;
	Context mContext;
	/**
	 * showLoadView reads this during onCreate, so a subclass must set it true before
	 * super.onCreate for the screen to open in the loading state.
	 */
	boolean isRefresh = false;
	View loadingView;
	ImageView iv_loading_1, iv_loading_2;
	TextView tv_content;
	Fragment mContent;
	ProgressDialog pDialog;
	private LocationManagerProxy locationManagerProxy;// 高德定位
	private OnLoadListener mOnLoadListener = null;// 加载监听
	private AlertDialog errorDialog = null;//网络错误弹窗

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		appManager.addActivity(this);
		titleBar = getTitleBar();
		// The title bar is styled before the overlay is added, because initLoadingView anchors the
		// overlay below it.
		initTitleBar();
		onCreateView();
		initLoadingView();
		showLoadView();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Only a stop that leaves no foreground process of this package sets the flag. Example:
		// pressing Home sets it; on return onResume clears it and sends the broadcast once.
		if (!isAppOnForeground()) {
			AppContext.getContext().setFromBackground(true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared before broadcasting so resumes of other screens don't send it again.
		if (AppContext.getContext().isFromBackground()) {
			AppContext.getContext().setFromBackground(false);
			BroadcastController.sendAttVioChangeBroadcast(mContext);
		}
	}

	/**
	 * 程序是否在前台运行
	 * 
	 * @return
	 */
	public boolean isAppOnForeground() {
		// Returns a list of application processes that are running on the
		// device

		ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();

		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if (appProcesses == null)
			return false;

		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Empty hook for subclasses, called after the title bar is styled and before the loading
	 * overlay exists.
	 */
	protected void onCreateView() {

	}

	private void initTitleBar() {
		titleBar = getTitleBar();
		titleBar.getLogoView().setLayoutParams(new LinearLayout.LayoutParams((int) ViewUtil.dip2px(mContext, 44), (int) ViewUtil.dip2px(mContext, 44)));
		titleBar.getLogoView().setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		titleBar.getLogoView().setImageResource(R.drawable.ic_back);
		titleBar.setLogo(R.drawable.btn_topbar_style);
		titleBar.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) ViewUtil.dip2px(mContext, 44)));
		titleBar.setTitleBarBackground(R.color.bg_title_layout);
		titleBar.setTitleTextSize(17);
		titleBar.getTitleTextButton().setTextColor(getResources().getColor(R.color.text_white));
		titleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);
	}

	private void initLoadingView() {
		// Inflated only once; every show method calls this first, so they can be called in any
		// order.
		if (loadingView == null) {
			loadingView = LayoutInflater.from(this).inflate(R.layout.layout_loading_view, null);
			iv_loading_1 = (ImageView) loadingView.findViewById(R.id.imageView_loading_1);
			iv_loading_1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Reruns showLoadView, which calls the OnLoadListener again when isRefresh is
					// true; it fires only when showCustomRefreshView made the image clickable.
					showLoadView();
				}
			});
			iv_loading_2 = (ImageView) loadingView.findViewById(R.id.imageView_loading_2);
			iv_loading_2.setVisibility(View.GONE);
			tv_content = (TextView) loadingView.findViewById(R.id.textView_content);
			RelativeLayout.LayoutParams layoutParamsContent = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParamsContent.addRule(RelativeLayout.BELOW, getTitleBar().getId());
			layoutParamsContent.addRule(RelativeLayout.ABOVE, getBottomBar().getId());
			ab_base.addView(loadingView, layoutParamsContent);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		httpClient.cancelRequests(mContext, true);
	}

	protected void switchFragment(int containId, Fragment fragment) {
		AppUtil.closeSoftInput(mContext);
		// Passing the fragment already shown does nothing. The previous fragment is hidden rather
		// than removed, so it keeps its state, and a new fragment is added with its class name as
		// tag.
		if (mContent != fragment) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			if (fragment.isAdded()) {
				if (mContent != null)
					transaction.hide(mContent);
				transaction.show(fragment);
			} else {
				if (mContent != null)
					transaction.hide(mContent);
				transaction.add(containId, fragment, fragment.getClass().toString());
			}
			transaction.commit();
			mContent = fragment;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backButton:
			onBackPressed();
			break;

		default:
			break;
		}
	}

	protected void showLoading(String string, boolean cancelable) {

		// A dialog that is still showing is dismissed first, so only one progress dialog is up at
		// a time.
		if (pDialog != null && pDialog.isShowing()) {
			pDialog.dismiss();
		}
		pDialog = ProgressDialog.show(this, "", string);
		pDialog.setCancelable(cancelable);

	}

	protected void dismissLoading() {
		if (pDialog != null) {

			pDialog.dismiss();
		}
	}

	public boolean isRefresh() {
		return isRefresh;
	}

	public void setRefresh(boolean isRefresh) {
		this.isRefresh = isRefresh;
	}

	/**
	 * 设置加载状态
	 * 
	 * @param isRefresh
	 *            是否进入刷新状态
	 * @param onLoadListener
	 *            刷新监听
	 */
	public void setRefresh(boolean isRefresh, OnLoadListener onLoadListener) {
		this.mOnLoadListener = onLoadListener;
		this.isRefresh = isRefresh;
	}

	public void showLoadView() {
		if (!isRefresh) {
			showContentView();
		} else {
			initLoadingView();
			loadingView.setVisibility(View.VISIBLE);
			// 让content所有控件隐藏
			contentLayout.setVisibility(View.INVISIBLE);
			iv_loading_1.setVisibility(View.VISIBLE);
			iv_loading_2.setVisibility(View.VISIBLE);
			iv_loading_1.setImageDrawable(getResources().getDrawable(R.drawable.ic_mascot_car));
			iv_loading_2.setImageDrawable(getResources().getDrawable(R.drawable.ic_mascot_shadow));
			load(iv_loading_1);
			tv_content.setText("正在玩命加载中...");
			iv_loading_1.setClickable(false);
		}
	}

	/**
	 * 无网络时显示，提示重新加载
	 */
	public void showNoNetView() {
		showCustomRefreshView(getResources().getString(R.string.msg_load_err_common), getResources().getDrawable(R.drawable.ic_mascot_error), true);
	}

	/**
	 * 加载错误时显示，提示重新加载
	 */
	public void showErrorView() {
		showCustomRefreshView(getResources().getString(R.string.msg_err_common), getResources().getDrawable(R.drawable.ic_dongdong_error), true);
	}

	public void showContentView() {
		initLoadingView();
		loadStop(iv_loading_1);
		loadingView.setVisibility(View.GONE);
		contentLayout.setVisibility(View.VISIBLE);
		iv_loading_1.setClickable(false);
	}

	/**
	 * The animation stops, only the first image shows with the given drawable and text, and
	 * fRefresh decides whether a tap retries.
	 */
	public void showCustomRefreshView(String text, Drawable img, boolean fRefresh) {
		initLoadingView();
		loadStop(iv_loading_1);
		loadingView.setVisibility(View.VISIBLE);
		contentLayout.setVisibility(View.INVISIBLE);
		iv_loading_1.setVisibility(View.VISIBLE);
		iv_loading_2.setVisibility(View.GONE);
		iv_loading_1.setImageDrawable(img);
		tv_content.setText(text);
		iv_loading_1.setClickable(fRefresh);

	}

	public void loadStop(View view) {
		if (view != null) {
			view.clearAnimation();
		}
	}

	public void load(final View v) {
		// onLoad runs each time the loading state is entered, retry taps included, before the
		// animation starts.
		if (mOnLoadListener != null) {
			mOnLoadListener.onLoad();
		}
		AnimUtil.playCarAnimation(v, 20f);
	}

	public OnLoadListener getOnLoadListener() {
		return mOnLoadListener;
	}

	public void setOnLoadListener(OnLoadListener onLoadListener) {
		this.mOnLoadListener = onLoadListener;
	}

	/**
	 * 请求当前的定位
	 * 
	 * @param locationListener
	 *            定位回调
	 */
	public void requestLocation(AMapLocationListener locationListener) {
		DebugUtil.d("requestLocation请求定位");
		if (locationManagerProxy == null) {
			// Created on the first request and reused after that.
			locationManagerProxy = LocationManagerProxy.getInstance(this);
		}
		locationManagerProxy.requestLocationData("lbs", -1, 10, locationListener);

	}

	/**
	 * 判断是否登录
	 * 
	 * @return true已登录、false未登录
	 */
	public boolean isLogin() {
		return AppConfig.isLogin(this);
	}
	
	/**
	 * 网络错误弹窗
	 */
	public void showNetWorkErrorDialog(){
		if (this != null && !isFinishing()) {
			// Built once and reused, so repeated errors show the same dialog rather than new ones;
			// nothing is shown while the activity is finishing.
			if (errorDialog==null) {
				errorDialog = new AlertDialog.Builder(this).setTitle("抱歉")
						.setMessage("您的网络不给力").setNegativeButton("我知道了", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).create();
			
			}
			errorDialog.show();
		}
	}
	
	/**
	 * Set through setRefresh or setOnLoadListener and called by load.
	 */
	public interface OnLoadListener {
		public void onLoad();
	}

}
