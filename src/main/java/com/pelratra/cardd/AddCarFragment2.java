/*
 * Collects a vehicle's plate (province prefix plus remaining characters), driving and engine
 * numbers, city and car style, and registers it for tracking. Plate edits are uppercased. With the
 * 辽 prefix and six characters, the city is filled in from the first letter. Car style and city can
 * also come back from child activities through onActivityResult. On confirm the form is validated,
 * then sent to the server as transaction cl0003 when logged in, or stored in the local CarDao
 * table after a duplicate check. Either success path may launch a violation search, then finishes
 * the host activity with the entered values as its result.
 */
package com.pelratra.cardd;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelratra.android.util.DebugUtil;
import com.pelratra.android.util.ToastUtil;
import com.pelratra.cardd.adapter.ProvinceGridViewAdapter;
import com.pelratra.cardd.common.BroadcastController;
import com.pelratra.cardd.common.UIHelper;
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
import com.pelratra.cardd.util.PatternUtil;

import java.util.List;
import java.util.Locale;

import org.apache.http.Header;

public class AddCarFragment2 extends BaseFragment implements View.OnClickListener {
	/**
	 * Root view inflated in onCreateView; initView looks up every widget through it, so it must be
	 * set first.
	 */
	View rootviView;
	TextView tv_city, tv_province, tv_carstyle;
	EditText et_carnum, et_drivingnum, et_enginenum;
	LinearLayout ll_carstyle;
	Button bt_ok;
	Dialog provinceDialog;
	ListView lv_province;
	ImageView ic_doubt,ic_doubt1;
	/**
	 * Opened and closed around each access in insert and isReplay rather than held open.
	 */
	CarDao carDao;

	TextView tv_frist_add,tv_user_konw;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootviView = inflater.inflate(R.layout.activity_add_car, container, false);
		initView();
		return rootviView;
	}

	int hour = 2;
	/**
	 * Last city derived by textChanged from the plate's first letter; empty when no mapping
	 * applies.
	 */
	String mycity = "";

	private void initView() {
		tv_city = (TextView) rootviView.findViewById(R.id.tv_city);
		tv_city.setOnClickListener(this);
		tv_province = (TextView) rootviView.findViewById(R.id.textView_province);
		tv_carstyle = (TextView) rootviView.findViewById(R.id.tv_carstyle);
		tv_province.setOnClickListener(this);
		et_carnum = (EditText) rootviView.findViewById(R.id.et_add_car_carnum);
		et_drivingnum = (EditText) rootviView.findViewById(R.id.et_add_car_drivingnum);
		et_enginenum = (EditText) rootviView.findViewById(R.id.et_add_car_enginenum);
		ll_carstyle = (LinearLayout) rootviView.findViewById(R.id.ll_carstyle);
		ll_carstyle.setOnClickListener(this);
		bt_ok = (Button) rootviView.findViewById(R.id.bt_add_car_ok);
		bt_ok.setOnClickListener(this);
		ic_doubt = (ImageView) rootviView.findViewById(R.id.im_doubt);
		ic_doubt.setOnClickListener(this);
		ic_doubt1 = (ImageView) rootviView.findViewById(R.id.im_doubt1);
		ic_doubt1.setOnClickListener(this);
		tv_frist_add = (TextView) rootviView.findViewById(R.id.tv_frist_add);
		tv_user_konw = (TextView) rootviView.findViewById(R.id.tv_user_konw);
		UIHelper.setDongBeanString(getActivity(), tv_frist_add, "首次关注送", "哦");
		UIHelper.setUserKnowString(getActivity(), tv_user_konw, "点击确定，即表示您同意", "");
		carDao = CarDao.newInstance(getActivity(), false);

		// onTextChanged clears the city before afterTextChanged may refill it through textChanged,
		// so an edited plate never keeps the city of the old one.
		et_carnum.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int count, int after) {
				tv_city.setText("");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String striUpperCase = s.toString().toUpperCase(Locale.CHINA);
				// Calling setText here fires this watcher again; the second pass finds the text
				// already uppercase and stops, though textChanged runs on both passes.
				if (!s.toString().equals(striUpperCase)) { // 验证字段是否有小写的情况
					et_carnum.setText(striUpperCase);
					et_carnum.setSelection(et_carnum.getText().length()); // 光标需重定位,否则会在第一位
				}
				textChanged();
			}
		});
		// A plate passed in by the caller is split: its first character becomes the province and
		// the rest goes into the plate field. That fires the watcher above and may fill the city,
		// e.g. 辽B12345 gives 辽 and B12345, city 大连.
		if (getActivity().getIntent().getStringExtra("extra_carnum") != null) {
			String carnum = getActivity().getIntent().getStringExtra("extra_carnum");
			tv_province.setText(carnum.charAt(0) + "");
			et_carnum.setText(carnum.subSequence(1, carnum.length()));
		}
		// Only uppercases the driving number; unlike the plate field it has no effect on the city.
		et_drivingnum.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String striUpperCase = s.toString().toUpperCase(Locale.CHINA);
				if (!s.toString().equals(striUpperCase)) {// 验证字段是否有小写的情况
					et_drivingnum.setText(striUpperCase);
					et_drivingnum.setSelection(et_drivingnum.getText().length()); // 光标需重定位,否则会在第一位
				}	
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_carstyle: {
			Intent myIntent = new Intent(getActivity(), CarStyleActivity.class);
			// Passes the current style so the picker can show it; the choice comes back in
			// onActivityResult under REQUESTCODE_CARSTYLE.
			myIntent.putExtra("carstyle", tv_carstyle.getText());
			startActivityForResult(myIntent, AppConstant.REQUESTCODE_CARSTYLE);
			break;
		}
		case R.id.textView_province:
			UIHelper.showProvincePopup(getActivity(), new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					tv_province
							.setText(((ProvinceGridViewAdapter) parent.getAdapter()).getListData().get(position).getShortName());
					// Any province other than 辽 clears the city, since the automatic mapping in
					// textChanged covers only 辽; textChanged then refills it when 辽 is picked.
					if (!((ProvinceGridViewAdapter) parent.getAdapter()).getListData().get(position).getShortName()
							.equals("辽")) {
						tv_city.setText("");
					}
					textChanged();
				}
			});
			break;
		case R.id.tv_city:
			// The city picker opens only for a non-empty plate that passes
			// PatternUtil.checkLicenseNum together with its province prefix.
			if (et_carnum.getText().toString().equals("")) {
				ToastUtil.showToast(AppContext.getContext(), "请输入车牌号码");
			} else if (PatternUtil.checkLicenseNum(tv_province.getText() + et_carnum.getText().toString())) {
				Intent myIntent = new Intent(getActivity(), LiaoCitySelectActivity.class);
				// For 辽 the picker also gets the plate's first letter as "code".
				if (tv_province.getText().equals("辽")) {
					char c = et_carnum.getText().toString().charAt(0);
					myIntent.putExtra("code", c + "");
				}
				myIntent.putExtra("city", tv_city.getText());
				startActivityForResult(myIntent, AppConstant.REQUESTCODE_CITY);
			} else {
				ToastUtil.showToast(AppContext.getContext(), "车牌号格式不正确");
			}
			break;
		case R.id.im_doubt:
			Dialog dlg_doubt = new Dialog(getActivity(), R.style.MyDialog);
			dlg_doubt.show();
			dlg_doubt.getWindow().setContentView(R.layout.dialog_driving);
			break;
		case R.id.im_doubt1:
			Dialog dlg_doubt1 = new Dialog(getActivity(), R.style.MyDialog);
			dlg_doubt1.show();
			dlg_doubt1.getWindow().setContentView(R.layout.dialog_engine);
			break;
		case R.id.bt_add_car_ok:
			// Checks run in order: plate, driving number, engine number and city all non-empty,
			// then plate format, then login state chooses server or local storage. A city cleared
			// by a plate edit must be picked or derived again before submitting.
			if (et_carnum.getText().toString().equals("") || et_drivingnum.getText().toString().equals("")
					|| et_enginenum.getText().toString().equals("") || tv_city.getText().toString().equals("")) {
				ToastUtil.showToast(AppContext.getContext(), "请输入完整信息");
			} else if (!PatternUtil.checkLicenseNum(tv_province.getText() + et_carnum.getText().toString())) {
				ToastUtil.showToast(AppContext.getContext(), "车牌号格式不正确");
			} else if (AppConfig.isLogin(getActivity())) {
				/** 添加关注请求的网络数据 */
				addcar_online();
			} else {
				/** 添加关注请求的本地数据库数据 */
				addcar_local();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A child that returns no data leaves the fields as they were.
		if (data != null) {
			switch (requestCode) {
			case AppConstant.REQUESTCODE_CARSTYLE:
				tv_carstyle.setText(data.getStringExtra("result"));
				break;
			case AppConstant.REQUESTCODE_CITY:
				// Drops the returned city's final character, e.g. a three-character result keeps
				// its first two; an empty result is skipped, so substring never gets a negative
				// end.
				if (data.getStringExtra("city").length() > 0) {
					tv_city.setText(data.getStringExtra("city").substring(0, data.getStringExtra("city").length() - 1));
				}
				break;
			}
		}
	}

	/**
	 * @see 添加关注请求的网络数据
	 */
	void addcar_online() {
		// The request body is built from the form at call time; the loading indicator appears in
		// onStart and is dismissed in onFinish.
		httpClient.post(getRequest("cl0003"), new MyHttpResponseHandler(getActivity(), true) {

			@Override
			public void onStart() {
				super.onStart();
				showLoading("正在添加关注", false);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				DebugUtil.d("onSuccess");
				DebugUtil.d("responseString:" + responseString);

				try {
					Gson gson = new Gson();
					Response<BaseReqBody> response = gson.fromJson(responseString,
							new TypeToken<Response<BaseReqBody>>() {
							}.getType());
					// Order matters: checkAddStartSearch starts the search screen before
					// add_succes finishes the host activity. A null parsed response shows nothing.
					if (response != null) {
						if (response.isSuccess()) {
							ToastUtil.showToast(getActivity(), "添加关注成功");
							checkAddStartSearch();
							add_succes();
						} else {
							// GZ0002 gets a fixed failure message; every other failure code shows
							// the server's retMsg.
							if (response.getHead().getRetCode().equals("GZ0002")) {
								ToastUtil.showToast(getActivity(), "添加关注失败");
							} else if (response.getHead().getRetCode().equals("GZCL02")) {
								ToastUtil.showToast(getActivity(), response.getHead().getRetMsg());
							} else {
								ToastUtil.showToast(getActivity(), response.getHead().getRetMsg());
							}
						}
					}
				} catch (Exception e) {
					// Any parse error, or a failure reply without a head, ends here with the
					// generic failure toast.
					e.printStackTrace();
					ToastUtil.showToast(getActivity(), "添加关注失败");
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dismissLoading();
			}

			@Override
			public void onFailure(int statusCode, String responseString, Throwable throwable) {
				ToastUtil.showToast(AppContext.getContext(), R.string.msg_err_httperr);
			}

		});
	}

	public Request<?> getRequest(String transcode) {
		// Only transcode cl0003 produces a request; any other value or null returns null. Its
		// reqType is always "111".
		if (transcode != null) {
			if (transcode.equals("cl0003")) {
				// 新增车辆
				return new Request<CarBody>(new ReqHead(transcode),
						new CarBody(getLicenseNum(), tv_carstyle.getText().toString(),
								et_drivingnum.getText().toString(), "111", tv_city.getText().toString(),
								et_enginenum.getText().toString()));
			}
		}

		return null;
	}

	/**
	 * @see 添加关注请求的本地数据库数据
	 */
	void addcar_local() {

		// The creation time in milliseconds is stored as a string; the empty strings fill CarTable
		// columns this form does not collect.
		CarTable carTable = new CarTable(getLicenseNum(), tv_carstyle.getText().toString(),
				et_drivingnum.getText().toString(), System.currentTimeMillis() + "", "", "", "", "", "",
				tv_city.getText().toString(), et_enginenum.getText().toString());
		// Duplicates are judged only by license number, so re-adding a plate with different
		// details is refused.
		if (isReplay(carTable)) {
			ToastUtil.showToast(getActivity(), "已关注该车辆，请勿重复添加");
		} else {
			insert(carTable);

			ToastUtil.showToast(getActivity(), "添加关注成功");
			checkAddStartSearch();
			add_succes();
		}
	}

	/**
	 * Broadcasts the change, hands the engine number, driving number, city and style back to the
	 * caller with RESULT_OK, then closes the host activity.
	 */
	void add_succes() {
		BroadcastController.sendAttVioChangeBroadcast(getActivity());

		Intent intent = new Intent();
		intent.putExtra("engineNum", et_enginenum.getText().toString());
		intent.putExtra("vehicle_num", et_drivingnum.getText().toString());
		intent.putExtra("extra_citys", tv_city.getText().toString());
		intent.putExtra("vehicle_type", tv_carstyle.getText().toString());
		getActivity().setResult(Activity.RESULT_OK, intent);
		getActivity().finish();
	}

	/**
	 * @see 插入本地数据库
	 * */
	long insert(CarTable car) {
		// Returns the row id from CarDao.insert; the database is closed right after, so nothing
		// stays open between adds.
		carDao.startWritableDatabase(false);
		long row = carDao.insert(car);
		DebugUtil.d("row:" + row);
		carDao.closeDatabase();
		return row;

	}

	/**
	 * @see 本地查重
	 * */
	boolean isReplay(CarTable carTable) {
		boolean returnValue = false;
		// Loads every stored car and closes the database before the loop. Matching is exact string
		// equality, which lines up because getLicenseNum always uppercases.
		carDao.startWritableDatabase(false);
		List<CarTable> list = carDao.queryList();
		carDao.closeDatabase();

		for (CarTable car : list) {
			if (car.getLicenseNum().equals(carTable.getLicenseNum())) {
				returnValue = true;
				break;
			}
		}

		return returnValue;
	}

	/**
	 * @see 添加关注成功后，启动查询
	 */
	public void checkAddStartSearch() {
		// Only an AddMoreActivity host whose isSearchAfterAdded is true gets the follow-up search;
		// other hosts just finish.
		if (getActivity() instanceof AddMoreActivity) {
			AddMoreActivity addActivity = (AddMoreActivity) getActivity();
			if (addActivity.isSearchAfterAdded()) {
				// The search screen gets the full plate as searchName and the driving number as
				// searchName2, plus city, engine number and style.
				Intent it = new Intent(addActivity, ViolationListActivity.class);
				it.putExtra("extra_search_type", "1");
				it.putExtra("isLocalAtt", true);
				it.putExtra("searchName", getLicenseNum());
				it.putExtra("searchName2", et_drivingnum.getText().toString());
				it.putExtra("extra_citys", tv_city.getText().toString());
				it.putExtra("engineNum", et_enginenum.getText().toString());
				it.putExtra("vehicle_type", tv_carstyle.getText().toString());

				startActivity(it);
			}
		}
	}

	/**
	 * Request body for cl0003; the constructor stores its six arguments in declaration order, with
	 * cityList taking the city text.
	 */
	public class CarBody extends BaseReqBody {
		String licenseNum;
		String vehicleType;
		String vehicleNum;
		String reqType; // 请求类型
		String cityList;
		String engineNum;

		public CarBody(String licenseNum, String vehicleType, String vehicleNum, String reqType, String cityList,
				String engineNum) {
			this.licenseNum = licenseNum;
			this.vehicleType = vehicleType;
			this.vehicleNum = vehicleNum;
			this.reqType = reqType;
			this.cityList = cityList;
			this.engineNum = engineNum;
		}
	}

	/**
	 * @see 组装车牌号code
	 */
	private String getLicenseNum() {
		// Joins province and plate and uppercases them, e.g. 辽 with b12345 gives 辽B12345.
		return (tv_province.getText() + et_carnum.getText().toString()).toUpperCase(Locale.CHINA);
	}

	private void textChanged() {
		// Acts only on exactly six plate characters under 辽; other lengths or provinces leave the
		// city untouched. Each mapped letter names one city, e.g. B gives 大连. Any other letter,
		// such as N, sets an empty city.
		if (et_carnum.getText().toString().length() == 6 && tv_province.getText().toString().equals("辽")) {
			char code = et_carnum.getText().toString().charAt(0);
			if (code == 'A') {
				mycity = "沈阳";
			} else if (code == 'B') {
				mycity = "大连";
			} else if (code == 'C') {
				mycity = "鞍山";
			} else if (code == 'D') {
				mycity = "抚顺";
			} else if (code == 'E') {
				mycity = "本溪";
			} else if (code == 'F') {
				mycity = "丹东";
			} else if (code == 'G') {
				mycity = "锦州";
			} else if (code == 'H') {
				mycity = "营口";
			} else if (code == 'J') {
				mycity = "阜新";
			} else if (code == 'K') {
				mycity = "辽阳";
			} else if (code == 'L') {
				mycity = "盘锦";
			} else if (code == 'M') {
				mycity = "铁岭";
			} else if (code == 'P') {
				mycity = "葫芦岛";
			} else
				mycity = "";
			tv_city.setText(mycity);
		}

	}

}
