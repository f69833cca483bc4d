/*
 * Binds discover modules to list rows, each with a coloured stripe, the module name, up to three
 * article slots and a "more" link. getView picks the stripe colour by position, hides all three
 * slots, then fills and shows one slot per existing article. Tapping a slot calls gotoWebView,
 * which opens WebActivity with that article's URL, title, subtitle and image. The "more" link
 * opens DiscoverArticleListActivity for the module's type and name.
 */
package com.pelratra.cardd.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelratra.cardd.DiscoverArticleListActivity;
import com.pelratra.cardd.R;
import com.pelratra.cardd.WebActivity;
import com.pelratra.cardd.model.DiscoverArticle;
import com.pelratra.cardd.model.DiscoverModule;
import com.pelratra.cardd.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DiscoverModuleAdapter extends MyBaseAdapter<DiscoverModule> {

	/**
	 * Process-wide ImageLoader instance shared by the three slot icons.
	 */
	ImageLoader imageLoader = ImageLoader.getInstance();

	public DiscoverModuleAdapter(Context context, List<DiscoverModule> data) {
		super(context, data);
	}

	/**
	 * Caches the stripe, the module title and each slot's layout, title, subtitle and icon, so a
	 * recycled row is rebound without findViewById.
	 */
	private class ViewHolder {
		View view_navi;
		TextView tv_title;
		TextView tv_title_01;
		TextView tv_title_02;
		TextView tv_title_03;
		TextView tv_sub_01;
		TextView tv_sub_02;
		TextView tv_sub_03;
		LinearLayout ll_more;
		RelativeLayout rl_head01;
		RelativeLayout rl_head02;
		RelativeLayout rl_head03;
		ImageView iv_icon_01;
		ImageView iv_icon_02;
		ImageView iv_icon_03;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final DiscoverModule data = listData.get(position);

		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = listContainer.inflate(R.layout.item_discover_module, null);
			viewHolder.ll_more = (LinearLayout) convertView.findViewById(R.id.lineaarLayout_goMore);
			viewHolder.view_navi = convertView.findViewById(R.id.view_navi);
			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.textView_module_title);

			viewHolder.tv_title_01 = (TextView) convertView.findViewById(R.id.tv_title001);
			viewHolder.tv_title_02 = (TextView) convertView.findViewById(R.id.tv_title002);
			viewHolder.tv_title_03 = (TextView) convertView.findViewById(R.id.tv_title003);

			viewHolder.tv_sub_01 = (TextView) convertView.findViewById(R.id.tv_subtitle_001);
			viewHolder.tv_sub_02 = (TextView) convertView.findViewById(R.id.tv_subtitle_002);
			viewHolder.tv_sub_03 = (TextView) convertView.findViewById(R.id.tv_subtitle_003);

			viewHolder.iv_icon_01 = (ImageView) convertView.findViewById(R.id.iv_icon001);
			viewHolder.iv_icon_02 = (ImageView) convertView.findViewById(R.id.iv_icon002);
			viewHolder.iv_icon_03 = (ImageView) convertView.findViewById(R.id.iv_icon003);

			viewHolder.rl_head01 = (RelativeLayout) convertView.findViewById(R.id.rl_head01);
			viewHolder.rl_head02 = (RelativeLayout) convertView.findViewById(R.id.rl_head02);
			viewHolder.rl_head03 = (RelativeLayout) convertView.findViewById(R.id.rl_head03);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Rows 0 and 1 have their own stripe colours; later rows have the layout's green.
		if (position == 0)
			viewHolder.view_navi.setBackgroundDrawable(context.getResources().getDrawable(R.color.discover_red));
		else if (position == 1)
			viewHolder.view_navi.setBackgroundDrawable(context.getResources().getDrawable(R.color.discover_purple));
		else
			viewHolder.view_navi.setBackgroundDrawable(context.getResources().getDrawable(R.color.discover_green));

		viewHolder.tv_title.setText(data.getModuleName());

		// Each slot is filled and shown only when that article exists; the others are hidden, so a
		// recycled view shows nothing of an earlier row.
		viewHolder.rl_head01.setVisibility(View.GONE);
		viewHolder.rl_head02.setVisibility(View.GONE);
		viewHolder.rl_head03.setVisibility(View.GONE);
		// A module with two articles fills slots 1 and 2 and leaves slot 3 hidden, and articles
		// after the third are not shown in this row. getArticleList must not be null, and a null
		// entry leaves its slot hidden.
		if (data.getArticleList().size() >= 1 && data.getArticleList().get(0) != null) {
			// Final so the click listener below can capture this article.
			final DiscoverArticle article = data.getArticleList().get(0);
			viewHolder.rl_head01.setVisibility(View.VISIBLE);
			viewHolder.tv_title_01.setText(article.getTitle());
			viewHolder.tv_sub_01.setText(article.getSubtitle());
			imageLoader.displayImage(article.getImageURL(), viewHolder.iv_icon_01, ImageLoaderUtil.getCommonImageOptions());
			// The listener is replaced on each bind, so a recycled slot opens this row's article.
			viewHolder.rl_head01.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					gotoWebView(article.getArticleURL(), article.getTitle(), article.getSubtitle(), article.getImageURL());
				}
			});
		}

		// Same steps as the first slot with index 1; the size check comes first, so get(1) is
		// never called on a shorter list.
		if (data.getArticleList().size() >= 2 && data.getArticleList().get(1) != null) {
			final DiscoverArticle article = data.getArticleList().get(1);
			viewHolder.rl_head02.setVisibility(View.VISIBLE);
			viewHolder.tv_title_02.setText(article.getTitle());
			viewHolder.tv_sub_02.setText(article.getSubtitle());
			imageLoader.displayImage(article.getImageURL(), viewHolder.iv_icon_02, ImageLoaderUtil.getCommonImageOptions());
			viewHolder.rl_head02.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					gotoWebView(article.getArticleURL(), article.getTitle(), article.getSubtitle(), article.getImageURL());
				}
			});
		}

		if (data.getArticleList().size() >= 3 && data.getArticleList().get(2) != null) {
			final DiscoverArticle article = data.getArticleList().get(2);
			viewHolder.rl_head03.setVisibility(View.VISIBLE);
			viewHolder.tv_title_03.setText(article.getTitle());
			viewHolder.tv_sub_03.setText(article.getSubtitle());
			imageLoader.displayImage(article.getImageURL(), viewHolder.iv_icon_03, ImageLoaderUtil.getCommonImageOptions());
			viewHolder.rl_head03.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					gotoWebView(article.getArticleURL(), article.getTitle(), article.getSubtitle(), article.getImageURL());
				}
			});
		}

		// Set again on every bind so the click reads this row's module type and name, not those of
		// the row the view was recycled from.
		viewHolder.ll_more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent();
				// The receiving activity must read these same keys: mode 1, the module type as the
				// list id and the module name as the title.
				mIntent.putExtra("extra_mode", 1);
				mIntent.putExtra("extra_list_id", data.getModuleType());
				mIntent.putExtra("extra_title", data.getModuleName());
				mIntent.setClass(context, DiscoverArticleListActivity.class);
				context.startActivity(mIntent);
			}
		});
		return convertView;
	}

	/**
	 * Takes the article URL as htm and sends it to WebActivity with the title, subtitle, image and
	 * a constant "share" extra.
	 */
	private void gotoWebView(String htm, String title, String subTitle, String image) {
		Intent intent = new Intent();
		intent.putExtra("title", title);
		intent.putExtra("subTitle", subTitle);
		intent.putExtra("image", image);
		intent.putExtra("share", "share");
		intent.putExtra("htm", htm);
		intent.setClass(context, WebActivity.class);
		context.startActivity(intent);
	}
}
