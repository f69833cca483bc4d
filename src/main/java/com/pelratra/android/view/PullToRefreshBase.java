/*
 * Lays out a header loading strip, the refreshable view and a footer loading strip in a vertical
 * column, and hides both strips with negative top and bottom padding so that scrolling this
 * container reveals them. onInterceptTouchEvent and onTouchEvent share mDownY, mLastY and
 * mDragDirection. A move past the touch slop in an allowed direction claims the gesture, and later
 * moves scroll by half the finger travel and switch the strip's label. Releasing past
 * mLoadingHeight pins the strip open and calls the listener. The refreshing and loading flags stay
 * set until the caller reports completion through onPullDownRefreshComplete or
 * onPullUpRefreshComplete, and while either is set no new pull can start.
 */
package com.pelratra.android.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的基类。
 * 纵向排列：头部加载布局、可刷新的视图、底部加载布局。头部和底部用负的内边距藏在视图之外，
 * 拉动时整体滚动把它们露出来，拉过头部高度后松手即开始刷新（或加载）并回调监听器。
 *
 * @param <T> 可刷新的视图（ListView、ScrollView 等），由子类在 createRefreshableView 中创建
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** 刷新监听 */
	public interface OnRefreshListener<V extends View> {
		/** 下拉刷新 */
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		/** 上拉加载 */
		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** 拉动距离与手指移动距离的比例 */
	private static final float FRICTION = 2.0f;
	/** 头部、底部的高度(dp)，也是触发刷新需要拉过的距离 */
	private static final int LOADING_HEIGHT_DP = 60;

	/**
	 * Built once in the constructor by createRefreshableView and placed between the two loading
	 * strips.
	 */
	private T mRefreshableView;
	private LoadingLayout mHeaderLayout;
	private LoadingLayout mFooterLayout;
	/**
	 * May stay null, in which case startRefreshing and startLoading only change state and labels.
	 */
	private OnRefreshListener<T> mRefreshListener;
	/**
	 * Bound to the main looper, so the delayed run in doPullRefreshing touches views on the UI
	 * thread whatever thread calls it.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private boolean mPullRefreshEnabled = true;
	private boolean mPullLoadEnabled = false;
	/**
	 * Only stored here; subclasses read it through isScrollLoadEnabled to load from the end of
	 * their content instead of by pulling up.
	 */
	private boolean mScrollLoadEnabled = false;
	/**
	 * When false, canPullUp refuses to start a pull-up and the footer is given the no-more-data
	 * label.
	 */
	private boolean mHasMoreData = true;
	/**
	 * Set by startRefreshing and cleared only by onPullDownRefreshComplete; while set, neither
	 * pull direction can start.
	 */
	private boolean mPullRefreshing = false;
	/**
	 * Set by startLoading and cleared only by onPullUpRefreshComplete; while set, neither pull
	 * direction can start.
	 */
	private boolean mPullLoading = false;

	/**
	 * Header and footer height in pixels: 60 dp scaled by the display density, for example 180 px
	 * at density 3. It is also the scroll distance a drag must reach before a release triggers a
	 * refresh or a load.
	 */
	private int mLoadingHeight;
	/**
	 * Minimum finger travel in pixels before checkStartDrag picks a direction.
	 */
	private int mTouchSlop;
	/**
	 * Y of the ACTION_DOWN that began the gesture; checkStartDrag measures the total travel from
	 * here.
	 */
	private float mDownY;
	/**
	 * Y of the last handled move; onTouchEvent scrolls by the difference since this point.
	 */
	private float mLastY;
	/** 0 未拖动，1 下拉，-1 上拉 */
	private int mDragDirection = 0;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mLoadingHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, LOADING_HEIGHT_DP,
				context.getResources().getDisplayMetrics());

		mHeaderLayout = new LoadingLayout(context, true);
		mFooterLayout = new LoadingLayout(context, false);
		// Called inside the base constructor, so fields a subclass assigns in its own constructor
		// or initializers are not yet set when it runs.
		mRefreshableView = createRefreshableView(context, attrs);

		addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, mLoadingHeight));
		// Height 0 with weight 1 gives the refreshable view all the space left after the two
		// fixed-height strips.
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		addView(mFooterLayout, new LayoutParams(LayoutParams.MATCH_PARENT, mLoadingHeight));
		// 头部、底部藏在可见区域之外
		setPadding(0, -mLoadingHeight, 0, -mLoadingHeight);
	}

	/**
	 * 创建可刷新的视图，构造时调用一次
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * 可刷新的视图是否已到顶部，可以开始下拉
	 */
	protected boolean isReadyForPullDown() {
		return !mRefreshableView.canScrollVertically(-1);
	}

	/**
	 * 可刷新的视图是否已到底部，可以开始上拉
	 */
	protected boolean isReadyForPullUp() {
		return !mRefreshableView.canScrollVertically(1);
	}

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		mRefreshListener = refreshListener;
	}

	public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
		mPullRefreshEnabled = pullRefreshEnabled;
	}

	public void setPullLoadEnabled(boolean pullLoadEnabled) {
		mPullLoadEnabled = pullLoadEnabled;
	}

	public boolean isScrollLoadEnabled() {
		return mScrollLoadEnabled;
	}

	/**
	 * 滚动到底部时自动加载更多
	 */
	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		mScrollLoadEnabled = scrollLoadEnabled;
	}

	public boolean hasMoreData() {
		return mHasMoreData;
	}

	/**
	 * 设置是否还有更多数据，没有时底部显示“没有更多数据”，上拉加载不再触发
	 */
	public void setHasMoreData(boolean hasMoreData) {
		mHasMoreData = hasMoreData;
		// While a load is running the footer keeps its refreshing state; onPullUpRefreshComplete
		// applies mHasMoreData to it afterwards.
		if (!mPullLoading) {
			getFooterLoadingLayout().setState(hasMoreData ? LoadingLayout.STATE_RESET : LoadingLayout.STATE_NO_MORE_DATA);
		}
	}

	public boolean isPullRefreshing() {
		return mPullRefreshing;
	}

	/**
	 * 底部加载布局
	 */
	public LoadingLayout getFooterLoadingLayout() {
		return mFooterLayout;
	}

	/**
	 * 开始刷新：延迟 delayMillis 后显示头部并回调 onPullDownToRefresh
	 *
	 * @param smoothScroll 调用方的平滑显示要求；头部总是直接显示
	 * @param delayMillis 延迟时间
	 */
	public void doPullRefreshing(final boolean smoothScroll, long delayMillis) {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// With pull refresh disabled the header stays hidden, but startRefreshing still
				// sets the flag and calls the listener.
				if (mPullRefreshEnabled) {
					scrollTo(0, -mLoadingHeight);
				}
				startRefreshing();
			}
		}, delayMillis);
	}

	/**
	 * 下拉刷新完成，收起头部
	 */
	public void onPullDownRefreshComplete() {
		// A repeated call, or a call when no refresh is running, does nothing.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderLayout.setState(LoadingLayout.STATE_RESET);
			// Only a negative scroll means the header is showing; a positive scroll belongs to the
			// footer and is left alone.
			if (getScrollY() < 0) {
				scrollTo(0, 0);
			}
		}
	}

	/**
	 * 上拉加载完成，收起底部
	 */
	public void onPullUpRefreshComplete() {
		if (mPullLoading) {
			mPullLoading = false;
			if (getScrollY() > 0) {
				scrollTo(0, 0);
			}
		}
		// Applied even when no load was in progress, so the footer always ends in the reset or
		// no-more-data state that matches mHasMoreData.
		getFooterLoadingLayout().setState(mHasMoreData ? LoadingLayout.STATE_RESET : LoadingLayout.STATE_NO_MORE_DATA);
	}

	/**
	 * 进入刷新状态并回调监听器
	 */
	protected void startRefreshing() {
		// Unlike startLoading, this does not check the flag first, so every call reaches the
		// listener.
		mPullRefreshing = true;
		mHeaderLayout.setState(LoadingLayout.STATE_REFRESHING);
		if (mRefreshListener != null) {
			mRefreshListener.onPullDownToRefresh(this);
		}
	}

	/**
	 * 进入加载更多状态并回调监听器，已在加载时不重复触发
	 */
	protected void startLoading() {
		// Keeps repeated triggers, such as several scroll-idle events at the list end, from
		// starting more than one load.
		if (mPullLoading) {
			return;
		}
		mPullLoading = true;
		getFooterLoadingLayout().setState(LoadingLayout.STATE_REFRESHING);
		if (mRefreshListener != null) {
			mRefreshListener.onPullUpToRefresh(this);
		}
	}

	private boolean canPullDown() {
		// A pull-down needs the feature enabled, no refresh or load in progress, and the content
		// at its top.
		return mPullRefreshEnabled && !mPullRefreshing && !mPullLoading && isReadyForPullDown();
	}

	private boolean canPullUp() {
		// A pull-up also needs more data to be available and the content at its bottom.
		return mPullLoadEnabled && mHasMoreData && !mPullRefreshing && !mPullLoading && isReadyForPullUp();
	}

	/** 根据手指的总位移判断是否开始拖动 */
	private void checkStartDrag(float y) {
		// Measured from the down point rather than from the last move, so small moves add up until
		// they pass the slop.
		float dy = y - mDownY;
		// A move past the slop in a direction that is not allowed leaves mDragDirection at 0, so
		// the check runs again on later moves. For example, with a 24 px slop, a finger 30 px
		// below the down point starts a pull-down only if canPullDown holds.
		if (Math.abs(dy) > mTouchSlop) {
			if (dy > 0 && canPullDown()) {
				mDragDirection = 1;
			} else if (dy < 0 && canPullUp()) {
				mDragDirection = -1;
			}
			if (mDragDirection != 0) {
				// Resetting mLastY here makes scrolling start from the point of capture, so the
				// slop distance itself is not scrolled.
				mLastY = y;
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Each new gesture clears the direction; returning false on down lets the child handle
			// the touch first.
			mDownY = mLastY = ev.getY();
			mDragDirection = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mDragDirection == 0) {
				checkStartDrag(ev.getY());
			}
			break;
		default:
			break;
		}
		// Once a direction is set, returning true takes the rest of the gesture from the child,
		// and later events arrive at onTouchEvent.
		return mDragDirection != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float y = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = mLastY = y;
			mDragDirection = 0;
			// Claims the gesture when either pull is enabled; this path runs when no child
			// consumed the down event.
			return mPullRefreshEnabled || mPullLoadEnabled;
		case MotionEvent.ACTION_MOVE:
			if (mDragDirection == 0) {
				checkStartDrag(y);
				// Returning true keeps move events coming while the direction is still undecided.
				return true;
			}
			// Finger travel is divided by FRICTION and scrolls the opposite way. Dragging down 40
			// px from scrollY 0 gives 0 - 40 / 2 = -20, which exposes 20 px of header.
			int scroll = getScrollY() - (int) ((y - mLastY) / FRICTION);
			mLastY = y;
			if (mDragDirection > 0) {
				// Clamping to at most 0 stops a pull-down from bringing the footer into view when
				// the finger moves back up past the start.
				scroll = Math.min(0, scroll);
				scrollTo(0, scroll);
				// The label switches to release once the header is fully exposed, for example at
				// scroll -180 with a 180 px header.
				mHeaderLayout.setState(-scroll >= mLoadingHeight ? LoadingLayout.STATE_RELEASE_TO_REFRESH
						: LoadingLayout.STATE_PULL_TO_REFRESH);
			} else {
				scroll = Math.max(0, scroll);
				scrollTo(0, scroll);
				mFooterLayout.setState(scroll >= mLoadingHeight ? LoadingLayout.STATE_RELEASE_TO_REFRESH
						: LoadingLayout.STATE_PULL_TO_REFRESH);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragDirection > 0) {
				// Only ACTION_UP past the threshold triggers a refresh; ACTION_CANCEL always
				// collapses the header.
				if (-getScrollY() >= mLoadingHeight && ev.getAction() == MotionEvent.ACTION_UP) {
					// Pinned at exactly the header height, so the strip stays visible while
					// refreshing.
					scrollTo(0, -mLoadingHeight);
					startRefreshing();
				} else {
					scrollTo(0, 0);
					mHeaderLayout.setState(LoadingLayout.STATE_RESET);
				}
			} else if (mDragDirection < 0) {
				if (getScrollY() >= mLoadingHeight && ev.getAction() == MotionEvent.ACTION_UP) {
					scrollTo(0, mLoadingHeight);
					startLoading();
				} else {
					scrollTo(0, 0);
					mFooterLayout.setState(LoadingLayout.STATE_RESET);
				}
			}
			// The result is read before the direction is cleared for the next gesture.
			boolean handled = mDragDirection != 0;
			mDragDirection = 0;
			return handled;
		default:
			// Other actions, such as extra pointers going down or up, are not handled.
			return false;
		}
	}

	/**
	 * 头部、底部的加载布局：一个进度圈加一行提示文字
	 */
	public static class LoadingLayout extends LinearLayout {
		/**
		 * States passed to setState. Only STATE_REFRESHING shows the progress ring, and
		 * STATE_RESET and STATE_PULL_TO_REFRESH share the pull prompt label.
		 */
		public static final int STATE_RESET = 0;
		public static final int STATE_PULL_TO_REFRESH = 1;
		public static final int STATE_RELEASE_TO_REFRESH = 2;
		public static final int STATE_REFRESHING = 3;
		public static final int STATE_NO_MORE_DATA = 4;

		/**
		 * Chooses between header and footer wording in labelFor.
		 */
		private final boolean mIsHeader;
		private final ProgressBar mProgressBar;
		private final TextView mLabel;
		private String mNoMoreLabel = "没有更多数据了";
		/**
		 * Remembered so that setNoMoreLabel updates the visible text only while that state is
		 * showing.
		 */
		private int mState = STATE_RESET;

		public LoadingLayout(Context context, boolean isHeader) {
			super(context);
			mIsHeader = isHeader;
			setOrientation(HORIZONTAL);
			setGravity(Gravity.CENTER);
			mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
			mProgressBar.setVisibility(View.GONE);
			addView(mProgressBar);
			mLabel = new TextView(context);
			mLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			// The left padding is in raw pixels and separates the text from the progress ring.
			mLabel.setPadding(16, 0, 0, 0);
			addView(mLabel);
			// Sets the initial prompt, since the label starts with no text.
			setState(STATE_RESET);
		}

		public void setState(int state) {
			mState = state;
			mProgressBar.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
			mLabel.setText(labelFor(state));
		}

		private String labelFor(int state) {
			switch (state) {
			case STATE_RELEASE_TO_REFRESH:
				return mIsHeader ? "松开刷新" : "松开加载更多";
			case STATE_REFRESHING:
				return "正在加载...";
			case STATE_NO_MORE_DATA:
				return mNoMoreLabel;
			default:
				// Any other value, including unknown ones, falls back to the pull prompt.
				return mIsHeader ? "下拉刷新" : "上拉加载更多";
			}
		}

		/**
		 * 没有更多数据时显示的文字
		 */
		public void setNoMoreLabel(String label) {
			mNoMoreLabel = label;
			// In any other state, the new text appears the next time STATE_NO_MORE_DATA is set.
			if (mState == STATE_NO_MORE_DATA) {
				mLabel.setText(label);
			}
		}
	}
}
