/*
 * Shows a safe-driving rank percentage passed in through the launching intent as one of four
 * images with a matching message. A share button in the title bar takes a screenshot and hands the
 * bitmap to the Umeng share helper.
 */
package com.pelratra.cardd;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelratra.cardd.global.AppContext;
import com.umeng.scrshot.UMScrShotController;
import com.umeng.scrshot.adapter.UMAppAdapter;
import com.umeng.socialize.UmengUtil;

/**
 * 排行(安全驾驶) 
 */
public class DriveSaveRankActivity extends BaseActivity {	
	public static String EXTRA_TITLE = "extra_title";
	public static String EXTRA_RANK = "extra_rank";
	
	ImageView iv_rank;
	TextView tv_rank;
	
	private String title;
	private int rank = 0; //排名
	
	private UmengUtil umengUtil = new UmengUtil();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_drive_save_rank);
		title = getIntent().getStringExtra(EXTRA_TITLE);
		// A missing extra gives 0, which falls into the lowest band of updateView.
		rank = getIntent().getIntExtra(EXTRA_RANK, 0);
		initView();
	}
	
	private void initView() {
		titleBar.setTitleText(title);
		View rightView = LayoutInflater.from(this).inflate(R.layout.item_rightview_share, null);
		rightView.findViewById(R.id.iv_share).setOnClickListener(this);
		getTitleBar().addRightView(rightView);
		titleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);
		iv_rank = (ImageView) findViewById(R.id.imageView_rank);
		tv_rank = (TextView) findViewById(R.id.textView_rank);
		updateView(rank);
	}
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
			case R.id.iv_share:
				AppContext.mShakeController.takeScrShot(this, new UMAppAdapter(this), new UMScrShotController.OnScreenshotListener() {
					@Override
					public void onComplete(Bitmap bitmap) {
						// Sharing happens only when a screenshot bitmap was actually produced.
						if (bitmap != null) {
							umengUtil.setShareContent(null, null, null, bitmap);
							umengUtil.postShare(DriveSaveRankActivity.this);
						}
					}
				});
				break;
			default:
				break;
		}
	}
	
	/**
	 * Picks a band: at most 30, 31–60, 61–80 and 81–100. For example, a rank of 25 shows image 4
	 * and says 75% (100 − 25) of drivers are ahead; a negative rank also lands in the first band,
	 * and a rank above 100 sets nothing, leaving the layout's defaults.
	 */
	private void updateView(int rank) {
		if (rank <= 30) {
			iv_rank.setImageResource(R.drawable.ic_drive_rank_4);
			tv_rank.setText("您的违章有点多哦>﹏<\n已经被" + (100 - rank) + "%驾驶员超越了\n请小心驾驶，注意行车安全哦……");
		} else if (rank > 30 && rank <= 60) {
			iv_rank.setImageResource(R.drawable.ic_drive_rank_3);
			tv_rank.setText("您已超越" + rank + "%驾驶员，请继续加油\n争取早日成为行车安全标兵哟~");
		} else if (rank > 60 && rank <= 80) {
			iv_rank.setImageResource(R.drawable.ic_drive_rank_2);
			tv_rank.setText("恭喜您已超越" + rank + "%驾驶员\n离终极目标“安全标兵”仅有一步之遥\n再接再厉呀~");
		} else if (rank > 80 && rank <= 100) {
			iv_rank.setImageResource(R.drawable.ic_drive_rank_1);
			tv_rank.setText("您的安全驾驶天数击败了" + rank + "%的用户\n请继续保持哦！我看好你哦~");
		}
	}
}
