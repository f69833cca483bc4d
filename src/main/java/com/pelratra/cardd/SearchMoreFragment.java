/*
 * Shows a paged list of violation records for the identifiers passed in through getInstance's
 * argument bundle. onCreateContentView reads the bundle into fields and builds the pull-to-refresh
 * list with a summary header. Pulling down requests page 1, and pulling up requests the next page
 * while page is below totalPage, both through doPost. doPost builds the request with getRequest
 * and parses the reply into MoreRespBody. It then fills the header, replaces or extends the
 * MoreAdapter list, and updates the host's attention button and local data. The host must be a
 * ViolationListActivity, because mContext and getActivity() are cast to it.
 */
package com.pelratra.cardd;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelratra.android.util.DebugUtil;
import com.pelratra.android.util.StringUtil;
import com.pelratra.android.util.ToastUtil;
import com.pelratra.android.view.PullToRefreshBase;
import com.pelratra.android.view.PullToRefreshListView;
import com.pelratra.cardd.common.BroadcastController;
import com.pelratra.cardd.global.AppConfig;
import com.pelratra.cardd.http.MyHttpResponseHandler;
import com.pelratra.cardd.http.PageRespBody;
import com.pelratra.cardd.http.Request;
import com.pelratra.cardd.http.Response;
import com.pelratra.cardd.model.SearchMoreReqBody;
import com.pelratra.cardd.model.ViolationAction;
import com.pelratra.cardd.util.DipUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchMoreFragment extends BaseFragment implements BaseFragment.FragmentOnLoadListener {
	/**
	 * Sent as the page size field, as the string "10".
	 */
	private final int PAGE_SIZE = 10;
	/**
	 * page and totalPage are kept as strings, matching the request and response fields, and are
	 * parsed with Integer.valueOf whenever they are compared.
	 */
	private String page = "1";
	private String totalPage = "1";
	View headerView;// 头
	View rootView;
	
	boolean isShowLogin = true;
	/**
	 * isNeedUpdate makes each successful reply send the attention-change broadcast;
	 * isNeedUpdateDatas makes it push score, fine and count to the host's setLocalDatas.
	 */
	boolean isNeedUpdate = false;
	boolean isNeedUpdateDatas = false;

	TextView unHandleText;
	TextView scoreText;
	TextView fineText;
	/**
	 * Counts onLoad calls: only the call made while it is 1 starts a pull refresh.
	 */
	int resumeCount=0;

	PullToRefreshListView pullToRefreshListView;
	ListView listView;
	String vioName;// 车牌/驾驶证号/档案号
	String unique;// 车架号/档案号/驾驶证号

	private MoreAdapter moreAdapter;
	TextView titleText;
	Context mContext;
	/**
	 * Selects which identifiers go into the request and the detail screen: "1", "2" or "3"; any
	 * other value sends only the paging fields.
	 */
	String vioType;
	/**
	 * Sent as isHandle on every request and never changed in this class.
	 */
	String isHandler = "0";
	String drivingName;
	String cityName;
	String engineNum;

	/**
	 * Packs all search values into the argument bundle so they survive fragment recreation; the
	 * keys must match those read in onCreateContentView, including "drivdingName" and the two
	 * searchName keys.
	 */
	public static SearchMoreFragment getInstance(boolean isNeedUpdateDatas, boolean isNeedUpdate, String searchName,
			String searchName2, String vioType, String drivingName, String cityName, String engineNum) {

		SearchMoreFragment fragment = new SearchMoreFragment();

		Bundle bundle = new Bundle();
		bundle.putBoolean("extra_isNeedupdateDatas", isNeedUpdateDatas);
		bundle.putBoolean("extra_isNeedupdate", isNeedUpdate);
		bundle.putString("searchName", searchName);
		bundle.putString("searchName2", searchName2);
		bundle.putString("extra_search_type", vioType);
		bundle.putString("drivdingName", drivingName);
		bundle.putString("extra_city_name", cityName);
		bundle.putString("engineNum", engineNum);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Passes this fragment as the FragmentOnLoadListener whose onLoad drives the first
		// refresh.
		setRefresh(true, this);
		rootView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_search_more, null);
		Bundle bundle = getArguments();
		isNeedUpdateDatas = bundle.getBoolean("extra_isNeedupdateDatas", false);
		// A missing flag defaults to true here but to false for isNeedUpdateDatas.
		isNeedUpdate = bundle.getBoolean("extra_isNeedupdate", true);
		vioName = bundle.getString("searchName");
		unique = bundle.getString("searchName2");
		vioType = bundle.getString("extra_search_type");
		drivingName = bundle.getString("drivdingName");
		cityName =bundle.getString("extra_city_name");
		engineNum =bundle.getString("engineNum");
		// initView reads from rootView, so it must run after the inflate above.
		initView();
		return rootView;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Clicking the load view resets resumeCount to 1, so the next onLoad call starts a refresh
		// again.
		setLoadViewClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				resumeCount=1;
				showLoadView();
				DebugUtil.d("resumeCount = 1-------------");
			}
		});
		super.onViewCreated(view, savedInstanceState);
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// This can run before the views exist; the first onLoad call does not touch them because
		// resumeCount is still 0.
		if(isVisibleToUser){
			onLoad();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// mContext is set only here, so doPost and the adapter depend on the activity having been
		// created.
		mContext = getActivity();
	}

	protected void initView() {
		headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header_search_more, null);
		unHandleText = (TextView) headerView.findViewById(R.id.unHandlerText);
		scoreText = (TextView) headerView.findViewById(R.id.scoreText);
		fineText = (TextView) headerView.findViewById(R.id.fineText);
		pullToRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.pullToRefreshListView1);
		pullToRefreshListView.setPullRefreshEnabled(true);
		pullToRefreshListView.setScrollLoadEnabled(true);
		// An empty label shows no text at the list end when no pages remain.
		pullToRefreshListView.getFooterLoadingLayout().setNoMoreLabel("");
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			// 下拉刷新
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down always restarts at page 1, which doPost treats as a fresh list.
				page = "1";
				doPost(isHandler, page);
			}

			// 上拉加载
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				try {
					// Example: page "2" and totalPage "3" request page "3"; when page equals
					// totalPage no request is made. A non-numeric value is caught below, and both
					// indicators are closed so the list does not stay loading.
					if (Integer.valueOf(page) < Integer.valueOf(totalPage)) {
						page = String.valueOf(Integer.valueOf(page) + 1);
						doPost(isHandler, page);
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
					pullToRefreshListView.onPullDownRefreshComplete();
					pullToRefreshListView.onPullUpRefreshComplete();
				}
			}
		});
		listView = pullToRefreshListView.getRefreshableView();
		listView.setDividerHeight(DipUtil.dpChangePix(0));
		listView.setDivider(getResources().getDrawable(android.R.color.transparent));
		// The header is not selectable (false) and is added before doPost first calls setAdapter.
		listView.addHeaderView(headerView,null,false);
	}

	@Override
	public void onLoad() {
		// The first call (count 0) only increments, the second call (count 1) starts a pull
		// refresh, and later calls do nothing unless the load view click resets the count.
		if(resumeCount==1){
			pullToRefreshListView.doPullRefreshing(true, 0);
		}
		resumeCount++;
	}

	// 网络请求.
	void doPost(String isHandle, String page) {
		// The page parameter shadows the field; the reply handler below compares this requested
		// page, not the field, with totalPage.
		httpClient.post(getRequest(page, isHandle, vioType, vioName, unique, drivingName, cityName, engineNum),
				new MyHttpResponseHandler(mContext, true) {
					// The host's attention button stays disabled until onFinish enables it again.
					@Override
					public void onStart() {
						((ViolationListActivity) mContext).setAttButtonEnable(false);
					}

					@Override
					public void onSuccess(String responseString, boolean isDataError, String errorMsg) {
						// Replies that arrive after the fragment is detached or while the activity
						// is finishing are dropped, so no view is touched.
						if (getActivity() == null || getActivity().isFinishing()) {
							return;
						}
						// Both indicators are closed, whichever gesture started the call.
						pullToRefreshListView.onPullDownRefreshComplete();
						pullToRefreshListView.onPullUpRefreshComplete();
						try {
							Gson gson = new Gson();
							Response<MoreRespBody> response = gson.fromJson(responseString,
									new TypeToken<Response<MoreRespBody>>() {
									}.getType());
							// A failed head shows the error view and leaves the list, header and
							// totalPage as they were.
							if (!response.isSuccess()) {
								showErrorView();
							} else {
								if (isNeedUpdate) {
									BroadcastController.sendAttVioChangeBroadcast(mContext);
								}
								String count = response.getBody().getCount();
								String score = response.getBody().getScore();
								String fine = response.getBody().getFine();
								if (isNeedUpdateDatas) { // 更新本地.
									((ViolationListActivity) getActivity()).setLocalDatas(score, fine, count);
								}
								unHandleText.setText(response.getBody().getCount());
								scoreText.setText(response.getBody().getScore() + "分");
								fineText.setText(response.getBody().getFine() + "元");
								// Compares strings, not numbers: "1" or an empty page gives zero
								// or more and builds a new adapter, while "2" or "10" gives a
								// negative result and appends to the current adapter.
								if ("1".compareTo(response.getBody().getPage()) >= 0) {
									moreAdapter = new MoreAdapter(response.getBody().getActionList());
									listView.setAdapter(moreAdapter);
								} else {
									moreAdapter.getViolations().addAll(response.getBody().getActionList());
									moreAdapter.notifyDataSetChanged();
								}

								// Logged-in users get the button state from isAtt, where "1"
								// passes true; otherwise setAttButtonText(true) and addAttLocal
								// are called on the host.
								if (AppConfig.isLogin(mContext)) {
									if (response.getBody().getIsAtt().equals("1")) {
										((ViolationListActivity) mContext).setAttButtonText(true);
									} else {
										((ViolationListActivity) mContext).setAttButtonText(false);
									}
								}

								else {
									((ViolationListActivity) mContext).setAttButtonText(true);
									((ViolationListActivity) getActivity()).addAttLocal();
								}

								// 设置是否可以
								totalPage = response.getBody().getTotalPage();
								// Example: requested page "2" with totalPage "2" turns load-more
								// off; page "1" with "3" keeps it on.
								if (Integer.valueOf(page) < Integer.valueOf(totalPage)) {
									pullToRefreshListView.setHasMoreData(true);
								}else {
									pullToRefreshListView.setHasMoreData(false);
								}

								// Only this page's list is checked, so an empty later page also
								// shows the no-violations view.
								if (response.getBody().getActionList().size() == 0) {
									showCustomRefreshView("您还没有违章哦~棒棒哒", getResources().getDrawable(R.drawable.img_no_violation), true);
								}else {
									showContentView();
								}
							}

						} catch (Exception e) {
							// Parse errors, a null body or a non-numeric page end here and show
							// the no-network view plus a toast.
							e.printStackTrace();
							showNoNetView();
							ToastUtil.showToast(mContext, getResources().getString(R.string.msg_err_httperr));
						}
					}

					@Override
					public void onFailure(int statusCode, String responseString, Throwable throwable) {
						if (getActivity() == null || getActivity().isFinishing()) {
							return;
						}
						pullToRefreshListView.onPullDownRefreshComplete();
						pullToRefreshListView.onPullUpRefreshComplete();
						showNoNetView();
					}

					@Override
					public void onFinish() {
						// Runs after success or failure, so the button disabled in onStart is
						// always enabled again.
						super.onFinish();
						((ViolationListActivity) mContext).setAttButtonEnable(true);
					}
				});
	}

	private class MoreAdapter extends BaseAdapter {
		private List<ViolationAction> violations;

		public MoreAdapter(List<ViolationAction> violations) {
			this.violations = violations;
		}

		@Override
		public int getCount() {
			// A null list counts as empty.
			return violations != null ? violations.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the ViolationAction.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public List<ViolationAction> getViolations() {
			return violations;
		}

		public void setViolations(List<ViolationAction> violations) {
			this.violations = violations;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled through the ViewHolder stored as the view's tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_violation_list, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final ViolationAction action = violations.get(position);
			holder.timeText.setText(action.getTime());
			holder.actionText.setText(action.getAction());
			holder.addressText.setText(action.getAddress());
			holder.fineText.setText(action.getFine() + "元");
			holder.scoreText.setText(action.getScore() + "分");
			// 全市违章人数
			if (StringUtil.isEmpty(action.getActionCount())) {
				holder.actionCountText.setVisibility(View.GONE);
			} else {
				// Visibility is set in both branches because a recycled row may carry the other
				// state.
				holder.actionCountText.setVisibility(View.VISIBLE);
				holder.actionCountText.setText("全市有" + action.getActionCount() + "人和你有同样的遭遇");
			}
			// A new listener is set on every bind so the click uses this row's action, not the one
			// the recycled view showed before.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(mContext, SearchResultActivity.class);
					intent.putExtra("extra_search_type", vioType);
					intent.putExtra("time", action.getTime());
					// The extras mirror getRequest: for "3" unique becomes drivingNum and vioName
					// becomes fileNum, the reverse of "2".
					if ("1".equals(vioType)) {
						intent.putExtra("license_num", vioName);
						intent.putExtra("vehicle_num", unique);
						intent.putExtra("extra_city_name", cityName);
						intent.putExtra("engineNum", engineNum);
					} else if ("2".equals(vioType)) {
						intent.putExtra("drivingNum", vioName);
						intent.putExtra("fileNum", unique);
						intent.putExtra("drivdingName", drivingName);
					} else if ("3".equals(vioType)) {
						intent.putExtra("drivingNum", unique);
						intent.putExtra("fileNum", vioName);
						intent.putExtra("drivdingName", drivingName);
					}
					startActivity(intent);
				}
			});
			return convertView;
		}

		class ViewHolder {
			View rootView;// 整个布局.
			TextView timeText;
			TextView actionText;
			TextView addressText;
			TextView fineText;
			TextView scoreText;
			TextView actionCountText;

			public ViewHolder(View rootView) {
				super();
				this.rootView = rootView;
				this.timeText = (TextView) rootView.findViewById(R.id.timeText);
				this.actionText = (TextView) rootView.findViewById(R.id.actionText);
				this.addressText = (TextView) rootView.findViewById(R.id.addressText);
				this.fineText = (TextView) rootView.findViewById(R.id.fineText);
				this.scoreText = (TextView) rootView.findViewById(R.id.scoreText);
				this.actionCountText = (TextView) rootView.findViewById(R.id.actionCount);
			}

		}

	}

	/**
	 * Example: vioType "2" with name A and vehicleNum B sends drivingNum A and fileNum B, while
	 * "3" sends fileNum A and drivingNum B; every type also sends page, "10" and isHandle.
	 */
	public Request<?> getRequest(String page, String isHandle, String vioType, String name, String vehicleNum,
			String drivingName, String city, String engineNum) {

		// 根据页面大小、是否处理标识、查询方式、生成查询请求.

		SearchMoreReqBody body = new SearchMoreReqBody(page, PAGE_SIZE + "", isHandle, vioType);
		if ("1".equals(vioType)) { // 车牌查询
			body.setLicenseNum(name); // 车牌
			body.setVehicleNum(vehicleNum);// 车架号
			body.setCity(city); // 城市代码
			body.setEngineNum(engineNum);// 发动机号
		} else if ("2".equals(vioType)) { // 姓名证件查询
			body.setDrivingNum(name); // 驾驶证号
			body.setFileNum(vehicleNum); // 档案号

			body.setDrivingName(drivingName); // 姓名
		} else if ("3".equals(vioType)) { // 档案驾驶证查询
			body.setFileNum(name);
			body.setDrivingNum(vehicleNum);

			body.setDrivingName(drivingName); // 姓名
		}

		return new Request<Object>("lb1112", body);
	}

	/**
	 * Reply body parsed by Gson, so field names must match the JSON keys; page and totalPage come
	 * from PageRespBody. The empty list and empty strings remain when a key is absent, so
	 * getActionList().size() and getIsAtt().equals do not meet null for a missing key.
	 */
	static class MoreRespBody extends PageRespBody {
		List<ViolationAction> actionList = new ArrayList<ViolationAction>();
		String count = "";
		String score = "";
		String fine = "";
		String isAtt = "";
		
		public List<ViolationAction> getActionList() {
			return actionList;
		}

		public void setActionList(List<ViolationAction> actionList) {
			this.actionList = actionList;
		}

		public String getCount() {
			return count;
		}

		public void setCount(String count) {
			this.count = count;
		}

		public String getScore() {
			return score;
		}

		public void setScore(String score) {
			this.score = score;
		}

		public String getFine() {
			return fine;
		}

		public void setFine(String fine) {
			this.fine = fine;
		}

		public String getIsAtt() {
			return isAtt;
		}

		public void setIsAtt(String isAtt) {
			this.isAtt = isAtt;
		}

		@Override
		public String toString() {
			return "MoreRespBody [actionllList=" + actionList + ", count=" + count + ", score=" + score + ", fine="
					+ fine + ", page=" + page + ", totalPage=" + totalPage + "]";
		}
	}

}
