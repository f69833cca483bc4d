/*
 * Finds gas stations near the device and lists them, sorted by distance. onLoad requests AMap
 * location updates and arms a 12-second timeout. Each location fix stores the city and centre
 * point and starts a POI search with a 5000 m radius. The search result fills the list and stops
 * location. If no fix arrives before the timeout, location stops and the no-network view is shown.
 * Tapping the distance bar opens a popup of radii; the chosen row comes back through handleMessage
 * and repeats the search around the last centre point. Tapping a result opens a map screen for it.
 */
package com.pelratra.cardd;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.pelratra.android.util.ToastUtil;
import com.pelratra.android.util.ViewUtil;
import com.pelratra.cardd.adapter.Myadapter2;
import com.pelratra.cardd.adapter.ParkListAdapter;
import com.pelratra.cardd.model.ProductBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own Handler callback (for popup selections), timeout Runnable, location
 * listener, search listener, load listener and item-click listener.
 */
public class GasStationListFragment extends BaseFragment implements Handler.Callback, Runnable, AMapLocationListener,
		PoiSearch.OnPoiSearchListener, BaseFragment.FragmentOnLoadListener, AdapterView.OnItemClickListener {
	private AMapLocation aMapLocation;
	private PoiResult poiResult; // poi返回的结果
	private ListView listView;
	private ParkListAdapter parkListAdapter;
	private List<PoiItem> poiItems;
	private LocationManagerProxy aMapLocManager = null;
	/**
	 * Used only to post the 12-second location timeout; onDetach removes anything still pending.
	 */
	private Handler maphandler = new Handler();
	private int currentPage = 0;// 当前页面，从0开始计数
	private PoiSearch.Query query;// Poi查询条件类
	private PoiSearch poiSearch;// POI搜索
	/**
	 * Built in onCreateContentView with this fragment as its callback, and handed to the popup's
	 * adapter so a row choice arrives in handleMessage.
	 */
	private Handler handler = null;
	private List<ProductBean> list = null;
	private Myadapter2 adapter = null;
	private Double Lat;// 纬度
	private Double Lon;// 经度
	private LatLonPoint lPoint;// 中心点
	private String SearchCity = "";// 定义搜索城市
	private String Searchstring = "加油站"; // 搜索关键词
	private PopupWindow popupwindow;
	/**
	 * Radius for searches triggered by location fixes; it equals SearchDistance[5].
	 */
	private int default_distance = 5000;
	/**
	 * Parallel to SearchDistance: the label at index i names the radius at the same index, e.g.
	 * index 2 "2000m以内" is 2000 m, and index 6 "不限" searches 10000 m.
	 */
	String[] distanceLabels = { "500m以内", "1000m以内", "2000m以内", "3000m以内", "4000m以内", "大4000m", "不限" };
	int[] SearchDistance = { 500, 1000, 2000, 3000, 4000, 5000, 10000 };
	private RelativeLayout rl_near;
	private TextView tView01;

	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Passes this fragment as the load listener, so onLoad below is what starts location.
		setRefresh(true, this);
		View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_park_list, container, false);
		handler = new Handler(this);
		listView = (ListView) rootView.findViewById(R.id.fr_list);
		rl_near = (RelativeLayout) rootView.findViewById(R.id.rl_near);
		tView01 = (TextView) rootView.findViewById(R.id.tv01);
		listView = (ListView) rootView.findViewById(R.id.fr_list);
		listView.setOnItemClickListener(this);
		rl_near.setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_near:
			// The bar toggles the popup: a tap while it is showing closes it, and any other tap
			// builds a new popup and shows it 5 px below the bar.
			if (popupwindow != null && popupwindow.isShowing()) {
				popupwindow.dismiss();
			} else {
				initmPopupWindowView(distanceLabels);
				popupwindow.showAsDropDown(rl_near, 0, 5);
			}
			break;
		default:
			break;
		}
	}

	public void initmPopupWindowView(String[] data) {
		View customView = getActivity().getLayoutInflater().inflate(R.layout.popview_item, null, false);
		// The size is 100 dp by 200 dp, converted to pixels. The last argument makes the popup
		// focusable.
		popupwindow = new PopupWindow(customView, (int) ViewUtil.dip2px(getActivity(), 100), (int) ViewUtil.dip2px(getActivity(), 200), true);
		popupwindow.setOutsideTouchable(true);
		popupwindow.setBackgroundDrawable(new BitmapDrawable());// 这行代码是点击空白处可以消失 如果没有这句点击空白处是不会消失的

		// A touch on the popup's content closes it and clears the field, so the next tap on the
		// bar builds a new popup. Returning false leaves the event unconsumed.
		customView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (null != popupwindow && popupwindow.isShowing()) {
					popupwindow.dismiss();
					popupwindow = null;
				}
				return false;
			}
		});
		ListView listview = (ListView) customView.findViewById(R.id.listView_select);
		// The list is rebuilt on every open with every flag false, so no earlier choice is shown
		// as selected.
		list = new ArrayList<ProductBean>();
		for (int i = 0; i < data.length; i++) {
			ProductBean productBean = new ProductBean();
			productBean.setName(data[i]);
			productBean.setFlag(false);
			list.add(productBean);
		}
		adapter = new Myadapter2(getActivity(), handler, list);
		listview.setAdapter(adapter);
	}

	// 处理popview的handler
	@Override
	public boolean handleMessage(Message msg) {
		Bundle bundle = msg.getData();
		switch (msg.what) {
		case 1:
			// selIndex indexes both list (built from distanceLabels) and SearchDistance. Example:
			// 1 sets the label "1000m以内" and searches within 1000 m.
			int selIndex = bundle.getInt("selIndex");
			tView01.setText(list.get(selIndex).getName());
			popupwindow.dismiss();
			showLoading("正在搜索中，请稍候...", true);
			// If no fix has arrived yet, lPoint is null and DoSearch starts no search.
			DoSearch(lPoint, Searchstring, SearchCity, SearchDistance[selIndex]);
			break;
		}
		return false;
	}

	/**
	 * The four plain android.location callbacks are left empty; only the AMapLocation overload
	 * below acts on updates.
	 */
	@Override
	public void onLocationChanged(Location arg0) {
	}

	@Override
	public void onProviderDisabled(String arg0) {
	}

	@Override
	public void onProviderEnabled(String arg0) {
	}

	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
	}

	/**
	 * 高德接口
	 */
	@Override
	public void onLocationChanged(AMapLocation location) {
		if (location != null) {
			aMapLocation = location;
			SearchCity = location.getCity();// 获取当前城市
			Lat = location.getLatitude();// 纬度
			Lon = location.getLongitude();// 经度
			lPoint = new LatLonPoint(Lat, Lon);// 获取中心点
			// Every location update starts a new search, until a search that returns its list
			// (even an empty one) stops location updates.
			DoSearch(lPoint, Searchstring, SearchCity, default_distance);

		}
	}

	/**
	 * 定位12秒未返回数据 则停止定位，显示无网络页面
	 */
	@Override
	public void run() {
		// This runs 12 s after onLoad. It acts only if no fix ever arrived, because aMapLocation
		// is never reset once set.
		if (aMapLocation == null) {
			stopLocation();// 停止定位
			showNoNetView();
		}
	}

	/**
	 * 具体查询过程
	 */
	private void DoSearch(LatLonPoint lp, String Searchstring, String city, int distance) {
		// Only the first page of at most 10 results is requested; currentPage is not advanced
		// anywhere.
		currentPage = 0;
		// The keyword is empty; the gas-station text is passed as the POI type, limited to the
		// located city.
		query = new PoiSearch.Query("", Searchstring, city);// 第一个参数表示搜索字符串，第二个参数表示
		// POI搜索类型，第三个参数表示POI搜索区域
		query.setPageSize(10);// 设置每页最多返回多少条poiitem
		query.setPageNum(currentPage);// 设置查第一页
		// With no centre point, no search is made and onPoiSearched is never called.
		if (lp != null) {
			poiSearch = new PoiSearch(getActivity(), query);
			poiSearch.setOnPoiSearchListener(GasStationListFragment.this);
			poiSearch.setBound(new PoiSearch.SearchBound(lp, distance, true));
			// 设置搜索区域为以lp点为圆心，其周围distance米范围
			// 范围，是否按照距离排序
			poiSearch.searchPOIAsyn();// 异步搜索
		}
	}

	@Override
	public void onPoiItemDetailSearched(PoiItemDetail arg0, int arg1) {
	}

	@Override
	public void onPoiSearched(PoiResult result, int rcode) {
		// Results can arrive after the activity is gone or finishing; in that case they are
		// ignored.
		if (getActivity() != null && !getActivity().isFinishing()) {
			// Result code 0 shows the results; a null result leaves the current view unchanged.
			// Any other code (e.g. no network) closes the loading dialog and shows the no-network
			// view, whose icon loads again.
			if (rcode == 0) {
				if (result != null) {
					try {
						// A result with no query is ignored, and the loading dialog is left as it
						// is.
						if (result.getQuery() != null) {// 搜索poi的结果
							poiResult = result;
							poiItems = poiResult.getPois();
							if (poiItems != null && poiItems.size() > 0) {
								// Each successful search gets a new adapter, which replaces the
								// previous list entirely.
								parkListAdapter = new ParkListAdapter(getActivity(), poiItems);
								listView.setAdapter(parkListAdapter);
								parkListAdapter.notifyDataSetChanged();
								stopLocation();// 停止定位
								showContentView();
							} else {
								showContentView();
								ToastUtil.showToast(getActivity(), "抱歉,没有搜索到相关信息");
								listView.setAdapter(null);
								stopLocation();// 停止定位
							}

							dismissLoading();
						}
					} catch (Exception e) {
						showNoNetView();
						showCustomRefreshView(
								"抱歉，没有搜索到相关信息",
								getResources().getDrawable(R.drawable.dongdong_nodata), true);
					}
				}
			} else {
				dismissLoading();
				showNoNetView();
			}
		}
	}

	@Override
	public void onLoad() {
		/**
		 * 执行定位请求
		 */
		aMapLocManager = LocationManagerProxy.getInstance(getActivity());
		// The arguments ask the "lbs" provider for updates at least 2000 ms apart and at least 10
		// m apart, delivered to onLocationChanged.
		aMapLocManager.requestLocationData("lbs", 2000, 10, this);
		// Posting this fragment schedules run() as the timeout.
		maphandler.postDelayed(this, 12000);// 12秒定位时间,未取到数据 则停止
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
		// postion indexes poiItems, the list behind the current adapter. The "park" extra is 4.
		Intent it = new Intent();
		it.putExtra("park", 4);
		it.putExtra("title", poiItems.get(postion).getTitle());
		it.putExtra("lat", poiItems.get(postion).getLatLonPoint().getLatitude());
		it.putExtra("lng", poiItems.get(postion).getLatLonPoint().getLongitude());
		it.setClass(getActivity(), ThenMapActivity.class);
		startActivity(it);
	}

	/**
	 * aMapLocManager is nulled, so after the first call later calls do nothing until onLoad
	 * requests location again.
	 */
	private void stopLocation() {
		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destory();
		}
		aMapLocManager = null;

	}

	@Override
	public void onPause() {
		super.onPause();
		// Location stops on pause and is not restarted here; only onLoad requests it again.
		stopLocation();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		stopLocation();
		// This removes the pending 12-second timeout so run() cannot fire after detach.
		maphandler.removeCallbacksAndMessages(null);
	}

}
