/*
 * Drives MainActivity the way Unity's C# side would, calling its public methods directly and its
 * private Login, Logout and Pay through callPrivate. It then checks three outputs: what
 * UnitySendMessage, FirebaseAnalytics and Boostrap print, what is logged, and the forms the local
 * backend received. Backend and tracker work finishes off the test thread, so every check on it
 * follows an await that polls until the expected line or event appears. The login and pay tests
 * first wait for the machine number, because the backend refuses a login without one.
 */
package com.garneno.lunqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lp.lpsdk.bean.LPAppInfo;
import com.lp.lpsdk.config.UrlConfig;
import com.lp.lpsdk.util.DeviceIdentifier;
import com.lp.lpsdk.util.FileStore;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Map;

/**
 * The jobs as Unity's C# calls them on MainActivity.
 */
public class MainActivityTest extends AppTestBase {

    @Test
    public void launchRunsOnCreateWhole() throws Exception {
        // Passing true grants storage up front, so init runs without the permission dialog.
        MainActivity activity = launch(true);
        // Boostrap.init prints the path it is handed, so this proves onCreate passed the app's
        // files directory.
        assertTrue(printed().contains("Boostrap.init " + activity.getFilesDir().getPath()));
        assertTrue(logged("CrashReport").contains("CrashReport"));
        assertSame(activity, LPAppInfo.getInstance().getGameActivity());
        // lp_init is posted in the background, so a single check right after launch could miss it.
        await("lp_init at the backend", () -> backendEvent("lp_init") != null);
    }

    @Test
    public void sdkInitTellsUnityAndNotchAnswers() {
        MainActivity activity = launch(true);
        activity.SDKInit();
        assertTrue(printed().contains("UnitySendMessage BaseSDKInterface.InitCallback: "));
        assertFalse(activity.HasNotchInScreen());
    }

    @Test
    public void loginSendsTheAccountToUnityAndLogoutForgetsIt() throws Exception {
        MainActivity activity = launch(true);
        // The machine number is written to user.file in the background. A login posted before that
        // would carry an empty machine number, which the backend answers with code 1.
        await("the machine number", () -> FileStore.exists(DeviceIdentifier.getInstance().storageDir, "user.file"));
        JSONObject first = login(activity, 1);
        assertEquals("1", first.getString("version"));
        assertEquals("lunqi_android", first.getString("sitecode"));
        assertFalse(first.getString("ck").isEmpty());
        assertFalse(first.getString("t").isEmpty());
        // The backend keys passports by machine number, so a second login from the same device
        // must get the same passport.
        assertEquals(first.getString("passport"), login(activity, 2).getString("passport"));
        assertEquals(first.getString("passport"), backendEvent("lp_login_end").get("passport"));

        callPrivate(activity, "Logout");
        activity.submitEvent("after_logout");
        await("events after logout", () -> backendEvent("after_logout") != null);
        assertEquals(first.getString("passport"), backendEvent("lp_logout").get("passport"));
        // After logout, later events carry an empty passport rather than the old one.
        assertEquals("", backendEvent("after_logout").get("passport"));
    }

    /**
     * Runs Login once, waits until the printed output holds count LoginCallback messages, and
     * parses the count-th one. count must equal the number of logins so far in the test; otherwise
     * it waits for a callback that never comes or reads an older one.
     */
    private JSONObject login(MainActivity activity, int count) throws Exception {
        callPrivate(activity, "Login");
        // Limit -1 keeps trailing empty pieces, so n markers always give n + 1 pieces. After the
        // first callback the length is 2, which passes for count 1.
        await("LoginCallback " + count, () -> printed().split("LoginCallback: ", -1).length > count);
        String message = printed().split("LoginCallback: ")[count].split("\n")[0].trim();
        // Unity gets the account JSON with "&wow" appended, and that suffix is cut off before
        // parsing.
        assertTrue(message.endsWith("&wow"));
        return new JSONObject(message.substring(0, message.length() - "&wow".length()));
    }

    @Test
    public void refusedLoginSendsUnityNothing() throws Exception {
        MainActivity activity = launch(true);
        // No context of the local backend matches this path, so the login request fails instead of
        // returning an account.
        UrlConfig.loginUrl = backend.url("/nothing-here");
        callPrivate(activity, "Login");
        await("the failed login", () -> logged("login failed").contains("login failed"));
        assertFalse(printed().contains("LoginCallback"));
    }

    @Test
    public void eventsReachEveryTrackerWithTheRoleData() throws Exception {
        MainActivity activity = launch(true);
        // The arguments are server, role id, level and role name, as the checks below show.
        // onUpLevel then raises the level to 13, so every later event carries 13.
        activity.onSaveServerInfo("s1", "r9", "12", "Ann");
        activity.onUpLevel("13");
        activity.roleCreate();
        activity.onTutorialCompletion();
        activity.submitEvent("x");
        String[] names = {"lp_complete_registration", "lp_tutorial_completion", "x"};
        for (String name : names) {
            // Each name must reach both the backend and the "data: " tracker log before the checks
            // run, since both are sent in the background.
            await(name, () -> backendEvent(name) != null && logged("data: ").contains("\"eventName\":\"" + name + "\""));
        }
        assertTrue(printed().contains("FirebaseAnalytics.logEvent sign_up"));
        assertTrue(printed().contains("FirebaseAnalytics.logEvent tutorial_complete"));
        for (String name : names) {
            Map<String, String> event = backendEvent(name);
            assertEquals("s1", event.get("serverCode"));
            assertEquals("r9", event.get("roleId"));
            assertEquals("13", event.get("level"));
            assertEquals("Ann", event.get("roleName"));
            assertTrue(logged("Created app event").contains("\"_eventName\":\"" + name + "\""));
            assertTrue(printed().contains("FirebaseAnalytics.logEvent " + name));
        }
        // lp_role_login went out with onSaveServerInfo, before the level-up, so it still has 12.
        assertEquals("12", backendEvent("lp_role_login").get("level"));
        assertTrue(logged("Created app event").contains("fb_mobile_complete_registration"));
        assertTrue(logged("Created app event").contains("fb_mobile_tutorial_completion"));
        // The event's values travel as a JSON string inside the logged JSON, hence the escaped
        // quotes.
        assertTrue(logged("data: ").contains("\\\"roleName\\\":\\\"Ann\\\""));
    }

    @Test
    public void payReportsSuccessOnlyWhenPaid() throws Exception {
        MainActivity activity = launch(true);
        await("the machine number", () -> FileStore.exists(DeviceIdentifier.getInstance().storageDir, "user.file"));
        login(activity, 1);
        activity.onSaveServerInfo("s1", "r9", "12", "Ann");
        String order = "{\"itemProductId\":\"gem60\",\"serverID\":\"s1\",\"level\":\"12\"}";
        callPrivate(activity, "Pay", order, "cb");
        // This order has no itemProductId, so the backend answers with an error code. Both this
        // order and the unpaid one above must end as "pay not completed".
        callPrivate(activity, "Pay", "{\"serverID\":\"s1\"}", "cb");
        // Two occurrences split the log into three pieces, as long as some text follows the last
        // one.
        await("two unpaid answers", () -> logged("pay not completed").split("pay not completed").length == 3);
        assertFalse(printed().contains("PayCallback"));

        // The first Pay got LP1, and the order without an item code was refused before the counter
        // moved. So this paid order is LP2, which is why LP2 appears as fb_content_type and
        // orderID below. The backend returns 0.99 as the amount, and that becomes the purchase
        // value.
        backend.setPaid("gem60", "0.99");
        callPrivate(activity, "Pay", order, "cb");
        await("PayCallback", () -> printed().contains("UnitySendMessage BaseSDKInterface.PayCallback: 1&succ"));
        String purchase = logged("Created app event");
        assertTrue(purchase.contains("\"_valueToSum\":0.99"));
        assertTrue(purchase.contains("\"fb_content_type\":\"LP2\""));
        await("af_purchase", () -> logged("data: ").contains("\"eventName\":\"af_purchase\""));
        assertTrue(logged("data: ").contains("\\\"af_revenue\\\":\\\"0.99\\\""));
        assertTrue(logged("data: ").contains("\\\"orderID\\\":\\\"LP2\\\""));
        assertNotNull(backendEvent("lp_pay_start"));
        // No tracker failed while recording the purchase, since failures are sent as
        // lp_event_error.
        assertNull(backendEvent("lp_event_error"));
    }
}
