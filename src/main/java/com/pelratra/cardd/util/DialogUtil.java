/*
 * Wraps AlertDialog, DatePickerDialog and TimePickerDialog so a prompt or picker takes one call.
 * Each method builds the dialog from the given context and shows it at once without returning it,
 * so callers cannot dismiss it later. call confirms first and then opens the dialer with the
 * number filled in; it does not place the call itself.
 */
package com.pelratra.cardd.util;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * 对话框工具
 */
public class DialogUtil {

	/**
	 * 带标题、两个按钮的提示框。点击任一按钮后对话框关闭，listener可为null
	 */
	public static void showCustomAlertDialog(Context context, String title, String message,
			String positiveText, String negativeText, DialogInterface.OnClickListener positiveListener,
			DialogInterface.OnClickListener negativeListener) {
		// The context must be able to show windows, such as an Activity; showing a dialog from an
		// application context fails.
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(positiveText, positiveListener)
				.setNegativeButton(negativeText, negativeListener).create();
		dialog.show();
	}

	/**
	 * 无标题、两个按钮的提示框
	 */
	public static void showNoTieleCustomAlertDialog(Context context, String message,
			String positiveText, String negativeText, DialogInterface.OnClickListener positiveListener,
			DialogInterface.OnClickListener negativeListener) {
		// Same as showCustomAlertDialog except no title is set, so only the message and the two
		// buttons appear.
		AlertDialog dialog = new AlertDialog.Builder(context).setMessage(message)
				.setPositiveButton(positiveText, positiveListener)
				.setNegativeButton(negativeText, negativeListener).create();
		dialog.show();
	}

	/**
	 * 只有一个按钮的提示框
	 */
	public static void showSingleCustomAlertDialog(Context context, String title, String message,
			String buttonText, DialogInterface.OnClickListener listener) {
		// A null listener still shows the button; tapping it only closes the dialog.
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(buttonText, listener).create();
		dialog.show();
	}

	/**
	 * 日期选择框，month从0开始
	 */
	public static void showDatePickerDialog(Context context,
			DatePickerDialog.OnDateSetListener listener, int year, int month, int day) {
		// month is passed straight through, so March is 2 and the listener reports months the same
		// way.
		DatePickerDialog dialog = new DatePickerDialog(context, listener, year, month, day);
		dialog.show();
	}

	/**
	 * 时间选择框
	 */
	public static void showTimePickerDialog(Context context,
			TimePickerDialog.OnTimeSetListener listener, int hour, int minute, boolean is24Hour) {
		// is24Hour only changes how the picker shows hours; the listener gets hourOfDay in 0-23
		// either way.
		TimePickerDialog dialog = new TimePickerDialog(context, listener, hour, minute, is24Hour);
		dialog.show();
	}

	/**
	 * 询问后拨打电话（打开拨号界面，号码已填好）
	 */
	public static void call(final Context context, final String phone) {
		new AlertDialog.Builder(context).setTitle("拨打电话").setMessage("是否拨打 " + phone + " ？")
				.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// ACTION_DIAL only opens the dialer with the number filled in, so no call
						// permission is needed and the user still presses call.
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
						// NEW_TASK lets this start the dialer even when context is not an
						// Activity.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				}).setNegativeButton("取消", null).create().show();
	}
}
