// Plain stand-in for the Weibo SDK 3.x LogUtil: the switch the app sets for SDK logging.
package com.sina.weibo.sdk.utils;

public class LogUtil {
    public static boolean sIsLogEnable = false;
}
