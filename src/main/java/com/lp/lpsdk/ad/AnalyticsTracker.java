/*
 * Sends one game event to Facebook App Events, AppsFlyer, Firebase Analytics and the SDK's own
 * EventDispatcher, and reports purchases to Facebook and AppsFlyer. Callers get the lazily created
 * singleton and call trackEvent2 or trackPurchase. Each of these wraps its work in a try block,
 * and on any exception sends the exception text to AppsFlyer as an error event instead. AppsFlyer
 * payloads are filled from the shared static state in LPAppInfo, LPGameInfo, LPCacheInfo and
 * LPPayInfo as it stands at the moment of the call. When debug logging is on and the package check
 * passes, an overlay is posted to the game activity's UI thread, and one PopupWindow is cached in
 * a field, built on demand and dropped by clearPopupWindow.
 */
package com.lp.lpsdk.ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lp.lpsdk.api.event.EventDispatcher;
import com.lp.lpsdk.bean.LPAppInfo;
import com.lp.lpsdk.bean.LPCacheInfo;
import com.lp.lpsdk.bean.LPGameInfo;
import com.lp.lpsdk.bean.LPPayInfo;
import com.lp.lpsdk.util.AppUtils;
import com.lp.lpsdk.util.Logger;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

/*
* 事件追踪器
* */
public class AnalyticsTracker {

    /**
     * getInstance creates this on its first call and returns the same object afterwards.
     */
    private static AnalyticsTracker instance = null;
    /**
     * Null until getPopupWindow builds it, and null again after clearPopupWindow, so the next get
     * builds a fresh window.
     */
    private PopupWindow popupWindow;

    //appsflyer追踪事件
    private void trackAppsFlyerEvent(Context context, String eventName) {
        // Attaches the current app, role, account and order context to every custom event, so an
        // event sent before a role is saved or an order is placed carries whatever LPGameInfo and
        // LPPayInfo hold at that moment.
        Map<String, Object> props = new HashMap<>();
        props.put("os", LPAppInfo.getInstance().getOs());
        props.put("siteCode", LPAppInfo.getInstance().getSiteCode());
        props.put("gameCode", LPAppInfo.getInstance().getGameCode());
        props.put("androidID", LPAppInfo.getInstance().getAndroidID(context));
        props.put("appVersion", LPAppInfo.getInstance().getAppVersion());
        props.put("roleId", LPGameInfo.getRoleId());
        props.put("serverCode", LPGameInfo.getServerCode());
        props.put("level", LPGameInfo.getLevel());
        props.put("roleName", LPGameInfo.getRoleName());
        props.put("passPort", LPCacheInfo.getPassport());
        props.put("itemCode", LPPayInfo.getInstance().getItemCode());
        props.put("orderID", LPPayInfo.getInstance().getLPOrderId());
        AppsFlyerLib.getInstance().trackEvent(context, eventName, props);
    }

    /**
     * Uses the same context map as trackAppsFlyerEvent plus af_revenue, and is always sent under
     * the name af_purchase; revenue is put in as the raw string the caller gave.
     */
    private void trackAppsFlyerPurchase(Context context, String revenue) {
        Map<String, Object> props = new HashMap<>();
        props.put("os", LPAppInfo.getInstance().getOs());
        props.put("siteCode", LPAppInfo.getInstance().getSiteCode());
        props.put("gameCode", LPAppInfo.getInstance().getGameCode());
        props.put("androidID", LPAppInfo.getInstance().getAndroidID(context));
        props.put("appVersion", LPAppInfo.getInstance().getAppVersion());
        props.put("roleId", LPGameInfo.getRoleId());
        props.put("serverCode", LPGameInfo.getServerCode());
        props.put("level", LPGameInfo.getLevel());
        props.put("roleName", LPGameInfo.getRoleName());
        props.put("passPort", LPCacheInfo.getPassport());
        props.put("itemCode", LPPayInfo.getInstance().getItemCode());
        props.put("orderID", LPPayInfo.getInstance().getLPOrderId());
        props.put("af_revenue", revenue);
        AppsFlyerLib.getInstance().trackEvent(context, "af_purchase", props);
    }

    /**
     * Sends only the error text, without the context map, under lp_event_error; both public entry
     * points call it from their catch blocks.
     */
    private void trackAppsFlyerError(Context context, String error) {
        Map<String, Object> props = new HashMap<>();
        props.put("error", error);
        AppsFlyerLib.getInstance().trackEvent(context, "lp_event_error", props);
    }

    //Facebook支付回调
    private void logFacebookPurchase(Context context, String revenue) {
        AppEventsLogger logger = AppEventsLogger.newLogger(context);

        Bundle parameters = new Bundle();
        // The keys are Facebook's standard parameter names, but the values are SDK identifiers
        // (passport, game code, server code, role id, order id), so reports must be read by this
        // mapping rather than by the key names.
        parameters.putString("fb_content_id", LPCacheInfo.getPassport());
        parameters.putString("fb_description", LPAppInfo.getInstance().getGameCode());
        parameters.putString("fb_search_string", LPGameInfo.getServerCode());
        parameters.putString("fb_max_rating_value", LPGameInfo.getRoleId());
        parameters.putString("fb_content_type", LPPayInfo.getInstance().getLPOrderId());

        // new BigDecimal("4.99") is logged as 4.99 in USD, which is always the currency here; a
        // non-numeric string such as "abc" throws NumberFormatException and a null revenue throws
        // as well, so nothing is logged and the exception reaches trackPurchase's catch.
        logger.logPurchase(new BigDecimal(revenue), Currency.getInstance("USD"), parameters);
        Log.d("lpSDK","支付成功");
    }


    //firebase追踪事件
    private void logFirebaseEvent(Context context, String eventName) {
        // Logs with no parameters; the name is passed through unchanged from trackEvent2.
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        firebaseAnalytics.logEvent(eventName, null);
    }

    //事件dispatch
    private void dispatchToBackend(Context context, String eventName) {
        // Hands the name to EventDispatcher along with a new EventCallback that receives this
        // tracker and the context.
        EventDispatcher.getInstance().dispatch(new EventCallback(this, context), eventName);
    }

    //调试window
    private void showEventOverlay(final Context context, final String eventName) {
        try {
            // The overlay appears only when debug logging is on and AppUtils.checkPackage passes
            // for this app's package name; if no game activity has been set through
            // LPAppInfo.setGameActivity, nothing is shown.
            if (Logger.isDebugEnabled() && AppUtils.checkPackage(context, LPAppInfo.getInstance().getPackageName())) {
                Activity activity = LPAppInfo.getInstance().getGameActivity();
                if (activity != null) {
                    final View decorView = activity.getWindow().getDecorView();
                    // View.post queues the runnable on the decor view's UI thread, so the overlay
                    // is built there even when trackEvent2 runs on another thread.
                    decorView.post(new OverlayRunnable(this, activity, eventName, decorView));
                }
            }
        } catch (Exception e) {
            // Overlay failures are only printed; they never reach trackEvent2's catch, so no
            // lp_event_error is sent for them.
            e.printStackTrace();
        }
    }


    /*
    支付后回调
    */
    public void trackPurchase(Context context, String revenue) {
        try {
            // Facebook is logged before AppsFlyer, so if the Facebook step throws (for example on
            // revenue "abc"), the AppsFlyer purchase is skipped and only lp_event_error is sent.
            Logger.info(" lPpurchaseEvent "+ revenue);
            //Facebook回调
            logFacebookPurchase(context, revenue);
            //appsflyer回调
            trackAppsFlyerPurchase(context, revenue);
        } catch (Exception e) {
            trackAppsFlyerError(context, e.toString());
        }

    }

    public static AnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new AnalyticsTracker();
        }
        return instance;
    }

    /**
     * Logs the name as a Facebook event with no parameters, using a new AppEventsLogger on each
     * call.
     */
    public void trackFacebookEvent(Context context, String eventName) {
        AppEventsLogger.newLogger(context).logEvent(eventName);
    }

    /*
     事件回调
     */
    public void trackEvent2(Context context, String eventName) {
        try {
            // The six LP_* names matched below are first sent as Facebook standard events, and two
            // of them also as Firebase standard events; other names go straight to the common
            // steps. A null eventName makes the switch throw NullPointerException, which the catch
            // turns into lp_event_error.
            switch (eventName) {
                case LPEventsConstants.LP_ACHIEVEMENT_UNLOCKED:
                    trackFacebookEvent(context, AppEventsConstants.EVENT_NAME_UNLOCKED_ACHIEVEMENT);
                    break;
                case LPEventsConstants.LP_ADD_PAYMENT_INFO:
                    trackFacebookEvent(context, AppEventsConstants.EVENT_NAME_ADDED_PAYMENT_INFO);
                    break;
                case LPEventsConstants.LP_COMPLETE_REGISTRATION:
                    trackFacebookEvent(context, AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION);
                    FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.SIGN_UP, null);
                    break;
                case LPEventsConstants.LP_TUTORIAL_COMPLETION:
                    trackFacebookEvent(context, AppEventsConstants.EVENT_NAME_COMPLETED_TUTORIAL);
                    FirebaseAnalytics.getInstance(context).logEvent("tutorial_complete", null);
                    break;
                case LPEventsConstants.LP_INITIATED_CHECKOUT:
                    trackFacebookEvent(context, AppEventsConstants.EVENT_NAME_INITIATED_CHECKOUT);
                    break;
                case LPEventsConstants.LP_MOBILE_LEVEL_ACHIEVED:
                    trackFacebookEvent(context, AppEventsConstants.EVENT_NAME_ACHIEVED_LEVEL);
                    break;
            }
            //回传Facebook
            trackFacebookEvent(context, eventName);
            //回传Appsflyer
            trackAppsFlyerEvent(context, eventName);
            //回传FireBase
            logFirebaseEvent(context, eventName);
            //回传后端
            dispatchToBackend(context, eventName);
            // Reached only after Facebook, AppsFlyer, Firebase and the backend dispatch have all
            // returned. These steps run for every name, mapped or not, so lp_complete_registration
            // reaches Facebook both as the standard registration event and under its own name, and
            // reaches Firebase as both sign_up and lp_complete_registration. An exception in any
            // earlier step skips the remaining steps, including this log line and the overlay.
            Logger.debug("lPEvent :  " + eventName);
            showEventOverlay(context, eventName);
        } catch (Exception e) {
            trackAppsFlyerError(context, e.toString());
        }
    }

    /**
     * Package-private; resets the cache so the next getPopupWindow call builds a new window.
     */
    final void clearPopupWindow() {
        popupWindow = null;
    }

    final PopupWindow getPopupWindow() {
        // Built once and then reused: focusable and outside-touchable, with a transparent
        // background, full width and content height, holding an empty vertical LinearLayout. It is
        // tied to whichever game activity LPAppInfo held when it was first built, and a later
        // activity change is not picked up until clearPopupWindow resets the cache.
        if (popupWindow == null) {
            Activity activity = LPAppInfo.getInstance().getGameActivity();
            popupWindow = new PopupWindow(activity);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            LinearLayout linearLayout = new LinearLayout(activity);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setLayoutParams(layoutParams);
            popupWindow.setContentView(linearLayout);
        }
        return popupWindow;
    }
}
