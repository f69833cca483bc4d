/*
 * Lets the user turn push notifications on or off and pick a daily delivery window, which is
 * applied to the push agent's no-disturb mode and saved through AppConfig. onCreate loads the
 * saved "HH:mm" strings and parses them into the four hour and minute fields. initView then shows
 * those strings in the time labels. The time picker updates each label together with its pair of
 * fields. On submit, the fields set the quiet period and the label texts are saved, so the two
 * must agree when it runs. submitPushSetting is an older path, marked deprecated, that sends the
 * setting to a server first.
 */
package com.pelratra.cardd;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelratra.android.util.DateUtil;
import com.pelratra.android.util.StringUtil;
import com.pelratra.android.util.ToastUtil;
import com.pelratra.cardd.global.AppConfig;
import com.pelratra.cardd.global.AppContext;
import com.pelratra.cardd.http.BaseReqBody;
import com.pelratra.cardd.http.HttpConstant;
import com.pelratra.cardd.http.MyHttpResponseHandler;
import com.pelratra.cardd.http.ReqHead;
import com.pelratra.cardd.http.Request;
import com.pelratra.cardd.http.Response;
import com.pelratra.cardd.model.User;
import com.pelratra.cardd.util.DialogUtil;

import java.util.Date;

import org.apache.http.Header;

public class PushSettingActivity extends BaseActivity{
	Button btn_submit;
	LinearLayout ll_timeChoose;
	TextView tv_startTime,tv_endTime;
	RelativeLayout rl_startTime,rl_endTime,rl_toggle;
	ToggleButton tb_push;
	String str_sartTime,str_endTime;
	/**
	 * Hour 0–23 and minute 0–59 for each edge of the window, parsed in onCreate and replaced by
	 * the picker; submit passes these, not the labels, to the push agent.
	 */
	int startHour,startMin,endHour,endMin;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push_setting);
		// An empty stored value falls back to the default just like a missing one, so the parse
		// below gets a time string.
		str_sartTime = AppConfig.getString(mContext, AppConfig.CONF_PUSH_STARTTIME, AppConfig.DEFAULT_START_TIME);
		if(StringUtil.isEmpty(str_sartTime)){
			str_sartTime = AppConfig.DEFAULT_START_TIME;
		}
		str_endTime = AppConfig.getString(mContext, AppConfig.CONF_PUSH_ENDTIME, AppConfig.DEFAULT_END_TIME);
		if(StringUtil.isEmpty(str_endTime)){
			str_endTime = AppConfig.DEFAULT_END_TIME;
		}
		// Only hours and minutes are read from the parsed dates; for example, "07:30" gives
		// startHour 7 and startMin 30.
		Date startTime = DateUtil.getDateByFormat(str_sartTime,"HH:mm");
		Date endTime = DateUtil.getDateByFormat(str_endTime,"HH:mm");
		startHour = startTime.getHours();
		startMin = startTime.getMinutes();
		endHour = endTime.getHours();
		endMin = endTime.getMinutes();
		// The push agent is given the end time first and the start time second, so the quiet
		// period runs from the end of the delivery window to its start. With the defaults, nothing
		// is delivered from 23:00 to 07:00. Push saved as off keeps the whole-day quiet period
		// that its submit set.
		if (AppConfig.getBoolean(mContext, AppConfig.CONF_PUSH_ISOPEN, true)){
			AppContext.getContext().getmPushAgent().setNoDisturbMode(endHour, endMin, startHour, startMin);
		}
		initView();
	}

	/**
	 * Binds the views, shows the loaded times and lets the toggle's checked state decide whether
	 * the time chooser is visible.
	 */
	private void initView() {
		findViewById(R.id.backButton).setOnClickListener(this);
		tv_startTime = (TextView) findViewById(R.id.textView_startTime);
		tv_startTime.setText(str_sartTime);
		tv_endTime = (TextView) findViewById(R.id.textView_endTime);
		tv_endTime.setText(str_endTime);
		rl_startTime = (RelativeLayout) findViewById(R.id.relativeLayout_startTime);
		rl_startTime.setOnClickListener(this);
		rl_endTime = (RelativeLayout) findViewById(R.id.relativeLayout_endTime);
		rl_endTime.setOnClickListener(this);
		btn_submit = (Button) findViewById(R.id.button_submit);
		btn_submit.setOnClickListener(this);
		ll_timeChoose = (LinearLayout) findViewById(R.id.linearLayout_timeChoose);
		
		rl_toggle = (RelativeLayout) findViewById(R.id.relativeLayout_pushToggle);
		rl_toggle.setOnClickListener(this);
		tb_push = (ToggleButton) findViewById(R.id.toggleButton_pushToggle);
		// Defaults to on when nothing is saved, matching the check in onCreate.
		tb_push.setChecked(AppConfig.getBoolean(mContext, AppConfig.CONF_PUSH_ISOPEN, true));
		tb_push.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked){
					ll_timeChoose.setVisibility(View.VISIBLE);
				}else{
					ll_timeChoose.setVisibility(View.GONE);
				}
			}
		});
		// The listener is attached after setChecked above, so it did not fire for the initial
		// state; the first visibility is set here by hand.
		if(tb_push.isChecked()){
			ll_timeChoose.setVisibility(View.VISIBLE);
		}else{
			ll_timeChoose.setVisibility(View.GONE);
		}
		
	}
	
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.button_submit:
			if (tb_push.isChecked()){
				// With push on, the quiet period runs from the chosen end round to the chosen
				// start; end 23:00 and start 07:00 give setNoDisturbMode(23, 0, 7, 0).
				AppContext.getContext().getmPushAgent().setNoDisturbMode(endHour, endMin, startHour, startMin);
			}else{
				// With push off, 0:00 to 24:00 makes the whole day quiet, while the chosen window
				// is still saved below.
				AppContext.getContext().getmPushAgent().setNoDisturbMode(0, 0, 24, 0);
			}
			// Saves the switch and the labels' "HH:mm" strings, which onCreate parses on the next
			// visit.
			AppConfig.setPushInfo(mContext, tb_push.isChecked(), tv_startTime.getText().toString(), tv_endTime.getText().toString());
			ToastUtil.showToast(mContext, "修改成功！");
			finish();
			break;
		case R.id.relativeLayout_startTime:
			showTimePickerDialog(true);
			break;
		case R.id.relativeLayout_endTime:
			showTimePickerDialog(false);
			break;

		default:
			break;
		}
		
	}
	/**
	 * Show TimePickerDialog
	 *
	 */
	private void showTimePickerDialog(final boolean isStartTime){
		// The picker opens on the time currently held for the side being edited, so a second edit
		// starts from the last pick.
		int hour = isStartTime ? startHour:endHour;
		int minute = isStartTime?startMin:endMin;
		DialogUtil.showTimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
			
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				// Pads to two digits so the label matches the "HH:mm" pattern onCreate parses; 7
				// and 5 give "07:05".
				String hour,min;
				if(hourOfDay < 10){
					hour = "0" + hourOfDay;
				}else{
					hour = "" + hourOfDay;
				}
				if(minute < 10){
					min = "0" + minute;
				}else{
					min = "" + minute;
				}
				// Updates the label and the matching fields together, keeping what submit saves in
				// step with what it applies.
				if(isStartTime){
					tv_startTime.setText(hour+":"+min);
					startHour = hourOfDay;
					startMin = minute;
				}else{
					tv_endTime.setText(hour+":"+min);
					endHour = hourOfDay;
					endMin = minute;
				}
			}
		}, hour, minute, true);
	}
	
	@Deprecated
	private void submitPushSetting(final Boolean isOpen,final String startTime,final String endTime){
		PushRequest pushRequest = new PushRequest();
		pushRequest.setMsgSwitch(isOpen?"0":"1");
		pushRequest.setMsgTime(startHour+"-"+endHour);
		Request<PushRequest> request = new Request<PushRequest>(new ReqHead(HttpConstant.REQCODE_PUSHSETTING),pushRequest );
		httpClient.post(request, new MyHttpResponseHandler(mContext, true){
			@Override
			public void onStart() {
				super.onStart();
				showLoading("正在提交...", true);
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				try {
					// The reply is used only for its success flag and error message; any exception
					// while parsing it ends in the catch with a generic error toast.
					Response<User> response = new Gson().fromJson(responseString,
							new TypeToken<Response<User>>() {
							}.getType());
					
					if(response.isSuccess()){
						ToastUtil.showToast(mContext, "修改成功！");
						AppConfig.setPushInfo(mContext, isOpen, startTime, endTime);
						finish();
					}else{
						ToastUtil.showToast(mContext, "提交失败："+response.getErrorMsg());
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showToast(mContext, "服务器请求失败");
				}
			}
			
			@Override
			public void onFailure(int statusCode, String responseString,
					Throwable throwable) {
				
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				dismissLoading();
			}
		});
	}
	/**
	 * Body carried by the request built in submitPushSetting.
	 */
	private class PushRequest extends BaseReqBody{
		private String msgSwitch;
		private String msgTime;
		
		public String getMsgSwitch() {
			return msgSwitch;
		}
		public void setMsgSwitch(String msgSwitch) {
			this.msgSwitch = msgSwitch;
		}
		public String getMsgTime() {
			return msgTime;
		}
		public void setMsgTime(String msgTime) {
			this.msgTime = msgTime;
		}
	}
}
