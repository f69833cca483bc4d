/*
 * Shows a map that centres on a fixed point, places five fixed markers and asks the server for
 * violation data near given coordinates. onCreateView inflates the layout, passes the saved state
 * to the MapView, runs init() to set up the map once per view and then sends the request, while
 * the lifecycle callbacks forward to the MapView. Tapping a marker opens a PopupWindow at the
 * bottom, and the map draws each marker's info window through getInfoWindow and render. A tap on
 * empty map hides the last info window and the popup, so curMarker and popupWindow are the state
 * these callbacks share.
 */
package com.pelratra.cardd;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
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
import com.pelratra.android.util.DebugUtil;
import com.pelratra.cardd.http.MyHttpResponseHandler;
import com.pelratra.cardd.http.ReqHead;
import com.pelratra.cardd.http.Request;
import com.pelratra.cardd.model.ViolateBean;

import org.apache.http.Header;

/**
 * 违章地图界面
 */
public class ViolationMapFragment extends BaseFragment implements AMap.OnInfoWindowClickListener, AMap.OnMarkerClickListener, AMap.InfoWindowAdapter,AMap.OnMapClickListener{
	/**
	 * Hosts the map, so every fragment lifecycle call below has to be forwarded to it.
	 */
	private MapView mapView;
	/**
	 * Null means the current view has no set-up map yet; init() checks this and onDestroyView
	 * resets it.
	 */
	private AMap aMap;
	/**
	 * Camera start point and first marker; the other points differ only by small offsets, e.g.
	 * SHENYANG1 is 0.01 degrees further north.
	 */
	private LatLng SHENYANG = new LatLng(41.805698, 123.431475);
	private LatLng SHENYANG1 = new LatLng(41.815698, 123.431475);
	private LatLng SHENYANG2 = new LatLng(41.835698, 123.431475);
	private LatLng SHENYANG3 = new LatLng(41.805698, 123.421475);
	private LatLng SHENYANG4 = new LatLng(41.845698, 123.411475);
	private PopupWindow popupWindow;
	private View popupWindowView;
	/**
	 * Marker whose info window was built last; onMapClick uses it to hide that window.
	 */
	private Marker curMarker;

	/**
	 * Body of the last request sent by initPost.
	 */
	private ViolateBean violateBean;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootview = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_map, container, false);
		mapView = (MapView) rootview.findViewById(R.id.map);
		// The MapView has to get onCreate with the saved state before init() calls getMap().
		mapView.onCreate(savedInstanceState);
		init();
		
		// The request uses its own fixed coordinates, not the camera centre, passed as strings
		// because the request body stores strings.
		initPost("41.94133","122.663191");
		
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
	
	/**
	 * Builds a request with head code "dw0003" and a body holding an empty user ID and the
	 * coordinates, then posts it. Success only logs the reply, so the markers never depend on it;
	 * failure shows the no-network view.
	 */
	private void initPost(String lat, String lng) {
		// 请求获取服务器数据
		Request<ViolateBean> request = new Request<ViolateBean>();
		request.setHead(new ReqHead("dw0003"));
		violateBean = new ViolateBean();
		violateBean.setUserID("");
		violateBean.setLatitude(lat);
		violateBean.setLongitude(lng);
		request.setBody(violateBean);

		httpClient.post(request, new MyHttpResponseHandler(getActivity(), true) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				DebugUtil.d("请求成功----违章地图-------:"+responseString);
			}

			@Override
			public void onFailure(int statusCode, String responseString, Throwable throwable) {
				showNoNetView();
			}
		});
		
	}
	
	/**
	 * 初始化AMap对象
	 */
	private void init() {
		// Guard so listeners and markers are set up only once for each map.
		if (aMap == null) {
			aMap = mapView.getMap();
			UiSettings settings = aMap.getUiSettings();
			// 显示当前位置按钮
			settings.setMyLocationButtonEnabled(true);
			// 显示指南针
			settings.setCompassEnabled(true);
			// 显示缩放按钮
			settings.setZoomControlsEnabled(true);
			// Target SHENYANG, zoom 14, tilt 0 and bearing 30, animated over the 1000 ms that
			// changeCamera uses, with no callback.
			changeCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(SHENYANG, 14, 0, 30)),null);
		    aMap.setOnInfoWindowClickListener(this);//设置监听，监听InfoWindow的点击事件
		    aMap.setOnMarkerClickListener(this);//设置监听，监听Marker点击事件
		    // With this adapter every info window is built by getInfoWindow below.
		    aMap.setInfoWindowAdapter(this);
		    aMap.setOnMapClickListener(this);
		    
		    // The markers are added once per map view, because this runs only while aMap is still
		    // null; onDestroyView clears it.
		    addMarkersToMap();// 往地图上添加marker
		}
	}
	/**
	 * 往地图上添加marker
	 */
	private void addMarkersToMap() {
		
		// Anchor 0.5,0.5 centres the icon on the position.
		aMap.addMarker(new MarkerOptions().anchor(0.5f,0.5f).position(SHENYANG)
				.title("沈阳市").snippet("中国沈阳市")
				.icon(BitmapDescriptorFactory
				.fromResource(R.drawable.ic_point)));
		
		// This title is the literal that render checks, so only this marker's info window gets the
		// yellow background and the danger label.
		aMap.addMarker(new MarkerOptions().anchor(2.5f,2.5f).position(SHENYANG1)
				.title("\u4e16\u7eaa\u5927\u9053\u5468\u5846\u4ea4\u53c9\u8def\u53e3").snippet("违章次数149")
				.icon(BitmapDescriptorFactory
				.fromResource(R.drawable.ic_danger_yellow)));
		
		aMap.addMarker(new MarkerOptions().anchor(0.5f,0.5f).position(SHENYANG2)
				.title("沈阳市").snippet("中国沈阳市")
				.icon(BitmapDescriptorFactory
				.fromResource(R.drawable.ic_point)));
		
		aMap.addMarker(new MarkerOptions().anchor(0.5f,0.5f).position(SHENYANG3)
				.title("沈阳市").snippet("中国沈阳市")
				.icon(BitmapDescriptorFactory
				.fromResource(R.drawable.ic_point)));
		
		aMap.addMarker(new MarkerOptions().anchor(0.5f,0.5f).position(SHENYANG4)
				.title("沈阳市").snippet("中国沈阳市")
				.icon(BitmapDescriptorFactory
				.fromResource(R.drawable.ic_point)));
		
	}
	
	
	/**
	 * 显示PopupWindow
	 */
	private void ShowPopWindow() {
		// The window is built on the first call only; later calls reapply the display settings
		// below and show the same window.
		if (popupWindow == null) {
			// 把自定义布局转换成一个View对象
			popupWindowView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_popwindow, null);
			popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setAnimationStyle(R.style.PopupAnimation); // 设置动画效果
			
			ListView view = (ListView)popupWindowView.findViewById(R.id.pop_list);
			LinearLayout linearLayout_up = (LinearLayout)popupWindowView.findViewById(R.id.ll_up);
			// This window, full width and 300 px high, replaces the one built just above, so it is
			// the one shown first and its animation is set again.
			popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, 300, true); 
			popupWindow.setAnimationStyle(R.style.PopupAnimation);
			linearLayout_up.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					// The shown window gives way to a full-height one, shown in its place.
					popupWindow.dismiss();
					popupWindow = new PopupWindow(popupWindowView,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
					// popupWindow is not null any more, so this call skips the build and shows the
					// full-height window at the bottom.
					ShowPopWindow();
				}
			});
		}
		// These run on every show, so both the 300 px and the full-height window get focus,
		// outside-touch dismissal and a transparent background.
		popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(android.R.color.transparent));
		// Anchored to the bottom of the activity's ll_map view, so the fragment has to be attached
		// to an activity that contains that id.
		popupWindow.showAtLocation((View) getActivity().findViewById(R.id.ll_map), Gravity.BOTTOM, 0, 0);
	}
	
	/**
	 * 修改地图视图到指定的显示位置
	 * 
	 * @param update
	 */
	private void changeCamera(CameraUpdate update, AMap.CancelableCallback callback) {
		// A 1000 ms animation; callback may be null, as init() passes.
		aMap.animateCamera(update, 1000, callback);
	}
	@Override
	public void onInfoWindowClick(Marker marker) {
		
	}
	@Override
	public boolean onMarkerClick(Marker marker) {
		ShowPopWindow();
		
		// Returning false keeps the map's default handling, which shows the marker's info window
		// through getInfoWindow.
		return false;
	}
	@Override
	public View getInfoContents(Marker marker) {
		// getInfoWindow always returns a whole view, so the map does not use these contents.
		return null;
	}
	@Override
	public View getInfoWindow(Marker marker) {
		// A new view is inflated on each call, so render never has to undo the styling of another
		// marker.
		View infoWindow = LayoutInflater.from(getActivity()).inflate(R.layout.layout_info_window, null);

		// Remembered so a later map tap can hide this info window.
		curMarker = marker;
		render(marker, infoWindow);

		return infoWindow;
	}
	
	/**
	 * 改变infowindow里面的样式
	 * 
	 * @param marker
	 * @param view
	 */
	public void render(Marker marker, View view) {
		TextView tView = (TextView) view.findViewById(R.id.tv_title);
		TextView tv_danger = (TextView) view.findViewById(R.id.tv_danger);
		RelativeLayout bgLayout = (RelativeLayout) view.findViewById(R.id.rl_bg);
		
		// Only a marker with exactly this title is restyled; the others keep the layout's default
		// background and danger text.
		if (marker.getTitle().equals("\u4e16\u7eaa\u5927\u9053\u5468\u5846\u4ea4\u53c9\u8def\u53e3")) {// 危险路段
			bgLayout.setBackgroundResource(R.drawable.bg_yellow_transparent);
			tv_danger.setText("危险");
		}
		tView.setText(marker.getTitle());
		
	}

	@Override
	public void onMapClick(LatLng latLng) {
		// Only after an info window has been built does a map tap hide it and dismiss the popup.
		if (curMarker != null) {
			curMarker.hideInfoWindow();
			popupWindow.dismiss();
		}
		
	}
}
