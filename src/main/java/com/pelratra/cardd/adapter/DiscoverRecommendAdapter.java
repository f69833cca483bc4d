/*
 * Binds recommendation entries to list rows with a title, a subtitle and an icon loaded through
 * the shared ImageLoader with the common display options. A ViewHolder in the view tag caches the
 * three views so recycled rows skip findViewById.
 */
package com.pelratra.cardd.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelratra.cardd.R;
import com.pelratra.cardd.model.DiscoverRecommend;
import com.pelratra.cardd.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DiscoverRecommendAdapter extends MyBaseAdapter<DiscoverRecommend> {

	ImageLoader imageLoader = ImageLoader.getInstance();

	public DiscoverRecommendAdapter(Context context, List<DiscoverRecommend> data) {
		super(context, data);
	}

	private class ViewHolder {
		ImageView iv_icon;
		TextView tv_title;
		TextView tv_subTitle;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final DiscoverRecommend data = listData.get(position);

		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = listContainer.inflate(R.layout.item_discover_recommend, null);
			viewHolder.iv_icon = (ImageView) convertView.findViewById(R.id.imageView_icon);
			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.textView_title);
			viewHolder.tv_subTitle = (TextView) convertView.findViewById(R.id.textView_subTitle);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Text is set on every bind, so a recycled row never shows the previous entry's title or
		// subtitle.
		viewHolder.tv_title.setText(data.getRecTitle());
		viewHolder.tv_subTitle.setText(data.getRecSubtitle());

		// Passing the recycled ImageView lets the loader swap in this entry's icon.
		imageLoader.displayImage(data.getImageURL(), viewHolder.iv_icon, ImageLoaderUtil.getCommonImageOptions());

		return convertView;
	}
}
