/*
 * Lists drop-down options and draws the chosen one in blue. A tap on a row clears every other
 * option's flag, sets its own, redraws the list and notifies the owner through the handler. The
 * flags are changed in the caller's own ProductBean objects, so the caller also sees the selection
 * there.
 */
package com.pelratra.cardd.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelratra.cardd.R;
import com.pelratra.cardd.model.ProductBean;

import java.util.List;

/**
 * 下拉筛选弹窗的列表。点击一行后把它标为选中，并向handler发送what为1、
 * Bundle中"selIndex"为该行位置的消息。
 */
public class Myadapter2 extends BaseAdapter {

	private Context context;
	private Handler handler;
	private List<ProductBean> list;
	private LayoutInflater inflater;

	public Myadapter2(Context context, Handler handler, List<ProductBean> list) {
		this.context = context;
		this.handler = handler;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_list_pop, null);
		}
		TextView tv_name = (TextView) convertView.findViewById(R.id.pop_item);
		ProductBean bean = list.get(position);
		tv_name.setText(bean.getName());
		// 选中的一项用蓝色字
		tv_name.setTextColor(context.getResources().getColor(
				bean.isFlag() ? R.color.text_blue : R.color.text_black_light));

		// The listener is set on every call, not only when a row is inflated, because a recycled
		// view may now stand for another position and must capture this one.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: with three items and a tap on position 1, the flags become false, true,
				// false, so exactly one item is chosen.
				for (int i = 0; i < list.size(); i++) {
					list.get(i).setFlag(i == position);
				}
				notifyDataSetChanged();

				Message msg = handler.obtainMessage(1);
				Bundle bundle = new Bundle();
				bundle.putInt("selIndex", position);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		});
		return convertView;
	}
}
