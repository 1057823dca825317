/*
 * Holds the login passport in a volatile static, so a value set on login's worker thread is seen
 * by readers on other threads; it is null before login and after logout.
 */
package com.lp.lpsdk.bean;

/**
 * 当前登录用户
 */
public class LPCacheInfo {
    private static volatile String passport;

    public static String getPassport() {
        return passport;
    }

    public static void setPassport(String passport) {
        LPCacheInfo.passport = passport;
    }
}
