package com.raltelin.metro.http.model;

/**
 * 请求消息体
 */
public class Request {
}
