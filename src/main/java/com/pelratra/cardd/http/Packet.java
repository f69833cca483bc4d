/*
 * Generic pair of a header of type H and a body of type B; the empty constructor leaves both null
 * for later filling.
 */
package com.pelratra.cardd.http;

/**
 * 报文：报文头 + 报文体。Gson 按字段名 head、body 序列化。
 */
public class Packet<H, B> {
	protected H head;
	protected B body;

	public Packet() {
		super();
	}

	public Packet(H head, B body) {
		super();
		this.head = head;
		this.body = body;
	}

	public H getHead() {
		return head;
	}

	public void setHead(H head) {
		this.head = head;
	}

	public B getBody() {
		return body;
	}

	public void setBody(B body) {
		this.body = body;
	}

}
