/*
 * Builds each screen's frame in code: a RelativeLayout root with a title bar pinned to the top, a
 * horizontal bottom bar pinned to the bottom and a content area stretched between them. onCreate
 * creates all three views, so setAbContentView and the bar getters only work after it. Subclasses
 * fill the content area through setAbContentView.
 */
package com.pelratra.android.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelratra.android.view.AbTitleBar;

/**
 * Activity 基类：根布局 ab_base（RelativeLayout）上方是标题栏，下方是底部栏，中间是内容布局。
 * 子类用 setAbContentView 把自己的布局放进内容布局。
 */
public class BActivity extends FragmentActivity {

	/** 布局加载器 */
	protected LayoutInflater mInflater;
	/** 根布局 */
	protected RelativeLayout ab_base;
	/** 标题栏 */
	private AbTitleBar mAbTitleBar;
	/** 内容布局 */
	protected RelativeLayout contentLayout;
	/** 底部栏 */
	private LinearLayout mBottomLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInflater = LayoutInflater.from(this);
		ab_base = new RelativeLayout(this);

		mAbTitleBar = new AbTitleBar(this);
		// Generated ids let the content area's BELOW and ABOVE rules refer to the two bars.
		mAbTitleBar.setId(View.generateViewId());
		// 44 dp converted to pixels for this screen, e.g. 88 px at density 2.0.
		int titleHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics());
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, titleHeight);
		titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		ab_base.addView(mAbTitleBar, titleParams);

		mBottomLayout = new LinearLayout(this);
		mBottomLayout.setId(View.generateViewId());
		mBottomLayout.setOrientation(LinearLayout.HORIZONTAL);
		RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		ab_base.addView(mBottomLayout, bottomParams);

		contentLayout = new RelativeLayout(this);
		contentLayout.setId(View.generateViewId());
		RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// It matches the parent's height, but BELOW and ABOVE bound it, so it fills exactly the
		// space between the bars.
		contentParams.addRule(RelativeLayout.BELOW, mAbTitleBar.getId());
		contentParams.addRule(RelativeLayout.ABOVE, mBottomLayout.getId());
		ab_base.addView(contentLayout, contentParams);

		setContentView(ab_base);
	}

	/**
	 * 把布局放进内容布局（替换已有的内容）
	 */
	public void setAbContentView(int layoutResID) {
		// Clearing first makes each call replace the content instead of stacking it.
		contentLayout.removeAllViews();
		// Inflating against contentLayout without attaching builds the XML root with
		// RelativeLayout params. Those params are then replaced by match_parent in both directions
		// when it is added.
		View view = mInflater.inflate(layoutResID, contentLayout, false);
		contentLayout.addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
	}

	public AbTitleBar getTitleBar() {
		return mAbTitleBar;
	}

	public LinearLayout getBottomBar() {
		return mBottomLayout;
	}
}
