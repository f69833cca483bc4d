/*
 * Shows an AMap 2D map inside a fragment and passes each fragment lifecycle event on to the
 * MapView. When a view is created, init() animates the camera to a fixed point, turns on the zoom,
 * location and compass controls, and registers the fragment as marker-click and info-window
 * handler and info-window adapter. It then adds five fixed markers. Tapping a marker opens a popup
 * list at the bottom of the screen. Each info window is inflated from a layout and shows the
 * marker's title.
 */
package com.pelratra.cardd;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;

public class OrderMapFragment extends BaseFragment implements AMap.OnInfoWindowClickListener ,AMap.OnMarkerClickListener,
		AMap.InfoWindowAdapter{

	private MapView mapView;

	private AMap aMap;

	private UiSettings mUiSettings;
	/**
	 * Fixed marker positions that differ only by small offsets; for example, SHENYANG1 is 0.01
	 * degrees of latitude north of SHENYANG. SHENYANG is also where the camera starts.
	 */
	private LatLng	SHENYANG = new LatLng(41.805698, 123.431475);
	private LatLng	SHENYANG1 = new LatLng(41.815698, 123.431475);
	private LatLng	SHENYANG2 = new LatLng(41.835698, 123.431475);
	private LatLng	SHENYANG3 = new LatLng(41.805698, 123.421475);
	private LatLng	SHENYANG4 = new LatLng(41.845698, 123.411475);

	private PopupWindow popupWindow;
	private View popupWindowView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			 Bundle savedInstanceState) {
		View rootview = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_map, container, false);
		mapView = (MapView) rootview.findViewById(R.id.map);
		// The MapView must get onCreate with the saved state before init() calls getMap, so init()
		// runs after this line.
		mapView.onCreate(savedInstanceState);
		init();
		return rootview;
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// With the view destroyed (fragment on the back stack) there is no map to save.
		if (aMap != null) {
			mapView.onSaveInstanceState(outState);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mapView.onDestroy();
		// A recreated view gets a new map, which init() sets up again.
		aMap = null;
	}

	private void init(){
		// Setup runs once per map view: onDestroyView clears aMap, so a recreated view gets its
		// markers, listeners and camera again.
		if(aMap==null){
			aMap = mapView.getMap();
			mUiSettings=aMap.getUiSettings();
			// CameraPosition takes target, zoom, tilt and bearing, so this is SHENYANG at zoom 14,
			// tilt 0 and bearing 30. It is animated over 1000 ms with no completion callback.
			changeCamera(
					CameraUpdateFactory.newCameraPosition(new CameraPosition(
							SHENYANG, 14, 0, 30)), null);
			mUiSettings.setZoomControlsEnabled(true);
			mUiSettings.setMyLocationButtonEnabled(true);
			mUiSettings.setCompassEnabled(true);
			aMap.setOnInfoWindowClickListener(this);
			aMap.setOnMarkerClickListener(this);
			aMap.setInfoWindowAdapter(this);
			addMarkersToMap();
		}
	}

	private void addMarkersToMap() {
		// An anchor of 0.5/0.5 puts the icon's centre on the position. Each title set here is what
		// render() later shows in the info window.
		aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
				.position(SHENYANG).title("沈阳市").snippet("中国沈阳市").icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_tiet)));
		aMap.addMarker(new MarkerOptions().anchor(2.5f, 2.5f)
				.position(SHENYANG1).title("世纪大道周塆交叉路口").snippet("违章次数149").icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_tiet)));
		aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
				.position(SHENYANG2).title("沈阳市").snippet("中国沈阳市").icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_tiet)));
		aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
				.position(SHENYANG3).title("沈阳市").snippet("中国沈阳市").icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_tiet)));
		aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
				.position(SHENYANG4).title("沈阳市").snippet("中国沈阳市").icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_tiet)));
	}

	//自定义的弹出框
	private void ShowPopWindow(){
		// The popup is built only on the first marker tap and reused after that. The instance that
		// is kept is full width, 300 px tall and focusable.
		if(popupWindow==null){
			popupWindowView=LayoutInflater.from(getActivity()).inflate(R.layout.layout_popwindow, null);
			popupWindow = new PopupWindow(popupWindowView,
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setAnimationStyle(R.style.PopupAnimation);
			ListView listView = (ListView) popupWindowView
					.findViewById(R.id.pop_list);
			popupWindow = new PopupWindow(popupWindowView,
					LayoutParams.FILL_PARENT, 300, true);
			popupWindow.setAnimationStyle(R.style.PopupAnimation);
		}
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setBackgroundDrawable(new ColorDrawable(
				android.R.color.transparent));
		// The popup is anchored to R.id.ll_map, which must be in the host activity's layout rather
		// than in this fragment's view.
		popupWindow.showAtLocation((View) getActivity().findViewById(R.id.ll_map),
				Gravity.BOTTOM, 0, 0);
	}

	private void changeCamera(CameraUpdate update, AMap.CancelableCallback callback) {
		// Every camera change made through here lasts a fixed 1000 ms.
		aMap.animateCamera(update, 1000, callback);
	}
	@Override
	public void onInfoWindowClick(Marker marker) {
	}
	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning false lets the map go on with its default marker-click handling after the
		// popup opens.
		ShowPopWindow();
		return false;
	}
	@Override
	public View getInfoContents(Marker marker) {
		// getInfoWindow always returns a view, so the map uses that view for the whole window and
		// this method has no visible effect.
		return null;
	}
	@Override
	public View getInfoWindow(Marker marker) {
		// A new view is inflated for each info window, and layout_info_window must contain
		// tv_title.
		View infoWindow = LayoutInflater.from(getActivity()).inflate(
				R.layout.layout_info_window, null);
		render(marker, infoWindow);
		return infoWindow;
	}
	public void render(Marker marker, View view) {
		TextView textView = ((TextView)view.findViewById(R.id.tv_title));
		textView.setText(marker.getTitle());
	}
}
