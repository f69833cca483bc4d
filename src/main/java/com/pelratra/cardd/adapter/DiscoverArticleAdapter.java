/*
 * Binds discover articles to list rows with a title, subtitle, an icon loaded through the shared
 * ImageLoader and a "new" badge, and caches the four views in a ViewHolder for recycled rows.
 */
package com.pelratra.cardd.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelratra.cardd.R;
import com.pelratra.cardd.model.DiscoverArticle;
import com.pelratra.cardd.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DiscoverArticleAdapter extends MyBaseAdapter<DiscoverArticle> {

	ImageLoader imageLoader = ImageLoader.getInstance();

	public DiscoverArticleAdapter(Context context, List<DiscoverArticle> data) {
		super(context, data);
	}

	private class ViewHolder {
		ImageView iv_icon;
		ImageView iv_new;
		TextView tv_title;
		TextView tv_subTitle;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final DiscoverArticle data = listData.get(position);

		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = listContainer.inflate(R.layout.item_discover_article, null);
			viewHolder.iv_icon = (ImageView) convertView.findViewById(R.id.imageView_icon);
			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.textView_title);
			viewHolder.tv_subTitle = (TextView) convertView.findViewById(R.id.textView_subTitle);
			viewHolder.iv_new = (ImageView) convertView.findViewById(R.id.iv_new);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Only the exact string "false" hides the badge; any other value, including "FALSE" or an
		// empty string, shows it, and a null value throws. Setting visibility in both branches
		// stops a recycled row from keeping the last row's badge.
		if (data.getIsNew().equals("false")) {
			viewHolder.iv_new.setVisibility(View.GONE);
		} else {
			viewHolder.iv_new.setVisibility(View.VISIBLE);
		}

		viewHolder.tv_title.setText(data.getTitle());
		viewHolder.tv_subTitle.setText(data.getSubtitle());

		// Uses the same common display options as the other list adapters, loading into the
		// recycled icon view.
		imageLoader.displayImage(data.getImageURL(), viewHolder.iv_icon, ImageLoaderUtil.getCommonImageOptions());

		return convertView;
	}
}
