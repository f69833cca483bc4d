/*
 * Shows the launch image while the app finds the city and fetches the home-screen data, then opens
 * the next screen. onCreate records the start time, plays the fade-in animations and asks for a
 * location. onLocationChanged(AMapLocation) saves the city to AppConfig and calls doPost, and the
 * request's onFinish calls startMain. startMain waits out the rest of a 1.5-second minimum, opens
 * GuidanceActivity on first launch or MainActivity otherwise with the index JSON and location
 * flag, then finishes.
 */
package com.pelratra.cardd;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.pelratra.android.util.DebugUtil;
import com.pelratra.android.util.StringUtil;
import com.pelratra.cardd.global.AppConfig;
import com.pelratra.cardd.global.AppConstant;
import com.pelratra.cardd.http.MyHttpResponseHandler;
import com.pelratra.cardd.model.Violation;

import java.util.List;

public class WelcomeActivity extends BaseActivity implements AMapLocationListener {

	private Animation mFadeIn, mFadeInScale, mFadeOut;

	private Context mContext = this;

	/**
	 * Milliseconds at onCreate; startMain subtracts it to work out how long the splash has been on
	 * screen.
	 */
	private long start = 0L;

	/**
	 * Raw body of the index response, set in onSuccess; it stays null if onSuccess has not run
	 * when startMain builds the intent.
	 */
	String indexJson;
	
	/**
	 * True only when the last location callback carried a non-empty city; it goes to the next
	 * screen with the index JSON.
	 */
	private boolean isLocSuc = false;

	ImageView iv_welcome;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading);
		iv_welcome = (ImageView) findViewById(R.id.launchImage);

		start = System.currentTimeMillis();
		init();
		setListener();
		// The location callback posts the index request, whose onFinish reaches startMain, so
		// navigation depends on that callback arriving.
		requestLocation(this);
	}

	private void setListener() {
		mFadeIn.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Chains the two animations: 500 ms of fade-in then 1000 ms of fade-in-scale, 1500
				// ms in total, the same as startMain's minimum.
				iv_welcome.startAnimation(mFadeInScale);
			}
		});
		mFadeInScale.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				
			}
		});

		mFadeOut.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}

		});
	}

	private void init() {
		initAnim();

		iv_welcome.startAnimation(mFadeIn);

	}

	private void initAnim() {
		mFadeIn = AnimationUtils.loadAnimation(mContext, R.anim.welcome_fade_in);
		// setDuration after loading replaces the XML duration, and fill-after keeps the final
		// frame so the image does not snap back when the animation ends.
		mFadeIn.setFillAfter(true);
		mFadeIn.setDuration(500);

		mFadeInScale = AnimationUtils.loadAnimation(mContext, R.anim.welcome_fade_in_scale);
		mFadeInScale.setFillAfter(true);
		mFadeInScale.setDuration(1000);

		mFadeOut = AnimationUtils.loadAnimation(mContext, R.anim.welcome_fade_out);
		mFadeOut.setFillAfter(true);
		mFadeOut.setDuration(500);
	}

	private void startMain() {
		long time = System.currentTimeMillis() - start;

		long delayMills = 0;

		// keep the splash screen visible for at least 1.5 seconds
		if (time < 1500) {
			// For example, a response arriving 400 ms after onCreate posts the redirect 1100 ms
			// later; at 2000 ms the delay stays 0 and it runs at once.
			delayMills = 1500 - time;
		}
		DebugUtil.d("startMain()***********************time:" + time + ";delayMills:" + delayMills);

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent();
				// Both branches attach the same two extras; only the target activity differs.
				if (AppConfig.isFirstInApp(mContext)) {
					intent.putExtra(AppConstant.Extra.INDEX_JSON, indexJson);
					intent.putExtra(AppConstant.Extra.IS_LOC_SUC, isLocSuc);
					intent.setClass(mContext, GuidanceActivity.class);
				} else {
					intent.setClass(mContext, MainActivity.class);
					intent.putExtra(AppConstant.Extra.INDEX_JSON, indexJson);
					intent.putExtra(AppConstant.Extra.IS_LOC_SUC, isLocSuc);
				}
				startActivity(intent);
				// Finishing takes the splash off the back stack, so Back from the next screen does
				// not return here.
				finish();
			}
		}, delayMills);

	}

	private void doPost() {
		// Stays null for a logged-in user; otherwise the locally saved violations go with the
		// request.
		List<Violation> tmpList = null;
		if (!AppConfig.isLogin(WelcomeActivity.this)) {
			tmpList = AppConfig.getAttViolations(WelcomeActivity.this);
		}
		// Sends the city and code just stored by onLocationChanged, or whatever AppConfig already
		// held when the fix failed.
		httpClient.postIndex(AppConfig.getCurrCityCode(), AppConfig.getCurrCity(), tmpList, new MyHttpResponseHandler(
				WelcomeActivity.this, false) {
			@Override
			public void onSuccess(String result, boolean isDataError, String errorMsg) {
				indexJson = result;
				DebugUtil.d("indexJson:\n" + indexJson);
				super.onSuccess(result, isDataError, errorMsg);
			}

			@Override
			public void onFinish() {
				// Starting navigation here rather than in onSuccess ties it to the end of the
				// request, not to a successful result.
				startMain();
				super.onFinish();
			}

			@Override
			public void onFailure(int statusCode, String responseString, Throwable throwable) {

			}
		});
	}

	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onLocationChanged(AMapLocation location) {

		// A null location or a null or empty city counts as a failed fix, but navigation still goes ahead.
		if (location != null && !StringUtil.isEmpty(location.getCity())) {
			// With a city of length 3 the stored name keeps its first 2 characters; a
			// one-character city would be stored as an empty string.
			String locationInfo = location.getCity();
			// drop the trailing character of the city name
			AppConfig.setCurrCity(locationInfo.substring(0, locationInfo.length() - 1));
			AppConfig.setCurrCityCode(location.getCityCode());
			isLocSuc = true;
		} else {
			isLocSuc = false;
		}
		// The index post's onFinish opens the next screen.
		doPost();
	}

}
