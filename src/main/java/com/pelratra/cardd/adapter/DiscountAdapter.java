/*
 * Binds discount entries to list rows with the merchant name, the discount text, a cover image
 * loaded through the shared ImageLoader and a call button. The button passes a fixed number to
 * DialogUtil.call and shows a toast if that throws.
 */
package com.pelratra.cardd.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelratra.android.util.ToastUtil;
import com.pelratra.cardd.R;
import com.pelratra.cardd.model.DiscountCalls;
import com.pelratra.cardd.util.DialogUtil;
import com.pelratra.cardd.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DiscountAdapter extends MyBaseAdapter<DiscountCalls> {

	/**
	 * Process-wide ImageLoader instance; displayImage fills the row's ImageView asynchronously.
	 */
	ImageLoader imageLoader = ImageLoader.getInstance();

	public DiscountAdapter(Context context, List<DiscountCalls> data) {
		super(context, data);
	}

	private class ViewHolder {
		TextView tv_title;
		TextView tv_des;
		ImageView iv_image;
		ImageButton ib_call;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final DiscountCalls data = listData.get(position);

		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = listContainer.inflate(R.layout.item_discount_calls, null);
			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.textView_title);
			viewHolder.tv_des = (TextView) convertView.findViewById(R.id.textView_des);
			viewHolder.iv_image = (ImageView) convertView.findViewById(R.id.imageView_image);
			viewHolder.ib_call = (ImageButton) convertView.findViewById(R.id.imageButton_call);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// A new listener is set on each bind, but it does not read the row's data, so every row
		// dials the same number.
		viewHolder.ib_call.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					call("114");
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showToast(context, "对不起，找不到该商户的电话号码~");
				}
			}
		});

		// Passing the recycled ImageView lets the loader replace an earlier row's image with this
		// row's cover.
		imageLoader.displayImage(data.getCoverImageURL(), viewHolder.iv_image, ImageLoaderUtil.getCommonImageOptions());
		viewHolder.tv_title.setText(data.getMerchantName());
		viewHolder.tv_des.setText(data.getDiscounts());

		return convertView;
	}

	/**
	 * Wrapper so the click handler's try block covers DialogUtil.call.
	 */
	private void call(String phone) {
		DialogUtil.call(context, phone);
	}
}
