/*
 * Shows one merchant discount that arrives in the launching intent as a serialized DiscountCalls
 * object. The merchant name, discount text and address fill three text views, and each image URL
 * becomes a full-size ImageView that the shared ImageLoader fills asynchronously before it is
 * added as a page of the sliding play view. onCreate must read the extra before initView runs,
 * because initView builds everything from it. If the extra is absent, a no-data view is shown
 * instead.
 */
package com.pelratra.cardd;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelratra.cardd.model.DiscountCalls;
import com.pelratra.cardd.util.DialogUtil;
import com.pelratra.cardd.util.ImageLoaderUtil;
import com.pelratra.cardd.view.AbSlidingPlayView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: DiscounDetailActivity
 * @Description: 优惠详情
 */
public class DiscounDetailActivity extends BaseActivity {
	public final static String EXTRA_CODE = "extra_discountcall";
	TextView tv_title, tv_discount, tv_add;
	ImageButton ib_call114;
	DiscountCalls discountCalls;
	AbSlidingPlayView mSlidingPlayView;
	List<View> imageViews;
	ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_discount_detail);
		titleBar.setTitleText("优惠详情");
		// Created before initView, which adds one ImageView per image URL to this list.
		imageViews = new ArrayList<View>();
		// getSerializableExtra returns null when the extra is missing, which sends initView into
		// its no-data branch.
		discountCalls = (DiscountCalls) getIntent().getSerializableExtra(DiscounDetailActivity.EXTRA_CODE);
		initView();
	}

	private void initView() {
		mSlidingPlayView = (AbSlidingPlayView) findViewById(R.id.abSlidingPlayView);
		ib_call114 = (ImageButton) findViewById(R.id.imageButton_call);
		// The activity itself is the listener, so clicks arrive in onClick below, where they are
		// matched by view id.
		ib_call114.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.textView_title);
		tv_discount = (TextView) findViewById(R.id.textView_discount);
		tv_add = (TextView) findViewById(R.id.textView_add);

		if (discountCalls != null) {
			tv_title.setText(discountCalls.getMerchantName());
			tv_discount.setText(discountCalls.getDiscounts());
			tv_add.setText(discountCalls.getMerchantAddress());
			// One page per URL, in list order. For example, three URLs give three pages and three
			// navigation dots.
			for (String image : discountCalls.getImageList()) {
				ImageView imageView = new ImageView(mContext, null);
				// FIT_XY stretches each image to fill the page, ignoring its aspect ratio.
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				imageLoader.displayImage(image, imageView, ImageLoaderUtil.getCommonImageOptions());
				imageViews.add(imageView);
			}
			// 导航圆点水平居中显示
			mSlidingPlayView.setNavHorizontalGravity(Gravity.CENTER_HORIZONTAL);
			// 设置导航圆点的普通和选中图标
			mSlidingPlayView.setNavImageView(getResources().getDrawable(R.drawable.index_top_change_white),
					getResources().getDrawable(R.drawable.index_top_change_white_hover));
			// Called after the navigation dots are configured and after every image view has been
			// built.
			mSlidingPlayView.addViews(imageViews);
		} else {
			showCustomRefreshView("抱歉，没有找到商户数据", getResources().getDrawable(R.drawable.dongdong_nodata), false);
		}

	}

	@Override
	public void onClick(View v) {
		// Keeps the base activity's click handling before this activity's own switch on the view
		// id.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.imageButton_call:
			// Passes the literal number "114" to DialogUtil.call.
			DialogUtil.call(mContext, "114");
			break;
		}
	}
}
