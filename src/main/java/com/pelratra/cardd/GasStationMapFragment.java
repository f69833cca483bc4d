/*
 * Shows a map, finds the device's position once, and marks places of one kind near it. onResume
 * requests location updates while no center is known. The first non-null fix stops the updates and
 * calls search, which stores the center, moves the camera and starts an asynchronous POI query
 * bounded by a circle. onPoiSearched then redraws the center marker plus one marker per result.
 * keyword, distance, markerIcon and zoom are hooks a subclass overrides to search for other
 * places, and each lifecycle call is forwarded to the MapView.
 */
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
	private MapView mapView;
	private AMap aMap;
	/**
	 * Non-null only while location updates are active; stopLocation releases it.
	 */
	private LocationManagerProxy aMapLocManager;
	/**
	 * Stays null until search runs; once set, onResume no longer requests location and
	 * onPoiSearched uses it for the center marker.
	 */
	private LatLng center;

	/** 搜索的关键字、半径（米）、标记图标和地图缩放级别，停车场地图页各自给出 */
	protected String keyword() {
		return "加油站";
	}

	protected int distance() {
		// Radius in meters of the search circle around the center.
		return 5000;
	}

	protected int markerIcon() {
		return R.drawable.ic_map_gastion;
	}

	protected int zoom() {
		return 14;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_map, container, false);
		mapView = (MapView) rootView.findViewById(R.id.map);
		// The MapView needs the fragment's lifecycle calls forwarded, starting with onCreate,
		// before getMap is used.
		mapView.onCreate(savedInstanceState);
		aMap = mapView.getMap();
		aMap.getUiSettings().setZoomControlsEnabled(true);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
		// 没有中心点（传入的或定位的）时才请求定位
		if (center == null) {
			aMapLocManager = LocationManagerProxy.getInstance(getActivity());
			// Asks for updates every 2000 ms or 10 m of movement; the first usable fix ends them
			// in onLocationChanged.
			aMapLocManager.requestLocationData("lbs", 2000, 10, this);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
		// Stopping here means a pause before the first fix leaves center null, so the next
		// onResume requests location again.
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
			// Clearing the field means a second stopLocation call does nothing.
			aMapLocManager = null;
		}
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		if (location != null) {
			// One fix is enough: updates stop before the search starts.
			stopLocation();
			search(new LatLng(location.getLatitude(), location.getLongitude()), location.getCity());
		}
	}

	/**
	 * 移动地图到中心点，并搜索周围的地点
	 */
	protected void search(LatLng point, String city) {
		center = point;
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(center, zoom()));
		// Empty query text with the keyword as the category, limited to the given city; the first
		// page of 20 results is requested.
		PoiSearch.Query query = new PoiSearch.Query("", keyword(), city);
		query.setPageSize(20);
		query.setPageNum(0);
		PoiSearch poiSearch = new PoiSearch(getActivity(), query);
		poiSearch.setOnPoiSearchListener(this);
		// The bound limits results to distance() meters around the center, and the final true asks
		// for results sorted by distance.
		poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(center.latitude, center.longitude), distance(), true));
		poiSearch.searchPOIAsyn();
	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// Results arrive asynchronously and can come after the fragment has left its activity; in
		// that case nothing is drawn.
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		// Only rCode 0 with a non-null result counts as success; any other outcome is handled as
		// no results.
		List<PoiItem> poiItems = (rCode == 0 && result != null) ? result.getPois() : null;
		// Clearing first removes markers from an earlier search so they do not stack up; the
		// center marker is drawn even when nothing was found.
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
					.icon(BitmapDescriptorFactory.fromResource(markerIcon())));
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
