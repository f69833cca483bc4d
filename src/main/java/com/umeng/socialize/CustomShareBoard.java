package com.umeng.socialize;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.pelratra.android.util.ToastUtil;
import com.pelratra.cardd.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.StatusCode;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * 自定义分享面板：每个平台一个按钮，点选后把 UmengUtil 设置好的分享内容发到该平台。
 */
public class CustomShareBoard extends PopupWindow implements View.OnClickListener {
	private final Activity mActivity;
	private final UmengUtil umengUtil = new UmengUtil();

	public CustomShareBoard(Activity activity) {
		super(activity);
		mActivity = activity;
		View rootView = LayoutInflater.from(activity).inflate(R.layout.custom_board, null);
		rootView.findViewById(R.id.wechat).setOnClickListener(this);
		rootView.findViewById(R.id.wechat_circle).setOnClickListener(this);
		rootView.findViewById(R.id.qq).setOnClickListener(this);
		rootView.findViewById(R.id.qzone).setOnClickListener(this);
		rootView.findViewById(R.id.sina).setOnClickListener(this);
		setContentView(rootView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setAnimationStyle(R.style.umeng_socialize_shareboard_animation);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.wechat) {
			performShare(SHARE_MEDIA.WEIXIN);
		} else if (id == R.id.wechat_circle) {
			performShare(SHARE_MEDIA.WEIXIN_CIRCLE);
		} else if (id == R.id.qq) {
			performShare(SHARE_MEDIA.QQ);
		} else if (id == R.id.qzone) {
			performShare(SHARE_MEDIA.QZONE);
		} else if (id == R.id.sina) {
			performShare(SHARE_MEDIA.SINA);
		}
	}

	private void performShare(SHARE_MEDIA platform) {
		dismiss();
		// QQ、微信需要客户端，未安装时 isQQWEIXINInstalled 已给出提示
		if (!umengUtil.isQQWEIXINInstalled(mActivity, platform)) {
			return;
		}
		umengUtil.getmController().postShare(mActivity, platform, new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
				ToastUtil.showToast(mActivity, eCode == StatusCode.ST_CODE_SUCCESSED ? "分享成功" : "分享失败");
			}
		});
	}
}
