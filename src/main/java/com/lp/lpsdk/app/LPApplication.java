/*
 * Keeps the running Application in a static field set in onCreate, so code without a Context can
 * reach getApplicationContext. Until onCreate has run, getApplicationInstance returns null.
 */
package com.lp.lpsdk.app;

import android.app.Application;
import android.content.Context;

/**
 * The manifest's application class; it gives the SDK its context before any activity starts.
 */
public class LPApplication extends Application {
    private static LPApplication instance;

    public static LPApplication getApplicationInstance() {
        return instance;
    }

    public Context getContext() {
        return getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
