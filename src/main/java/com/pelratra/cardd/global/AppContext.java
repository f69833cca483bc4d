/*
 * Serves as the process-wide Application: onCreate stores itself in a static field reachable
 * through getContext, then sets up the image loader, file directories, the Umeng share and shake
 * services, push handling and a default resource configuration. Incoming push notifications pass
 * through the message handler, which writes each extra value into the local message table via
 * dealMyMsg and sets the new-message flag; tapping a notification opens MyMsgsActivity. loginSuc
 * and logoutSuc coordinate stored user info, data sync, login-state broadcasts, push aliases and
 * cleanup. It also keeps in-memory state shared across screens: the violation list searched by
 * isCarAtted and a background flag.
 */
package com.pelratra.cardd.global;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.widget.RemoteViews;

import com.pelratra.android.task.KyTask;
import com.pelratra.android.task.KyTaskItem;
import com.pelratra.android.task.KyTaskListener;
import com.pelratra.android.util.DebugUtil;
import com.pelratra.android.util.FileUtil;
import com.pelratra.cardd.MyMsgsActivity;
import com.pelratra.cardd.R;
import com.pelratra.cardd.common.BroadcastController;
import com.pelratra.cardd.common.SynchUtil;
import com.pelratra.cardd.db.MyMsgDao;
import com.pelratra.cardd.model.MyMsgTable;
import com.pelratra.cardd.model.UserInfo;
import com.pelratra.cardd.model.Violation;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.umeng.message.proguard.k;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sensor.controller.UMShakeService;
import com.umeng.socialize.sensor.controller.impl.UMShakeServiceFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 自定义Application类
 * 
 */
public class AppContext extends Application {
	/** 获取程序Context */
	private static AppContext context;
	/** 友盟MessageAgent */
	private PushAgent mPushAgent;
	/** 用于登录和保存分享意见的控制器 */
	public static UMSocialService umengController;
	/** 摇一摇分享 */
	public static UMShakeService mShakeController;
	/** 手机IMEI标识 */
	private String imei = "";
	/**
	 * In-memory list that isCarAtted scans; it starts empty and is replaced wholesale by
	 * setViolations.
	 */
	private List<Violation> violations = new ArrayList<Violation>();
	private boolean isFromBackground = false;
	/**
	 * The fixed set of six city names that isMajorCitys matches against.
	 */
	private String[] majorCitys = { "沈阳", "鞍山", "抚顺", "丹东", "辽阳", "铁岭" };

	@Override
	public void onCreate() {
		super.onCreate();
		// The static context must be set before anything calls getContext().
		// AppConstant.getFileAvaterName() reads it on each call, for the user logged in then.
		context = this;// 获取Context
		DebugUtil.setEnabled(false);// 设置debug模式，是否输出调试日志
		initImageLoader(this);
		FileUtil.initFileDir(this);

		// The null check keeps the static share and shake services from being recreated when they
		// already exist; both are assigned together, so mShakeController is set whenever
		// umengController is.
		if (umengController == null) {
			// create UMSocialService object via factory class
			umengController = UMServiceFactory
					.getUMSocialService("com.umeng.share");

			mShakeController = UMShakeServiceFactory
					.getShakeService("com.umeng.share");
		}

		// 注册Push服务
		initPushSetting();

		// 恢复默认配置，使app中字体大小不受系统设置影响
		Resources res = getResources();
		// setToDefaults resets every field of this new Configuration, not only font scale, before
		// it is applied to the app's Resources.
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
	}

	/**
	 * universalimageloader init.
	 */
	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
				context);
		// Thread.NORM_PRIORITY is 5, so loader threads run at priority 3.
		config.threadPriority(Thread.NORM_PRIORITY - 2);
		config.denyCacheImageMultipleSizesInMemory();
		// Disc cache files are named by the MD5 of the image URI, and the cache is capped at 50 *
		// 1024 * 1024 = 52,428,800 bytes.
		config.discCacheFileNameGenerator(new Md5FileNameGenerator());
		config.discCacheSize(50 * 1024 * 1024); // 50 MiB sd卡缓存
		// LIFO loads the most recently requested images first.
		config.tasksProcessingOrder(QueueProcessingType.LIFO);
		ImageLoader.getInstance().init(config.build());
	}

	public static AppContext getContext() {
		return context;
	}

	public String getIMEI() {
		// Queries TelephonyManager on every call and overwrites the imei field, so the field only
		// holds the last value read; getDeviceId needs the READ_PHONE_STATE permission.
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		imei = telephonyManager.getDeviceId();
		return imei;
	}

	public String getLoginUserId() {
		// Reads the stored user info from AppConfig on each call instead of caching it, so it
		// reflects the latest loginSuc or logoutSuc.
		return AppConfig.getUserInfo(this).getUserID();
	}

	/** 获取屏幕宽度 */
	public int getScreenWidth() {
		return getResources().getDisplayMetrics().widthPixels;
	}

	/** 获取屏幕高度 */
	public int getScreenHeight() {
		return getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * 初始化友盟push设置
	 * 
	 */
	private void initPushSetting() {
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.setDebugMode(true);
		// sdk消息处理回调
		UmengMessageHandler messageHandler = new UmengMessageHandler() {
			// 将通知附带的每条额外数据存入消息表，并标记有新消息
			@Override
			public void dealWithNotificationMessage(Context arg0, UMessage msg) {
				super.dealWithNotificationMessage(arg0, msg);
				// Only values are stored, one table row per extra entry, while keys are just
				// logged; extras {type: a, body: b} insert two rows with contents a and b.
				for (Map.Entry<String, String> entry : msg.extra.entrySet()) {
					String key = entry.getKey();
					String value = entry.getValue();
					DebugUtil.d("key-->" + key + "/value-->" + value);
					dealMyMsg(value);
				}
				// The flag is set even when the message carries no extras and nothing was stored.
				AppConfig.setHasNewMsg(getContext(), true);
			}

			// 重写getNotification方法，可重新定义通知的布局样式
			@Override
			public Notification getNotification(Context context, UMessage msg) {
				Notification mNotification;
				// Only builder_id 1 gets the custom RemoteViews layout with title, text and both
				// icons; any other id falls back to the SDK's default notification.
				switch (msg.builder_id) {
				case 1:
					NotificationCompat.Builder builder = new NotificationCompat.Builder(
							context);
					RemoteViews myNotificationView = new RemoteViews(
							context.getPackageName(),
							R.layout.notification_view);

					myNotificationView.setTextViewText(
							R.id.notification_title, msg.title);
					myNotificationView.setTextViewText(R.id.notification_text,
							msg.text);
					myNotificationView.setImageViewBitmap(
							R.id.notification_large_icon,
							getLargeIcon(context, msg));
					myNotificationView.setImageViewResource(
							R.id.notification_small_icon,
							getSmallIconId(context, msg));
					builder.setContent(myNotificationView);
					builder.setAutoCancel(true);
					mNotification = builder.getNotification();
					// 显式设置自定义的RemoteViews
					mNotification.contentView = myNotificationView;
					break;
				default:
					mNotification = super.getNotification(context, msg);
					break;
				}
				return mNotification;
			}

		};
		mPushAgent.setMessageHandler(messageHandler);

		// sdk消息打开回调
		UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
			@Override
			public void dealWithCustomAction(Context context, UMessage msg) {
				// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
				// Application context, not from an Activity.
				Intent intent = new Intent(AppContext.this,
						MyMsgsActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		};
		mPushAgent.setNotificationClickHandler(notificationClickHandler);
	}

	/**
	 * 删除用户的别名<br/>
	 * 
	 * @param userid
	 *            用户id
	 */
	public void removeUserAlias(final String userid) {
		// The alias call runs inside the KyTaskItem listener's get method, executed through
		// KyTask; every exception is caught and printed, so a failed removal shows only in logs
		// and the caller never learns of it.
		KyTask task = KyTask.newInstance();
		KyTaskItem taskItem = new KyTaskItem();
		taskItem.setListener(new KyTaskListener() {

			@Override
			public void get() {
				try {
					boolean isRemoved = mPushAgent.removeAlias(userid,
							AppConstant.ALIAS);
					DebugUtil.d("push:isRemoved-->" + isRemoved);
				} catch (k.e e1) {
					e1.printStackTrace();
				} catch (JSONException e1) {
					e1.printStackTrace();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		});
		task.execute(taskItem);
	}

	/**
	 * 添加用户的别名<br/>
	 * 
	 * @param userid
	 *            用户id
	 */
	public void addUserAlias(final String userid) {
		// Works like removeUserAlias, but registers the user id under the USERID alias type.
		KyTask task = KyTask.newInstance();
		KyTaskItem taskItem = new KyTaskItem();
		taskItem.setListener(new KyTaskListener() {

			@Override
			public void get() {
				try {
					boolean isAdded = mPushAgent.addAlias(userid,
							AppConstant.ALIAS);
					DebugUtil.d("push:isAdded-->" + isAdded);
				} catch (k.e e1) {
					e1.printStackTrace();
				} catch (JSONException e1) {
					e1.printStackTrace();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		});
		task.execute(taskItem);
	}

	private void dealMyMsg(String json) {
		// Each call opens its own writable database, inserts one row whose content is the raw
		// extra value, and closes it; the returned row id is only logged.
		MyMsgTable msgTable = new MyMsgTable();
		msgTable.setContent(json);
		// 打开数据库
		MyMsgDao myMsgDao = MyMsgDao.newInstance(this, false);
		myMsgDao.startWritableDatabase(false);

		long row = myMsgDao.insert(msgTable);
		DebugUtil.d("row:" + row);

		// 关闭数据库
		myMsgDao.closeDatabase();
	}

	public PushAgent getmPushAgent() {
		return mPushAgent;
	}

	public void setmPushAgent(PushAgent mPushAgent) {
		this.mPushAgent = mPushAgent;
	}

	/**
	 * 用户登录成功后调用这个方法
	 * 
	 * @param userInfo
	 */
	public void loginSuc(UserInfo userInfo) {
		// User info is saved before sync and the broadcast, so anything reading AppConfig during
		// them, including getLoginUserId, sees the new user.
		AppConfig.setUserInfo(this, userInfo);
		// 进行数据的同步操作
		SynchUtil synchUtil = new SynchUtil(context);
		synchUtil.synchData();
		BroadcastController.sendLoginStateChangeBroadcast(context);
		// push:添加别名
		addUserAlias(userInfo.getUserID());
	}

	/**
	 * 用户退出登录成功后调用这个方法
	 */
	public void logoutSuc() {
		// push:删除别名
		getContext().removeUserAlias(AppConfig.getString(context, AppConfig.CONF_USERID, ""));
		// The user id for alias removal is read from AppConfig just before this clearing step; if
		// none is stored, the empty default is passed on.
		AppConfig.clearUserInfo(this);
		BroadcastController.sendLoginStateChangeBroadcast(context);
		// 删除数据库
		delMsg();
		// Search history is cleared after the message table; the three deleteOauth calls that
		// follow revoke QQ, WeChat and Sina authorizations.
		AppConfig.clearSearchHistory(this);
		//删除授权信息
		deleteOauth(SHARE_MEDIA.QQ);
		deleteOauth(SHARE_MEDIA.WEIXIN);
		deleteOauth(SHARE_MEDIA.SINA);
		//没有新消息
		AppConfig.setHasNewMsg(context, false);
	}
	/**
	 * 删除授权登录,用于退出时删除授权登录
	 * @param type
	 */
	private void deleteOauth(SHARE_MEDIA type) {
		// Both listener callbacks are empty, so nothing here acts on the outcome or status of the
		// revocation.
		umengController.deleteOauth(this, type, new SocializeListeners.SocializeClientListener(){
			@Override
			public void onStart() {
			}
			@Override
			public void onComplete(int status, SocializeEntity entity) {
			}
		});
	}

	/**
	 * 删除消息
	 */
	private void delMsg() {
		// 打开数据库
		MyMsgDao msgDao = MyMsgDao.newInstance(this, false);
		msgDao.startWritableDatabase(false);
		// Removes every stored push message; the database is opened and closed around this single
		// call.
		msgDao.deleteAll();

		// 关闭数据库
		msgDao.closeDatabase();
	}

	public List<Violation> getViolations() {
		return violations;
	}

	public void setViolations(List<Violation> violations) {
		// Stores the given list itself, so later changes the caller makes to it are seen by
		// isCarAtted.
		this.violations = violations;
	}

	/**
	 * 检查车辆是否存在于关注列表中
	 */
	public Violation isCarAtted(String licenseNum) {
		DebugUtil.d("getViolations().size()-->" + getViolations().size());
		Iterator<Violation> iterator = getViolations().iterator();
		while (iterator.hasNext()) {
			Violation data = iterator.next();
			// A linear scan that returns the first case-insensitive match, so a stored ab123
			// matches the query AB123; an empty list or no match gives null.
			if (data.getLicenseNum().equalsIgnoreCase(licenseNum)) {
				return data;
			}
		}
		return null;
	}

	public boolean isFromBackground() {
		return isFromBackground;
	}

	public void setFromBackground(boolean isFromBackground) {
		// Only stored here; other code decides when to set and read it.
		this.isFromBackground = isFromBackground;
	}

	public boolean isMajorCitys(String city) {
		for (int i = 0; i < majorCitys.length; i++) {
			// The comparison is exact and case-sensitive: 鞍山 counts as a major city, 鞍山市 does not.
			if (city.equals(majorCitys[i])) {
				return true;
			}
		}
		return false;
	}
}
