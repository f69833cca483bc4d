package com.pelratra.cardd.view;

import android.content.Context;
import android.util.AttributeSet;

import com.shizhefei.view.indicator.ScrollIndicatorView;

/**
 * 可左右滚动的标签条，滚到最左或最右时通知 ScrollRightListener。
 */
public class MyHorizontalScrollView extends ScrollIndicatorView {

	public interface ScrollRightListener {
		/** 滚到最右 */
		void onRight();

		/** 滚到最左 */
		void onLeft();
	}

	private ScrollRightListener scrollListener;

	public MyHorizontalScrollView(Context context) {
		super(context);
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(ScrollRightListener listener) {
		scrollListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollListener == null || getChildCount() == 0) {
			return;
		}
		if (l <= 0) {
			scrollListener.onLeft();
		} else if (l + getWidth() >= getChildAt(0).getWidth()) {
			scrollListener.onRight();
		}
	}
}
