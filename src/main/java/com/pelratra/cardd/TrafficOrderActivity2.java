/*
 * Searches for traffic-violation spots around the device and shows them either as a list or as
 * markers on a 2D AMap map. onLoad starts network location, and early fixes call initPost. Its
 * response replaces listdata and the business-circle names that back one of the filter popups. A
 * filter row chosen in a popup built by initmPopupWindowView arrives in handleMessage, which
 * stores that filter and posts a new search. Switching to the map draws every listed item through
 * initMap, while tapping a list row draws only that item through initItemMap and sets isItemClick
 * so the tab change does not redraw. Tapping a marker fetches details through doMapDetail and
 * shows them in a popup at the bottom.
 */
package com.pelratra.cardd;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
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
import com.pelratra.cardd.view.MySwitch;
import com.umeng.scrshot.UMScrShotController;
import com.umeng.scrshot.adapter.UMAppAdapter;
import com.umeng.socialize.UmengUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/****
 * 违章查询
 *
 */
public class TrafficOrderActivity2 extends BaseActivity implements RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener, Handler.Callback,
        AMap.OnInfoWindowClickListener, AMap.OnMarkerClickListener,
        AMap.InfoWindowAdapter, AMap.OnMapClickListener, BaseActivity.OnLoadListener,AMapLocationListener,CompoundButton.OnCheckedChangeListener {
    private RadioGroup menuGroup;
    private RadioButton radioButton1, radioButton2;
    private ImageButton imageButton_back;
    private ListView listView;
    private RelativeLayout rl_near, rl_circle, rl_time;
    private TextView tView01, tView02, tView03;
    private MapView mapView;
    private PopupWindow popupwindow;
    private RelativeLayout inclub_map;
    private LinearLayout inclub_list;
    private ImageView btn_location,iv_share;
    private MySwitch mySwitch;
    UmengUtil umengUtil=new UmengUtil();
    private AMap aMap;
    /**
     * Scratch strings reused by the initMap loop for each item's coordinates; they are not the
     * device position.
     */
    private String lat, lng;
    private LocationManagerProxy aMapLocManager = null;
    /**
     * Stays null until the first location fix; both map-drawing methods add a marker at this
     * point.
     */
    private LatLng mypoint = null;
    /**
     * Both stay 0 until a fix arrives; the location button treats either one being exactly 0 as no
     * fix.
     */
    private double mylat,mylng;
    /**
     * 100 is used as the "nothing pending" value: onItemClick stores the tapped row here and
     * onLocationChanged resets it to 100 after moving the camera.
     */
    private int go_index = 100;
    /**
     * While true, the next location fix posts a search with no filters.
     */
    private boolean Location_index=true;

    private LatLngBounds bounds;
    private ViolateBean violateBean;
    private Marker curMarker; // 点击时的Marker对象
    /**
     * Detail popup opened from a marker tap, separate from the lowercase popupwindow used for the
     * filter drop-downs.
     */
    private PopupWindow popupWindow;
    private View popupWindowView;
    private ViolationTrafficAdapter vioAdapter;
    /**
     * Current filters sent with each search; an empty string means no limit. Each selection in
     * handleMessage changes only its own fields, so filters chosen earlier still apply to later
     * searches.
     */
    private String search_stattime="",search_endtime="",search_r="",search_circle="";
    /**
     * Set when a search response cannot be parsed; initMap then clears the map after drawing.
     */
    private boolean index_clear=false;
    /**
     * Position of the last tapped list item, used as the camera target in onLocationChanged.
     */
    private LatLng onlocation;

    private Handler handler = null;
    private List<ProductBean> list = null;
    private Myadapter2 adapter = null;
    /**
     * Which filter popup is open: 1 distance, 2 business circle, 3 time slot; handleMessage uses
     * it to pick the array that the chosen row indexes.
     */
    private int index = 0;
    /**
     * Labels that line up with distance by position, e.g. row 1 "附近2KM" sends "2000".
     */
    String[] name1 = new String[]{"附近1KM", "附近2KM", "附近5KM"};
    /**
     * Starts with a single "no limit" entry and is replaced by the circle list from each
     * successful search.
     */
    private String[] name2 = new String[]{"不限"};
    /**
     * Lines up with starttime and endtime by position; the last entry "不限" maps to empty strings,
     * which clears the time filter.
     */
    String[] name3 = new String[]{"00:00~7:00","7:00~9:00","9:00~12:00","12:00~14:00","14:00~18:00","18:00~24:00","不限"};

    String[] starttime = new String[]{"00:00","7:00","9:00","12:00","14:00","18:00",""};
    String[] endtime = new String[]{"7:00","9:00","12:00","14:00","18:00","24:00",""};
    private String[] distance={"1000","2000","5000"};
    private List<ViolateBean> listdata=new ArrayList<>();
    private List<ViolateBean> mapdata=new ArrayList<>();


    /**
     * MapView must receive onCreate with the saved state before it can draw; onDestroy later makes
     * the matching mapView.onDestroy call.
     */
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        mapView = (MapView) findViewById(R.id.map);
        mapView.onCreate(bundle);// 此方法必须重写
    }

    /**
     * Registers this screen as the refresh listener so onLoad starts location, sets the layout and
     * routes the back button, the three filter rows, the location button and the share button to
     * onClick.
     */
    protected void onCreateView() {
        super.onCreateView();
        umengUtil.addCustomPlatforms(this);
        setRefresh(true, this);
        setContentView(R.layout.activity_violationtraffic);
        handler = new Handler(this);
        menuGroup = (RadioGroup) findViewById(R.id.menuGroup);
        radioButton1 = (RadioButton) findViewById(R.id.menu01);
        radioButton2 = (RadioButton) findViewById(R.id.menu02);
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
        btn_location=(ImageView)findViewById(R.id.btn_dw);
        iv_share=(ImageView)findViewById(R.id.iv_share);
        mySwitch=(MySwitch)findViewById(R.id.myswitch);

        menuGroup.setOnCheckedChangeListener(this);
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
     * Posts request dw0004 with the user, the coordinates, the time window, the business circle,
     * the radius and the current city, always asking for page 1 with 10 rows. Only return code
     * SYS000 replaces the list; any other code leaves the old list and adapter in place.
     */
    public void initPost(String lat,String lng,String begintime,String endtime,String Circle,String r){
        Request<ViolateBean> request = new Request<ViolateBean>();
        request.setHead(new ReqHead("dw0004"));

        violateBean=new ViolateBean();
        violateBean.setUserID(AppContext.getContext().getLoginUserId());
        violateBean.setLongitude(lng);
        violateBean.setLatitude(lat);
        violateBean.setBeginTime(begintime);
        violateBean.setEndTime(endtime);
        violateBean.setPage("1");
        violateBean.setPageSize("10");

        violateBean.setBusiCircle(Circle);
        violateBean.setR(r);
        violateBean.setCity(AppConfig.getCurrCity());
        request.setBody(violateBean);

        httpClient.post(request, new MyHttpResponseHandler(mContext,true) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString){
                DebugUtil.d("请求成功-----------:" + responseString);
                // Cleared on every answer, including failures, so later location fixes stop
                // starting new searches.
                Location_index=false;
                try {
                    Gson gson = new Gson();
                    Response<ViolationReturnBean> response = gson.fromJson(responseString,
                            new TypeToken<Response<ViolationReturnBean>>() {}.getType());

                    if (response.getHead().getRetCode().equals("SYS000")) {
                        ViolationReturnBean reBean=response.getBody();
                        // toArray reuses name2 when the list fits in its length and otherwise
                        // returns a new array; the result feeds the circle popup and the value
                        // picked in handleMessage.
                        name2=reBean.getBusiCircleList().toArray(name2);
                        listdata =reBean.getStickerList();
                        //初始化listview
                        vioAdapter=new ViolationTrafficAdapter(getApplication(),listdata);
                        listView.setAdapter(vioAdapter);
                        vioAdapter.notifyDataSetChanged();
                        index_clear=false;
                        showContentView();
                        dismissLoading();
                    }

                } catch (Exception e) {
                    // A response that cannot be parsed empties the list view and marks the map for
                    // clearing on its next draw.
                    listView.setAdapter(null);
                    index_clear=true;
                    ToastUtil.showToast(mContext, "抱歉,无法获取到数据");
                }
                dismissLoading();
            }

            @Override
            public void onFailure(int statusCode, String responseString, Throwable error) {
                Location_index=false;
                showNoNetView();
                dismissLoading();
            }

        });
    }

    /**
     * Posts request dw0003 with the tapped marker's position and title as the violation location
     * and an empty user ID. On success, mapdata takes the response's action list and the bottom
     * popup opens; parse errors are dropped without any message.
     */
    private void doMapDetail(String lat,String lng,String addr){
        Request<ViolateBean> request = new Request<ViolateBean>();
        request.setHead(new ReqHead("dw0003"));
        violateBean=new ViolateBean();
        violateBean.setUserID("");
        violateBean.setLatitude(lat);
        violateBean.setLongitude(lng);
        violateBean.setIllegalLoc(addr);
        request.setBody(violateBean);

        httpClient.post(request, new MyHttpResponseHandler(mContext,true) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString){
                DebugUtil.d("-----地图详情-----:" + responseString);

                try {
                    Gson gson = new Gson();
                    Response<ViolationReturnBean> response = gson.fromJson(responseString,
                            new TypeToken<Response<ViolationReturnBean>>() {}.getType());
                    ViolationReturnBean reBean=response.getBody();
                    mapdata=reBean.getActionList();

                    ShowPopWindow();

                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(int statusCode, String responseString, Throwable error) {
                ToastUtil.showToast(TrafficOrderActivity2.this,"详情获取失败");
            }

        });
    }

    /**
     * Same view switching as the radio group: unchecked shows the list, checked shows the map. The
     * map is redrawn from the whole list only when the switch did not follow a list tap, and
     * isItemClick is reset after every call so the next switch redraws.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (!isChecked) {
            inclub_list.setVisibility(View.VISIBLE);
            inclub_map.setVisibility(View.GONE);
            btn_location.setVisibility(View.GONE);
        } else {
            inclub_list.setVisibility(View.GONE);
            inclub_map.setVisibility(View.VISIBLE);
            btn_location.setVisibility(View.VISIBLE);
            if(!isItemClick){
                DebugUtil.d("menu02 isItemClick  false");
                initMap();
            }else{
                DebugUtil.d("menu02 isItemClick  true");
            }
        }
        isItemClick=false;
    }

    /**
     * menu01 shows the list and menu02 the map. For menu02, initMap is skipped right after a list
     * tap so that the single item drawn by initItemMap stays on the map.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.menu01:
                inclub_list.setVisibility(View.VISIBLE);
                inclub_map.setVisibility(View.GONE);
                btn_location.setVisibility(View.GONE);
                break;
            case R.id.menu02:
                inclub_list.setVisibility(View.GONE);
                inclub_map.setVisibility(View.VISIBLE);
                btn_location.setVisibility(View.VISIBLE);
                if(!isItemClick){
                    DebugUtil.d("menu02 isItemClick  false");
                    initMap();
                }else{
                    DebugUtil.d("menu02 isItemClick  true");
                }
                break;
            default:
                break;
        }
        isItemClick=false;
    }

    /**
     * Gets the AMap only once; later calls do nothing. Because the location-button setting is
     * applied twice, the later false wins, and the screen's own btn_dw button moves the camera
     * instead.
     */
    private void initMapBase(){
        if (aMap == null) {
            aMap = mapView.getMap();
            UiSettings uiSettings = aMap.getUiSettings();
            uiSettings.setMyLocationButtonEnabled(true);
            uiSettings.setCompassEnabled(true);
            uiSettings.setZoomControlsEnabled(true);
            uiSettings.setMyLocationButtonEnabled(false);
            aMap.setOnInfoWindowClickListener(this);// 设置点击infoWindow事件监听器
            aMap.setOnMarkerClickListener(this);// 设置点击marker事件监听器
            aMap.setInfoWindowAdapter(this);// 设置自定义InfoWindow样式
            aMap.setOnMapClickListener(this);
        }

    }

    /**
     * Does nothing while listdata is empty. Otherwise it clears the map and draws one marker per
     * item plus the device marker, then fits the camera to the items.
     */
    public void initMap() {
        initMapBase();
        if(listdata.size()>0){
            if(aMap!=null){
                aMap.clear();
                DebugUtil.d("----清空地图------");
            }
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (int i = 0; i < listdata.size(); i++) {
                lat=listdata.get(i).getLatitude();
                lng=listdata.get(i).getLongitude();
                LatLng latlng=new LatLng(Double.parseDouble(lat),Double.parseDouble(lng));
                // The bounds grow with each pass, so after the loop they hold every listed
                // violation and the camera fits all markers.
                bounds = builder.include(latlng).build();
                // Danger 0 gets the yellow icon, and 1 or any other value keeps the red point
                // icon.
                int danger=Integer.parseInt(listdata.get(i).getDanger());
                int mappoint=R.drawable.ic_point;
                switch (danger){
                    case 0://危险 黄
                        mappoint=R.drawable.ic_danger_yellow;
                        break;
                    case 1://高危 红
                        mappoint=R.drawable.ic_point;
                        break;

                }

                // The snippet is the violation count with the danger digit appended, e.g. count
                // "12" and danger 1 give "121", which render splits back apart.
                aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                        .position(latlng)
                        .title(listdata.get(i).getIllegalLoc())
                        .snippet(listdata.get(i).getIllegalNum()+""+danger)
                        .icon(BitmapDescriptorFactory.fromResource(mappoint)));
            }

            // Relies on mypoint, which is set only after a location fix.
            aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                    .position(mypoint)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker)));


            // Padding is 10 pixels around the bounds of all listed violations.
            aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds,10));


            // Runs after the camera move, so markers drawn for a failed search are removed again.
            if(index_clear){
                aMap.clear();
            }


        }


    }

    /**
     * Draws only the tapped item and the device marker. The bounds hold a single point, so the
     * camera is centred on it with 2 pixels of padding.
     */
    private void initItemMap(ViolateBean violateBean) {
        initMapBase();

        aMap.clear();
        double latDouble = Double.parseDouble(violateBean.getLatitude());
        double lngDouble = Double.parseDouble(violateBean.getLongitude());
        LatLng latLng = new LatLng(latDouble,lngDouble);
        bounds = new LatLngBounds.Builder().include(latLng).build();
        int danger = Integer.parseInt(violateBean.getDanger());
        int mappoint = R.drawable.ic_point;
        
        if (danger == 0) {//危险 黄
            mappoint = R.drawable.ic_danger_yellow;
        } else if (danger == 1) {//高危 红
            mappoint = R.drawable.ic_point;
        }
        aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                .position(latLng)
                .title(violateBean.getIllegalLoc())
                .snippet(violateBean.getIllegalNum() + "" + danger)
                .icon(BitmapDescriptorFactory.fromResource(mappoint)));

        aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                .position(mypoint)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker)));
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 2));
    }


    /**
     * The share button takes a screenshot and shares it only when a bitmap came back. Each filter
     * row toggles its popup: a tap while one is showing only dismisses it, otherwise index is set
     * and a fresh popup is built and dropped 5 pixels below the row.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.backButton:
                finish();
                break;
            case R.id.iv_share: {
                AppContext.mShakeController.takeScrShot(this, new UMAppAdapter(this), new UMScrShotController.OnScreenshotListener() {
                    @Override
                    public void onComplete(Bitmap bitmap) {
                        if (bitmap != null) {
                            umengUtil.setShareContent(null,null,null,bitmap);
                            umengUtil.postShare(TrafficOrderActivity2.this);
                        }
                    }
                });
            }
                break;
            case R.id.btn_dw:
                // Both sides are always evaluated; a coordinate of exactly 0 counts as no fix. The
                // camera position uses zoom 18, tilt 0 and bearing 30.
                if (mylat == 0 | mylng == 0) {
                    ToastUtil.showToast(this,"定位失败,请检查网络或者重新定位");
                } else {
                    changeCamera(
                            CameraUpdateFactory.newCameraPosition(new CameraPosition(mypoint, 18, 0, 30)),
                            null);
                }
                break;
            case R.id.rl_near:
                if (popupwindow != null && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                } else {
                    index = 1;
                    initmPopupWindowView(name1);
                    popupwindow.showAsDropDown(rl_near, 0, 5);
                }
                break;
            case R.id.rl_addr:
                if (popupwindow != null && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                } else {
                    index = 2;
                    initmPopupWindowView(name2);
                    popupwindow.showAsDropDown(rl_circle, 0, 5);
                }
                break;
            case R.id.rl_time:
                if (popupwindow != null && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                } else {
                    index = 3;
                    initmPopupWindowView(name3);
                    popupwindow.showAsDropDown(rl_time, 0, 5);
                }
                break;
            default:
                break;
        }

    }

    private boolean isItemClick=false;
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int postion, long id) {
        isItemClick=true;
        double latDouble = Double.parseDouble(listdata.get(postion).getLatitude());
        double lngDouble = Double.parseDouble(listdata.get(postion).getLongitude());
        onlocation=new LatLng(latDouble, lngDouble);
        ViolateBean violateBean=listdata.get(postion);
        initItemMap(violateBean);
        go_index = postion;

        radioButton2.setChecked(true);
    }

    /**
     * Builds a new focusable popup 100 dp wide for the given labels, each row being an unflagged
     * ProductBean. The row adapter gets handler, and handleMessage reads the selection as message
     * 1 with a selIndex value. A touch on the popup content dismisses it and drops the reference,
     * and returning false lets the touch continue.
     */
    public void initmPopupWindowView(String[] data) {
        //-----1.加载菜单布局并设置一些属性
            View customView = getLayoutInflater().inflate(R.layout.popview_item, null, false);

            popupwindow = new PopupWindow(customView, (int) ViewUtil.dip2px(mContext, 100), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupwindow.setOutsideTouchable(true);

        // 这里应该设置一个透明背景，因为系统会判断如果背景为NULL，则back键无效，无法dismiss
        popupwindow.setBackgroundDrawable(new BitmapDrawable());
        customView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                if (null != popupwindow && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                    popupwindow = null;
                }
                return false;
            }
        });

        //-----2.设置布局中子组件在此时的状态
        ListView listview = (ListView) customView.findViewById(R.id.listView_select);

        list = new ArrayList<ProductBean>();
        for (int i = 0; i < data.length; i++) {
            ProductBean productBean = new ProductBean();
            productBean.setName(data[i]);
            productBean.setFlag(false);
            list.add(productBean);
        }
        adapter = new Myadapter2(getApplication(), handler, list);
        listview.setAdapter(adapter);
    }


    /**
     * The first PopupWindow is replaced before it is shown; only the second one, full width and
     * 300 pixels high, appears anchored to the bottom of the map layout, listing mapdata through
     * PopWindowAdapter.
     */
    private void ShowPopWindow() {
        popupWindowView = LayoutInflater.from(this).inflate(R.layout.layout_popwindow, null);
        popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        //PopupWindow的背景必须设置，否则popup不能实现点击外部自动消失; 并且菜单也不能实现点击自动消失
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //设置PopupWindow消失的动画
        popupWindow.setAnimationStyle(R.style.PopupAnimation);

        ListView popListView = (ListView) popupWindowView.findViewById(R.id.pop_list);
        LinearLayout layout = (LinearLayout) popupWindowView.findViewById(R.id.ll_up);
        PopWindowAdapter adapter = new PopWindowAdapter(this,mapdata);
        popListView.setAdapter(adapter);

        popupWindow = new PopupWindow(popupWindowView,ViewGroup.LayoutParams.MATCH_PARENT, 300, true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        // 必须设置，这样第一次点击PopupWindow之外的地方才会消失
        popupWindow.setBackgroundDrawable(new ColorDrawable(android.R.color.transparent));

        popupWindow.showAtLocation((View) findViewById(R.id.ll_map), Gravity.BOTTOM, 0, 0);// 可以根据实际效果设置参数
    }

    /**
     * The chosen row position indexes both list and the matching array for the open popup. For
     * example, with index 3 and position 1 the label is "7:00~9:00", the start is "7:00" and the
     * end is "9:00". The search uses the last fix, which is "0.0" before any fix arrives.
     */
    @Override
    public boolean handleMessage(Message msg) {
        Bundle bundle = msg.getData();
        switch (msg.what) {
            case 1:
                int position = bundle.getInt("selIndex");
                if (index == 1) {
                    tView01.setText(list.get(position).getName());
                    search_r = distance[position];
                } else if (index == 2) {
                    tView02.setText(list.get(position).getName());
                    search_circle =name2[position];
                } else if (index == 3) {
                    tView03.setText(list.get(position).getName());
                    search_stattime = starttime[position];
                    search_endtime = endtime[position];
                }

                showLoading("正在搜索中，请稍候", true);
                initPost( mylat+"",  mylng+"", search_stattime,  search_endtime,  search_circle,  search_r);

                popupwindow.dismiss();
                break;

            default:
                break;
        }
        return false;
    }


    @Override
    public void onInfoWindowClick(Marker marker) {

    }

    @Override
    public boolean onMarkerClick(Marker marker) {

        // Every marker tap requests details, including a tap on the device marker, which has no
        // title.
        doMapDetail(marker.getPosition().latitude+"",marker.getPosition().longitude+"",marker.getTitle());



        // Returning false keeps the map's default marker handling, so the info window from
        // getInfoWindow is also shown.
        return false;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Never used for content, because getInfoWindow always returns a full custom view.
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        View infoWindow = LayoutInflater.from(this).inflate(
                R.layout.layout_info_window, null);

        // Remembered so a later map tap can hide this marker's window.
        curMarker = marker;
        render(marker, infoWindow);
        return infoWindow;

    }

    /**
     * Fills the info window: the title becomes the location, the snippet's last character picks
     * the danger label and background, and the rest of the snippet is the count.
     */
    public void render(Marker marker, View view) {

        TextView tView=((TextView) view.findViewById(R.id.tv_title));
        TextView tv_danger=((TextView) view.findViewById(R.id.tv_danger));
        TextView tv_num=((TextView) view.findViewById(R.id.tv_jl));
        RelativeLayout bgLayout=(RelativeLayout)view.findViewById(R.id.rl_bg);
        // snippet 末位为危险等级，其余为违章数
        String snippet=marker.getSnippet();
        // For snippet "121", danger is 1, so the window shows "高危" on red with count "12"; any
        // digit other than 0 gets the red style.
        int is_danger=Integer.parseInt(snippet.substring(snippet.length()-1,snippet.length()));
        if(is_danger==0){
            tv_danger.setText("危险");
            bgLayout.setBackgroundResource(R.drawable.bg_yellow_transparent);

        }else{
            tv_danger.setText("高危");
            bgLayout.setBackgroundResource(R.drawable.bg_red_transparent);
        }
        tView.setText(marker.getTitle());//设置信息窗中的textview中显示的text
        tv_num.setText(snippet.substring(0,snippet.length()-1));


    }


    /**
     * Hides the info window and the detail popup only after some marker has shown its window.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        if (null != curMarker) {
            curMarker.hideInfoWindow();
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        }
    }


    @Override
    public void onLoad() {
        showLoading("正在加载数据，请稍候...", true);
        // A refresh or retry searches again on the next fix.
        Location_index=true;

        // A new proxy is obtained on each load, and updates continue until stopLocation runs in
        // onDestroy.
        aMapLocManager = LocationManagerProxy.getInstance(this);
        // 网络定位，最短间隔2000毫秒，距离间隔10米
        aMapLocManager.requestLocationData(
                "lbs", 2000, 10, this);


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



    /**
     * Each fix refreshes the device position used by later searches and markers.
     */
    @Override
    public void onLocationChanged(AMapLocation aLocation) {
        if (aLocation != null) {
            mylat = aLocation.getLatitude();
            mylng = aLocation.getLongitude();

            mypoint=new LatLng(mylat, mylng);
            // onLoad sets Location_index true and both response handlers set it false, so only
            // fixes before the answer to a load trigger a search; with a 2-second update interval
            // several requests may go out before that.
            if(Location_index){
                initPost( mylat+"",  mylng+"", "", "", "", "");
            }
            // After a list tap, the camera jumps to that item at zoom 18 and the first marker on
            // screen opens its window; go_index is then reset so this happens once per tap.
            if(go_index!=100){
                changeCamera(
                        CameraUpdateFactory.newCameraPosition(new CameraPosition(onlocation, 18, 0, 30)),
                        null);
                aMap.getMapScreenMarkers().get(0).showInfoWindow();
                go_index=100;
            }

        }
    }

    /**
     * The callback is ignored and the move is instant; before the map exists nothing happens.
     */
    private void changeCamera(CameraUpdate update, AMap.CancelableCallback callback) {
        if (aMap != null) {
            aMap.moveCamera(update);
        }
    }

    /**
     * 停止定位
     */
    private void stopLocation() {
        // Stops updates before destroying the proxy, and the reference is cleared so a second call
        // does nothing.
        if (aMapLocManager != null) {
            aMapLocManager.removeUpdates(this);
            aMapLocManager.destory();
        }
        aMapLocManager = null;
    }

    /**
     * 方法必须重写
     */
    protected void onDestroy() {
        // Stops location before the map view is torn down.
        super.onDestroy();
        stopLocation();
        mapView.onDestroy();
    }
}
