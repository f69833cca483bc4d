/*
 * A pushed message parsed from JSON. Its two local fields, id and readed, are not filled by the
 * JSON and are set only through their setters.
 */
package com.pelratra.cardd.model;

/**
 * 我的消息（推送附带的 json）
 */
public class MyMsg {
	private int id;// 消息表中的id，不在 json 中
	private String msgType;// 消息类型 1：系统|2：驾驶员|3：座驾
	private String title;// 标题
	private String content;// 内容
	private String sendTime;// 发送时间
	/**
	 * data can be null, for example when the JSON has no data object, so the driver list checks it
	 * before reading time and action.
	 */
	private MsgData data;// 驾驶员、座驾消息的内容
	private boolean readed;// 是否已读，不在 json 中

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMsgType() {
		return msgType;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getSendTime() {
		return sendTime;
	}

	public MsgData getData() {
		return data;
	}

	public boolean isReaded() {
		return readed;
	}

	public void setReaded(boolean readed) {
		this.readed = readed;
	}

	public static class MsgData {
		private String time;// 时间
		private String action;// 行为

		public String getTime() {
			return time;
		}

		public String getAction() {
			return action;
		}
	}
}
