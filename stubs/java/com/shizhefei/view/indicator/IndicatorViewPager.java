// Stand-in for the shizhefei view-pager indicator library (com.shizhefei.view.indicator): not served by any registry in the API the code calls.
package com.shizhefei.view.indicator;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

/** Ties a tab strip to a ViewPager: a tapped tab opens its page, a shown page selects its tab. */
public class IndicatorViewPager {
	private final Indicator indicator;
	private final ViewPager viewPager;

	public IndicatorViewPager(Indicator indicator, ViewPager viewPager) {
		this.indicator = indicator;
		this.viewPager = viewPager;
		indicator.setOnItemSelectListener(new Indicator.OnItemSelectedListener() {
			@Override
			public void onItemSelected(View selectItemView, int select, int preSelect) {
				IndicatorViewPager.this.viewPager.setCurrentItem(select, false);
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				IndicatorViewPager.this.indicator.setCurrentItem(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				IndicatorViewPager.this.indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	public void setAdapter(IndicatorFragmentPagerAdapter adapter) {
		viewPager.setAdapter(adapter.pagerAdapter);
		indicator.setAdapter(adapter.indicatorAdapter);
		indicator.setCurrentItem(viewPager.getCurrentItem());
	}

	/** Supplies both the tab and the fragment of each page. */
	public static abstract class IndicatorFragmentPagerAdapter {
		private final FragmentPagerAdapter pagerAdapter;
		private final Indicator.IndicatorAdapter indicatorAdapter;

		public IndicatorFragmentPagerAdapter(FragmentManager fragmentManager) {
			pagerAdapter = new FragmentPagerAdapter(fragmentManager) {
				@Override
				public Fragment getItem(int position) {
					return getFragmentForPage(position);
				}

				@Override
				public int getCount() {
					return IndicatorFragmentPagerAdapter.this.getCount();
				}

				@Override
				public int getItemPosition(Object object) {
					return IndicatorFragmentPagerAdapter.this.getItemPosition(object);
				}
			};
			indicatorAdapter = new Indicator.IndicatorAdapter() {
				@Override
				public int getCount() {
					return IndicatorFragmentPagerAdapter.this.getCount();
				}

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					return getViewForTab(position, convertView, parent);
				}
			};
		}

		public abstract int getCount();

		public abstract View getViewForTab(int position, View convertView, ViewGroup container);

		public abstract Fragment getFragmentForPage(int position);

		/** As PagerAdapter.getItemPosition: by default a page keeps its position. */
		public int getItemPosition(Object object) {
			return PagerAdapter.POSITION_UNCHANGED;
		}
	}
}
