/*
 * Base for list adapters over a List<T>. It keeps the context, the data and one inflater built
 * from that context, and answers count, item and id from the list. Subclasses supply only getView.
 */
package com.pelratra.cardd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类：持有上下文、数据列表和布局加载器，子类只需实现getView
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {

	protected Context context;
	protected List<T> listData;
	protected LayoutInflater listContainer;

	public MyBaseAdapter(Context context, List<T> listData) {
		this.context = context;
		this.listData = listData;
		this.listContainer = LayoutInflater.from(context);
	}

	/**
	 * 数据为null时为0
	 */
	@Override
	public int getCount() {
		return listData == null ? 0 : listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the row's position.
		return position;
	}

	public List<T> getListData() {
		return listData;
	}
}
