/*
 * Reuses the map fragment's locate-and-search flow for parking lots by overriding the keyword,
 * radius, icon and zoom hooks. When the arguments carry both coordinate strings, it searches
 * around that point as soon as the view is built; this sets the center, so onResume skips
 * locating. Every search also reports the center's latitude and longitude as strings to the host
 * activity, if the host implements Callbacks.
 */
package com.pelratra.cardd;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps2d.model.LatLng;

/**
 * 停车场地图页：以传入的经纬度（LAT_id/LNG_id）或当前定位为中心搜索附近停车场并标在地图上，
 * 并把中心点经纬度通过 Callbacks 回传给宿主 Activity。
 */
public class ParkMapFragment extends GasStationMapFragment {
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
		// A host that does not implement Callbacks gets no reports rather than an exception.
		mCallbacks = activity instanceof Callbacks ? (Callbacks) activity : null;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared on detach so the fragment keeps no reference to the old activity.
		mCallbacks = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		Bundle args = getArguments();
		if (args != null && args.containsKey(ParkListFragment.LIST_LAT_ID)
				&& args.containsKey(ParkListFragment.LIST_LNG_ID)) {
			// Runs after super.onCreateView has set up aMap, which search needs; the city is
			// passed as an empty string.
			search(new LatLng(Double.parseDouble(args.getString(ParkListFragment.LIST_LAT_ID)),
					Double.parseDouble(args.getString(ParkListFragment.LIST_LNG_ID))), "");
		}
		return rootView;
	}

	@Override
	protected String keyword() {
		return "停车场";
	}

	@Override
	protected int distance() {
		return 2000;
	}

	@Override
	protected int markerIcon() {
		return R.drawable.ic_map_park01;
	}

	@Override
	protected int zoom() {
		return 15;
	}

	/**
	 * 搜索的同时回传中心点经纬度
	 */
	@Override
	protected void search(LatLng point, String city) {
		super.search(point, city);
		if (mCallbacks != null) {
			// Coordinates are sent as decimal strings from String.valueOf, for example 39.9
			// becomes "39.9", together with the tag parkmap.
			mCallbacks.onDataSelected(String.valueOf(point.latitude), String.valueOf(point.longitude), "parkmap");
		}
	}
}
