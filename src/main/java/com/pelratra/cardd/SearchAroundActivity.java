/*
 * Finds places of one category around the device and shows them either as a list or as markers on
 * an AMap 2D map. The first location fix from the location proxy starts a circular POI search, and
 * onPoiSearched sends the results to the list or, after the user has touched the map, redraws the
 * markers. Dragging or zooming the map re-runs the search around the new camera centre, with the
 * stored centre in AppConfig, changeTime and several boolean flags deciding when. The radius popup
 * reports its choice through the Handler to handleMessage, which searches again, while the switch
 * flips between the list and map views and redraws markers through initMap.
 */
package com.pelratra.cardd;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.pelratra.android.util.DebugUtil;
import com.pelratra.android.util.ToastUtil;
import com.pelratra.android.util.ViewUtil;
import com.pelratra.cardd.adapter.Myadapter2;
import com.pelratra.cardd.adapter.ParkListAdapter;
import com.pelratra.cardd.global.AppConfig;
import com.pelratra.cardd.global.AppContext;
import com.pelratra.cardd.model.ProductBean;
import com.pelratra.cardd.view.MySwitch;
import com.umeng.scrshot.UMScrShotController;
import com.umeng.scrshot.adapter.UMAppAdapter;
import com.umeng.socialize.UmengUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the listener for the switch, the list, the location proxy, the POI search
 * and every map event, so all of the flow runs through the callbacks below and their shared
 * fields.
 */
public class SearchAroundActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener, Handler.Callback,
		AMapLocationListener, PoiSearch.OnPoiSearchListener, AMap.OnMapTouchListener,AMap.OnCameraChangeListener,
		AMap.OnInfoWindowClickListener, AMap.OnMarkerClickListener,AMap.InfoWindowAdapter,AMap.OnMapClickListener,AMap.OnMapLoadedListener {

	private AMap aMap;
	private MapView mapView;
	private Marker curMarker;
	private TextView tView01;
	private PopupWindow popupwindow;
	private Marker iteMarker; // 选中的点
	private ImageView iv_share, btn_location;
	private LinearLayout inclub_list, inclub_map;
	private RelativeLayout rl_near;
	private LatLngBounds bounds;
	private PoiSearch poiSearch;
	private List<PoiItem> poiItems;
	private PoiResult poiResult; // poi返回的结果
	private PoiSearch.Query query;
	private String Searchstring; // 搜索关键字
	private MySwitch mySwitch;
	private ImageButton imageButton_back;
	private ListView listView;
	private ParkListAdapter parkListAdapter;
	/**
	 * Measured in dp; onCameraChangeFinish turns it into pixels and then into metres using the map
	 * scale, so the pan threshold in metres grows as the map zooms out.
	 */
	private int move_screensize = 60; // 拖动屏幕的距离触发地图搜索位移范围 屏幕
	/**
	 * Compared with the time since changeTime, in milliseconds.
	 */
	private long searchInterval = 500;// 距上次搜索至少间隔多久才重新搜索

	UmengUtil umengUtil = new UmengUtil();

	private LatLonPoint lPoint; // 位置点
	private LocationManagerProxy aMapLocManager = null; // 定位对象
	private int currentPage = 0; // 开始搜索的页码
	private Handler handler = null; // handler 对象
	private List<ProductBean> list = null; // 适配器数据源
	private Myadapter2 adapter = null; // 适配器
	private String SearchCity = ""; // 搜索的城市
	private int default_distance = 500; // 默认的距离搜索
	/**
	 * Parallel to SearchDistance: the popup index picks both the label and the radius in metres.
	 */
	private String distanceLabels[] = new String[] { "附近500米", "附近1KM", "附近2KM" };
	private int[] SearchDistance = new int[] { 500, 1000, 2000 };
	private Double Lat, Lon; // 纬度 经度
	private LatLng Mypoint;
	private LatLng onlocation;
	private int icon;
	/**
	 * 100 means no pending selection; onItemClick sets a real index, and initMap or onMapLoaded
	 * resets it to 100 once the marker has been highlighted.
	 */
	private int go_index = 100; // 从列表跳转到地图时选中的Marker下标
	private long changeTime = 0; // 上次搜索完成的时间
	/**
	 * 1 for the parking category and 2 otherwise; it selects the initial zoom and the highlighted
	 * marker icon.
	 */
	private int around = 0; // 用来保存查询的类型
	/**
	 * Cleared by onMarkerClick and restored at the end of onCameraChangeFinish, so a camera move
	 * that follows a marker tap does not trigger a search.
	 */
	private boolean is_mark = true; // 未点击标记时为true
	/**
	 * Set by any map touch and cleared when the list view is shown; it decides whether the next
	 * search result redraws markers or fills the list.
	 */
	private boolean is_movemap = false; // 是否移动地图
	private boolean is_location = true; // 是否首次定位
	/**
	 * initMap repositions the camera only while this is true; onCameraChangeFinish sets it again
	 * after a zoom change of three or more levels.
	 */
	private boolean is_zoom = true; // 保存是否需要放大地图
	private boolean is_maponload=false;//用来记录地图是否加载好
	private boolean is_item = false; // 是否从列表项进入地图
	private boolean is_numtime = false; //首次移动地图
	private boolean is_savetarget=true; //首次移动时保存中心点
	/**
	 * Updated only when a map-driven search is started, so it is compared with the current zoom
	 * across several camera moves.
	 */
	private int befor_zoomlevel;//之前的缩放级别
	private int on_zoomlevel;//现在的缩放级别
	private boolean is_postzoom=false;//是否发送
	private LatLng preLatLng; // 以前的中心点
	private int Distance; // 与上次间隔的距离

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searcharound);
		umengUtil.addCustomPlatforms(this);
		mapView = (MapView) findViewById(R.id.map);
		// The MapView must receive onCreate before initMapBase asks it for its map.
		mapView.onCreate(savedInstanceState);
		initMapBase();
		// The activity needs the "index" extra, because the comparison below calls equals on it.
		Searchstring = getIntent().getStringExtra("index");
		handler = new Handler(this);
		imageButton_back = (ImageButton) findViewById(R.id.backButton);
		listView = (ListView) findViewById(R.id.fr_list);
		mySwitch = (MySwitch) findViewById(R.id.myswitch);
		inclub_map = (LinearLayout) findViewById(R.id.include_map);
		inclub_list = (LinearLayout) findViewById(R.id.include_list);
		rl_near = (RelativeLayout) findViewById(R.id.rl_near);
		tView01 = (TextView) findViewById(R.id.tv01);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		btn_location = (ImageView) findViewById(R.id.btn_dw);
		// The parking keyword gives the park icon and type 1; any other keyword gets the
		// ic_map_gastion icon, type 2 and a 3000 m default radius instead of 500 m.
		if (Searchstring.equals("停车场")) {
			icon = R.drawable.ic_map_park01;
			around = 1;
		} else {
			icon = R.drawable.ic_map_gastion;
			default_distance = 3000;
			around = 2;
		}
		mySwitch.setOnCheckedChangeListener(this);
		imageButton_back.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		rl_near.setOnClickListener(this);
		iv_share.setOnClickListener(this);
		btn_location.setOnClickListener(this);

		// Everything else starts from here: the first fix runs the first search.
		GetLocation();

	}

	public void GetLocation() {
		// The loading dialog stays up until onPoiSearched dismisses it.
		showLoading("正在搜索中，请稍候...", true);
		aMapLocManager = LocationManagerProxy.getInstance(this);
		// Asks the "lbs" provider for fixes at most every 2000 ms or 10 m, delivered to
		// onLocationChanged(AMapLocation).
		aMapLocManager.requestLocationData(
				"lbs", 2000, 10, this);

	}

	/**
	 * The plain Location callbacks do nothing; only the AMapLocation overload below is used.
	 */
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
	public void onLocationChanged(AMapLocation alocation) {
		// Each fix refreshes the coordinates used by render and the locate button, but is_location
		// lets only the first fix start a search.
		if (alocation != null) {
			SearchCity = alocation.getCity();
			Lat = alocation.getLatitude();
			Lon = alocation.getLongitude();
			lPoint = new LatLonPoint(Lat, Lon);
			Mypoint = new LatLng(Lat, Lon);
			if (is_location) {
				DoSearch(lPoint, Searchstring, SearchCity, default_distance);
				is_location = false;
			}
		}
	}

	/** 搜索 */
	private void DoSearch(LatLonPoint lPoint, String search, String city,
			int distance) {
		// Each new search restarts at page 0, so only the first page is ever requested.
		currentPage = 0;

		query = new PoiSearch.Query("", search, city); // 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
		// At most 20 places come back per search.
		query.setPageSize(20);
		query.setPageNum(currentPage);
		// Without a position no search is sent and onPoiSearched is not called.
		if (lPoint != null) {
			poiSearch = new PoiSearch(this, query);
			poiSearch.setOnPoiSearchListener(this);
			poiSearch.setBound(new PoiSearch.SearchBound(lPoint, distance, true));// 设置搜索区域为以lPoint为圆心、distance为半径的范围
			poiSearch.searchPOIAsyn();// 异步搜索
		}

	}

	@Override
	public void onPoiItemDetailSearched(PoiItemDetail arg0, int arg1) {

	}

	@Override
	public void onPoiSearched(PoiResult result, int rcode) {
		try {
			// Result code 0 shows the results; any other code (e.g. no network) is reported and
			// closes the loading dialog.
			if (rcode == 0) {
				if (result != null && result.getQuery() != null) {
					poiResult = result;
					poiItems = poiResult.getPois();
					if (poiItems != null && poiItems.size() > 0) {
						// A search started by dragging the map redraws the markers in place;
						// otherwise the results go to the list view. Either way the loading
						// dialog is closed.
						if (is_movemap) {
							// Clearing also removes the location marker, so it is added again
							// after the result markers.
							aMap.clear();
							for (int i = 0; i < poiItems.size(); i++) {
								LatLng latlng = new LatLng(poiItems.get(i)
										.getLatLonPoint().getLatitude(), poiItems.get(i)
										.getLatLonPoint().getLongitude());
								aMap.addMarker(new MarkerOptions()
										.anchor(0.5f, 0.5f)
										.position(latlng)
										.title(poiItems.get(i).getTitle())
										.snippet(poiItems.get(i).getSnippet())
										.icon(BitmapDescriptorFactory
												.fromResource(icon)));
							}
							aMap.addMarker(new MarkerOptions()
									.anchor(0.5f, 0.5f)
									.position(Mypoint)
									.icon(BitmapDescriptorFactory
											.fromResource(R.drawable.location_marker)));
							// A successful non-empty search stops location updates, so Lat, Lon
							// and Mypoint keep the last fix from then on.
							stopLocation();
							dismissLoading();
						} else {
							parkListAdapter = new ParkListAdapter(this,
									poiItems);
							listView.setAdapter(parkListAdapter);
							stopLocation();
							dismissLoading();
						}
						// Later map-driven searches must wait searchInterval after this time.
						changeTime=System.currentTimeMillis();//记录上次搜索的时间
						DebugUtil.d("changeTime-------->"+changeTime);
					} else {
						ToastUtil.showToast(this, "抱歉,没有搜索到相关信息");
						listView.setAdapter(null);
						dismissLoading();
					}
				}
			} else {
				ToastUtil.showToast(this, R.string.msg_err_httperr);
				dismissLoading();
			}
		} catch (Exception e) {
			ToastUtil.showToast(this, "抱歉,没有搜索到相关信息");
			dismissLoading();
		}

	}

	// 切换地图和列表事件
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecked means the list view; a map-driven search only drew markers, so the list is
		// rebuilt here from the latest poiItems.
		if (!isChecked) {
			inclub_list.setVisibility(View.VISIBLE);
			inclub_map.setVisibility(View.GONE);
			btn_location.setVisibility(View.GONE);
			if (poiItems != null && poiItems.size() > 0) {
				if (is_movemap) {
					parkListAdapter = new ParkListAdapter(this, poiItems);
					listView.setAdapter(parkListAdapter);
				}
			}
			// Resetting this makes the next search result go to the list until the map is touched
			// again.
			is_movemap = false;
		} else {
			inclub_list.setVisibility(View.GONE);
			inclub_map.setVisibility(View.VISIBLE);
			btn_location.setVisibility(View.VISIBLE);
			// Markers are redrawn from poiItems every time the map is shown.
			initMap();
		}
	}

	// 点击事件
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.backButton:
			finish();
			break;

		case R.id.iv_share:

			// The screenshot arrives asynchronously; sharing starts only when a bitmap was
			// captured.
			AppContext.mShakeController.takeScrShot(this, new UMAppAdapter(
					this), new UMScrShotController.OnScreenshotListener() {

				@Override
				public void onComplete(Bitmap bmp) {
					if (bmp != null) {
						umengUtil.setShareContent(null, null, null, bmp);
						umengUtil.postShare(SearchAroundActivity.this);
					}
				}
			});

			break;
		case R.id.btn_dw:
			// A latitude or longitude of 0 counts as no fix; otherwise the camera animates to the
			// device at zoom 18, tilt 0, bearing 30.
			if (Lat != null && Lon != null && Lat != 0 && Lon != 0)
				changeCamera(
						CameraUpdateFactory.newCameraPosition(new CameraPosition(
								Mypoint, 18, 0, 30)), null);
			else {
				ToastUtil.showToast(this, "定位失败,请检查网络或者重新定位");
			}
			break;
		case R.id.rl_near:
			// The popup is rebuilt on each opening and closed on a second tap.
			if (popupwindow != null && popupwindow.isShowing()) {
				popupwindow.dismiss();
			} else {
				initmPopupWindowView(distanceLabels);
				popupwindow.showAsDropDown(rl_near, 0, 5);
			}
			break;
		}
	}

	// listview 点击事件
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Checking the switch fires onCheckedChanged, which draws the map before go_index is set;
		// the initMap call below then highlights the chosen place.
		mySwitch.setChecked(true);
		double lat = poiItems.get(position).getLatLonPoint().getLatitude();
		double lng = poiItems.get(position).getLatLonPoint().getLongitude();
		onlocation = new LatLng(lat, lng);
		// If the map has not loaded yet, initMap skips the highlight and onMapLoaded applies it
		// with this index.
		go_index = position;
		is_item = true;// 从列表跳过来时。。模拟点击
		initMap();
	}

	// 创建 popup
	public void initmPopupWindowView(String[] name) {
		View customView = getLayoutInflater().inflate(R.layout.popview_item,
				null, false);
		// 创建PopupWindow实例

		popupwindow = new PopupWindow(customView, (int) ViewUtil.dip2px(
				SearchAroundActivity.this, 100), WindowManager.LayoutParams.WRAP_CONTENT, true);

		// 点击外部可以popupWindow消失
		popupwindow.setOutsideTouchable(true);
		// 设置背景
		popupwindow.setBackgroundDrawable(new BitmapDrawable());
		// Any touch inside the popup closes it and drops the reference; returning false still lets
		// the list handle the touch.
		customView.setOnTouchListener(new View.OnTouchListener() {
			@Override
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
		// Rebuilt from the labels with every flag false on each opening.
		list = new ArrayList<ProductBean>();
		for (int i = 0; i < name.length; i++) {
			ProductBean productBean = new ProductBean();
			productBean.setName(name[i]);
			productBean.setFlag(false);
			list.add(productBean);
		}
		// The adapter gets the handler, so a chosen row arrives in handleMessage as what 1 with
		// "selIndex".
		adapter = new Myadapter2(SearchAroundActivity.this, handler, list);
		listview.setAdapter(adapter);
	}

	// 返回 handleMessage 用于接收 pop item 的 点击事件
	public boolean handleMessage(Message msg) {
		Bundle bundle = msg.getData();
		switch (msg.what) {
		// what 1 carries the index of the chosen radius; the same index selects both the label in
		// distanceLabels and the metres in SearchDistance.
		case 1:
			int position = bundle.getInt("selIndex");
			tView01.setText(list.get(position).getName());
			popupwindow.dismiss();
			showLoading("正在搜索中，请稍候...", true);
			// The chosen radius is kept for the searches made by moving the map.
			default_distance = SearchDistance[position];
			DoSearch(lPoint, Searchstring, SearchCity,
					default_distance);
			break;

		}
		// Returning false reports the message as not fully handled by this callback.
		return false;
	}

	// 地图zoom等基本配置
	private void initMapBase() {
		// The guard makes the settings and listener registrations happen only once.
		if (aMap == null) {
			aMap = mapView.getMap();
			aMap.getUiSettings().setMyLocationButtonEnabled(true);
			aMap.getUiSettings().setCompassEnabled(true);
			aMap.getUiSettings().setZoomControlsEnabled(true);
			// This later call wins, so the built-in location button stays hidden and btn_dw is
			// used instead.
			aMap.getUiSettings().setMyLocationButtonEnabled(false);
			aMap.getUiSettings().setScaleControlsEnabled(true);
			aMap.setMyLocationEnabled(false);
			aMap.setOnInfoWindowClickListener(this);
			aMap.setOnMarkerClickListener(this);
			aMap.setInfoWindowAdapter(this);
			aMap.setOnMapClickListener(this);
			aMap.setOnCameraChangeListener(this);
			aMap.setOnMapTouchListener(this);
			aMap.setOnMapLoadedListener(this);
		}
	}

	// 加载地图 画标记
	public void initMap() {
		// Every call redraws all markers from poiItems in list order, then adds the location
		// marker last.
		aMap.clear(); // 清空之前的地图
		if (poiItems != null && poiItems.size() > 0) {
			for (int i = 0; i < poiItems.size(); i++) {
				double latpoint = poiItems.get(i).getLatLonPoint().getLatitude();
				double lngpoint = poiItems.get(i).getLatLonPoint().getLongitude();
				LatLng latlng = new LatLng(latpoint, lngpoint);
				bounds = new LatLngBounds.Builder().include(latlng).build();
				aMap.addMarker(new MarkerOptions()
						.anchor(0.5f, 0.5f)
						.position(latlng)
						.title(poiItems.get(i).getTitle())
						.snippet(poiItems.get(i).getSnippet())
						.icon(BitmapDescriptorFactory.fromResource(icon)));
			}
			aMap.addMarker(new MarkerOptions()
					.anchor(0.5f, 0.5f)
					.position(Mypoint)
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.location_marker)));
			// On first display the camera centres on the device, then zooms to 17 for parking or
			// 14 otherwise; is_zoom keeps this from repeating until a large zoom change.
			if (is_zoom) {
				if (Mypoint != null) {
					aMap.moveCamera(CameraUpdateFactory
							.newCameraPosition(new CameraPosition(Mypoint, 18,
									0, 30)));
				}
				if (around == 1) {
					aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
				} else {
					aMap.moveCamera(CameraUpdateFactory.zoomTo(14));
				}
				is_zoom = false;
			}
			// A list selection is applied only after the map has loaded: zoom out to 3, highlight
			// and open the chosen marker, then animate to it at zoom 18 over one second.
			if (is_item && go_index != 100 && is_maponload) {
				aMap.moveCamera(CameraUpdateFactory.zoomTo(3));
				if (around == 1) {
					aMap.getMapScreenMarkers().get(go_index)
							.setIcon(BitmapDescriptorFactory
									.fromResource(R.drawable.ic_map_park02));
				} else {
					aMap.getMapScreenMarkers().get(go_index)
							.setIcon(BitmapDescriptorFactory
									.fromResource(R.drawable.ic_map_gastion02));
				}

				aMap.getMapScreenMarkers().get(go_index)
						.showInfoWindow();
				changeCamera(
						CameraUpdateFactory.newCameraPosition(new CameraPosition(
								onlocation, 18, 0, 30)), null);
				// Resetting here makes the selection run once.
				go_index = 100;
			}

		}
	}

	public void onMapLoaded() {	
		// Handles a list selection made before the map had finished loading, then marks the map as
		// loaded.
		if(go_index!=100){
		aMap.moveCamera(CameraUpdateFactory.zoomTo(3));
		if (around == 1) {
			aMap.getMapScreenMarkers().get(go_index)
					.setIcon(BitmapDescriptorFactory
							.fromResource(R.drawable.ic_map_park02));
		} else {
			aMap.getMapScreenMarkers().get(go_index)
					.setIcon(BitmapDescriptorFactory
							.fromResource(R.drawable.ic_map_gastion02));
		}

		aMap.getMapScreenMarkers().get(go_index)
				.showInfoWindow();
		changeCamera(
				CameraUpdateFactory.newCameraPosition(new CameraPosition(
						onlocation, 18, 0, 30)), null);
		is_maponload=true;
		go_index = 100;
		}
		
	}

	@Override
	public void onCameraChange(CameraPosition position) {
		// Only records that a camera move is in progress; onCameraChangeFinish clears it.
		if(!is_numtime){
			is_numtime=true;
		}
		
	}

	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		// A finished camera move also means the map can take a list selection.
		is_maponload=true;
		is_numtime=false;
		on_zoomlevel=(int) cameraPosition.zoom;
		// For example, zoom 14 before and 17 now differ by 3, which forces a search and lets
		// initMap reposition again; befor_zoomlevel starts at 0, so the first move to zoom 3 or
		// closer does this too.
		if(Math.abs(befor_zoomlevel-on_zoomlevel)>=3){
			is_zoom=true;
			is_postzoom=true;//更改zoomed是否发送搜索判断
		}
		String lat = AppConfig.getMapLat(this);
		String lng = AppConfig.getMapLng(this);
		LatLng target=aMap.getCameraPosition().target;
		
		//如果是首次拖动地图,就先保存中心点的经度-纬度
		if(is_savetarget){
			AppConfig.setMapLocation(mContext, target);
			is_savetarget=false;
		}
		
		//屏幕拖动范围
		int minMoveDistance = (int) (ViewUtil.dip2px(mContext, move_screensize) * aMap.getScalePerPixel());
		// Returning here also skips the flag resets at the end.
		if (lat.equals("") || lng.equals(""))
			return;
		preLatLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
		// Straight-line distance in metres between the new centre and the centre of the last map
		// search.
		Distance=(int) AMapUtils.calculateLineDistance(target, preLatLng);
		DebugUtil.d("与上次中心点便宜距离"+Distance);
		
		// A re-search needs all four: more than searchInterval (500 ms) since the last completed search,
		// a user touch on the map, no marker tap in this camera move, and either a pan of at least
		// minMoveDistance metres or a zoom jump of 3+ levels.
		if((System.currentTimeMillis()-changeTime>searchInterval&&is_movemap&&is_mark&&(Distance>=minMoveDistance||is_postzoom))){
			// The stored centre moves only when a search starts, so several small drags add up
			// until one reaches the threshold.
			AppConfig.setMapLocation(mContext, target);
			LatLonPoint centerPoint=new LatLonPoint(target.latitude, target.longitude);
			DoSearch(centerPoint, Searchstring,SearchCity, default_distance);
			befor_zoomlevel=on_zoomlevel;//把当前缩放级别带入到之前的缩放级别中
		}
		// Both flags are reset after every finished move, whether or not it searched.
		is_postzoom=false;
		is_mark=true;
		
	}

	@Override
	public void onTouch(MotionEvent motionEvent) {
		// Any touch counts, so after it the next search result redraws markers instead of filling
		// the list.
		is_movemap = true;
	}

	@Override
	public void onInfoWindowClick(Marker arg0) {

	}

	@Override
	// 点击标记
	public boolean onMarkerClick(Marker marker) {
		// Stops the camera move after this tap from starting a search.
		is_mark=false;
		// The first tap only highlights; later taps restore the previous marker's base icon before
		// highlighting the new one, and tapping the same marker again changes nothing.
		if (iteMarker == null) { // 一开始点击
			iteMarker = marker;
			if (around == 1) {
				marker.setIcon(BitmapDescriptorFactory
						.fromResource(R.drawable.ic_map_park02));
			} else {
				marker.setIcon(BitmapDescriptorFactory
						.fromResource(R.drawable.ic_map_gastion02));
			}
		} else {
			if (marker == iteMarker) { // 再次点击同一个不执行操作
			} else {
				iteMarker.setIcon(BitmapDescriptorFactory.fromResource(icon));
				if (around == 1) {
					marker.setIcon(BitmapDescriptorFactory
							.fromResource(R.drawable.ic_map_park02));
				} else {
					marker.setIcon(BitmapDescriptorFactory
							.fromResource(R.drawable.ic_map_gastion02));
				}
				iteMarker = marker;
			}
		}

		// Returning false leaves the map's default marker handling in place.
		return false;
	}

	@Override
	public View getInfoContents(Marker maker) {
		// Not used for display, because getInfoWindow always supplies a full window.
		return null;
	}

	@Override
	public View getInfoWindow(Marker maker) {
		View infoWindow = LayoutInflater.from(this).inflate(
				R.layout.layout_info_window, null, false);
		// Remembered so that tapping the map can hide this window.
		curMarker = maker;
		render(maker, infoWindow);
		return infoWindow;
	}

	// 当点击到地图的状态时
	public void onMapClick(LatLng arg0) {
		if (curMarker != null) {
			curMarker.hideInfoWindow();
		}
	}

	// 显示 infowindow的布局
	public void render(Marker marker, View view) {
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		TextView tv_label = (TextView) view.findViewById(R.id.tv_wzcs);
		TextView tv_distance = (TextView) view.findViewById(R.id.tv_jl); // 距离
		TextView tv_danger = (TextView) view.findViewById(R.id.tv_danger);
		// Distance from the last fix to the marker, in whole metres, truncated by the int cast.
		LatLng thisLatLng = new LatLng(Lat, Lon);
		int markerDistance = (int) AMapUtils.calculateLineDistance(thisLatLng,
				marker.getPosition());
		tv_label.setText("距离:");
		tv_distance.setText(markerDistance + "米");
		tv_danger.setVisibility(View.GONE);
		tv_title.setText(marker.getTitle());
	}

	/**
	 * 变换camera位置
	 */
	private void changeCamera(CameraUpdate update, AMap.CancelableCallback callback) {
		// Every animated move lasts 1000 ms.
		aMap.animateCamera(update, 1000, callback);
	}

	
	private void stopLocation(){
		// Setting the field to null makes later calls, such as after each search and in onDestroy,
		// do nothing.
		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destory();
		}
		aMapLocManager = null;
	}
	
	
	protected void onDestroy() {
		super.onDestroy();
		stopLocation();
		// The MapView has to be told when the activity is destroyed so it can release its map.
		mapView.onDestroy();
	}
}
