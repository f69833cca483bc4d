/*
 * Downloads a package from a URL into a local file while keeping one ongoing notification up to
 * date, then hands the file to the package installer. onStartCommand must call showNotification
 * before the request starts, because that sets notificationManager, builder and contentView, which
 * updateProgress and the callbacks reuse. The downloading flag lets only one request run at a
 * time. It is set before the request starts and cleared in onFinish, which also stops the service.
 */
package com.pelratra.cardd.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.pelratra.android.util.DebugUtil;
import com.pelratra.android.util.FileUtil;
import com.pelratra.android.util.ToastUtil;
import com.pelratra.cardd.R;

import java.io.File;

import org.apache.http.Header;

/**
 * 下载新版本安装包：地址由 extra "extra_url" 给出，下载到应用的下载目录，通知栏显示进度，完成后打开安装界面。
 */
public class DownloadService extends Service {
	private static final String CHANNEL_ID = "download";
	private static final int NOTIFY_ID = 0x1001;
	private NotificationManager notificationManager;
	private Notification.Builder builder;
	private RemoteViews contentView;
	/**
	 * While true, new start commands return at once, so a second request never starts over the
	 * running one.
	 */
	private boolean downloading = false;

	@Override
	public IBinder onBind(Intent intent) {
		// The service is only started, never bound; returning null refuses binding.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent is handled the same way as a missing URL.
		String url = intent == null ? null : intent.getStringExtra("extra_url");
		// 正在下载时忽略重复的请求
		if (downloading) {
			return START_NOT_STICKY;
		}
		if (url == null || url.length() == 0) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		downloading = true;
		// The last path segment is used only if it ends in .apk. For a URL ending in /dl?id=3 the
		// segment is "dl", so the name falls back to the package name plus ".apk".
		String fileName = Uri.parse(url).getLastPathSegment();
		if (fileName == null || !fileName.endsWith(".apk")) {
			fileName = getPackageName() + ".apk";
		}
		File dir = new File(FileUtil.getDownloadRootDir(this));
		// The result of mkdirs is ignored; when the directory already exists nothing changes.
		dir.mkdirs();
		final File apkFile = new File(dir, fileName);
		showNotification(fileName);

		new AsyncHttpClient().get(this, url, new FileAsyncHttpResponseHandler(apkFile) {
			@Override
			public void onProgress(int bytesWritten, int totalSize) {
				if (totalSize > 0) {
					// Multiplying as a long before dividing avoids int overflow: 3,500,000 of
					// 7,000,000 bytes gives 50. An unknown total size (0 or less) leaves the bar
					// where it was.
					updateProgress((int) (bytesWritten * 100L / totalSize));
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, File file) {
				updateProgress(100);
				notificationManager.cancel(NOTIFY_ID);
				Intent install = new Intent(Intent.ACTION_VIEW);
				install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
				// NEW_TASK is needed to start an activity from a service context.
				install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(install);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
				DebugUtil.d("下载失败：" + throwable);
				notificationManager.cancel(NOTIFY_ID);
				ToastUtil.showToast(DownloadService.this, "下载失败，请稍后重试");
			}

			@Override
			public void onFinish() {
				// The library calls onFinish after both onSuccess and onFailure, so both paths
				// reset the flag and stop the service.
				downloading = false;
				stopSelf();
			}
		});
		return START_NOT_STICKY;
	}

	private void showNotification(String fileName) {
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Android O and later need a channel. Creating one again with the same ID does not
			// change the importance of the existing channel.
			notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "下载", NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(this, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(this);
		}
		contentView = new RemoteViews(getPackageName(), R.layout.layout_notification_download_layout);
		contentView.setImageViewResource(R.id.imageView, R.drawable.ic_launcher);
		contentView.setTextViewText(R.id.fileName, fileName);
		builder.setSmallIcon(R.drawable.ic_launcher).setOngoing(true).setContent(contentView);
		updateProgress(0);
	}

	private void updateProgress(int percent) {
		// The same RemoteViews and builder are updated in place. notify with the fixed NOTIFY_ID
		// replaces the shown notification rather than adding one.
		contentView.setProgressBar(R.id.progress, 100, percent, false);
		contentView.setTextViewText(R.id.rate, percent + "%");
		notificationManager.notify(NOTIFY_ID, builder.build());
	}
}
