/*
 * Static helpers for UI steps shared across screens: starting the login and gesture-lock
 * activities, checking and prompting for location services, turning a TextView into text with one
 * tappable inline link, and showing a province picker at the bottom of the screen. The methods
 * keep no state of their own. The lock check reads the flag stored through AppConfig. The location
 * prompt and the popup need an Activity, so that the settings result and the popup window attach
 * to it.
 */
package com.pelratra.cardd.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelratra.android.util.AppUtil;
import com.pelratra.cardd.GestureLockActivity;
import com.pelratra.cardd.HowGetBeanWhiteActivity;
import com.pelratra.cardd.LoginWithoutPwdActivity;
import com.pelratra.cardd.R;
import com.pelratra.cardd.UserKnownActivity;
import com.pelratra.cardd.adapter.ProvinceGridViewAdapter;
import com.pelratra.cardd.global.AppConfig;
import com.pelratra.cardd.global.AppConstant;

public class UIHelper {

	/**
	 * 显示登录界面
	 * 
	 * @param context
	 */
	public static void showLoginActivity(Context context) {
		Intent intent = new Intent(context, LoginWithoutPwdActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 显示手势密码
	 * 
	 * @param context
	 */
	public static void showLockActivity(Context context) {
		// Nothing happens when the gesture lock flag in shared preferences is off, which is its
		// default, so callers may invoke this unconditionally.
		if (AppConfig.isGestureLockOpen(context)) {
			Intent intent = new Intent(context, GestureLockActivity.class);
			intent.putExtra(GestureLockActivity.KEY_LOCK, true);
			context.startActivity(intent);

		}
	}

	public static boolean isLocationEnabled(Context context) {
		LocationManager lm = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);

		// Returns true when either the GPS or the network provider is enabled; only both off
		// counts as disabled.
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	public static void showLocationDialog(final Activity context) {
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle("提示")
				.setMessage("您的手机尚未开启定位服务")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setPositiveButton("去设置", new DialogInterface.OnClickListener() {

					// Opens the system location settings with startActivityForResult, so the
					// calling Activity receives AppConstant.CodeReq.LOCATION_SETTING in
					// onActivityResult when the user comes back and can check isLocationEnabled
					// again.
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 请求码 4：打开定位设置
						context.startActivityForResult(
								new Intent(
										Settings.ACTION_LOCATION_SOURCE_SETTINGS),
								AppConstant.CodeReq.LOCATION_SETTING);
						dialog.dismiss();
					}
				}).create();

		dialog.show();
	}

	public static void setUserKnowString(final Context context,
			TextView textView, String beforeString, String afterString) {
		// setText replaces any earlier content, so it must come before the appends below, which
		// build the text as before + link + after in that order.
		textView.setText(beforeString);
		final int color = context.getResources().getColor(R.color.text_gray_dark);
		textView.setTextColor(color);

		String text = "车东东用户协议";
		SpannableString spStr = new SpannableString(text);

		// The span covers the whole link text and is drawn in the same gray as the body, with an
		// underline. A tap opens UserKnownActivity with a title and the agreement text from
		// resources as extras.
		spStr.setSpan(new ClickableSpan() {

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				 ds.setColor(color);
				ds.setUnderlineText(true);
			}

			@Override
			public void onClick(View widget) {
				{
					Intent userKnownIntent = new Intent();
					userKnownIntent.putExtra("extra_code_title", "用户使用协议");
					userKnownIntent.putExtra("extra_code_content", context
							.getResources().getString(R.string.app_user_known));
					userKnownIntent.setClass(context, UserKnownActivity.class);
					context.startActivity(userKnownIntent);
				}
			}
		}, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// Returning true consumes long presses, so they never reach the TextView's default
		// long-press handling.
		textView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		// A highlight color of 0 is fully transparent, so tapping the link leaves no colored
		// background behind.
		textView.setHighlightColor(0);
		textView.append(spStr);
		textView.append(afterString);
		// Without LinkMovementMethod the ClickableSpan would never receive taps.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * Same construction as setUserKnowString, except that the TextView's own color is left
	 * unchanged, the link is drawn white, and a tap opens HowGetBeanWhiteActivity with no extras.
	 */
	public static void setDongBeanString(final Context context,
			TextView textView, String beforeString, String afterString) {
		textView.setText(beforeString);

		String text = "东东豆";
		SpannableString spStr = new SpannableString(text);

		spStr.setSpan(new ClickableSpan() {

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(context.getResources().getColor(R.color.white));
				ds.setUnderlineText(true);
			}

			@Override
			public void onClick(View widget) {
				{
					Intent userKnownIntent = new Intent();
					userKnownIntent.setClass(context,
							HowGetBeanWhiteActivity.class);
					context.startActivity(userKnownIntent);
				}
			}
		}, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		textView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		textView.setHighlightColor(0);
		textView.append(spStr);
		textView.append(afterString);
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * 显示选择省份popwindow
	 * 
	 * @param activity
	 * @return
	 */
	public static PopupWindow showProvincePopup(Activity activity,
			AdapterView.OnItemClickListener onItemClickListener) {
		// Closing the soft keyboard first keeps it from covering the popup anchored at the bottom.
		AppUtil.closeSoftInput(activity);
		View popUpView = LayoutInflater.from(activity).inflate(
				R.layout.pop_province_short, null);

		GridView gv_province = (GridView) popUpView
				.findViewById(R.id.gridView_province);

		gv_province.setAdapter(new ProvinceGridViewAdapter(activity));
		Button btn_province_ok = (Button) popUpView.findViewById(R.id.button_ok);

		// The layout was inflated with no parent, so the size is passed here: full width, with
		// height wrapping the content.
		final PopupWindow popupWindow = new PopupWindow(popUpView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		popupWindow.setFocusable(true);
		// A background drawable is set so that, with outside touch enabled, tapping outside the
		// popup dismisses it.
		popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(
				R.color.transparent));
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);

		popupWindow.setAnimationStyle(R.style.Animation_Popup_Bottom);

		// Item taps go only to the caller's listener and do not dismiss the popup. The OK button
		// below dismisses it, and the returned window lets the caller dismiss it as well.
		gv_province.setOnItemClickListener(onItemClickListener);

		btn_province_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				popupWindow.dismiss();
			}
		});
		// Anchored to the window's decor view at bottom center with zero offsets, and shown with
		// the bottom animation style set above.
		popupWindow.showAtLocation(activity.getWindow().getDecorView(),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);// 这一句是为了实现弹出PopupWindow的效果

		return popupWindow;
	}

}
