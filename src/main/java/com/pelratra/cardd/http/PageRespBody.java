/*
 * Response body adding the current page number and the total page count, both as strings.
 */
package com.pelratra.cardd.http;

/**
 * 分页应答报文体
 */
public class PageRespBody extends BaseRespBody {
	protected String page;// 当前页号
	protected String totalPage;// 总页数

	public String getPage() {
		return page;
	}

	public String getTotalPage() {
		return totalPage;
	}

}
