/*
 * Shows a road-rescue screen with five fixed rows and two in-scroll lists of rescue and insurance
 * contacts. Each row dials one hard-coded short number. onCreate finds the views and binds one
 * adapter to each list. It then fills the lists in initDatas, and getRecommended puts
 * city-specific entries at the head of the first list and refreshes its adapter. Row clicks go
 * through onClick and call to DialogUtil.call.
 */
package com.pelratra.cardd;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.pelratra.android.util.DebugUtil;
import com.pelratra.cardd.adapter.EmergencyCallAdapter;
import com.pelratra.cardd.global.AppConfig;
import com.pelratra.cardd.model.EmergencyCalls;
import com.pelratra.cardd.util.DialogUtil;
import com.pelratra.cardd.view.InScrollListView;

import java.util.ArrayList;
import java.util.List;

public class EmergencyCallsActivity extends BaseActivity {
	/**
	 * Five clickable rows; onClick maps each of their ids to the fixed number string it dials.
	 */
	LinearLayout	ll_call_1;
	LinearLayout	ll_call_2;
	LinearLayout	ll_call_3;
	LinearLayout	ll_call_4;
	LinearLayout	ll_call_5;
	ScrollView		scrollView;

	InScrollListView	listview_road;
	InScrollListView	listview_save;

	EmergencyCallAdapter	commonCallsAdapter;
	EmergencyCallAdapter	saveCallsAdapter;

	/**
	 * Data for the two adapters: commonCalls gets entries from initDatas and getRecommended,
	 * saveCalls only from initDatas through addSaveCalls.
	 */
	List<EmergencyCalls>	commonCalls;
	List<EmergencyCalls>	saveCalls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_emergency_calls);
		titleBar.setTitleText("道路救援");
		// initView must run first, because it assigns listview_road and listview_save, which the
		// setAdapter calls below dereference.
		initView();

		commonCalls = new ArrayList<EmergencyCalls>();
		saveCalls = new ArrayList<EmergencyCalls>();
		// The adapters are built over empty lists; the same list objects are filled afterwards by
		// initDatas and getRecommended.
		commonCallsAdapter = new EmergencyCallAdapter(mContext, commonCalls);
		saveCallsAdapter = new EmergencyCallAdapter(mContext, saveCalls);

		listview_road.setAdapter(commonCallsAdapter);
		listview_save.setAdapter(saveCallsAdapter);
		// Order matters: initDatas appends the six defaults first, and getRecommended then inserts
		// at index 0, so city entries appear above them.
		initDatas();
		getRecommended();
	}

	// 初始化view
	private void initView() {

		scrollView = (ScrollView) findViewById(R.id.scrollView_calls);
		scrollView.smoothScrollTo(0, 0);
		ll_call_1 = (LinearLayout) findViewById(R.id.linearLayout_commoncall_1);
		ll_call_2 = (LinearLayout) findViewById(R.id.linearLayout_commoncall_2);
		ll_call_3 = (LinearLayout) findViewById(R.id.linearLayout_commoncall_3);
		ll_call_4 = (LinearLayout) findViewById(R.id.linearLayout_commoncall_4);
		ll_call_5 = (LinearLayout) findViewById(R.id.linearLayout_commoncall_5);

		// The activity itself is the listener, so each click lands in onClick, which runs
		// super.onClick before its own switch.
		ll_call_1.setOnClickListener(this);
		ll_call_2.setOnClickListener(this);
		ll_call_3.setOnClickListener(this);
		ll_call_4.setOnClickListener(this);
		ll_call_5.setOnClickListener(this);
		listview_road = (InScrollListView) findViewById(R.id.inScrollListView1);
		listview_save = (InScrollListView) findViewById(R.id.inScrollListView2);

	}

	private void initDatas() {
		// Default entries, all of type 2; the third argument is a bare digit string and the fourth
		// a display form of the same number.
		commonCalls.add(new EmergencyCalls(2, "中联车盟道路救援", "4008108208", "400-810-8208", null));
		commonCalls.add(new EmergencyCalls(2, "中石化免费救援", "95105988", "95105988转7", null));
		commonCalls.add(new EmergencyCalls(2, "太平洋车险免费救援", "95500", "95500转3转3", null));
		commonCalls.add(new EmergencyCalls(2, "人保车险免费救援", "95518", "95518转9", null));
		commonCalls.add(new EmergencyCalls(2, "平安车险免费救援", "95511", "95511转5转2", null));
		commonCalls.add(new EmergencyCalls(2, "大陆汽车免费救援", "4008181010", "400-818-1010", null));

		// Twenty entries of type 3, each with a drawable resource id; addSaveCalls reorders these
		// arguments before building the model.
		addSaveCalls(3, "安保汽车保险", "95569", null, R.drawable.img_save_1);
		addSaveCalls(3, "中国人寿财险", "95519", null, R.drawable.img_save_2);
		addSaveCalls(3, "安诚汽车保险", "4000500000", null, R.drawable.img_save_3);
		addSaveCalls(3, "华安汽车保险", "95556", null, R.drawable.img_save_4);
		addSaveCalls(3, "民安汽车保险", "95506", null, R.drawable.img_save_5);
		addSaveCalls(3, "天平汽车保险", "95550", null, R.drawable.img_save_6);
		addSaveCalls(3, "大众汽车保险", "95507", null, R.drawable.img_save_7);
		addSaveCalls(3, "渤海汽车保险", "4006116666", null, R.drawable.img_save_8);
		addSaveCalls(3, "华泰汽车保险", "4006095509", null, R.drawable.img_save_9);
		addSaveCalls(3, "永诚汽车保险", "95512", null, R.drawable.img_save_10);
		addSaveCalls(3, "都邦汽车保险", "95552", null, R.drawable.img_save_11);
		addSaveCalls(3, "太平汽车保险", "95589", null, R.drawable.img_save_12);
		addSaveCalls(3, "阳光汽车保险", "95510", null, R.drawable.img_save_13);
		addSaveCalls(3, "天安汽车保险", "95505", null, R.drawable.img_save_14);
		// This entry repeats the previous entry's number string; nothing here removes duplicates,
		// so both rows are listed.
		addSaveCalls(3, "永安汽车保险", "95505", null, R.drawable.img_save_15);
		addSaveCalls(3, "大地汽车保险", "95590", null, R.drawable.img_save_16);
		addSaveCalls(3, "中华联合汽车保险", "95585", null, R.drawable.img_save_17);
		addSaveCalls(3, "太平洋汽车保险", "95500", null, R.drawable.img_save_18);
		addSaveCalls(3, "中国人保汽车保险", "95518", null, R.drawable.img_save_19);
		addSaveCalls(3, "平安汽车保险", "95512", null, R.drawable.img_save_20);
	}

	/**
	 * Passes phoneNum as the model's third constructor argument and des as the fourth, the reverse
	 * of its parameter order; every call in initDatas passes null for phoneNum. The image id is
	 * resolved to a Drawable through getResources().getDrawable when the entry is added.
	 */
	private void addSaveCalls(int type, String title, String des, String phoneNum, int image) {
		saveCalls.add(new EmergencyCalls(type, title, phoneNum, des, getResources().getDrawable(image)));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Any id not listed falls to default, so only super.onClick runs for it.
		switch (v.getId()) {
		case R.id.linearLayout_commoncall_1:
			call("112");
			break;
		case R.id.linearLayout_commoncall_2:
			call("120");
			break;
		case R.id.linearLayout_commoncall_3:
			call("110");
			break;
		case R.id.linearLayout_commoncall_4:
			call("119");
			break;
		case R.id.linearLayout_commoncall_5:
			call("114");
			break;
		default:
			break;
		}
	}

	/**
	 * Every row dials through this wrapper, which passes the activity context and the number
	 * string to DialogUtil.call.
	 */
	private void call(String phone) {
		DialogUtil.call(mContext, phone);
	}

	// 获取同城推荐
	private void getRecommended() {
		// The city is matched with exact equals against ten names; a value outside the chain adds
		// nothing, leaving commonCalls with only the six defaults.
		String city = AppConfig.getCurrCity();
		DebugUtil.d("city--->" + city);
		if (city.equals("沈阳")) {
			// Each insert goes to index 0, so the later add ends first: here the second entry
			// takes index 0, the first moves to index 1, and the six defaults follow at indices 2
			// to 7.
			commonCalls.add(0, new EmergencyCalls(1, "沈阳恒基汽车维修有限公司", "4008181010", "400-818-1010", null));
			commonCalls.add(0, new EmergencyCalls(1, "沈阳新世捷汽车救援服务中心", "4008181010", "400-818-1010", null));
		} else if (city.equals("丹东")) {
			commonCalls.add(0, new EmergencyCalls(1, "丹东市振兴区金泓汽车修理厂", "04153171988", "0415-3171988", null));
		} else if (city.equals("阜新")) {
			commonCalls.add(0, new EmergencyCalls(1, "阜新宏伟清障救援服务中心", "13304180383", "13304180383", null));
		} else if (city.equals("朝阳")) {
			commonCalls.add(0, new EmergencyCalls(1, "朝阳县政府机关汽车修配厂", "04212955678", "0421-2955678", null));
		} else if (city.equals("辽阳")) {
			commonCalls.add(0, new EmergencyCalls(1, "辽阳金轩汽车救援", "04192163566", "0419-2163566", null));
		} else if (city.equals("本溪")) {
			commonCalls.add(0, new EmergencyCalls(1, "本溪金源汽车救援中心", "15304144777", "15304144777", null));
		} else if (city.equals("抚顺")) {
			commonCalls.add(0, new EmergencyCalls(1, "抚顺志通道路救援服务部", "02458800122", "024-58800122", null));
		} else if (city.equals("鞍山")) {
			commonCalls.add(0, new EmergencyCalls(1, "鞍山汽车救援中心", "96122", "96122", null));
			commonCalls.add(0, new EmergencyCalls(1, "顺畅汽车救援", "04125500122", "0412-5500122", null));
		} else if (city.equals("铁岭")) {
			commonCalls.add(0, new EmergencyCalls(1, "铁岭经济开发区尊达汽车维修中心", "041072692666", "0410-72692666", null));
		} else if (city.equals("葫芦岛")) {
			commonCalls.add(0, new EmergencyCalls(1, "葫芦岛市汽车维修救援中心", "04292651120", "0429-2651120", null));
		}

		// Refreshes the adapter after the inserts and appends made since setAdapter, so the road
		// list reflects the entries now in commonCalls.
		commonCallsAdapter.notifyDataSetChanged();
	}
}
