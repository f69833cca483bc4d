// Stand-in for the shizhefei view-pager indicator library (com.shizhefei.view.indicator): not served by any registry in the API the code calls.
package com.shizhefei.view.indicator.slidebar;

import android.graphics.Canvas;

/** The mark drawn under the selected tab. */
public interface ScrollBar {

	/** Its height in pixels, for a tab of that height. */
	int getHeight(int tabHeight);

	/** Draws it in that rectangle. */
	void draw(Canvas canvas, int left, int top, int right, int bottom);
}
