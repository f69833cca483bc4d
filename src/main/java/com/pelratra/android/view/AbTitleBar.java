/*
 * Builds a horizontal title bar in code: a logo button on the left that acts as back by default, a
 * weighted title area holding a text-only Button, and a container on the right for extra views.
 * After the normal LinearLayout pass, onLayout moves a horizontally centered title to the middle
 * of the whole bar rather than of the space between logo and right views.
 */
package com.pelratra.android.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 标题栏：左边 logo（默认作返回键），中间标题，右边可加入自定义视图。
 */
public class AbTitleBar extends LinearLayout {

	/** 左边的 logo */
	private ImageView logoView;
	/** 标题所在的布局 */
	private LinearLayout titleTextLayout;
	/** 标题 */
	private Button titleTextBtn;
	/** 右边视图的布局 */
	private LinearLayout rightLayout;

	public AbTitleBar(Context context) {
		this(context, null);
	}

	public AbTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);

		// 页面把 backButton 当 ImageButton 取用
		logoView = new ImageButton(context);
		// logo 是页面的返回键，用应用的 backButton id，页面可以 findViewById(R.id.backButton) 取到它
		logoView.setId(com.pelratra.cardd.R.id.backButton);
		logoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		// Calls the hosting Activity's onBackPressed; with any other Context a click does nothing.
		// setLogoOnClickListener replaces this.
		logoView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 默认与返回键相同
				if (getContext() instanceof Activity) {
					((Activity) getContext()).onBackPressed();
				}
			}
		});
		addView(logoView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

		titleTextLayout = new LinearLayout(context);
		titleTextLayout.setOrientation(HORIZONTAL);
		titleTextLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		titleTextBtn = new Button(context);
		// Transparent background, zero padding and zero minimum widths make the button only as
		// wide as its text.
		titleTextBtn.setBackgroundColor(Color.TRANSPARENT);
		titleTextBtn.setSingleLine(true);
		titleTextBtn.setPadding(0, 0, 0, 0);
		titleTextBtn.setMinWidth(0);
		titleTextBtn.setMinimumWidth(0);
		titleTextLayout.addView(titleTextBtn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// Zero width with weight 1 gives the title area all the space the logo and right views
		// leave.
		addView(titleTextLayout, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));

		rightLayout = new LinearLayout(context);
		rightLayout.setOrientation(HORIZONTAL);
		rightLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		addView(rightLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public ImageView getLogoView() {
		return logoView;
	}

	/**
	 * 设置 logo 的背景
	 */
	public void setLogo(int resId) {
		logoView.setVisibility(View.VISIBLE);
		// The resource goes to the background, not the image content.
		logoView.setBackgroundResource(resId);
	}

	public void setLogoOnClickListener(OnClickListener listener) {
		logoView.setOnClickListener(listener);
	}

	public Button getTitleTextButton() {
		return titleTextBtn;
	}

	public void setTitleText(String text) {
		titleTextBtn.setText(text);
	}

	/**
	 * 标题文字大小(sp)
	 */
	public void setTitleTextSize(int size) {
		// Scaled pixels follow the user's font size setting.
		titleTextBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
	}

	/**
	 * 标题栏背景(颜色或图片资源)
	 */
	public void setTitleBarBackground(int resId) {
		setBackgroundResource(resId);
	}

	/**
	 * 设置标题和右边视图的对齐方式。标题水平居中时按整个标题栏居中（见 onLayout）。
	 *
	 * @param titleGravity 标题的对齐
	 * @param rightGravity 右边视图的对齐
	 */
	public void setTitleBarGravity(int titleGravity, int rightGravity) {
		titleTextLayout.setGravity(titleGravity);
		rightLayout.setGravity(rightGravity);
		// Triggers onLayout again so the centering is reapplied.
		requestLayout();
	}

	/**
	 * 在右边加入视图
	 */
	public void addRightView(View view) {
		rightLayout.setVisibility(View.VISIBLE);
		rightLayout.addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The children are laid out first, so the positions and widths read below are current; a
		// title of zero width is left alone.
		super.onLayout(changed, l, t, r, b);
		// 标题水平居中时，按整个标题栏居中而不是只在剩余空间内居中
		if ((titleTextLayout.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL
				&& titleTextBtn.getWidth() > 0) {
			int left = titleTextLayout.getLeft();
			// In titleTextLayout's coordinates. Example: bar width 720, title area left 96 and
			// button width 200 give 360 - 96 - 100 = 164, so the button spans 260 to 460 in the
			// bar, centered on 360.
			int center = (r - l) / 2 - left - titleTextBtn.getWidth() / 2;
			// Clamped to the title area, e.g. -20 becomes 0, so on a crowded bar the title shifts
			// instead of overlapping the logo or right views.
			center = Math.max(0, Math.min(center, titleTextLayout.getWidth() - titleTextBtn.getWidth()));
			titleTextBtn.layout(center, titleTextBtn.getTop(), center + titleTextBtn.getWidth(), titleTextBtn.getBottom());
		}
	}
}
