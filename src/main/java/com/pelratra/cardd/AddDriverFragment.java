/*
 * Lets the user register a driving licence by name, first licence date, licence number and file
 * number, then saves it either on the server or in the local database. A tap on the OK button
 * validates the form. A logged-in user gets an asynchronous jz0002 post, and anyone else gets a
 * local insert guarded by a duplicate check on the licence number. Both paths end the same way on
 * success: a toast, a change broadcast, an optional jump to the violation search, RESULT_OK, and
 * finishing the host activity.
 */
package com.pelratra.cardd;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelratra.android.util.DebugUtil;
import com.pelratra.android.util.ToastUtil;
import com.pelratra.cardd.common.BroadcastController;
import com.pelratra.cardd.common.UIHelper;
import com.pelratra.cardd.db.DrivingDao;
import com.pelratra.cardd.global.AppConfig;
import com.pelratra.cardd.global.AppContext;
import com.pelratra.cardd.http.BaseReqBody;
import com.pelratra.cardd.http.MyHttpResponseHandler;
import com.pelratra.cardd.http.ReqHead;
import com.pelratra.cardd.http.Request;
import com.pelratra.cardd.http.Response;
import com.pelratra.cardd.model.DrivingTable;
import com.pelratra.cardd.util.DialogUtil;
import com.pelratra.cardd.util.PatternUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;

@SuppressLint("ResourceAsColor")
public class AddDriverFragment extends BaseFragment {

	View rootviView;

	EditText et_name; 	//驾驶员名
	LinearLayout ll_date;	//领取日期
	EditText et_firstLicDate ;//领取日期
	EditText et_drivingnum; //驾驶证号
	EditText et_fileNum; //档案编号
	Button bt_ok;

	ImageButton ic_doubt;// 驾驶证证号疑问图标
	ImageButton ic_doubt1;// 档号问问号图标
	TextView tv_frist_add;
	TextView tv_not_around;
	TextView tv_user_konw;

	/**
	 * Set only by the date picker, in yyyy-MM-dd form; both save paths send this field, not the
	 * text of et_firstLicDate.
	 */
	String firstLicDate;

	DrivingDao drivingDao;
	int hour = 2;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootviView = inflater.inflate(R.layout.activity_add_driver, container, false);
		initView();
		return rootviView;
	}
	
	private void initView() {
		et_name = (EditText) rootviView.findViewById(R.id.et_add_driving_name);
		ll_date = (LinearLayout) rootviView.findViewById(R.id.ll_date);
		et_firstLicDate = (EditText) rootviView.findViewById(R.id.tv_add_driving_firstLicDate);
		et_firstLicDate.setOnClickListener(this);
		et_drivingnum = (EditText) rootviView.findViewById(R.id.et_add_driving_driving_num);
		et_fileNum = (EditText) rootviView.findViewById(R.id.et_add_driving_fileNum);
		bt_ok = (Button) rootviView.findViewById(R.id.bt_add_driving_ok);
		bt_ok.setOnClickListener(this);

		ic_doubt = (ImageButton) rootviView.findViewById(R.id.im_doubt);
		ic_doubt.setOnClickListener(this);
		ic_doubt1 = (ImageButton) rootviView.findViewById(R.id.im_doubt1);
		ic_doubt1.setOnClickListener(this);
		
		tv_frist_add = (TextView) rootviView.findViewById(R.id.tv_frist_add);
		tv_user_konw = (TextView) rootviView.findViewById(R.id.tv_user_konw);
		
		UIHelper.setDongBeanString(getActivity(), tv_frist_add, "首次关注送", "哦");
		UIHelper.setUserKnowString(getActivity(), tv_user_konw, "点击确定，即表示您同意", "");

		drivingDao = DrivingDao.newInstance(getActivity(), false);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);		
		switch(v.getId()){
		case R.id.im_doubt:
			// A new dialog is built on every tap and shows a static help layout; the im_doubt1
			// case follows the same pattern with its own layout.
			Dialog dlg_doubt = new Dialog(getActivity(), R.style.MyDialog);
			dlg_doubt.show();
			dlg_doubt.getWindow().setContentView(R.layout.dialog_driving1);//自定义dialog图层的id
			break;
		case R.id.im_doubt1:
			Dialog dlg_doubt1 = new Dialog(getActivity(), R.style.MyDialog);
			dlg_doubt1.show();
			dlg_doubt1.getWindow().setContentView(R.layout.dialog_driving2);//自定义dialog图层的id
			break;	
			
		case R.id.tv_add_driving_firstLicDate:
			showDatePickerDialog();
			break;
		case R.id.bt_add_driving_ok:
			// The form counts as complete when name, licence number and file number are non-empty
			// and the date field no longer shows the literal prompt text; the format checks below
			// run only after that.
			if(!et_name.getText().toString().equals("")&&!et_firstLicDate.getText().toString().equals("初次领证日期：")&&!et_drivingnum.getText().toString().equals("")&&!et_fileNum.getText().toString().equals("")){
				if(!PatternUtil.checkDrivingNum(et_drivingnum.getText().toString())){
					ToastUtil.showToast(AppContext.getContext(), "驾驶证号格式不正确");
					return;
				}
				if(!PatternUtil.checkFileNum(et_fileNum.getText().toString())){
					ToastUtil.showToast(AppContext.getContext(), "档案编号格式不正确");
					return;
				}
				
				// Login state picks the save path, and only the local path checks the device for
				// duplicates.
				if(AppConfig.isLogin(getActivity()))
					addDriving_online();
				else
					addDriving_local();
			}else{
				ToastUtil.showToast(AppContext.getContext(),"请输入完整信息");
			}
			break;
		}
	
	}

/**
	 * 选择日期
	 */
	public void showDatePickerDialog() {

		Calendar d = Calendar.getInstance(Locale.CHINA);
		Date myDate = new Date();
		d.setTime(myDate);

		int year = d.get(Calendar.YEAR);
		// 从0开始，所以要加1
		int month = d.get(Calendar.MONTH);
		int day = d.get(Calendar.DAY_OF_MONTH);

		// The picker opens on today. Calendar.MONTH is zero-based, just like the month the
		// listener gets back, so no shift is needed here; the listener adds 1 only when it builds
		// text.
		DialogUtil.showDatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {

				SimpleDateFormat sf = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
				Date d;
				try {
					// For example, a month index of 2 and day 7 become "3月7日" in the text, which
					// parses with MM and dd, and the re-format below pads them to "03" and "07".
					d = sf.parse(year + "年" + (month + 1) + "月" + day + "日");

					SimpleDateFormat sf1 = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
					DebugUtil.d(sf1.format(d));
					// Only a date that PatternUtil.checkDate accepts is stored and shown; a
					// rejected one leaves the previous firstLicDate and field text in place.
					if (PatternUtil.checkDate(sf1.format(d))) {
						firstLicDate = sf1.format(d);
						et_firstLicDate.setText(firstLicDate);
					} else {
						ToastUtil.showToast(AppContext.getContext(), "日期时间不能超过当前日期时间");
					}

				} catch (ParseException e) {
					// A parse failure changes neither firstLicDate nor the field.
					e.printStackTrace();
				}

			}
		}, year, month, day);
	}

	/**
	 * 本地添加驾驶员
	 */
	void addDriving_local() {
		// The current time in milliseconds, as text, fills one field of the record alongside the
		// form values and firstLicDate.
		DrivingTable drivingTable = new DrivingTable(et_name.getText().toString(), et_drivingnum.getText().toString(), et_fileNum.getText().toString(), System.currentTimeMillis()+"", "0", firstLicDate, "", "", "", "0");
		// Duplicates are detected by licence number alone; name and file number are not compared.
		if (isReplay(drivingTable)) {
			ToastUtil.showToast(getActivity(), "已关注该车辆，请勿重复添加");
		} else {
			insert(drivingTable);
			ToastUtil.showToast(getActivity(), "添加关注成功");
			BroadcastController.sendAttVioChangeBroadcast(getActivity());
			// Called before finish so it can still read the form fields for the search extras.
			checkAddStartSearch();
			getActivity().setResult(Activity.RESULT_OK);
			getActivity().finish();
		}
	}
	
	/**
	 * 插入数据
	 */
	long insert(DrivingTable driving) {
		// Each insert opens and closes the database itself, so callers need no open connection;
		// the returned value is only logged here and is ignored by addDriving_local.
		drivingDao.startWritableDatabase(false);
		long row = drivingDao.insert(driving);
		DebugUtil.d("row:" + row);
		drivingDao.closeDatabase();
		return row;
	}
	/**
	 * 是否已存在相同驾驶证号的信息
	 * 
	 * @param driving
	 * @return
	 */
	boolean isReplay(DrivingTable driving) {
		// Reads every stored row and compares licence numbers with an exact, case-sensitive
		// equals; an empty table yields false.
		boolean isReplay = false;
		drivingDao.startWritableDatabase(false);
		List<DrivingTable> drivingTables = drivingDao.queryList();
		drivingDao.closeDatabase();
		for (DrivingTable dTable : drivingTables) {
			if (dTable.getDrivingNum().equals(driving.getDrivingNum())) {
				isReplay = true;
				break;
			}
		}
		return isReplay;
	}
	
	/*
	 * 保存驾驶证信息
	 * */
	void addDriving_online(){
		// The loading dialog opens in onStart, and onFinish dismisses it after the request ends.
		// onSuccess has to handle rejected adds as well, because a business failure arrives as a
		// parsed response whose isSuccess is false.
		httpClient.post(getRequest("jz0002"), 
				new MyHttpResponseHandler(getActivity(), true){

					@Override
					public void onStart() {
						super.onStart();
						showLoading("正在添加关注", false);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						try {
							Gson gson = new Gson();
							Response<BaseReqBody> response = gson.fromJson(
									responseString, new TypeToken<Response<BaseReqBody>>() {
									}.getType());
							// A null parse result shows nothing and leaves the screen open.
							if (response != null) {
								if (response.isSuccess()) {
									
									ToastUtil.showToast(getActivity(), "添加关注成功");
									BroadcastController.sendAttVioChangeBroadcast(getActivity());
									checkAddStartSearch();
									getActivity().setResult(Activity.RESULT_OK);
									getActivity().finish();
								} else {
									// GZ0002 gets a fixed failure text; every other code, GZCL02
									// included, shows the message from the response head.
									if (response.getHead().getRetCode().equals("GZ0002")) {
										ToastUtil.showToast(getActivity(), "添加关注失败");
										dismissLoading();
									}else if(response.getHead().getRetCode().equals("GZCL02")){
										ToastUtil.showToast(getActivity(), response.getHead().getRetMsg());
									}else{
										ToastUtil.showToast(getActivity(), response.getHead().getRetMsg());
									}
								}
							}
						} catch (Exception e) {
							// Any exception, such as malformed JSON or a missing head, ends in a
							// generic failure toast.
							e.printStackTrace();
							ToastUtil.showToast(getActivity(), "添加关注失败");
							dismissLoading();
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						dismissLoading();
					}
					
					
					@Override
					public void onFailure(int statusCode, String responseString, Throwable throwable) {
						// Transport-level failures show a fixed network error string, and onFinish
						// still closes the loading dialog.
						ToastUtil.showToast(AppContext.getContext(), R.string.msg_err_httperr);
					}
						
				});
	}
	
	/*
	 * 构造驾驶证信息请求
	 * */
	public Request<?> getRequest(String transcode) {
		// Returns null for any transcode other than jz0002. For jz0002 the body carries the form
		// values and firstLicDate, empty strings for start date, valid date and type, and reqType
		// "211".
		Request<?> request = null;
		if (transcode != null && transcode.equals("jz0002")) {
			request = new Request(new ReqHead(transcode),
					new DrivingBody(et_name.getText().toString(), et_drivingnum.getText()
							.toString(), et_fileNum.getText().toString(), "", "", firstLicDate,
							"", "211"));
		}
		return request;
	}
	
	/**
	 * Plain value holder for the jz0002 body; as an inner, non-static class each instance keeps a
	 * reference to the enclosing fragment.
	 */
	class DrivingBody extends BaseReqBody {
		String name;
		String drivingNum;
		String fileNum;
		String driStartDate;
		String validDate;
		String firstLicDate;
		String drivingType;
		String reqType;

		public DrivingBody(String name, String drivingNum, String fileNum, String driStartDate,
				String validDate, String firstLicDate, String drivingType, String reqType) {
			this.name = name;
			this.drivingNum = drivingNum;
			this.fileNum = fileNum;
			this.driStartDate = driStartDate;
			this.validDate = validDate;
			this.firstLicDate = firstLicDate;
			this.drivingType = drivingType;
			this.reqType = reqType;
		}
	}	
	/**
	 * Acts only when hosted by AddMoreActivity with its isSearchAfterAdded flag set. It then opens
	 * ViolationListActivity with search type "2", isLocalAtt true on both save paths, and the
	 * licence number, file number and name as search inputs.
	 */
	public void checkAddStartSearch() {
		if (getActivity() instanceof AddMoreActivity) {
			AddMoreActivity addMoreActivity = (AddMoreActivity) getActivity();
			if (addMoreActivity.isSearchAfterAdded()) {
				Intent intent = new Intent(addMoreActivity,ViolationListActivity.class);
				intent.putExtra("extra_search_type", "2");
				intent.putExtra("isLocalAtt", true);
				intent.putExtra("searchName", et_drivingnum.getText().toString());
				intent.putExtra("searchName2", et_fileNum.getText().toString());
				intent.putExtra("drivdingName", et_name.getText().toString());
				startActivity(intent);
			}
		}
	}
}
