/*
 * Adapts the tips dialog's listener interface to PermissionDialogCallback, passing each click on
 * unchanged. The callback is built with this object, and activity is visible within the package,
 * which gives the callback a way to reach it.
 */
package com.lp.lpsdk.permission;

import android.app.Activity;

import com.lp.lpsdk.view.PermissionDialog;

/**
 * The settings tips dialog's two buttons: both end in PermissionDialogCallback.
 */
class PermissionTipsListener implements PermissionDialog.PermissionDialogListener {
    final Activity activity;
    private final PermissionDialogCallback callback;

    PermissionTipsListener(Activity activity) {
        this.activity = activity;
        this.callback = new PermissionDialogCallback(this);
    }

    @Override
    public void onSettingsClick() {
        callback.onSettingsClick();
    }

    @Override
    public void onExitClick() {
        callback.onExitClick();
    }
}
