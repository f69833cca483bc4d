/*
 * Shows one home-page card for a tracked vehicle, driving licence or record file, or an add prompt
 * when no violation item is passed. getInstance packs the item and hint flags into arguments, and
 * onCreateView reads them back, picks one of two layouts and binds views in initView. For a
 * vehicle item whose isExist() is false, it then refreshes from the local database and from a
 * server request. The request clears isNeedUpdate when it starts and sets it again on any failure,
 * so setUserVisibleHint retries when the page becomes visible. A successful reply replaces the
 * held item, rewrites its database row and rebinds the views.
 */
package com.pelratra.cardd;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelratra.android.util.DateUtil;
import com.pelratra.android.util.DebugUtil;
import com.pelratra.android.util.StringUtil;
import com.pelratra.cardd.common.BroadcastController;
import com.pelratra.cardd.common.UIHelper;
import com.pelratra.cardd.db.ViolationCarDao;
import com.pelratra.cardd.global.AppConfig;
import com.pelratra.cardd.global.AppConstant;
import com.pelratra.cardd.global.AppContext;
import com.pelratra.cardd.http.MyHttpResponseHandler;
import com.pelratra.cardd.http.ReqHead;
import com.pelratra.cardd.http.Request;
import com.pelratra.cardd.http.Response;
import com.pelratra.cardd.model.CarTable;
import com.pelratra.cardd.model.Violation;

import java.util.List;
import java.util.Locale;

import org.apache.http.Header;

public class ViolationFragment extends BaseFragment {

    /**
     * Bundle keys that getInstance writes and onCreateView reads back.
     */
    public static final String EXTRA_VIOLATION = "extra_violation";
    public static final String EXTRA_USERCOUNT = "extra_usercount";
    public static final String EXTRA_ISFOLLOW = "extra_isfollow";
    public static final String EXTRA_ISCOMPLETE = "extra_iscomplete";
    private View rootView;
    private Violation violation;
    /**
     * Overwritten by the argument in onCreateView, so this default only lasts until the view is
     * created.
     */
    private String userCount = "0";
    private boolean isComplete = false;
    private boolean isFallow = false;
    /**
     * Set by updateUiHint on each bind and read by the hint's click listener, so a click acts on
     * the state computed at the last bind.
     */
    private int type = 0 ;//0:无操作  1:登录   2:添加关注  3:完善信息

    /**
     * Values travel in the arguments bundle rather than fields, so Android can restore them when
     * it re-creates the fragment; the item must be Serializable for putSerializable.
     */
    public static ViolationFragment getInstance(Violation violation,
            boolean isFallow, boolean isComplete, String userCount) {
        ViolationFragment fragment = new ViolationFragment();
        Bundle b = new Bundle();
        b.putSerializable(EXTRA_VIOLATION, violation);
        b.putString(EXTRA_USERCOUNT, userCount);
        b.putBoolean(EXTRA_ISFOLLOW, isFallow);
        b.putBoolean(EXTRA_ISCOMPLETE, isComplete);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results are handled, and super is also called only then; a completed add from
        // AddMoreActivity sends the attention-change broadcast.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == AppConstant.CodeReq.ADD_CAR_OR_DRIVER_ATTENTIION) {
                BroadcastController.sendAttVioChangeBroadcast(getActivity());
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Becomes true in onCreateView for a vehicle item with isExist() false, false when a request
     * starts, and true again after a failed or unsuccessful reply.
     */
    private boolean isNeedUpdate = false; // 是否需要更新数据  默认false

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        DebugUtil.d("首页违章页面--onCreateView");
        Bundle b = getArguments();
        // The alias is filled from local cars before initView upper-cases the licence, so the
        // match uses the licence as passed in.
        violation = (Violation) b.getSerializable(EXTRA_VIOLATION);
        if (violation != null) {
            updateViolation();
        }
        userCount = b.getString(EXTRA_USERCOUNT);
        isComplete = b.getBoolean(EXTRA_ISCOMPLETE);
        isFallow = b.getBoolean(EXTRA_ISFOLLOW);
        // equals is called on getVioType(), so a non-null item needs a non-null type here.
        if (violation != null && !violation.isExist()
                && violation.getVioType().equals("1")) {
            isNeedUpdate = true;
        }
        // A null item gets the add prompt layout; any item gets the detail card layout.
        if (violation == null) {
            rootView = LayoutInflater.from(getActivity()).inflate(
                    R.layout.fragment_addcar, null);
        } else {
            rootView = LayoutInflater.from(getActivity()).inflate(
                    R.layout.fragment_alreadyadd, null);
        }
        // initView must run before updateData, which may replace the item and call initView again
        // on the same rootView.
        initView();
        updateData();
        return rootView;
    }


    /**
     * Can be called before onCreateView; isNeedUpdate is still false then, so no request starts
     * before the view exists.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) { // 对用户可见 相当于onResume
            DebugUtil.d("首页违章页面--onResume");
            DebugUtil.d("首页违章页面--isNeedUpdate-->" + isNeedUpdate);
            if (isNeedUpdate) {
                updateDataFromHttp();
            }
        } else { // 对用户不可见 相当于onPause
            DebugUtil.d("首页违章页面--onPause");
        }
    }

    /**
     * Can run several times on the same rootView; each call finds the views again and replaces
     * their text and listeners.
     */
    private void initView() {
        if (violation == null) {
            TextView userCountText = (TextView) rootView.findViewById(R.id.userCountText);
            updateUiHint(userCountText, isComplete, isFallow, userCount);
            rootView.findViewById(R.id.linearLayout_addcar).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(getActivity(), AddMoreActivity.class);
                    intent.putExtra("isSearchAfterAdded", true);
                    startActivityForResult(intent, AppConstant.CodeReq.ADD_CAR_OR_DRIVER_ATTENTIION);
                }
            });
        } else {
            final TextView nameText = (TextView) rootView.findViewById(R.id.nameText);
            TextView countText = (TextView) rootView.findViewById(R.id.countText);
            TextView scoreText = (TextView) rootView.findViewById(R.id.scoreText);
            TextView fineText = (TextView) rootView.findViewById(R.id.fineText);
            TextView dayCountText = (TextView) rootView.findViewById(R.id.dayCountText);
            RelativeLayout dayCountLayout = (RelativeLayout)rootView.findViewById(R.id.dayCountLayout);
            // Upper-casing changes the held item, so later intents and the database query in
            // updateDataFromDB use the upper-case licence.
            if (violation != null && violation.getLicenseNum() != null) {
                violation.setLicenseNum(violation.getLicenseNum().toUpperCase(Locale.CHINA));
            }
            // For vehicles the alias is shown when non-empty, otherwise the licence; type 2 falls
            // back to the licence number and type 3 to the file number; any other type leaves the
            // name text unchanged.
            if (violation.getVioType().equals("1")) {// 1-车辆
                if (!AppConfig.isLogin(getActivity())) {// 没有登录情况下
                    if(!StringUtil.isEmpty(violation.getAliasName())){
                        nameText.setText(violation.getAliasName());
                    }else{
                        nameText.setText(violation.getLicenseNum());
                    }
                } else {// 已经登录
                    if(!StringUtil.isEmpty(violation.getAliasName())){
                        nameText.setText(violation.getAliasName());
                    }else{
                        nameText.setText(violation.getLicenseNum());
                    }
                }
            } else if (violation.getVioType().equals("2")) {// 2-驾驶证
                if (!StringUtil.isEmpty(violation.getDrivingName())) {
                    nameText.setText(violation.getDrivingName());
                } else {
                    nameText.setText(violation.getDrivingNum());
                }
            } else if (violation.getVioType().equals("3")) {// 3-档案
                if (!StringUtil.isEmpty(violation.getDrivingName())) {
                    nameText.setText(violation.getDrivingName());
                } else {
                    nameText.setText(violation.getFileNum());
                }
            }

            // 判断 getIllegalTime 是否存在，然后计算平安天数 否则取getDayCount
            String days;
            // With a violation date, days is the DateUtil.getOffectDay result between now and that
            // date, as text; without one, the server's day count string is used as is.
            if (!StringUtil.isEmpty(violation.getIllegalTime())) {
                days = new StringBuilder().append(
                        DateUtil.getOffectDay(System.currentTimeMillis(),
                                DateUtil.getDateByFormat(violation.getIllegalTime(), "yyyy-MM-dd").getTime())
                ).toString();
            } else {
                days = violation.getDayCount();
            }
            dayCountText.setText(getSaveDaysWords(days));
            countText.setText(violation.getVioCount());
            String score = violation.getScore();
            // The score is shown only when it parses to a positive int; "0" or a non-number leaves
            // the view's visibility as the layout sets it, and a bad number only prints a stack
            // trace.
            if (score != null) {
                try {
                    int s = Integer.valueOf(score);
                    if (s > 0) {
                        scoreText.setText("扣分" + violation.getScore());
                        scoreText.setVisibility(View.VISIBLE);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            fineText.setText("罚款" + violation.getFine());
            
            // Passes the displayed name, not the raw field, so the rank screen shows whichever of
            // alias, name or number was chosen above.
            dayCountLayout.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v) 
				{
					Intent intent = new Intent();
					intent.putExtra(DriveSaveRankActivity.EXTRA_TITLE, nameText.getText());
					intent.putExtra(DriveSaveRankActivity.EXTRA_RANK, violation.getRandom());
					intent.setClass(getActivity(), DriveSaveRankActivity.class);
					getActivity().startActivity(intent);
				}
			});
            
            // The whole card opens the list screen; the extras depend on the type, and types 2 and
            // 3 swap which number goes in searchName and which in searchName2.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), ViolationListActivity.class);
                    intent.putExtra("extra_isShowlogin", false);
                    intent.putExtra("extra_search_type", violation.getVioType());
                    intent.putExtra("isLocalAtt", true);
                    if (violation.getVioType().equals("1")) {
                        intent.putExtra("searchName", violation.getLicenseNum());
                        intent.putExtra("searchName2",
                                violation.getVehicleNum());
                        intent.putExtra("engineNum",
                                violation.getEngineNum());
                        intent.putExtra("extra_citys",
                                violation.getCityList());
                        intent.putExtra("vehicle_type",
                                violation.getVehicleType());
                    } else if (violation.getVioType().equals("2")) {
                        intent.putExtra("searchName", violation.getDrivingNum());
                        intent.putExtra("searchName2",
                                violation.getFileNum());
                        intent.putExtra("drivdingName",
                                violation.getDrivingName());
                    } else if (violation.getVioType().equals("3")) {
                        intent.putExtra("searchName", violation.getFileNum());
                        intent.putExtra("searchName2",
                                violation.getDrivingNum());
                        intent.putExtra("drivdingName",
                                violation.getDrivingName());
                    }
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Takes the nickname of the first stored car whose licence equals the item's; with no match
     * the alias stays as it was.
     */
    private void updateViolation() {
        List<CarTable> carTables = AppConfig.getLocalCars(getActivity());
        for(CarTable carTable : carTables){
            if (carTable.getLicenseNum().equals(violation.getLicenseNum())) {
                violation.setAliasName(carTable.getNick());
                break;
            }
        }
    }


    /**
     * Checks in priority order: not logged in beats not followed, which beats not complete. For
     * example, a logged-in user who follows but has not completed details gets type 3 and the
     * completion text with an arrow.
     */
    private void updateUiHint(final TextView textView, boolean isComplete, boolean isFollowed, String userCount) {

        if (!AppConfig.isLogin(getActivity())) {
            type = 1;
            textView.setText("登录车东东关注信息永不消失");
        } else {
            if (!isFollowed) {
                type = 2;
                textView.setText("添加关注，违章信息早知道");
            } else if (!isComplete) {
                type = 3;
                textView.setText("完善信息领取东东豆");
            } else {
                type = 0;
                textView.setText("已有" + userCount + "位车主用车东东查违章");
            }
        }
        if (type == 0) {
            textView.setCompoundDrawables(null, null, null, null);
        } else {
            // setCompoundDrawables draws only within the drawable's bounds, so the bounds are set
            // to its minimum size first.
            Drawable arrowRightDrawable = getResources().getDrawable(R.drawable.list_arrow);
            arrowRightDrawable.setBounds(0, 0, arrowRightDrawable.getMinimumWidth(), arrowRightDrawable.getMinimumHeight());
            textView.setCompoundDrawables(null, null, arrowRightDrawable, null);
        }
        textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Type 1 checks login again because the user may have logged in since the hint was
                // bound; type 3 opens the personal details screen only while logged in.
                switch (type) {
                    case 1:
                        if (!AppConfig.isLogin(getActivity())) {
                            UIHelper.showLoginActivity(getActivity());
                        }
                        break;
                    case 2:
                        Intent intent = new Intent(getActivity(), AddMoreActivity.class);
                        intent.putExtra("isSearchAfterAdded", true);
                        startActivityForResult(intent, AppConstant.CodeReq.ADD_CAR_OR_DRIVER_ATTENTIION);
                        break;
                    case 3:
                        if(AppConfig.isLogin(getActivity())){
                            startActivity(new Intent(getActivity(),PersonalMsgActivity.class));
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Maps day counts to messages: 0 gives the no-record text, anything below 30 (negatives too)
     * the recent-violation text, and 30 or more the streak text, so "45" yields the 45-day
     * message. Null or non-numeric input throws inside the try and returns the empty string.
     */
    private String getSaveDaysWords(String days) {
        String userInfo = "";
        try {
            if (Integer.valueOf(days).intValue() == 0) {
                userInfo = "暂无违章记录，表现不错，继续努力哦！";
            } else if (Integer.valueOf(days).intValue() < 30) {
                userInfo = "您近期有违章记录，要注意安全驾驶哦";
            } else if (Integer.valueOf(days).intValue() >= 30) {
                userInfo = "您已连续" + days + "天安全驾驶，" + "\n" + "您的家人也相信会一直如此";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userInfo;
    }

    /**
     * The synchronous database read runs first so stored data is shown at once, then the
     * asynchronous request refreshes it.
     */
    private void updateData() {
        if (isNeedUpdate) {
            updateDataFromDB();
            updateDataFromHttp();
        }
    }

    /**
     * Queries by the licence initView has already upper-cased and closes the database before using
     * the rows; only the first row is used, and an empty result leaves the item and views
     * unchanged.
     */
    private void updateDataFromDB() {
        ViolationCarDao dao = ViolationCarDao.newInstance(getActivity(), false);
        dao.startReadableDatabase();
        List<Violation> violations = dao.queryList("license_num=?",
                new String[]{violation.getLicenseNum()});
        dao.closeDatabase();
        if (violations.size() != 0) {
            violation = violations.get(0);
            initView();
        }
    }

    /**
     * Sends the current item as the body under head code "sy1117".
     */
    private void updateDataFromHttp() {
        Request<Violation> request = new Request<Violation>(
                new ReqHead("sy1117"), violation);
        httpClient.post(request, new MyHttpResponseHandler(getActivity(), true) {
            @Override
            public void onStart() {
                super.onStart();
                // Clearing the flag at start keeps a visibility change during the request from
                // posting a second one.
                isNeedUpdate = false;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                    byte[] responseBody) {
                // new String(byte[]) decodes with the platform default charset.
                final String result = new String(responseBody);
                DebugUtil.d("responseBody-->" + result);
                Response<Violation> response;
                try {
                    // The TypeToken keeps the generic Violation type so Gson can build the body; a
                    // parse error, or a null response from empty input, lands in the catch and
                    // re-arms the retry.
                    response = new Gson().fromJson(result,
                            new TypeToken<Response<Violation>>() {
                            }.getType());
                    // On success the returned item replaces the held one, so it does not get the
                    // alias from updateViolation; initView upper-cases its licence again.
                    if (response.isSuccess()) {
                        violation = response.getBody();
                        saveVilationCarsInDB(violation);
                        initView();
                    } else {
                        isNeedUpdate = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    isNeedUpdate = true;
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString,
                    Throwable throwable) {
                // Any transport failure re-arms the flag so the next time the page becomes visible
                // the request is retried.
                isNeedUpdate = true;
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * Uses the application context, which does not depend on the fragment still being attached
     * when the callback runs. Deleting every row with the licence before inserting leaves one row
     * for it, marked through setIsAtted(1).
     */
    private void saveVilationCarsInDB(Violation violation) {
        ViolationCarDao dao = ViolationCarDao.newInstance(AppContext.getContext(), false);
        dao.startWritableDatabase(true);
        dao.delete(" license_num = ?", new String[]{violation.getLicenseNum()});
        violation.setIsAtted(1);
        dao.insert(violation);
        dao.closeDatabase();
    }
}
