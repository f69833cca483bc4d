/*
 * Lists violation locations as numbered rows, each with the location text and its violation count.
 * It fills the item_frlist row layout that ParkListAdapter also uses, and it keeps the list by
 * reference.
 */
package com.pelratra.cardd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelratra.cardd.R;
import com.pelratra.cardd.model.ViolateBean;

import java.util.List;

public class ViolationTrafficAdapter extends BaseAdapter{
	
	private LayoutInflater inflater;
	private List<ViolateBean> listdata;
	private Context context;

	public ViolationTrafficAdapter(Context context,List<ViolateBean> bean) {
		this.listdata = bean;
		this.context=context;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return listdata.size();
	}

	@Override
	public Object getItem(int position) {
		return listdata.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View layout = inflater.inflate(R.layout.item_frlist, null);
		TextView tv_number = (TextView) layout.findViewById(R.id.tv_number);
		TextView tv_content = (TextView) layout.findViewById(R.id.tv_content);
		// Here tv_stat holds the count, and tv_wf keeps whatever text the layout defines, whereas
		// the park list relabels it.
		TextView tv_num = (TextView) layout.findViewById(R.id.tv_stat);
		
		// Numbering starts at 1, so position 0 shows "1".
		tv_number.setText(position+1+"");
		tv_content.setText(listdata.get(position).getIllegalLoc());
		tv_num.setText(listdata.get(position).getIllegalNum());
		
		return layout;
	}

}
