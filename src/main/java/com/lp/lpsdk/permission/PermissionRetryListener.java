/*
 * Click handler that runs PermissionHelper.requestPermissions again with the same permissions and
 * action code. The callback is read from the helper's static field at click time, so the result
 * goes to whatever callback the helper holds then.
 */
package com.lp.lpsdk.permission;

import android.app.Activity;
import android.view.View;

/**
 * The retry dialog's button: asks Android again, with no explanation dialog, for the ones not granted.
 */
class PermissionRetryListener implements View.OnClickListener {
    private final String[] permissions;
    private final Activity activity;
    private final int actionCode;

    PermissionRetryListener(String[] permissions, Activity activity, int actionCode) {
        this.permissions = permissions;
        this.activity = activity;
        this.actionCode = actionCode;
    }

    @Override
    public void onClick(View v) {
        PermissionHelper.requestPermissions(activity, PermissionHelper.callback, actionCode, permissions, true);
    }
}
