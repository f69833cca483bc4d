/*
 * Supplies square cells of province short names for a grid, drawing either from a caller's list
 * or, with the one-argument constructor, from the car_province_city asset parsed as JSON.
 * listData, listContainer and context come from MyBaseAdapter, and each cell is resized from the
 * screen width every time it is bound.
 */
package com.pelratra.cardd.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelratra.android.util.AppUtil;
import com.pelratra.android.util.FileUtil;
import com.pelratra.android.util.ViewUtil;
import com.pelratra.cardd.R;
import com.pelratra.cardd.model.CarProvince;

import java.util.List;

public class ProvinceGridViewAdapter extends MyBaseAdapter<CarProvince> {

	public ProvinceGridViewAdapter(Context context, List<CarProvince> data) {
		super(context, data);
	}

	public ProvinceGridViewAdapter(Context context) {
		super(context, null);
		// The superclass first gets null, and then listData is replaced by the parsed asset; a
		// malformed asset makes Gson throw from the constructor.
		String jsonStr = FileUtil.readAssetsByName(context, "car_province_city", "utf-8");
		listData = new Gson().fromJson(jsonStr, new TypeToken<List<CarProvince>>() {}.getType());
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		CarProvince data = listData.get(position);
		ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = listContainer.inflate(R.layout.item_province_gridview, null);
			viewHolder.tv_province_short = (TextView) view.findViewById(R.id.textView_province);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		DisplayMetrics mDisplayMetrics = AppUtil.getDisplayMetrics(context);
		// Ten cells share the width left after a 55dp margin: with widthPixels 1080 and dip2px
		// returning 165, width is 915 / 10 = 91 px.
		int width = (int) (mDisplayMetrics.widthPixels-ViewUtil.dip2px(context, 55))/10;
		// The cast requires the TextView in item_province_gridview to sit inside a LinearLayout.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.tv_province_short.getLayoutParams();
		layoutParams.width = width;
		layoutParams.height = width;
		viewHolder.tv_province_short.setLayoutParams(layoutParams);
		// setTextSize takes sp here, and the value is half the cell width converted back to dp.
		viewHolder.tv_province_short.setTextSize(ViewUtil.px2dip(context, width)/2.0f);
		viewHolder.tv_province_short.setText(data.getShortName());
		return view;
	}

	private class ViewHolder {
		private TextView tv_province_short;
	}
}
