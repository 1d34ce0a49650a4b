/*
 * Holds app-wide string constants: an application id and a root directory path.
 */
package com.common.constants;

/**
 * 常量类
 */
public class Constants {
    public static final String APP_ID = "YOUR_WECHAT_APP_ID"; // 微信应用的appid
    public static final String SD_ROOT_DIR = "/zpf/file/";
}
