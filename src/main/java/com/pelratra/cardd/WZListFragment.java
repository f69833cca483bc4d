/*
 * Lists violations and offers three drop-down filters for distance, place and time. Tapping a
 * filter bar opens a PopupWindow filled from one of three fixed string arrays, with index
 * recording which filter is open, and the popup's adapter reports a choice through the Handler to
 * handleMessage, which writes it into the matching label. A choice of time also posts a request,
 * and MyResponseHandler parses the reply into listdata and shows it in the ListView. Tapping a row
 * opens a map screen at that row's coordinates.
 */
package com.pelratra.cardd;

import android.content.Context;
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
import com.pelratra.android.util.DialogUtil;
import com.pelratra.android.util.ToastUtil;
import com.pelratra.cardd.adapter.Myadapter2;
import com.pelratra.cardd.adapter.ViolationTrafficAdapter;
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

/**
 * 违章列表界面
 */
public class WZListFragment extends BaseFragment implements Handler.Callback, BaseFragment.FragmentOnLoadListener, AdapterView.OnItemClickListener{

	/**
	 * Passed to Myadapter2 so that a choice in a popup arrives in handleMessage.
	 */
	private Handler handler = null;
	private PopupWindow popupwindow;
	private RelativeLayout rl_near,rl_addr,rl_time;
	private ListView listView ;
	/**
	 * Items of the popup opened last; handleMessage reads the chosen position from it.
	 */
	private List<ProductBean> list = null;
	private Myadapter2 adapter = null;
	private ViolationTrafficAdapter vioAdapter;

	private TextView tView01,tView02,tView03;
	private ViolateBean violateBean;
	/**
	 * Rows shown in the list, replaced on each successful reply and read by position in
	 * onItemClick.
	 */
	private List<ViolateBean> listdata = new ArrayList<ViolateBean>();
	String[] name1 = {"500m以内","1Km以内","2Km以内","3Km以内","4Km以内","大于4Km" }; 
	String[] name2 = {"中南路路口","解放大道路口","发展一路","仁寿路","江汉路步行街","丁字桥路口" }; 
	/**
	 * Each entry is "start~end"; handleMessage splits on "~", e.g. "7:00~9:00" gives "7:00" and
	 * "9:00".
	 */
	String[] name3 = {"00:00~7:00","7:00~9:00","9:00~12:00","12:00~14:00","14:00~18:00","18:00~24:00" }; 
	/**
	 * 0 until a popup opens, then 1, 2 or 3 for the distance, place or time filter.
	 */
	private int index = 0;


	private class MyResponseHandler extends MyHttpResponseHandler{

		public MyResponseHandler(Context context, boolean isReLogined) {
			super(context, isReLogined);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			DebugUtil.d("请求成功-----------:"+responseString);

			// Any parse or null error inside this block is shown as the generic network error. The
			// loading dialog below is still removed afterwards.
			try {
				Gson gson = new Gson();
				// The TypeToken keeps the generic body type so Gson builds a ViolationReturnBean
				// inside the Response.
				Response<ViolationReturnBean> response = gson.fromJson(responseString, new TypeToken<Response<ViolationReturnBean>>(){}.getType());
				if(response!=null){
					// "SYS000" counts as success; any other code toasts the server message and
					// leaves the list as it was.
					if(response.getHead().getRetCode().equals("SYS000")){
						ViolationReturnBean result = response.getBody();
						listdata = result.getIllList();
						// A new adapter replaces the whole list rather than adding to it.
						vioAdapter = new ViolationTrafficAdapter(getActivity(),listdata);
						listView.setAdapter(vioAdapter);
						vioAdapter.notifyDataSetChanged();
						
						showContentView();
					}else{
						ToastUtil.showToast(getActivity(), response.getHead().getRetMsg());
					}
				}else{
					showNoNetView();
				}
			} catch (Exception e) {
				ToastUtil.showToast(getActivity(), R.string.msg_err_httperr);
			}
			// Reached after every outcome of the try block, so the loading dialog always closes on
			// success.
			DialogUtil.removeDialog(getActivity());
		}

		@Override
		public void onFailure(int statusCode, String responseString,
				Throwable throwable) {
			showNoNetView();
			// The dialog is removed on failure too, because handleMessage shows it before the
			// reply arrives.
			DialogUtil.removeDialog(getActivity());
		}
	}
	
	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Registers this fragment as the refresh listener; its onLoad does nothing.
		setRefresh(true, this);
		View rootView = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_list, container, false);
		// Messages sent to this Handler run handleMessage on the thread that runs this method.
		handler = new Handler(this);
		listView=(ListView) rootView.findViewById(R.id.fr_list);
		rl_near=(RelativeLayout) rootView.findViewById(R.id.rl_near);
		rl_addr=(RelativeLayout) rootView.findViewById(R.id.rl_addr);
		rl_time=(RelativeLayout) rootView.findViewById(R.id.rl_time);
		tView01 = (TextView) rootView.findViewById(R.id.tv01);
		tView02 = (TextView) rootView.findViewById(R.id.tv02);
		tView03 = (TextView) rootView.findViewById(R.id.tv03);
		
		listView.setOnItemClickListener(this);
		// All three bars go to the onClick override below.
		rl_near.setOnClickListener(this);
		rl_addr.setOnClickListener(this);
		rl_time.setOnClickListener(this);
		return rootView;
	}

	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_near:
			// While any popup is showing, a tap on any of the three bars only closes it; a second
			// tap then opens the chosen one.
			if (popupwindow != null && popupwindow.isShowing()) {
				popupwindow.dismiss();
				return;
			} else {
				// A new window is built on each open, shown 5 px below the bar, and index is set
				// to match.
				initmPopupWindowView(name1);
				popupwindow.showAsDropDown(rl_near, 0, 5);
				index = 1;
			}
			
			break;
		case R.id.rl_addr:
			if (popupwindow != null && popupwindow.isShowing()) {
				popupwindow.dismiss();
				return;
			} else {
				initmPopupWindowView(name2);
				popupwindow.showAsDropDown(rl_addr, 0, 5);
				index = 2;
			}
			break;
		case R.id.rl_time:
			if (popupwindow != null && popupwindow.isShowing()) {
				popupwindow.dismiss();
				return;
			} else {
				initmPopupWindowView(name3);
				popupwindow.showAsDropDown(rl_time, 0, 5);
				index = 3;
			}
			break;
		}
	}
	
	

	/**
	 * Builds a "dw0001" request for the given coordinates, time range and r, asking for page 1
	 * with 10 rows and a fixed business circle.
	 */
	public void initPost (String lat, String lng, String begintime, String endtime, String r){
		// 请求获取服务器数据
		Request<ViolateBean> request = new Request<ViolateBean>();
		request.setHead(new ReqHead("dw0001"));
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
		
		// The reply is handled by MyResponseHandler, which fills the list.
		httpClient.post(request, new MyResponseHandler(getActivity(), true));
		
	}

	
	/**
	 * Builds a new 200 by 400 px window whose list holds one unselected item per string; list is
	 * replaced, so handleMessage positions refer to this array.
	 */
	public void initmPopupWindowView(String[] data) {
		// 获取自定义布局文件的视图
		View customView = getActivity().getLayoutInflater().inflate(
				R.layout.popview_item, null, false);
		// 创建PopupWindow实例,200,400分别是宽度和高度
		popupwindow = new PopupWindow(customView, 200, 400, true);
		popupwindow.setOutsideTouchable(true);

		popupwindow.setBackgroundDrawable(new BitmapDrawable());

		// A touch on the popup's view closes it and clears the field; returning false lets the
		// touch go on to the list.
		customView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupwindow != null && popupwindow.isShowing()) {
					popupwindow.dismiss();
					// With the field null, onClick's check fails and the next tap on a bar opens a
					// new window.
					popupwindow = null;
				}
				return false;
			}
		});
		ListView listview = (ListView) customView
				.findViewById(R.id.listView_select);
		list = new ArrayList<ProductBean>();
		// An empty array gives an empty list.
		for (int i = 0; i < data.length; i++) {
			ProductBean productBean = new ProductBean();
			productBean.setName(data[i]);
			productBean.setFlag(false);
			list.add(productBean);
		}
		adapter = new Myadapter2(getActivity(), handler, list);
		listview.setAdapter(adapter);
	}

	@Override
	public boolean handleMessage(Message message) {
		Bundle bundle;
		int position;
		bundle = message.getData();
		// Only what == 1 is handled; any other message is ignored.
		switch (message.what) {
		case 1:
			// The chosen position in list, sent by the adapter under "selIndex".
			position = bundle.getInt("selIndex");
			if (this.index == 1) {
				tView01.setText(list.get(position).getName());
				
			}else if (this.index == 2) {
				tView02.setText(list.get(position).getName());
			}else if (this.index == 3) {
				tView03.setText(list.get(position).getName());
				
				// Only a choice in the time filter sends a request, with the chosen time range and
				// otherwise fixed arguments. The other two filters only change their label.
				String[] times = list.get(position).getName().split("~");
				// times[0] is the begin and times[1] the end, e.g. "18:00~24:00" gives "18:00" and
				// "24:00".
				initPost("41.05","122.58",times[0],times[1],"111000");
				// The dialog stays up until MyResponseHandler removes it on success or failure.
				DialogUtil.showLoadDialog(getActivity(), 0, "正在搜索中，请稍候");
				
			}
			
			popupwindow.dismiss();
			break;
		}
		return false;

	}

	@Override
	public void onLoad() {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		Intent intent = new Intent();
		intent.putExtra("park", 1);
		// position indexes listdata, so rows have to stay in listdata order.
		intent.putExtra("title",listdata.get(position).getIllegalLoc());
		// A coordinate string that is not a number makes parseDouble throw NumberFormatException.
		double lat = Double.parseDouble(listdata.get(position).getLatitude());
		double lng = Double.parseDouble(listdata.get(position).getLongitude());
		intent.putExtra("lat", lat);
		intent.putExtra("lng", lng);
		intent.setClass(getActivity(), ThenMapActivity.class);
		startActivity(intent);
	}

	
}
