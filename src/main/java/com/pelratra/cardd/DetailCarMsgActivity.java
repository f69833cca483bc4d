/*
 * Shows and edits one car's details, keyed by the "carnum" intent extra, and saves the edits when
 * the user leaves. onCreate picks the data source: when logged in it posts the
 * getRequest("cl0005") body and fills the views from the parsed CarMsgResult; otherwise it reads
 * the matching row through CarDao. Brand, nickname and city come back from child screens through
 * onActivityResult, dates come from showDatePickerDialog, and the three reminder toggles write "1"
 * or "0" into string fields through onCheckedChanged. The back button and the back key share one
 * exit path. A logged-in user whose fetch succeeded gets an online save built by
 * getRequest("cl0007"). A logged-out user gets a local row update followed by a broadcast.
 */
package com.pelratra.cardd;

import android.annotation.SuppressLint;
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
import com.pelratra.cardd.db.CarDao;
import com.pelratra.cardd.global.AppConfig;
import com.pelratra.cardd.global.AppConstant;
import com.pelratra.cardd.global.AppContext;
import com.pelratra.cardd.http.BaseReqBody;
import com.pelratra.cardd.http.MyHttpResponseHandler;
import com.pelratra.cardd.http.ReqHead;
import com.pelratra.cardd.http.Request;
import com.pelratra.cardd.http.Response;
import com.pelratra.cardd.model.CarTable;
import com.pelratra.cardd.util.DialogUtil;
import com.pelratra.cardd.util.PatternUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;

/**
 * @Description: 车辆详细信息
 */
@SuppressLint({ "NewApi", "SimpleDateFormat" })
public class DetailCarMsgActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener {
	ImageButton imageButton_back;
	RelativeLayout rl_chose_car_band, rl_city,rl_chose_data,rl_chose_baoxian,rl_notice_wz, rl_auth,
			rl_examined, rl_insurance, rl_name;
	TextView tv_top_carnum, tv_car_isauth,tv_car_city;
	EditText et_car_brand,et_car_examined,et_car_insurance,et_car_note;
	CarDao carDao;
	// Editable state shared by loading, editing and saving. The remind flags hold "1" or "0".
	// examined and insurance hold the picker's "yyyy-MM-dd" text, or whatever the server or local
	// row supplied.
	String carnum, examined = "", insurance = "", isexaminedRemind = "",
			isinsuranceRemind = "", isactionRemind = "", vehiclenum,
			vehicleType, car_name = "",city,enginenum;
	ToggleButton tb_isexaminedRemind, tb_isinsuranceRemind, tb_isactionRemind;
	// Primary key of the local row found by getCarMsg_local, which updateCarMsg_local writes back
	// to. It stays 0 when the user is logged in or no row matched.
	int id;
	// Request code for the certification screen; an OK result there also finishes this activity in
	// onActivityResult.
	private final int SECOND_REQUEST_CODE = 2;
	// isupdata becomes true only once an online fetch succeeds, and it decides whether leaving
	// posts an online save or just finishes.
	Boolean isupdata = false, isSetDate = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wantauthcar);
		imageButton_back = (ImageButton) findViewById(R.id.backButton);
		imageButton_back.setOnClickListener(this);
		rl_chose_car_band = (RelativeLayout) findViewById(R.id.rl_chose_car_band);
		rl_city = (RelativeLayout) findViewById(R.id.rl_city);
		rl_chose_data = (RelativeLayout) findViewById(R.id.rl_data);
		rl_chose_baoxian = (RelativeLayout) findViewById(R.id.rl_baoxian);
		rl_notice_wz = (RelativeLayout) findViewById(R.id.rl_notice_wz);
		tv_top_carnum = (TextView) findViewById(R.id.tv_top_carnum);
		tv_top_carnum.setText(getIntent().getStringExtra("carnum"));
		tv_car_isauth = (TextView) findViewById(R.id.tv_car_isauth);
		// Maps the certification code to a label: "0" not certified, "1" in progress, "2"
		// certified. Any other value leaves the label as the layout set it.
		if (getIntent().getStringExtra("vehicleCer").equals("0")) {
			tv_car_isauth.setText("未认证");
		} else if (getIntent().getStringExtra("vehicleCer").equals("1")) {
			tv_car_isauth.setText("认证中");
		} else if (getIntent().getStringExtra("vehicleCer").equals("2")) {
			tv_car_isauth.setText("已认证");
		}
		et_car_brand = (EditText)findViewById(R.id.tv_carbrand);
		et_car_brand.setOnClickListener(this);
		tv_car_city = (TextView)findViewById(R.id.tv_city);
		tv_car_city.setOnClickListener(this);
		et_car_examined = (EditText)findViewById(R.id.tv_car_examined);
		et_car_examined.setOnClickListener(this);
		et_car_insurance = (EditText)findViewById(R.id.tv_car_insurance);
		et_car_insurance.setOnClickListener(this);
		et_car_note = (EditText)findViewById(R.id.tv_carnote);
		et_car_note.setOnClickListener(this);
		rl_examined = (RelativeLayout) findViewById(R.id.rl_examined);
		rl_insurance = (RelativeLayout) findViewById(R.id.rl_insurance);
		rl_auth = (RelativeLayout) findViewById(R.id.rl_auth);
		rl_name = (RelativeLayout) findViewById(R.id.rl_name);
		tb_isexaminedRemind = (ToggleButton) findViewById(R.id.toggleButton_examinedRemind);
		tb_isinsuranceRemind = (ToggleButton) findViewById(R.id.toggleButton_insuranceRemind);
		tb_isactionRemind = (ToggleButton) findViewById(R.id.toggleButton_actionRemind);
		tb_isexaminedRemind.setOnCheckedChangeListener(this);
		tb_isinsuranceRemind.setOnCheckedChangeListener(this);
		tb_isactionRemind.setOnCheckedChangeListener(this);

		rl_examined.setOnClickListener(this);
		rl_insurance.setOnClickListener(this);
		rl_notice_wz.setOnClickListener(this);
		rl_auth.setOnClickListener(this);
		rl_name.setOnClickListener(this);
		// Reminders need a login, so a logged-out user gets all three toggles off and unclickable
		// with every flag "0". The row click handlers then explain why with a toast.
		if(!AppConfig.isLogin(this)){
			tb_isexaminedRemind.setChecked(false);
			tb_isactionRemind.setChecked(false);
			tb_isinsuranceRemind.setChecked(false);
			tb_isexaminedRemind.setClickable(false);
			tb_isactionRemind.setClickable(false);
			tb_isinsuranceRemind.setClickable(false);
			isexaminedRemind = "0";
			isinsuranceRemind = "0";
			isactionRemind = "0";
		}
		carDao = CarDao.newInstance(this, false);
		vehicleType = getIntent().getStringExtra("vehicleType");
		carnum = getIntent().getStringExtra("carnum");
		// The certification code is kept as vehiclenum and written into the local row's vehicleNum
		// on save.
		vehiclenum = getIntent().getStringExtra("vehicleCer");
		// The source chosen here also decides the save path on exit, since both branches test
		// AppConfig.isLogin again.
		if(AppConfig.isLogin(this)){
			getCarMsg_online();
		}else{
			getCarMsg_local();
		}
	}
	// Posts a GetCarMsgBody holding carnum and parses the reply with Gson into
	// Response<CarMsgResult>. The loading dialog opens in onStart and closes in onFinish whatever
	// the outcome.
	void getCarMsg_online(){
		httpClient.post(getRequest("cl0005"), new MyHttpResponseHandler(this,
				true) {
			@Override
			public void onStart() {
				super.onStart();
				showLoading("正在获取车辆详细信息", false);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				DebugUtil.d("onSuccess");
				DebugUtil.d("responseString:" + responseString);
				try {
					Gson gson = new Gson();
					Response<CarMsgResult> response = gson.fromJson(
							responseString,
							new TypeToken<Response<CarMsgResult>>() {
							}.getType());
					// A null or unsuccessful response leaves isupdata false, so leaving the screen
					// finishes without an online save.
					if (response != null && response.isSuccess()) {
						// Set before the views are filled. If any later step throws, for example
						// equals on a missing remind value, the catch resets the flag so a
						// half-filled screen is not posted back.
						isupdata = true;
						CarMsgResult carMsgResult = response.getBody();
						et_car_brand.setText(carMsgResult.getCarbrand());
						city = carMsgResult.getCityList();
						tv_car_city.setText(city);
						car_name = carMsgResult.getNick();
						et_car_note.setText(carMsgResult.getNick());
						enginenum = carMsgResult.getEngineNum();
						examined = carMsgResult.getExamined();
						et_car_examined.setText(examined);
						insurance = carMsgResult.getInsuranceDate();
						et_car_insurance.setText(insurance);
						// The raw server flags are stored first. The setChecked calls below fire
						// onCheckedChanged whenever a toggle's state changes, which rewrites the
						// matching flag as "1" or "0".
						isexaminedRemind = carMsgResult.getExaminedRemind();
						isinsuranceRemind = carMsgResult.getInsuranceRemind();
						isactionRemind = carMsgResult.getActionRemind();
						if (carMsgResult.getExaminedRemind().equals("1")) {
							tb_isexaminedRemind.setChecked(true);
						} else {
							tb_isexaminedRemind.setChecked(false);
						}
						if (carMsgResult.getInsuranceRemind().equals("1")) {
							tb_isinsuranceRemind.setChecked(true);
						} else {
							tb_isinsuranceRemind.setChecked(false);
						}
						if (carMsgResult.getActionRemind().equals("1")) {
							tb_isactionRemind.setChecked(true);
						} else {
							tb_isactionRemind.setChecked(false);
						}
						// A reminder needs a date. With an empty examined date, for example, the
						// toggle is locked and isexaminedRemind forced to "0" whatever the server
						// sent. The action reminder has no such check.
						if(examined.equals("")){
							tb_isexaminedRemind.setClickable(false);
							isexaminedRemind  = "0";
						}else{
							tb_isexaminedRemind.setClickable(true);
						}
						if(insurance.equals("")){
							tb_isinsuranceRemind.setClickable(false);
							isinsuranceRemind = "0";
						}else{
							tb_isinsuranceRemind.setClickable(true);
						}
						
					}
				} catch (Exception e) {
					e.printStackTrace();
					isupdata = false;
				}
			}

			@Override
			public void onFailure(int statusCode, String responseString,
					Throwable throwable) {
				// A failed fetch keeps isupdata false, so the exit path only sets RESULT_OK and
				// finishes.
				isupdata = false;
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dismissLoading();
			}
		});
	}
	// Opens the database, queries every car row and scans for the one whose license equals carnum
	// and whose brand is non-null. If several match, the last one wins. The database is closed
	// after the scan, even when nothing matched.
	void getCarMsg_local(){
		
		carDao.startWritableDatabase(false);
		List<CarTable> carList = new ArrayList<CarTable>();
		carList = carDao.queryList();
		if (carList.size() > 0) {
			for (CarTable item : carList) {
				if (item.getLicenseNum().equals(carnum)) {
					if(item.getBrand()!=null){
						id = item.getId();
						et_car_brand.setText(item.getBrand());
						car_name = item.getNick();
						et_car_note.setText(car_name);
						examined = item.getExamined();
						et_car_examined.setText(examined);
						insurance = item.getInsurance();
						et_car_insurance.setText(insurance);
						// Local cars never carry reminders: the toggles are turned off and all
						// flags reset to "0".
						tb_isexaminedRemind.setChecked(false);
						tb_isactionRemind.setChecked(false);
						tb_isinsuranceRemind.setChecked(false);
						isexaminedRemind = "0";
						isinsuranceRemind = "0";
						isactionRemind = "0";
						city = item.getCityList();
						tv_car_city.setText(city);
						enginenum = item.getEngineNum();
						DebugUtil.d(item.getCityList() + "    " + item.getEngineNum());
					}
				}
			}
		}
		carDao.closeDatabase();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_city:
			Intent intent1 = new Intent(DetailCarMsgActivity.this,
					LiaoCitySelectActivity.class);
			intent1.putExtra("city", city);
			// The city picker gets the license's second character as "code"; for a license
			// "AB1234" that is "B".
			intent1 .putExtra("code", getIntent().getStringExtra("carnum").charAt(1) + "");
			startActivityForResult(intent1, AppConstant.REQUESTCODE_CITY);
			break;
		// Certification opens only for a logged-in user with code "0" or "3". It receives the
		// current, unsaved edits, so those values travel to that screen instead of being saved
		// here.
		case R.id.rl_auth:
			if(AppConfig.isLogin(this)){
			if (getIntent().getStringExtra("vehicleCer").equals("0")
					|| getIntent().getStringExtra("vehicleCer").equals("3")) {
				Intent intent_ok = new Intent(DetailCarMsgActivity.this,
						AuthCarActivity.class);
				intent_ok.putExtra("carnum", getIntent()
						.getStringExtra("carnum"));
				intent_ok.putExtra("carbrand", et_car_brand.getText().toString());
				intent_ok.putExtra("carnote", et_car_note.getText().toString());

				intent_ok.putExtra("examined", examined);
				intent_ok.putExtra("insurance", insurance);
				intent_ok.putExtra("isexaminedRemind", isexaminedRemind);
				intent_ok.putExtra("isactionRemind", isactionRemind);
				intent_ok.putExtra("isinsuranceRemind", isinsuranceRemind);
				intent_ok.putExtra("vehicleType", vehicleType);
				intent_ok.putExtra("cityList", city);
				intent_ok.putExtra("engineNum", enginenum);
				startActivityForResult(intent_ok, SECOND_REQUEST_CODE);
			} else {
				ToastUtil.showToast(
						DetailCarMsgActivity.this, "该车辆已认证或已提交认证申请");
			}
			}else{
				ToastUtil.showToast(
						DetailCarMsgActivity.this, "需登录后才能认证");
			}

			break;
		// Same exit logic as onKeyDown. The online save finishes the activity itself on success,
		// so only the other branches call finish here.
		case R.id.backButton:
			if(AppConfig.isLogin(this)){
				if(isupdata){
					updateCarMsg_online();
				}else{
					setResult(RESULT_OK);
					finish();
				}
			}else{
				updateCarMsg_local();
				setResult(RESULT_OK);
				finish();
			}
			break;
		case R.id.tv_carbrand:
			Intent intent = new Intent(DetailCarMsgActivity.this,
					CarbrandListActivity.class);
			// Request code 1000 is matched in onActivityResult to fill the brand field.
			startActivityForResult(intent, 1000);
			break;
		case R.id.tv_carnote:
			Intent intent3 = new Intent(this, CarNickActicity.class);
			intent3.putExtra("carnick", car_name);
			startActivityForResult(intent3, AppConstant.CodeReq.CARNICK);
			break;
		case R.id.tv_car_examined:
			// dateType 0 edits the annual inspection date and 1 the insurance date;
			// showDatePickerDialog branches on it.
			showDatePickerDialog(0);
			break;
		case R.id.tv_car_insurance:
			showDatePickerDialog(1);
			break;
		// These rows only show hints: a login is required, or a date must be set first. The
		// toggles themselves change the flags.
		case R.id.rl_examined:
			if(AppConfig.isLogin(this)){
			if(examined.equals("")){
				ToastUtil.showToast(this, "需填写年审日期后才能开启此通知");
			}
			}else{
				ToastUtil.showToast(this, "需登录后才能开启此通知");
			}
			break;
		case R.id.rl_insurance:
			if(AppConfig.isLogin(this)){
			if(insurance.equals("")){
				ToastUtil.showToast(this, "需填写年保险期后才能开启此通知");
			}
			}else{
				ToastUtil.showToast(this, "需登录后才能开启此通知");
			}
			break;
		case R.id.rl_notice_wz:
			if(!AppConfig.isLogin(this)){
				ToastUtil.showToast(this, "需登录后才能开启此通知");
			}
			break;
		default:
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if(AppConfig.isLogin(this)){
				if(isupdata){
					updateCarMsg_online();
				}else{
					setResult(RESULT_OK);
					finish();
				}
			}else{
				updateCarMsg_local();
				setResult(RESULT_OK);
				finish();
			}
			result = true;
		}else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	// Body of the save request. getRequest fills it from the current fields, passing "" for image
	// and remark and the nickname text as nodes.
	class AuthCarBody extends BaseReqBody {
		String licenseNum;
		String vehicleType;
		String image;
		String brand;
		String remark;
		String examined;
		String insurance;
		String examinedRemind;
		String insuranceRemind;
		String actionRemind;
		String nodes;
		String cityList;
		String engineNum;

		/**
		 * Every parameter is a String, so arguments bind by position only and a swapped pair
		 * compiles silently; keep the order in getRequest matching.
		 */
		public AuthCarBody(String licenseNum, String vehicleType,
				String image, String brand, String remark, String examined,
				String insurance, String examinedRemind,
				String insuranceRemind, String actionRemind, String nodes,
				String cityList,String engineNum) {
			super();
			this.licenseNum = licenseNum;
			this.vehicleType = vehicleType;
			this.image = image;
			this.brand = brand;
			this.remark = remark;
			this.examined = examined;
			this.insurance = insurance;
			this.examinedRemind = examinedRemind;
			this.insuranceRemind = insuranceRemind;
			this.actionRemind = actionRemind;
			this.nodes = nodes;
			this.cityList = cityList;
			this.engineNum = engineNum;
		}

		public String getLicenseNum() {
			return licenseNum;
		}

		public void setLicenseNum(String licenseNum) {
			this.licenseNum = licenseNum;
		}

		public String getVehicleType() {
			return vehicleType;
		}

		public void setVehicleType(String vehicleType) {
			this.vehicleType = vehicleType;
		}

		public String getImage() {
			return image;
		}

		public void setImage(String image) {
			this.image = image;
		}

		public String getBrand() {
			return brand;
		}

		public void setBrand(String brand) {
			this.brand = brand;
		}

		public String getRemark() {
			return remark;
		}

		public void setRemark(String remark) {
			this.remark = remark;
		}

		public String getExamined() {
			return examined;
		}

		public void setExamined(String examined) {
			this.examined = examined;
		}

		public String getInsurance() {
			return insurance;
		}

		public void setInsurance(String insurance) {
			this.insurance = insurance;
		}

		public String getExaminedRemind() {
			return examinedRemind;
		}

		public void setExaminedRemind(String examinedRemind) {
			this.examinedRemind = examinedRemind;
		}

		public String getInsuranceRemind() {
			return insuranceRemind;
		}

		public void setInsuranceRemind(String insuranceRemind) {
			this.insuranceRemind = insuranceRemind;
		}

		public String getActionRemind() {
			return actionRemind;
		}

		public void setActionRemind(String actionRemind) {
			this.actionRemind = actionRemind;
		}

		public String getNodes() {
			return nodes;
		}

		public void setNodes(String nodes) {
			this.nodes = nodes;
		}

	}

	// Body of the fetch request; it carries only the license.
	class GetCarMsgBody extends BaseReqBody {
		String licenseNum;

		public GetCarMsgBody(String licenseNum) {
			this.licenseNum = licenseNum;
		}

	}

	// Removes the rows whose licenseNum equals carnum, opening the database before and closing it
	// after. Returns what CarDao.delete reports.
	long delete() {
		carDao.startWritableDatabase(false);
		String selection = "licenseNum=?";
		String[] selectionArgs = { carnum };
		long row = carDao.delete(selection, selectionArgs);
		DebugUtil.d("delete  row:" + row);
		carDao.closeDatabase();
		return row;
	}

	// Each database helper opens and closes its own connection, so calls must not be nested inside
	// another open session.
	long insert(CarTable item) {
		carDao.startWritableDatabase(false);
		long row = carDao.insert(item);
		DebugUtil.d("insert  row:" + row);
		carDao.closeDatabase();
		return row;
	}

	// Writes the item through CarDao.update, which receives the whole CarTable including its id.
	void updata(CarTable item) {
		carDao.startWritableDatabase(false);
		carDao.update(item);
		carDao.closeDatabase();
	}
	// Rebuilds the complete local row from current state and the id found at load time. Reminders
	// are saved as "0" because they are unavailable offline.
	void updateCarMsg_local(){
		CarTable item = new CarTable();
		item.setId(id);
		item.setBrand(et_car_brand.getText().toString());
		item.setExamined(examined);
		item.setInsurance(insurance);
		item.setIsexaminedRemind("0");
		item.setIsactionRemind("0");
		item.setIsinsuranceRemind("0");
		item.setLicenseNum(carnum);
		item.setNick(et_car_note.getText().toString());
		// Stamps the row with the current epoch milliseconds as decimal text, e.g. 1700000000000
		// becomes "1700000000000".
		item.setTime(System.currentTimeMillis() + "");
		item.setVehicleNum(vehiclenum);
		item.setVehicleType(vehicleType);
		item.setCityList(city);
		item.setEngineNum(enginenum);
		updata(item);
		// Broadcast after the write so listeners read the updated row.
		BroadcastController.sendAttVioChangeBroadcast(this);
	}
	// Posts a body built from the fields as they are at call time, so a retry sends the latest
	// edits. On success it broadcasts, sets RESULT_OK and finishes. A server error toasts the
	// server message and offers a retry, as do parse exceptions and transport failures.
	void updateCarMsg_online() {
		httpClient.post(getRequest("cl0007"), new MyHttpResponseHandler(this,
				true) {
			@Override
			public void onStart() {
				super.onStart();
				showLoading("正在保存资料", false);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				DebugUtil.d("onSuccess");
				DebugUtil.d("responseString:" + responseString);
				try {
					Gson gson = new Gson();
					Response<MyCarActivity.Result> response = gson.fromJson(responseString,
							new TypeToken<Response<MyCarActivity.Result>>() {
							}.getType());
					// A null parse result does nothing: the loading dialog closes and the user
					// stays on the screen.
					if (response != null) {
						if (response.isSuccess()) {
							BroadcastController
									.sendAttVioChangeBroadcast(DetailCarMsgActivity.this);
							setResult(RESULT_OK);
							finish();
						} else {
							ToastUtil.showToast(
									AppContext.getContext(), response
											.getErrorMsg());
							showFailDialog();
						}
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
			public void onFailure(int statusCode, String responseString,
					Throwable throwable) {
				showFailDialog();
			}
		});
	}

	// "Cancel" finishes without calling setResult. "Retry" calls updateCarMsg_online again with a
	// freshly built request.
	void showFailDialog() {
		DialogUtil.showNoTieleCustomAlertDialog(this, "保存资料失败", "取消", "重试",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						updateCarMsg_online();
					}
				});
	}

	// Maps a transaction code to its request: "cl0007" builds the save body, "cl0005" the fetch
	// body, and null or any other code returns null.
	public Request<?> getRequest(String transcode) {
		if (transcode == null) {
			return null;
		}
		if (transcode.equals("cl0007")) {
			return new Request<AuthCarBody>(new ReqHead(transcode),
					new AuthCarBody(getIntent().getStringExtra("carnum"),
							vehicleType, "", et_car_brand
									.getText().toString(), "", examined,
							insurance, isexaminedRemind, isinsuranceRemind,
							isactionRemind, et_car_note.getText().toString(),city,enginenum));
		}else if(transcode.equals("cl0005")){
			return new Request<GetCarMsgBody>(new ReqHead(transcode),
				new GetCarMsgBody(carnum));
		}
		return null;
	}

	// Gson fills this by field name from the fetch response body. getCarMsg_online reads only some
	// of these fields.
	class CarMsgResult {
		String licenseNum;
		String vehicleType;
		String location;
		String vehicleNum;
		String firstRegDate;
		String insuranceDate;
		String vehicleCer;
		String carbrand;
		String nick;
		String remark;
		String examined;
		String examinedRemind;
		String insuranceRemind;
		String actionRemind;
		String cityList;
		String engineNum;

		public String getLicenseNum() {
			return licenseNum;
		}

		public void setLicenseNum(String licenseNum) {
			this.licenseNum = licenseNum;
		}

		public String getVehicleType() {
			return vehicleType;
		}

		public void setVehicleType(String vehicleType) {
			this.vehicleType = vehicleType;
		}

		public String getLocation() {
			return location;
		}

		public void setLocation(String location) {
			this.location = location;
		}

		public String getVehicleNum() {
			return vehicleNum;
		}

		public void setVehicleNum(String vehicleNum) {
			this.vehicleNum = vehicleNum;
		}

		public String getFirstRegDate() {
			return firstRegDate;
		}

		public void setFirstRegDate(String firstRegDate) {
			this.firstRegDate = firstRegDate;
		}

		public String getInsuranceDate() {
			return insuranceDate;
		}

		public void setInsuranceDate(String insuranceDate) {
			this.insuranceDate = insuranceDate;
		}

		public String getVehicleCer() {
			return vehicleCer;
		}

		public void setVehicleCer(String vehicleCer) {
			this.vehicleCer = vehicleCer;
		}

		public String getCarbrand() {
			return carbrand;
		}

		public void setCarbrand(String carbrand) {
			this.carbrand = carbrand;
		}

		public String getNick() {
			return nick;
		}

		public void setNick(String nick) {
			this.nick = nick;
		}

		public String getRemark() {
			return remark;
		}

		public void setRemark(String remark) {
			this.remark = remark;
		}

		public String getExamined() {
			return examined;
		}

		public void setExamined(String examined) {
			this.examined = examined;
		}

		public String getExaminedRemind() {
			return examinedRemind;
		}

		public void setExaminedRemind(String examinedRemind) {
			this.examinedRemind = examinedRemind;
		}

		public String getInsuranceRemind() {
			return insuranceRemind;
		}

		public void setInsuranceRemind(String insuranceRemind) {
			this.insuranceRemind = insuranceRemind;
		}

		public String getActionRemind() {
			return actionRemind;
		}

		public void setActionRemind(String actionRemind) {
			this.actionRemind = actionRemind;
		}

		public String getCityList() {
			return cityList;
		}

		public void setCityList(String cityList) {
			this.cityList = cityList;
		}

		public String getEngineNum() {
			return engineNum;
		}

		public void setEngineNum(String engineNum) {
			this.engineNum = engineNum;
		}
	}

	// Opens a picker on today's date. The picked day is formatted as text, parsed back and
	// reformatted as "yyyy-MM-dd", with monthOfYear raised by one because the picker counts months
	// from 0 (picker month 2 becomes "03").
	public void showDatePickerDialog(final int dateType) {
		Calendar d = Calendar.getInstance(Locale.CHINA);
		Date myDate = new Date();
		d.setTime(myDate);
		int year = d.get(Calendar.YEAR);
		int month = d.get(Calendar.MONTH);
		int day = d.get(Calendar.DAY_OF_MONTH);
		DialogUtil.showDatePickerDialog(DetailCarMsgActivity.this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						if (dateType == 0) {
							SimpleDateFormat sf = new SimpleDateFormat(
									"yyyy年MM月dd日", Locale.CHINA);
							Date d = null;
							try {
								d = sf.parse(year + "年" + (monthOfYear + 1)
										+ "月" + dayOfMonth + "日");
								SimpleDateFormat sf1 = new SimpleDateFormat(
										"yyyy-MM-dd", Locale.CHINA);
								// A true result from PatternUtil.checkDate rejects the date and
								// shows a toast. Only false stores it in examined and the field.
								if (!PatternUtil.checkDate(sf1.format(d))) {
									examined = sf1.format(d);
									et_car_examined.setText(examined);
								}else{
									ToastUtil.showToast(AppContext.getContext(), "年审日期不能早于当前日期时");
								}
							} catch (ParseException e) {
								e.printStackTrace();
							}
							// After any pick, a logged-in user's reminder follows the field. A
							// non-empty field, including one kept from before a rejected pick,
							// turns the reminder on, makes it clickable and sets the flag to "1".
							if(AppConfig.isLogin(DetailCarMsgActivity.this)){
								if(et_car_examined.getText().toString().equals("")){
									tb_isexaminedRemind.setChecked(false);
									tb_isexaminedRemind.setClickable(false);
									isexaminedRemind  = "0";
								}else{
									tb_isexaminedRemind.setChecked(true);
									tb_isexaminedRemind.setClickable(true);
									isexaminedRemind = "1";
								}
							}
								} else if (dateType == 1) {
									// Insurance branch mirroring the examined branch above,
									// writing insurance, its field and the insurance reminder.
									SimpleDateFormat sf = new SimpleDateFormat(
											"yyyy年MM月dd日", Locale.CHINA);
									Date d = null;
									try {
										d = sf.parse(year + "年"
												+ (monthOfYear + 1) + "月"
												+ dayOfMonth + "日");
										System.out.println(d);
										SimpleDateFormat sf1 = new SimpleDateFormat(
												"yyyy-MM-dd", Locale.CHINA);
										if (!PatternUtil.checkDate(sf1.format(d))) {
											insurance = sf1.format(d);
											et_car_insurance.setText(insurance);
										}else{
											ToastUtil.showToast(AppContext.getContext(), "保险日期不能早于当前日期");
										}
									} catch (ParseException e) {
										e.printStackTrace();
									}
									if(AppConfig.isLogin(DetailCarMsgActivity.this)){
										if(et_car_insurance.getText().toString().equals("")){
											tb_isinsuranceRemind.setChecked(false);
											tb_isinsuranceRemind.setClickable(false);
											isinsuranceRemind = "0";
										}else{
											tb_isinsuranceRemind.setChecked(true);
											tb_isinsuranceRemind.setClickable(true);
											isinsuranceRemind = "1";
										}
									}
								}
						}
					}, year, month, day);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (null != data) {
				if (requestCode == 1000) {
					et_car_brand.setText(data
							.getStringExtra("result"));
				}
				if (requestCode == SECOND_REQUEST_CODE) {
					setResult(RESULT_OK);
					finish();
				}
				if (requestCode == AppConstant.CodeReq.CARNICK) {
					car_name = data.getStringExtra("carnick");
					et_car_note.setText(car_name);
				}
				if (requestCode == AppConstant.REQUESTCODE_CITY) {
					city = data.getStringExtra("city");
					// The city label drops the last character of the returned text ("ABC" shows
					// "AB"), while the city field keeps the full text, which is saved and sent.
					tv_car_city.setText(city.substring(0, city.length() - 1));
				}
			}
		}
		

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		switch (buttonView.getId()) {
		case R.id.toggleButton_examinedRemind:
			if (isChecked) {
				isexaminedRemind = "1";
			} else {
				isexaminedRemind = "0";
			}
			break;
		case R.id.toggleButton_insuranceRemind:
			if (isChecked) {
				isinsuranceRemind = "1";
			} else {
				isinsuranceRemind = "0";
			}
			break;
		case R.id.toggleButton_actionRemind:
			if (isChecked) {
				isactionRemind = "1";
			} else {
				isactionRemind = "0";
			}
			break;
		default:
			break;
		}

	}
}
