// Stand-in for the shizhefei view-pager indicator library (com.shizhefei.view.indicator): not served by any registry in the API the code calls.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.shizhefei.view.indicator.slidebar.ScrollBar;

/**
 * A tab strip that scrolls sideways when its tabs are wider than itself. Tapping a tab selects
 * it; the selected tab is set selected, scrolled into view and marked by the scroll bar, which
 * follows the pages while they are dragged. With split auto on (the default), tabs that fit
 * share the strip's width; off, they keep their own widths from the left.
 */
public class ScrollIndicatorView extends HorizontalScrollView implements Indicator {
	private final LinearLayout tabs;
	private OnItemSelectedListener onItemSelectedListener;
	private OnTransitionListener onTransitionListener;
	private ScrollBar scrollBar;
	private boolean splitAuto = true;
	private int currentItem = 0;
	private int scrollPosition = 0;
	private float scrollOffset = 0f;

	public ScrollIndicatorView(Context context) {
		super(context);
		tabs = newTabs(context);
	}

	public ScrollIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		tabs = newTabs(context);
	}

	public ScrollIndicatorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		tabs = newTabs(context);
	}

	private LinearLayout newTabs(Context context) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		return layout;
	}

	@Override
	public void setAdapter(IndicatorAdapter adapter) {
		tabs.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			View tab = adapter.getView(i, null, tabs);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int pre = currentItem;
					if (position != pre) {
						setCurrentItem(position);
						if (onItemSelectedListener != null) {
							onItemSelectedListener.onItemSelected(v, position, pre);
						}
					}
				}
			});
			tabs.addView(tab, tabParams());
		}
		setCurrentItem(Math.min(currentItem, Math.max(adapter.getCount() - 1, 0)));
	}

	@Override
	public void setOnItemSelectListener(OnItemSelectedListener listener) {
		onItemSelectedListener = listener;
	}

	@Override
	public void setCurrentItem(int item) {
		currentItem = item;
		scrollPosition = item;
		scrollOffset = 0f;
		for (int i = 0; i < tabs.getChildCount(); i++) {
			View tab = tabs.getChildAt(i);
			tab.setSelected(i == item);
			transition(tab, i, i == item ? 1f : 0f);
		}
		final View selected = tabs.getChildAt(item);
		if (selected != null) {
			post(new Runnable() {
				@Override
				public void run() {
					smoothScrollTo(selected.getLeft() - (getWidth() - selected.getWidth()) / 2, 0);
				}
			});
		}
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		scrollPosition = position;
		scrollOffset = positionOffset;
		for (int i = 0; i < tabs.getChildCount(); i++) {
			float percent = i == position ? 1f - positionOffset : i == position + 1 ? positionOffset : 0f;
			transition(tabs.getChildAt(i), i, percent);
		}
		invalidate();
	}

	public void setScrollBar(ScrollBar scrollBar) {
		this.scrollBar = scrollBar;
		invalidate();
	}

	public void setOnTransitionListener(OnTransitionListener listener) {
		onTransitionListener = listener;
		for (int i = 0; i < tabs.getChildCount(); i++) {
			transition(tabs.getChildAt(i), i, i == currentItem ? 1f : 0f);
		}
	}

	public void setSplitAuto(boolean splitAuto) {
		this.splitAuto = splitAuto;
		for (int i = 0; i < tabs.getChildCount(); i++) {
			tabs.getChildAt(i).setLayoutParams(tabParams());
		}
	}

	private LinearLayout.LayoutParams tabParams() {
		return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT, splitAuto ? 1f : 0f);
	}

	private void transition(View tab, int position, float percent) {
		if (onTransitionListener != null) {
			onTransitionListener.onTransition(tab, position, percent);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		View from = tabs.getChildAt(scrollPosition);
		if (scrollBar == null || from == null) {
			return;
		}
		View to = tabs.getChildAt(scrollPosition + 1);
		if (to == null) {
			to = from;
		}
		int left = tabs.getLeft() + Math.round(from.getLeft() + (to.getLeft() - from.getLeft()) * scrollOffset);
		int right = tabs.getLeft() + Math.round(from.getRight() + (to.getRight() - from.getRight()) * scrollOffset);
		int bottom = getHeight() - getPaddingBottom();
		scrollBar.draw(canvas, left, bottom - scrollBar.getHeight(bottom), right, bottom);
	}
}
