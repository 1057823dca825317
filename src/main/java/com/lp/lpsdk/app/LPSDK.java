/*
 * Entry point the game calls for init, login, logout, events and pay. init stores the activity and
 * sets up LPAppInfo, Facebook and the tracker, then asks for storage permission; every later call
 * reads the stored activity back, so init must come first. Login and pay each post to the backend
 * on a new thread and keep results in the static holders LPCacheInfo and LPPayInfo. They report
 * success through runOnUiThread; failures are only logged. saveServerInfo and upLevel record the
 * role data that events and pay send along.
 */
package com.lp.lpsdk.app;

import android.Manifest;
import android.app.Activity;

import com.facebook.FacebookSdk;
import com.lp.lpsdk.ad.AnalyticsTracker;
import com.lp.lpsdk.ad.LPEventsConstants;
import com.lp.lpsdk.api.event.EventDispatcher;
import com.lp.lpsdk.bean.LPAppInfo;
import com.lp.lpsdk.bean.LPCacheInfo;
import com.lp.lpsdk.bean.LPGameInfo;
import com.lp.lpsdk.bean.LPPayInfo;
import com.lp.lpsdk.config.UrlConfig;
import com.lp.lpsdk.listener.ILPExchangeListener;
import com.lp.lpsdk.listener.ILPInitListener;
import com.lp.lpsdk.listener.ILPLoginListener;
import com.lp.lpsdk.permission.PermissionHelper;
import com.lp.lpsdk.util.JsonUtils;
import com.lp.lpsdk.util.Logger;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SDK 入口: init, login, logout, events and pay. The server calls run off the main thread and hand
 * their results to the listeners on it.
 */
public class LPSDK {
    /**
     * Request code given to PermissionHelper so that the result of the init request can be told
     * apart from other requests.
     */
    private static final int INIT_PERMISSION_CODE = 1001;
    private static LPSDK instance;

    /**
     * Created lazily; the test base clears instance by reflection to model a fresh process.
     */
    public static LPSDK getInstance() {
        if (instance == null) {
            instance = new LPSDK();
        }
        return instance;
    }

    /**
     * @param debug turns on debug logging and the event overlay
     */
    public void init(Activity activity, final ILPInitListener listener, boolean debug) {
        // Set first, so that logging from the following steps already follows the debug flag.
        Logger.setDebugEnabled(debug);
        // Login, pay and events read the activity back from LPAppInfo, so it is stored before
        // anything else runs.
        LPAppInfo.getInstance().setGameActivity(activity);
        LPAppInfo.getInstance().init();
        // The Facebook app id is read after LPAppInfo.init and set before sdkInitialize.
        FacebookSdk.setApplicationId(LPAppInfo.getInstance().getFbAppid());
        FacebookSdk.sdkInitialize(activity.getApplicationContext());
        AnalyticsTracker.getInstance().trackEvent2(activity, LPEventsConstants.LP_INIT);
        PermissionHelper.requestPermissions(activity, new PermissionHelper.PermissionResultCallback() {
            @Override
            public void onPermissionResult(int actionCode, int resultCode, List<String> deniedList) {
                // Init finishes whatever the user chose: granted, denied or partly denied all end
                // here, and deniedList is not looked at.
                listener.onInitFinish();
            }
        }, INIT_PERMISSION_CODE, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    public void LPSDKLogin(final ILPLoginListener listener) {
        final Activity activity = LPAppInfo.getInstance().getGameActivity();
        AnalyticsTracker.getInstance().trackEvent2(activity, LPEventsConstants.LP_LOGIN_START);
        new Thread(new Runnable() {
            @Override
            public void run() {
                LPAppInfo appInfo = LPAppInfo.getInstance();
                Map<String, String> params = new HashMap<>();
                params.put("machineNumber", appInfo.getMachineNumber());
                params.put("gameCode", appInfo.getGameCode());
                params.put("siteCode", appInfo.getSiteCode());
                params.put("os", appInfo.getOs());
                params.put("version", appInfo.getAppVersion());
                String answer = EventDispatcher.post(UrlConfig.loginUrl, params);
                // Only code 0 counts as success; any other answer ends with a log line, and the
                // listener is never called.
                if (JsonUtils.getIntOrDefault(answer, "code") != 0) {
                    Logger.info("login failed: " + answer);
                    return;
                }
                String passport = JsonUtils.getJsonString(answer, "passport");
                // The passport is cached before the listener runs, so events and pay requests made
                // afterwards send it.
                LPCacheInfo.setPassport(passport);
                AnalyticsTracker.getInstance().trackEvent2(activity, LPEventsConstants.LP_LOGIN_END);
                final LPLoginResultInfo result = new LPLoginResultInfo(JsonUtils.getJsonString(answer, "ck"),
                        JsonUtils.getJsonString(answer, "time"), appInfo.getSiteCode(), passport,
                        appInfo.getAppVersion());
                // The listener runs on the main thread, not on this worker thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.LPLoginInfo(result);
                    }
                });
            }
        }).start();
    }

    public void logout() {
        AnalyticsTracker.getInstance().trackEvent2(LPAppInfo.getInstance().getGameActivity(), LPEventsConstants.LP_LOGOUT);
        // Only the cached passport is cleared; role data in LPGameInfo stays until it is replaced.
        LPCacheInfo.setPassport(null);
    }

    public void submitEvent(String eventName) {
        AnalyticsTracker.getInstance().trackEvent2(LPAppInfo.getInstance().getGameActivity(), eventName);
    }

    /**
     * The argument order differs here: saveGameInfo takes level before roleId, so ("s1", "r9",
     * "12", "Ann") is passed as ("s1", "12", "r9", "Ann").
     */
    public void saveServerInfo(String serverCode, String roleId, String level, String roleName) {
        LPAppInfo.getInstance().saveGameInfo(serverCode, level, roleId, roleName);
        AnalyticsTracker.getInstance().trackEvent2(LPAppInfo.getInstance().getGameActivity(), LPEventsConstants.LP_ROLE_LOGIN);
    }

    public void upLevel(String level) {
        // Only updates the stored level; unlike saveServerInfo, it tracks no event.
        LPGameInfo.setLevel(level);
    }

    /**
     * Only a paid order reaches the listener; an unpaid or refused one is logged.
     */
    public void LPSDKPay(final ILPExchangeListener listener, final String itemCode, final String payCallbackInfo) {
        final Activity activity = LPAppInfo.getInstance().getGameActivity();
        // The item code is stored before the request, so it stays set even when the pay fails.
        LPPayInfo.getInstance().setItemCode(itemCode);
        AnalyticsTracker.getInstance().trackEvent2(activity, LPEventsConstants.LP_PAY_START);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                params.put("passport", LPCacheInfo.getPassport());
                params.put("roleId", LPGameInfo.getRoleId());
                params.put("serverCode", LPGameInfo.getServerCode());
                params.put("itemCode", itemCode);
                params.put("payCallbackInfo", payCallbackInfo);
                // Example: an answer with data {"paid":1,"orderId":"A1","amount":"0.99"} stores
                // order A1 and tracks a purchase of 0.99.
                String answer = EventDispatcher.post(UrlConfig.payUrl, params);
                JSONObject order = JsonUtils.getJsonObject(answer, "data");
                // Only paid equal to 1 goes on; any other value ends with a log line, and
                // paymentSuccess is never called.
                if (JsonUtils.getIntOrDefault(order, "paid") != 1) {
                    Logger.info("pay not completed: " + answer);
                    return;
                }
                LPPayInfo.getInstance().setLPOrderId(order.optString("orderId"));
                AnalyticsTracker.getInstance().trackPurchase(activity, order.optString("amount"));
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.paymentSuccess();
                    }
                });
            }
        }).start();
    }
}
