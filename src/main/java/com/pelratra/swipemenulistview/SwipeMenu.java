package com.pelratra.swipemenulistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行的侧滑菜单：按加入的顺序从左到右排列的菜单项，由 SwipeMenuCreator 填充。
 */
public class SwipeMenu {
	final Context context;
	final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

	SwipeMenu(Context context) {
		this.context = context;
	}

	public void addMenuItem(SwipeMenuItem item) {
		items.add(item);
	}
}
