/*
 * Reply header holding a return code and its message, both strings; toString prints both fields.
 */
package com.pelratra.cardd.http;

/**
 * 应答报文头
 */
public class RespHead {
	private String retCode;// 返回码
	private String retMsg;// 返回信息

	public RespHead() {
		super();
	}

	public RespHead(String retCode, String retMsg) {
		super();
		this.retCode = retCode;
		this.retMsg = retMsg;
	}

	public String getRetCode() {
		return retCode;
	}

	public void setRetCode(String retCode) {
		this.retCode = retCode;
	}

	public String getRetMsg() {
		return retMsg;
	}

	public void setRetMsg(String retMsg) {
		this.retMsg = retMsg;
	}

	@Override
	public String toString() {
		return "RespHead [retCode=" + retCode + ", retMsg=" + retMsg + "]";
	}

}
