/*
 * JUnit base that runs each Robolectric test against a clean SDK. Before each test it resets SDK
 * singletons and static holders by reflection, starts a BackendServer and points UrlConfig's
 * login, analyze and pay URLs at it. It also turns on AppsFlyer and Facebook logging and copies
 * System.out into a buffer. After each test it restores System.out and stops the server. Tests
 * launch MainActivity, call into it and use await until a condition holds. They check results
 * through printed output, Robolectric's captured log and the events the server recorded.
 */
package com.garneno.lunqi;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.util.Log;

import backend.BackendServer;

import com.appsflyer.AFLogger;
import com.appsflyer.AppsFlyerLib;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.lp.lpsdk.ad.AnalyticsTracker;
import com.lp.lpsdk.app.LPSDK;
import com.lp.lpsdk.bean.LPAppInfo;
import com.lp.lpsdk.bean.LPCacheInfo;
import com.lp.lpsdk.bean.LPGameInfo;
import com.lp.lpsdk.bean.LPPayInfo;
import com.lp.lpsdk.config.UrlConfig;
import com.lp.lpsdk.permission.PermissionHelper;
import com.lp.lpsdk.util.DeviceIdentifier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Each test is a fresh process: the SDK's singletons are dropped, a backend stand-in is started and
 * UrlConfig points at it, and what the stand-ins print is kept.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    protected BackendServer backend;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private PrintStream systemOut;

    @Before
    public void startProcess() throws Exception {
        newProcess();
        // PermissionHelper keeps an application context in a static field; the test application is
        // put there.
        setStatic(PermissionHelper.class, "appContext", RuntimeEnvironment.getApplication());
        // LPPayInfo is not in newProcess's list, so its instance is cleared here.
        setStatic(LPPayInfo.class, "instance", null);
        LPCacheInfo.setPassport(null);
        // Clears the previous test's role data; the four nulls fill serverCode, level, roleId and
        // roleName.
        LPAppInfo.getInstance().saveGameInfo(null, null, null, null);
        backend = new BackendServer();
        // The URLs are set before any activity starts; post and dispatch read UrlConfig when they
        // run.
        UrlConfig.loginUrl = backend.url("/login");
        UrlConfig.analyzeUrl = backend.url("/analyze");
        UrlConfig.payUrl = backend.url("/pay");
        // The libraries log what they get: AppsFlyer only once it has a key, Facebook in debug mode.
        AppsFlyerLib.getInstance().setLogLevel(AFLogger.LogLevel.VERBOSE);
        AppsFlyerLib.getInstance().init("testDevKey", null, RuntimeEnvironment.getApplication());
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        systemOut = System.out;
        // Each byte goes both to the buffer that printed() reads and to the real console, with
        // autoflush on.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                printed.write(b);
                systemOut.write(b);
            }
        }, true));
    }

    @After
    public void stopProcess() {
        // Restoring the stream means the next test wraps the real console, not this test's copy of
        // it.
        System.setOut(systemOut);
        backend.stop();
    }

    /** Drops the SDK's singletons, as a relaunched process starts without them. */
    protected static void newProcess() throws Exception {
        // startProcess resets LPPayInfo itself. Since this method is protected static, a test can
        // also call it by itself to model a relaunch mid-test.
        for (Class<?> singleton : new Class<?>[]{LPSDK.class, LPAppInfo.class, DeviceIdentifier.class,
                AnalyticsTracker.class}) {
            setStatic(singleton, "instance", null);
        }
    }

    /**
     * Reaches private static fields; a name that does not match throws NoSuchFieldException, so a
     * renamed field fails the setup.
     */
    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected MainActivity launch(boolean storageGranted) {
        if (storageGranted) {
            // The grant is in place before the activity is built, so it already holds while the
            // lifecycle runs.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        }
        // setup() takes the activity through create, start, postCreate, resume and visible.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    protected static void await(String what, BooleanSupplier done) throws InterruptedException {
        // 500 rounds with 20 ms sleeps give about 10 seconds before the test fails.
        for (int i = 0; i < 500; i++) {
            // Runs tasks posted to the main looper, such as runOnUiThread callbacks from SDK
            // worker threads, before each check.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    protected String printed() {
        return printed.toString();
    }

    /** The backend's last copy of that event, or null. */
    protected Map<String, String> backendEvent(String name) {
        Map<String, String> found = null;
        for (Map<String, String> event : backend.events()) {
            // The loop goes on after a match, so the last match wins: with two lp_logout events,
            // the later one is returned.
            if (name.equals(event.get("eventName"))) {
                found = event;
            }
        }
        return found;
    }

    /** The log lines that hold the marker: "Created app event" for Facebook, "data: " for AppsFlyer. */
    protected static String logged(String marker) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Each line is the tag, a space and the message, so a marker may also match within the
            // tag.
            String line = item.tag + " " + item.msg;
            if (line.contains(marker)) {
                lines.add(line);
            }
        }
        // Matching lines are joined in brackets with commas; with no match the result is "[]".
        return lines.toString();
    }

    protected static Object callPrivate(Object target, String name, Object... args) throws Exception {
        // The first declared method with that name is called, and which overload that is stays
        // unspecified; inherited methods are not searched.
        for (Method method : target.getClass().getDeclaredMethods()) {
            if (method.getName().equals(name)) {
                method.setAccessible(true);
                return method.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(name);
    }
}
