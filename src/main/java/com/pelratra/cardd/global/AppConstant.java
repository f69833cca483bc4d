/*
 * Holds app-wide constants: the default city name and code, two request codes, the string keys
 * grouped in Extra, the request codes grouped in CodeReq, the push alias type and fixed AMap
 * coordinates. The only logic is getFileAvaterName, which builds an avatar file name from the
 * logged-in user id each time it is called. It therefore needs AppContext to have been created
 * first.
 */
package com.pelratra.cardd.global;

import com.amap.api.maps2d.model.LatLng;

/**
 * 系统内部常量
 * 
 */
public class AppConstant {
	public static final String CHARSET_UTF8 = "UTF-8";//字符编码
	
	/**保存用户头像的文件名*/
	public static String getFileAvaterName() {
		// Evaluated on every call rather than cached, so after a login switch it follows the new
		// user; for user id 42 the result is 42_avater.jpg.
		return AppContext.getContext().getLoginUserId() + "_avater" + ".jpg";
	}
	
	/**
	 * The default city and the Shenyang constants carry the same name and the same code, so code
	 * using either pair gets identical values.
	 */
	public static final String CITY_DEFAULT = "沈阳";
	public static final String CITY_CODE_DEFAULT = "024";
	public static final String CITY_SHENYANG = "沈阳";
	public static final String CITY_CODE_SHENYANG = "024";

	/**
	 * These two request codes sit well above the 1 to 5 range used in CodeReq, so values from the
	 * two sets never coincide.
	 */
	public static final int REQUESTCODE_CARSTYLE = 1000;
	public static final int REQUESTCODE_CITY = 2000;

	public class Extra {
		/**
		 * Width and height together give an 88:60 aspect ratio for cropping.
		 */
		public static final int CROP_WIDTH = 88;// 用于裁剪的宽度
		public static final int CROP_HEIGHT = 60;// 用于裁剪的高度
		public static final String IS_SEARCH_AFTER_ADDED = "isSearchAfterAdded";
		// 是否是需要更新,若为true，则返回给二级页面要加载新数据
		public static final String EXTRA_ISNEEDUPDATE = "extra_isNeedupdate";
		// 是否是需要更新,若为true，则返回给三级页面要加载新的数据
		public static final String EXTRA_ISNEEDUPDATEDATAS = "extra_isNeedupdateDatas";
		public static final String IS_LOCAL_ATT = "isLocalAtt";
		public static final String DRIVING_NUM = "drivingNum";

		public static final String EXTRA_ENGINE_NUM = "engineNum";
		public static final String FILE_NUM = "fileNum";
		public static final String DRIVING_NAME = "drivdingName";
		public static final String OIL_LIST = "oilList";
		public static final String EXTRA_SEARCH_TYPE = "extra_search_type";
		//weatherlist
		public static final String EXTRA_WEATHER_LIST = "weatherList";

		public static final String EXTRA_SEARCH_NAME = "searchName";
		public static final String EXTRA_SEARCH_CITY = "cityName";
		public static final String EXTRA_SEARCH_NAME2 = "searchName2";

		public static final String INDEX_JSON = "index_json";
		public static final String TIME = "time";
		public static final String EXTRA_ISSHOWLOGIN = "extra_isShowlogin";
		public static final String EXTRA_ID = "id";
		public static final String LATITUDE = "lat";
		public static final String LONGITUDE = "lng";
		public static final String CITY = "city";
		public static final String EXTRA_CITYS = "extra_citys";// 城市列表
		public static final String EXTRA_CITY_NAME = "extra_city_name";// 城市名称
		public static final String IS_LOC_SUC = "isLocSuc";// 定位成功
		public static final String CITY_CODE = "cityCode";

		public static final String VEHICLE_NUM = "vehicle_num";// 车牌号
		public static final String VEHICLE_TYPE = "vehicle_type";// 车型编号
		public static final String LICENSE_NUM = "license_num";
	}

	/**
	 * Values 1 to 5 are each distinct, so a result handler can tell these requests apart by code
	 * alone.
	 */
	public class CodeReq {// 需要返回信息的请求码

		public static final int CITY = 1;
		public static final int OIL = 2;
		public static final int ADD_CAR_OR_DRIVER_ATTENTIION = 3;
		public static final int LOCATION_SETTING = 4;
		public static final int CARNICK = 5;
	}

	/** 用户登录的别名（USERID） */
	public static final String ALIAS = "USERID";

	/** 度 */
	public final static String DEGREE = "°";
	/**
	 * Each LatLng takes latitude first and longitude second, in degrees.
	 */
	public static final LatLng BEIJING = new LatLng(39.90403, 116.407525);// 北京
	public static final LatLng ZHONGGUANCUN = new LatLng(39.983456, 116.315495);// 中关村
	public static final LatLng SHANGHAI = new LatLng(31.238068, 121.501654);// 上海市经纬度
	public static final LatLng FANGHENG = new LatLng(39.989614, 116.481763);// 方恒
	public static final LatLng CHENGDU = new LatLng(30.679879, 104.064855);// 成都市经纬度
	public static final LatLng XIAN = new LatLng(34.341568, 108.940174);// 西安市经纬度
	public static final LatLng ZHENGZHOU = new LatLng(34.7466, 113.625367);// 郑州市经纬度
	public static final LatLng SHENYANG = new LatLng(41.805699, 123.431472); // 沈阳市经纬度

}
