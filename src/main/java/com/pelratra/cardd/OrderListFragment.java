/*
 * Loads parking violation records from the server and lists them, with three header drop-downs for
 * distance, address and time period. The base class calls onLoad, which calls initPost. On
 * success, the rows in listdata are replaced and a new adapter is set. Tapping a row opens
 * ThenMapActivity at that record's coordinates. Each header builds a PopupWindow from its string
 * array and records which header opened it in index. Myadapter2 sends the chosen position to
 * handleMessage, which writes the name into the matching label. Here a choice changes only that
 * label.
 */
package com.pelratra.cardd;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelratra.android.util.DebugUtil;
import com.pelratra.android.util.ToastUtil;
import com.pelratra.cardd.adapter.Myadapter2;
import com.pelratra.cardd.adapter.OrderListAdapter;
import com.pelratra.cardd.global.AppContext;
import com.pelratra.cardd.http.MyHttpResponseHandler;
import com.pelratra.cardd.http.ReqHead;
import com.pelratra.cardd.http.Request;
import com.pelratra.cardd.http.Response;
import com.pelratra.cardd.model.ProductBean;
import com.pelratra.cardd.model.ViolateBean;
import com.pelratra.cardd.model.ViolationReturnBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

@SuppressWarnings("deprecation")
public class OrderListFragment extends BaseFragment implements Handler.Callback,
        BaseFragment.FragmentOnLoadListener, AdapterView.OnItemClickListener {
    private RelativeLayout rl_near;
    private RelativeLayout rl_addr, rl_time;
    private TextView tView01, tView02, tView03;
    // 下拉选项选中时的消息处理
    private Handler handler = null;
    // 下拉选项数据容器
    private List<ProductBean> list = null;
    private Myadapter2 adapter = null;
    // 当前点击位置索引
    private int index = 0;
    private ListView listView;

    private ViolateBean violateBean;

    // 文字选项数据
    String[] name1 = {"500m以内", "1Km以内", "2Km以内", "3Km以内", "4Km以内",
            "大于4Km"};//距离
    String[] name2 = {"中南路路口", "解放大道路口", "发展一路", "仁寿路", "江汉路步行街", "丁字桥路口"};//违停地址
    String[] name3 = {"00:00~7:00", "7:00~9:00", "9:00~12:00", "12:00~14:00",//违停时段
            "14:00~18:00", "18:00~24:00"};

    private PopupWindow popupwindow;
    private OrderListAdapter orderadapter;
    /**
     * Every adapter made on success shares this one list, and onItemClick reads rows by position
     * from it.
     */
    private List<ViolateBean> listdata = new ArrayList<ViolateBean>();

    @Override
    public View onCreateContentView(LayoutInflater inflater,
                                    ViewGroup container, Bundle savedInstanceState) {

        // Registers this fragment as the load listener, so the base class calls onLoad to fetch
        // data.
        setRefresh(true, this);

        View rootView = LayoutInflater.from(getActivity()).inflate(
                R.layout.fragment_orderlist, container, false);

        // 对多线程消息管理类实例化
        handler = new Handler(this);

        listView = (ListView) rootView.findViewById(R.id.fr_list);
        //下拉菜单的布局
        rl_near = (RelativeLayout) rootView.findViewById(R.id.rl_near);
        rl_addr = (RelativeLayout) rootView.findViewById(R.id.rl_addr);
        rl_time = (RelativeLayout) rootView.findViewById(R.id.rl_time);

        // 3个下拉菜单显示选中项的文字
        tView01 = (TextView) rootView.findViewById(R.id.tv01);
        tView02 = (TextView) rootView.findViewById(R.id.tv02);
        tView03 = (TextView) rootView.findViewById(R.id.tv03);

        // 注册界面3个布局每项的点击事件
        rl_near.setOnClickListener(this);
        rl_addr.setOnClickListener(this);
        rl_time.setOnClickListener(this);

        listView.setOnItemClickListener(this);

        return rootView;
    }

    public void initPost(String lat, String lng, String begintime,
                         String endtime, String r) {

        // The request is built for page 1 with a page size of 10, and the user id is sent empty.
        // The coordinates, time range and r come from the caller.
        Request<ViolateBean> request = new Request<ViolateBean>();
        request.setHead(new ReqHead("dw0004"));
        violateBean = new ViolateBean();
        violateBean.setUserID("");
        violateBean.setLongitude(lng);
        violateBean.setLatitude(lat);
        violateBean.setBeginTime(begintime);
        violateBean.setEndTime(endtime);
        violateBean.setPage("1");
        violateBean.setPageSize("10");
        violateBean.setBusiCircle("万达商圈");
        violateBean.setR(r);
        request.setBody(violateBean);
        httpClient.post(request, new MyHttpResponseHandler(getActivity(), true) {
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

                    // A response that parses to null changes nothing on screen.
                    if (response != null) {
                        // "DB0002" is treated as no data and only shows a toast. "SYS000" fills
                        // the list, and any other code shows the server message and the no-network
                        // view.
                        if (response.getHead().getRetCode().equals("DB0002")) {
                            //没有数据
                            DebugUtil.d("数据库查询无数据");
                            ToastUtil.showToast(getActivity(), "暂无数据");
                        } else if (response.getHead().getRetCode()
                                .equals("SYS000")) {

                            ViolationReturnBean result = response.getBody();

                            // Each load replaces the rows shown before.
                            listdata.clear();
                            // If the body or sticker list is null, the loop throws, and the catch
                            // below shows the generic network error instead.
                            for (ViolateBean bean : result.getStickerList()) {
                                listdata.add(bean);
                            }
                            // A new adapter over the same listdata makes the list show the
                            // replaced rows.
                            orderadapter = new OrderListAdapter(getActivity(),
                                    listdata);
                            listView.setAdapter(orderadapter);

                            showContentView();

                        } else {
                            ToastUtil.showToast(getActivity(), response
                                    .getHead().getRetMsg());
                            showNoNetView();
                        }
                    }
                } catch (Exception e) {
                    // A parse failure or a missing head ends here, and the view is left as it was.
                    ToastUtil.showToast(AppContext.getContext(),
                            R.string.msg_err_httperr);
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString,
                                   Throwable throwable) {
                ToastUtil.showToast(AppContext.getContext(),
                        R.string.msg_err_httperr);
                // A failed request shows the error toast and switches to the no-network view.
                showNoNetView();
            }
        });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // A header tap closes a popup that is already showing. Otherwise it builds a new one
            // for that header, drops it 5 px below, and sets index to 1, 2 or 3 for handleMessage.
            case R.id.rl_near:
                //弹出距离下拉列表
                if (popupwindow != null && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                } else {
                    initmPopupWindowView(name1);
                    popupwindow.showAsDropDown(rl_near, 0, 5);
                    index = 1;
                }
                break;
            case R.id.rl_addr:
                //弹出违停地址下拉列表
                if (popupwindow != null && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                } else {
                    initmPopupWindowView(name2);
                    popupwindow.showAsDropDown(rl_addr, 0, 5);
                    index = 2;
                }
                break;
            case R.id.rl_time:
                //弹出违停时段下拉列表
                if (popupwindow != null && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                } else {
                    initmPopupWindowView(name3);
                    popupwindow.showAsDropDown(rl_time, 0, 5);
                    index = 3;
                }
                break;
        }
    }

    /**
     * Each call replaces popupwindow, list and adapter, so the position sent back later always
     * points into the array of the last drop-down opened. The popup is 200 by 400 pixels, and
     * every item starts unselected.
     */
    public void initmPopupWindowView(String[] data) {
        // 获取自定义布局文件的视图
        View customView = getActivity().getLayoutInflater().inflate(
                R.layout.popview_item, null, false);
        // 创建PopupWindow实例
        popupwindow = new PopupWindow(customView, 200, 400, true);
        popupwindow.setOutsideTouchable(true);
        // A background drawable is set so that touches outside the popup can dismiss it.
        popupwindow.setBackgroundDrawable(new BitmapDrawable());

        // 点击其他地方消失
        customView.setOnTouchListener(new View.OnTouchListener() {// 创建对象时实现了OnTouchListener监听事件，当触摸屏幕时调用onTouch方法。
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupwindow != null && popupwindow.isShowing()) {
                    // 如果UI正在显示，关闭popupWindow显示的UI并销毁popupWindow
                    popupwindow.dismiss();
                    // Clearing the field after a touch dismiss makes the next header tap see null
                    // and build a new popup.
                    popupwindow = null;
                }
                return false;
            }
        });

        // 获取下拉ListView控件
        ListView listview = (ListView) customView
                .findViewById(R.id.listView_select);
        list = new ArrayList<ProductBean>();
        for (int i = 0; i < data.length; i++) {
            ProductBean productBean = new ProductBean();
            productBean.setName(data[i]);
            productBean.setFlag(false);
            list.add(productBean);
        }
        // Myadapter2 gets the handler, and a selection comes back as a message with what 1 and the
        // position under "selIndex".
        adapter = new Myadapter2(getActivity(), handler, list);
        listview.setAdapter(adapter);
    }

    @Override
    public boolean handleMessage(Message msg) {
        Bundle bundle = msg.getData();

        switch (msg.what) {
            case 1:
                int position = bundle.getInt("selIndex");
                // With index 0, no label changes, but the popup is still dismissed.
                if (index == 1) {
                    // position indexes list, which was built for the drop-down opened most
                    // recently.
                    tView01.setText(list.get(position).getName());
                } else if (index == 2) {
                    tView02.setText(list.get(position).getName());
                } else if (index == 3) {
                    tView03.setText(list.get(position).getName());
                }
                popupwindow.dismiss();

                break;

            default:
                break;
        }
        return false;
    }

    @Override
    public void onLoad() {
        // Each load asks for fixed coordinates with empty begin and end times, whatever the
        // drop-downs show.
        initPost("41.05", "122.58", "", "", "111000");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            final int postion, long id) {
        Intent intent = new Intent();
        intent.putExtra("park", 2);
        // The record's latitude and longitude strings are parsed to doubles. A value that is not
        // numeric throws NumberFormatException here.
        intent.putExtra("title", listdata.get(postion).getLocDesc());
        intent.putExtra("lat", Double.parseDouble(listdata.get(postion).getLatitude()));
        intent.putExtra("lng", Double.parseDouble(listdata.get(postion).getLongitude()));
        // ThenMapActivity receives "park" set to 2, the record's location text as "title", and the
        // parsed "lat" and "lng".
        intent.setClass(getActivity(), ThenMapActivity.class);
        startActivity(intent);

    }
}
