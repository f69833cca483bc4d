/*
 * Wraps the stock Android dialogs in static calls. The alert helpers swap a missing button
 * listener for a shared one that only dismisses. A single progress dialog lives in a static field,
 * so showLoadDialog and removeDialog work as a pair across callers. call builds on the two-button
 * alert to confirm before opening the dialer.
 */
package com.pelratra.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * 常用对话框：提示框、日期/时间选择、加载框、拨打电话
 */
public class DialogUtil {

	/** showLoadDialog 显示的加载框，removeDialog 关闭它 */
	private static ProgressDialog loadDialog;

	/** 按钮没有监听时只关闭对话框 */
	private static final DialogInterface.OnClickListener DISMISS = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	};

	/**
	 * Lets a null listener stand for a button that just closes the dialog.
	 */
	private static DialogInterface.OnClickListener orDismiss(DialogInterface.OnClickListener listener) {
		return listener != null ? listener : DISMISS;
	}

	/**
	 * 带标题、两个按钮的提示框
	 */
	public static void showCustomAlertDialog(Context context, String title, String message, String positiveText,
			String negativeText, DialogInterface.OnClickListener positiveListener,
			DialogInterface.OnClickListener negativeListener) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(positiveText, orDismiss(positiveListener))
				.setNegativeButton(negativeText, orDismiss(negativeListener)).show();
	}

	/**
	 * 无标题、两个按钮的提示框
	 */
	public static void showNoTieleCustomAlertDialog(Context context, String message, String positiveText,
			String negativeText, DialogInterface.OnClickListener positiveListener,
			DialogInterface.OnClickListener negativeListener) {
		new AlertDialog.Builder(context).setMessage(message)
				.setPositiveButton(positiveText, orDismiss(positiveListener))
				.setNegativeButton(negativeText, orDismiss(negativeListener)).show();
	}

	/**
	 * 只有一个按钮的提示框
	 */
	public static void showSingleCustomAlertDialog(Context context, String title, String message, String buttonText,
			DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(buttonText, orDismiss(listener)).show();
	}

	/**
	 * 日期选择，month 从 0 开始
	 */
	public static void showDatePickerDialog(Context context, DatePickerDialog.OnDateSetListener listener,
			int year, int month, int day) {
		new DatePickerDialog(context, listener, year, month, day).show();
	}

	/**
	 * 时间选择
	 */
	public static void showTimePickerDialog(Context context, TimePickerDialog.OnTimeSetListener listener,
			int hourOfDay, int minute, boolean is24HourView) {
		new TimePickerDialog(context, listener, hourOfDay, minute, is24HourView).show();
	}

	/**
	 * 显示加载框（同一时间只有一个），removeDialog 关闭
	 *
	 * @param indeterminateDrawable 进度图片资源，0 用默认
	 */
	public static void showLoadDialog(Context context, int indeterminateDrawable, String message) {
		// Any earlier loading dialog is closed first so it is not left on screen without a
		// reference.
		removeDialog(context);
		loadDialog = new ProgressDialog(context);
		loadDialog.setMessage(message);
		loadDialog.setIndeterminate(true);
		if (indeterminateDrawable != 0) {
			loadDialog.setIndeterminateDrawable(context.getResources().getDrawable(indeterminateDrawable));
		}
		loadDialog.show();
	}

	/**
	 * 关闭 showLoadDialog 显示的加载框
	 */
	public static void removeDialog(Context context) {
		// The context argument is unused; the one static dialog is closed whichever context is
		// passed.
		if (loadDialog != null) {
			if (loadDialog.isShowing()) {
				try {
					// If the hosting window is already gone, dismiss throws; catching it lets
					// loadDialog still be cleared below.
					loadDialog.dismiss();
				} catch (IllegalArgumentException e) {
					// 所属窗口已经关闭
					e.printStackTrace();
				}
			}
			// Cleared even when the dialog was already hidden, so the next showLoadDialog starts
			// fresh.
			loadDialog = null;
		}
	}

	/**
	 * 确认后打开拨号界面
	 */
	public static void call(final Context context, final String phone) {
		// The number goes unchanged into both the message and the tel: URI. The null cancel
		// listener becomes the plain dismiss.
		showCustomAlertDialog(context, "拨打电话", "确定拨打 " + phone + " 吗？", "拨打", "取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// ACTION_DIAL only opens the dialer with the number filled in; the user
						// still places the call.
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
						if (!(context instanceof Activity)) {
							// Starting an activity from a non-Activity context requires a new
							// task.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						}
						context.startActivity(intent);
					}
				}, null);
	}
}
