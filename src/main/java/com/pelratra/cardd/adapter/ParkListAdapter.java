/*
 * Adapts a list of map-search PoiItem results into numbered rows that show each place's title and
 * its distance. The list passed in is held by reference, so the count and the rows follow whatever
 * it holds when the list view asks.
 */
package com.pelratra.cardd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.pelratra.cardd.R;

import java.util.List;

public class ParkListAdapter extends BaseAdapter{
	
	private Context context;
	private List<PoiItem> poiItems;
	private LayoutInflater inflater;
	
	public ParkListAdapter(Context context,List<PoiItem> poiItems){
		this.context = context;
		this.poiItems = poiItems;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return poiItems.size();
	}

	@Override
	public Object getItem(int position) {
		return poiItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Each call inflates a fresh row from item_frlist, which is the same row layout the
		// violation list fills.
		View layout = inflater.inflate(R.layout.item_frlist, null);
		TextView tv_number = (TextView) layout.findViewById(R.id.tv_number);
		TextView tv_content = (TextView) layout.findViewById(R.id.tv_content);
		TextView tv_jul = (TextView) layout.findViewById(R.id.tv_wf);
		TextView tv_sta = (TextView) layout.findViewById(R.id.tv_stat);
		
		// In this adapter the layout's tv_wf slot gets a fixed label, and tv_stat is recolored
		// blue to hold the distance.
		tv_jul.setText("距离");
		
		tv_sta.setTextColor(context.getResources().getColor(R.color.text_blue));
		
		// Rows are numbered from 1, so position 0 shows "1"; the distance text is getDistance()
		// followed by a meter suffix.
		tv_number.setText(position+1+"");
		tv_content.setText(poiItems.get(position).getTitle());
		tv_sta.setText(poiItems.get(position).getDistance()+"米");
		return layout;
	}
	
}
