/*
 * Row of the local "mymsg" table: the message JSON kept as text under content, a read flag and the
 * _id key. The message lists read the rows in descending _id order and parse content into MyMsg.
 */
package com.pelratra.cardd.model;

import com.pelratra.android.db.Column;
import com.pelratra.android.db.Id;
import com.pelratra.android.db.Table;

/**
 * 我的消息表
 */
@Table(name = "mymsg")
public class MyMsgTable {
	@Id
	@Column(name = "_id")
	int id;
	@Column(name = "content")
	String content;// 消息 json
	@Column(name = "readed")
	boolean readed;// 是否已读

	public int getId() {
		return id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean isReaded() {
		return readed;
	}

	public void setReaded(boolean readed) {
		this.readed = readed;
	}
}
