/*
 * Carries the listener that KyTask.execute reads once; without a listener, nothing runs.
 */
package com.pelratra.android.task;

/**
 * 交给 KyTask 执行的一项任务
 */
public class KyTaskItem {

	private KyTaskListener listener;

	public KyTaskListener getListener() {
		return listener;
	}

	public void setListener(KyTaskListener listener) {
		this.listener = listener;
	}
}
