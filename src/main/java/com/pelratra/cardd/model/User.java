package com.pelratra.cardd.model;

/**
 * 推送设置（ts0001）的应答报文体；调用方只看报文头。
 */
public class User {
}
