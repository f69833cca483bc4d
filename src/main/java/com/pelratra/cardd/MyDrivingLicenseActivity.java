/*
 * Shows the driving licences the user follows and lets them open, add or unfollow one. A logged-in
 * user's list comes from paged server requests ("jz0001"), and unfollowing goes to the server
 * ("jz0003"); otherwise the list is read from and deleted in the local DrivingDao table. A
 * pull-down resets to page "1" and reloads, while a pull-up asks for the next page only while page
 * is below totalPage. Every path reads and writes the one mAttentionDrivings list behind
 * SlideAdapter, and the row positions from clicks and swipe menus index straight into it. initView
 * must run before any load, because the load methods use the adapter and views it sets up.
 */
package com.pelratra.cardd;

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
import com.pelratra.cardd.db.DrivingDao;
import com.pelratra.cardd.global.AppConfig;
import com.pelratra.cardd.global.AppConstant;
import com.pelratra.cardd.global.AppContext;
import com.pelratra.cardd.http.BaseReqBody;
import com.pelratra.cardd.http.MyHttpResponseHandler;
import com.pelratra.cardd.http.PageReqBody;
import com.pelratra.cardd.http.ReqHead;
import com.pelratra.cardd.http.Request;
import com.pelratra.cardd.http.Response;
import com.pelratra.cardd.model.AttentionDriving;
import com.pelratra.cardd.model.DrivingTable;
import com.pelratra.cardd.view.PullToRefreshSwipeListView;
import com.pelratra.swipemenulistview.SwipeMenu;
import com.pelratra.swipemenulistview.SwipeMenuCreator;
import com.pelratra.swipemenulistview.SwipeMenuItem;
import com.pelratra.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 我的驾驶证
 * 
 */
public class MyDrivingLicenseActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener,
		PullToRefreshBase.OnRefreshListener<SwipeMenuListView>, BaseActivity.OnLoadListener,
		SwipeMenuListView.OnSwipeListener {

	/**
	 * Passed when opening the detail screen, but onActivityResult checks only resultCode, so a
	 * RESULT_OK from any started screen triggers a reload.
	 */
	private final int FIRST_REQUEST_CODE = 1;
	private SwipeMenuListView mListView;
	private SlideAdapter adapter;
	/**
	 * The single list behind SlideAdapter; item-click and swipe-menu positions index into it
	 * directly, so it has to match the rows on screen.
	 */
	private List<AttentionDriving> mAttentionDrivings = new ArrayList<AttentionDriving>();
	PullToRefreshSwipeListView pullToRefreshListView;
	ImageButton imageButton_add;
	DrivingDao drivingDao;
	/**
	 * Paging values are kept as strings and parsed with Integer.valueOf when compared; page is
	 * sent in each jz0001 request and totalPage is replaced by each successful response.
	 */
	private String pageSize = "10";
	private String page = "1";
	private String totalPage = "1";
	/**
	 * Filled in onCreate from the "isHaveBenRen" intent extra, with false if the extra is absent.
	 */
	Boolean isHaveBenBen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isHaveBenBen = getIntent().getBooleanExtra("isHaveBenRen", false);
	}

	@Override
	protected void onCreateView() {
		// setView must come first, because initView looks up views in the layout that setView
		// installs; setRefresh is given this activity as its load listener.
		super.onCreateView();
		setView();
		setRefresh(true, this);
		initView();
	}

	@Override
	public void onLoad() {
		// Starts the list's pull-down refresh, which routes to onPullDownToRefresh and so loads
		// page 1 from the server or the local table.
		pullToRefreshListView.doPullRefreshing(true, 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void setView() {
		setAbContentView(R.layout.activity_my_driving_license);
		titleBar.setTitleText("我的驾驶证");
		// The inflated right_add layout goes into the title bar, and its button is handled in
		// onClick, which opens the add screen.
		View layout = LayoutInflater.from(this).inflate(R.layout.right_add,
				null);
		titleBar.addRightView(layout);
		titleBar.setTitleBarGravity(Gravity.CENTER,
				Gravity.CENTER);
		imageButton_add = (ImageButton) layout.findViewById(R.id.right_add);
		imageButton_add.setOnClickListener(this);
	}

	public void initView() {
		// Kept for removeDrivingLocal; getDrivingListLocal makes its own DrivingDao instance.
		drivingDao = DrivingDao.newInstance(this, false);
		pullToRefreshListView = (PullToRefreshSwipeListView) findViewById(R.id.pullToRefreshListView1);
		pullToRefreshListView.setOnRefreshListener(this);
		mListView = pullToRefreshListView.getRefreshableView();
		// 开启上拉加载更多
		pullToRefreshListView.setPullLoadEnabled(true);
		// create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						MyDrivingLicenseActivity.this);
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
						0x3F, 0x25)));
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
		// set creator
		mListView.setMenuCreator(creator);
		// 设置删除监听器
		mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// Index 0 is the only item the creator adds ("取消关注", unfollow): logged-in users
				// unfollow on the server, and everyone else deletes the row from the local table.
				switch (index) {
				case 0:
					if (AppConfig.isLogin(MyDrivingLicenseActivity.this)) {
						removeDrivingOnline(position);
					} else {
						removeDrivingLocal(position);
					}
					break;
				}
			}
		});
		// The adapter is only attached to the list view after a load has filled the list, through
		// setAdapter.
		adapter = new SlideAdapter();
		mListView.setOnItemClickListener(this);
		// 侧滑监听器
		mListView.setOnSwipeListener(this);
	}

	void getDrivingListLocal() {
		// A local load has no network round trip, so the pull-down indicator is ended at once.
		pullToRefreshListView.onPullDownRefreshComplete();
		DrivingDao drivingDao = DrivingDao.newInstance(this, false);
		drivingDao.startReadableDatabase();
		List<DrivingTable> drivings = drivingDao.queryList();
		// The list is cleared and the adapter notified before the table rows are added, so the
		// adapter never reports the old count while the list is rebuilt.
		mAttentionDrivings.clear();
		adapter.notifyDataSetChanged();
		for (DrivingTable drivingTable : drivings) {
			AttentionDriving drivingBean = new AttentionDriving();
			drivingBean.setName(drivingTable.getName());
			// Local entries always get drivingCer "0", so getView hides all three certification
			// labels for them.
			drivingBean.setDrivingCer("0");
			drivingBean.setDrivingNum(drivingTable.getDrivingNum());
			drivingBean.setFileNum(drivingTable.getFileNum());
			drivingBean.setIsMine(drivingTable.getIsMine());
			mAttentionDrivings.add(drivingBean);
		}
		mListView.setAdapter(adapter);
		drivingDao.closeDatabase();
		// An empty table shows the placeholder view in place of the list; otherwise the content
		// view is shown.
		if (mAttentionDrivings.size() < 1) {
			showCustomRefreshView("您暂时没有关注任何驾驶证", getResources().getDrawable(
					R.drawable.dongdong_nodata), false);
		} else {
			showContentView();
		}
	}

	void getDrivingListOnline() {
		// The position argument is ignored for "jz0001"; the request body is built from the
		// current page and pageSize.
		httpClient.post(getRequest("jz0001", 0),
				new MyHttpResponseHandler(mContext, true) {
					@Override
					public void onStart() {
						super.onStart();
						// List clicks are turned off while the request runs and turned back on in
						// onFinish, whatever the outcome.
						mListView.setClickable(false);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						pullToRefreshListView.onPullUpRefreshComplete();
						pullToRefreshListView.onPullDownRefreshComplete();
						mListView.setClickable(true);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						DebugUtil.d("onSuccess");
						DebugUtil.d("responseString:" + responseString);
						try {
							Gson mGson = new Gson();
							Response<Result> response = mGson.fromJson(
									responseString,
									new TypeToken<Response<Result>>() {
									}.getType());
							if (response != null) {
								// A "DB0002" return code shows the content view and leaves the
								// list and paging as they were.
								if (response.getHead().getRetCode()
										.equals("DB0002")) {
									showContentView();
								} else if (response.isSuccess()) {
									showContentView();
									Result result = response.getBody();
									// The first page replaces the whole list with its
									// licenseList; later pages are appended to it.
									if (page.equals("1")) {
										mAttentionDrivings.clear();
										adapter.notifyDataSetChanged();
									}
									for (AttentionDriving attentionCar : result
											.getLicenseList()) {
										mAttentionDrivings.add(attentionCar);
									}
									// Decides whether pull-up may load more; for example, page "1"
									// with totalPage "3" sets hasMoreData true, while page "3"
									// with totalPage "3" sets it false.
									totalPage = response.getBody()
											.getTotalPage();
									if (Integer.valueOf(page).intValue() < Integer
											.valueOf(totalPage).intValue()) {
										DebugUtil
												.d("setHasMoreData(true);");
										pullToRefreshListView
												.setHasMoreData(true);
									} else {
										DebugUtil
												.d("setHasMoreData(false);");
										pullToRefreshListView
												.setHasMoreData(false);
									}
									mListView.setAdapter(adapter);
									pullToRefreshListView
											.onPullDownRefreshComplete();
								} else {
									// Any other return code shows the no-network view and a toast
									// with the server's message.
									showNoNetView();
									ToastUtil.showToast(AppContext.getContext(), response.getHead().getRetMsg());
								}
							}
						} catch (Exception e) {
							// A parse error, a null body or a non-numeric totalPage ends here and
							// shows the empty placeholder.
							e.printStackTrace();
							showCustomRefreshView("您暂时没有关注任何驾驶证",
									getResources().getDrawable(
											R.drawable.dongdong_nodata), true);
						}
					}

					@Override
					public void onFailure(int statusCode,
							String responseString, Throwable throwable) {
						ToastUtil.showToast(AppContext.getContext(),
								R.string.msg_err_httperr);
						showNoNetView();
						pullToRefreshListView.onPullDownRefreshComplete();
					}
				});
	}

	void removeDrivingLocal(int position) {
		// Deletes the table rows whose drivingNum matches the entry at this position, then removes
		// the same entry from the in-memory list.
		drivingDao.startWritableDatabase(false);
		String[] s = new String[] { mAttentionDrivings.get(position)
				.getDrivingNum() };
		long row = drivingDao.delete("drivingNum=?", s);
		DebugUtil.d("row:" + row);
		drivingDao.closeDatabase();
		mAttentionDrivings.remove(position);
		adapter.notifyDataSetChanged();
		// Tells other screens that the set of followed licences has changed.
		BroadcastController.sendAttVioChangeBroadcast(mContext);
		if (mAttentionDrivings.size() < 1) {
			showCustomRefreshView("您暂时没有关注任何驾驶证", getResources().getDrawable(
					R.drawable.dongdong_nodata), false);
		}
	}

	void removeDrivingOnline(int position) {
		// The body is built from the entry at position before sending, and on success the same
		// index is removed, which assumes the list still holds that entry at that index.
		httpClient.post(getRequest("jz0003",
				position), new MyHttpResponseHandler(mContext, true) {
			@Override
			public void onStart() {
				super.onStart();
				showLoading("正在取消关注", false);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dismissLoading();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				DebugUtil.d("onSuccess");
				DebugUtil.d("responseString:" + responseString);
				try {
					Gson mGson = new Gson();
					Response<BaseReqBody> response = mGson.fromJson(
							responseString,
							new TypeToken<Response<BaseReqBody>>() {
							}.getType());
					// A null response throws here and is handled by the catch below.
					if (response.isSuccess()) {
						mAttentionDrivings.remove(position);
						adapter.notifyDataSetChanged();
						if (mAttentionDrivings.size() < 1) {
							showCustomRefreshView("您暂时没有关注任何驾驶证",
									getResources().getDrawable(
											R.drawable.dongdong_nodata), true);
						}
						ToastUtil.showToast(MyDrivingLicenseActivity.this,
								"取消关注成功");
						BroadcastController
								.sendAttVioChangeBroadcast(mContext);
					} else {
						// Only the FAILED code ("GZ0004") shows a failure toast; other codes fail
						// silently.
						if (response.getHead().getRetCode().equals(FAILED)) {
							ToastUtil.showToast(MyDrivingLicenseActivity.this,
									"取消关注失败");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					dismissLoading();
				}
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
	 * Builds the request for a transaction code: "jz0003" uses the licence and file numbers of the
	 * entry at position, "jz0001" uses page and pageSize, and a null or other code returns null.
	 */
	public Request<?> getRequest(String transCode, int position) {
		Request<?> mRequest = null;
		if (transCode != null) {
			if (transCode.equals("jz0003")) {
				mRequest = new Request<RemoveDrivingBody>(new ReqHead(transCode),
						new RemoveDrivingBody(mAttentionDrivings.get(position)
								.getDrivingNum(), mAttentionDrivings.get(
								position).getFileNum()));
			} else if (transCode
					.equals("jz0001")) {
				mRequest = new Request<PageReqBody>(new ReqHead(transCode),
						new PageReqBody(page, pageSize));
			}
		}
		return mRequest;
	}

	private class SlideAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		SlideAdapter() {
			super();
			mInflater = getLayoutInflater();
		}

		@Override
		public int getCount() {
			return mAttentionDrivings.size();
		}

		@Override
		public Object getItem(int position) {
			return mAttentionDrivings.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are plain positions, so they shift when entries are removed.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_mydrivinglicense,
						null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// drivingCer "2" shows only the auth label and "1" shows only the authing label; any
			// other value, including "0", hides all three labels.
			if (mAttentionDrivings.get(position).getDrivingCer().equals("2")) {
				holder.auth.setVisibility(View.VISIBLE);
				holder.noauth.setVisibility(View.GONE);
				holder.authing.setVisibility(View.GONE);
			} else if (mAttentionDrivings.get(position).getDrivingCer()
					.equals("1")) {
				holder.authing.setVisibility(View.VISIBLE);
				holder.noauth.setVisibility(View.GONE);
				holder.auth.setVisibility(View.GONE);
			} else if (mAttentionDrivings.get(position).getDrivingCer()
					.equals("0")) {
				holder.noauth.setVisibility(View.GONE);
				holder.auth.setVisibility(View.GONE);
				holder.authing.setVisibility(View.GONE);
			} else {
				holder.noauth.setVisibility(View.GONE);
				holder.auth.setVisibility(View.GONE);
				holder.authing.setVisibility(View.GONE);
			}
			// The benren label is shown only when isMine is non-null and not "0".
			if (mAttentionDrivings.get(position).getIsMine() != null) {
				if (mAttentionDrivings.get(position).getIsMine().equals("0")) {
					holder.tv_benren.setVisibility(View.GONE);
				} else {
					holder.tv_benren.setVisibility(View.VISIBLE);
				}
			} else {
				holder.tv_benren.setVisibility(View.GONE);
			}
			holder.title.setText(mAttentionDrivings.get(position).getName());
			return convertView;
		}
	}

	/**
	 * Holds the row's label views; getView stores it as the recycled row's tag so the views are
	 * found once per inflated row.
	 */
	private static class ViewHolder {
		public TextView tv_benren;
		public TextView auth;
		public TextView title;
		public TextView noauth;
		public TextView authing;

		ViewHolder(View view) {
			title = (TextView) view.findViewById(R.id.my_car_num);
			auth = (TextView) view.findViewById(R.id.tv_mycar_auth);
			noauth = (TextView) view.findViewById(R.id.tv_mycar_noauth);
			tv_benren = (TextView) view.findViewById(R.id.benren);
			authing = (TextView) view.findViewById(R.id.tv_mycar_authing);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, DetailDrivingLicenseActivity.class);
		intent.putExtra("drivingnum", mAttentionDrivings.get(position)
				.getDrivingNum());
		intent.putExtra("filenum", mAttentionDrivings.get(position)
				.getFileNum());
		intent.putExtra("name", mAttentionDrivings.get(position).getName());
		intent.putExtra("drivingCer", mAttentionDrivings.get(position)
				.getDrivingCer());
		// Passes whether any entry in the current list has isMine "1", worked out fresh at the
		// time of the click.
		intent.putExtra("isHaveBenRen", isHaveBenRen(mAttentionDrivings));
		startActivityForResult(intent, FIRST_REQUEST_CODE);
	}

	private int dp2px(int dp) {
		// Converts density-independent pixels using the screen's metrics, truncated to int; for
		// example, 90 dp at density 2.0 gives 180 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK reloads from page 1, whether it comes from the detail screen or the add
		// screen; any other result leaves the list as it is.
		switch (resultCode) {
		case RESULT_OK:
			pullToRefreshListView.doPullRefreshing(true, 0);
			super.onActivityResult(requestCode, resultCode, data);
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.right_add:
			Intent intent1 = new Intent(this, AddMoreActivity.class);
			intent1.putExtra("from", "driving");
			// The "from" extra set to "driving" is passed to the add screen together with the
			// shared add-attention request code.
			startActivityForResult(intent1, AppConstant.CodeReq.ADD_CAR_OR_DRIVER_ATTENTIION);
			break;
		}
	}

	/**
	 * The body type that Gson reads from a jz0001 response; Gson fills fields by name, so the
	 * field names must match the response's keys.
	 */
	class Result {
		String page;
		String totalPage;
		List<AttentionDriving> licenseList;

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

		public List<AttentionDriving> getLicenseList() {
			return licenseList;
		}

		public void setLicenseList(List<AttentionDriving> licenseList) {
			this.licenseList = licenseList;
		}
	}

	/**
	 * The server return code that unfollow treats as an explicit failure.
	 */
	public static final String FAILED = "GZ0004";

	/**
	 * The request body for "jz0003", carrying the licence number and file number of the entry
	 * being unfollowed.
	 */
	class RemoveDrivingBody extends BaseReqBody {
		String drivingNum;
		String fileNum;

		public RemoveDrivingBody(String drivingNum, String fileNum) {
			this.drivingNum = drivingNum;
			this.fileNum = fileNum;
		}

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
		// The page is reset before the source is chosen, so a later online load replaces the list
		// instead of appending to it.
		page = "1";
		if (AppConfig.isLogin(this)) {
			getDrivingListOnline();
		} else {
			getDrivingListLocal();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
		try {
			// Loads the next page only while one remains: for example, page "1" with totalPage "2"
			// becomes "2", and that page's entries are appended; otherwise, or if either value is
			// not a number, both indicators are ended.
			if (Integer.valueOf(page).intValue() < Integer.valueOf(totalPage)
					.intValue()) {
				page = String
						.valueOf(Integer.valueOf(page).intValue() + 1);
				getDrivingListOnline();
			} else {
				pullToRefreshListView.onPullDownRefreshComplete();
				pullToRefreshListView.onPullUpRefreshComplete();
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
			pullToRefreshListView.onPullDownRefreshComplete();
			pullToRefreshListView.onPullUpRefreshComplete();
		}
	}

	/**
	 * 侧滑监听器
	 */
	@Override
	public void onSwipeStart(int position) {
		// Both pull gestures are turned off while a row is being swiped, so the swipe does not
		// also start a refresh or a load.
		pullToRefreshListView.setPullRefreshEnabled(false);
		pullToRefreshListView.setPullLoadEnabled(false);
	}

	@Override
	public void onSwipeEnd(int position) {
		pullToRefreshListView.setPullRefreshEnabled(true);
		// When a swipe ends, both pull gestures are turned back on.
		pullToRefreshListView.setPullLoadEnabled(true);
	}

	/**
	 * Returns true at the first entry whose isMine is "1"; the constant-first equals also copes
	 * with a null isMine, and an empty list gives false.
	 */
	boolean isHaveBenRen(List<AttentionDriving> mAttentionDrivings) {
		boolean isHaveBenRen = false;
		for (AttentionDriving attentionDriving : mAttentionDrivings) {
			if ("1".equals(attentionDriving.getIsMine())) {
				isHaveBenRen = true;
				break;
			}
		}
		return isHaveBenRen;
	}
}
