/*
 * Shows a static explanation screen whose two icons play the translate animation from onCreate
 * until onStop. Any click that reaches onClick closes the screen with a slide-up transition.
 */
package com.pelratra.cardd;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;

public class HowGetBeanActivity extends BaseActivity {
	
	ImageButton btn_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_howgetbean);
		btn_back = (ImageButton)findViewById(R.id.backButton);
		btn_back.setOnClickListener(this);
		
		t3_icon2 = (ImageView) findViewById(R.id.t3_icon2);
		t3_icon1 = (ImageView) findViewById(R.id.t3_icon1);

		//加载动画
				Animation animation = AnimationUtils.loadAnimation(this, R.anim.translate);
				// Both icons share one Animation instance, so they move in step.
				t3_icon1.startAnimation(animation);
				t3_icon2.startAnimation(animation);
	}

	// startAnim-beg //
	private ImageView t3_icon1;
	private ImageView t3_icon2;

	
	//startAnim-end //

	
	/**
	 * 连续播放动画，必须要在停止的时候，将动画给停掉，否则该动画会在后台一直执行。
	 */
	@Override
	protected void onStop() {
		super.onStop();
		// Clearing here stops both animations once the screen is no longer visible.
		t3_icon1.clearAnimation();
		t3_icon2.clearAnimation();
	}

	//点击事件处理
	@Override
	public void onClick(View v) {
		// The clicked view is not checked; the back button is the only view registered here.
		finish();
		this.overridePendingTransition(
		R.anim.slide_up_in, R.anim.slide_up_out);
	}

	
}
