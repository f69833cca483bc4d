package com.pelratra.cardd;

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
 * 加油站地图页：定位后搜索附近加油站，在地图上逐个标出。
 */
public class GasStationMapFragment extends BaseFragment implements AMapLocationListener, PoiSearch.OnPoiSearchListener {
	private static final String SEARCH_STRING = "加油站";
	private static final int SEARCH_DISTANCE = 5000;
	private MapView mapView;
	private AMap aMap;
	private LocationManagerProxy aMapLocManager;
	private LatLng myPoint;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_map, container, false);
		mapView = (MapView) rootView.findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);
		aMap = mapView.getMap();
		aMap.getUiSettings().setZoomControlsEnabled(true);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
		// 还没有定位结果时才请求定位
		if (myPoint == null) {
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
		if (location == null) {
			return;
		}
		stopLocation();
		myPoint = new LatLng(location.getLatitude(), location.getLongitude());
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myPoint, 14));
		PoiSearch.Query query = new PoiSearch.Query("", SEARCH_STRING, location.getCity());
		query.setPageSize(20);
		query.setPageNum(0);
		PoiSearch poiSearch = new PoiSearch(getActivity(), query);
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(myPoint.latitude, myPoint.longitude), SEARCH_DISTANCE, true));
		poiSearch.searchPOIAsyn();
	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		List<PoiItem> poiItems = (rCode == 0 && result != null) ? result.getPois() : null;
		aMap.clear();
		aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position(myPoint)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker)));
		if (poiItems == null || poiItems.isEmpty()) {
			ToastUtil.showToast(getActivity(), "抱歉,没有搜索到相关信息");
			return;
		}
		for (PoiItem item : poiItems) {
			aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
					.position(new LatLng(item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude()))
					.title(item.getTitle()).snippet(item.getSnippet())
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_gastion)));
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
