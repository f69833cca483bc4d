/*
 * Lists ViolateBean items as ranked rows, each showing a rank number, the item's location, and its
 * count next to a fixed 贴条人数 label. The first three ranks are colored red, yellow and blue.
 * getView inflates a fresh item_frlist view on every call and ignores the recycled view.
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

public class OrderListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<ViolateBean> listdata ;
	public OrderListAdapter(Context context, List<ViolateBean> bean) {
		this.listdata = bean;
		this.context = context;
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
	public View getView(int position, View arg1, ViewGroup arg2) {
		View dataLayout = inflater.inflate(R.layout.item_frlist, null);//加载Item布局
		TextView tv_number = (TextView) dataLayout.findViewById(R.id.tv_number);
		TextView tv_content = (TextView) dataLayout.findViewById(R.id.tv_content);
		TextView tv_num = (TextView) dataLayout.findViewById(R.id.tv_stat);
		TextView tv_wf = (TextView) dataLayout.findViewById(R.id.tv_wf);
		tv_wf.setText("贴条人数");
		// The rank is position + 1, so the first row shows "1". Appending "" turns the sum into
		// text for setText.
		tv_number.setText(position+1+"");
		// Only the top three ranks get a color. Because every row is freshly inflated, later rows
		// keep the layout's default color, and no color is left over from another row.
		if (position == 0) {
			tv_number.setTextColor(context.getResources().getColor(
					R.color.text_red));
		} else if (position == 1) {
			tv_number.setTextColor(context.getResources().getColor(
					R.color.text_yellow));
		} else if (position == 2) {
			tv_number.setTextColor(context.getResources().getColor(
					R.color.text_blue));
		}
		
		// The location and count are read straight from the item at this position in the list held
		// by reference.
		tv_content.setText(listdata.get(position).getIllegalLoc());
		tv_num.setText(listdata.get(position).getIllegalNum());
		return dataLayout;
	}

}
