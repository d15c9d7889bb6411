/*
 * Reports whether a click came within 500 ms of the last accepted one, using one static timestamp
 * shared by all callers.
 */
package com.beldelin.platform.fbsdk.android.utils;

//防止多次连续点击
public final class FastDoubleClickTest {  
    private static long lastClickTime;  
    private FastDoubleClickTest(){}  

    public static boolean isFastDoubleClick() {  
        long currentTime = System.currentTimeMillis();  

        long timeInterval = currentTime - lastClickTime;  

        // A rejected click does not move lastClickTime. With an accepted click at 1000, a click at
        // 1300 returns true and a click at 1600 (interval 600) returns false. An interval of zero
        // or less also counts as not fast.
        if (0 < timeInterval && timeInterval < 500) {  
            return true;  
        }  
        lastClickTime = currentTime;  
        return false;  
    }  
}
