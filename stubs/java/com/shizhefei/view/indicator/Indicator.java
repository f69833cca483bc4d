// Stand-in for the shizhefei view-pager indicator library (com.shizhefei.view.indicator): not served by any registry in the API the code calls.
package com.shizhefei.view.indicator;

import android.view.View;
import android.view.ViewGroup;

/** A strip of tabs, one per page, that shows which page is selected. */
public interface Indicator {

	/** Builds one tab per item of the adapter. */
	void setAdapter(IndicatorAdapter adapter);

	void setOnItemSelectListener(OnItemSelectedListener listener);

	/** Selects the tab at that position. */
	void setCurrentItem(int item);

	/** Follows the pages while they are dragged: position is the left page, offset in [0, 1). */
	void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

	/** Supplies the tabs. */
	interface IndicatorAdapter {
		int getCount();

		View getView(int position, View convertView, ViewGroup parent);
	}

	/** Told when the user taps a tab other than the selected one. */
	interface OnItemSelectedListener {
		void onItemSelected(View selectItemView, int select, int preSelect);
	}

	/** Told how far each tab is selected, from 0 (not) to 1 (fully). */
	interface OnTransitionListener {
		void onTransition(View view, int position, float selectPercent);
	}
}
