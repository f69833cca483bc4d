/*
 * Holds the target and margins and waits until show or hide to place itself, because placing it
 * needs the target to sit in a parent already. Once this view has a parent, attach returns at
 * once, so later calls only change visibility. setBadgeMargin then edits the live layout params.
 */
package com.pelratra.cardd.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 角标：贴在目标 View 右上角的小 TextView（字号为 0 时就是一个圆点）。
 * 第一次 show()/hide() 时挂到目标上：目标在 RelativeLayout 里就作为兄弟对齐到它的右上角，
 * 否则把目标包进一个 FrameLayout。
 */
public class BadgeView extends TextView {
	private View target;
	/**
	 * Right and top margins in pixels, used by attach and by setBadgeMargin once attached.
	 */
	private int marginH, marginV;

	public BadgeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BadgeView(Context context, View target) {
		super(context);
		this.target = target;
		init();
		// A badge made for a target starts hidden until show is called.
		setVisibility(GONE);
	}

	private void init() {
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setBadgeBackgroundColor(Color.RED);
	}

	public void setBadgeBackgroundColor(int color) {
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(color);
		// Corner radius of 8 dp: a short text gives a pill, and an empty text with equal sides
		// gives a round dot.
		bg.setCornerRadius(8 * getResources().getDisplayMetrics().density);
		setBackgroundDrawable(bg);
	}

	/** 离目标右边和上边的距离 */
	public void setBadgeMargin(int horizontal, int vertical) {
		marginH = horizontal;
		marginV = vertical;
		if (getParent() != null && getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			((ViewGroup.MarginLayoutParams) getLayoutParams()).setMargins(0, vertical, horizontal, 0);
			requestLayout();
		}
	}

	public void show() {
		attach();
		setVisibility(VISIBLE);
	}

	public void hide() {
		attach();
		setVisibility(GONE);
	}

	private void attach() {
		// Returns early if already attached, if there is no target, or if the target has no parent
		// yet. In the last case a later show or hide tries again.
		if (getParent() != null || target == null || !(target.getParent() instanceof ViewGroup)) {
			return;
		}
		ViewGroup.LayoutParams own = getLayoutParams();
		// A width and height set by the caller before attaching are kept; otherwise the badge
		// wraps its content.
		int w = own != null ? own.width : ViewGroup.LayoutParams.WRAP_CONTENT;
		int h = own != null ? own.height : ViewGroup.LayoutParams.WRAP_CONTENT;
		ViewGroup parent = (ViewGroup) target.getParent();
		ViewGroup.MarginLayoutParams lp;
		// The RelativeLayout rules refer to the target by id, so a target without an id is wrapped
		// in a frame instead.
		if (parent instanceof RelativeLayout && target.getId() != NO_ID) {
			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(w, h);
			rlp.addRule(RelativeLayout.ALIGN_TOP, target.getId());
			rlp.addRule(RelativeLayout.ALIGN_RIGHT, target.getId());
			lp = rlp;
		} else {
			FrameLayout box = new FrameLayout(getContext());
			int index = parent.indexOfChild(target);
			ViewGroup.LayoutParams targetLp = target.getLayoutParams();
			// The frame takes the target's index and layout params, so the parent places it where
			// the target was; the target then fills the frame.
			parent.removeView(target);
			parent.addView(box, index, targetLp);
			box.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			parent = box;
			lp = new FrameLayout.LayoutParams(w, h, Gravity.TOP | Gravity.RIGHT);
		}
		lp.setMargins(0, marginV, marginH, 0);
		parent.addView(this, lp);
	}
}
