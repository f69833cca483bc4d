/*
 * Lists parking places found by an AMap POI search around a point and lets the user widen the
 * search radius. The point either comes from string arguments, which trigger an immediate 2000 m
 * search, or from location updates started in onLoad, which search 500 m. Every search goes
 * through DoSearch as an asynchronous, distance-sorted query. onPoiSearched fills the list and
 * stops location updates once it has results. A dropdown opened from rl_near posts the chosen
 * radius index through the Handler back to handleMessage, which searches again. Tapping a result
 * opens ThenMapActivity with that place's title and coordinates.
 */
package com.pelratra.cardd;

import android.app.Activity;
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
import android.view.ViewGroup.LayoutParams;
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

public class ParkListFragment extends BaseFragment implements
		AMapLocationListener, PoiSearch.OnPoiSearchListener, BaseFragment.FragmentOnLoadListener,
		AdapterView.OnItemClickListener,Handler.Callback {

	/**
	 * lat纬度
	 */
	public static final String LIST_LAT_ID = "LAT_id";
	/**
	 * LNG经度
	 */
	public static final String LIST_LNG_ID = "LNG_id";
	// 高德地图api接口
	private LocationManagerProxy aMapLocManager = null;
	// 显示加载数据条目的listview
	private ListView listView;
	private RelativeLayout rl_near;
	private TextView tView01;
	// 当前页数
	private int currentPage = 0;
	/**
	 * The Handler is created in onCreateContentView with this fragment as its callback and is
	 * handed to Myadapter2, which uses it to report row choices.
	 */
	private Handler handler = null;
	private PopupWindow popupwindow;
	private Myadapter2 adapter = null;
	/**
	 * Rows of the most recently opened dropdown; handleMessage reads the chosen label from this
	 * list by index.
	 */
	private List<ProductBean> list = null;

	private PoiResult poiResult; // poi返回的结果
	private PoiSearch poiSearch;
	private PoiSearch.Query query;
	private List<PoiItem> poiItems;
	// 数据加载
	private ParkListAdapter parkListAdapter;
	private double lat;
	private double lng;
	/**
	 * Centre of the search, taken from the arguments or from the latest location fix. While it is
	 * null, DoSearch builds the query but sends nothing.
	 */
	private LatLonPoint lPoint;
	//搜索关键字
	private String SearchCity="";
	private String Searchstring="停车场";
	private int default_distance=500;
	//popwindow里面弹出选项内容
	private String[] distanceLabels = { "附近500米","附近1KM", "附近2KM" };
	private int SearchDistance[] = { 500,1000,2000 };
	/**
	 * A dummy implementation of the {@link Callbacks} interface that does
	 * nothing. Used only when this fragment is not attached to an activity.
	 */
	private static Callbacks sDummyCallbacks = new Callbacks() {
		@Override
		public void onItemSelected(String id) {
		}
	};
	/**
	 * The fragment's current callback object.
	 */
	private Callbacks mCallbacks = sDummyCallbacks;
	/**
	 * True when coordinates came from the arguments; onLoad then starts no location updates.
	 */
	private boolean is_movelist=false; 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			if (getArguments().containsKey(LIST_LAT_ID)){
			String latString = getArguments().getString(LIST_LAT_ID);
			String lngString = getArguments().getString(LIST_LNG_ID);
			lat=Double.parseDouble(latString);
			lng=Double.parseDouble(lngString);
			System.out.println(lngString+"----parklist-----"+latString);
			is_movelist=true;
			lPoint=new LatLonPoint(lat, lng);
			// Searches started from arguments use a fixed 2000 m radius instead of
			// default_distance.
			DoSearch(lPoint, Searchstring, SearchCity, 2000);
			}
		} else {
			System.out.println("-----bundle为null------------");
		}
	
		
	}
		
	@Override
	public View onCreateContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		setRefresh(true, this);
		View rootView = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_park_list, container, false);
		handler=new Handler(this);
		
		listView = (ListView) rootView.findViewById(R.id.fr_list);
		rl_near = (RelativeLayout) rootView.findViewById(R.id.rl_near);
		tView01 = (TextView) rootView.findViewById(R.id.tv01);
		listView = (ListView) rootView.findViewById(R.id.fr_list);
		listView.setOnItemClickListener(this);
		// Clicks on rl_near reach the onClick override below.
		rl_near.setOnClickListener(this);
		return rootView;
		
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Attaching to an activity that does not implement Callbacks fails at once instead of
		// later.
		if (!(activity instanceof Callbacks)) {
			throw new IllegalStateException(
					"Activity must implement fragment's callbacks.");
		}
		mCallbacks = (Callbacks) activity;
		System.out.println("-------parklist-------------------onAttach");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_near:
			// A click on rl_near closes the dropdown if it is showing and otherwise opens a new
			// one.
			if (popupwindow != null && popupwindow.isShowing()) {
				popupwindow.dismiss();
			} else {
				// Each opening builds a new popup and row list, so every row starts with its flag
				// set to false.
				initmPopupWindowView(distanceLabels);
				popupwindow.showAsDropDown(rl_near, 0, 5);
			}
			break;
		}
	}

	public void initmPopupWindowView(String[] data) {
		View customView = getActivity().getLayoutInflater().inflate(
				R.layout.popview_item, null, false);
		// The popup is 100 dp wide, converted to px for the current screen density.
		popupwindow = new PopupWindow(customView,
				(int) ViewUtil.dip2px(getActivity(), 100),
				LayoutParams.WRAP_CONTENT, true);
		popupwindow.setOutsideTouchable(true);
		// A background drawable is set so that touches outside the popup can dismiss it.
		popupwindow.setBackgroundDrawable(new BitmapDrawable());
		// Any touch on the popup content dismisses it and clears the field. Returning false still
		// lets the touch reach the list rows.
		customView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (popupwindow != null && popupwindow.isShowing()) {
					popupwindow.dismiss();
					popupwindow = null;
				}
				return false;
			}
		});
		ListView listview = (ListView) customView
				.findViewById(R.id.listView_select);
		// Row positions match SearchDistance indexes. For example, row 1, "附近1KM", searches 1000
		// m. So distanceLabels and SearchDistance must keep the same length and order.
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

	@Override
	public boolean handleMessage(Message msg) {
		Bundle bundle = msg.getData();
		switch (msg.what) {
		// Message 1 carries the chosen row under "selIndex". For example, index 2 puts "附近2KM" in
		// tv01 and searches 2000 m around lPoint.
		case 1:
			int position_list = bundle.getInt("selIndex");
			tView01.setText(list.get(position_list).getName());
			popupwindow.dismiss();
			DoSearch(lPoint, Searchstring, SearchCity, SearchDistance[position_list]);
			showLoading("正在搜索中，请稍候...", true);
			break;
		default:
			break;
		}
		// Returning false lets the Handler run its own handleMessage as well.
		return false;
	}
	
	
	
	@Override
	public void onLocationChanged(Location location) {
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

	

	@Override
	public void onLocationChanged(AMapLocation location) {
		// Each fix replaces SearchCity and lPoint and starts a new 500 m search. Fixes keep
		// arriving until a search returns items and calls stopLocation.
		if (location != null) {
			SearchCity = location.getCity();
			Double Lat = location.getLatitude();
			Double Lon = location.getLongitude();
			lPoint = new LatLonPoint(Lat,Lon);
			//默认搜索500米范围内的停车场
			DoSearch(lPoint, Searchstring, SearchCity, default_distance);
		}
	}
	private void DoSearch(LatLonPoint lPoint,String search,String city,int distance){
		currentPage = 0;
		 // Searchstring is the second, category, argument and the keyword is empty. Only page 0
		 // with up to 10 items is requested, and currentPage is reset for each search.
		 query = new PoiSearch.Query("", search,city);
		query.setPageSize(10);// 设置每页最多返回多少条poiitem
		query.setPageNum(currentPage);// 设置查第一页
		if (lPoint != null) {
			poiSearch = new PoiSearch(getActivity(), query);
			poiSearch.setOnPoiSearchListener(this);
			// The search area is a circle of the given radius in metres around lPoint. The true
			// flag sorts the results by distance.
			poiSearch.setBound(new PoiSearch.SearchBound(lPoint, distance, true));
			poiSearch.searchPOIAsyn();// 异步搜索
		}
		
	}
	
	@Override
	public void onPoiItemDetailSearched(PoiItemDetail arg0, int arg1) {
		
	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// Results can arrive after the fragment has left its activity or while the activity is
		// finishing, and in that case they are dropped.
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		// Result code 0 shows the results. Any other code (e.g. no network) closes the loading
		// dialog and shows the no-network view, whose icon loads again.
		if (rCode == 0) {
			if (result != null) {
				try{
				if (result.getQuery() != null) {// 搜索poi的结果
					poiResult = result;
					poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
					// When there are results, the list is filled and location updates stop, so
					// later fixes do not search again. When there are none, a toast appears, the
					// list is cleared and location updates keep running.
					if (poiItems != null && poiItems.size() > 0) {
						parkListAdapter = new ParkListAdapter(
								getActivity(), poiItems);
						System.out.println("-----ddddddddd--------"
								+ poiItems);
						listView.setAdapter(parkListAdapter);
						stopLocation();
						showContentView();
					} else {
						dismissLoading();
						showContentView();
						ToastUtil.showToast(getActivity(), "抱歉,没有搜索到相关信息");
						listView.setAdapter(null);
					}
					dismissLoading();
				}
				}catch(Exception e){
					   dismissLoading();
					   showNoNetView();
					   showCustomRefreshView("抱歉,没有搜索到相关信息",getResources().getDrawable(R.drawable.dongdong_nodata), true);
				   }
			}
		} else {
			dismissLoading();
			showNoNetView();
		}
	}
	
	@Override
	public void onLoad() {
		if(is_movelist==false){
			aMapLocManager = LocationManagerProxy.getInstance(getActivity());
			//设置定位监听
			aMapLocManager.requestLocationData(
					"lbs", 2000, 10, this);
			}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int postion,
			long id) {
		Intent intent=new Intent();
		intent.putExtra("park", 3);
		// postion indexes poiItems directly, which matches the rows because ParkListAdapter was
		// built from the same list.
		intent.putExtra("title", poiItems.get(postion).getTitle());
		intent.putExtra("lat", poiItems.get(postion).getLatLonPoint().getLatitude());
		intent.putExtra("lng", poiItems.get(postion).getLatLonPoint().getLongitude());
		intent.setClass(getActivity(),ThenMapActivity.class);
		startActivity(intent);
	}
	
	//  停止高德定位
	private void stopLocation() {
		// The field is nulled afterwards, so later calls from onPause, onDetach or onPoiSearched
		// do nothing.
		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destory();
		}
		aMapLocManager = null;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		 stopLocation();
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		 stopLocation();
		 // Once detached, the fragment goes back to the do-nothing callbacks so it keeps no
		 // reference to the old activity.
		 mCallbacks = sDummyCallbacks;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		System.out.println("------parklist------------------onResume()");
	
	}
	/**
	 * A callback interface that all activities containing this fragment must
	 * implement.
	 */
	public interface Callbacks {
		/**
		 * Callback for when an item has been selected.
		 */
		public void onItemSelected(String id);
	}
	

	
}
