/*
 * Lists car-care discounts for the current city and opens a detail screen for the one tapped.
 * onCreateView registers this activity with setRefresh as the load listener, builds the views, and
 * binds a DiscountAdapter to the datas list. onLoad calls getDatas, which posts a request with
 * head "qw0015" and the current city code. The JSON reply is parsed with Gson, and the list
 * contents are replaced only when the return code is "SYS000". Pull-down and pull-up gestures are
 * both disabled, so loading comes only through onLoad.
 */
package com.pelratra.cardd;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelratra.android.util.DebugUtil;
import com.pelratra.android.util.ToastUtil;
import com.pelratra.android.view.PullToRefreshBase;
import com.pelratra.android.view.PullToRefreshListView;
import com.pelratra.cardd.adapter.DiscountAdapter;
import com.pelratra.cardd.global.AppConfig;
import com.pelratra.cardd.http.MyHttpResponseHandler;
import com.pelratra.cardd.http.ReqHead;
import com.pelratra.cardd.http.Request;
import com.pelratra.cardd.http.Response;
import com.pelratra.cardd.model.DiscountCalls;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * @ClassName: DiscountActivity
 * @Description: 养车优惠
 */
public class DiscountActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView>,
		BaseActivity.OnLoadListener {
	PullToRefreshListView pullToRefreshListView;
	ListView listView;
	DiscountAdapter adapter;
	/**
	 * The adapter holds this same list instance, so it must be changed in place and never
	 * reassigned, or the adapter would stop seeing updates.
	 */
	List<DiscountCalls> datas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onCreateView() {
		super.onCreateView();
		// Registers onLoad as the callback the base activity uses to load data.
		setRefresh(true, this);
		setAbContentView(R.layout.activity_discount);
		titleBar.setTitleText("养车优惠");
		initView();
		datas = new ArrayList<DiscountCalls>();
		adapter = new DiscountAdapter(mContext, datas);
		listView.setAdapter(adapter);
	}

	private void initView() {
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView_discount);
		pullToRefreshListView.setOnRefreshListener(this);
		listView = pullToRefreshListView.getRefreshableView();
		// With both gestures off, the refresh callbacks below are not normally reached.
		pullToRefreshListView.setPullRefreshEnabled(false);
		pullToRefreshListView.setPullLoadEnabled(false);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext, DiscounDetailActivity.class);
				// The position indexes datas directly. The DiscountCalls object is passed as a
				// Serializable extra, which DiscounDetailActivity reads back with
				// getSerializableExtra.
				intent.putExtra(DiscounDetailActivity.EXTRA_CODE, datas.get(position));
				startActivity(intent);
			}
		});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Only ends the refresh indicator and does not reload anything.
		pullToRefreshListView.onPullDownRefreshComplete();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	@Override
	public void onLoad() {
		getDatas();
	}

	private void getDatas() {
		DiscountReq body = new DiscountReq();
		// Gson serializes the cityCode field into the request body.
		body.setCityCode(AppConfig.getCurrCityCode());
		Request<DiscountReq> request = new Request<DiscountReq>(new ReqHead("qw0015"), body);
		httpClient.post(request, new MyHttpResponseHandler(mContext, true) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// Decodes the bytes with the platform default charset.
				String result = new String(responseBody);
				DebugUtil.d("responseBody-->" + result);
				try {
					Gson gson = new Gson();
					// The anonymous TypeToken keeps the full generic type, so Gson builds a
					// DiscountRes inside the Response rather than a plain map.
					Response<DiscountRes> response = gson.fromJson(result, new TypeToken<Response<DiscountRes>>() {
					}.getType());
					if (response.getHead().getRetCode().equals("SYS000")) {
						showContentView();
						// Clear followed by addAll replaces the contents rather than appending. If
						// the body's list is null, addAll throws and control falls into the catch
						// below.
						datas.clear();
						datas.addAll(response.getBody().getDiscountsList());
						adapter.notifyDataSetChanged();
					} else if (response.getHead().getRetCode().equals("DB0002")) {
						// Return code "DB0002" shows an empty view with a refresh option instead
						// of the list.
						showCustomRefreshView("抱歉，没找到身边的优惠商户", getResources().getDrawable(R.drawable.dongdong_nodata), true);
					} else {
						// Any other return code shows the server's retMsg as a toast.
						ToastUtil.showToast(mContext, response.getHead().getRetMsg());
						showNoNetView();
					}
				} catch (Exception e) {
					// Any parse failure, or any null in the reply within this block, ends here
					// with the generic network error toast and the no-network view.
					e.printStackTrace();
					showNoNetView();
					ToastUtil.showToast(mContext, getResources().getString(R.string.msg_err_httperr));
				}
			}

			@Override
			public void onFailure(int statusCode, String responseString, Throwable throwable) {
				ToastUtil.showToast(mContext, getResources().getString(R.string.msg_err_httperr));
				showNoNetView();
			}
		});
	}

	/**
	 * Request body whose only field, cityCode, becomes the JSON sent to the server.
	 */
	private class DiscountReq {
		String cityCode;

		public String getCityCode() {
			return cityCode;
		}

		public void setCityCode(String cityCode) {
			this.cityCode = cityCode;
		}

	}

	/**
	 * Gson fills discountsList from the reply body by matching the field name.
	 */
	private class DiscountRes {
		List<DiscountCalls> discountsList;

		public List<DiscountCalls> getDiscountsList() {
			return discountsList;
		}

		public void setDiscountsList(List<DiscountCalls> discountsList) {
			this.discountsList = discountsList;
		}
	}

}
