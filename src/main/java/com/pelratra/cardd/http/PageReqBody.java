/*
 * Request body for one page of results; page number and page size travel as strings beside the
 * inherited user id.
 */
package com.pelratra.cardd.http;

/**
 * 分页请求报文体
 */
public class PageReqBody extends BaseReqBody {
	protected String page;// 页号
	protected String pageSize;// 每页记录数

	public PageReqBody(String page, String pageSize) {
		super();
		this.page = page;
		this.pageSize = pageSize;
	}

}
