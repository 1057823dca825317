/*
 * Drives LPSDK.init through the storage permission dialogs. Launching without storage shows an
 * explanation whose OK button requests STORAGE, and a full grant then finishes init. A denial that
 * may still be asked shows Retry, which requests again; a denial that may not shows Exit and
 * Settings. In both denial cases init stays unfinished. The helpers read the latest dialog's texts
 * in view order and click buttons by text, and each request's answer is fed back by calling
 * onRequestPermissionsResult directly.
 */
package com.lp.lpsdk.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garneno.lunqi.AppTestBase;
import com.garneno.lunqi.MainActivity;
import com.lp.lpsdk.app.LPSDK;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionHelperTest extends AppTestBase {
    private static final int[] DENIED = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
    /**
     * Set only by the init callback. JUnit makes a new instance for each test, so it starts false
     * every time.
     */
    private boolean initFinished;

    private MainActivity initSdk(boolean storageGranted) {
        MainActivity activity = launch(storageGranted);
        LPSDK.getInstance().init(activity, () -> initFinished = true, true);
        return activity;
    }

    /**
     * Walks the view tree depth-first with children in index order, so a dialog's message comes
     * before its buttons. Views that are neither TextView nor ViewGroup add nothing.
     */
    private static List<String> texts(View view, List<String> found) {
        if (view instanceof TextView) {
            found.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    private static List<String> latestDialog() {
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new ArrayList<>());
    }

    private static void click(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ArrayList<View> views = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        // get(0) throws if no view shows the text, which fails the test. The click must also close
        // the dialog.
        views.get(0).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void explanationAsksAndAllGrantedFinishesInit() {
        MainActivity activity = initSdk(false);
        assertEquals(Arrays.asList("The game needs storage access to save its data.", "OK"), latestDialog());
        click("OK");
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(STORAGE, request.requestedPermissions);
        assertFalse(initFinished);
        // The grant is also recorded in the shadow, so a later permission check agrees with the
        // result passed below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(request.requestCode, STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(initFinished);
    }

    @Test
    public void deniedButAskableOffersRetryThatAsksAgain() {
        // With the rationale flag set, a denial counts as one that may be asked again, which leads
        // to the Retry dialog instead of the settings tips.
        for (String permission : STORAGE) {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .setShouldShowRequestPermissionRationale(permission, true);
        }
        MainActivity activity = initSdk(false);
        click("OK");
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, STORAGE, DENIED);
        assertEquals(Arrays.asList("Without storage access the game cannot run. Please allow it.", "Retry"),
                latestDialog());
        click("Retry");
        PermissionsRequest retry = shadowOf(activity).getLastRequestedPermission();
        // A new request object proves that Retry asked again, rather than the old request being
        // read back.
        assertNotSame(request, retry);
        assertArrayEquals(STORAGE, retry.requestedPermissions);
        assertFalse(initFinished);
    }

    @Test
    public void deniedForGoodShowsTheSettingsTips() {
        MainActivity activity = initSdk(false);
        click("OK");
        // Without the rationale flag, the same denial counts as final.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, STORAGE, DENIED);
        assertEquals(Arrays.asList("The game needs storage access to save its data.", "Exit", "Settings"),
                latestDialog());
        assertFalse(initFinished);
    }

    @Test
    public void grantedFinishesInitWithoutDialog() {
        initSdk(true);
        assertTrue(initFinished);
        // A null latest dialog means no dialog at all was shown, because the grant was already in
        // place.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
