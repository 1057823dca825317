/*
 * Takes the answer of an event post from EventDispatcher and only logs it. A null answer, which
 * post returns on any IOException, is logged at info level; a body is logged only when debug
 * logging is on.
 */
package com.lp.lpsdk.ad;

import android.content.Context;

import com.lp.lpsdk.api.event.EventDispatcher;
import com.lp.lpsdk.util.Logger;

/**
 * 事件上报回调: logs the backend's answer to a dispatched event.
 */
public class EventCallback implements EventDispatcher.Callback {
    private final AnalyticsTracker tracker;
    private final Context context;

    public EventCallback(AnalyticsTracker tracker, Context context) {
        this.tracker = tracker;
        this.context = context;
    }

    @Override
    public void onResponse(String response) {
        if (response == null) {
            Logger.info("lPEvent dispatch failed");
        } else {
            Logger.debug("lPEvent dispatch : " + response);
        }
    }
}
