/*
 * Keeps one shared list of open activities in the order they were added. The list is used to
 * finish every activity of a given class, or all of them at once. All methods lock on the single
 * instance, and each add first drops activities that are already destroyed, so dead entries do not
 * pile up.
 */
package com.pelratra.cardd.global;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 应用的 Activity 栈：BaseActivity 创建时加入，用于关闭某类页面或退出整个应用
 */
public class AppManager {

	private static AppManager instance;
	private final List<Activity> activityStack = new ArrayList<Activity>();

	private AppManager() {
	}

	/**
	 * 单一实例
	 */
	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/**
	 * 添加 Activity 到栈顶，同时移除已经销毁的
	 */
	public synchronized void addActivity(Activity activity) {
		removeDestroyed();
		// The contains check keeps an activity from being listed twice if it is added again.
		if (!activityStack.contains(activity)) {
			activityStack.add(activity);
		}
	}

	/**
	 * 结束指定类的所有 Activity
	 */
	public synchronized void finishActivity(Class<?> cls) {
		Iterator<Activity> it = activityStack.iterator();
		while (it.hasNext()) {
			Activity activity = it.next();
			if (activity.getClass().equals(cls)) {
				it.remove();
				if (!activity.isFinishing()) {
					activity.finish();
				}
			}
		}
	}

	/**
	 * 退出应用：结束栈中所有 Activity
	 */
	public synchronized void AppExit(Context context) {
		// Works on a copy and clears the list first, then finishes the activities from the newest
		// entry back to the oldest.
		List<Activity> activities = new ArrayList<Activity>(activityStack);
		activityStack.clear();
		for (int i = activities.size() - 1; i >= 0; i--) {
			Activity activity = activities.get(i);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	private void removeDestroyed() {
		Iterator<Activity> it = activityStack.iterator();
		while (it.hasNext()) {
			if (it.next().isDestroyed()) {
				it.remove();
			}
		}
	}
}
