/*
 * Binds MyMsg items to item_my_msgs rows through MyBaseAdapter. The message type chooses the icon,
 * the label, and which content block is shown. Messages already read have their text grayed. Views
 * are cached in a ViewHolder stored in the row's tag, so each bind only sets values.
 */
package com.pelratra.cardd.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelratra.cardd.R;
import com.pelratra.cardd.model.MyMsg;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyMsgAdapter extends MyBaseAdapter<MyMsg> {
	ImageLoader imageLoader = ImageLoader.getInstance();

	public MyMsgAdapter(Context context, List<MyMsg> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		ViewHolder viewHolder;
		// The message is read before the view check, so recycled rows are bound to the item at
		// their current position.
		final MyMsg msg = listData.get(position);
		if (view == null) {
			viewHolder = new ViewHolder();
			view = listContainer.inflate(R.layout.item_my_msgs, null);
			viewHolder.tv_msgTime = (TextView) view.findViewById(R.id.textView_msgTime);
			viewHolder.tv_msgtype = (TextView) view.findViewById(R.id.textView_type);
			viewHolder.tv_title = (TextView) view.findViewById(R.id.textView_Title);
			viewHolder.tv_followed_time = (TextView) view.findViewById(R.id.textView_actionTime);
			viewHolder.tv_followed_content = (TextView) view.findViewById(R.id.textView_action);
			viewHolder.tv_sys_content = (TextView) view.findViewById(R.id.textView_sysMsgContent);
			viewHolder.iv_msgtype = (ImageView) view.findViewById(R.id.imageView_type);
			viewHolder.ll_followed_content = (RelativeLayout) view.findViewById(R.id.linearLayout_followedContent);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		viewHolder.tv_msgTime.setText(msg.getSendTime());
		// Type "1" shows its own content in the system text and hides the followed block. The two
		// views are toggled as a pair so a recycled row never shows both.
		if (msg.getMsgType().equals("1")) {
			viewHolder.iv_msgtype.setImageResource(R.drawable.icon_my_msg_03);
			viewHolder.ll_followed_content.setVisibility(View.GONE);
			viewHolder.tv_sys_content.setVisibility(View.VISIBLE);
			viewHolder.tv_msgtype.setText("系统消息");
			viewHolder.tv_sys_content.setText(msg.getContent());
			viewHolder.tv_title.setText(msg.getTitle());
		} else if (msg.getMsgType().equals("2")) {
			viewHolder.iv_msgtype.setImageResource(R.drawable.icon_my_msg_02);
			viewHolder.ll_followed_content.setVisibility(View.VISIBLE);
			viewHolder.tv_sys_content.setVisibility(View.GONE);
			viewHolder.tv_msgtype.setText("驾驶员信息");
			viewHolder.tv_followed_time.setText(msg.getData().getTime());
			viewHolder.tv_followed_content.setText(msg.getData().getAction());
			viewHolder.tv_title.setText(msg.getTitle());
		} else if (msg.getMsgType().equals("3")) {
			viewHolder.iv_msgtype.setImageResource(R.drawable.icon_my_msg_01);
			viewHolder.ll_followed_content.setVisibility(View.VISIBLE);
			viewHolder.tv_sys_content.setVisibility(View.GONE);
			viewHolder.tv_msgtype.setText("座驾信息");
			viewHolder.tv_followed_time.setText(msg.getData().getTime());
			viewHolder.tv_followed_content.setText(msg.getData().getAction());
			viewHolder.tv_title.setText(msg.getTitle());
		}

		// Both branches set the title and system-content colors on every bind, so a recycled row
		// never keeps the previous message's read styling. The content color is set even when that
		// view is hidden.
		if (msg.isReaded()) {
			viewHolder.tv_title.setTextColor(context.getResources().getColor(R.color.text_gray_light));
			viewHolder.tv_sys_content.setTextColor(context.getResources().getColor(R.color.text_gray_light));
		} else {
			viewHolder.tv_title.setTextColor(context.getResources().getColor(R.color.text_black_light));
			viewHolder.tv_sys_content.setTextColor(context.getResources().getColor(R.color.text_black_light));
		}
		return view;
	}

	/**
	 * Caches the row's views: the type icon and label, the send time, the title, the followed
	 * block with its time and action, and the system content text.
	 */
	static class ViewHolder {
		ImageView iv_msgtype;
		TextView tv_msgtype;
		TextView tv_msgTime;
		TextView tv_title;
		TextView tv_followed_time;
		TextView tv_followed_content;
		RelativeLayout ll_followed_content;
		TextView tv_sys_content;
	}
}
