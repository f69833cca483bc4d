/*
 * Builds the "mine" tab: inflates its layout, binds clickable rows and icons to this fragment's
 * onClick and switches between logged-in and logged-out header panels using AppConfig's login
 * state. One receiver handles both user-change and message-change broadcasts, refreshing the
 * header or the red dot on the message button. Tapping the share row posts a request with head
 * code "tj0001" and parses the JSON reply with Gson. On success it passes the returned link to
 * UmengUtil for sharing and stores it under "sp_download_url". init must run before
 * updateUserView, which uses the views init looks up.
 */
package com.pelratra.cardd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelratra.android.util.DebugUtil;
import com.pelratra.android.util.StringUtil;
import com.pelratra.android.util.ToastUtil;
import com.pelratra.cardd.common.BroadcastController;
import com.pelratra.cardd.common.UIHelper;
import com.pelratra.cardd.global.AppConfig;
import com.pelratra.cardd.global.AppContext;
import com.pelratra.cardd.http.BaseReqBody;
import com.pelratra.cardd.http.MyHttpResponseHandler;
import com.pelratra.cardd.http.ReqHead;
import com.pelratra.cardd.http.Request;
import com.pelratra.cardd.http.Response;
import com.pelratra.cardd.model.AppUrlResopnse;
import com.pelratra.cardd.util.DipUtil;
import com.pelratra.cardd.util.ImageLoaderUtil;
import com.pelratra.cardd.view.BadgeView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.UmengUtil;

import org.apache.http.Header;

public class MineFragment extends BaseFragment {
	View rootView;
	Button load_bt;
	/**
	 * rl_unlogin and rl_login get no click listener; updateUserView only swaps their visibility.
	 */
	RelativeLayout rl_searchdown, rl_sharefriend, rl_setting, rl_mycar, rl_mydrilic, rl_about, rl_unlogin, rl_login;
	ImageButton imageButton_msg;
	UmengUtil umengUtil;
	ImageView imageView_icon_unLogin, imageView_icon_isLogin;
	BadgeView badgeView;
	TextView tv_userName;
	/**
	 * Shared ImageLoader singleton used to load the avatar in the logged-in header.
	 */
	ImageLoader imageLoader = ImageLoader.getInstance();
	// 广播接收者
	private BroadcastReceiver mUserChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.pelratra.dbank.ACTION_USERCHANGE")) {
				DebugUtil.d("收到用户信息修改广播");
				updateUserView();
			}
			if (intent.getAction().equals("com.pelratra.dbank.ACTION_MY_MSG")) {
				DebugUtil.d("收到消息修改广播");
				// Shows the dot when AppConfig reports unread messages, the same rule MainActivity
				// uses for its own badge.
				if (AppConfig.hasNewMsg(getActivity())) {
					badgeView.show();
				} else {
					badgeView.hide();
				}
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view to the
		// container itself.
		rootView = inflater.inflate(R.layout.fragment_mine, container, false);
		umengUtil = new UmengUtil();
		umengUtil.addCustomPlatforms(getActivity());
		// 注册用户信息更改的广播接收者
		BroadcastController.registerUserChangeReceiver(getActivity(), mUserChangeReceiver);
		BroadcastController.registerMsgChangeReceiver(getActivity(), mUserChangeReceiver);
		// init fills the view fields and creates the badge before updateUserView reads the login
		// state into them.
		init();
		updateUserView();
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		BroadcastController.unregisterReceiver(getActivity(), mUserChangeReceiver);
	}

	/**
	 * Looks up every view and makes this fragment the click listener for the message button, both
	 * avatars, the login button and the menu rows; initBadge runs last because it needs
	 * imageButton_msg.
	 */
	private void init() {
		load_bt = (Button) rootView.findViewById(R.id.mine_load_bt);
		rl_sharefriend = (RelativeLayout) rootView.findViewById(R.id.rl_mine_sharefriend);
		rl_setting = (RelativeLayout) rootView.findViewById(R.id.rl_mine_setting);
		imageButton_msg = (ImageButton) rootView.findViewById(R.id.mine_msg_bt);
		imageView_icon_unLogin = (ImageView) rootView.findViewById(R.id.mine_icon);
		imageView_icon_isLogin = (ImageView) rootView.findViewById(R.id.iv_phpto);
		tv_userName = (TextView) rootView.findViewById(R.id.textView_userNmae);
		load_bt = (Button) rootView.findViewById(R.id.mine_load_bt);
		rl_searchdown = (RelativeLayout) rootView.findViewById(R.id.rl_mine_searchdown);
		rl_sharefriend = (RelativeLayout) rootView.findViewById(R.id.rl_mine_sharefriend);
		rl_setting = (RelativeLayout) rootView.findViewById(R.id.rl_mine_setting);
		rl_about = (RelativeLayout) rootView.findViewById(R.id.rl_mine_about);
		rl_mycar = (RelativeLayout) rootView.findViewById(R.id.rl_mine_mycar);
		rl_mydrilic = (RelativeLayout) rootView.findViewById(R.id.rl_mine_diving_license);
		rl_unlogin = (RelativeLayout) rootView.findViewById(R.id.rl_unlogin);
		rl_login = (RelativeLayout) rootView.findViewById(R.id.rl_login);
		imageButton_msg.setOnClickListener(this);
		imageView_icon_unLogin.setOnClickListener(this);
		imageView_icon_isLogin.setOnClickListener(this);
		load_bt.setOnClickListener(this);
		rl_setting.setOnClickListener(this);
		rl_searchdown.setOnClickListener(this);
		rl_sharefriend.setOnClickListener(this);
		rl_about.setOnClickListener(this);
		rl_mycar.setOnClickListener(this);
		rl_mydrilic.setOnClickListener(this);
		initBadge();
	}

	/**
	 * Creates a new 10dp dot with no text on imageButton_msg, 8dp in from its corner, sets it
	 * visible or hidden from AppConfig.hasNewMsg, and returns it as well as storing it in
	 * badgeView.
	 */
	public BadgeView initBadge() {
		badgeView = new BadgeView(getActivity(), imageButton_msg);
		badgeView.setLayoutParams(new ViewGroup.LayoutParams(DipUtil.dpChangePix(10), DipUtil.dpChangePix(10)));
		badgeView.setTextSize(0);
		badgeView.setWidth(DipUtil.dpChangePix(10));
		badgeView.setHeight(DipUtil.dpChangePix(10));
		badgeView.setBadgeBackgroundColor(getResources().getColor(R.color.text_yellow));
		int margin = DipUtil.dpChangePix(8);
		badgeView.setBadgeMargin(margin, margin);
		
		if (AppConfig.hasNewMsg(getActivity())) {
			badgeView.show();
		} else {
			badgeView.hide();
		}
		return badgeView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		umengUtil.addCustomPlatforms(getActivity());
	}

	@Override
	public void onClick(View v) {
		// super.onClick runs first; each known id then opens one screen, except the share row,
		// which starts the share-link request.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.mine_msg_bt:
			Intent intent1 = new Intent(getActivity(), MyMsgsActivity.class);
			startActivity(intent1);
			break;

		case R.id.mine_icon:
			// The logged-out icon doubles as a shortcut: it opens the login screen when not logged
			// in and the personal info screen otherwise.
			if (!AppConfig.isLogin(getActivity())) {
				UIHelper.showLoginActivity(getActivity());
			} else {
				Intent intent2 = new Intent(getActivity(), PersonalMsgActivity.class);
				startActivity(intent2);
			}

			break;

		case R.id.mine_load_bt:
			Intent intent = new Intent(getActivity(), LoginWithoutPwdActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_phpto:
			Intent intent3 = new Intent(getActivity(), PersonalMsgActivity.class);
			startActivity(intent3);
			break;
		case R.id.rl_mine_mycar:
			Intent intent4 = new Intent(getActivity(), MyCarActivity.class);
			startActivity(intent4);
			break;
		case R.id.rl_mine_diving_license:
			Intent intent5 = new Intent(getActivity(), MyDrivingLicenseActivity.class);
			startActivity(intent5);
			break;
		case R.id.rl_mine_searchdown:
			Intent intent2 = new Intent(getActivity(), SearchDownActivity.class);
			startActivity(intent2);
			break;
		case R.id.rl_mine_sharefriend:
			getUrl();

			break;
		case R.id.rl_mine_setting:
			Intent intent6 = new Intent(getActivity(), SettingActivity.class);
			startActivity(intent6);
			break;
		case R.id.rl_mine_about:
			Intent intent7 = new Intent(getActivity(), AboutUsActivity.class);
			startActivity(intent7);
			break;
		default:
			break;
		}
	}

	/**
	 * 更新登录视图
	 */
	private void updateUserView() {
		// When logged in, an empty stored user name falls back to the fixed label "车东东用户" rather
		// than a blank header.
		if (AppConfig.isLogin(getActivity())) {
			rl_unlogin.setVisibility(View.GONE);
			rl_login.setVisibility(View.VISIBLE);
			if (!StringUtil.isEmpty(AppConfig.getUserInfo(getActivity()).getUserName())) {
				tv_userName.setText(AppConfig.getUserInfo(getActivity()).getUserName());
			} else {
				tv_userName.setText("车东东用户");
			}

			// The head image URL from the saved user info is drawn into the logged-in avatar with
			// round-avatar options built for the value 60.
			imageLoader.displayImage(AppConfig.getUserInfo(getActivity()).getHeadImage(), imageView_icon_isLogin,
					ImageLoaderUtil.getRoundAvaterImageOptions(getActivity(), 60));
		} else {
			rl_login.setVisibility(View.GONE);
			rl_unlogin.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * 发送获取分享链接请求
	 */
	private void getUrl() {
		// Request with head code "tj0001" and an empty base body; the reply should carry the app's
		// share link.
		Request<BaseReqBody> request = new Request<BaseReqBody>(new ReqHead("tj0001"), new BaseReqBody());
		httpClient.post(request, new MyHttpResponseHandler(getActivity(), true) {
			@Override
			public void onStart() {
				super.onStart();
				// The loading dialog opens in onStart and closes in onFinish, so it is dismissed
				// after both success and failure.
				MineFragment.this.showLoading("正在获取分享链接...", true);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The response bytes are decoded with the platform default charset before being
				// logged and parsed.
				String result = new String(responseBody);
				DebugUtil.d("responseBody-->" + result);
				try {
					Gson gson = new Gson();
					// A TypeToken keeps the generic Response<AppUrlResopnse> type, which a plain
					// class literal would lose.
					Response<AppUrlResopnse> response = gson.fromJson(result,
							new TypeToken<Response<AppUrlResopnse>>() {
							}.getType());

					// On success the share text is msg_share_app followed by the link and the link
					// is also the share target. The link is saved under "sp_download_url" before
					// the share panel opens.
					if (response.isSuccess()) {
						umengUtil.setShareContent(
								"车东东分享",
								getResources().getString(R.string.msg_share_app)
										+ response.getBody().getLinkAddress(), response.getBody().getLinkAddress(),
								null);
						AppConfig.putString(getActivity(), "sp_download_url", response.getBody()
								.getLinkAddress());
						umengUtil.postShare(getActivity());
					} else {
						// A reply marked as failed shows the server's retMsg in the toast.
						ToastUtil.showToast(getActivity(), "获取分享链接失败：" + response.getHead().getRetMsg());
					}
				} catch (Exception e) {
					// Any parse or access error lands here: for an empty body Gson returns null,
					// so response.isSuccess() throws and the generic network error toast is shown.
					e.printStackTrace();
					ToastUtil.showToast(getActivity(), getResources().getString(R.string.msg_err_httperr));
				}
			}

			@Override
			public void onFailure(int statusCode, String responseString, Throwable throwable) {
				// Transport failures show the same generic network error, using the application
				// context rather than the fragment's activity.
				ToastUtil.showToast(AppContext.getContext(), R.string.msg_err_httperr);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				MineFragment.this.dismissLoading();
			}
		});
	}

}
