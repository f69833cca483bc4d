/*
 * Shows nearby gas stations as two swipeable pages, a list page and a map page, inside a custom
 * pager, with a radio group that switches between them. The back button closes the screen, and the
 * share icon takes a screenshot that is then posted through the shared UmengUtil instance. The
 * pager, radio group and buttons are all wired in onCreate, so onCreate must run before any of the
 * callbacks below can fire.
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

public class GasStationActivity extends BaseActivity implements ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {

	private RadioGroup menuGroup;
	private MyViewPager mPager;
	private ArrayList<BaseFragment> fragments = new ArrayList<BaseFragment>();
	private ImageButton imageButton_back;
	private ImageView iv_share;
	/**
	 * Used twice: onCreate registers its custom platforms, and the screenshot callback later fills
	 * in and posts the share.
	 */
	UmengUtil umengUtil = new UmengUtil();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_park);
		umengUtil.addCustomPlatforms(this);
		menuGroup = (RadioGroup) findViewById(R.id.menuGroup);
		mPager = (MyViewPager) findViewById(R.id.pager);
		imageButton_back = (ImageButton) findViewById(R.id.backButton);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		// The list is cleared before filling so that it holds exactly two pages in a fixed order:
		// index 0 is the list and index 1 is the map, matching the radio cases in
		// onCheckedChanged.
		if (fragments != null) {
			fragments.clear();
		}
		fragments.add(new GasStationListFragment());
		fragments.add(new GasStationMapFragment());
		FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
		// The limit of 3 is larger than the two pages, so neither page is destroyed when the user
		// switches between them.
		mPager.setOffscreenPageLimit(3);
		mPager.setAdapter(adapter);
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
		// The radio buttons drive the pager: menu01 goes to page 0 and menu02 to page 1.
		// onPageSelected is empty, so swiping the pager does not update the radio selection.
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
		// The base handling runs before the back and share cases here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.backButton:
			finish();
			break;
		case R.id.iv_share:
			// The screenshot is taken asynchronously. Sharing starts only in onComplete, and only
			// when a bitmap comes back.
			AppContext.mShakeController
					.takeScrShot(GasStationActivity.this, new UMAppAdapter(GasStationActivity.this), new UMScrShotController.OnScreenshotListener() {

						@Override
						public void onComplete(Bitmap bitmap) {
							if (bitmap != null) {
								// Only the image is set; the other three share fields are passed
								// as null.
								umengUtil.setShareContent(null, null, null, bitmap);
								umengUtil.postShare(GasStationActivity.this);
							}
						}
					});
			break;
		default:
			break;
		}
	}

}
