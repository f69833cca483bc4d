/*
 * Lays out HotDiscoverBean items three to a row, alternating between two header layouts by row
 * parity, and opens an item's article in WebActivity when its cell is tapped. getCount rounds the
 * item count up to whole rows of three. getView maps row position p to items 3p, 3p+1 and 3p+2,
 * and picks a branch by listdata.size() % 3 so that a short last row shows only the cells that
 * have items. Each cell shows a title, an image loaded through the shared ImageLoader with the
 * common options, and a marker when getIsNew() is "1".
 */
package com.pelratra.cardd.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelratra.cardd.R;
import com.pelratra.cardd.WebActivity;
import com.pelratra.cardd.model.HotDiscoverBean;
import com.pelratra.cardd.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class HotDiscoverAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The empty list is replaced by the constructor's list, which is held by reference and read by
	 * every method, including the click listeners at tap time.
	 */
	private List<HotDiscoverBean> listdata = new ArrayList<HotDiscoverBean>();
	
	public HotDiscoverAdapter(Context context,List<HotDiscoverBean> bean){
		this.context=context;
		this.listdata=bean;
	}
	
	@Override
	public int getCount() {
		// Ceiling division by three: for example, 7 items give (7+2)/3 = 3 rows, 6 give 8/3 = 2,
		// and an empty list gives 0 rows.
		return (listdata.size()+2)/3;
	}

	@Override
	public Object getItem(int postion) {
		return listdata.get(postion);
	}

	@Override
	public long getItemId(int postion) {
		return postion;
	}

	/**
	 * The two types give ListView separate recycle pools for the two layouts that getView
	 * inflates.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Odd and even rows use different header layouts, so each is recycled only for its own kind.
		return position % 2;
	}
	/**
	 * Resets the hidden cells, then binds whichever of items 3p to 3p+2 exist. Exactly one of the
	 * three size % 3 branches runs. Finally it attaches a click listener to each cell.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		
		ViewHolder holder;
		if (convertView == null) {
			// The layout depends on row parity, matching getItemViewType, so a recycled
			// convertView already has this row's layout and only needs rebinding.
			if ((position % 2) == 1){
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_head2_hotdiscover, null);
			}else{
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_head_hotdiscover, null);
			}
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_title001);
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon001);
			holder.iv_right = (ImageView) convertView.findViewById(R.id.iv_icon002);
			holder.tv_name2 = (TextView) convertView.findViewById(R.id.tv_title002);
			holder.iv_icon2 = (ImageView) convertView.findViewById(R.id.iv_icon003);
			holder.iv_right2 = (ImageView) convertView.findViewById(R.id.iv_icon004);
			holder.tv_name3 = (TextView) convertView.findViewById(R.id.tv_title003);
			holder.iv_icon3 = (ImageView) convertView.findViewById(R.id.iv_icon005);
			holder.iv_right3 = (ImageView) convertView.findViewById(R.id.iv_icon006);
			holder.rl01 = (RelativeLayout) convertView.findViewById(R.id.rl_head01);
			holder.rl02 = (RelativeLayout) convertView.findViewById(R.id.rl_head02);
			holder.rl03 = (RelativeLayout) convertView.findViewById(R.id.rl_head03);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A recycled view may come from a short last row, whose empty cells were hidden.
		holder.rl02.setVisibility(View.VISIBLE);
		holder.rl03.setVisibility(View.VISIBLE);
		// With one leftover item (e.g. 7 items), a row is full when position*3+1 < size. The last
		// row, position 2, fails because 2*3+1 = 7, so it shows only item 6.
		if(listdata.size()%3==1){
			if(position*3+1<listdata.size()){
				holder.tv_name.setText(listdata.get(position*3).getTitle());
				holder.tv_name2.setText(listdata.get(position*3+1).getTitle());
				holder.tv_name3.setText(listdata.get(position*3+2).getTitle());
				ImageLoader.getInstance().displayImage(listdata.get(position*3).getImageURL(),holder.iv_icon, ImageLoaderUtil.getCommonImageOptions());
				ImageLoader.getInstance().displayImage(listdata.get(position*3+1).getImageURL(),holder.iv_icon2, ImageLoaderUtil.getCommonImageOptions());
				ImageLoader.getInstance().displayImage(listdata.get(position*3+2).getImageURL(),holder.iv_icon3, ImageLoaderUtil.getCommonImageOptions());
				// The marker shows only when getIsNew() is exactly "1". Any other value hides it,
				// which also clears a marker left over from a recycled row.
				if (listdata.get(position*3).getIsNew().equals("1")) {
					holder.iv_right.setVisibility(View.VISIBLE);
				}else {
					holder.iv_right.setVisibility(View.GONE);
				}
				if (listdata.get(position*3+1).getIsNew().equals("1")) {
					holder.iv_right2.setVisibility(View.VISIBLE);
				}else {
					holder.iv_right2.setVisibility(View.GONE);
				}
				if (listdata.get(position*3+2).getIsNew().equals("1")) {
					holder.iv_right3.setVisibility(View.VISIBLE);
				}else {
					holder.iv_right3.setVisibility(View.GONE);
				}
			}else{
				holder.tv_name.setText(listdata.get(position*3).getTitle());
				ImageLoader.getInstance().displayImage(listdata.get(position*3).getImageURL(),holder.iv_icon, ImageLoaderUtil.getCommonImageOptions());
				if (listdata.get(position*3).getIsNew().equals("1")) {
					holder.iv_right.setVisibility(View.VISIBLE);
				}else {
					holder.iv_right.setVisibility(View.GONE);
				}
				// The emptied titles and GONE cells keep a recycled full row's items out of view.
				// The reset near the top of getView makes those cells visible again when the view
				// is reused for a full row.
				holder.tv_name2.setText("");
				holder.tv_name3.setText("");
				holder.rl02.setVisibility(View.GONE);
				holder.rl03.setVisibility(View.GONE);
				
			}
		}
		// With two leftover items (e.g. 8), a row is full when position*3+2 < size. The last row,
		// position 2, fails because 2*3+2 = 8, so it fills cells one and two and hides the third.
		if (listdata.size()%3==2) {
			if(position*3+2<listdata.size()){
				holder.tv_name.setText(listdata.get(position*3).getTitle());
				holder.tv_name2.setText(listdata.get(position*3+1).getTitle());
				holder.tv_name3.setText(listdata.get(position*3+2).getTitle());
				ImageLoader.getInstance().displayImage(listdata.get(position*3).getImageURL(),holder.iv_icon, ImageLoaderUtil.getCommonImageOptions());
				ImageLoader.getInstance().displayImage(listdata.get(position*3+1).getImageURL(),holder.iv_icon2, ImageLoaderUtil.getCommonImageOptions());
				ImageLoader.getInstance().displayImage(listdata.get(position*3+2).getImageURL(),holder.iv_icon3, ImageLoaderUtil.getCommonImageOptions());
				if (listdata.get(position*3).getIsNew().equals("1")) {
					holder.iv_right.setVisibility(View.VISIBLE);
				} else {
					holder.iv_right.setVisibility(View.GONE);
				}
				if (listdata.get(position*3+1).getIsNew().equals("1")) {
					holder.iv_right2.setVisibility(View.VISIBLE);
				}else {
					holder.iv_right2.setVisibility(View.GONE);
				}
				if (listdata.get(position*3+2).getIsNew().equals("1")) {
					holder.iv_right3.setVisibility(View.VISIBLE);
				}else {
					holder.iv_right3.setVisibility(View.GONE);
				}
			}else{
				holder.tv_name.setText(listdata.get(position*3).getTitle());
				holder.tv_name2.setText(listdata.get(position*3+1).getTitle());
				ImageLoader.getInstance().displayImage(listdata.get(position*3).getImageURL(),holder.iv_icon, ImageLoaderUtil.getCommonImageOptions());
				ImageLoader.getInstance().displayImage(listdata.get(position*3+1).getImageURL(),holder.iv_icon2, ImageLoaderUtil.getCommonImageOptions());
				if(listdata.get(position*3).getIsNew().equals("1")){
					holder.iv_right.setVisibility(View.VISIBLE);
				}else{
					holder.iv_right.setVisibility(View.GONE);
				}
				if (listdata.get(position*3+1).getIsNew().equals("1")) {
					holder.iv_right2.setVisibility(View.VISIBLE);
				}else {
					holder.iv_right2.setVisibility(View.GONE);
				}
				holder.rl03.setVisibility(View.GONE);
				
			}
		}
		// When size divides by three, every row is full, so all three cells are bound without a
		// bounds check.
		if (listdata.size()%3==0) {
			holder.tv_name.setText(listdata.get(position*3).getTitle());
			holder.tv_name2.setText(listdata.get(position*3+1).getTitle());
			holder.tv_name3.setText(listdata.get(position*3+2).getTitle());
			ImageLoader.getInstance().displayImage(listdata.get(position*3).getImageURL(),holder.iv_icon, ImageLoaderUtil.getCommonImageOptions());
			ImageLoader.getInstance().displayImage(listdata.get(position*3+1).getImageURL(),holder.iv_icon2, ImageLoaderUtil.getCommonImageOptions());
			ImageLoader.getInstance().displayImage(listdata.get(position*3+2).getImageURL(),holder.iv_icon3, ImageLoaderUtil.getCommonImageOptions());
			if(listdata.get(position*3).getIsNew().equals("1")){
				holder.iv_right.setVisibility(View.VISIBLE);
			}else {
				holder.iv_right.setVisibility(View.GONE);
			}
			if (listdata.get(position*3+1).getIsNew().equals("1")) {
				holder.iv_right2.setVisibility(View.VISIBLE);
			}else {
				holder.iv_right2.setVisibility(View.GONE);
			}
			if(listdata.get(position*3+2).getIsNew().equals("1")){
				holder.iv_right3.setVisibility(View.VISIBLE);
			}else {
				holder.iv_right3.setVisibility(View.GONE);
			}
		}
		// Each listener captures this row's position and reads listdata when clicked. The first
		// cell opens item 3p, the second 3p+1 and the third 3p+2.
		holder.rl01.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// WebActivity receives a fixed title, a share flag, and the article URL under the
				// key "htm".
				Intent intent = new Intent();
				intent.putExtra("title", "热门发现详情");
				intent.putExtra("share", "share");
				intent.putExtra("htm",listdata.get(position*3).getArticleURL());
				intent.setClass(context, WebActivity.class);
				context.startActivity(intent);
			}
		});
		// The second and third listeners are also set on a short last row, but those cells are
		// GONE there and cannot be tapped.
		holder.rl02.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.putExtra("title", "热门发现详情");
				intent.putExtra("share", "share");
				intent.putExtra("htm",listdata.get(position*3+1).getArticleURL());
				intent.setClass(context, WebActivity.class);
				context.startActivity(intent);
			}
		});
		holder.rl03.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.putExtra("title", "热门发现详情");
				intent.putExtra("share", "share");
				intent.putExtra("htm",listdata.get(position*3+2).getArticleURL());
				intent.setClass(context, WebActivity.class);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	/**
	 * Holds the title, image and marker of each of the three cells (suffixes 2 and 3 for the
	 * second and third cells), plus each cell's clickable container.
	 */
	static class ViewHolder {
		TextView tv_name;
		ImageView iv_icon;
		ImageView iv_right;
		TextView tv_name2;
		ImageView iv_icon2;
		ImageView iv_right2;
		TextView tv_name3;
		ImageView iv_icon3;
		ImageView iv_right3;
		/**
		 * 项标题的点击事件
		 */
		RelativeLayout rl01;
		RelativeLayout rl02;
		RelativeLayout rl03;
	}
}
