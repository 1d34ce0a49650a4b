/*
 * Network settings shared by callers: the base URL, connect and read timeouts, and the response
 * code treated as success.
 */
package com.common.constants;

/**
 * 网络参数的常量类
 */
public class HttpConstants {
    public static final String BASE_URL = "http://203.0.113.10:8081/api/";

    public static final int TIME_OUT_CONNECT = 10;

    public static final int TIME_OUT_READ = 10;

    public static final int CODE_SUCCESS = 0;

}
