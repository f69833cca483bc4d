/*
 * Binds violation records into rows that show an action title, a people count, a latest-violation
 * text and a circular progress indicator filled from a percentage string. Rows are built straight
 * from the list given to the constructor, which is kept by reference.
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
import com.pelratra.cardd.view.SeekCircle;

import java.util.List;

public class PopWindowAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private List<ViolateBean> listdata;

	public PopWindowAdapter(Context context,List<ViolateBean> bean) {
		this.listdata = bean;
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
		View layout = inflater.inflate(R.layout.item_popwindow, null);
		TextView tv_title = (TextView) layout.findViewById(R.id.tv_title);
		TextView tv_fk = (TextView) layout.findViewById(R.id.tv_fk);
		TextView tv_kf = (TextView) layout.findViewById(R.id.tv_kf);
		SeekCircle seekCircle = (SeekCircle)layout.findViewById(R.id.seekCircle);
		TextView textProgress = (TextView) layout.findViewById(R.id.textProgress);
		
		tv_title.setText(listdata.get(position).getAction());
		tv_fk.setText(listdata.get(position).getIllegalNum()+"人");
		tv_kf.setText(listdata.get(position).getLatestIll());
		
		// proportion must be digits with an optional percent sign: "35%" becomes 35 for the
		// circle, while the original "35%" is shown as text. A null or non-numeric value throws
		// out of getView.
		String proportion = listdata.get(position).getProportion();
		int progress = Integer.parseInt(proportion.replace("%", ""));
		// The null check guards only the two progress views; parsing has already run above it, so
		// a bad proportion fails even when the layout lacks them.
		if (textProgress != null && seekCircle != null) {
			seekCircle.setProgress(progress);
			textProgress.setText(proportion);
		}
		return layout;
	}

}
