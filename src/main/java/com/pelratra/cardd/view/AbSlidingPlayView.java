/*
 * Shows pages through an internal ViewPager, with a row of navigation dots laid over the bottom of
 * this FrameLayout. addView and addViews put pages into the views list that the adapter reads,
 * notify the adapter, and rebuild the dots. A page change also rebuilds the dots, so only the
 * current page's dot uses the selected drawable.
 */
package com.pelratra.cardd.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 滑动播放控件：页面放在 ViewPager 里，底部一排导航圆点标出当前页。
 */
public class AbSlidingPlayView extends FrameLayout {
	/**
	 * Page list the adapter reads. It changes only together with notifyDataSetChanged.
	 */
	private final List<View> views = new ArrayList<View>();
	private final ViewPager pager;
	private final LinearLayout nav;
	private Drawable navNormal, navSelected;

	public AbSlidingPlayView(Context context) {
		this(context, null);
	}

	public AbSlidingPlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pager = new ViewPager(context);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// The key for each page is the View itself, since instantiateItem returns it.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View v = views.get(position);
				// A view can have only one parent. destroyItem removes the page, so it can be
				// added again when the pager comes back to it.
				container.addView(v);
				return v;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateNav();
			}
		});
		// super.addView is needed because addView(View) in this class adds pages, not direct
		// children.
		super.addView(pager, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		nav = new LinearLayout(context);
		int pad = (int) (8 * getResources().getDisplayMetrics().density);
		nav.setPadding(pad, pad, pad, pad);
		nav.setGravity(Gravity.CENTER_HORIZONTAL);
		// Added after the pager, so the dot row is drawn above the pages, at the bottom.
		super.addView(nav, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
	}

	/** 导航圆点的水平对齐方式，如 Gravity.CENTER_HORIZONTAL */
	public void setNavHorizontalGravity(int gravity) {
		nav.setGravity(gravity);
	}

	/** 导航圆点的普通和选中图标 */
	public void setNavImageView(Drawable normal, Drawable selected) {
		navNormal = normal;
		navSelected = selected;
		updateNav();
	}

	/** 加一页 */
	@Override
	public void addView(View child) {
		views.add(child);
		// ViewPager throws if the adapter count changes without a notify, so every change to views
		// is followed by one.
		pager.getAdapter().notifyDataSetChanged();
		updateNav();
	}

	/** 依次加入多页 */
	public void addViews(List<View> children) {
		views.addAll(children);
		pager.getAdapter().notifyDataSetChanged();
		updateNav();
	}

	private void updateNav() {
		// The dots are rebuilt from nothing on each call, one per page, so their count always
		// matches views.
		nav.removeAllViews();
		int current = pager.getCurrentItem();
		int margin = (int) (3 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < views.size(); i++) {
			ImageView dot = new ImageView(getContext());
			Drawable d = i == current ? navSelected : navNormal;
			// 每个圆点用自己的 Drawable 副本，免得多个 ImageView 共用一个
			if (d != null && d.getConstantState() != null) {
				d = d.getConstantState().newDrawable();
			}
			dot.setImageDrawable(d);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(margin, 0, margin, 0);
			nav.addView(dot, lp);
		}
	}
}
