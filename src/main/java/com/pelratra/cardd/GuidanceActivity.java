/*
 * Shows three guide pages in a sliding view with page indicator dots. The button on the third page
 * stores false under the first-launch key, forwards two extras from this activity's intent to
 * MainActivity and closes the guide.
 */
package com.pelratra.cardd;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.pelratra.cardd.global.AppConfig;
import com.pelratra.cardd.global.AppConstant;
import com.pelratra.cardd.view.AbSlidingPlayView;

/**
 * 引导页面
 */
public class GuidanceActivity extends BaseActivity {

	// 滚动播放控件
	AbSlidingPlayView mSlidingPlayView = null;
	Button btn_start;
	View guideView1;
	View guideView2;
	View guideView3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guidance);
		mSlidingPlayView = (AbSlidingPlayView) findViewById(R.id.abSlidingPlayView);
		
		View guideView1 = mInflater.inflate(R.layout.layout_guide_1, null);
		View guideView2 = mInflater.inflate(R.layout.layout_guide_2, null);
		View guideView3 = mInflater.inflate(R.layout.layout_guide_3, null);
		btn_start = (Button)guideView3.findViewById(R.id.button_start);
		btn_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The first-launch key is set to false before leaving.
				AppConfig.putBoolean(mContext, AppConfig.CONF_ISFIRST_APP, false);
				Intent i = new Intent();
				// Both values are read from this activity's intent as strings and passed on
				// unchanged.
				i.putExtra(AppConstant.Extra.INDEX_JSON, getIntent().getStringExtra(AppConstant.Extra.INDEX_JSON));
				i.putExtra(AppConstant.Extra.IS_LOC_SUC, getIntent().getStringExtra(AppConstant.Extra.IS_LOC_SUC));
				i.setClass(mContext, MainActivity.class);
				startActivity(i);
				// Finishing removes the guide from the back stack, so back from MainActivity does
				// not return to it.
				finish();
			}
		});
		
		mSlidingPlayView.setNavHorizontalGravity(Gravity.CENTER_HORIZONTAL);
		// Two drawables for the navigation dots, given in the order normal, then hover.
		mSlidingPlayView.setNavImageView(getResources().getDrawable(R.drawable.index_top_change_white), getResources().getDrawable(R.drawable.index_top_change_white_hover));
		// The order of the addView calls sets the page order; the start button exists only on the
		// third page.
		mSlidingPlayView.addView(guideView1);
		mSlidingPlayView.addView(guideView2);
		mSlidingPlayView.addView(guideView3);
		
		
	}

	
	
}
