/*
 * Wraps a subclass's content view in a RelativeLayout root and swaps that root's single child
 * between the content and a shared loading/error panel. onCreateView builds the root, asks
 * onCreateContentView for the content, and then calls showLoadView. When isRefresh is false,
 * showLoadView shows the content at once; otherwise it shows the animated panel and calls the
 * FragmentOnLoadListener through load(). Subclasses later call showContentView when data arrives,
 * or showErrorView, showNoNetView or showCustomRefreshView on failure. On those screens the
 * panel's icon can call showLoadView again as a retry, so setRefresh must be called before
 * onCreateView for the panel to appear first.
 */
package com.pelratra.cardd;

import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelratra.android.app.BFragment;
import com.pelratra.android.util.ViewUtil;
import com.pelratra.cardd.http.MyHttpClient;
import com.pelratra.cardd.util.AnimUtil;

public class BaseFragment extends BFragment implements View.OnClickListener {
	/** 主跟视图 **/
	private RelativeLayout rootView = null;
	/** loading视图 **/
	private View loadingView;

	/** loading动画载体视图 **/
	private ImageView iv_loading_1, iv_loading_2;
	private TextView tv_content;
	/** 内容视图 **/
	private View mContentView;
	/**
	 * Called by load() each time the loading panel starts; it may be null, and load() checks for
	 * that.
	 */
	private FragmentOnLoadListener mFragmentOnLoadListener = null;
	/**
	 * Read only by showLoadView: false sends it straight to showContentView.
	 */
	boolean isRefresh = false;// 是否显示loading动画
	public interface FragmentOnLoadListener {
		/** 调用该方法时加载动画 **/
		public void onLoad();
	}

	public BaseFragment() {
		super();
	}
	/**
	 * Holds at most one progress dialog at a time, because showLoading dismisses any showing one
	 * before it creates the next.
	 */
	ProgressDialog pDialog;
	
	/**
	 * Shared by subclasses for their requests.
	 */
	MyHttpClient httpClient = new MyHttpClient();

	@Override
	public void onClick(View v) {
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		    Bundle savedInstanceState) {
		// Every show method uses rootView, so none may be called before onCreateView has run.
		rootView = new RelativeLayout(getActivity());
		// Subclass hook; the base version returns null.
		mContentView = onCreateContentView(inflater, container, savedInstanceState);
		// Picks the first child from isRefresh: the content, or the loading panel.
		showLoadView();
		return rootView;
	}
	
	/**
	 * Override to supply the real content view.
	 */
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
		    Bundle savedInstanceState){
		return null;
	}

	private void initLoadingView() {
		// The panel is inflated once and reused by every later show call.
		if (loadingView == null) {
			loadingView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_loading_view, null);
			iv_loading_1 = (ImageView) loadingView.findViewById(R.id.imageView_loading_1);
			// Default retry handler. showLoadView makes the icon unclickable while loading, so
			// this only fires on a screen where showCustomRefreshView set refreshAble to true.
			iv_loading_1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showLoadView();
				}
			});
			
			iv_loading_2=(ImageView) loadingView.findViewById(R.id.imageView_loading_2);
			iv_loading_2.setVisibility(View.GONE);
			
			tv_content=(TextView) loadingView.findViewById(R.id.textView_content);
			
			loadingView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		}
	}

	public void showLoadView() {
		if (!isRefresh) {
			showContentView();
		} else {
			// 清空子视图
			rootView.removeAllViews();
			if (loadingView == null) {
				initLoadingView();
			}
			// Detaches the panel from any other parent, since addView fails for a child that
			// already has one.
			ViewUtil.removeSelfFromParent(loadingView);
			// 手动进入重试时，清空图片和点击时间
			rootView.addView(loadingView);
			
			iv_loading_1.setVisibility(View.VISIBLE);
			// Taps must not restart loading while the animation runs.
			iv_loading_1.setClickable(false);
			iv_loading_2.setVisibility(View.VISIBLE);
			iv_loading_1.setImageDrawable(getResources().getDrawable(R.drawable.ic_mascot_car));
			iv_loading_2.setImageDrawable(getResources().getDrawable(R.drawable.ic_mascot_shadow));
			tv_content.setText("正在玩命加载中...");
			// Runs the listener's onLoad first, then starts the car animation on the icon.
			load(iv_loading_1);
			
		}
	}
	
	
	
	public void showErrorView(){
		// Same as showNoNetView but with the common error message and image; both leave the icon
		// clickable for retry.
		showCustomRefreshView(getResources().getString(R.string.msg_err_common), getResources().getDrawable(R.drawable.ic_dongdong_error), true);
	}
	
	/**
	 * 显示加载失败界面，点击图标可重新加载。
	 */
	public void showNoNetView() {
		showCustomRefreshView(getResources().getString(R.string.msg_load_err_common), getResources().getDrawable(R.drawable.ic_mascot_error), true);
	}
	
	/**
	 * 自定义loading界面，可以通过重试按钮回调加载逻辑。
	 * @param text 文字
	 * @param img 图片
	 * @param refreshAble 图标是否可以点击(点击可重新加载)
	 */
	public void showCustomRefreshView(String text,Drawable img,boolean refreshAble) {
		// 清空子视图
		rootView.removeAllViews();
		if (loadingView == null) {
			initLoadingView();
		}
		ViewUtil.removeSelfFromParent(loadingView);
		// 手动进入重试时，清空图片和点击时间
		rootView.addView(loadingView);
		
		// Stops the loading animation before the static image replaces it.
		loadStop(iv_loading_1);
		loadingView.setVisibility(View.VISIBLE);
		
		iv_loading_1.setVisibility(View.VISIBLE);
		iv_loading_2.setVisibility(View.GONE);
		iv_loading_1.setImageDrawable(img);
		tv_content.setText(text);
		iv_loading_1.setClickable(refreshAble);
	}
	
	
	public void showContentView() {
		// Rebuilds only when the content is not already the first child. For example, an empty
		// root has a child count of 0, so the content is added; a repeated call leaves it as it
		// is.
		if (rootView.getChildCount() <= 0 || mContentView != rootView.getChildAt(0)) {
			// 清空子视图
			rootView.removeAllViews();
			// 刷新内容
			ViewUtil.removeSelfFromParent(mContentView);
			rootView.addView(mContentView, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
		}
	}
	
	/**
	 * Unlike the no-argument version, this always rebuilds and makes view the new mContentView.
	 */
	public void showContentView(View view) {
			// 清空子视图
			rootView.removeAllViews();
			// 刷新内容
			ViewUtil.removeSelfFromParent(mContentView);
			mContentView = view;
			rootView.addView(mContentView, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
	}
	
	/**
	 * Only stops the animation and does not change which child is shown.
	 */
	public void loadFinish(){
		loadStop(iv_loading_1);
	}

	public void loadStop(View v) {
		if (v != null) {
			v.clearAnimation();
		}
	}

	public void load(View v) {
		if (mFragmentOnLoadListener != null)
			mFragmentOnLoadListener.onLoad();
		AnimUtil.playCarAnimation(v, 20);
	}

	/**
	 * 获取是否显示loading页面
	 * @return
	 */
	public boolean isRefresh() {
		return isRefresh;
	}

	/**
	 * 设置是否显示loading页面
	 * @param isRefresh
	 */
	public void setRefresh(boolean isRefresh) {
		this.isRefresh = isRefresh;
	}

	/**
	 * 
	 * @param isRefresh
	 *            是否开启提示加载窗
	 * @param mFragmentOnLoadListener
	 *            回调事件
	 */
	public void setRefresh(boolean isRefresh,
			FragmentOnLoadListener mFragmentOnLoadListener) {
		this.isRefresh = isRefresh;
		// Sets both in one call, so the next showLoadView shows the panel and notifies this
		// listener.
		this.mFragmentOnLoadListener = mFragmentOnLoadListener;
	}

	public FragmentOnLoadListener getFragmentOnLoadListener() {
		return mFragmentOnLoadListener;
	}

	/**
	 * 设置监听器，在showLoadView时进行初始化
	 * 
	 * @param mFragmentOnLoadListener
	 */
	public void setFragmentOnLoadListener(
			FragmentOnLoadListener mFragmentOnLoadListener) {
		this.mFragmentOnLoadListener = mFragmentOnLoadListener;
	}
	
	protected void showLoading(String message, boolean cancelable) {
		// Closes a previous dialog so that two never stack.
		if (pDialog!=null && pDialog.isShowing()) {
			pDialog.dismiss();
		}
		// Shown with an empty title.
		pDialog=ProgressDialog.show(getActivity(), "", message);
		pDialog.setCancelable(cancelable);
	}
	
	protected void dismissLoading() {
		if (pDialog!=null) {
			pDialog.dismiss();
		}
	}
	
	/**
	 * 给Loading界面设置监听事件
	 * @param listener
	 */
	public void setLoadViewClickListener(View.OnClickListener listener){
		// Replaces the default retry handler. It needs the panel to have been built already, by
		// showLoadView or a show-refresh call, because iv_loading_1 is null before then.
		iv_loading_1.setOnClickListener(listener);
	}
}
