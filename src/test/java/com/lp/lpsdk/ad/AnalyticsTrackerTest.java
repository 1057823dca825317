/*
 * Checks the debug overlay that AnalyticsTracker shows for each event, and how the tracker reports
 * its own failures. overlay() first runs all pending main-looper work, so popups shown from posted
 * tasks exist, then returns the latest popup Robolectric recorded. lastLine reads the newest
 * TextView in the popup's LinearLayout, one line per event.
 */
package com.lp.lpsdk.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garneno.lunqi.AppTestBase;
import com.garneno.lunqi.MainActivity;
import com.lp.lpsdk.util.Logger;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AnalyticsTrackerTest extends AppTestBase {

    private static PopupWindow overlay() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static String lastLine(PopupWindow overlay) {
        LinearLayout lines = (LinearLayout) overlay.getContentView();
        return ((TextView) lines.getChildAt(lines.getChildCount() - 1)).getText().toString();
    }

    @Test
    public void debugOverlayShowsEventsOverTheCurrentGameActivity() {
        MainActivity first = launch(true);
        first.submitEvent("x");
        PopupWindow overlay = overlay();
        assertTrue(overlay.isShowing());
        assertEquals("x", lastLine(overlay));

        // A second launch must rebuild the overlay on the new activity and dismiss the popup shown
        // over the first.
        MainActivity second = launch(true);
        second.submitEvent("y");
        PopupWindow rebuilt = overlay();
        assertSame(second, rebuilt.getContentView().getContext());
        assertEquals("y", lastLine(rebuilt));
        assertFalse(overlay.isShowing());

        // With debug off, events add no line, so the newest popup still ends with y.
        Logger.setDebugEnabled(false);
        second.submitEvent("z");
        assertEquals("y", lastLine(overlay()));
    }

    @Test
    public void failuresReachAppsFlyerOnlyAsErrors() throws Exception {
        MainActivity activity = launch(true);
        // A null event name and a non-numeric price each fail inside the tracker. Both reach the
        // "data: " log as lp_event_error carrying the exception class, and neither produces
        // fb_mobile_purchase, af_purchase or a backend event.
        AnalyticsTracker.getInstance().trackEvent2(activity, null);
        AnalyticsTracker.getInstance().trackPurchase(activity, "not a number");
        await("both lp_event_error", () -> logged("data: ").contains("{\\\"error\\\":\\\"java.lang.NullPointerException")
                && logged("data: ").contains("{\\\"error\\\":\\\"java.lang.NumberFormatException"));
        assertFalse(logged("Created app event").contains("fb_mobile_purchase"));
        assertFalse(logged("data: ").contains("af_purchase"));
        assertNull(backendEvent("null"));
    }
}
