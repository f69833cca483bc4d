package com.pelratra.cardd;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.pelratra.android.util.ToastUtil;

import java.util.List;

/**
 * 停车场地图页：以传入的经纬度（LAT_id/LNG_id）或当前定位为中心搜索附近停车场并标在地图上，
 * 并把中心点经纬度通过 Callbacks 回传给宿主 Activity。
 */
public class ParkMapFragment extends BaseFragment implements AMapLocationListener, PoiSearch.OnPoiSearchListener {
	private static final String SEARCH_STRING = "停车场";
	private static final int SEARCH_DISTANCE = 2000;
	private MapView mapView;
	private AMap aMap;
	private LocationManagerProxy aMapLocManager;
	private LatLng center;
	private Callbacks mCallbacks;

	/**
	 * 宿主 Activity 实现此接口以接收地图中心点，tag 为 "parkmap"。
	 */
	public interface Callbacks {
		public void onDataSelected(String data_lat, String data_lng, String is_parkmap);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mCallbacks = activity instanceof Callbacks ? (Callbacks) activity : null;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mCallbacks = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_map, container, false);
		mapView = (MapView) rootView.findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);
		aMap = mapView.getMap();
		aMap.getUiSettings().setZoomControlsEnabled(true);
		Bundle args = getArguments();
		if (center == null && args != null && args.containsKey(ParkListFragment.LIST_LAT_ID)
				&& args.containsKey(ParkListFragment.LIST_LNG_ID)) {
			search(new LatLng(Double.parseDouble(args.getString(ParkListFragment.LIST_LAT_ID)),
					Double.parseDouble(args.getString(ParkListFragment.LIST_LNG_ID))), "");
		}
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
		// 没有传入中心点且还未定位时才请求定位
		if (center == null) {
			aMapLocManager = LocationManagerProxy.getInstance(getActivity());
			aMapLocManager.requestLocationData("lbs", 2000, 10, this);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
		stopLocation();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	private void stopLocation() {
		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destory();
			aMapLocManager = null;
		}
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		if (location != null) {
			stopLocation();
			search(new LatLng(location.getLatitude(), location.getLongitude()), location.getCity());
		}
	}

	/**
	 * 移动地图到中心点，回传其经纬度，并搜索周围的停车场
	 */
	private void search(LatLng point, String city) {
		center = point;
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(center, 15));
		if (mCallbacks != null) {
			mCallbacks.onDataSelected(String.valueOf(center.latitude), String.valueOf(center.longitude), "parkmap");
		}
		PoiSearch.Query query = new PoiSearch.Query("", SEARCH_STRING, city);
		query.setPageSize(20);
		query.setPageNum(0);
		PoiSearch poiSearch = new PoiSearch(getActivity(), query);
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(center.latitude, center.longitude), SEARCH_DISTANCE, true));
		poiSearch.searchPOIAsyn();
	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		List<PoiItem> poiItems = (rCode == 0 && result != null) ? result.getPois() : null;
		aMap.clear();
		aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position(center)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker)));
		if (poiItems == null || poiItems.isEmpty()) {
			ToastUtil.showToast(getActivity(), "抱歉,没有搜索到相关信息");
			return;
		}
		for (PoiItem item : poiItems) {
			aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
					.position(new LatLng(item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude()))
					.title(item.getTitle()).snippet(item.getSnippet())
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_park01)));
		}
	}

	@Override
	public void onPoiItemDetailSearched(PoiItemDetail detail, int rCode) {
	}

	public void onLocationChanged(Location location) {
	}

	public void onProviderDisabled(String provider) {
	}

	public void onProviderEnabled(String provider) {
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
