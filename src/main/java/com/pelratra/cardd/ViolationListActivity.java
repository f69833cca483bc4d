/*
 * Shows the violation results for one car or driving licence as a strip of city tabs over a
 * ViewPager, with one SearchMoreFragment per city, and lets the user follow or unfollow that item.
 * onCreate reads the search keys and the comma-separated city list from the launching Intent,
 * builds the tabs and pager, then sets the follow button text. A click on the follow button is
 * routed by vioType and login state: signed-in users go through a server request (cl0003/cl0004
 * for cars, jz0002/jz0003 for licences), and signed-out users go through the local CarDao or
 * DrivingDao tables. The isAtt flag and the button text are the shared state; each path sets the
 * flag first, server failures restore it, and successful changes send the follow-change broadcast.
 * The back key and the title logo both lead to finishActivity, which may ask a signed-out user to
 * log in.
 */
package com.pelratra.cardd;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelratra.android.util.DebugUtil;
import com.pelratra.android.util.StringUtil;
import com.pelratra.android.util.ToastUtil;
import com.pelratra.cardd.common.BroadcastController;
import com.pelratra.cardd.common.UIHelper;
import com.pelratra.cardd.db.CarDao;
import com.pelratra.cardd.db.DrivingDao;
import com.pelratra.cardd.global.AppConfig;
import com.pelratra.cardd.http.BaseReqBody;
import com.pelratra.cardd.http.MyHttpResponseHandler;
import com.pelratra.cardd.http.ReqHead;
import com.pelratra.cardd.http.Request;
import com.pelratra.cardd.model.CarTable;
import com.pelratra.cardd.model.DrivingTable;
import com.pelratra.cardd.util.DialogUtil;
import com.pelratra.cardd.view.MyHorizontalScrollView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

import java.util.List;

/**
 * 按城市分页显示车辆或驾驶证的违章信息
 */
public class ViolationListActivity extends BaseActivity implements OnClickListener {
    /** 左右滑动的view */
    private MyHorizontalScrollView indicator;
    /** 左右滑动按钮 */
    private ImageView iv_arrow_left, iv_arrow_right;
    /** 关注按钮 */
    private Button attButton;
    /** indicator */
    private IndicatorViewPager indicatorViewPager;
    /**
     * Holds one fragment page per entry of cityArrays.
     */
    private ViewPager pager;
    /**
     * The follow button only ever shows one of these two texts, and setAttButtonText picks between
     * them from isAtt.
     */
    private final String FOLLOWED = "已关注";
    private final String NOT_FOLLOWED = "+关注";
    private CarDao carDao;
    private DrivingDao drivingDao;
    /** 城市列表 */
    private String[] cityArrays = { "沈阳" };
    private RelativeLayout rl_indicator;

    /** 未登录时退出是否提示登录 */
    private boolean isShowLogin = true;
    /**
     * Starts false and becomes true once getFragmentForPage is asked for position 1. It is never
     * reset, so every fragment built after that also receives true.
     */
    boolean isNeedUpdateDatas = false;
    /** 车牌号或驾驶证号码 */
    private String vioName;
    /** 车辆还是驾驶的标记,1.车，2.驾驶证案件查询号码，3.驾驶证档案编号 */
    private String vioType;
    /** 车辆识别号，或驾驶证编号号码或档案编号 */
    private String unique;
    /** 车牌归属地 */
    private String citys;
    /**
     * When this holder name is present and vioType is 2 or 3, it replaces vioName as the title and
     * the city strip is hidden.
     */
    private String drivingName;
    /**
     * Sent with the car follow request, stored in the local car row and passed to every city
     * fragment.
     */
    private String engineNum;
    /**
     * Used only in the server car follow request, because the local car row stores a fixed type
     * text instead.
     */
    private String vehicleType;

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAbContentView(R.layout.activity_violation_list);

        // Defaults to true, so a caller that sets no extra gets the login prompt on exit when
        // signed out.
        isShowLogin = getIntent().getBooleanExtra("extra_isShowlogin", true);
        

        // searchName and searchName2 become vioName and unique. Which of the two is the licence
        // number and which is the file number depends on vioType.
        vioName = getIntent().getStringExtra("searchName");
        unique = getIntent().getStringExtra("searchName2");
        vioType = getIntent().getStringExtra("extra_search_type");
        drivingName = getIntent().getStringExtra("drivdingName");
        engineNum = getIntent().getStringExtra("engineNum");
        vehicleType = getIntent().getStringExtra("vehicle_type");
        citys = getIntent().getStringExtra("extra_citys");
        
        // Defaults to true when the extra is absent. It is read before initView because the
        // adapter passes !isAtt to the fragments.
        isAtt = getIntent().getBooleanExtra("isLocalAtt", true);
        // 没有传入城市时默认沈阳
        if (StringUtil.isEmpty(citys)){
        	  citys = "沈阳";
        }
        // For example, "沈阳,大连" gives two tabs, and a value with no comma gives one tab. Java's
        // split drops trailing empty pieces but keeps empty pieces that sit between commas.
        cityArrays = citys.split(",");
        // Must run after cityArrays is filled, because the adapter count and the offscreen page
        // limit are read from it.
        initView();

        carDao = CarDao.newInstance(this, false);
        drivingDao = DrivingDao.newInstance(this, false);

        // Only signed-out users get their text from isAtt here. For signed-in users the button
        // keeps the followed text from initView until setAttButtonText is called.
        if (!isLogin()) {
            if (isAtt)
                attButton.setText(FOLLOWED);
            else
                attButton.setText(NOT_FOLLOWED);
        }

        // The title logo leaves through finishActivity, the same way as the back key.
        titleBar.setLogoOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finishActivity();
            }

        });
    }

    private void initView() {
        rl_indicator = (RelativeLayout) findViewById(R.id.relativeLayout_indicator);
        iv_arrow_left = (ImageView) findViewById(R.id.imageView_arrow_left);
        iv_arrow_left.setOnClickListener(this);
        iv_arrow_right = (ImageView) findViewById(R.id.imageView_arrow_right);
        iv_arrow_right.setOnClickListener(this);
        pager = (ViewPager) findViewById(R.id.pager);

        // A licence search with a holder name shows the name as the title and hides the arrows and
        // the city strip. Every other case, including a null vioType, shows vioName and the strip.
        if (vioType!=null &&(vioType.equals("2") || vioType.equals("3")) && !StringUtil.isEmpty(drivingName)) {
            getTitleBar().setTitleText(drivingName);
            rl_indicator.setVisibility(View.GONE);
        } else {
            getTitleBar().setTitleText(vioName);
            rl_indicator.setVisibility(View.VISIBLE);
        }
        // 添加标题栏右边关注
        View attView = LayoutInflater.from(this).inflate(R.layout.btn_love_check_image_button, null);
        attButton = (Button) attView.findViewById(R.id.attImageButton);
        attButton.setText(FOLLOWED);
        getTitleBar().addRightView(attView);
        titleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);

        attButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any vioType other than "1", including null, takes the licence branch.
                if ("1".equals(vioType)) {
                    // The text changes at once, before any reply arrives. The server failure
                    // handlers call setAttButtonText to undo it.
                    if (!isAtt) {
                        // 这里判断如果没有登陆的情况下 就存在本地
                        if (isLogin())
                            doAttPost();
                        else
                            addcar_local();
                        attButton.setText(FOLLOWED);
                    } else {
                        if (isLogin())
                            doCancelAttPost();
                        else
                            removecar_local();
                        attButton.setText(NOT_FOLLOWED);
                    }
                } else {
                    if (!isAtt) {
                        if (isLogin())
                            doAttDriverPost();
                        else
                            addDriving_local();
                        attButton.setText(FOLLOWED);
                    } else {
                        if (isLogin())
                            doCancelDriverPost();
                        else
                            removedriving_local();
                        attButton.setText(NOT_FOLLOWED);
                    }

                }
            }
        });

        indicator = (MyHorizontalScrollView) findViewById(R.id.indicator);
        indicator.setScrollBar(new ColorBar(this, getResources().getColor(R.color.text_red), 5));
        //滚动的监听
        indicator.setOnScrollListener(new MyHorizontalScrollView.ScrollRightListener() {
			
			@Override
			public void onRight() {
				DebugUtil.d("滑动到最右");
			}
			
			@Override
			public void onLeft() {
				DebugUtil.d("滑动到最左");
			}
		});

        

        // Links the tab strip to the pager so that the selected tab and the shown page move
        // together.
        indicatorViewPager = new IndicatorViewPager(indicator, pager);
        indicator.setOnTransitionListener(new OnTransitionTextListener());
        indicator.setSplitAuto(false);

        // 默认加载的页面数
        pager.setOffscreenPageLimit(cityArrays.length);
        indicatorViewPager.setAdapter(new MyFragmentAdapter(getSupportFragmentManager()));

    }

    /**
     * 查询全部违法 ViewPager适配器
     */
    class MyFragmentAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

        public MyFragmentAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            // One tab and one page per city.
            return cityArrays.length;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            // Reuses the recycled tab view when one is given. The tab_top layout must inflate to a
            // TextView because of the cast below.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.tab_top, container, false);
            }
            TextView textView = (TextView) convertView;
            // Position is always below cityArrays.length here, so the modulo leaves it unchanged.
            textView.setText(cityArrays[position % cityArrays.length]);
            textView.setPadding(20, 0, 20, 0);
            return convertView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            // 滑动到其它位置时才要更新数据
            if (position == 1)
                isNeedUpdateDatas = true;

            // The fragment receives true when the item is not followed. If page 0 is built first,
            // it gets false for the update flag, and page 1 and every later page get true.
            return SearchMoreFragment.getInstance(isNeedUpdateDatas, !isAtt, vioName, unique,
                vioType, drivingName, cityArrays[position% cityArrays.length], engineNum);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the ViewPager treat every page as removed on
            // notifyDataSetChanged, so the pages are rebuilt.
            return PagerAdapter.POSITION_NONE;
        }

    }

    // 左右滑动
    @Override
    public void onClick(View v) {
        // BaseActivity's handler sees the click before the arrow ids are matched.
        super.onClick(v);
        switch (v.getId()) {
        case R.id.imageView_arrow_left:
            // The arrows move focus along the tab strip by one step; the pager follows only
            // through the indicator link.
            indicator.arrowScroll(View.FOCUS_LEFT);
            break;
        case R.id.imageView_arrow_right:
            indicator.arrowScroll(View.FOCUS_RIGHT);
            break;
        default:
            break;
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the default finish on back does not run, and leaving always goes
        // through finishActivity.
        finishActivity();
    }

    private void finishActivity() {
        // There are three outcomes: signed in goes to MainActivity, signed out with isShowLogin
        // shows the dialog, and otherwise it goes straight to MainActivity.
        if (AppConfig.isLogin(mContext))
            startActivity(new Intent(mContext, MainActivity.class));
        else if (isShowLogin)
            DialogUtil.showCustomAlertDialog(mContext, "提示", "输入手机号，关注信息永不消失", "现在就去", "我再想想",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The positive choice opens the login screen. This handler does not
                        // dismiss the dialog.
                        UIHelper.showLoginActivity(mContext);
                    }
                }, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The negative choice goes to MainActivity and then closes the dialog.
                        startActivity(new Intent(mContext, MainActivity.class));
                        dialog.dismiss();
                    }
                });
        else
            startActivity(new Intent(mContext, MainActivity.class));
    }

    /** 是否关注的标志 */
    private boolean isAtt = true;

    /**
     * 设置关注按钮的文字状态，关注或取消关注
     */
    public void setAttButtonText(boolean isAtt) {
        // Sets the flag and the text together so they always match. The failure handlers in this
        // class use it to roll back an early change.
        this.isAtt = isAtt;
        if (isAtt) 
            attButton.setText(FOLLOWED);
         else 
            attButton.setText(NOT_FOLLOWED);
        
    }
    /**
     * Changes only whether the button can be clicked; the flag and the text are left as they are.
     */
    public void setAttButtonEnable(boolean enabled){
        attButton.setEnabled(enabled);
    }

    /** 取消车关注 */
    private void doCancelAttPost() {
        // The flag flips before the request is sent. onFailure puts the flag and button back, as
        // the server still holds the follow after a network failure.
        isAtt = false;
        // The cl0004 body carries only the plate, taken from vioName.
        httpClient.post(new Request(new ReqHead("cl0004"), new CancelCarReq(vioName)),
            new MyHttpResponseHandler(this, true) {
                @Override
                public void onSuccess(String result, boolean isDataError, String errorMsg) {
                    super.onSuccess(result, isDataError, errorMsg);
                    ToastUtil.showToast(mContext, "取消关注成功！");
                    BroadcastController.sendAttVioChangeBroadcast(mContext);
                }

                @Override
                public void onFailure(int statusCode, String responseString, Throwable throwable) {
                    setAttButtonText(true);
                }
            });
    }

    /** 取消驾驶证关注 */
    private void doCancelDriverPost() {
        // As in the car cancel, the flag is cleared before sending and onFailure sets it back.
        isAtt = false;
        // Both keys start empty. For type 2, vioName is the licence number and unique is the file
        // number; for type 3 they are reversed. Any other type sends both keys empty.
        CancelDriverReq body = new CancelDriverReq("", "");
        if ("2".equals(vioType)) {
            body.setDrivingNum(vioName);
            body.setFileNum(unique);
        } else if ("3".equals(vioType)) {
            body.setFileNum(vioName);
            body.setDrivingNum(unique);
        }
        httpClient.post(new Request(new ReqHead("jz0003"), body),
            new MyHttpResponseHandler(this, true) {
                @Override
                public void onSuccess(String result, boolean isDataError, String errorMsg) {
                    super.onSuccess(result, isDataError, errorMsg);
                    ToastUtil.showToast(mContext, "取消关注成功！");
                    BroadcastController.sendAttVioChangeBroadcast(mContext);
                }

                
                @Override
                public void onFailure(int statusCode, String responseString, Throwable throwable) {
                    setAttButtonText(true);
                }
            });
    }

    /** 添加车关注 */
    private void doAttPost() {
        // The flag is set before the reply arrives. A refusal or a network failure sets it back.
        isAtt = true;
        // The car follow uses reqType "111" and sends the whole comma-separated city string, not
        // only the current tab.
        httpClient.post(getAddAttRequest(vioName, vehicleType,
            unique, "111",citys, engineNum),
            new MyHttpResponseHandler(this, true) {

                @Override
                public void onSuccess(String result, boolean isDataError, String errorMsg) {
                    super.onSuccess(result, isDataError, errorMsg);
                    if (isDataError) { // 服务器未保存关注
                        setAttButtonText(false);
                        return;
                    }
                    ToastUtil.showToast(mContext, "添加关注成功！");
                    BroadcastController.sendAttVioChangeBroadcast(mContext);
                }

                @Override
                public void onError(String errorCode, String errorMsg) {
                    super.onError(errorCode, errorMsg);
                }

                
                @Override
                public void onFailure(int statusCode, String responseString, Throwable throwable) {
                    setAttButtonText(false);
                }
            });
    }

    /** 添加 驾驶证关注 */
    private void doAttDriverPost() {
        // The flag is set before the reply, and a data error or a network failure sets it back to
        // false.
        isAtt = true;
        DebugUtil.d("vioName:" + vioName + ";unique:" + unique);
        AddDriverReqBody body = new AddDriverReqBody();
        if ("2".equals(vioType)) {
            body.setDrivingNum(vioName);
            body.setFileNum(unique);
            body.setName(drivingName);
        } else if ("3".equals(vioType)) {
            body.setFileNum(vioName);
            body.setDrivingNum(unique);
            body.setName(drivingName);

        }
        // The licence follow uses reqType "211". The holder name is set only for types 2 and 3,
        // and firstLicDate stays empty.
        body.setReqType("211");

        httpClient.post(new Request(new ReqHead("jz0002"), body),
            new MyHttpResponseHandler(this, true) {
                @Override
                public void onSuccess(String result, boolean isDataError, String errorMsg) {
                    super.onSuccess(result, isDataError, errorMsg);
                    if (isDataError) { // 服务器未保存关注
                        setAttButtonText(false);
                        return;
                    }
                    ToastUtil.showToast(mContext, "添加关注成功！");
                    BroadcastController.sendAttVioChangeBroadcast(mContext);
                }

                @Override
                public void onError(String errorCode, String errorMsg) {
                    super.onError(errorCode, errorMsg);
                }

                
                @Override
                public void onFailure(int statusCode, String responseString, Throwable throwable) {
                    setAttButtonText(false);
                }
            });
    }

    /**
     * The argument order here matches the AddCarReqBody constructor, so swapping two String
     * arguments would compile but send the wrong fields.
     */
    private Request<?> getAddAttRequest(String licenseNum, String vehicleType, String vehicleNum,
        String reqType,String citys,String engineNum) {
        return new Request<AddCarReqBody>(new ReqHead("cl0003"), new AddCarReqBody(
            licenseNum, vehicleType,vehicleNum,reqType,citys,engineNum));
    }

    /** 添加已关注状态到本地数据库 */
    public void addAttLocal() {
        // Uses the same split as the button: "1" is a car and any other value is a licence.
        if ("1".equals(vioType)) {
            addcar_local();
        } else {
            addDriving_local();
        }
    }

    /** 添加车到本地 */
    private void addcar_local() {
        // The flag is set first. When the plate is already stored, the insert, toast and broadcast
        // are skipped, but isAtt stays true.
        isAtt = true;
        // The row gets a fixed vehicle type text and the current time in milliseconds as text, in
        // place of vehicleType from the Intent.
        CarTable carTable = new CarTable(vioName, "小型汽车", unique,  System.currentTimeMillis()+"","", "","", "", "", citys, engineNum);
        // count, score and fine come from setLocalDatas and stay "0" until it is called.
        carTable.setCount(count);
        carTable.setScore(score);
        carTable.setFine(fine);
        if (!isCarReplay(carTable)) {
            insert(carTable);
            ToastUtil.showToast(this, "添加关注成功");
            BroadcastController.sendAttVioChangeBroadcast(mContext);
        }
    }

    /** 该车是否已被加入到关注 */
    boolean isCarReplay(CarTable carTable) {
        // Opens the database, reads every row and closes it before the loop. Duplicates are
        // matched on licenseNum only.
        carDao.startWritableDatabase(false);
        List<CarTable> carTables = carDao.queryList();
        carDao.closeDatabase();
        for (CarTable cTable : carTables) {
            if (cTable.getLicenseNum().equals(carTable.getLicenseNum()))
                return true;
        }
        return false;
    }

    /** 该驾证是否已被加入到关注 */
    boolean isDriverReplay(DrivingTable driving) {
        // Duplicates are matched on drivingNum only; the file number is not compared.
        drivingDao.startWritableDatabase(false);
        List<DrivingTable> drivingTables = drivingDao.queryList();
        drivingDao.closeDatabase();
        for (DrivingTable dTable : drivingTables) {
            if (dTable.getDrivingNum().equals(driving.getDrivingNum()))
                return true;
        }
        return false;
    }

    /** 插入数据 */
    long insert(CarTable car) {
        // Returns the row id from the DAO insert. The callers in this class only log it.
        carDao.startWritableDatabase(false);
        long row = carDao.insert(car);
        DebugUtil.d("row:" + row);
        carDao.closeDatabase();
        return row;
    }

    /** 从本地数据库移除关注的项 */
    void removecar_local() {
        isAtt = false;
        carDao.startWritableDatabase(false);
        String[] s = { vioName };
        // Deletes every row whose licenseNum equals vioName. The toast and the broadcast follow
        // even when no row was removed.
        long row = carDao.delete("licenseNum=?", s);
        DebugUtil.d("row:" + row);
        carDao.closeDatabase();
        ToastUtil.showToast(mContext, "取消关注成功");
        BroadcastController.sendAttVioChangeBroadcast(mContext);
    }

    /** 添加已关注的驾驶证到本地数据库 */
    void addDriving_local() {
        isAtt = true;
        DrivingTable drivingTable;
        // Type 2 passes vioName then unique, and other types pass them swapped, so for types 2 and
        // 3 the licence number lands in the same constructor slot. That slot matches the key
        // removedriving_local deletes by: vioName for type 2 and unique for type 3.
        if ("2".equals(vioType))
            drivingTable = new DrivingTable(drivingName, vioName, unique, System.currentTimeMillis()+"", "0",  "",  "", "", "", "0");
        else
            drivingTable = new DrivingTable(drivingName, unique, vioName, System.currentTimeMillis()+"", "0", "", "", "", "", "0");
        
        drivingTable.setCount(count);
        drivingTable.setScore(score);
        drivingTable.setFine(fine);
        if (!isDriverReplay(drivingTable)) {
            insert(drivingTable);
            ToastUtil.showToast(this, "添加关注成功");
            BroadcastController.sendAttVioChangeBroadcast(mContext);
        }

    }

    long insert(DrivingTable driving) {
        drivingDao.startWritableDatabase(false);
        long row = drivingDao.insert(driving);
        DebugUtil.d("row:" + row);
        drivingDao.closeDatabase();
        return row;
    }

    /** 从本地删除已关注的驾驶证 */
    void removedriving_local() {
        isAtt = false;
        drivingDao.startWritableDatabase(false);
        // Stays empty for types other than 2 and 3, so the delete then matches only rows with an
        // empty drivingNum.
        String driNum = "";
        if ("2".equals(vioType))
            driNum = vioName;
        else if ("3".equals(vioType))
            driNum = unique;
        String[] s = { driNum };
        long row = drivingDao.delete("drivingNum=?", s);
        DebugUtil.d("row:" + row);
        drivingDao.closeDatabase();
        ToastUtil.showToast(mContext, "取消关注成功");
        BroadcastController.sendAttVioChangeBroadcast(mContext);
    }

    /**
     * Request body for cl0003. cityList gets the whole comma-separated city string, for example
     * "沈阳,大连".
     */
    private class AddCarReqBody extends BaseReqBody {
        String licenseNum = "";
        String vehicleType = "";
        String vehicleNum = "";
        String reqType = "";
        String cityList = "";
        String engineNum = "";

        public AddCarReqBody(String licenseNum, String vehicleType, String vehicleNum,
            String reqType,String citys,String engineNum) {
            this.licenseNum = licenseNum;
            this.vehicleType = vehicleType;
            this.vehicleNum = vehicleNum;
            this.reqType = reqType;
            this.cityList = citys;
            this.engineNum = engineNum;

        }
    }

    /**
     * doAttDriverPost uses the no-argument constructor and then the setters.
     */
    private class AddDriverReqBody extends BaseReqBody {
        String name = "";
        String drivingNum = "";
        String fileNum = "";
        String firstLicDate = "";
        String reqType = "";

        public AddDriverReqBody() {

        }

        public AddDriverReqBody(String name, String drivingNum, String fileNum, String firstLicDate,
            String reqType) {
            this.name = name;
            this.drivingNum = drivingNum;
            this.fileNum = fileNum;
            this.firstLicDate = firstLicDate;
            this.reqType = reqType;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDrivingNum() {
            return drivingNum;
        }

        public void setDrivingNum(String drivingNum) {
            this.drivingNum = drivingNum;
        }

        public String getFileNum() {
            return fileNum;
        }

        public void setFileNum(String fileNum) {
            this.fileNum = fileNum;
        }

        public String getFirstLicDate() {
            return firstLicDate;
        }

        public void setFirstLicDate(String firstLicDate) {
            this.firstLicDate = firstLicDate;
        }

        public String getReqType() {
            return reqType;
        }

        public void setReqType(String reqType) {
            this.reqType = reqType;
        }
    }

    /**
     * Request body for cl0004; the plate is its only key.
     */
    class CancelCarReq extends BaseReqBody {
        String licenseNum;

        public CancelCarReq(String licenseNum) {
            this.licenseNum = licenseNum;
        }
    }

    /**
     * Built with empty keys and filled through the setters according to vioType.
     */
    class CancelDriverReq extends BaseReqBody {

        String drivingNum;

        String fileNum;

        public CancelDriverReq(String drivingNum, String fileNum) {
            this.drivingNum = drivingNum;
            this.fileNum = fileNum;
        }

        public String getDrivingNum() {
            return drivingNum;
        }

        public void setDrivingNum(String drivingNum) {
            this.drivingNum = drivingNum;
        }

        public String getFileNum() {
            return fileNum;
        }

        public void setFileNum(String fileNum) {
            this.fileNum = fileNum;
        }

    }

    /** 本地数据的更新 */
    private String score = "0";
    /**
     * These default to "0" until setLocalDatas is called.
     */
    private String fine = "0";
    private String count = "0";

    /**
     * The stored texts are copied into the next local CarTable or DrivingTable. Rows that are
     * already saved are not updated.
     */
    public void setLocalDatas(String score, String fine, String count) {
        this.score = score;
        this.fine = fine;
        this.count = count;
    }

}
