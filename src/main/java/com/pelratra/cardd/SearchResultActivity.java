/*
 * Shows the details of one traffic violation: onCreate copies the search keys from the launching
 * Intent into a DetailReqBody, and the load callback posts that body and fills six text fields and
 * a map marker from the reply. The reply's coordinates are kept in fields so that tapping the map
 * can open ThenMapActivity at the same point. The MapView is driven by hand from each lifecycle
 * method, and the share button sends a screenshot through the Umeng share helper.
 */
package com.pelratra.cardd;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelratra.android.util.DebugUtil;
import com.pelratra.android.util.ToastUtil;
import com.pelratra.cardd.global.AppConstant;
import com.pelratra.cardd.global.AppContext;
import com.pelratra.cardd.http.BaseReqBody;
import com.pelratra.cardd.http.MyHttpResponseHandler;
import com.pelratra.cardd.http.Request;
import com.pelratra.cardd.http.Response;
import com.pelratra.cardd.model.ViolationAction;
import com.umeng.scrshot.UMScrShotController;
import com.umeng.scrshot.adapter.UMAppAdapter;
import com.umeng.socialize.UmengUtil;

import org.apache.http.Header;

/**
 * @描述: 查询结果详情
 */
public class SearchResultActivity extends BaseActivity implements BaseActivity.OnLoadListener {
    // 地图相关
    private MapView mapView;
    /**
     * Taken from mapView in onCreate; markers and camera moves in doPost go through it.
     */
    private AMap aMap;
    /**
     * Stays 0.0 until a successful reply sets it, so a map tap before that passes 0.0 to
     * ThenMapActivity.
     */
    private double latitude;
    private double longitude;

    TextView titleText, textView1, textView2, textView3, textView4, textView5, textView6;

    /**
     * Built once and sent unchanged by every doPost call, so each reload repeats the same query.
     */
    DetailReqBody reqBody = new DetailReqBody();

    int type;

    ListView listView;

    private UmengUtil umengUtil = new UmengUtil();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate, so reqBody is complete by the time any load
        // can be triggered. The drivingName key is spelled as the sender writes it; changing
        // either side alone leaves the field null.
        reqBody.vioType = getIntent().getStringExtra("extra_search_type");
        reqBody.licenseNum = getIntent().getStringExtra("license_num");
        reqBody.vehicleNum = getIntent().getStringExtra("vehicle_num");
        reqBody.drivingNum = getIntent().getStringExtra("drivingNum");
        reqBody.fileNum = getIntent().getStringExtra("fileNum");
        reqBody.time = getIntent().getStringExtra("time");
        reqBody.drivingName = getIntent().getStringExtra("drivdingName");
        reqBody.city = getIntent().getStringExtra("extra_city_name");
        reqBody.engineNum = getIntent().getStringExtra("engineNum");

        // Registers this activity as the load listener, whose onLoad runs doPost.
        setRefresh(true, this);

        super.onCreate(savedInstanceState);
        setAbContentView(R.layout.activity_search_result);

        findViewById(R.id.backButton).setOnClickListener(this);
        View shareView = LayoutInflater.from(this).inflate(R.layout.item_rightview_share, null);
        shareView.findViewById(R.id.iv_share).setOnClickListener(this);
        getTitleBar().addRightView(shareView);
        titleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);
        titleText = (TextView) findViewById(R.id.titleText);
        textView1 = (TextView) findViewById(R.id.textView1);
        textView2 = (TextView) findViewById(R.id.textView2);
        textView3 = (TextView) findViewById(R.id.textView3);
        textView4 = (TextView) findViewById(R.id.textView4);
        textView5 = (TextView) findViewById(R.id.textView5);
        textView6 = (TextView) findViewById(R.id.textView6);

        // 地图相关
        mapView = (MapView) findViewById(R.id.mapView);
        // The map view must receive onCreate with the saved state before getMap or any drawing.
        mapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mapView.getMap();
        }

        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {

            @Override
            public void onMapClick(LatLng latLng) {
                Intent intent = new Intent(mContext, ThenMapActivity.class);
                intent.putExtra("lat", latitude);
                intent.putExtra("lng", longitude);
                // Park value 5 makes ThenMapActivity draw the default red marker instead of a
                // drawable icon.
                intent.putExtra("park", 5);
                startActivity(intent);
            }
        });

        // The title depends on the query type, e.g. type "2" with an empty drivingName shows
        // drivingNum. Any other type leaves the title empty, and a null vioType makes equals
        // throw, so the catch leaves both titles unset.
        try {
            String title = "";
            if (reqBody.vioType.equals("1"))
                title = reqBody.licenseNum;
            else if (reqBody.vioType.equals("2")) {
                if (reqBody.drivingName != null && !reqBody.drivingName.equals(""))
                    title = reqBody.drivingName;
                else
                    title = reqBody.drivingNum;
            } else if (reqBody.vioType.equals("3")) {
                if (reqBody.drivingName != null && !reqBody.drivingName.equals(""))
                    title = reqBody.drivingName;
                else
                    title = reqBody.fileNum;
            }

            titleText.setText(title);
            getTitleBar().setTitleText(title);
        } catch (Exception e) {
            e.printStackTrace();
        }
        umengUtil.addCustomPlatforms(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        mapView.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_share:
                // Sharing only happens once the screenshot arrives. A null bitmap ends the
                // callback with nothing shared.
                AppContext.mShakeController.takeScrShot(this,new UMAppAdapter(SearchResultActivity.this), new UMScrShotController.OnScreenshotListener() {
                    @Override
                    public void onComplete(Bitmap bmp) {
                        if (bmp != null) {
                            umengUtil.setShareContent(null, null, null, bmp);
                            umengUtil.postShare(SearchResultActivity.this);
                        }
                    }
                });
                break;

            default:
                break;
        }
        // Runs for every click, including the share button, after the switch.
        super.onClick(v);
    }

    void doPost() {
        // The handler reports results through three overrides: content view on HTTP success, error
        // view on a data error, and a no-network view with a toast on failure.
        httpClient.post(getRequest(reqBody), new MyHttpResponseHandler(this, true) {
            @Override
            public void onSuccess(String result, boolean isDataError, String errorMsg) {
                super.onSuccess(result, isDataError, errorMsg);
                // A data error shows the error view and skips parsing, so the text fields and
                // marker keep whatever they held before.
                if (isDataError) { // 服务器返回错误，无详情
                    showErrorView();
                    return;
                }
                Gson gson = new Gson();
                Response<ViolationAction> response = gson.fromJson(result, new TypeToken<Response<ViolationAction>>() {
                }.getType());
                ViolationAction action = response.getBody();
                textView1.setText(action.getTime());
                textView2.setText(action.getAddress());
                textView3.setText(action.getAction());
                // Fine and score get their unit suffixes appended; a null value shows as "null"
                // followed by the unit.
                textView4.setText(action.getFine()+"元");
                textView5.setText(action.getScore()+"分");
                textView6.setText(action.getBrand());

                // 定位
                double dLat = AppConstant.SHENYANG.latitude;
                double dLng = AppConstant.SHENYANG.longitude;
                try {
                    // dLat takes the parsed value only once longitude parses too, so a point never
                    // mixes a parsed value with the fallback.
                    double lat = Double.parseDouble(action.getLatitude());
                    dLng = Double.parseDouble(action.getLongitude());
                    dLat = lat;
                } catch (Exception e) {
                    DebugUtil.d(e.toString());
                }
                LatLng point = new LatLng(dLat, dLng);
                // Copied into the fields read by the map click listener.
                latitude = dLat;
                longitude = dLng;
                MarkerOptions markerOptions = new MarkerOptions().position(point)
                        .icon(BitmapDescriptorFactory.defaultMarker(0.0f));
                aMap.addMarker(markerOptions);
                // Zoom 16, tilt 0, bearing 30, centred on the marker. Each successful load adds
                // another marker without removing earlier ones.
                aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(point, 16, 0, 30)));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The content view is shown before the base handler runs, for any HTTP success.
                showContentView();
                super.onSuccess(statusCode, headers, responseBody);
            }

            @Override
            public void onFailure(int statusCode, String responseString, Throwable throwable) {
                showNoNetView();
                ToastUtil.showToast(AppContext.getContext(), R.string.msg_err_httperr);
            }
        });
    }

    public Request<?> getRequest(DetailReqBody requestBody) {
        // Pairs the request code with the body for the HTTP client.
        return new Request<DetailReqBody>("xq1112", requestBody);
    }

    /**
     * onCreate uses the no-argument constructor and sets fields directly, so msgId stays null on
     * that path.
     */
    class DetailReqBody extends BaseReqBody {
        String vioType;
        String licenseNum;
        String vehicleNum;
        String drivingNum;
        String fileNum;
        String msgId;
        String drivingName;
        String time;
        String city;
        String engineNum;

        public DetailReqBody(String msgId, String vioType, String licenseNum, String vehicleNum, String drivingNum, String fileNum, String drivingName, String time, String city, String engineNum) {
            super();
            this.msgId = msgId;
            this.vioType = vioType;
            this.licenseNum = licenseNum;
            this.vehicleNum = vehicleNum;
            this.drivingNum = drivingNum;
            this.fileNum = fileNum;
            this.drivingName = drivingName;
            this.time = time;
            this.city = city;
            this.engineNum = engineNum;
        }

        public DetailReqBody() {
            super();
        }
    }

    /**
     * Holds the values given to its constructor. Nothing in this activity creates one.
     */
    class ResultReqBody extends BaseReqBody {
        String vioType;
        String vioName;
        String time;
        String unique;
        String msgId;

        public ResultReqBody(String vioType, String vioName, String time, String unique, String msgId) {
            super();
            this.vioType = vioType;
            this.vioName = vioName;
            this.time = time;
            this.unique = unique;
            this.msgId = msgId;
        }

    }

    @Override
    public void onLoad() {
        // Each load sends reqBody again through doPost.
        doPost();
    }
}
