/*
 * Holds the WeChat app id, which registerWX overwrites at runtime.
 */
package com.platform.weixin;

/**
 * 微信SDKKAPPID
 *
 */
public class Constants {

    public static String APP_ID =""; // 填应用AppId

}
