/*
 * Shows one driving licence's details and saves the user's edits when the screen is left. The
 * licence and file numbers come from the launching Intent and key every lookup. When the user is
 * logged in, the details come from the server with request jz0004 and are saved with jz0006. When
 * logged out, they come from the local DrivingDao table and are written back to it. Toggle and
 * date handlers keep the "0"/"1" flag fields and date strings in step with the views. getRequest
 * reads those fields each time a request is built, so a save or a retry always sends the current
 * state.
 */
package com.pelratra.cardd;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelratra.android.util.DebugUtil;
import com.pelratra.android.util.ToastUtil;
import com.pelratra.cardd.common.BroadcastController;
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
import com.pelratra.cardd.util.TextUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;

/**
 * The toggle listener is this activity itself. View clicks go to onClick, which BaseActivity must
 * route, since only setOnClickListener(this) is called here.
 */
public class DetailDrivingLicenseActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener {

	TextView tv_top_name, tv_driving_isauth, tv_drivingnum, tv_filenum;
	ImageButton imageButton_back;
	EditText et_fristdate, et_nextdate,et_drivingyear;
	RelativeLayout rl_fristdate, rl_nextdata, rl_notice, rl_auth;
	ToggleButton tb_isMine, tb_isNotice,tb_isNotice_wz;
	/**
	 * Flag fields hold "0" or "1" and mirror the toggles. They are sent as-is in AuthDrivingBody
	 * or stored in the local row. drivingnum and filenum hold the unmasked Intent values.
	 */
	String isMine = "0", isNotice = "0", isNotice_wz = "0",drivingnum,filenum;
	DrivingDao drivingDao;
	String name;
	/**
	 * Request code used when starting AuthDrivingLicenseActivity. onActivityResult does not
	 * compare against it.
	 */
	private final int SECOND_REQUEST_CODE=2;
	/**
	 * Local row id. Only getDrivingMsg_local sets it, and updateDrivingMsg_local uses it to target
	 * the row it overwrites.
	 */
	int id;
	/**
	 * nextLicDate starts as "" so the equals("") checks in onClick and the online load can run
	 * before any date is known.
	 */
	String firstLicDate, nextLicDate = "";
	/**
	 * Intent flag telling whether some licence is already marked as the user's own. It decides
	 * whether checking tb_isMine asks for confirmation.
	 */
	Boolean isHaveBenRen;
	Boolean isSetDate=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_detail_driving_license_msg);
		
		isHaveBenRen =this.getIntent().getBooleanExtra("isHaveBenRen", false);
		tv_top_name = (TextView) findViewById(R.id.tv_top_name);
		String name_u = this.getIntent().getStringExtra("name");
		tv_top_name.setText(name_u);

		rl_fristdate = (RelativeLayout) findViewById(R.id.rl_fristdate);
		rl_fristdate.setOnClickListener(this);
		rl_nextdata = (RelativeLayout) findViewById(R.id.rl_nextdate);
		rl_nextdata.setOnClickListener(this);

		rl_auth = (RelativeLayout) findViewById(R.id.rl_auth);
		rl_auth.setOnClickListener(this);

		imageButton_back = (ImageButton) this.findViewById(R.id.backButton);
		imageButton_back.setOnClickListener(this);

		tv_drivingnum = (TextView) findViewById(R.id.tv_drivingnum);
		tv_filenum =  (TextView) findViewById(R.id.tv_filenum);
		// The TextViews show masked numbers from TextUtil. The raw numbers are kept separately in
		// drivingnum and filenum further down.
		tv_drivingnum.setText(TextUtil.getHideDrivingLicence(this.getIntent()
				.getStringExtra("drivingnum")));
		tv_filenum.setText(TextUtil.getHideFileNum(this.getIntent()
				.getStringExtra("filenum")));
		et_drivingyear = (EditText) findViewById(R.id.et_drivingyear);
		tb_isMine = (ToggleButton) this.findViewById(R.id.toggleButton_isMine);
		tb_isMine.setOnCheckedChangeListener(this);
		tb_isNotice_wz = (ToggleButton) this.findViewById(R.id.toggleButton_weizhang_isNotice);
		tb_isNotice_wz.setOnCheckedChangeListener(this);
		tb_isNotice = (ToggleButton)this.findViewById(R.id.toggleButton_isNotice);
		tb_isNotice.setOnCheckedChangeListener(this);

		et_fristdate = (EditText) findViewById(R.id.tv_fristlicdate);
		et_fristdate.setOnClickListener(this);
		et_nextdate = (EditText) findViewById(R.id.tv_nextlicdate);
		et_nextdate.setOnClickListener(this);

		rl_notice = (RelativeLayout) findViewById(R.id.rl_notice);
		rl_notice.setOnClickListener(this);
		
		tv_driving_isauth = (TextView) findViewById(R.id.tv_driving_isauth);
		// Maps status codes 0, 1 and 2 to labels. Any other code, such as 3, leaves the layout's
		// default text.
		if(this.getIntent().getStringExtra("drivingCer").equals("0")){
			tv_driving_isauth.setText("未认证");
		}
		else if(this.getIntent().getStringExtra("drivingCer").equals("1")){
			tv_driving_isauth.setText("认证中");
		}
		else if(this.getIntent().getStringExtra("drivingCer").equals("2")){
			tv_driving_isauth.setText("已认证");
		}
		
		
		// When logged out, both notice toggles are forced off and locked, because notices are only
		// sent in the online save. isNotice_wz keeps its "0" default.
		if(!AppConfig.isLogin(this)){
			tb_isNotice.setChecked(false);
			tb_isNotice.setClickable(false);
			tb_isNotice_wz.setChecked(false);
			tb_isNotice_wz.setClickable(false);
			isNotice = "0";
		}
		
		drivingDao = DrivingDao.newInstance(this, false);

		drivingnum = this.getIntent().getStringExtra("drivingnum");
		filenum = this.getIntent().getStringExtra("filenum");
		name = this.getIntent().getStringExtra("name");
		// Online and local loading are exclusive. Each one sets isupdata when it finishes, and
		// that value decides whether leaving the screen triggers a save.
		if(AppConfig.isLogin(this)){
		getDrivingMsg_online();
		}else{
			getDrivingMsg_local();
		}
	}
	/**
	 * Becomes true once details are loaded. It gates the online save on back and the isMine
	 * confirmation. The online load sets it only after the toggles are filled, so the programmatic
	 * setChecked calls during loading do not open the dialog.
	 */
	Boolean isupdata=false;
	/**
	 * Posts jz0004 for this licence and fills the dates, the driving year, the three flags and the
	 * toggles from the response body.
	 */
	void getDrivingMsg_online(){
		httpClient.post(this.getRequest("jz0004"),
				new MyHttpResponseHandler(DetailDrivingLicenseActivity.this, true) {

					@Override
					public void onStart() {
						super.onStart();
						showLoading("正在获取驾驶证详细信息", false);
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1,
							String responseString) {
						DebugUtil.d("onSuccess");
						DebugUtil.d("responseString:" + responseString);

						try {
							Gson gson = new Gson();
							Response<DrivingMsgResult> response = gson
									.fromJson(
											responseString,
											new TypeToken<Response<DrivingMsgResult>>() {
											}.getType());
							// A null or unsuccessful response returns without setting isupdata.
							// Leaving the screen then just closes it without a save.
							if (response == null) {

								return;
							}
							if (response.isSuccess()) {
								DrivingMsgResult drivingMsgResult = response.getBody();
								firstLicDate = drivingMsgResult.getFirstLicDate();
								et_fristdate.setText(firstLicDate);
								// A null next date becomes "" so the later equals("") tests cannot
								// fail on null.
								nextLicDate = drivingMsgResult.getNextLicDate() == null ? "" : drivingMsgResult.getNextLicDate();
								et_nextdate.setText(nextLicDate);
								et_drivingyear.setText(drivingMsgResult.getDrivingYear());
								if (drivingMsgResult.getIsMine().equals("1")) {
									isMine = "1";
									tb_isMine.setChecked(true);
								}else{
									isMine = "0";
									tb_isMine.setChecked(false);
								}
								if(drivingMsgResult.getIsLicIll().equals("1")){
									isNotice_wz = "1";
									tb_isNotice_wz.setChecked(true);
								}else{
									tb_isNotice_wz.setChecked(false);
									isNotice_wz = "0";
								}
								
								if(drivingMsgResult.getIsLicNotice().equals("1")){
									tb_isNotice.setChecked(true);
									isNotice = "1";
								}else{
									tb_isNotice.setChecked(false);
									isNotice = "0";
								}
								// Without a next renewal date the renewal notice is forced off and
								// locked, even if the server reported it as on.
								if (nextLicDate.equals("")) {
									tb_isNotice.setChecked(false);
									tb_isNotice.setClickable(false);
									isNotice = "0";
								} else {
									tb_isNotice.setClickable(true);
								}
								isupdata =true;

							}

						} catch (Exception e) {
							// Any parse or field error, including a missing flag value, lands here
							// and clears isupdata.
							e.printStackTrace();
							isupdata =false;

						}

					}

					@Override
					public void onFinish() {
						super.onFinish();
						dismissLoading();
					}

					@Override
					public void onFailure(int arg0, String arg1, Throwable arg2) {
						// A network failure clears isupdata, so back closes the screen without
						// trying to save.
						isupdata =false;
						
					}

				});
		
	}

	/**
	 * Reads every local row and fills the views from each row whose number matches and whose
	 * driving year is non-null. If several rows match, the last one wins. Notice flags are always
	 * reset to "0" because the local row does not restore them.
	 */
	void getDrivingMsg_local(){
		drivingDao.startWritableDatabase(false);
    	List<DrivingTable> drivingTables = new ArrayList<DrivingTable>();
    	drivingTables = drivingDao.queryList();
    	if(drivingTables.size() > 0){
    		for(DrivingTable drivingTable : drivingTables){
    			if(drivingTable.getDrivingNum().equals(drivingnum)){
    				if(drivingTable.getDrivingyear()!= null){
    				id = drivingTable.getId();	
    				firstLicDate = drivingTable.getFirstlicdate();
					et_fristdate.setText(firstLicDate);
					nextLicDate = drivingTable.getNextlicdate();
					et_nextdate.setText(nextLicDate);
					et_drivingyear.setText(drivingTable.getDrivingyear());
						if (drivingTable.getIsMine().equals("1")) {
							tb_isMine.setChecked(true);
							isMine = "1";
						}else{
							tb_isMine.setChecked(false);
							isMine = "0";
						}
						isNotice = "0";
						isNotice_wz = "0";
    				}
    			}
    		}
    	}
		drivingDao.closeDatabase();
		// Set to true even when no row matched. Back will then overwrite the row with id 0 using
		// the current fields.
		isupdata =true;
	}
	/**
	 * Posts jz0006 with the current field values. On success it broadcasts the change and closes
	 * with RESULT_OK. Otherwise it shows the retry dialog.
	 */
	void updateDrivingMsg_online(){
		httpClient.post(this.getRequest("jz0006"),
				new MyHttpResponseHandler(DetailDrivingLicenseActivity.this, true) {

					@Override
					public void onStart() {
						super.onStart();
						showLoading("正在保存资料", false);
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1,
							String responseString) {
						DebugUtil.d("onSuccess");
						DebugUtil.d("responseString:" + responseString);

						try {
							Gson gson = new Gson();
							Response<MyDrivingLicenseActivity.Result> response = gson
									.fromJson(
											responseString,
											new TypeToken<Response<MyDrivingLicenseActivity.Result>>() {
											}.getType());
							if (response == null) {

								return;
							}
							if (response.isSuccess()) {

								BroadcastController
								.sendAttVioChangeBroadcast(DetailDrivingLicenseActivity.this);
								setResult(RESULT_OK);
								finish();
							} else {
								// A server-side rejection shows the server's message first, then
								// the same retry dialog used for network and parse failures.
								ToastUtil
								.showToast(AppContext.getContext(),
										response.getErrorMsg());
								showFailDialog();
							}
						} catch (Exception e) {
							e.printStackTrace();
						showFailDialog();
						}

					}

					@Override
					public void onFinish() {
						super.onFinish();
						dismissLoading();
					}

					@Override
					public void onFailure(int arg0, String arg1, Throwable arg2) {
						showFailDialog();
					}

				});
	}
	/**
	 * "取消" (cancel) closes the screen without RESULT_OK, so the caller sees a cancel. "重试" (retry)
	 * re-posts, and getRequest reads the fields again.
	 */
	void showFailDialog(){
		DialogUtil.showNoTieleCustomAlertDialog(DetailDrivingLicenseActivity.this,
				"保存资料失败", "取消", "重试",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						DetailDrivingLicenseActivity.this.finish();
					}
				}, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						updateDrivingMsg_online();

					}
				});
	}
	/**
	 * Builds the request for a transaction code from the fields as they are at call time. A null
	 * or unknown code returns null.
	 */
	public Request<?> getRequest(String transcode) {

		Request<?> request = null;
		if (transcode != null) {
			if (transcode.equals("jz0006")) {
				// The image and remark are sent empty, and the driving year is read straight from
				// the EditText.
				request = new Request<AuthDrivingBody>(new ReqHead(transcode),
						new AuthDrivingBody(drivingnum,filenum,
								"", isMine, et_drivingyear.getText().toString(), 
								"", firstLicDate, nextLicDate, isNotice, isNotice_wz));
				return request;
			}else if(transcode.equals("jz0004")){
				request = new Request<GetDrivingMsgBody>(new ReqHead(transcode),
						new GetDrivingMsgBody(drivingnum,filenum));
				return request;
			}
		}

		return request;
	}

	@Override
	public void onClick(View v) {
		Intent intent_ok = null;
		switch (v.getId()) {
		case  R.id.tv_fristlicdate:
			showDatePickerDialog(0);
			break;
		case R.id.tv_nextlicdate:
			showDatePickerDialog(1);
			break;
		// This row only shows hints. The notice toggle itself is handled in onCheckedChanged.
		case R.id.rl_notice:
			if(AppConfig.isLogin(this)){
				if (nextLicDate.equals("")) {
					ToastUtil.showToast(this, "需填写下次换证日期后才能开启此通知");
				}
			}else{
				ToastUtil.showToast(this, "需登录后才能开启此通知");
				}
			break;
		case R.id.rl_auth:
			if(AppConfig.isLogin(this)){
				// drivingCer: 0：未认证 1：认证中 2：已认证 3：认证未通过
				if(this.getIntent().getStringExtra("drivingCer").equals("0") || this.getIntent().getStringExtra("drivingCer").equals("3")){
				intent_ok = new Intent(DetailDrivingLicenseActivity.this,
						AuthDrivingLicenseActivity.class);
				intent_ok.putExtra("drivingnum", this.getIntent().getStringExtra("drivingnum"));
				intent_ok.putExtra("filenum", this.getIntent().getStringExtra("filenum"));
				intent_ok.putExtra("ismine", isMine);
				intent_ok.putExtra("islicill", isNotice_wz);
				intent_ok.putExtra("drivingyear", et_drivingyear.getText().toString());
				intent_ok.putExtra("note", "");
				intent_ok.putExtra("firstlicdate", firstLicDate);
				intent_ok.putExtra("nextlicdate", nextLicDate);
				intent_ok.putExtra("licnotice", isNotice);
				startActivityForResult(intent_ok, SECOND_REQUEST_CODE);
				}
				else{
					ToastUtil.showToast(this, "该驾证已认证或已提交认证申请");
				}
			}else{
				ToastUtil.showToast(this, "需登录后才能认证");
				}
			break;
		// Saves before leaving. When logged in it saves online only after a successful load. When
		// logged out it writes the local row and closes right away without waiting.
		case R.id.backButton:
			if(AppConfig.isLogin(this)){
				if(isupdata){
				updateDrivingMsg_online();
				}else{
					setResult(RESULT_OK);
					finish();
				}
			}else{
				updateDrivingMsg_local();
				setResult(RESULT_OK);
				finish();
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Reacts only to the first key event, so holding Back does not start repeated saves. It
		// returns true to stop the default finish.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if(AppConfig.isLogin(this)){
				if(isupdata){
				updateDrivingMsg_online();
				}else{
					setResult(RESULT_OK);
					finish();
				}
			}else{
				updateDrivingMsg_local();
				setResult(RESULT_OK);
				finish();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	// 删除数据库中的数据
	long delete() {
		long row = 0;
		drivingDao.startWritableDatabase(false);
		String whereClause = "drivingnum=?";
		String[] whereArgs = { drivingnum };
		row = drivingDao.delete(whereClause, whereArgs);
		DebugUtil.d("row:" + row);
		drivingDao.closeDatabase();
		return row;
	}

	/**
	 * Opens the database, inserts one row, closes it, and returns the DAO's result.
	 */
	long insert(DrivingTable drivingTable) {
		long row = 0;
		drivingDao.startWritableDatabase(false);
		row = drivingDao.insert(drivingTable);
		DebugUtil.d("row:" + row);
		drivingDao.closeDatabase();
		return row;
	}
	/**
	 * Each local write opens and closes the database around a single DAO call.
	 */
	void updata(DrivingTable drivingTable){
		drivingDao.startWritableDatabase(false);
		drivingDao.update(drivingTable);
		drivingDao.closeDatabase();
	}
	/**
	 * Rebuilds the whole row from the fields and overwrites it by id. isNotice_wz is not stored,
	 * the note is cleared, and the time is set to the current milliseconds as a string.
	 */
	void updateDrivingMsg_local(){
		DrivingTable drivingTable  = new DrivingTable();
		drivingTable.setId(id);
		
		drivingTable.setDrivingNum(drivingnum);
		drivingTable.setDrivingyear(et_drivingyear.getText().toString());

		drivingTable.setFileNum(filenum);
		drivingTable.setFirstlicdate(firstLicDate);
		drivingTable.setNextlicdate(nextLicDate);
		drivingTable.setIsMine(isMine);
		drivingTable.setLicnotice(isNotice);
		drivingTable.setName(name);
		drivingTable.setNote("");
		drivingTable.setTime(System.currentTimeMillis()+"");
		updata(drivingTable);
		BroadcastController
		.sendAttVioChangeBroadcast(DetailDrivingLicenseActivity.this);
	}
	/**
	 * dateType 0 edits the first licence date and 1 edits the next renewal date. The picker opens
	 * on today's date.
	 */
	public void showDatePickerDialog(final int dateType) {
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		Date myDate = new Date();
		calendar.setTime(myDate);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		DialogUtil.showDatePickerDialog(DetailDrivingLicenseActivity.this,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int month, int day) {
						if (dateType == 0) {
							SimpleDateFormat sf = new SimpleDateFormat(
									"yyyy年MM月dd日", Locale.CHINA);
							try {
								// The month is zero-based, so it gets +1. For example, year Y,
								// month index 2 and day 7 give "Y年3月7日", which parses and
								// reformats as "Y-03-07".
								Date date = sf.parse(year + "年" + (month + 1)
										+ "月" + day + "日");
								SimpleDateFormat sf1 = new SimpleDateFormat(
										"yyyy-MM-dd", Locale.CHINA);
								// The first date is kept only when PatternUtil.checkDate passes.
								// The next date below uses the opposite test.
								if (PatternUtil.checkDate(sf1.format(date))) {
									firstLicDate = sf1.format(date);
									et_fristdate.setText(firstLicDate);
								} else {
									ToastUtil.showToast(AppContext.getContext(), "初次领证日期不能超过当前日期");
								}

							} catch (ParseException e) {
								e.printStackTrace();
							}
						} else if (dateType == 1) {
							SimpleDateFormat sf = new SimpleDateFormat(
									"yyyy年MM月dd日", Locale.CHINA);
							try {
								Date date = sf.parse(year + "年" + (month + 1)
										+ "月" + day + "日");
								System.out.println(date);
								SimpleDateFormat sf1 = new SimpleDateFormat(
										"yyyy-MM-dd", Locale.CHINA);
								if (!PatternUtil.checkDate(sf1.format(date))) {
									nextLicDate = sf1.format(date);
									et_nextdate.setText(nextLicDate);
								} else {
									ToastUtil.showToast(AppContext.getContext(),
											"下次换证日期不能早于当前日期");
								}
							} catch (ParseException e) {
								e.printStackTrace();
							}
							// The notice state follows the field text, not the pick. A rejected
							// pick leaves the old text, so the toggle reflects the earlier date.
							// Any non-empty date turns the notice on.
							if (et_nextdate.getText().toString().equals("")) {
								tb_isNotice.setChecked(false);
								tb_isNotice.setClickable(false);
								isNotice = "0";
							} else {
								tb_isNotice.setChecked(true);
								tb_isNotice.setClickable(true);
								isNotice = "1";
							}
						}

					}
				}, year, month, day

		);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any non-null result with code 1 closes this screen with RESULT_OK, whatever the request
		// code was.
		if (data != null) {
			if(resultCode == 1){
				setResult(RESULT_OK);
				finish();
			}
		}
			
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.toggleButton_isMine:
			DebugUtil.d("~~~~~~~~~~~isupdata");
			// Before loading finishes, isMine changes from the toggle are ignored, which leaves
			// the field as the load set it.
			if(isupdata){
				if(isChecked){	
					DebugUtil.d("~~~~~~~~~~isHaveBenRen");
				// isMine becomes "1" at once, before the dialog is answered. "否" (no) unchecks the
				// toggle, which re-enters this handler with false and sets "0". "是" (yes) clears
				// the other own-licence row locally.
				if(isHaveBenRen){
					DialogUtil.showNoTieleCustomAlertDialog(DetailDrivingLicenseActivity.this,
							"您已经设置过本人驾照，是否选择更换？", "是", "否",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									isMine = "1";  
									onlyOneBenRen();
								}
							}, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									tb_isMine.setChecked(false);
									isMine = "0"; 
								}
							});
				}
				isMine = "1";  
			}else
			{
				DebugUtil.d("~~~~~~~~~~关");
				isMine = "0";  
			}
			}
			break;
		case R.id.toggleButton_isNotice:
			if (isChecked) {
				isNotice = "1";
			} else {
				isNotice = "0";
			}
			break;
		case R.id.toggleButton_weizhang_isNotice:
			if (isChecked) {
				isNotice_wz = "1";
			} else {
				isNotice_wz = "0";
			}
			break;
		}
	}
	
	/**
	 * Clears the own-licence flag on the first local row marked "1" and stops there. If no row
	 * matches, it closes the database itself.
	 */
	void onlyOneBenRen(){
		drivingDao.startWritableDatabase(false);
    	List<DrivingTable> drivingTables = new ArrayList<DrivingTable>();
    	drivingTables = drivingDao.queryList();
    	if(drivingTables.size() > 0){
    		for(DrivingTable drivingTable : drivingTables){
    			if(drivingTable.getIsMine().equals("1")){
    				drivingTable.setIsMine("0");
    				// updata closes the database itself
    				updata(drivingTable);
    				return;
    			}
    		}
    	}
		drivingDao.closeDatabase();
		
	}
	
/**
 * Body for jz0004. It carries only the two numbers that identify the licence.
 */
class GetDrivingMsgBody extends BaseReqBody {
		
		String drivingNum;
		String fileNum;
		
		public GetDrivingMsgBody(String drivingNum,
				String fileNum) {
			super();
			this.drivingNum = drivingNum;
			this.fileNum = fileNum;
		}

	}
/**
 * Gson target for the jz0004 body. Gson fills fields whose names match the JSON keys. The online
 * load reads the dates, the driving year and the three flags, and leaves the rest unused.
 */
class DrivingMsgResult{
	String name,drivingNum,fileNum,firstLicDate,isMine,nextLicDate,isLicNotice,drivingYear,drivingCer,remark,isLicIll;

	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDrivingNum() {
		return drivingNum;
	}
	public void setDrivingNum(String drivingNum) {
		this.drivingNum = drivingNum;
	}
	public String getFileNum() {
		return fileNum;
	}
	public void setFileNum(String fileNum) {
		this.fileNum = fileNum;
	}
	public String getFirstLicDate() {
		return firstLicDate;
	}
	public void setFirstLicDate(String firstLicDate) {
		this.firstLicDate = firstLicDate;
	}
	public String getIsMine() {
		return isMine;
	}
	public void setIsMine(String isMine) {
		this.isMine = isMine;
	}
	public String getNextLicDate() {
		return nextLicDate;
	}
	public void setNextLicDate(String nextLicDate) {
		this.nextLicDate = nextLicDate;
	}
	public String getIsLicNotice() {
		return isLicNotice;
	}
	public void setIsLicNotice(String isLicNotice) {
		this.isLicNotice = isLicNotice;
	}
	public String getDrivingYear() {
		return drivingYear;
	}
	public void setDrivingYear(String drivingYear) {
		this.drivingYear = drivingYear;
	}
	public String getDrivingCer() {
		return drivingCer;
	}
	public void setDrivingCer(String drivingCer) {
		this.drivingCer = drivingCer;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getIsLicIll() {
		return isLicIll;
	}
	public void setIsLicIll(String isLicIll) {
		this.isLicIll = isLicIll;
	}
	
}
	/**
	 * Body for jz0006. getRequest fills drivingAge from the driving-year text, licnotice from
	 * isNotice and isLicIll from isNotice_wz.
	 */
	class AuthDrivingBody extends BaseReqBody {

		String drivingNum, fileNum, image, isMine, drivingAge, remark,
				firstLicDate, nextLicDate, licnotice, isLicIll;

		public AuthDrivingBody(String drivingNum, String fileNum, String image,
				String isMine, String drivingAge, String remark,
				String firstLicDate, String nextLicDate, String licnotice,
				String isLicIll) {
			super();
			this.drivingNum = drivingNum;
			this.fileNum = fileNum;
			this.image = image;
			this.isMine = isMine;
			this.drivingAge = drivingAge;
			this.remark = remark;
			this.firstLicDate = firstLicDate;
			this.nextLicDate = nextLicDate;
			this.licnotice = licnotice;
			this.isLicIll = isLicIll;
		}

		public String getDrivingNum() {
			return drivingNum;
		}

		public void setDrivingNum(String drivingNum) {
			this.drivingNum = drivingNum;
		}

		public String getFileNum() {
			return fileNum;
		}

		public void setFileNum(String fileNum) {
			this.fileNum = fileNum;
		}

		public String getImage() {
			return image;
		}

		public void setImage(String image) {
			this.image = image;
		}

		public String getIsMine() {
			return isMine;
		}

		public void setIsMine(String isMine) {
			this.isMine = isMine;
		}

		public String getDrivingAge() {
			return drivingAge;
		}

		public void setDrivingAge(String drivingAge) {
			this.drivingAge = drivingAge;
		}

		public String getRemark() {
			return remark;
		}

		public void setRemark(String remark) {
			this.remark = remark;
		}

		public String getFirstLicDate() {
			return firstLicDate;
		}

		public void setFirstLicDate(String firstLicDate) {
			this.firstLicDate = firstLicDate;
		}

		public String getNextLicDate() {
			return nextLicDate;
		}

		public void setNextLicDate(String nextLicDate) {
			this.nextLicDate = nextLicDate;
		}

		public String getLicnotice() {
			return licnotice;
		}

		public void setLicnotice(String licnotice) {
			this.licnotice = licnotice;
		}

		public String getIsLicIll() {
			return isLicIll;
		}

		public void setIsLicIll(String isLicIll) {
			this.isLicIll = isLicIll;
		}


	}


}
