package com.pelratra.android.task;

/**
 * 任务的回调：get() 在后台线程执行，完成后 update() 在主线程执行
 */
public class KyTaskListener {

	/**
	 * 后台执行的工作
	 */
	public void get() {
	}

	/**
	 * get() 完成后在主线程更新界面
	 */
	public void update() {
	}
}
