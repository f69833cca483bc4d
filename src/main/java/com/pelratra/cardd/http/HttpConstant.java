/*
 * Holds the fixed string codes exchanged with the server. The request codes are passed as the
 * transcode of a ReqHead, as MyHttpClient does with REQCODE_INDEX, while RESCODE_SUC is the
 * retCode that Response.isSuccess compares against to decide whether a reply succeeded. The CODE_
 * groups are field values for login, profile and message data rather than transaction codes.
 */
package com.pelratra.cardd.http;

/**
 * Every member is a public static final String compared with equals, so a returned code differing
 * from RESCODE_SUC only in letter case still counts as a failure in Response.isSuccess.
 */
public class HttpConstant {
	// 交易码
	/** 注册 */
	public static final String REQCODE_REGISTER = "yh0001";
	/** 获取验证码 */
	public static final String REQCODE_GETVERIFY = "yz0001";
	/** 用户登录 */
	public static final String REQCODE_LOGIN = "yh0022";
	/** 第三方登录 */
	public static final String REQCODE_LOGIN_THIRD = "yh0023";
	/** 忘记密码 */
	public static final String REQCODE_FORGET_PWD = "yh0024";
	/** 获取个人信息 */
	public static final String REQCODE_GET_USERINFO = "yh0004";
	/** 修改用户个人信息 */
	public static final String REQCODE_MODIFY_USERINFO = "yh0005";
	/** 修改密码 */
	public static final String REQCODE_MODIFY_PWD = "yh0008";
	/** 修改手机号（1） */
	public static final String REQCODE_MODIFY_PHONE_1 = "yh0010";
	/** 修改手机号（2） */
	public static final String REQCODE_MODIFY_PHONE_2 = "yh0011";
	/** 是否设置过密码 */
	public static final String REQCODE_HAS_SET_PWD = "yh0012";
	/** 汽车详情 */
	public static final String REQCODE_DETAIL_SEARCH = "xq1112";
	/** 快速搜索 */
	public static final String REQCODE_QUICK_SEARCH = "ks1112";
	/** 更多搜索 */
	public static final String REQCODE_MORE_SEARCH = "lb1112";
	/** 操作查询:0：查询, 1：关注, 2：取消关注, 3：取消所有 */
	public static final String REQCODE_OIL_ATT_OR_CANCEL = "xx0002";
	/** 首页 */
	public static final String REQCODE_INDEX = "sy1115";
	/** 首页折扣数据 */
	public static final String REQCODE_DISCOUNT = "qw0015";
	/** 获取汽车列表 */
	public static final String REQCODE_CAR_LIST = "cl0002";
	/** 绑定车辆 */
	public static final String REQCODE_ADD_CAR = "cl0003";
	/** 车牌认证 */
	public static final String REQCODE_AUTH_CAR = "cl0007";
	/** 取消绑定车辆 */
	public static final String REQCODE_CANCEL_CAR = "cl0004";
	/** 获取绑定司机列表 */
	public static final String REQCODE_DRIVER_LIST = "jz0001";
	/** 增加司机 */
	public static final String REQCODE_ADD_DRIVER= "jz0002";
	/** 删除司机 */
	public static final String REQCODE_CANCEL_DRIVER = "jz0003";
	/** 司机认证 */
	public static final String REQCODE_AUTH_DRIVER = "jz0006";
	/** 车辆违章 */
	public static final String REQCODE_VIO = "sy1117";
	/** 获取下载地址 */
	public static final String REQCODE_GET_DOWNLOADADD = "tj0001";
	/** 设置推送 */
	public static final String REQCODE_PUSHSETTING = "ts0001";
	/** 绑定设备号，设置更新类型 */
	public static final String REQCODE_BIND = "yh0031";
	/** 获取版本更新信息 */
	public static final String REQCODE_UPDATE = "yh0032";

	/** 油价走势图 */
	public static final String REQCODE_GUESS_TREND = "qw0001";
	/** 天气预测 */
	public static final String REQCODE_GUESS_WEATHER = "qw0002";

	/** 查询我的帐户鼓励豆数量 */
	public static final String REQCODE_BEAN_NUM = "zh0002";
	/** 获取豆换取记录 */
	public static final String REQCODE_GET_BEAN = "zh0003";

	// 返回码
	/** 成功 */
	public static final String RESCODE_SUC = "SYS000";
	/** 无数据 */
	public static final String RESCODE_NODATA = "DB0002";
	/** 交易失败 */
	public static final String RESCODE_FAILED = "GZ0002";
	/**用户名重复*/
	public static final String REPLAY="GZCL02";

	// 低价
	/** 发现低价 */
	public static final String HOT_DISCOVER = "qw0016";
	/** 查询推荐低价历史 */
	public static final String HOT_DISCOVER_01 = "qw0017";
	/** 全城推荐低价 */
	public static final String HOT_RECOMMEND_LIST = "qw0018";

	// 违章
	/** 查询违章APP地址 */
	public static final String VIOLATION_GETAPPURL = "dw0001";
	/** 查询违章处理地址 */
	public static final String VIOLATION_DEA = "dw0003";

	/**
	 * Shares the dw prefix of the two violation codes just above.
	 */
	public static final String ORDER_GETAPPURL = "dw0004";

	// 编码
	/** 登录类型,1:邮箱|玩车号|手机,2:微信|微博 | QQ */
	public static final String CODE_LOGIN_WITH_PWD = "1";
	/**
	 * Value 2 is the password-less login type, the one that goes together with a third-party
	 * platform code from the group below.
	 */
	public static final String CODE_LOGIN_WITHOUT_PWD = "2";

	/** 第三方登录平台 4:微信|5:微博|3:QQ */
	public static final String CODE_THIRDLOGIN_WEIXIN = "4";
	/**
	 * The platform values do not follow list order: QQ is 3 while WeChat is 4 and Weibo 5, so
	 * match on the constant, not on position.
	 */
	public static final String CODE_THIRDLOGIN_WEIBO = "5";
	public static final String CODE_THIRDLOGIN_QQ = "3";

	/** 性别 200：男|300：女|400：保密 */
	public static final String CODE_SEX_MALE = "200";
	/**
	 * Sex codes step by 100, so only 200, 300 and 400 are meaningful values for this field.
	 */
	public static final String CODE_SEX_FEMALE = "300";
	public static final String CODE_SEX_SECRET = "400";

	/**
	 * 消息通知类型 1：系统提醒|2：车辆提醒|3：年检提醒
	 */
	public static final String CODE_MSG_TYPE_SYS = "1";
	/**
	 * These values 1 to 3 also appear in other groups here (login types 1 and 2, QQ as 3), so the
	 * field a value is sent in decides what it means.
	 */
	public static final String CODE_MSG_TYPE_CAR = "2";
	public static final String CODE_MSG_TYPE_LICENSE = "3";

}
