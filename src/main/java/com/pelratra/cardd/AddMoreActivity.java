/*
 * Hosts two add pages in a ViewPager, a car page at index 0 and the driver page at index 1, with a
 * two-button RadioGroup mirroring the position. Swiping checks the matching button and checking a
 * button moves the pager, so either control drives the other. The isSearchAfterAdded flag is read
 * once from the launching intent and exposed for the pages to query, and a from extra equal to
 * driving selects the driver page on resume.
 */
package com.pelratra.cardd;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.pelratra.android.util.AppUtil;
import com.pelratra.cardd.adapter.FragmentAdapter;

import java.util.ArrayList;

public class AddMoreActivity extends BaseActivity implements ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener{

	public final static String EXTRA_CARNUM = "extra_carnum";
	private RadioGroup menuGroup;
	private ViewPager viewPager;
	private ArrayList<BaseFragment> fragments = new ArrayList<BaseFragment>();
	private boolean isSearchAfterAdded = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setAbContentView(R.layout.activity_addmore);
		
		titleBar.setTitleText("添加座驾/驾驶证");
		isSearchAfterAdded = getIntent().getBooleanExtra("isSearchAfterAdded", false);
		// 初始化主页ViewPager
		viewPager = (ViewPager) findViewById(R.id.pager);
		// 初始化底部菜单
		menuGroup = (RadioGroup) findViewById(R.id.menuGroup);
		if (fragments != null)
			fragments.clear();
		// Order matters: indexes 0 and 1 must match menu01 and menu02 in both listeners.
		fragments.add(new AddCarFragment2());
		fragments.add(new AddDriverFragment());

		FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
		// 设置界面存留数量
		viewPager.setOffscreenPageLimit(3);
		viewPager.setAdapter(adapter);

		// 设置监听器
		viewPager.setOnPageChangeListener(this);
		// 设置监听器
		menuGroup.setOnCheckedChangeListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume; checking menu02 fires onCheckedChanged, which moves the pager to
		// page 1.
		if(getIntent().getStringExtra("from")!=null&&getIntent().getStringExtra("from").equals("driving")){
			menuGroup.check(R.id.menu02);
		}
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		v.getId();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	/* 页面切换时，RadioGroup同步改变
	 * @see android.support.v4.view.ViewPager.OnPageChangeListener#onPageSelected(int)
	 */
	@Override
	public void onPageSelected(int position) {
		// Checking a button here fires onCheckedChanged, which calls setCurrentItem with the page
		// already shown.
		switch (position) {

		case 0:
			menuGroup.check(R.id.menu01);
			break;

		case 1:
			menuGroup.check(R.id.menu02);
			break;

		}
	}

	/*
	 * RadioGroup状态改变时，改变ViewPager页序号(参数为相应布局中的id)
	 * 
	 * @see
	 * android.widget.RadioGroup.OnCheckedChangeListener#onCheckedChanged(android
	 * .widget.RadioGroup, int)
	 */
	@Override
	public void onCheckedChanged(RadioGroup arg0, int checkedId) {
		switch (checkedId) {
		case R.id.menu01:
			viewPager.setCurrentItem(0);
			AppUtil.closeSoftInput(this);
			break;

		case R.id.menu02:
			viewPager.setCurrentItem(1);
			AppUtil.closeSoftInput(this);
			break;
		}
	}

	/**
	 * Read by AddDriverFragment.checkAddStartSearch to decide whether to open the violation search
	 * after a successful add.
	 */
	public boolean isSearchAfterAdded() {
		return isSearchAfterAdded;
	}
}
