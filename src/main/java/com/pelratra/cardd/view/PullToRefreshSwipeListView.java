package com.pelratra.cardd.view;

import android.content.Context;
import android.util.AttributeSet;

import com.pelratra.android.view.PullToRefreshBase;
import com.pelratra.swipemenulistview.SwipeMenuListView;

/**
 * 可下拉刷新、上拉加载的侧滑菜单列表，可刷新的视图是 SwipeMenuListView。
 */
public class PullToRefreshSwipeListView extends PullToRefreshBase<SwipeMenuListView> {

	public PullToRefreshSwipeListView(Context context) {
		super(context);
	}

	public PullToRefreshSwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected SwipeMenuListView createRefreshableView(Context context, AttributeSet attrs) {
		// 不传 attrs：XML 里的 id 等属性属于外层控件
		return new SwipeMenuListView(context);
	}
}
