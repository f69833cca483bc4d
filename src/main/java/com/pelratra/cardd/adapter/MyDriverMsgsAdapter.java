/*
 * Shows stored driver messages in a list. The constructor loads them once through loadMsgs, which
 * reads every row of the local message table with _id descending, parses each row's JSON and keeps
 * the messages of the requested type. getView then binds one message per row, reusing recycled
 * rows through a ViewHolder kept in the view tag. MySystemMsgsAdapter uses the same loader.
 */
package com.pelratra.cardd.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelratra.cardd.R;
import com.pelratra.cardd.db.MyMsgDao;
import com.pelratra.cardd.model.MyMsg;
import com.pelratra.cardd.model.MyMsgTable;

import java.util.ArrayList;
import java.util.List;

/**
 * 驾驶员消息列表：数据取自本地消息表中类型为"2"（驾驶员信息）的消息，新的在前
 */
public class MyDriverMsgsAdapter extends MyBaseAdapter<MyMsg> {

	public MyDriverMsgsAdapter(Context context) {
		// The list is read only here, so messages stored later show up only in a new adapter.
		super(context, loadMsgs(context, "2"));
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = listContainer.inflate(R.layout.item_my_driver_msgs, null);
			viewHolder.tv_msgTime = (TextView) view.findViewById(R.id.textView_msgTime);
			viewHolder.tv_title = (TextView) view.findViewById(R.id.textView_Title);
			viewHolder.tv_actionTime = (TextView) view.findViewById(R.id.textView_actionTime);
			viewHolder.tv_action = (TextView) view.findViewById(R.id.textView_action);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		MyMsg msg = listData.get(position);
		viewHolder.tv_msgTime.setText(msg.getSendTime());
		viewHolder.tv_title.setText(msg.getTitle());
		// Time and action come from data. When data is absent, both fields are blanked so a
		// recycled row shows no text left over from another message.
		if (msg.getData() != null) {
			viewHolder.tv_actionTime.setText(msg.getData().getTime());
			viewHolder.tv_action.setText(msg.getData().getAction());
		} else {
			viewHolder.tv_actionTime.setText("");
			viewHolder.tv_action.setText("");
		}
		return view;
	}

	/**
	 * 读出本地消息表中某一类型的消息；内容不是合法JSON的行跳过
	 */
	static List<MyMsg> loadMsgs(Context context, String msgType) {
		List<MyMsg> msgs = new ArrayList<MyMsg>();
		MyMsgDao msgDao = MyMsgDao.newInstance(context, false);
		msgDao.startReadableDatabase();
		List<MyMsgTable> tables = msgDao.queryList(null, null, null, null, null, " _id desc", null);
		// The database is closed before parsing, so it stays open only for the query.
		msgDao.closeDatabase();
		if (tables == null) {
			return msgs;
		}
		for (MyMsgTable table : tables) {
			try {
				MyMsg msg = new Gson().fromJson(table.getContent(), MyMsg.class);
				if (msg != null && msgType.equals(msg.getMsgType())) {
					msgs.add(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return msgs;
	}

	static class ViewHolder {
		TextView tv_msgTime;
		TextView tv_title;
		TextView tv_actionTime;
		TextView tv_action;
	}
}
