/*
 * Shows the result of a quick violation lookup and leads on to the detailed list. The search text
 * and type come from the intent. The refresh hook calls onLoad, which posts the search; on success
 * it shows the name and count, replaces vioType with the type in the reply and adapts the inputs
 * through updateView. For type 1, the action button's label decides whether a tap opens
 * AddMoreActivity to follow the car or goes straight to ViolationListActivity; other types need
 * the name and number typed in first. gotoSearchMore passes on the name, engine, city and vehicle
 * fields, filled either by updateView or by the follow result.
 */
package com.pelratra.cardd;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelratra.android.util.DebugUtil;
import com.pelratra.android.util.StringUtil;
import com.pelratra.android.util.ToastUtil;
import com.pelratra.cardd.global.AppContext;
import com.pelratra.cardd.http.BaseReqBody;
import com.pelratra.cardd.http.BaseRespBody;
import com.pelratra.cardd.http.MyHttpResponseHandler;
import com.pelratra.cardd.http.ReqHead;
import com.pelratra.cardd.http.Request;
import com.pelratra.cardd.http.Response;
import com.pelratra.cardd.model.SearchMoreReqBody;
import com.pelratra.cardd.model.Violation;
import com.umeng.scrshot.UMScrShotController;
import com.umeng.scrshot.adapter.UMAppAdapter;
import com.umeng.socialize.UmengUtil;

public class QuickSearchActivity extends BaseActivity implements
		BaseActivity.OnLoadListener {

	private EditText editText, nameEdit;
	private Button moreButton;
	private LinearLayout ll_input;
	private TextView nameText, countText, tv_info_2, tv_titleHint, tipText;
	/**
	 * Vehicle details handed to the detail list, set from a followed car in updateView or from
	 * AddMoreActivity's result.
	 */
	private String name, engineNum, vehicleNum, vehicleType;
	/**
	 * The button's label doubles as its state: onClick compares it against these two strings to
	 * pick the action.
	 */
	final private String BUTTON_SERACH = "查询明细";
	final private String BUTTON_GOATT = "我要关注";

	/**
	 * Request code for AddMoreActivity, matched in onActivityResult.
	 */
	public static final int REQ_GOATT = 0x1;
	private String citys = "";

	/**
	 * Starts as the intent's type, default 1, and is overwritten by the type in the search reply;
	 * it selects the hints, the help image and the detail extras.
	 */
	private int vioType = 1;
	ImageButton doubtButton;
    private UmengUtil umengUtil = new UmengUtil();
	@Override
	protected void onCreateView() {
		super.onCreateView();
		// Registers this activity as the load listener, so onLoad runs the search post.
		setRefresh(true, this);

		name = getIntent().getStringExtra("searchName");
		vioType = getIntent().getIntExtra("extra_search_type", 1);

		getTitleBar().setTitleText("查询结果");
		setAbContentView(R.layout.activity_quicksearch);

		findViewById(R.id.backButton).setOnClickListener(this);
		ll_input = (LinearLayout) findViewById(R.id.linearLayout_input);
		tv_info_2 = (TextView) findViewById(R.id.textView_info_2);
		// Types 1 and 3 share one info message; any other value except 2 leaves the layout's text.
		if (vioType == 1 || vioType == 3) {
			tv_info_2.setText(getResources().getString(R.string.msg_quick_search_1));
		}else if (vioType == 2){
			tv_info_2.setText(getResources().getString(R.string.msg_quick_search_2));
		}
		
		moreButton = (Button) findViewById(R.id.tv_more);
		moreButton.setText(BUTTON_SERACH);
		nameText = (TextView) findViewById(R.id.nameText);// 车牌号
		countText = (TextView) findViewById(R.id.countText);// X条违章
		tv_titleHint = (TextView) findViewById(R.id.textView_titleHint);
		editText = (EditText) findViewById(R.id.editText1);// 车牌或驾驶证号
		nameEdit = (EditText) findViewById(R.id.nameEdit);// 姓名
		tipText = (TextView) findViewById(R.id.tipText);
		doubtButton = (ImageButton) findViewById(R.id.doubtButton);
		moreButton.setOnClickListener(this);
		doubtButton.setOnClickListener(this);
		// Share button placed in the title bar; its click is handled in onClick under iv_share.
		View rightView = LayoutInflater.from(this).inflate(
				R.layout.item_rightview_share, null);
		rightView.findViewById(R.id.iv_share).setOnClickListener(this);
		getTitleBar().addRightView(rightView);

		titleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a confirmed result carrying data is handled; a cancelled follow leaves the button
		// and fields as they were.
		if (null != data && Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			case REQ_GOATT:
				// 如果从关注返回 车辆信息，设置按钮为查询明细
				moreButton.setText(BUTTON_SERACH);
				// Takes the details returned by the follow screen so gotoSearchMore can pass them
				// on.
				citys = data.getStringExtra("extra_citys");
				engineNum = data.getStringExtra("engineNum");
				vehicleNum = data.getStringExtra("vehicle_num");
				vehicleType = data.getStringExtra("vehicle_type");
				gotoSearchMore(true); // 跳转到查询明细
				break;
			}
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_share:
			// Captures the screen and shares the bitmap; a null bitmap skips the share.
			AppContext.mShakeController.takeScrShot(QuickSearchActivity.this,
					new UMAppAdapter(QuickSearchActivity.this),
					new UMScrShotController.OnScreenshotListener() {
						@Override
						public void onComplete(Bitmap bmp) {
							if (bmp != null) {
								umengUtil.setShareContent(null, null, null,
										bmp);
								umengUtil.postShare(QuickSearchActivity.this);
							}
						}
					});
			break;
		case R.id.doubtButton:
			// 疑问图标
			Dialog dlg = new Dialog(QuickSearchActivity.this, R.style.MyDialog);
			Window window = dlg.getWindow();
			ImageView imageView = new ImageView(this);
			// Picks the help picture for the current type; any value other than 1 or 2 shows the
			// third one.
			if (vioType == 1) {
				imageView.setImageResource(R.drawable.bg_dialog_driving);
			} else if (vioType == 2) {
				imageView.setImageResource(R.drawable.archives);
			} else {
				imageView.setImageResource(R.drawable.id_number);
			}
			window.setContentView(imageView);
			dlg.show();
			break;
		case R.id.tv_more:
			if (vioType == 1) {// 车牌查询，点击BUTTON
				// 如果是关注按钮，到AddMoreActivity
				if (moreButton.getText().equals(BUTTON_GOATT)) {
					Intent intent = new Intent();
					intent.putExtra("extra_carnum", name);
					intent.setClass(mContext, AddMoreActivity.class);
					startActivityForResult(intent, REQ_GOATT);
				}
				// 如果是查询明细按钮，直接查询明细
				else if (moreButton.getText().equals(BUTTON_SERACH)) {
					gotoSearchMore(true);
				}

			} else {// 其他查询，点击直接查询明细
				// For types other than 1, both the name and the number must be non-empty before
				// details can be queried.
				if (StringUtil.isEmpty(nameEdit.getText().toString())
						|| StringUtil.isEmpty(editText.getText().toString())) {
					ToastUtil.showToast(mContext, "请输入必要信息");
				} else {
					gotoSearchMore(false);
				}

			}
			break;
		}
	}

	void doQuickSearchPost(String name) {
		// The request body is built from the current name and vioType fields.
		httpClient.post(getRequest(),
				new MyHttpResponseHandler(mContext, true) {
					@Override
					public void onSuccess(String result, boolean isDataError,
							String errorMsg) {
						super.onSuccess(result, isDataError, errorMsg);

						DebugUtil.d("respobj:" + result);
						Response<QuickSearchRespBody> response = new Gson()
								.fromJson(result,
										new TypeToken<Response<QuickSearchRespBody>>() {
										}.getType());

						if (response.isSuccess()) {
							nameText.setText(response.getBody().getVioName());
							countText.setText(response.getBody().getVioCount());
							// The reply's type must be a decimal integer string for
							// Integer.valueOf; from here on it replaces the type taken from the
							// intent.
							vioType = Integer.valueOf(response.getBody()
									.getVioType());// 设置查询类型

							updateView(vioType, response.getBody().getVioName());
							showContentView();
						} else {
							// A reply without success and a transport failure end the same way: an
							// error toast and the no-network view.
							ToastUtil.showToast(AppContext.getContext(),
									R.string.msg_err_httperr);
							showNoNetView();
						}
					}

					@Override
					public void onFailure(int statusCode,
							String responseString, Throwable throwable) {

						ToastUtil.showToast(AppContext.getContext(),
								R.string.msg_err_httperr);
						showNoNetView();
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

				});

	}

	// 根据车辆信息设置输入框及文案
	private void updateView(int vioType, String vioName) {
		if (vioType == 1) {// / 车牌
			// 车牌不需要驾驶证号，只需要输入后四位识别代码
			ll_input.setVisibility(View.GONE);
			tv_titleHint.setText("您的车牌号");
			editText.setHint("车辆识别代码（后4位）");
			nameEdit.setVisibility(View.GONE);
			// A car already in the followed list supplies its stored details, so the button goes
			// straight to details; otherwise the button offers to follow first.
			Violation violation = AppContext.getContext().isCarAtted(vioName);
			if (null != violation) {
				DebugUtil.d("查询页面：是否已经关注!=null" + vioName);
				moreButton.setText(BUTTON_SERACH);
				name = violation.getLicenseNum();
				engineNum = violation.getEngineNum();

				citys = violation.getCityList();
				vehicleNum = violation.getVehicleNum();
				vehicleType = violation.getVehicleType();
			} else {
				moreButton.setText(BUTTON_GOATT);
				DebugUtil.d("查询页面：是否已经关注==null" + vioName);
			}
		} else if (vioType == 2) {// 驾驶证
			tv_titleHint.setText("您的驾驶证号");
			editText.setHint("档案编号");
			nameEdit.setVisibility(View.VISIBLE);
		} else {// /扣分记录
			tv_titleHint.setText("您的档案编号");
			editText.setHint("驾证号");
			nameEdit.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Quick search request with code "ks1112", carrying the name and vioType as a string such as
	 * "3".
	 */
	public Request<?> getRequest() {
		return new Request<QuickSearchReqBody>(new ReqHead(
				"ks1112"), new QuickSearchReqBody(name,
				vioType + ""));
	}

	/**
	 * Builds a detail request with code "lb1112". Type 1 maps name and unique to license and
	 * vehicle number, type 2 to driving number and file number, and type 3 to file number and
	 * driving number. Other types get only the base fields.
	 */
	public Request<?> getRequest(String page, String vioType, String name,
			String unique, String drivingName) {
		SearchMoreReqBody body = new SearchMoreReqBody(page, "1", "0",
				vioType);
		if ("1".equals(vioType)) {
			body.setLicenseNum(name);
			body.setVehicleNum(unique);
		} else if ("2".equals(vioType)) {
			body.setDrivingNum(name);
			body.setFileNum(unique);
			body.setDrivingName(drivingName);
		} else if ("3".equals(vioType)) {
			body.setFileNum(name);
			body.setDrivingNum(unique);
			body.setDrivingName(drivingName);
		}
		return new Request<SearchMoreReqBody>("lb1112", body);
	}

	/**
	 * Starts the detail list with every search field known so far; the type is sent as a string.
	 */
	private void gotoSearchMore(boolean isAtt) {
		Intent intent = new Intent(QuickSearchActivity.this,
				ViolationListActivity.class);
		intent.putExtra("searchName", name);
		intent.putExtra("engineNum", engineNum);
		intent.putExtra("extra_citys", citys);
		intent.putExtra("drivdingName", nameEdit.getText().toString());
		intent.putExtra("extra_search_type", vioType + "");
		intent.putExtra("isLocalAtt", false);
		if (vioType == 1) {
			// 车辆识别代码
			intent.putExtra("searchName2", vehicleNum);
			intent.putExtra("vehicle_type", vehicleType);
		} else {
			intent.putExtra("searchName2", editText.getText().toString());
		}
		startActivity(intent); // 执行Activity
	}

	@Override
	public void onLoad() {
		doQuickSearchPost(name);
	}

	/**
	 * Body of the quick search request posted by doQuickSearchPost.
	 */
	class QuickSearchReqBody extends BaseReqBody {
		String number;
		String vioType;// 1：车牌号，2：驾驶人，3：驾驶人档案编号

		public QuickSearchReqBody(String number, String vioType) {
			this.number = number;
			this.vioType = vioType;
		}

	}

	/**
	 * Reply body read in doQuickSearchPost; all three values arrive as strings, the count
	 * included.
	 */
	class QuickSearchRespBody extends BaseRespBody {
		/**
		 * 关注类型
		 */
		String vioType;
		/**
		 * 姓名、车牌号
		 */
		String vioName;

		/**
		 * 违法条数
		 */
		String vioCount;

		public String getVioType() {
			return vioType;
		}

		public void setVioType(String vioType) {
			this.vioType = vioType;
		}

		public String getVioName() {
			return vioName;
		}

		public void setVioName(String vioName) {
			this.vioName = vioName;
		}

		public String getVioCount() {
			return vioCount;
		}

		public void setVioCount(String vioCount) {
			this.vioCount = vioCount;
		}

	}

}
