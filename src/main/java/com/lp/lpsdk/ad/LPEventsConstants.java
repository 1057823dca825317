/*
 * Holds the string event names that callers pass to AnalyticsTracker.trackEvent2, which forwards
 * each name unchanged to Facebook, AppsFlyer, Firebase and the backend dispatcher.
 */
package com.lp.lpsdk.ad;

/*event常量*/
public class LPEventsConstants {

    /**
     * Only these first six names are matched in trackEvent2's switch and also sent as a Facebook
     * standard event. Renaming a value changes the custom event name seen by every service, while
     * the mapping keeps working because the switch refers to these constants.
     */
    public static final String LP_ADD_PAYMENT_INFO = "lp_add_payment_info"; //添加支付信息
    public static final String LP_INITIATED_CHECKOUT = "lp_initiated_checkout"; //跳转至购买或支付初始页面
    public static final String LP_COMPLETE_REGISTRATION = "lp_complete_registration"; //用户注册成功
    public static final String LP_TUTORIAL_COMPLETION = "lp_tutorial_completion";//新手引导完成
    public static final String LP_MOBILE_LEVEL_ACHIEVED = "lp_mobile_level_achieved";//角色达到特定等级
    public static final String LP_ACHIEVEMENT_UNLOCKED = "lp_achievement_unlocked";//角色解锁特定成就

    /*========游戏初始化==========*/
    public static final String LP_INIT = "lp_init";//初始化
    /*========账号登陆============*/
    public static final String LP_LOGIN_START = "lp_login_start";//登陆入口
    /**
     * Like every constant after the first six, this name reaches the services only as a custom
     * event under its own value.
     */
    public static final String LP_LOGIN_SW = "lp_login_sw";
    public static final String LP_LOGIN_END = "lp_login_end";//登陆结束
    public static final String LP_LOGIN_PLATFORM = "lp_login_platform";
    public static final String LP_ROLE_LOGIN = "lp_role_login";//角色登陆
    /*========payment日志============*/
    public static final String LP_PAY_START = "lp_pay_start";//支付启动
    /*========登出日志============*/
    public static final String LP_LOGOUT ="lp_logout";//登出
    /*========权限日志============*/
    public static final String  LP_PERMISSION_GRANTED ="lp_permission_granted";//同意授权
    public static final String  LP_PERMISSION_DENIED ="lp_permission_denied";//拒绝授权
    public static final String  LP_PERMISSION_SETTING ="lp_permission_setting";//权限设置
    public static final String  LP_PERMISSION_EXIT ="lp_permission_exit";//退出游戏
    public static final String LP_PERMISSION_NEVER_ASK ="lp_permission_never_ask";//永不再弹
    /*========Facebook登陆日志============*/
    public static final String LP_LOGIN_FACEBOOK_AUTO ="lp_login_facebook_auto";//自动登陆
    public static final String LP_LOGIN_FACEBOOK_FIRST ="lp_login_facebook_first";//首次登陆

    /**
     * The download outcome names are also forwarded only under their own values.
     */
    public static final String LP_HOST_DOWNLOAD_SUCCESS ="lp_host_download_success";//下载成功
    public static final String LP_HOST_DOWNLOAD_EXCEPTION ="lp_host_download_exception";//下载失败

}
