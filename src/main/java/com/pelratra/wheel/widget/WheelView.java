package com.pelratra.wheel.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.pelratra.wheel.widget.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮：竖直排列 adapter 的项目，中间一项为当前项。可拖动、甩动（setEnabled(false) 时不响应手指），
 * 也可用 scroll(项数, 毫秒) 转动；当前项变化通知 OnWheelChangedListener，
 * 滚动开始和停止通知 OnWheelScrollListener。setCyclic(true) 时首尾相接。
 */
public class WheelView extends View {
	private static final int VISIBLE_ITEMS = 3;

	private WheelViewAdapter adapter;
	private final SparseArray<View> itemViews = new SparseArray<View>();
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final GestureDetector gestureDetector;
	/** 传给 adapter 的父容器，项目视图不挂在它上面 */
	private final FrameLayout itemsParent;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			itemViews.clear();
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};
	/** 位置（以项为单位，可带小数；循环时可超出 0..count-1） */
	private double position;
	private int currentItem;
	private boolean cyclic;
	private boolean scrolling;
	private int itemHeight;
	private ValueAnimator animator;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemsParent = new FrameLayout(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				cancelAnimation();
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				startScrolling();
				setPosition(position + distanceY / getItemHeight());
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				scroll(Math.round(-velocityY * 0.3f / getItemHeight()), 600);
				return true;
			}
		});
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		if (adapter != null) {
			adapter.unregisterDataSetObserver(observer);
		}
		adapter = viewAdapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		observer.onChanged();
		setPosition(position);
	}

	public void setCyclic(boolean isCyclic) {
		cyclic = isCyclic;
		invalidate();
	}

	/** 直接跳到某项（不动画）；正在进行的滚动从新位置继续 */
	public void setCurrentItem(int index) {
		setPosition(index);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	/**
	 * 从当前项起转过 itemsToScroll 项（负数向回转），用时 time 毫秒，减速停在那一项上。
	 */
	public void scroll(int itemsToScroll, int time) {
		cancelAnimation();
		startScrolling();
		final double distance = Math.round(position) + itemsToScroll - position;
		final ValueAnimator anim = ValueAnimator.ofFloat(0f, 1f);
		anim.setDuration(Math.max(0, time));
		anim.setInterpolator(new DecelerateInterpolator());
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			private double done;

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// 按增量移动，这样滚动中 setCurrentItem 跳位后仍接着转
				double now = distance * animation.getAnimatedFraction();
				setPosition(position + now - done);
				done = now;
			}
		});
		anim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (animator == anim) {
					animator = null;
					finishScrolling();
				}
			}
		});
		animator = anim;
		anim.start();
	}

	/** 立即停下，对齐到最近的项 */
	public void stopScrolling() {
		cancelAnimation();
		finishScrolling();
	}

	private void cancelAnimation() {
		ValueAnimator old = animator;
		animator = null;
		if (old != null) {
			old.cancel();
		}
	}

	private void startScrolling() {
		if (!scrolling) {
			scrolling = true;
			for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
				l.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		setPosition(Math.round(position));
		if (scrolling) {
			scrolling = false;
			for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
				l.onScrollingFinished(this);
			}
		}
	}

	private int count() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private void setPosition(double pos) {
		int count = count();
		if (!cyclic) {
			pos = Math.max(0, Math.min(Math.max(0, count - 1), pos));
		} else if (count > 0 && Math.abs(pos) > count * 1000d) {
			// 长时间转动时把位置拉回原点附近，保持精度
			pos -= Math.floor(pos / count) * count;
		}
		position = pos;
		int item = count == 0 ? 0 : (int) (((Math.round(pos) % count) + count) % count);
		if (item != currentItem) {
			int old = currentItem;
			currentItem = item;
			for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(changingListeners)) {
				l.onChanged(this, old, item);
			}
		}
		invalidate();
	}

	private View itemView(int index) {
		View view = itemViews.get(index);
		if (view == null) {
			view = adapter.getItem(index, null, itemsParent);
			if (view == null) {
				view = adapter.getEmptyItem(null, itemsParent);
			}
			itemViews.put(index, view);
		}
		return view;
	}

	private int getItemHeight() {
		if (itemHeight <= 0 && count() > 0) {
			View v = itemView(0);
			v.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			itemHeight = v.getMeasuredHeight();
		}
		if (itemHeight <= 0) {
			return Math.max(1, getHeight() / VISIBLE_ITEMS);
		}
		return itemHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		itemHeight = 0;
		int width = 0;
		if (count() > 0) {
			getItemHeight();
			width = itemView(0).getMeasuredWidth();
		}
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = count();
		if (count == 0) {
			return;
		}
		int h = getItemHeight();
		float center = getHeight() / 2f;
		int range = getHeight() / h / 2 + 2;
		int first = (int) Math.floor(position) - range;
		for (int i = first; i <= first + range * 2 + 1; i++) {
			if (!cyclic && (i < 0 || i >= count)) {
				continue;
			}
			View v = itemView(((i % count) + count) % count);
			v.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
			v.layout(0, 0, getWidth(), h);
			canvas.save();
			canvas.translate(0, (float) (center + (i - position) * h - h / 2f));
			v.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || count() == 0) {
			return false;
		}
		if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP && animator == null) {
			// 松手而没有甩动：对齐到最近的项
			scroll(0, 200);
		}
		return true;
	}
}
