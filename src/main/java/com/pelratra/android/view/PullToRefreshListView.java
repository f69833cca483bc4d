/*
 * Adapts the pull-to-refresh container to a ListView and adds a second way to load more. With
 * scroll loading on, a footer row inside the list takes the place of the container's pull-up
 * strip. Turning it on blocks pull-up through isReadyForPullUp and redirects
 * getFooterLoadingLayout to that row, so the base class's footer state changes land there.
 * onScrollStateChanged starts the load when the last item is visible.
 */
package com.pelratra.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 下拉刷新的 ListView。除上拉加载外，还可打开滚动加载：滚动到最后一项时自动加载更多，
 * 此时加载布局作为列表的 footer 显示。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {

	/** 滚动加载时列表底部的加载布局 */
	private LoadingLayout mLoadMoreLayout;

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		// The container listens to its own list so that it can start loading when the list end is
		// reached.
		listView.setOnScrollListener(this);
		return listView;
	}

	@Override
	protected boolean isReadyForPullUp() {
		// 滚动加载打开时由列表底部触发，不再上拉
		return !isScrollLoadEnabled() && super.isReadyForPullUp();
	}

	@Override
	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		// Returning early when nothing changes keeps the footer row from being added twice.
		if (isScrollLoadEnabled() == scrollLoadEnabled) {
			return;
		}
		super.setScrollLoadEnabled(scrollLoadEnabled);
		ListView listView = getRefreshableView();
		if (scrollLoadEnabled) {
			if (mLoadMoreLayout == null) {
				// Created once and reused on later toggles; it is 50 dp tall, for example 150 px
				// at density 3.
				mLoadMoreLayout = new LoadingLayout(getContext(), false);
				int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
						getResources().getDisplayMetrics());
				mLoadMoreLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
			}
			// Added as not selectable, so the row does not act as a clickable list item.
			listView.addFooterView(mLoadMoreLayout, null, false);
		} else if (mLoadMoreLayout != null) {
			listView.removeFooterView(mLoadMoreLayout);
		}
	}

	@Override
	public LoadingLayout getFooterLoadingLayout() {
		if (isScrollLoadEnabled()) {
			return mLoadMoreLayout;
		}
		return super.getFooterLoadingLayout();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires when the list comes to rest or flings with its last item visible, more data
		// remains and no refresh is running; startLoading ignores repeats while a load is in
		// progress.
		if (isScrollLoadEnabled() && hasMoreData() && !isPullRefreshing()
				&& (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING)
				&& view.getCount() > 0 && view.getLastVisiblePosition() >= view.getCount() - 1) {
			startLoading();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
