/*
 * Shows traffic violation or parking ticket hotspots near the user, as a list or as markers on a
 * map, filtered by distance, business area and time slot. The "index" extra picks the mode, the
 * request code and the labels, and onLoad starts location updates whose first fix sends the first
 * search through initPost. Each successful search replaces listdata, then either redraws the
 * markers (initMoveMap) or rebuilds the list adapter. List rows, marker clicks and finished camera
 * moves feed back into initPost or doMapDetail. They are coordinated through shared boolean flags
 * such as is_item, is_changemap, is_mark and Location_index.
 */
package com.pelratra.cardd;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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
import com.amap.api.services.geocoder.GeocodeSearch;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelratra.android.util.DebugUtil;
import com.pelratra.android.util.ToastUtil;
import com.pelratra.android.util.ViewUtil;
import com.pelratra.cardd.adapter.Myadapter2;
import com.pelratra.cardd.adapter.PopWindowAdapter;
import com.pelratra.cardd.adapter.ViolationTrafficAdapter;
import com.pelratra.cardd.global.AppConfig;
import com.pelratra.cardd.global.AppContext;
import com.pelratra.cardd.http.MyHttpResponseHandler;
import com.pelratra.cardd.http.ReqHead;
import com.pelratra.cardd.http.Request;
import com.pelratra.cardd.http.Response;
import com.pelratra.cardd.model.ProductBean;
import com.pelratra.cardd.model.ViolateBean;
import com.pelratra.cardd.model.ViolationReturnBean;
import com.pelratra.cardd.util.TextUtil;
import com.pelratra.cardd.view.MySwitch;
import com.umeng.scrshot.UMScrShotController;
import com.umeng.scrshot.adapter.UMAppAdapter;
import com.umeng.socialize.UmengUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 违章贴条信息
 */
public class ViolationTrafficActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, Handler.Callback, AMap.OnMarkerClickListener,
		AMap.OnMapClickListener, BaseActivity.OnLoadListener, AMapLocationListener,
		CompoundButton.OnCheckedChangeListener, AMap.OnCameraChangeListener, AMap.OnMapTouchListener,
		AMap.OnMapLoadedListener {

	private ImageButton imageButton_back;
	private ImageView btn_location, iv_share;
	private AMap aMap/* 地图 */;
	private GeocodeSearch geocoderSearch;
	private LinearLayout inclub_list;
	private RelativeLayout rl_circle, rl_near, rl_time, inclub_map;
	private TextView tView01, tView02, tView03;
	private ListView listView;
	/**
	 * Detail sheet for a selected spot; it is kept apart from popupwindow below, which holds the
	 * filter dropdown.
	 */
	private PopupWindow popupWindow;
	private MySwitch mySwitch;

	/**
	 * name1 and distance are parallel: picking position k shows name1[k] and sends distance[k]
	 * metres as the radius, e.g. "附近2kM" at position 2 sends "2000"; the empty first entry sends
	 * no radius.
	 */
	private String[] name1 = { "附近-全城", "附近1KM", "附近2kM", "附近5KM" };
	private String[] distance = { "", "1000", "2000", "5000" };
	/**
	 * Replaced after each successful search by the server's business areas, with "不限" added
	 * through TextUtil.insert; handleMessage reads the picked area straight from this array by
	 * position.
	 */
	private String[] name2 = { "不限"};
	/**
	 * name3, starttime and endtime are parallel: position 1 shows "7:00~9:00" and sends "7:00" to
	 * "9:00"; the last entry "不限" sends empty start and end times.
	 */
	private String[] name3 = { "0:00~7:00",
			"7:00~9:00", "9:00~12:00", "12:00~14:00", "14:00~18:00",
			"18:00~24:00", "不限" };
	private String[] starttime = { "00:00", "7:00", "9:00", "12:00",
			"14:00", "18:00", "" };
	private String[] endtime = { "7:00", "9:00", "12:00", "14:00",
			"18:00", "24:00", "" };
	/**
	 * Indexed by a result's row position, which the violation markers carry in their snippet; each
	 * result row needs an entry here.
	 */
	private int[] icon = { R.drawable.ic_map_wz01, R.drawable.ic_map_wz02,
			R.drawable.ic_map_wz03, R.drawable.ic_map_wz04,
			R.drawable.ic_map_wz05, R.drawable.ic_map_wz06,
			R.drawable.ic_map_wz07, R.drawable.ic_map_wz08,
			R.drawable.ic_map_wz09, R.drawable.ic_map_wz10 };//地图标注样式
	/**
	 * Enlarged twin of icon at the same index, swapped in while that violation marker is selected
	 * and swapped back when another is chosen.
	 */
	private int[] big_wz = { R.drawable.ic_map_wzb01, R.drawable.ic_map_wzb02,
			R.drawable.ic_map_wzb03, R.drawable.ic_map_wzb04,
			R.drawable.ic_map_wzb05, R.drawable.ic_map_wzb06,
			R.drawable.ic_map_wzb07, R.drawable.ic_map_wzb08,
			R.drawable.ic_map_wzb09, R.drawable.ic_map_wzb10 };//地图标注样式
	/**
	 * Which dropdown is open: 1 distance, 2 area, 3 time slot; set in onClick and read in
	 * handleMessage to route the pick.
	 */
	private int index;
	/**
	 * Overwritten by every search or detail request as its body.
	 */
	private ViolateBean violateBean;
	private LatLngBounds bounds;
	/**
	 * iteMarker is the currently selected marker, whose icon is restored when a different marker
	 * is clicked.
	 */
	private Marker curMarker, iteMarker;
	private PopupWindow popupwindow;
	private String postcode,index_act;//index_act:从首页传入的是"违章"还是"贴条",postcode:流程编号
	/**
	 * Last location fix; both stay 0 until the first fix, which the locate button treats as "no
	 * fix".
	 */
	private double mylat, mylng;
	/**
	 * Scratch strings reused by the marker loops in initMap and initMoveMap.
	 */
	private String lat, lng;
	private UmengUtil umengUtil = new UmengUtil();
	private String item_title, item_num, item_lastdate, loction_city,lastdate;
	/**
	 * Position of the list row last clicked, used to centre the camera and request details.
	 */
	private LatLng onlocation;
	private View popupWindowView;
	private MapView mapView;
	private LocationManagerProxy aMapLocManager = null;
	/**
	 * mypoint is the user's own position for the location marker; preLatLng is the map centre last
	 * saved in AppConfig.
	 */
	private LatLng mypoint = null,preLatLng;
	/**
	 * Location_index stays true until the first search starts; is_changemap turns true once the
	 * map is touched; is_item marks a pending list-row selection; is_mark goes false while a
	 * marker click moves the camera; is_postzoom forces a search after a large zoom change.
	 */
	private boolean is_item = false, Location_index = true, is_changemap = false,
			index_clear = false, is_city = false,is_numtime=false,is_savetarget=true,is_postzoom=false,is_maponload=false,is_mark=true;
	/**
	 * Current filter values sent with searches; an empty string means no filter for that field.
	 */
	private String search_stattime = "", search_endtime = "", search_r = "",
			search_circle = "";
	/**
	 * go_index is the clicked row; befor_zoomlevel is the zoom at the last map-driven search,
	 * compared with on_zoomlevel after each camera move.
	 */
	private int go_index = 0,on_zoomlevel,befor_zoomlevel,move_distance,move_screensize=60;//move_screensize：移动的距离
	private String toast_message, rowIndexText,markerSnippet;
	/**
	 * changeTime is stamped after each successful search; camera-driven searches wait at least
	 * curtime ms (500) after it.
	 */
	private long changeTime = 0, curtime = 500;//curtime：对应最小时间间隔
	private Handler handler = null;
	private List<ProductBean> list = null;
	private Myadapter2 adapter = null;
	private ViolationTrafficAdapter vioadapter;
	/**
	 * listdata holds the search results shown in both views; mapdata holds the detail rows for one
	 * violation spot.
	 */
	private List<ViolateBean> listdata = new ArrayList<ViolateBean>(),
			mapdata = new ArrayList<ViolateBean>();
	private int screenWidth;
	private boolean isItemClick = false;
	/**
	 * rowIndex is parsed from a clicked violation marker's snippet; enlargedIndex is the row whose
	 * marker currently shows the big icon.
	 */
	private int rowIndex = 0,enlargedIndex=0;
	/**
	 * Search radius in metres for map-driven searches: half the screen width converted through the
	 * map scale.
	 */
	private float searchRadius;
	private LatLng target;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		umengUtil.addCustomPlatforms(this);
		mapView = (MapView) findViewById(R.id.map);
		// The MapView must receive lifecycle calls; onCreate here is paired with mapView.onDestroy
		// in onDestroy.
		mapView.onCreate(savedInstanceState);
		// Pixel width used in onCameraChangeFinish to turn the visible map area into a search
		// radius.
		screenWidth=getWindowManager().getDefaultDisplay().getWidth();
		initMapBase();

	}

	/**
	 * 视图初始化
	 */
	protected void onCreateView() {
		super.onCreateView();
		// Registers this activity as the load listener, so onLoad later starts location and the
		// first search.
		setRefresh(true, this);
		setContentView(R.layout.activity_violationtraffic);
		handler = new Handler(this);
		imageButton_back = (ImageButton) findViewById(R.id.backButton);
		listView = (ListView) findViewById(R.id.fr_list);
		rl_near = (RelativeLayout) findViewById(R.id.rl_near);
		rl_circle = (RelativeLayout) findViewById(R.id.rl_addr);
		rl_time = (RelativeLayout) findViewById(R.id.rl_time);
		tView01 = (TextView) findViewById(R.id.tv01);
		tView02 = (TextView) findViewById(R.id.tv02);
		tView03 = (TextView) findViewById(R.id.tv03);
		inclub_map = (RelativeLayout) findViewById(R.id.include_map);
		inclub_list = (LinearLayout) findViewById(R.id.include_list);
		btn_location = (ImageView) findViewById(R.id.btn_dw);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		mySwitch = (MySwitch) findViewById(R.id.myswitch);
		index_act=getIntent().getStringExtra("index");
		// Violation mode uses request "dw0001" and sets is_city, which selects the violation
		// result list and numbered icons; ticket mode uses "dw0004" and defaults the distance
		// label to 1KM to match the 1000 m radius sent on the first fix.
		if (index_act.equals("违章")) {
			postcode = "dw0001";
			tView02.setText("违章地点");
			tView03.setText("违章时段");
			is_city=true;
			toast_message=this.getResources().getString(R.string.vio_nodata);
		} else {
			postcode = "dw0004";
			tView01.setText("附近-1KM");
			tView02.setText("贴条地点");
			tView03.setText("贴条时段");
			toast_message=this.getResources().getString(R.string.tie_nodata);
		}
		imageButton_back.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		rl_near.setOnClickListener(this);
		rl_circle.setOnClickListener(this);
		rl_time.setOnClickListener(this);
		btn_location.setOnClickListener(this);
		iv_share.setOnClickListener(this);
		mySwitch.setOnCheckedChangeListener(this);
		
	}

	/**
	 * 请求
	 * 
	 * @param lat
	 * @param lng
	 * @param begintime
	 * @param endtime
	 * @param circle
	 * @param r
	 */

	public void initPost(String lat, String lng, String begintime,
			String endtime, String circle, String r) {

		// Sends a search for page 1 with ten rows; callers pass empty strings for filters they
		// leave unset.
		Request<ViolateBean> request = new Request<ViolateBean>();
		request.setHead(new ReqHead(postcode));
		violateBean = new ViolateBean();
		violateBean.setUserID(AppContext.getContext().getLoginUserId());
		violateBean.setLongitude(lng);
		violateBean.setLatitude(lat);
		violateBean.setBeginTime(begintime);
		violateBean.setEndTime(endtime);
		violateBean.setPage("1");
		violateBean.setPageSize("10");
		violateBean.setBusiCircle(circle);
		violateBean.setR(r);
		violateBean.setCity(AppConfig.getCurrCity());
		request.setBody(violateBean);
		httpClient.post(request, new MyHttpResponseHandler(mContext, true) {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				DebugUtil.d("请求成功-----------:" + responseString);

				try {
					Gson gson = new Gson();
					Response<ViolationReturnBean> response = gson.fromJson(
							responseString,
							new TypeToken<Response<ViolationReturnBean>>() {
							}.getType());

					// Only "SYS000" counts as success; any other code clears the list and shows
					// the mode's no-data toast.
					if (response.getHead().getRetCode().equals("SYS000")) {

						// toArray with a zero-length array returns a new array sized to the area
						// list, so name2 always matches the latest response.
						name2=new String[0];
						ViolationReturnBean result = response.getBody();
						name2 = result.getBusiCircleList().toArray(name2);
						name2=TextUtil.insert(name2,"不限");
						// The response carries separate lists for violations and tickets, and the
						// mode decides which one fills listdata.
						if (is_city) {
							listdata = result.getIllList();
						} else {
							listdata = result.getStickerList();
						}
						// Once the user has moved the map, only the markers are redrawn, so the
						// list adapter is left as it was.
						if(is_changemap){
							initMoveMap();
						}else{
							vioadapter = new ViolationTrafficAdapter(getApplication(), listdata);
							listView.setAdapter(vioadapter);
							vioadapter.notifyDataSetChanged();
							index_clear = false;
							showContentView();
						}
						// Stamped here so a camera move right after this search does not start
						// another one within curtime ms.
						changeTime=System.currentTimeMillis();

					} else {
						listView.setAdapter(null);
						ToastUtil.showToast(ViolationTrafficActivity.this.mContext, toast_message);
					}
				} catch (Exception e) {

					// A parse failure or missing body lands here; index_clear makes the next
					// initMap wipe the markers it draws.
					listView.setAdapter(null);
					index_clear = true;
					ToastUtil.showToast(ViolationTrafficActivity.this.mContext, toast_message);
				}
				dismissLoading();
			}

			@Override
			public void onCancel() {
				dismissLoading();
				super.onCancel();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// After any request finishes, later location fixes no longer start a search of
				// their own.
				Location_index = false;
				dismissLoading();
			}

			@Override
			public void onFailure(int statusCode, String responseString,
					Throwable throwable) {

				ToastUtil.showToast(getApplication(), toast_message);
				dismissLoading();
			}

		});

	}

	/**
	 * 违章贴条详情
	 * 
	 * @param lat
	 * @param lng
	 * @param addr
	 */
	private void doMapDetail(String lat, String lng,String addr) {

		// Detail request "dw0003" for one spot by position and address; its action list fills
		// mapdata for the violation sheet. It is called only from violation-mode branches, so
		// ShowPopWindow's empty num and lastdate are never parsed.
		Request<ViolateBean> request = new Request<ViolateBean>();
		request.setHead(new ReqHead("dw0003"));
		violateBean = new ViolateBean();
		violateBean.setUserID(AppContext.getContext().getLoginUserId());
		violateBean.setLatitude(lat);
		violateBean.setLongitude(lng);
		violateBean.setIllegalLoc(addr);
		violateBean.setCity(AppConfig.getCurrCity());
		request.setBody(violateBean);
		httpClient.post(request, new MyHttpResponseHandler(mContext, true) {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				DebugUtil.d("-----地图详情-----:" + responseString);

				try {
					Gson gson = new Gson();
					Response<ViolationReturnBean> response = gson.fromJson(
							responseString,
							new TypeToken<Response<ViolationReturnBean>>() {
							}.getType());

					ViolationReturnBean result = response.getBody();
					mapdata = result.getActionList();
					ShowPopWindow(addr, "", "");

				} catch (Exception e) {

					ToastUtil.showToast(ViolationTrafficActivity.this, "详情获取失败");
				}
			}

			@Override
			public void onFailure(int statusCode, String responseString,
					Throwable throwable) {
				ToastUtil.showToast(ViolationTrafficActivity.this, "详情获取失败");
			}

		});

	}

	/**
	 * 切换checkbox事件：checkbox开关切换状态事件
	 */
	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean ischeck) {

		// Switch off shows the list. If the results came from a map-driven search, the list is
		// rebuilt from them and the labels show "自定义地点" and "不限", since the dropdown filters no
		// longer describe them.
		if (!ischeck) {
			inclub_list.setVisibility(View.VISIBLE);
			inclub_map.setVisibility(View.GONE);
			if (listdata != null && listdata.size() > 0 && is_changemap) {
				vioadapter = new ViolationTrafficAdapter(ViolationTrafficActivity.this, listdata);
				listView.setAdapter(vioadapter);
				tView01.setText("自定义地点");
				tView02.setText("自定义地点");
				tView03.setText("不限");
			}
			is_changemap = false;
		} else {
			inclub_list.setVisibility(View.GONE);
			inclub_map.setVisibility(View.VISIBLE);
			// A row click has already drawn the map in onItemClick before checking the switch, so
			// isItemClick skips a second redraw here.
			if (!isItemClick) {
				initMap();
			}
		}
		// Cleared on every toggle, so only the toggle caused by a row click skips initMap.
		isItemClick=false;
	}

	private void initMapBase() {
		// The map is set up only once, even if this is called again.
		if (aMap == null) {
			aMap = mapView.getMap();
			aMap.getUiSettings().setMyLocationButtonEnabled(true);
			aMap.getUiSettings().setCompassEnabled(true);
			aMap.getUiSettings().setZoomControlsEnabled(true);
			aMap.getUiSettings().setMyLocationButtonEnabled(false);
			aMap.getUiSettings().setScaleControlsEnabled(true);
			aMap.setMyLocationEnabled(false);
			// Registers this activity for marker clicks, map clicks, camera moves, touches and
			// load completion.
			aMap.setOnMarkerClickListener(this);
			aMap.setOnMapClickListener(this);
			aMap.setOnCameraChangeListener(this);
			aMap.setOnMapTouchListener(this);
			aMap.setOnMapLoadedListener(this);
		}
	}

	
	public void initMap() {
		// With no results nothing is redrawn, so any earlier markers stay on the map.
		if (listdata.size() > 0) {
			if (aMap != null) {
				aMap.clear();
			}
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			for (int i = 0; i < listdata.size(); i++) {
				lat = listdata.get(i).getLatitude();
				lng = listdata.get(i).getLongitude();
				LatLng latlng2 = new LatLng(Double.parseDouble(lat),
						Double.parseDouble(lng));
				// The bounds grow with each point in the loop, so the camera fits every result.
				bounds = builder.include(latlng2).build();
				lastdate = listdata.get(i).getLatestIll();
				// A violation marker's snippet is "count,row", e.g. "12,3", so a click can recover
				// row 3 for big_wz; a ticket marker's snippet is "count,lastdate" for the ticket
				// sheet.
				if (is_city) {
					aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
									.position(latlng2)
									.title(listdata.get(i).getIllegalLoc())
									.snippet(listdata.get(i).getIllegalNum()+","+i)
									.icon(BitmapDescriptorFactory
											.fromResource(icon[i])));
				} else {
					aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
									.position(latlng2)
									.title(listdata.get(i).getIllegalLoc())
									.snippet(listdata.get(i).getIllegalNum()+","+lastdate)
									.icon(BitmapDescriptorFactory
											.fromResource(R.drawable.ic_map_tie)));
				}
			}
			// The own-position marker is added last and has no snippet, which onMarkerClick uses
			// to ignore it.
			aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
							.position(mypoint)
							.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.location_marker)));
			aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 2));// 参数2代表边界值

			// A pending list-row selection is applied here only once the map has loaded; before
			// that, onMapLoaded applies it instead.
			if (is_item&&is_maponload) {
				aMap.moveCamera(CameraUpdateFactory.zoomTo(3));
				if (is_city) {
					enlargedIndex = go_index;
					// Picks the marker at the row's position in getMapScreenMarkers(), enlarges it
					// and records it in enlargedIndex so a later marker click can shrink it again.
					aMap.getMapScreenMarkers().get(go_index)
							.setIcon(BitmapDescriptorFactory.fromResource(big_wz[go_index]));
					doMapDetail(onlocation.latitude+"", onlocation.longitude+"",item_title);
				} else {
					aMap.getMapScreenMarkers().get(go_index)
							.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_tie02));
					ShowPopWindow(item_title, item_num, item_lastdate);
				}
				// Flies to the clicked row at zoom 18 with a 30 degree tilt over one second.
				changeCamera(
						CameraUpdateFactory.newCameraPosition(new CameraPosition(onlocation, 18, 0, 30)),
						null, true);
				is_item=false;
			}
			// Set when the last search failed to parse, so the markers just drawn are wiped.
			if (index_clear) {
				aMap.clear();
			}
		}
	}

	@Override
	public void onMapLoaded() {
		// Handles a row click that arrived before the map finished loading, in the same way as
		// initMap.
		if (is_item) {
			aMap.moveCamera(CameraUpdateFactory.zoomTo(3));
			if (is_city) {
				enlargedIndex = go_index;
				aMap.getMapScreenMarkers().get(go_index)
						.setIcon(BitmapDescriptorFactory.fromResource(big_wz[go_index]));
				doMapDetail(onlocation.latitude+"", onlocation.longitude+"",item_title);
			} else {
				aMap.getMapScreenMarkers().get(go_index)
						.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_tie02));
				ShowPopWindow(item_title, item_num, item_lastdate);
			}
			changeCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(onlocation, 18, 0, 30)),
					null, true);
			is_item=false;
		}
		is_maponload=true;
	}
	
	/**
	 * Redraws the markers like initMap, but it neither fits the camera nor applies a row
	 * selection, so the area the user panned to stays in view.
	 */
	public void initMoveMap() {
		if (listdata.size() > 0) {
			if (aMap != null) {
				aMap.clear();
			}
			for (int i = 0; i < listdata.size(); i++) {
				lat = listdata.get(i).getLatitude();
				lng = listdata.get(i).getLongitude();
				LatLng latlng2 = new LatLng(Double.parseDouble(lat),
						Double.parseDouble(lng));
				String lastdate = listdata.get(i).getLatestIll();
				if (is_city) {
					aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
									.position(latlng2)
									.title(listdata.get(i).getIllegalLoc())
									.snippet(listdata.get(i).getIllegalNum()+","+i)
									.icon(BitmapDescriptorFactory
											.fromResource(icon[i])));
				} else {
					aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
									.position(latlng2)
									.title(listdata.get(i).getIllegalLoc())
									.snippet(listdata.get(i).getIllegalNum()+","+lastdate)
									.icon(BitmapDescriptorFactory
											.fromResource(R.drawable.ic_map_tie)));
				}
			}
			aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
							.position(mypoint)
							.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.location_marker)));
			
		}

	}
	/**
	 * item点击事件:listview 事件,记录列表点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int postion,
							long arg3) {
		// All row fields are set before initMap, and setChecked(true) comes last, so
		// onCheckedChanged sees isItemClick and does not redraw again.
		isItemClick = true;
		go_index = postion;
		onlocation = new LatLng(Double.parseDouble(listdata.get(postion).getLatitude()),Double.parseDouble(listdata.get(postion).getLongitude()));
		item_title = listdata.get(postion).getIllegalLoc();
		item_num = listdata.get(postion).getIllegalNum();
		item_lastdate = listdata.get(postion).getLatestIll();
		is_item = true;
		initMap();
		mySwitch.setChecked(true);
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.backButton:
			finish();
			break;
         case R.id.iv_share:

			// Takes a screenshot of this activity and shares it only when a bitmap comes back.
			AppContext.mShakeController.takeScrShot(
					ViolationTrafficActivity.this,//need activity
					new UMAppAdapter(ViolationTrafficActivity.this),
					new UMScrShotController.OnScreenshotListener() {
						
						@Override
						public void onComplete(Bitmap bmp) {
							if(bmp!=null){
								//need set bitmap for screenshot

								umengUtil.setShareContent(null, null, null, bmp);
								umengUtil.postShare(ViolationTrafficActivity.this);
							}
						}
					});//回调
			break;
		case R.id.btn_dw:
			// Zero coordinates mean no location fix yet, so the camera cannot be centred on the
			// user.
			if (mylat != 0 && mylng != 0) {
				changeCamera(
						CameraUpdateFactory.newCameraPosition(new CameraPosition(mypoint, 18, 0, 30)),
						null, true);
			} else {
				ToastUtil.showToast(ViolationTrafficActivity.this, "定位失败,请检查网络或者重新定位");
			}
			break;
		case R.id.rl_near:
			// Each filter header toggles: if no dropdown is showing it builds and shows one below
			// the header, otherwise it closes the open one.
			if (popupwindow == null || !(popupwindow.isShowing())) {

				initmPopupWindowView(name1);
				popupwindow.showAsDropDown(rl_near, 0, 5);
				// Recorded after showing, so handleMessage knows which array the picked position
				// refers to.
				index = 1;

			} else if (popupwindow.isShowing()) {
				popupwindow.dismiss();
			}
			break;
		case R.id.rl_addr:
			if (popupwindow == null || !(popupwindow.isShowing())) {
				// Area choices come from the last successful search, starting with just "不限".
				if (name2 != null) {
					initmPopupWindowView(name2);
					popupwindow.showAsDropDown(rl_circle, 0, 5);
					index = 2;
				}
			} else if (popupwindow.isShowing()) {
				popupwindow.dismiss();
			}
			break;
		case R.id.rl_time:
			if (popupwindow == null || !(popupwindow.isShowing())) {

				initmPopupWindowView(name3);
				popupwindow.showAsDropDown(rl_time, 0, 5);
				index = 3;

			} else if (popupwindow.isShowing()) {

				popupwindow.dismiss();
			}
			break;
		default:
			break;
		}

	}
	public void initmPopupWindowView(String[] data) {
		// 获取自定义布局文件的视图
		View customView = getLayoutInflater().inflate(R.layout.popview_item,
				null, false);
		// 创建PopupWindow实例,宽度100dp,高度WRAP_CONTENT
		popupwindow = new PopupWindow(customView, (int) ViewUtil.dip2px(mContext, 100),
				LayoutParams.WRAP_CONTENT, true);

		// Outside touches close the dropdown; the empty background drawable lets those touches
		// reach the window.
		popupwindow.setOutsideTouchable(true);
		
		 // 点击外部popupwindow也会消失
		popupwindow.setBackgroundDrawable(new BitmapDrawable());

		// Any touch on the content closes the dropdown and nulls the field; returning false still
		// lets the list handle the touch.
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
		// Rebuilt on every open, so handleMessage reads names from the list that is currently
		// shown.
		list = new ArrayList<ProductBean>();

		for (int i = 0; i < data.length; i++) {
			ProductBean productBean = new ProductBean();
			productBean.setName(data[i]);
			productBean.setFlag(false);
			list.add(productBean);
		}

		// The adapter gets this activity's Handler; handleMessage treats message 1 with "selIndex"
		// as a pick.
		adapter = new Myadapter2(getApplication(), handler, list);
		listview.setAdapter(adapter);
	}

	private void ShowPopWindow(String title, String num,String lastdate) {
		// Violation mode lists mapdata under the spot's title; ticket mode fills a fixed layout
		// from the marker's count and last date.
		if (is_city) {
			popupWindowView = LayoutInflater.from(this).inflate(R.layout.layout_popwindow, null);
			popupWindow = new PopupWindow(popupWindowView,LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setAnimationStyle(R.style.PopupAnimation);
			ListView popListView = (ListView) popupWindowView.findViewById(R.id.pop_list);
			TextView tv_title = (TextView) popupWindowView.findViewById(R.id.tv_title);
			tv_title.setText(title);
			PopWindowAdapter adapter = new PopWindowAdapter(this, mapdata);
			popListView.setAdapter(adapter);
		} else {

			popupWindowView = LayoutInflater.from(this).inflate(R.layout.layout_pop_tie, null);
			popupWindow = new PopupWindow(popupWindowView,LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setAnimationStyle(R.style.PopupAnimation);
			TextView tv_title = (TextView) popupWindowView.findViewById(R.id.tv_title);
			TextView tv_content = (TextView) popupWindowView.findViewById(R.id.tv_content);
			TextView tv_num = (TextView) popupWindowView.findViewById(R.id.tv_fk);
			TextView tv_lastdate = (TextView) popupWindowView.findViewById(R.id.tv_kf);
			// More than 10 reports selects the vio_deat1 text, otherwise vio_deat2; num must be a
			// numeric string here.
			if (Integer.parseInt(num)>10) {
				tv_content.setText(this.getResources().getString(R.string.vio_deat1));
			} else {
				tv_content.setText(this.getResources().getString(R.string.vio_deat2));
			}
			tv_title.setText(title);
			tv_num.setText(num+"人");
			tv_lastdate.setText(lastdate);
		}

		// The window that is shown wraps its content height, is focusable and outside-touchable,
		// and sits at the bottom of the map layout.
		popupWindow = new PopupWindow(popupWindowView,LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(android.R.color.transparent));
		popupWindow.showAtLocation((View) findViewById(R.id.ll_map),Gravity.BOTTOM, 0, 0);

	}

	@Override
	public boolean handleMessage(Message message) {

		Bundle data = message.getData();
		switch (message.what) {

		case 1:
			// selIndex is the position picked in the open dropdown, used for both its list and the
			// parallel arrays.
			int position = data.getInt("selIndex");

			if (index == 1) {
				tView01.setText(list.get(position).getName());
				search_r = distance[position];

			} else if (index == 2) {
				tView02.setText(list.get(position).getName());
				search_circle = name2[position];
			} else if (index == 3) {
				tView03.setText(list.get(position).getName());
				search_stattime = starttime[position];
				search_endtime = endtime[position];
			}
			popupwindow.dismiss();
			showLoading("正在搜索中，请稍候...", true);
			// "不限" means no area filter, so it is sent as an empty string.
			if (search_circle.equals("不限")) {
				search_circle = "";
			}
			// Dropdown searches always centre on the user's fix, not on the map centre.
			initPost(mylat + "",mylng+ "",search_stattime, search_endtime,search_circle, search_r);
			break;

		}
		return false;
	}

	/**
	 * 点击地图点：地图上的点击
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		// Stops the camera move from the centring below from starting an area search;
		// onCameraChangeFinish sets is_mark back.
		is_mark=false;
		// Centres on the marker at the current zoom with no animation.
		changeCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(marker.getPosition(), aMap.getCameraPosition().zoom, 0, 30)),
						null, false);		
		// The own-position marker carries no snippet and is no spot, so it opens nothing.
		if (marker.getSnippet() == null) {
			return true;
		}
		// First selection: enlarge it and open its details; there is no previous marker to
		// restore.
		if (iteMarker == null) {
			iteMarker = marker;
			if (is_city) {
				markerSnippet=marker.getSnippet();
				// Takes the text after the comma as the row, e.g. "12,3" gives 3.
				rowIndexText=markerSnippet.substring(markerSnippet.indexOf(",") + 1,markerSnippet.length());
				rowIndex=Integer.parseInt(rowIndexText);
				marker.setIcon(BitmapDescriptorFactory.fromResource(big_wz[rowIndex]));
				doMapDetail(marker.getPosition().latitude + "",marker.getPosition().longitude + "",marker.getTitle());
			} else {
				marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_tie02));
				String snippet = marker.getSnippet();
				// A ticket snippet splits into count and last date, e.g. "5,2015-01-01" gives "5"
				// and "2015-01-01".
				String lastdate=snippet.substring(snippet.indexOf(",") + 1,snippet.length());
				String num=snippet.substring(0,snippet.indexOf(","));
				ShowPopWindow(marker.getTitle(), num, lastdate);
			}
			return true;
		} else if (marker == iteMarker) {
			// Clicking the selected marker again returns false, which leaves the event to the
			// map's default handling.
			return false;
		} else {
			if (is_city) {
				markerSnippet=marker.getSnippet();
				rowIndexText=markerSnippet.substring(markerSnippet.indexOf(",") + 1,markerSnippet.length());
				rowIndex=Integer.parseInt(rowIndexText);
				// enlargedIndex holds the row index of the previously enlarged marker, so its small icon can
				// be restored before the new one is enlarged.
				iteMarker.setIcon(BitmapDescriptorFactory.fromResource(icon[enlargedIndex]));
				marker.setIcon(BitmapDescriptorFactory.fromResource(big_wz[rowIndex]));
				doMapDetail(marker.getPosition().latitude + "",marker.getPosition().longitude + "",marker.getTitle());
				enlargedIndex=rowIndex;
			} else {
				iteMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_tie));
				marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_tie02));
				String snippet = marker.getSnippet();
				String lastdate=snippet.substring(snippet.indexOf(",") + 1,snippet.length());
				String num=snippet.substring(0,snippet.indexOf(","));
				ShowPopWindow(marker.getTitle(), num, lastdate);
			}
			// The clicked marker becomes the selection that the next click restores.
			iteMarker=marker;
			return true;
		}
		
	}

	@Override
	public void onMapClick(LatLng arg0) {
		// Closes the detail sheet only when curMarker is set.
		if (curMarker != null) {
			curMarker.hideInfoWindow();
			popupWindow.dismiss();
		}
	}

	@Override
	public void onLoad() {

		showLoading("正在加载数据，请稍候...", true);

		aMapLocManager = LocationManagerProxy.getInstance(this);
		// Requests fixes from the "lbs" provider at most every 2000 ms or 10 m of movement.
		aMapLocManager.requestLocationData(
				"lbs", 2000, 10, this);

	}

	/**
	 * Platform location callbacks required by the listener interface; fixes are handled in the
	 * AMapLocation overload.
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

	@Override
	public void onLocationChanged(AMapLocation aLocation) {

		// Each fix updates the user's position; only the first one, while Location_index is true,
		// starts a search.
		if (aLocation != null) {

			mylat = aLocation.getLatitude();// 获取纬度
			mylng = aLocation.getLongitude();// 获取经度
			String cityString = aLocation.getCity();
			// Cities come back with a trailing administrative suffix, so the last character is
			// dropped; a fix without a city name leaves the last one.
			if (!TextUtils.isEmpty(cityString)) {
				// For example, a six-character city name keeps its first five characters.
				loction_city = cityString.substring(0, cityString.length() - 1);
			}
			mypoint = new LatLng(mylat, mylng);
			if (Location_index) {
				if (is_city) {
					initPost(mylat + "",mylng + "", "", "","", "");
				} else {
					// Ticket mode starts with a 1000 m radius to match its default label;
					// violation mode starts with no radius.
					initPost(mylat + "",mylng + "", "", "", "", "1000");
				}
				Location_index = false;
			}
		}
	}

	/**
	 * 地图宏方法
	 * @param update
	 * @param callback
	 * @param is_animat
	 */
	private void changeCamera(CameraUpdate update, AMap.CancelableCallback callback, boolean is_animat) {
		// Animated moves take 1000 ms and may report to callback; otherwise the camera jumps.
		if (is_animat) {
			aMap.animateCamera(update, 1000, callback);
		} else {
			aMap.moveCamera(update);

		}
	}
	
	/**
	 * 地图滚动监听事件
	 */
	@Override
	public void onCameraChange(CameraPosition arg0) {
		
		// Marks that a camera move is in progress; onCameraChangeFinish clears it.
		if (!is_numtime) {
			is_numtime=true;
		}
	}
	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		is_numtime=false;
		on_zoomlevel = (int) cameraPosition.zoom;
		// A zoom change of three or more levels since the last map search forces a search even
		// without panning, e.g. 15 to 12.
		if (Math.abs(befor_zoomlevel-on_zoomlevel)>=3) {
			is_postzoom=true;
		}
		// Last map centre saved in AppConfig; empty strings mean none is saved yet, and then no
		// search is made.
		String lat = AppConfig.getMapLat(mContext);
		String lng = AppConfig.getMapLng(mContext);
		
		//获取地图中心点
		target = aMap.getCameraPosition().target;
		// The first finished move saves the centre as the baseline for distance checks.
		if (is_savetarget) {
			AppConfig.setMapLocation(this, target);
			is_savetarget = false;
		}
		//根据地图像素得到屏幕像素,进而得到需求搜索半径
		searchRadius =  screenWidth/ 2* aMap.getScalePerPixel();
		//触发重新搜索的最小移动距离：move_screensize(dp)对应的地图距离
		int minMoveDistance = (int) (ViewUtil.dip2px(mContext, move_screensize) * aMap.getScalePerPixel());
		
		if (!lat.equals("") && !lng.equals("")) {
			preLatLng = new LatLng(Double.parseDouble(lat),Double.parseDouble(lng));
			move_distance = (int) AMapUtils.calculateLineDistance(target,preLatLng);
			// A search needs more than curtime ms since the last success, a touched map and no
			// marker-click move in progress.
			if ((System.currentTimeMillis() - changeTime) > curtime&&is_changemap&&is_mark) {
				// With 60 dp at density 3 (180 px) and 2 m per pixel the threshold is 360 m, so
				// smaller pans search only after a large zoom.
				if (move_distance >= minMoveDistance|| is_postzoom) {
					// The new centre becomes the baseline for the next distance check.
					AppConfig.setMapLocation(this, target);
					showLoading("正在搜索中，请稍候...", true);
					// Cancels requests still running for this context, so an older search cannot
					// overwrite this one.
					httpClient.cancelRequests(this, true);
					if (is_city) {
						initPost(target.latitude + "",target.longitude + "",
								"", "","",searchRadius+"");
					} else {
						initPost(target.latitude + "",target.longitude + "",
								"", "","",searchRadius+"");
					}
					// Resets the zoom baseline only when a search was actually sent.
					befor_zoomlevel = on_zoomlevel;
				}
			}
			// Both flags reset after every finished move, whether or not a search ran.
			is_postzoom=false;
			is_mark=true;
		}
	}

	/**
	 * 地图滑动事件
	 */
	@Override
	public void onTouch(MotionEvent arg0) {
	
		// Any touch switches searches into map mode: results then redraw markers, and camera moves
		// may search.
		is_changemap = true;
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Location updates are stopped before the map view is destroyed.
		stopLocation();
		mapView.onDestroy();
	}

	/**
	 * 停止定位
	 */
	private void stopLocation() {
		// Unregisters this listener and destroys the manager; the field is nulled either way, so a
		// second call does nothing.
		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destory();
		}
		aMapLocManager = null;
	}

}
