/*
 * Immutable value handed to ILPLoginListener after a successful login. ck and time come from the
 * login answer, siteCode and version from LPAppInfo, and passport is the same value cached in
 * LPCacheInfo. Every field is set once in the constructor.
 */
package com.lp.lpsdk.app;

/**
 * 登录结果
 */
public class LPLoginResultInfo {
    private final String ck;
    private final String time;
    private final String siteCode;
    private final String passport;
    private final String version;

    public LPLoginResultInfo(String ck, String time, String siteCode, String passport, String version) {
        this.ck = ck;
        this.time = time;
        this.siteCode = siteCode;
        this.passport = passport;
        this.version = version;
    }

    public String getCk() {
        return ck;
    }

    public String getTime() {
        return time;
    }

    public String getSiteCode() {
        return siteCode;
    }

    public String getPassport() {
        return passport;
    }

    public String getVersion() {
        return version;
    }
}
