/*
 * Supplies ten digit pictures to a wheel widget. Item i shows the drawable for digit i, and
 * recycled image views are reused. Observers are simply added to and removed from a list.
 */
package com.pelratra.cardd.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelratra.cardd.R;
import com.pelratra.wheel.widget.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 老虎机滚轮的适配器：第i项显示数字i（0~9）的图片
 */
public class SlotMachineAdapter implements WheelViewAdapter {

	/**
	 * The array index is the digit shown, so index 0 shows zero and getItemsCount returns 10.
	 */
	private static final int[] NUMBERS = { R.drawable.icon_num0, R.drawable.icon_num1, R.drawable.icon_num2,
			R.drawable.icon_num3, R.drawable.icon_num4, R.drawable.icon_num5, R.drawable.icon_num6,
			R.drawable.icon_num7, R.drawable.icon_num8, R.drawable.icon_num9 };

	private Context context;
	private List<DataSetObserver> observers = new ArrayList<DataSetObserver>();

	public SlotMachineAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getItemsCount() {
		return NUMBERS.length;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		ImageView imageView;
		// Only an ImageView can be reused. Any other recycled view is replaced by a new one that
		// fills the width, with its height following the picture's aspect through
		// adjustViewBounds.
		if (convertView instanceof ImageView) {
			imageView = (ImageView) convertView;
		} else {
			imageView = new ImageView(context);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			imageView.setAdjustViewBounds(true);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		// index must lie in 0 to 9; anything else throws ArrayIndexOutOfBoundsException.
		imageView.setImageResource(NUMBERS[index]);
		return imageView;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		if (convertView != null) {
			return convertView;
		}
		// Blank placeholder with the same layout params as the digit views, returned for slots
		// that have no item.
		View view = new View(context);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return view;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observers.remove(observer);
	}
}
