// Stand-in for ShareSDK / MobSDK (cn.sharesdk, com.mob), which Maven Central does not serve.
package cn.sharesdk.wechat.friends;

/**
 * The WeChat friends platform, known by its name.
 */
public class Wechat {
    public static final String NAME = "Wechat";
}
