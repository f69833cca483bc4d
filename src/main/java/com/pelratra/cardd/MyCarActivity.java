/*
 * Shows the cars the user follows in a pull-to-refresh list whose rows can be swiped open to
 * unfollow a car. When the user is logged in, the list loads page by page from the server
 * (transaction "cl0002") and a car is removed through "cl0004". When logged out, all rows are read
 * from and deleted in the local CarDao table. Every loader and remover edits mAttentionCars, the
 * list that SlideAdapter reads directly, and then notifies or re-attaches the adapter. A pull-down
 * resets page to "1"; a pull-up moves to the next page only while page is below totalPage.
 */
package com.pelratra.cardd;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelratra.android.util.DebugUtil;
import com.pelratra.android.util.ToastUtil;
import com.pelratra.android.view.PullToRefreshBase;
import com.pelratra.cardd.common.BroadcastController;
import com.pelratra.cardd.db.CarDao;
import com.pelratra.cardd.global.AppConfig;
import com.pelratra.cardd.global.AppConstant;
import com.pelratra.cardd.global.AppContext;
import com.pelratra.cardd.http.BaseReqBody;
import com.pelratra.cardd.http.MyHttpResponseHandler;
import com.pelratra.cardd.http.PageReqBody;
import com.pelratra.cardd.http.ReqHead;
import com.pelratra.cardd.http.Request;
import com.pelratra.cardd.http.Response;
import com.pelratra.cardd.model.AttentionCar;
import com.pelratra.cardd.model.CarTable;
import com.pelratra.cardd.view.PullToRefreshSwipeListView;
import com.pelratra.swipemenulistview.SwipeMenu;
import com.pelratra.swipemenulistview.SwipeMenuCreator;
import com.pelratra.swipemenulistview.SwipeMenuItem;
import com.pelratra.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * onLoad, the add button and a RESULT_OK return each call doPullRefreshing, and
 * onSwipeStart/onSwipeEnd toggle pulling so a row swipe and a list pull do not overlap.
 */
public class MyCarActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		View.OnClickListener, PullToRefreshBase.OnRefreshListener<SwipeMenuListView>,
		BaseActivity.OnLoadListener, SwipeMenuListView.OnSwipeListener {
	/**
	 * Sent with the detail screen; onActivityResult does not check the request code, so any
	 * RESULT_OK return refreshes the list.
	 */
	private final int FIRST_REQUEST_CODE = 1;
	PullToRefreshSwipeListView pullToRefreshListView;
	private SwipeMenuListView mListView;
	private SlideAdapter adapter;
	private List<AttentionCar> mAttentionCars = new ArrayList<AttentionCar>();
	/**
	 * The paging fields are kept as strings: they go straight into PageReqBody and are parsed with
	 * Integer.valueOf whenever they are compared.
	 */
	private String pageSize = "10";
	private String page = "1";
	/**
	 * Starting at "1" means a pull-up before any server load finds page "1" not below totalPage
	 * "1" and only ends the indicators.
	 */
	private String totalPage ="1";
	CarDao carDao;
	ImageButton imageButton_add;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onCreateView() {
		super.onCreateView();
		// setView must run first, because it sets the layout that initView's findViewById calls
		// search.
		setView();
		// Registers this activity as the OnLoadListener, so onLoad below is the callback.
		setRefresh(true, this);
		initView();
	}

	@Override
	public void onLoad() {
		pullToRefreshListView.doPullRefreshing(true, 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void setView() {
		setAbContentView(R.layout.activity_my_car);
		titleBar.setTitleText("我的座驾");
		View view = LayoutInflater.from(this).inflate(R.layout.right_add, null);
		titleBar.addRightView(view);
		titleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);// 标题居中
		imageButton_add = (ImageButton) view.findViewById(R.id.right_add);
		imageButton_add.setOnClickListener(this);
	}

	public void initView() {
		// This instance is used only by removeCarLocal; getCarListLocal opens its own.
		carDao = CarDao.newInstance(this, false);
		pullToRefreshListView = (PullToRefreshSwipeListView) findViewById(R.id.pullToRefreshListView1);
		pullToRefreshListView.setOnRefreshListener(this);
		mListView = pullToRefreshListView.getRefreshableView();
		pullToRefreshListView.setPullLoadEnabled(true);
		// Builds one menu item per row, so index 0 in onMenuItemClick is always this unfollow
		// action; its 90dp width goes through dp2px.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "open" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(MyCarActivity.this);
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,0x3F, 0x25)));
				// set item width
				deleteItem.setWidth(dp2px(90));
				// set item title
				deleteItem.setTitle("取消关注");
				// set item title fontsize
				deleteItem.setTitleSize(18);
				// set item title font color
				deleteItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		mListView.setMenuCreator(creator);
		// listener item click event
		mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				switch (index) {
				// Login state is checked at click time, so the same row is unfollowed on the
				// server or in the local table depending on the current session.
				case 0:
					// delete
					if(AppConfig.isLogin(MyCarActivity.this))
						removeCarOnline(position);
					else removeCarLocal(position);
					break;
				default:
					break;
				}
			}
		});
		// Created but not attached here; each loader calls setAdapter after it has filled
		// mAttentionCars.
		adapter = new SlideAdapter();
		mListView.setOnItemClickListener(this);
		mListView.setOnSwipeListener(this);
	}

	/**
	 * The local table is read in full with no paging, so hasMoreData is never set on this path.
	 */
	void getCarListLocal() {
		CarDao carDao = CarDao.newInstance(MyCarActivity.this, false);
		carDao.startReadableDatabase();
		List<CarTable> cars = carDao.queryList();
		DebugUtil.d("cars----->"+cars);
		// Clearing and notifying before the refill keeps the adapter from reporting a count for
		// rows that are about to be replaced.
		mAttentionCars.clear();
		adapter.notifyDataSetChanged();
		for (CarTable car : cars) {
			AttentionCar attentionCar = new AttentionCar();
			attentionCar.setLicenseNum(car.getLicenseNum());
			// The local vehicleNum column fills vehicleCer, the field that SlideAdapter tests for
			// certification state.
			attentionCar.setVehicleCer(car.getVehicleNum());
			attentionCar.setVehicleType(car.getVehicleType());
			attentionCar.setNick(car.getNick());
			mAttentionCars.add(attentionCar);
		}
		mListView.setAdapter(adapter);
		carDao.closeDatabase();
		// For an empty table this shows the "no followed cars" view; otherwise the list is shown.
		if (cars.size() < 1) {
			showCustomRefreshView("您暂时没有关注任何座驾", getResources().getDrawable(R.drawable.dongdong_nodata), true);
		}else showContentView();
		pullToRefreshListView.onPullDownRefreshComplete();
	}

	void getCarListOnline() {
		// The position argument 0 is ignored, because getRequest uses position only for "cl0004".
		httpClient.post(getRequest("cl0002", 0),
				new MyHttpResponseHandler(mContext, true) {
					@Override
					public void onStart() {
						super.onStart();
						// List clicks are blocked while a request runs, because mAttentionCars is
						// refilled in onSuccess. onFinish re-enables them.
						mListView.setClickable(false);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						DebugUtil.d("onSuccess");
						DebugUtil.d("responseString:" + responseString);
						try {
							Gson gson = new Gson();
							Response<Result> response = gson
									.fromJson(responseString,
											new TypeToken<Response<Result>>() {
											}.getType());
							// If Gson yields null, for example from an empty body, nothing
							// changes; onFinish still ends both refresh indicators.
							if (response == null) {
								return;
							}
							// On retCode "DB0002" the content view is shown but the list is left
							// unchanged.
							if(response.getHead().getRetCode().equals("DB0002")){
								showContentView();
								return;
							}
							if (response.isSuccess()) {
								showContentView();
								Result result = response.getBody();
								// The first page replaces the list; later pages are appended to
								// it.
								if (page.equals("1")) {
									mAttentionCars.clear();
									adapter.notifyDataSetChanged();
								}
								for (AttentionCar attentionCar : result
										.getCarList()) {
									mAttentionCars.add(attentionCar);
								}
								// Example: page "2" with totalPage "3" keeps load-more on; page
								// "3" with totalPage "3" turns it off.
								totalPage = response.getBody().getTotalPage();
								// A non-numeric totalPage throws NumberFormatException here, and
								// the catch below then shows the empty-list view.
								if(Integer.valueOf(page).intValue()<Integer.valueOf(totalPage).intValue()){
									DebugUtil.d("setHasMoreData(true);");
									pullToRefreshListView.setHasMoreData(true);
								}else {
									DebugUtil.d("setHasMoreData(false);");
									pullToRefreshListView.setHasMoreData(false);
								}
								mListView.setAdapter(adapter);
								pullToRefreshListView
										.onPullDownRefreshComplete();
							} else {
								showNoNetView();
								ToastUtil.showToast(AppContext.getContext(),
										response.getHead().getRetMsg());
							}
						} catch (Exception e) {
							e.printStackTrace();
							showCustomRefreshView("您暂时没有关注任何座驾", getResources()
									.getDrawable(R.drawable.dongdong_nodata), true);
						}
					}

					@Override
					public void onFailure(int statusCode, String responseString,
							Throwable throwable) {
						ToastUtil.showToast(AppContext.getContext(),
								R.string.msg_err_httperr);
						showNoNetView();
						pullToRefreshListView.onPullDownRefreshComplete();
						pullToRefreshListView.onPullUpRefreshComplete();
					}

					@Override
					public void onFinish() {
						// Runs after success or failure, so both indicators end and list clicks
						// come back on every request path.
						super.onFinish();
						pullToRefreshListView
						.onPullDownRefreshComplete();
						pullToRefreshListView.onPullUpRefreshComplete();
						mListView.setClickable(true);
					}
				});

	}

	/**
	 * Deletes every local row whose licenseNum matches the car at position, then removes that
	 * entry from the list; position must be a valid index in mAttentionCars.
	 */
	void removeCarLocal(int position) {
		carDao.startWritableDatabase(false);
		String where = "licenseNum=?";
		String[] whereValues = new String[] { mAttentionCars.get(position)
				.getLicenseNum() };
		long row = carDao.delete(where, whereValues);
		DebugUtil.d("row:" + row);
		carDao.closeDatabase();
		mAttentionCars.remove(position);
		adapter.notifyDataSetChanged();
		// The broadcast tells other screens that the followed set has changed.
		BroadcastController.sendAttVioChangeBroadcast(mContext);
		if (mAttentionCars.size() < 1) {
			// Unlike the loaders, this passes false as the last argument.
			showCustomRefreshView("您暂时没有关注任何座驾", getResources()
					.getDrawable(R.drawable.dongdong_nodata), false);
		}
	}

	/**
	 * The row leaves the list only after the server confirms; position is final so the callback
	 * removes the index that was swiped.
	 */
	void removeCarOnline(final int position) {
		httpClient.post(getRequest("cl0004", position),
				new MyHttpResponseHandler(mContext, true) {
					@Override
					public void onStart() {
						super.onStart();
						showLoading("正在取消关注", false);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						DebugUtil.d("onSuccess");
						DebugUtil.d("responseString:" + responseString);
						try {
							Gson gson = new Gson();
							Response<BaseReqBody> response = gson
									.fromJson(responseString,
											new TypeToken<Response<BaseReqBody>>() {
											}.getType());
							// A retCode of "GZ0002" shows a failure toast; any other non-success
							// code shows nothing.
							if (response.isSuccess()) {
								mAttentionCars.remove(position);
								adapter.notifyDataSetChanged();
								if (mAttentionCars.size() < 1) {
									showCustomRefreshView("您暂时没有关注任何座驾",
											getResources().getDrawable(
													R.drawable.dongdong_nodata),
											true);
								}
								ToastUtil.showToast(MyCarActivity.this,
										"取消关注成功");
								BroadcastController
										.sendAttVioChangeBroadcast(mContext);
							} else if (response.getHead().getRetCode()
									.equals("GZ0002")) {
								ToastUtil.showToast(MyCarActivity.this,
										"取消关注失败");
							}
						} catch (Exception e) {
							e.printStackTrace();
							// Dismissed here as well as in onFinish, so a parse error also clears
							// the loading dialog.
							dismissLoading();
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
						ToastUtil.showToast(AppContext.getContext(),
								R.string.msg_err_httperr);
					}
				});
	}

	/**
	 * Returns null for a null or unknown transCode; "cl0004" reads the license number at position,
	 * and "cl0002" sends the current page and pageSize.
	 */
	public Request<?> getRequest(String transCode, int position) {
		Request<?> request = null;
		if (transCode != null) {
			if (transCode.equals("cl0004")) {
				request = new Request<RemoveCarBody>(new ReqHead(transCode),
						new RemoveCarBody(mAttentionCars.get(position)
								.getLicenseNum()));
			} else if (transCode.equals("cl0002")) {
				request = new Request<PageReqBody>(new ReqHead(transCode),
						new PageReqBody(page, pageSize));
			}
		}
		return request;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The detail screen receives the license number under "carnum", along with the
		// certification and vehicle type.
		Intent intent = new Intent(this, DetailCarMsgActivity.class);
		intent.putExtra("carnum", mAttentionCars.get(position).getLicenseNum());
		 intent.putExtra("vehicleCer", mAttentionCars.get(position).getVehicleCer());
		 intent.putExtra("vehicleType",
				 mAttentionCars.get(position).getVehicleType());
		startActivityForResult(intent, FIRST_REQUEST_CODE);
	}

	/**
	 * Reads mAttentionCars directly, so every change to that list must be followed by a notify or
	 * setAdapter.
	 */
	private class SlideAdapter extends BaseAdapter {
		private LayoutInflater mInflater = getLayoutInflater();

		@Override
		public int getCount() {
			return mAttentionCars.size();
		}

		@Override
		public Object getItem(int position) {
			return mAttentionCars.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows keep their ViewHolder in the tag, so findViewById runs only when a row
			// is first inflated.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_mycar, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// vehicleCer "2" shows only the auth label and "1" shows only the authing label; any
			// other value, "0" included, hides all three.
			if (mAttentionCars.get(position).getVehicleCer().equals("2")) {// 已认证
				holder.auth.setVisibility(View.VISIBLE);
				holder.noauth.setVisibility(View.GONE);
				holder.authing.setVisibility(View.GONE);
			} else if (mAttentionCars.get(position).getVehicleCer()
					.equals("1")) {// 认证中
				holder.authing.setVisibility(View.VISIBLE);
				holder.noauth.setVisibility(View.GONE);
				holder.auth.setVisibility(View.GONE);
			}
			else if (mAttentionCars.get(position).getVehicleCer().equals("0")) {
				holder.noauth.setVisibility(View.GONE);
				holder.auth.setVisibility(View.GONE);
				holder.authing.setVisibility(View.GONE);
			} else {
				holder.noauth.setVisibility(View.GONE);
				holder.auth.setVisibility(View.GONE);
				holder.authing.setVisibility(View.GONE);
			}
			// Rows with an empty nick show the license number instead.
			if(mAttentionCars.get(position).getNick().equals(""))
				holder.title.setText(mAttentionCars.get(position).getLicenseNum());
			else holder.title.setText(mAttentionCars.get(position).getNick());
			return convertView;
		}

	}

	/**
	 * Caches the row's four TextViews so getView does not look them up again.
	 */
	private static class ViewHolder {

		public TextView title;
		public TextView auth;
		public TextView noauth;
		public TextView authing;

		ViewHolder(View v) {
			this.title = (TextView) v.findViewById(R.id.my_car_num);
			this.auth = (TextView) v.findViewById(R.id.tv_mycar_auth);
			this.noauth = (TextView) v.findViewById(R.id.tv_mycar_noauth);
			this.authing = (TextView) v.findViewById(R.id.tv_mycar_authing);
		}
	}

	/**
	 * Request body for "cl0004"; it carries only the license number to unfollow.
	 */
	class RemoveCarBody extends BaseReqBody {
		public RemoveCarBody(String licenseNum) {
			super();
			this.licenseNum = licenseNum;
		}

		String licenseNum;
	}

	/**
	 * Shape that Gson fills from the "cl0002" response body: the car list for one page, plus page
	 * and totalPage as strings.
	 */
	class Result {
		List<AttentionCar> carList;
		public String getPage() {
			return page;
		}
		public void setPage(String page) {
			this.page = page;
		}
		public String getTotalPage() {
			return totalPage;
		}
		public void setTotalPage(String totalPage) {
			this.totalPage = totalPage;
		}
		String page;
		String totalPage;
		public List<AttentionCar> getCarList() {
			return carList;
		}
		public void setCarList(List<AttentionCar> carList) {
			this.carList = carList;
		}
	}

	/**
	 * Example: 90dp at a density of 2.0 gives 180px; the cast truncates any fraction.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.right_add:
			// A RESULT_OK return from the add screen refreshes the list through onActivityResult.
			startActivityForResult(new Intent(this, AddMoreActivity.class), AppConstant.CodeReq.ADD_CAR_OR_DRIVER_ATTENTIION);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			pullToRefreshListView.doPullRefreshing(true, 0);
		}
	}

	@Override
	public void onPullDownToRefresh(
			com.pelratra.android.view.PullToRefreshBase<SwipeMenuListView> refreshView) {
		// Resetting to "1" makes a successful online load replace the list rather than append to
		// it.
		page = "1";
		if (AppConfig.isLogin(MyCarActivity.this))
			getCarListOnline();
		else {
			getCarListLocal();
		}
	}

	@Override
	public void onPullUpToRefresh(
			com.pelratra.android.view.PullToRefreshBase<SwipeMenuListView> refreshView) {
		try {
			// Example: page "1" with totalPage "3" becomes "2" and loads that page; at the last
			// page, or on a non-numeric value, no request is sent and both indicators end.
			if (Integer.valueOf(page).intValue() < Integer.valueOf(totalPage)
					.intValue()) {
				page = String.valueOf(Integer.valueOf(page).intValue() + 1);
				getCarListOnline();
				return;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		pullToRefreshListView.onPullDownRefreshComplete();
		pullToRefreshListView.onPullUpRefreshComplete();
	}

	@Override
	public void onSwipeStart(int position) {
		// While a row is being swiped, neither pull gesture can start a refresh.
		pullToRefreshListView.setPullRefreshEnabled(false);
		pullToRefreshListView.setPullLoadEnabled(false);
	}

	@Override
	public void onSwipeEnd(int position) {
		pullToRefreshListView.setPullRefreshEnabled(true);
		// After a swipe, pull-down and load-more both come back.
		pullToRefreshListView.setPullLoadEnabled(true);
	}

}
