/*
 * Centralizes app-wide broadcast actions. Each send method and its register method use one fixed
 * action string, so a receiver registered here fires on every matching send through
 * Context.sendBroadcast. A receiver is registered on the given Context and must later be passed to
 * unregisterReceiver with that same Context. SynchUtil sends the login-state broadcast after a
 * successful sync.
 */
package com.pelratra.cardd.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class BroadcastController {

	/**
	 * Sender and filter must use exactly the same string; changing a constant silently disconnects
	 * every receiver that listens for it.
	 */
	public static final String ACTION_USERCHANGE = "com.pelratra.dbank.ACTION_USERCHANGE";

	public static final String ACTION_MY_MSG = "com.pelratra.dbank.ACTION_MY_MSG";
	/**编辑用户车辆或出险信息变了*/
	public static final String ACTION_ATT_VIO_CHANGE = "com.pelratra.cardd.ACTION_ATT_VIO_CHANGE";
	/**登录状态改变(在同步之后广播)*/
	public static final String ACTION_LOGIN_STATE_CHANGE = "com.pelratra.cardd.ACTION_LOGIN_STATE_CHANGE";
	/**
	 * 发送用户相关信息改变广播
	 * 
	 * @param ctx
	 */
	public static void sendUserChangeBroadcase(Context ctx) {
		ctx.sendBroadcast(new Intent(ACTION_USERCHANGE));
	}

	/**
	 * 注册用户信息更改广播接收器{@link #ACTION_USERCHANGE}
	 * 
	 * @param context
	 * @param receiver
	 */
	public static void registerUserChangeReceiver(Context context, BroadcastReceiver receiver) {
		IntentFilter filter = new IntentFilter(ACTION_USERCHANGE);
		// The receiver stays registered until unregisterReceiver is called; if an Activity context
		// is destroyed first, Android reports the receiver as leaked.
		context.registerReceiver(receiver, filter);
	}

	/**
	 * 发送消息更改广播
	 */
	public static void sendUserMsgBroadcase(Context context) {
		context.sendBroadcast(new Intent(ACTION_MY_MSG));
	}

	/**
	 * 注册消息更改广播接收器{@link #ACTION_MY_MSG}
	 * 
	 * @param context
	 * @param receiver
	 */
	public static void registerMsgChangeReceiver(Context context, BroadcastReceiver receiver) {
		IntentFilter filter = new IntentFilter(ACTION_MY_MSG);
		// Receivers registered here run their onReceive on the main thread of the registering
		// process.
		context.registerReceiver(receiver, filter);
	}
	
	/**
	 * 发送attvio编辑改变广播
	 */
	public static void sendAttVioChangeBroadcast(Context context) {
		context.sendBroadcast(new Intent(ACTION_ATT_VIO_CHANGE));
	}
	/**
	 * 注册attvio编辑数据改变广播接收器{@link #ACTION_ATT_VIO_CHANGE}
	 * 
	 * @param context
	 * @param receiver
	 */
	public static void registerAttVioChangeReceiver(Context context, BroadcastReceiver receiver) {
		IntentFilter filter = new IntentFilter(ACTION_ATT_VIO_CHANGE);
		context.registerReceiver(receiver, filter);
	}
	
	/**
	 * 注册登录状态变化广播接收器{@link #ACTION_LOGIN_STATE_CHANGE}
	 * 
	 * @param context
	 * @param receiver
	 */
	public static void registerLoginStateChangeReceiver(Context context, BroadcastReceiver receiver) {
		IntentFilter filter = new IntentFilter(ACTION_LOGIN_STATE_CHANGE);
		context.registerReceiver(receiver, filter);
	}
	/***
	 * 发送登录状态变化广播 本地账户信息上传同步之后{@link com.pelratra.cardd.common.SynchUtil#synchData()}
	 * @param context
	 */
	public static void sendLoginStateChangeBroadcast(Context context) {
		// Receivers get this only after SynchUtil has emptied the local car and driving tables and
		// the oil list.
		context.sendBroadcast(new Intent(ACTION_LOGIN_STATE_CHANGE));
	}
	
	/**
	 * 注销广播
	 */
	public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
		try {
			// Unregistering a receiver that is not registered, or unregistering it twice, throws
			// IllegalArgumentException; it is caught and only logged, so callers can unregister
			// without checking first.
			context.unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
