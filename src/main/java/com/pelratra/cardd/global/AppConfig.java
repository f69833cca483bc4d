/*
 * Keeps the app's persisted settings in the default SharedPreferences: the logged-in user's
 * fields, the gesture-lock flag and key, the push time window, map position, current city, an oil
 * list stored as Gson JSON, and a comma-separated search history. Every write goes through an
 * Editor and commit. Saving or clearing the user and changing the new-message flag then broadcast
 * the change through BroadcastController. It also reads the locally stored cars and driving
 * licenses through the DAOs and turns them into a single list of Violation query items, with cars
 * first.
 */
package com.pelratra.cardd.global;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.amap.api.maps2d.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelratra.android.util.DebugUtil;
import com.pelratra.android.util.StringUtil;
import com.pelratra.cardd.common.BroadcastController;
import com.pelratra.cardd.db.CarDao;
import com.pelratra.cardd.db.DrivingDao;
import com.pelratra.cardd.model.CarTable;
import com.pelratra.cardd.model.DrivingTable;
import com.pelratra.cardd.model.Oil;
import com.pelratra.cardd.model.UserInfo;
import com.pelratra.cardd.model.Violation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppConfig {
	public static final String APP_DOWNLOAD_URL ="";
	
	public static final String CONF_ISFIRST_APP = "sp_isfirst_app";

	public static final String DEFAULT_START_TIME= "07:00" ;// 默认提醒时间段
	public static final String DEFAULT_END_TIME="23:00";



	/**
	 * 是否打开了手势验证
	 */
	public static final String CONF_ISLOCKOPEN = "sp_islockopen";

	/**
	 * 手势验证的密钥
	 */
	public static final String CONF_LOCKKEY = "sp_lockkey";

	public static final String CONF_USER_NAME = "sp_user_name";
	public static final String CONF_USER_PHONE = "sp_user_phone";
	public static final String CONF_USER_AVATER = "sp_user_avater";
	public static final String CONF_USER_SEX = "sp_user_sex";
	public static final String CONF_USERID = "sp_user_id";

	public static final String CONF_PUSH_ISOPEN = "sp_push_isopen";

	public static final String CONF_PUSH_STARTTIME = "sp_push_starttime";

	public static final String CONF_PUSH_ENDTIME = "sp_push_endtime";

	// 是否有新消息
	public static final String CONF_HAS_NEW_MSG = "sp_has_new_msg";

	public static final String CONF_CURRCITY = "sp_currCity";
	public static final String CONF_CURRCITY_CODE = "sp_currCityCode";

	public static final String CONF_DOWNLOAD_URL = "sp_download_url";

	public static final String CONF_OILS = "sp_oils";

	// 主界面引导
	public static final String CONF_USERGUIDE_MAIN = "sp_userguide_main";

	// 经纬度
	public static final String CONF_lat = "sp_lat";
	public static final String CONF_lng = "sp_lng";
	/**
	 * Every key in this class lives in this single default preferences file, so key names must
	 * stay unique.
	 */
	public static SharedPreferences getSharedPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static void putInt(Context context, String key, int value) {
		SharedPreferences sp = getSharedPreferences(context);
		Editor editor = sp.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public static int getInt(Context context, String key) {
		SharedPreferences sp = getSharedPreferences(context);
		// Returns 0 for a missing key, which callers cannot tell apart from a stored 0.
		return sp.getInt(key, 0);
	}

	public static void putString(Context context, String key, String value) {
		SharedPreferences sp = getSharedPreferences(context);
		Editor editor = sp.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static String getString(Context context, String key,
			String defaultString) {
		SharedPreferences sp = getSharedPreferences(context);
		return sp.getString(key, defaultString);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		SharedPreferences sp = getSharedPreferences(context);
		Editor editor = sp.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public static boolean getBoolean(Context context, String key,
			boolean defValue) {
		SharedPreferences sp = getSharedPreferences(context);
		return sp.getBoolean(key, defValue);
	}

	public static boolean isGestureLockOpen(Context context) {
		SharedPreferences sp = getSharedPreferences(context);
		return sp.getBoolean(CONF_ISLOCKOPEN, false);
	}

	public static void setGestureLockOpen(Context context, boolean openLock) {
		Editor editor = getSharedPreferences(context).edit();
		editor.putBoolean(CONF_ISLOCKOPEN, openLock);
		editor.commit();
	}

	public static void setGestureLockKey(Context context, String key) {
		Editor editor = getSharedPreferences(context).edit();
		editor.putString(CONF_LOCKKEY, key);
		editor.commit();
	}

	public static String getGestureLockKey(Context context) {
		return getSharedPreferences(context).getString(CONF_LOCKKEY, "");
	}
	
	public static void setMapLocation(Context context, LatLng latpoint){
		Editor editor = getSharedPreferences(context).edit();
		// Coordinates are stored as decimal strings, not numbers; getMapLat and getMapLng return
		// those strings, or an empty string before the first save.
		editor.putString(CONF_lat, latpoint.latitude+"");
		editor.putString(CONF_lng, latpoint.longitude+"");
		editor.commit();
	}
	
	public static String getMapLat(Context context){
		return getSharedPreferences(context).getString(CONF_lat, "");
	}
	

	public static String getMapLng(Context context){
		return getSharedPreferences(context).getString(CONF_lng, "");
	}

	/**
	 * 是否已经登录
	 * 
	 * @return
	 */
	public static boolean isLogin(Context context) {
		// Login state comes only from the stored user ID, so clearUserInfo, which writes an empty
		// ID, is what makes this return false.
		return !StringUtil.isEmpty(getUserInfo(context).getUserID());
	}
	
	public static boolean isFirstInApp(Context context) {
		// Defaults to true, so a fresh install reads as a first launch until the flag is stored as
		// false.
		return getBoolean(context, CONF_ISFIRST_APP, true);
	}
	public static boolean hasShowMainUserGuide(Context context) {
		return getBoolean(context, CONF_USERGUIDE_MAIN, false);
	}
	/**
	 * 保存用户信息
	 * 
	 * @param context
	 * @param userInfo
	 */
	public static void setUserInfo(Context context, UserInfo userInfo) {
		Editor editor = getSharedPreferences(context).edit();

		// Only fields that pass the StringUtil.isEmpty check are written. An empty field leaves
		// the previously stored value in place rather than clearing it, so updating only the name
		// keeps the saved phone and avatar.
		if (!StringUtil.isEmpty(userInfo.getUserID())) {
			editor.putString(CONF_USERID, userInfo.getUserID());
		}
		if (!StringUtil.isEmpty(userInfo.getPhoneNum())) {
			editor.putString(CONF_USER_PHONE, userInfo.getPhoneNum());
		}
		if (!StringUtil.isEmpty(userInfo.getUserName())) {
			editor.putString(CONF_USER_NAME, userInfo.getUserName());
		}
		if (!StringUtil.isEmpty(userInfo.getHeadImage())) {
			editor.putString(CONF_USER_AVATER, userInfo.getHeadImage());
		}
		if (!StringUtil.isEmpty(userInfo.getSex())) {
			editor.putString(CONF_USER_SEX, userInfo.getSex());
		}

		editor.commit();

		// Broadcast after commit, so receivers that call getUserInfo see the new values.
		BroadcastController.sendUserChangeBroadcase(context);
	}

	/**
	 * 获取登录用户信息
	 * 
	 * @param context
	 * @return
	 */
	public static UserInfo getUserInfo(Context context) {
		// Rebuilt from preferences on every call; each field that was never saved comes back as an
		// empty string.
		UserInfo userInfo = new UserInfo();
		userInfo.setUserID(getSharedPreferences(context).getString(CONF_USERID, ""));
		userInfo.setPhoneNum(getSharedPreferences(context).getString(
				CONF_USER_PHONE, ""));
		userInfo.setUserName(getSharedPreferences(context).getString(
				CONF_USER_NAME, ""));
		userInfo.setHeadImage(getSharedPreferences(context).getString(
				CONF_USER_AVATER, ""));
		userInfo.setSex(getSharedPreferences(context).getString(
				CONF_USER_SEX, ""));

		return userInfo;
	}

	/**
	 * 清除用户
	 * 
	 * @param context
	 */
	public static void clearUserInfo(Context context) {
		Editor editor = getSharedPreferences(context).edit();
		// Fields are overwritten with empty strings rather than removed, which getUserInfo and
		// isLogin treat the same as unset.
		editor.putString(CONF_USERID, "");
		editor.putString(CONF_USER_PHONE, "");
		editor.putString(CONF_USER_NAME, "");
		editor.putString(CONF_USER_AVATER, "");
		editor.putString(CONF_USER_SEX, "");
		editor.commit();

		BroadcastController.sendUserChangeBroadcase(context);
	}

	/**
	 * 保存提醒设置
	 * 
	 * @param context
	 * @param isOpen
	 * @param startTime
	 * @param endTime
	 */
	public static void setPushInfo(Context context, boolean isOpen,
			String startTime, String endTime) {
		Editor editor = getSharedPreferences(context).edit();
		// When reminders are off, the start and end times are put as null, which removes those
		// keys, so reading them later yields the caller's default.
		editor.putBoolean(CONF_PUSH_ISOPEN, isOpen);
		if (isOpen) {
			editor.putString(CONF_PUSH_STARTTIME, startTime);
			editor.putString(CONF_PUSH_ENDTIME, endTime);
			editor.commit();
		} else {
			editor.putString(CONF_PUSH_STARTTIME, null);
			editor.putString(CONF_PUSH_ENDTIME, null);
		}
		
		editor.commit();
	}

	public static boolean hasNewMsg(Context context) {
		return getBoolean(context, CONF_HAS_NEW_MSG, false);
	}

	public static void setHasNewMsg(Context context, boolean hasNew) {
		putBoolean(context, CONF_HAS_NEW_MSG, hasNew);

		// Stores the flag first, then notifies listeners through BroadcastController so they read
		// the new value.
		BroadcastController.sendUserMsgBroadcase(context);

		DebugUtil.d("发送消息设置修改广播");
	}

	public static String getCurrCity() {
		// Uses the application-wide context from AppContext instead of a parameter; with nothing
		// saved it returns the default city given here.
		return getString(AppContext.getContext(), CONF_CURRCITY, "沈阳");
	}

	public static void setCurrCity(String currCity) {
		putString(AppContext.getContext(), CONF_CURRCITY, currCity);
	}

	/**
	 * 获取当前城市区号
	 * 
	 * @return
	 */
	public static String getCurrCityCode() {
		// The code is stored separately from the city name, so a caller has to set both to keep
		// them consistent.
		return getString(AppContext.getContext(), CONF_CURRCITY_CODE, "024");
	}

	public static void setCurrCityCode(String currCityCode) {
		putString(AppContext.getContext(), CONF_CURRCITY_CODE, currCityCode);
	}

	public static void setOilList(List<Oil> oils) {
		// Serializes the whole list as one JSON array string under a single key, which getOils
		// reads back.
		putString(AppContext.getContext(), CONF_OILS,
				new Gson().toJson(oils));
	}

	public static String getOilsListJson() {
		// When nothing is stored, the default is the JSON of an empty list, so the parser always
		// gets a string.
		return getString(AppContext.getContext(), CONF_OILS,
				new Gson().toJson(new ArrayList<Oil>()));
	}

	public static void clearOilList(Context context) {
		getSharedPreferences(context).edit().remove(CONF_OILS).commit();
	}

	public static List<Oil> getOils() {
		List<Oil> oils = new ArrayList<Oil>();
		try {
			// If parsing throws, the exception is printed and the empty list created above is
			// returned instead.
			oils = new Gson().fromJson(getOilsListJson(),
					new TypeToken<List<Oil>>() {
					}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return oils;
	}

	public static List<Oil> getAttOilTypes() {
		List<Oil> attOilTypes = new ArrayList<Oil>();
		List<Oil> oils = getOils();
		for (Oil oil : oils) {
			// Keeps only entries whose isAtt is exactly "1" and copies just their oil type into
			// new Oil objects. For example, isAtt values "1", "0" and null give a one-item list.
			if (oil.getIsAtt() != null && oil.getIsAtt().equals("1")) {
				Oil oil2 = new Oil();
				oil2.setOilType(oil.getOilType());
				attOilTypes.add(oil2);
			}
		}
		return attOilTypes;

	}

	/**
	 * 搜索历史在客户端保存的key名称
	 */
	static final String CONF_HISTORY = "conf_history";

	/**
	 * 保存搜索内容列表
	 * 
	 * @param data
	 *            以逗号分隔的搜索内容
	 */
	public static void saveSearchHistory(final Context context,
			final String data) {
		AppConfig.putString(context, CONF_HISTORY, data);
	}

	/**
	 * 保存搜索内容列表
	 * 
	 * @param dataList
	 *            搜索内容列表
	 */
	public static void saveSearchHistory(final Context context,
			List<String> dataList) {
		StringBuffer sb = new StringBuffer();
		for (String data : dataList) {
			// Every term is followed by a comma, including the last one: ["a", "b"] becomes
			// "a,b,", which is the format saveSearchItem and getSearchHistory expect.
			sb.append(data + ",");
		}
		AppConfig.saveSearchHistory(context, sb.toString());

	}

	/**
	 * 保存搜索内容（单条）
	 */
	public static void saveSearchItem(final Context context, final String item) {
		// Matching on "," + item + "," against the history with a leading comma finds only whole
		// terms, so "a" is not found inside "ba,".
		final String longhistory = AppConfig.getHistory(context);
		// 关键字尚未保存时插入到第一位
		if (item != null && !("," + longhistory).contains("," + item + ",")) {
			// New terms go to the front. With history "b,c,", saving "a" stores "a,b,c,", while
			// saving "c" again finds ",c," in ",b,c," and changes nothing.
			StringBuilder sbHistory = new StringBuilder(longhistory);
			sbHistory.insert(0, item + ",");
			AppConfig.saveSearchHistory(context, sbHistory.toString());
		}
	}

	/**
	 * 获取以逗号分隔的搜索历史
	 * 
	 * @return String
	 */

	public static String getHistory(Context context) {
		return AppConfig.getString(context, CONF_HISTORY, "");
	}

	public static List<String> getSearchHistory(Context context) {
		List<String> datas = new ArrayList<String>();
		// A limit of 0 drops trailing empty strings; an empty history gives an empty list.
		final String[] histories = getHistory(context).split(",", 0);
		// The length check is needed because splitting an empty string yields one empty element
		// rather than none; for "a,b," the list is ["a", "b"].
		if (getHistory(context).length() > 0)
			datas.addAll(Arrays.asList(histories));
		return datas;
	}

	/**
	 * 清空搜索历史
	 */
	public static void clearSearchHistory(final Context context) {
		AppConfig.getSharedPreferences(context).edit().remove(CONF_HISTORY)
				.commit();
	}

	/**
	 * 获取本地的所有车辆
	 * 
	 * @param context
	 * @return
	 */
	public static List<CarTable> getLocalCars(Context context) {
		// Always uses the internal database; the readable connection is opened before the query
		// and closed right after it.
		CarDao carDao = CarDao.newInstance(context, false);

		carDao.startReadableDatabase();

		List<CarTable> carTableList = carDao.queryList();

		carDao.closeDatabase();
		
		DebugUtil.d("cars----->"+carTableList);
		return carTableList;
	}

	/**
	 * 获取本地驾驶证
	 * 
	 * @param context
	 * @return
	 */
	public static List<DrivingTable> getLocalDrivings(Context context) {
		// Same open, query and close sequence as getLocalCars, run against the internal database.
		DrivingDao drivingDao = DrivingDao.newInstance(context, false);

		drivingDao.startReadableDatabase();

		List<DrivingTable> drivingTableList = drivingDao.queryList();

		drivingDao.closeDatabase();
		return drivingTableList;
	}

	/**
	 * 获取本地的车辆和驾驶证，转换为违章查询项
	 * 
	 * @param context
	 * @return
	 */
	public static List<Violation> getAttViolations(Context context) {
		// 本地车辆
		List<CarTable> carTableList = getLocalCars(context);

		// 本地驾驶证
		List<DrivingTable> drivingTableList = getLocalDrivings(context);

		// Cars are added first, with type "1" and vehicle fields, then driving licenses, with type
		// "2" and license fields. With two cars and one license, the result holds three items in
		// that order.
		List<Violation> violations = new ArrayList<Violation>();

		for (CarTable carTable : carTableList) {
			Violation violation = new Violation();
			violation.setVioType("1");
			violation.setLicenseNum(carTable.getLicenseNum());
			violation.setVehicleNum(carTable.getVehicleNum());
			violation.setAliasName(carTable.getNick());
			violation.setCityList(carTable.getCityList());
			violation.setEngineNum(carTable.getEngineNum());
			violation.setVehicleType(carTable.getVehicleType());
			DebugUtil.d("carTable.getNick()--->"+carTable.getNick());
			violations.add(violation);
		}

		for (DrivingTable drivingTable : drivingTableList) {
			Violation violation = new Violation();
			violation.setVioType("2");
			violation.setDrivingNum(drivingTable.getDrivingNum());
			violation.setFileNum(drivingTable.getFileNum());
			violation.setDrivingName(drivingTable.getName());
			violations.add(violation);
		}

		return violations;
	}

}
