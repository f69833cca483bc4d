/*
 * Binds car types to list rows, showing each type's name beside the same fixed drawable, with a
 * ViewHolder in the view tag so recycled rows skip findViewById.
 */
package com.pelratra.cardd.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelratra.cardd.R;
import com.pelratra.cardd.model.CarType;

import java.util.List;

public class CarTypeListAdapter extends MyBaseAdapter<CarType>{

	public CarTypeListAdapter(Context context, List<CarType> data) {
		super(context, data);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final CarType carType = listData.get(position);

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = listContainer.inflate(R.layout.item_cartype_list, null);
			holder.carImageView = (ImageView) convertView.findViewById(R.id.imageView_cartype);
			holder.carName = (TextView) convertView.findViewById(R.id.textView_carTypeName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The image does not depend on carType, so every row shows this one picture.
		holder.carImageView.setImageResource(R.drawable.img_bmw_x5);
		holder.carName.setText(carType.getName());
		return convertView;
	}

	static class ViewHolder {
		ImageView carImageView;
		TextView carName;
	}

}
