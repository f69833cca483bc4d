// Stand-in for the shizhefei view-pager indicator library (com.shizhefei.view.indicator): not served by any registry in the API the code calls.
package com.shizhefei.view.indicator.transition;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.shizhefei.view.indicator.Indicator;

/**
 * Colours a text tab by how far it is selected, blending from the unselected to the selected
 * colour. Both colours are read from the first tab's text colours (its colour when enabled,
 * and when enabled and selected); when those are the same, the selected colour is red.
 */
public class OnTransitionTextListener implements Indicator.OnTransitionListener {
	private static final int[] NORMAL_STATE = { android.R.attr.state_enabled };
	private static final int[] SELECTED_STATE = { android.R.attr.state_enabled, android.R.attr.state_selected };

	private boolean colorsRead;
	private int selectColor;
	private int unSelectColor;

	@Override
	public void onTransition(View view, int position, float selectPercent) {
		if (!(view instanceof TextView)) {
			return;
		}
		TextView textView = (TextView) view;
		if (!colorsRead) {
			ColorStateList colors = textView.getTextColors();
			unSelectColor = colors.getColorForState(NORMAL_STATE, colors.getDefaultColor());
			selectColor = colors.getColorForState(SELECTED_STATE, unSelectColor);
			if (selectColor == unSelectColor) {
				selectColor = Color.RED;
			}
			colorsRead = true;
		}
		textView.setTextColor(blend(unSelectColor, selectColor, selectPercent));
	}

	private static int blend(int from, int to, float percent) {
		float p = Math.max(0f, Math.min(1f, percent));
		return Color.argb(
				Math.round(Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * p),
				Math.round(Color.red(from) + (Color.red(to) - Color.red(from)) * p),
				Math.round(Color.green(from) + (Color.green(to) - Color.green(from)) * p),
				Math.round(Color.blue(from) + (Color.blue(to) - Color.blue(from)) * p));
	}
}
