/*
 * Shows a paged list of bean records fetched from the server with request code "zh0004", ten
 * records per page. A pull-down resets to page one, clears the list and reloads; a pull-up asks
 * for the next page while the current page is below the last known total. Each successful response
 * appends its records to mBeanRecords, updates totalPage and tells the pull-to-refresh view
 * whether more pages remain. The inner adapter reads mBeanRecords directly, and the two icons
 * animate while the screen is shown.
 */
package com.pelratra.cardd;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelratra.android.util.DebugUtil;
import com.pelratra.android.util.ToastUtil;
import com.pelratra.android.view.PullToRefreshBase;
import com.pelratra.android.view.PullToRefreshListView;
import com.pelratra.cardd.global.AppContext;
import com.pelratra.cardd.http.MyHttpResponseHandler;
import com.pelratra.cardd.http.PageReqBody;
import com.pelratra.cardd.http.ReqHead;
import com.pelratra.cardd.http.Request;
import com.pelratra.cardd.http.Response;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class RecordDeanActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener<ListView> {

	/**
	 * Return codes compared with the response head: SUCCESS appends data, NO_DATA leaves the list
	 * as it is, and any other code hides the title bar and shows the no-network view.
	 */
	public static final String SUCCESS = "SYS000";
	public static final String FAILED = "GZ0004";
	public static final String NO_DATA = "DB0002";
	/**
	 * Records from every page loaded so far; only a pull-down clears it, and the adapter reads it
	 * by position.
	 */
	private List<BeanRecord> mBeanRecords = new ArrayList<BeanRecord>();
	private RecordBeanAdapter adapter;
	ListView listView;
	PullToRefreshListView pullToRefreshListView;
	ImageButton btn_back;
	/**
	 * Paging state is kept as strings and parsed with Integer.valueOf at each use; page is the
	 * page last requested and totalPage comes from the last successful response.
	 */
	private String pageSize = "10";
	private String page = "1";
	private String totalPage = "1";
	private ImageView t3_icon2;
	private ImageView t3_icon1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recordbean);
		btn_back = (ImageButton) findViewById(R.id.backButton);
		btn_back.setOnClickListener(this);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.list_recordbean);
		pullToRefreshListView
				.setOnRefreshListener(this);
		// Starts the first load through a pull-down refresh, which reaches onPullDownToRefresh and
		// so getBeanRecordList.
		pullToRefreshListView.doPullRefreshing(true, 0);
		pullToRefreshListView.setPullLoadEnabled(true);
		listView = pullToRefreshListView.getRefreshableView();
		adapter = new RecordBeanAdapter();
		listView.setAdapter(adapter);
		listView.setDivider(null);

		t3_icon2 = (ImageView) findViewById(R.id.t3_icon2);
		t3_icon1 = (ImageView) findViewById(R.id.t3_icon1);
		//图标动画
	   Animation animation = AnimationUtils.loadAnimation(this, R.anim.translate);
	   // Both icons run the same loaded Animation instance.
	   t3_icon1.startAnimation(animation);
	   t3_icon2.startAnimation(animation);
	}
	@Override
	protected void onStop() {
		super.onStop();
		 // Stops both icon animations once the activity is no longer visible.
		 t3_icon1.clearAnimation();
		 t3_icon2.clearAnimation();
	}

	/**
	 * 网络请求，返回豆币数量列表
	 */
	void getBeanRecordList() {
		// Sends the current page and pageSize; the handler either merges the result into the list
		// or reports an error, and onFinish always ends both refresh indicators.
		httpClient.post(getRequest("zh0004", 0),
				new MyHttpResponseHandler(mContext, true) {
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						DebugUtil.d("onSuccess");
						DebugUtil.d("responseString:" + responseString);
						try {
							Gson gson = new Gson();
							Response<Result> response = gson.fromJson(
									responseString,
									new TypeToken<Response<Result>>() {
									}.getType());
							// A null response or a NO_DATA code changes nothing here, though
							// onFinish still closes the refresh indicators.
							if (response != null
									&& !response.getHead().getRetCode()
											.equals(NO_DATA)) {
								if (response.getHead().getRetCode()
										.equals(SUCCESS)) {
									Result result = response.getBody();
									// Records are appended, not replaced, so pages pile up until a
									// pull-down clears them.
									for (BeanRecord beanRecord : result
											.getDdCarList()) {
										mBeanRecords.add(beanRecord);
									}

									totalPage = response.getBody().getTotalPage();
									// With totalPage "3", pages 1 and 2 enable pull-up loading and
									// page 3 turns it off.
									if (Integer.valueOf(page) < Integer.valueOf(totalPage)) {
										DebugUtil.d("setHasMoreData(true);");
										pullToRefreshListView
												.setHasMoreData(true);
									} else {
										DebugUtil.d("setHasMoreData(false);");
										pullToRefreshListView
												.setHasMoreData(false);
									}
									adapter.notifyDataSetChanged();
									pullToRefreshListView.onPullDownRefreshComplete();
								} else {
									// Any code other than SUCCESS or NO_DATA swaps the screen for
									// the no-network view and shows the server's message.
									titleBar.setVisibility(View.GONE);
									showNoNetView();
									ToastUtil.showToast(AppContext.getContext(),
											response.getHead().getRetMsg());
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					public void onFailure(int statusCode,
							String responseString, Throwable throwable) {
						ToastUtil.showToast(AppContext.getContext(),
								R.string.msg_err_httperr);
						// A failed load-more steps the page back, so the next pull-up asks for it again.
						if (Integer.valueOf(page) > 1) {
							page = String.valueOf(Integer.valueOf(page) - 1);
						}
					};

					@Override
					public void onFinish() {
						super.onFinish();
						pullToRefreshListView.onPullDownRefreshComplete();
						pullToRefreshListView.onPullUpRefreshComplete();
					}
				});
	};

	/**
	 * Builds a request only for code "zh0004", using the current page and pageSize fields; any
	 * other code, or null, gives null.
	 */
	public Request<?> getRequest(String code, int pager) {
		if (code != null && code.equals("zh0004"))
			return new Request<>(new ReqHead("zh0004"),
					new PageReqBody(page, pageSize));
		return null;
	}

	/**
	 * Rows alternate between two layouts by position, so the view type and the inflated layout
	 * must agree for recycled rows to fit.
	 */
	class RecordBeanAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public RecordBeanAdapter() {
			mInflater = getLayoutInflater();
		}

		@Override
		public int getCount() {
			return mBeanRecords.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// Position 0 gives type 0 and position 1 gives type 1, matching the item_recodebean1
			// and item_recodebean layouts chosen in getView.
			return position % 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A fresh row inflates item_recodebean for odd positions and item_recodebean1 for even
			// ones, then caches its TextViews in a holder.
			if (convertView == null) {
				if (position % 2 != 0) {
					convertView = mInflater.inflate(R.layout.item_recodebean,
							null);
				} else {
					convertView = mInflater.inflate(R.layout.item_recodebean1,
							null);
				}
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// An empty time shows a placeholder; otherwise only the first ten characters of the
			// time are shown.
			if (mBeanRecords.get(position).getTime.length() > 0) {
				holder.data
						.setText(mBeanRecords.get(position).getTime.substring(
								0, 10));
			} else {
				holder.data.setText("暂时没有记录");
			}
			holder.how.setText(mBeanRecords.get(position).getType);
			holder.num.setText(mBeanRecords.get(position).getNum);

			return convertView;
		}

		private class ViewHolder {
			TextView data, how, num;

			ViewHolder(View view) {
				data = (TextView) view.findViewById(R.id.tv_record_data);
				how = (TextView) view.findViewById(R.id.tv_record_how);
				num = (TextView) view.findViewById(R.id.tv_record_num);
			}
		}

	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		// Resets to page one and empties the list before reloading, so a refresh replaces the data
		// instead of appending to it.
		page = "1";
		mBeanRecords.clear();
		adapter.notifyDataSetChanged();
		getBeanRecordList();
	}

	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		try {
			// For example, with page "2" and totalPage "3" this requests page "3"; at the last
			// page it only closes the indicators.
			if (Integer.valueOf(page) < Integer.valueOf(totalPage)) {
				page = String.valueOf(Integer.valueOf(page) + 1);
				getBeanRecordList();
			} else {
				pullToRefreshListView.onPullDownRefreshComplete();
				pullToRefreshListView.onPullUpRefreshComplete();
			}
		} catch (NumberFormatException e) {
			// Reached if page or totalPage is not numeric; the indicators are closed so the list
			// stays usable.
			e.printStackTrace();
			pullToRefreshListView.onPullDownRefreshComplete();
			pullToRefreshListView.onPullUpRefreshComplete();
		}
	}

	/**
	 * One record as Gson maps it from the response; the adapter reads its getNum, getTime and
	 * getType fields directly.
	 */
	class BeanRecord {
		String msgNum;
		String getNum;
		String getTime;
		String getType;

		public String getMsgNum() {
			return msgNum;
		}

		public void setMsgNum(String msgNum) {
			this.msgNum = msgNum;
		}

		public String getGetNum() {
			return getNum;
		}

		public void setGetNum(String getNum) {
			this.getNum = getNum;
		}

		public String getGetTime() {
			return getTime;
		}

		public void setGetTime(String getTime) {
			this.getTime = getTime;
		}

		public String getGetType() {
			return getType;
		}

		public void setGetType(String getType) {
			this.getType = getType;
		}

	}

	/**
	 * The response body: the page values as strings and the record list under ddCarList.
	 */
	class Result {
		String page;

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

		public List<BeanRecord> getDdCarList() {
			return ddCarList;
		}

		public void setDdCarList(List<BeanRecord> ddCarList) {
			this.ddCarList = ddCarList;
		}

		String totalPage;
		List<BeanRecord> ddCarList;

	}

	/**
	 * Only the back button registers this listener; it closes the screen with a slide animation.
	 */
	@Override
	public void onClick(View v) {
		finish();
		overridePendingTransition(R.anim.slide_up_in, R.anim.slide_up_out);
	}
}
