package com.pelratra.cardd.http;

/**
 * 应答报允基类
 *
 */
public class BaseRespBody {
}
