/*
 * Shows stored system messages (type "1") in a list, newest _id first, loaded once in the
 * constructor through the loader in MyDriverMsgsAdapter. Each row shows send time, title and plain
 * content, and recycled rows are reused through a ViewHolder in the view tag.
 */
package com.pelratra.cardd.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelratra.cardd.R;
import com.pelratra.cardd.model.MyMsg;


/**
 * 系统消息列表：数据取自本地消息表中类型为"1"（系统消息）的消息，新的在前
 */
public class MySystemMsgsAdapter extends MyBaseAdapter<MyMsg> {

	public MySystemMsgsAdapter(Context context) {
		super(context, MyDriverMsgsAdapter.loadMsgs(context, "1"));
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = listContainer.inflate(R.layout.item_my_system_msgs, null);
			viewHolder.tv_msgTime = (TextView) view.findViewById(R.id.textView_msgTime);
			viewHolder.tv_title = (TextView) view.findViewById(R.id.textView_Title);
			viewHolder.tv_content = (TextView) view.findViewById(R.id.textView_sysMsgContent);
			// The holder is kept in the tag so that a recycled row skips the findViewById lookups.
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		MyMsg msg = listData.get(position);
		viewHolder.tv_msgTime.setText(msg.getSendTime());
		viewHolder.tv_title.setText(msg.getTitle());
		viewHolder.tv_content.setText(msg.getContent());
		return view;
	}

	static class ViewHolder {
		TextView tv_msgTime;
		TextView tv_title;
		TextView tv_content;
	}
}
