/*
 * Drives MainActivity through the calls the game's C# makes: init, login, role and level data, an
 * event, a pay request, a notch query and logout. After each asynchronous step it waits for a
 * visible effect, because await also runs tasks posted to the main looper.
 */
package com.garneno.lunqi;

import com.lp.lpsdk.util.DeviceIdentifier;
import com.lp.lpsdk.util.FileStore;

import org.junit.Test;

/**
 * Does Unity's part and no more: launches MainActivity (in Robolectric, beside the backend stand-in
 * that AppTestBase starts) and calls what the game's C# calls. The Unity stand-in prints each
 * UnitySendMessage. Run: mvn -q test -Dtest=UnityExample
 */
public class UnityExample extends AppTestBase {

    @Test
    public void play() throws Exception {
        MainActivity activity = launch(true);
        activity.SDKInit();
        // Login posts the machineNumber, so the test waits for the identifier's user.file in its
        // storage folder before calling Login.
        await("the machine number", () -> FileStore.exists(DeviceIdentifier.getInstance().storageDir, "user.file"));
        callPrivate(activity, "Login");
        await("LoginCallback", () -> printed().contains("LoginCallback"));
        activity.onSaveServerInfo("s1", "r9", "12", "Ann");
        activity.onUpLevel("13");
        activity.roleCreate();
        activity.submitEvent("lp_achievement_unlocked");
        // Pay takes a JSON string and a callback name; the answer carries no paid = 1, so LPSDKPay
        // logs "pay not completed" and never calls paymentSuccess.
        callPrivate(activity, "Pay", "{\"itemProductId\":\"gem60\",\"serverID\":\"s1\",\"level\":\"12\"}", "cb");
        await("the pay answer", () -> logged("pay not completed").contains("pay not completed"));
        System.out.println("Pay: the billing stand-in answers unpaid, so Unity gets no PayCallback");
        System.out.println("HasNotchInScreen: " + activity.HasNotchInScreen());
        callPrivate(activity, "Logout");
        await("lp_logout", () -> backendEvent("lp_logout") != null);
        System.out.println("The backend stand-in got " + backend.events().size() + " events, the last: "
                + backendEvent("lp_logout"));
    }
}
