/*
 * Shows the user's bean balance and runs a three-wheel slot machine that plays out the daily bean
 * draw. When the view is created, and each time the tab is shown again, a logged-in user's balance
 * is fetched with the "zh0002" request. Tapping start sends a logged-in user's wheels on a long
 * spin while getBean asks the server for the draw with "zh0003"; the reply either re-spins the
 * wheels onto the drawn digits through setWheelNum or stops them. The scroll listener on wheel1
 * then shows the win dialog, or a login prompt for guests, with extractNum and bean_num as the
 * state shared between these steps.
 */
package com.pelratra.cardd;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelratra.android.util.DebugUtil;
import com.pelratra.android.util.ToastUtil;
import com.pelratra.cardd.adapter.SlotMachineAdapter;
import com.pelratra.cardd.common.UIHelper;
import com.pelratra.cardd.global.AppConfig;
import com.pelratra.cardd.global.AppContext;
import com.pelratra.cardd.http.BaseReqBody;
import com.pelratra.cardd.http.MyHttpResponseHandler;
import com.pelratra.cardd.http.ReqHead;
import com.pelratra.cardd.http.Request;
import com.pelratra.cardd.http.Response;
import com.pelratra.cardd.util.DialogUtil;
import com.pelratra.wheel.widget.OnWheelChangedListener;
import com.pelratra.wheel.widget.OnWheelScrollListener;
import com.pelratra.wheel.widget.WheelView;

import org.apache.http.Header;

/**
 * <p> 首页车币底部tabFragment </p>
 */
@SuppressLint("NewApi")
public class DongBeanFragment extends BaseFragment {
	View rootView;
	private ImageView t3_icon1, t3_icon2, t3_icon3;
	TextView tv_bean, tv_how_get_bean, tv_query_bean, tv_duihuang;
	/**
	 * Last balance from the server; after a draw it holds the new total, which only reaches
	 * tv_bean when the win dialog closes.
	 */
	int bean_num = 0;
	/**
	 * Set to "" while a draw request is out; the scroll-finish listener shows the win dialog only
	 * when this is non-empty.
	 */
	String extractNum = "0"; // 提取的车币号
	ImageView start, red_arrow; // red_arrow红色的箭头，中奖后出现
	/**
	 * Kept as a field so the delayed runnable in the scroll listener can cancel the dialog it
	 * opened.
	 */
	Dialog dlg;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_carbean, container,
				false);

		// Must run before the balance text is set, because tv_bean is only assigned inside
		// initView.
		initView();
		if (AppConfig.isLogin(getActivity())) {
			getBeanNum();
		} else {
			tv_bean.setText("请先登录");
		}

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// onCreateView runs only when the view is built, so the balance is refetched here each
		// time the tab becomes visible again.
		if (!hidden) { // 显示的时候
			if (AppConfig.isLogin(getActivity())) {
				getBeanNum();
			} else {
				tv_bean.setText("登录后显示");
			}
		}
	}

	void initView() {
		t3_icon2 = (ImageView) rootView.findViewById(R.id.t3_icon2);
		t3_icon3 = (ImageView) rootView.findViewById(R.id.t3_icon3);
		t3_icon1 = (ImageView) rootView.findViewById(R.id.t3_icon1);
		// One Animation instance drives all three icons, so they move in step; onDetach clears it
		// from each.
		Animation an = AnimationUtils.loadAnimation(getActivity(),R.anim.translate);
		t3_icon1.startAnimation(an);
		t3_icon2.startAnimation(an);
		t3_icon3.startAnimation(an);
		tv_bean = (TextView) rootView.findViewById(R.id.tv_dongbean);
		tv_how_get_bean = (TextView) rootView
				.findViewById(R.id.tv_how_get_dongbean);
		tv_query_bean = (TextView) rootView
				.findViewById(R.id.tv_query_dongbean);
		start = (ImageView) rootView.findViewById(R.id.start);
		start.setOnClickListener(this);
		tv_how_get_bean.setOnClickListener(this);
		tv_query_bean.setOnClickListener(this);
		tv_duihuang = (TextView) rootView.findViewById(R.id.duihuang);
		tv_duihuang.setOnClickListener(this);
		red_arrow = (ImageView) rootView.findViewById(R.id.ima_arrow);

		wheel1 = (WheelView) rootView.findViewById(R.id.slot_1);
		wheel2 = (WheelView) rootView.findViewById(R.id.slot_2);
		wheel3 = (WheelView) rootView.findViewById(R.id.slot_3);
		initAllWheel();
		
		// Only wheel1 reports scroll events; in each kind of spin its duration is the longest or
		// tied (7000 vs 6000/3000 for guests, 5000 vs 4000/3000 for a result, 100000 for all three
		// in the long spin), so its finish marks the end of the spin.
		wheel1.addScrollingListener(scrolledListener);
		// onClick casts this background to AnimationDrawable, so it must stay a frame animation.
		start.setBackgroundResource(R.anim.anim_start);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_how_get_dongbean:
			startActivity(new Intent(getActivity(), HowGetBeanActivity.class));
			getActivity().overridePendingTransition(R.anim.slide_down_in,
					R.anim.slide_down_out);
			break;
		case R.id.tv_query_dongbean:
			if (AppConfig.isLogin(getActivity())) {
				startActivity(new Intent(getActivity(),
						RecordDeanActivity.class));
				getActivity().overridePendingTransition(R.anim.slide_down_in,
						R.anim.slide_down_out);
			} else {
				UIHelper.showLoginActivity(getActivity());
			}

			break;
		case R.id.start:

			// Resets every wheel to item 9, so each spin starts from the same place.
			initAllWheel();
			red_arrow.setVisibility(View.GONE);
			AnimationDrawable mAnimationDrawable = (AnimationDrawable) start
					.getBackground();
			// Stopping before starting makes each tap replay the one-shot animation from its first
			// frame.
			mAnimationDrawable.setOneShot(true);
			mAnimationDrawable.stop();
			mAnimationDrawable.start();

			// 如果是登陆的，和服务器的车币同步
			if (AppConfig.isLogin(getActivity())) {
				// Math.random() * 10 gives 0–9, so each wheel scrolls 600000–600009 items over 100
				// seconds, long enough to keep turning until getBean's reply replaces or stops the
				// spin.
				mixWheel(R.id.slot_1,
						(int) (Math.random() * 10d) + (6 * 100000), 100000);
				mixWheel(R.id.slot_2,
						(int) (Math.random() * 10d) + (6 * 100000), 100000);
				mixWheel(R.id.slot_3,
						(int) (Math.random() * 10d) + (6 * 100000), 100000);
				
				getBean();
			} else {
				// Guests get a local spin only, e.g. wheel1 scrolls 60–69 items in 7 seconds; no
				// draw is requested.
				mixWheel(R.id.slot_1, (int) (Math.random() * 10d) + 60, 7000);
				mixWheel(R.id.slot_2, (int) (Math.random() * 10d) + 50, 6000);
				mixWheel(R.id.slot_3, (int) (Math.random() * 10d) + 30, 3000);
			}
			break;
		case R.id.duihuang:
			DialogUtil.showSingleCustomAlertDialog(getActivity(), " ",
					"车东东正在快马加鞭地为广大用户准备各种兑换大礼包，敬请期待。", "知道了", null);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes 1000 and 1001 both read the same "bean_num" extra, falling back to 0 when
		// it is missing.
		if (data != null) {
			if (requestCode == 1000) { // 登陆
				bean_num = data.getIntExtra("bean_num", 0);
				tv_bean.setText(bean_num + "豆");
			}
			if (requestCode == 1001) { // 注册
				bean_num = data.getIntExtra("bean_num", 0);
				tv_bean.setText(bean_num + "豆");
			}
		}
	};

	@Override
	public void onDetach() {
		super.onDetach();
		// Stops the shared animation started on the three icons in initView.
		t3_icon1.clearAnimation();
		t3_icon2.clearAnimation();
		t3_icon3.clearAnimation();
	}

	/**
	 * Gson fills these fields by name from the body of the "zh0002" reply; every value arrives as
	 * a string, and dddCount is later parsed as an int.
	 */
	class BeanNumResult {
		String dddCount;
		String guessTrend;
		String guessWeather;
		String rank;

		public String getDddCount() {
			return dddCount;
		}

		public void setDddCount(String dddCount) {
			this.dddCount = dddCount;
		}

		public String getGuessTrend() {
			return guessTrend;
		}

		public void setGuessTrend(String guessTrend) {
			this.guessTrend = guessTrend;
		}

		public String getGuessWeather() {
			return guessWeather;
		}

		public void setGuessWeather(String guessWeather) {
			this.guessWeather = guessWeather;
		}

		public String getTrendStatus() {
			return trendStatus;
		}

		public void setTrendStatus(String trendStatus) {
			this.trendStatus = trendStatus;
		}

		public String getTrendCount() {
			return trendCount;
		}

		public void setTrendCount(String trendCount) {
			this.trendCount = trendCount;
		}

		public String getWeatherDays() {
			return weatherDays;
		}

		public void setWeatherDays(String weatherDays) {
			this.weatherDays = weatherDays;
		}

		String trendStatus;
		String trendCount;
		String weatherDays;
		String weatherCount;

		public String getWeatherCount() {
			return weatherCount;
		}

		public void setWeatherCount(String weatherCount) {
			this.weatherCount = weatherCount;
		}

		public String getRank() {
			return rank;
		}

		public void setRank(String rank) {
			this.rank = rank;
		}

	}

	/**
	 * Gson target for the body of the "zh0003" draw reply.
	 */
	class GetBeanResult {
		String dddCount; // 车币总数
		String extractNum; // 本次摇奖结果

		public String getDddCount() {
			return dddCount;
		}

		public void setDddCount(String dddCount) {
			this.dddCount = dddCount;
		}

		public String getExtractNum() {
			return extractNum;
		}

		public void setExtractNum(String extractNum) {
			this.extractNum = extractNum;
		}
	}

	/**
	 * Trend and weather values copied from the last successful balance reply.
	 */
	String istrend;

	String trendcount;
	String isweather;
	String trendstatus;
	String weathercount;
	String weatherdays;

	/**
	 * Compared with the reply head's return code; REPEAT makes getBean show the "already drawn
	 * today" dialog.
	 */
	public static final String FAILED = "CX0002";
	public static final String REPEAT = "YX0001";

	/**
	 * Posts "zh0002" and, on success, shows the parsed balance and stores the extra values; any
	 * exception, including a non-numeric dddCount, is caught and printed, leaving the shown
	 * balance unchanged.
	 */
	void getBeanNum() {
		httpClient.post(getRequest("zh0002"), new MyHttpResponseHandler(
				getActivity(), false) {
			@Override
			public void onStart() {
				super.onStart();

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				DebugUtil.d("onSuccess");
				DebugUtil.d("responseString:" + responseString);

				try {
					Gson gson = new Gson();
					Response<BeanNumResult> response = gson.fromJson(
							responseString,
							new TypeToken<Response<BeanNumResult>>() {
							}.getType());
					if (response != null) {
						if (response.isSuccess()) {
							BeanNumResult result = response.getBody();
							bean_num = Integer
									.parseInt(result.getDddCount() /* 车币总数 */);
							tv_bean.setText(bean_num + "豆");

							DongBeanFragment.this.istrend = result.getGuessTrend();
							DongBeanFragment.this.isweather = result.getGuessWeather();

							DongBeanFragment.this.trendcount = result.getTrendCount();
							DongBeanFragment.this.trendstatus = result.getTrendStatus();
							DongBeanFragment.this.weathercount = result.getWeatherCount();
							DongBeanFragment.this.weatherdays = result.getWeatherDays();
							
						} else {
							// Return codes other than FAILED are ignored here.
							if (response.getHead().getRetCode().equals(FAILED)) {
								ToastUtil.showToast(getActivity(), "获取东东豆失败");
							}
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onFailure(int statusCode, String responseString,
					Throwable throwable) {
				ToastUtil.showToast(AppContext.getContext(),
						R.string.msg_err_httperr);
			}
		});
	}

	/**
	 * Asks the server for today's draw. The long spin started in onClick keeps going until this
	 * answer replaces it through setWheelNum, or a failure, a refusal or a repeat stops it.
	 */
	void getBean() {
		httpClient.post(getRequest("zh0003"), new MyHttpResponseHandler(
				getActivity(), true) {
			@Override
			public void onStart() {
				super.onStart();
				// Clearing extractNum means that if the draw fails, the scroll-finish listener
				// sees "" and shows no win dialog.
				extractNum = "";
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				DebugUtil.d("onSuccess");
				DebugUtil.d("responseString:~~~~" + responseString);

				Response<GetBeanResult> response = null;

				try {
					Gson gson = new Gson();
					response = gson.fromJson(responseString,
							new TypeToken<Response<GetBeanResult>>() {
							}.getType());
				} catch (Exception e) {
					e.printStackTrace();
					stopScrolling();
				}

				// Covers both a reply that parses to null and a parse exception, which leaves
				// response null.
				if (response == null) {
					stopScrolling();
					return;
				}

				if (response.isSuccess()) {
					GetBeanResult result = response.getBody();
					bean_num = Integer
							.parseInt(result.getDddCount() /* 车币总数 */);
					extractNum = result.getExtractNum(); // 摇奖结果

					// Replaces the 100-second spin with short spins that land on the drawn digits;
					// bean_num is shown only after they finish.
					setWheelNum(extractNum);

				} else {
					if (response.getHead().getRetCode().equals(FAILED)) {
						ToastUtil.showToast(getActivity(), "获取东东豆失败");
					} else if (response.getHead().getRetCode().equals(REPEAT)) {
						DialogUtil.showSingleCustomAlertDialog(getActivity(),
								" ", "今天已经抽过了，明天再来试试吧。", "知道了", null);
					} else {
						ToastUtil.showToast(getActivity(), response.getErrorMsg());
					}
					// Every refused draw stops the wheels, and extractNum is still "", so no win
					// dialog follows.
					stopScrolling();
				}
			}

			@Override
			public void onFailure(int statusCode, String responseString,
					Throwable throwable) {
				ToastUtil.showToast(AppContext.getContext(),
						R.string.msg_err_httperr);
				stopScrolling();
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}

	void stopScrolling() {
		wheel1.stopScrolling();
		wheel2.stopScrolling();
		wheel3.stopScrolling();
	}

	/**
	 * Both known transcodes build the same empty body and differ only in the head; a null or
	 * unknown transcode returns null.
	 */
	public Request<?> getRequest(String transcode) {
		Request<?> req = null;
		if (transcode != null) {
			if (transcode.equals("zh0002")) {
				req = new Request<BaseReqBody>(new ReqHead(transcode),
						new BaseReqBody());
			} else if (transcode.equals("zh0003")) {
				req = new Request<BaseReqBody>(new ReqHead(transcode),
						new BaseReqBody());
			}

		}
		return req;
	}

	WheelView wheel1, wheel2, wheel3; // 车轮
	private boolean wheelScrolled = false; // 标识是否在转

	// Scrolling listener
	OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
			wheelScrolled = true;
		}

		// For a logged-in user with a draw result, shows the amount in a dialog, then after 2000
		// ms puts bean_num on tv_bean and closes the dialog; guests instead get a prompt that
		// opens the login screen.
		public void onScrollingFinished(WheelView wheel) {
			wheelScrolled = false;
			red_arrow.setVisibility(View.VISIBLE);
			if (AppConfig.isLogin(getActivity())) {
				if (!"".equals(extractNum)) {
					dlg = new Dialog(getActivity(), R.style.dialog);
					dlg.show();

					Window window = dlg.getWindow();

					window.setContentView(R.layout.dialog_bean);

					TextView text_dialog = (TextView) window
							.findViewById(R.id.text_dialog_bean);
					text_dialog.setText("今日获得" + extractNum + "东东豆");

					new Handler().postDelayed(new Runnable() {
						public void run() {
							tv_bean.setText(bean_num + "豆");

							dlg.cancel();

						}
					}, 2000);
				}
			}
			if (!AppConfig.isLogin(getActivity())) {
				DialogUtil.showNoTieleCustomAlertDialog(getActivity(),
						"登录后游戏获得的东东豆才能记录哦", "去登录", "取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								UIHelper.showLoginActivity(getActivity());
							}
						}, null);
			}
		}
	};
	
	// Wheel changed listener
	private OnWheelChangedListener changedListener = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
		}
	};

	/**
	 * Initializates all wheels
	 */
	private void initAllWheel() {
		initWheel(wheel1);
		initWheel(wheel2);
		initWheel(wheel3);
	}

	/**
	 * Initializates wheel
	 */
	private void initWheel(WheelView slot) {
		// A new adapter and current item 9 give each spin the same baseline; cyclic lets long
		// scrolls wrap, and disabling blocks touch scrolling.
		slot.setViewAdapter(new SlotMachineAdapter(getActivity()));
		slot.setCurrentItem(9);
		
		slot.addChangingListener(changedListener);
		slot.setCyclic(true);
		slot.setEnabled(false);
	}

	private WheelView getWheel(int id) {
		// Looks in the activity's view hierarchy rather than rootView, so it works only while the
		// fragment is attached.
		return (WheelView) getActivity().findViewById(id);
	}

	private void mixWheel(int id, int round, int time) {
		WheelView wheel = getWheel(id);
		wheel.scroll(round, time);
	}

	/**
	 * Each wheel is reset to item 9 and then scrolled by its digit plus 11, with missing leading
	 * digits counted as 0 (scroll 11); e.g. "305" scrolls 14, 11 and 16, and "7" scrolls 11, 11
	 * and 18. A string of any other length leaves the wheels reset and not moving.
	 */
	private void setWheelNum(String str) {
		initAllWheel();

		if (str.length() == 3) {
			mixWheel(R.id.slot_1, Integer.parseInt(str.charAt(0) + "") + 11,
					5000);
			mixWheel(R.id.slot_2, Integer.parseInt(str.charAt(1) + "") + 11,
					4000);
			mixWheel(R.id.slot_3, Integer.parseInt(str.charAt(2) + "") + 11,
					3000);
		} else if (str.length() == 2) {
			mixWheel(R.id.slot_1, 11, 5000);
			mixWheel(R.id.slot_2, Integer.parseInt(str.charAt(0) + "") + 11,
					4000);
			mixWheel(R.id.slot_3, Integer.parseInt(str.charAt(1) + "") + 11,
					3000);
		} else if (str.length() == 1) {
			mixWheel(R.id.slot_1, 11, 5000);
			mixWheel(R.id.slot_2, 11, 4000);
			mixWheel(R.id.slot_3, Integer.parseInt(str.charAt(0) + "") + 11,
					3000);
		}
	}

}
