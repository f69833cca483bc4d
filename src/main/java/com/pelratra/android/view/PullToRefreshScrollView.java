/*
 * Supplies a plain ScrollView as the refreshable view, so the base class's canScrollVertically
 * checks decide when pulling can begin; callers add their content to getRefreshableView().
 */
package com.pelratra.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 下拉刷新的 ScrollView，内容由调用者加到 getRefreshableView() 中
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context) {
		super(context);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		return new ScrollView(context);
	}
}
