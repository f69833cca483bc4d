/*
 * Binds car brands to list rows and puts a letter header above the first row of each letter group.
 * Sections are the char codes of each brand's first letter: getView asks for the row's section and
 * shows the header only when getPositionForSection returns that same row.
 */
package com.pelratra.cardd.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.pelratra.cardd.R;
import com.pelratra.cardd.model.CarBrand;

import java.util.List;

public class CarBrandListAdapter extends MyBaseAdapter<CarBrand> implements SectionIndexer {

	public CarBrandListAdapter(Context context, List<CarBrand> data) {
		super(context, data);
	}

	/**
	 * Keeps the row's two text views in the view tag so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		TextView carLetter;
		TextView carName;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CarBrand carBrand = listData.get(position);

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = listContainer.inflate(R.layout.item_carbrand_list, null);
			holder.carLetter = (TextView) convertView.findViewById(R.id.city_letter);
			holder.carName = (TextView) convertView.findViewById(R.id.city_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 获取position对应的拼音的首字母的Char ascii值
		int section = getSectionForPosition(position);

		// Example: with first letters A, A, B, rows 0 and 2 show a header and row 1 hides it;
		// setting visibility both ways keeps a recycled row from showing a stale header.
		if (position == getPositionForSection(section)) {
			holder.carLetter.setVisibility(View.VISIBLE);
			holder.carLetter.setText(carBrand.getFirstLetter());
		} else {
			holder.carLetter.setVisibility(View.GONE);
		}
		holder.carName.setText(listData.get(position).getName());

		return convertView;
	}

	/**
	 * 更新listView
	 */
	public void updateListView(List<CarBrand> list) {
		this.listData.clear();
		listData.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 */
	public int getSectionForPosition(int position) {
		// Requires a non-empty first letter, since charAt(0) throws otherwise.
		return listData.get(position).getFirstLetter().charAt(0);
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 */
	public int getPositionForSection(int section) {
		// Linear scan from the top, so the first match wins and every bound row costs one pass
		// over the list; -1 means no row starts with that letter.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = listData.get(i).getFirstLetter();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * 提取英文的首字母，非英文字母用#代替。
	 */
	private String getAlpha(String str) {
		// A blank string throws from substring; for example "bmw" gives "B" and "3 Series" gives
		// "#".
		String sortStr = str.trim().substring(0, 1).toUpperCase();
		// 正则表达式，判断首字母是否是英文字母
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}

	@Override
	public Object[] getSections() {
		return null;
	}
	
	
}
