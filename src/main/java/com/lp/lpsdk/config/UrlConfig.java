/*
 * Holds the server endpoints the SDK calls, each formed by appending SDK_FULL to a fixed base
 * address, so changing that constant changes all eight.
 */
package com.lp.lpsdk.config;

/**
 * 访问服务端的URL地址
 *
 */
public class UrlConfig {
    private final static String SDK_FULL = "demo";
    /**
     * These fields are public and not final, so any code may reassign an endpoint at runtime.
     */
    public static String configVersionUrl = "https://cdn.game.example/sdk/upload/android/URL_ConfigVersion_"+SDK_FULL+".xml";
    public static String loginUrl = "https://api.game.example/login-" + SDK_FULL;
    public static String portUrl = "https://api.game.example/port-" + SDK_FULL;
    public static String appsMobileUrl = "https://api.game.example/appsmobile-" + SDK_FULL;
    public static String appsUrl = "https://api.game.example/apps-" + SDK_FULL;
    public static String analyzeUrl = "https://api.game.example/analyze-" + SDK_FULL;
    public static String pay3Url = "https://api.game.example/pay3-" + SDK_FULL;
    public static String payUrl = "https://api.game.example/pay-" + SDK_FULL;
}
