/*
 * Runs a task item's listener in two steps: get() on a pooled background thread, then update()
 * posted to the main looper, where views may be touched.
 */
package com.pelratra.android.task;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 在后台线程执行任务项的 get()，完成后在主线程回调 update()
 */
public class KyTask {

	/**
	 * Shared by all KyTask instances. Daemon threads do not hold up JVM exit, and idle threads are
	 * reused.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "KyTask");
			thread.setDaemon(true);
			return thread;
		}
	});

	public static KyTask newInstance() {
		return new KyTask();
	}

	public void execute(final KyTaskItem item) {
		final KyTaskListener listener = item.getListener();
		if (listener == null) {
			return;
		}
		final Handler handler = new Handler(Looper.getMainLooper());
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					listener.get();
				} catch (RuntimeException e) {
					// 后台出错也回到主线程，让界面结束加载状态
					Log.e("KyTask", "get() failed", e);
				}
				// Posted even after a RuntimeException from get(); an Error ends the run before
				// this point.
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.update();
					}
				});
			}
		});
	}
}
