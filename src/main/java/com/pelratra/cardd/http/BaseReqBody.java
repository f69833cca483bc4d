/*
 * Base of request bodies; the logged-in user's id is captured once at construction, so a body
 * built before login keeps "" afterwards.
 */
package com.pelratra.cardd.http;

import com.pelratra.cardd.global.AppContext;

/**
 * 请求报文体基类：带上当前登录用户的id（未登录为""），服务器据此识别用户。
 */
public class BaseReqBody {
	private String userID;// 用户id

	public BaseReqBody() {
		super();
		AppContext context = AppContext.getContext();
		this.userID = context == null ? "" : context.getLoginUserId();
	}

}
