/*
 * Hosts a park list fragment and a park map fragment in a pager that a radio group switches
 * between. A share button takes a screenshot and hands it to UmengUtil to post. The fragments
 * report back through two callbacks. onItemSelected puts a new map fragment into R.id.ll_map, and
 * onDataSelected stores the coordinates the map sends. The page-change methods are empty, so
 * swiping pages does not change the checked radio button.
 */
package com.pelratra.cardd;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.pelratra.cardd.adapter.FragmentAdapter;
import com.pelratra.cardd.global.AppContext;
import com.pelratra.cardd.view.MyViewPager;
import com.umeng.scrshot.UMScrShotController;
import com.umeng.scrshot.adapter.UMAppAdapter;
import com.umeng.socialize.UmengUtil;

import java.util.ArrayList;

public class NearbyParkActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener,
		ParkListFragment.Callbacks, ParkMapFragment.Callbacks {

	private MyViewPager mPager;
	private RadioGroup menuGroup;

	private ImageButton imageButton_back;
	private ImageView iv_share;
	
	UmengUtil umengUtil = new UmengUtil();

	private ArrayList<BaseFragment> fragments = new ArrayList<BaseFragment>();
	private boolean is_parkmap = false;

	ParkListFragment parkListFragment = new ParkListFragment();
	ParkMapFragment parkMapFragment = new ParkMapFragment();

	// 地图要用的经纬度数据
	private String map_lat;
	private String map_lng;

	FragmentAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_park);

		// Custom share platforms are registered when the screen is created, before any share from
		// iv_share.
		umengUtil.addCustomPlatforms(this);
		
		// 获取相应控件的对象
		menuGroup = (RadioGroup) findViewById(R.id.menuGroup);
		mPager = (MyViewPager) findViewById(R.id.pager);
		imageButton_back = (ImageButton) findViewById(R.id.backButton);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		// 绑定fragment
		if (fragments != null) {
			// The list goes first and the map second, so pager index 0 is the list and index 1 is
			// the map. This matches menu01 and menu02 in onCheckedChanged.
			fragments.clear();
		}
		fragments.add(parkListFragment);
		fragments.add(parkMapFragment);
		
		adapter = new FragmentAdapter(getSupportFragmentManager(), fragments);

		// A limit of 3 is more than the two pages, so neither fragment is torn down when the user
		// switches pages.
		mPager.setOffscreenPageLimit(3);
		mPager.setAdapter(adapter);

		// 设置监听事件
		mPager.setOnPageChangeListener(this);
		menuGroup.setOnCheckedChangeListener(this);

		imageButton_back.setOnClickListener(this);
		iv_share.setOnClickListener(this);
		
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.menu01:
			mPager.setCurrentItem(0);
			break;
		case R.id.menu02:
			mPager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.backButton:
			finish();
			break;
		case R.id.iv_share:
			AppContext.mShakeController.takeScrShot(NearbyParkActivity.this,
					new UMAppAdapter(NearbyParkActivity.this),
					new UMScrShotController.OnScreenshotListener() {

						@Override
						public void onComplete(Bitmap bmp) {
							// A null screenshot ends the share silently, and nothing is posted.
							if (bmp != null) {
								umengUtil.setShareContent(null, null, null, bmp);
								umengUtil.postShare(NearbyParkActivity.this);
							}
						}
					});
			break;
		default:
			break;
		}
	}

	/**
	 * 实现回调方法 数据返回更新地图
	 */
	@Override
	public void onItemSelected(String id) {
		// 当左边列表发生更新时，调用此回调函数，更新地图数据
		Bundle arguments = new Bundle();
		arguments.putString("LAT_id", id);
		// Each selection builds a new map fragment that carries the id under "LAT_id" and replaces
		// whatever R.id.ll_map held before.
		ParkMapFragment fragment = new ParkMapFragment();
		fragment.setArguments(arguments);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.ll_map, fragment).commit();
	}

	// 此处回调值从地图中传递
	@Override
	public void onDataSelected(String data_lat, String data_lng,
			String is_parkmap) {
		// Only the "parkmap" tag stores the coordinates and sets the flag. Any other tag leaves
		// the earlier values as they were.
		if (is_parkmap.equals("parkmap")) {
			this.is_parkmap = true;
			this.map_lat = data_lat;
			this.map_lng = data_lng;
			System.out.println(data_lat + "--------------" + this.map_lat);
		}
	}
}
