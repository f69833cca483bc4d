/*
 * Hosts the main screen: a five-button RadioGroup whose checked button picks one of five
 * fragments, built once in onCreate and swapped into R.id.container by switchFragment. onCreate
 * also starts push registration, registers a message-change receiver that refreshes the red-dot
 * badge, shows the lock screen, may overlay first-run guide pages and starts the update-check
 * service. The guide pages share the nowStep counter between showUserGuide and the button handler
 * showNextStep. The flag that marks the guide as done is written only after the last page is
 * dismissed. A back press opens an exit confirmation dialog instead of leaving at once.
 */
package com.pelratra.cardd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.pelratra.android.util.DebugUtil;
import com.pelratra.cardd.common.BroadcastController;
import com.pelratra.cardd.common.UIHelper;
import com.pelratra.cardd.global.AppConfig;
import com.pelratra.cardd.service.CheckUpdateService;
import com.pelratra.cardd.util.DialogUtil;
import com.pelratra.cardd.util.DipUtil;
import com.pelratra.cardd.view.BadgeView;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.IUmengUnregisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.socialize.UmengUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
	private RadioGroup menuGroup;
	/**
	 * Position in this list matches the radio buttons: radio0 shows index 0 through radio4 showing
	 * index 4.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private PushAgent mPushAgent;
	private RelativeLayout rootLayout;
	/**
	 * Number of the next guide page to show, starting at 1; showUserGuide raises it after each
	 * page, so while page 1 is on screen it already holds 2.
	 */
	private int nowStep = 1;
	private BadgeView badgeView;

	// 引导页
	private View userGuide_1, userGuide_2, userGuide_3;

	// 广播接收者
	private BroadcastReceiver mMsgChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(BroadcastController.ACTION_MY_MSG)) {
				DebugUtil.d("MainActivity-->收到消息修改广播");
				showBadge();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);

		// 社区化组建
		new UmengUtil().addCustomPlatforms(this);
		openPush();
		BroadcastController.registerMsgChangeReceiver(this, mMsgChangeReceiver);

		fragments.add(0, new Index2Fragment());
		fragments.add(1, new DiscoverFragment());
		fragments.add(2, new DongBeanFragment());
		fragments.add(3, new Call114Fragment());
		fragments.add(4, new MineFragment());

		// The first tab's fragment is added directly, so content appears without waiting for a
		// check-change event.
		mContent = fragments.get(0);
		getSupportFragmentManager().beginTransaction().add(R.id.container, mContent).commit();

		rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);
		menuGroup = (RadioGroup) findViewById(R.id.menuGroup);
		menuGroup.setOnCheckedChangeListener(this);

		// 显示锁屏页面
		UIHelper.showLockActivity(MainActivity.this);

		// 根据本地配置信息，决定是否要显示或者隐藏用户引导页
		if (!AppConfig.hasShowMainUserGuide(mContext)) {
			// The guide views must be inflated first; showUserGuide adds them to rootLayout and
			// would otherwise add null views.
			initUserGuide();
			showUserGuide(nowStep);
		}

		// 显示小红点
		showBadge();
		
		//检查应用更新
		startService(new Intent(mContext, CheckUpdateService.class));
	}

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy so no broadcast reaches a destroyed activity.
		BroadcastController.unregisterReceiver(mContext, mMsgChangeReceiver);
		super.onDestroy();
	}

	private void openPush() {
		// 开启推送并设置注册的回调处理
		mPushAgent = PushAgent.getInstance(this);
		// onAppStart is called before enable, and enable receives mRegisterCallback, which only
		// logs the push status.
		mPushAgent.onAppStart();
		mPushAgent.enable(mRegisterCallback);
	}

	/**
	 * Push callbacks post through this handler so updateStatus runs on the thread that created the
	 * activity, not on the SDK's callback thread.
	 */
	public Handler handler = new Handler();

	public IUmengRegisterCallback mRegisterCallback = new IUmengRegisterCallback() {

		@Override
		public void onRegistered(String registrationId) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					updateStatus();
				}
			});
		}
	};

	public IUmengUnregisterCallback mUnregisterCallback = new IUmengUnregisterCallback() {

		@Override
		public void onUnregistered(String registrationId) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					updateStatus();
				}
			});
		}
	};

	/**
	 * 输出推送状态日志
	 */
	private void updateStatus() {
		String info = String.format("enabled:%s  isRegistered:%s  DeviceToken:%s", mPushAgent.isEnabled(),
				mPushAgent.isRegistered(), mPushAgent.getRegistrationId());
		DebugUtil.d("推送初始化-->" + info);
	}

	/**
	 * 加载用户引导页
	 */
	private void initUserGuide() {
		// Inflated with no parent, so fill-parent layout params are set by hand before the view is
		// added to rootLayout.
		userGuide_1 = LayoutInflater.from(mContext).inflate(R.layout.layout_user_guide_1, null);
		userGuide_1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		userGuide_2 = LayoutInflater.from(mContext).inflate(R.layout.layout_user_guide_2, null);
		userGuide_2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		userGuide_3 = LayoutInflater.from(mContext).inflate(R.layout.layout_user_guide_3, null);
		userGuide_3.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}

	/**
	 * 显示用户引导页（按当前步骤 nowStep 显示，参数不参与判断）
	 * 
	 * @param step
	 */
	private void showUserGuide(int step) {
		// Example: nowStep 1 adds page 1 and leaves nowStep at 2; at 4 or higher nothing is added
		// but the counter still rises.
		DebugUtil.d("nowStep-->" + nowStep);
		if (nowStep == 1) {
			rootLayout.addView(userGuide_1);
		} else if (nowStep == 2) {
			rootLayout.addView(userGuide_2);
		} else if (nowStep == 3) {
			rootLayout.addView(userGuide_3);
		}
		this.nowStep += 1;
	}

	/**
	 * 显示下一指导页
	 */
	public void showNextStep(View v) {
		// Only the guide's button_ok moves the guide on; any other view passed in does nothing.
		if (v.getId() == R.id.button_ok) {
			// All three pages are removed so whichever one is showing is cleared without tracking
			// which it was.
			rootLayout.removeView(userGuide_1);
			rootLayout.removeView(userGuide_2);
			rootLayout.removeView(userGuide_3);
			// Trace: after page 3 is shown nowStep is 4, so the next press shows nothing and
			// stores the flag; after page 1 it is 2, so page 2 is shown.
			if (nowStep <= 3) {
				showUserGuide(nowStep + 1);
			} else {
				AppConfig.putBoolean(mContext, AppConfig.CONF_USERGUIDE_MAIN, true);
			}
		}
	}

	/**
	 * 小红点--消息数
	 */
	public void showBadge() {
		// The badge is built once, on the first call; later calls from onCreate or the broadcast
		// only show or hide it.
		if (badgeView == null) {
			badgeView = new BadgeView(this, menuGroup);
			// A 10dp square with text size 0 gives a plain dot with no count, placed 8dp in from
			// the corner of menuGroup.
			badgeView.setLayoutParams(new ViewGroup.LayoutParams(DipUtil.dpChangePix(10), DipUtil.dpChangePix(10)));
			badgeView.setTextSize(0);
			badgeView.setWidth(DipUtil.dpChangePix(10));
			badgeView.setHeight(DipUtil.dpChangePix(10));
			badgeView.setBadgeBackgroundColor(getResources().getColor(R.color.text_yellow));
			int widthMargin = DipUtil.dpChangePix(8);
			int hightMargin = DipUtil.dpChangePix(8);
			badgeView.setBadgeMargin(widthMargin, hightMargin);
		}

		if (AppConfig.hasNewMsg(this)) {
			badgeView.show();
		} else {
			badgeView.hide();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkId) {
		// Each radio id maps to the fragment at the same index; unknown ids are ignored.
		switch (checkId) {

		case R.id.radio0:

			switchFragment(R.id.container, fragments.get(0));
			break;
		case R.id.radio1:

			switchFragment(R.id.container, fragments.get(1));

			break;
		case R.id.radio2:

			switchFragment(R.id.container, fragments.get(2));
			break;
		case R.id.radio3:

			switchFragment(R.id.container, fragments.get(3));

			break;
		case R.id.radio4:

			switchFragment(R.id.container, fragments.get(4));

			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Repeat count 0 keeps a held back key from opening more than one dialog. Returning true
		// consumes the event, so the default back handling never closes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			DialogUtil.showCustomAlertDialog(mContext, "提示", "是否确认退出？", "确认", "取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					finish();
					appManager.AppExit(mContext);
				}
			}, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			result = true;
		} else {
			// Keys other than a first back press keep their default handling.
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
