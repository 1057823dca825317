/*
 * Adds one yellow line on translucent black, naming an event, to the tracker's shared popup, then
 * shows the popup at the top of the activity's decor view if it is not showing yet. It builds
 * views and touches a window, so it has to run on the UI thread.
 */
package com.lp.lpsdk.ad;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 调试window: adds the event name to the tracker's popup over the game activity.
 */
class OverlayRunnable implements Runnable {
    private final AnalyticsTracker tracker;
    private final Activity activity;
    private final String eventName;
    private final View decorView;

    OverlayRunnable(AnalyticsTracker tracker, Activity activity, String eventName, View decorView) {
        this.tracker = tracker;
        this.activity = activity;
        this.eventName = eventName;
        this.decorView = decorView;
    }

    @Override
    public void run() {
        PopupWindow popupWindow = tracker.getPopupWindow();
        // A window built for an earlier activity is dropped and built again for this one.
        if (popupWindow.getContentView().getContext() != activity) {
            popupWindow.dismiss();
            tracker.clearPopupWindow();
            popupWindow = tracker.getPopupWindow();
        }
        TextView textView = new TextView(activity);
        textView.setText(eventName);
        textView.setTextColor(Color.YELLOW);
        textView.setBackgroundColor(0x99000000);
        ((LinearLayout) popupWindow.getContentView()).addView(textView);
        // The popup is shown only once per window; later events only add rows to it.
        if (!popupWindow.isShowing()) {
            popupWindow.showAtLocation(decorView, Gravity.TOP, 0, 0);
        }
    }
}
