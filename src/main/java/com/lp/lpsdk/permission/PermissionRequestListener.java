/*
 * Click handler that passes the still-needed permissions to ActivityCompat.requestPermissions
 * under its action code. The answer reaches the activity's onRequestPermissionsResult with that
 * code. The list is converted at click time, so entries added before the click are included.
 */
package com.lp.lpsdk.permission;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import java.util.List;

/**
 * The explanation dialog's button: asks Android for the permissions still needed.
 */
class PermissionRequestListener implements View.OnClickListener {
    private final Activity activity;
    private final List<String> needList;
    private final int actionCode;

    PermissionRequestListener(Activity activity, List<String> needList, int actionCode) {
        this.activity = activity;
        this.needList = needList;
        this.actionCode = actionCode;
    }

    @Override
    public void onClick(View v) {
        ActivityCompat.requestPermissions(activity, needList.toArray(new String[needList.size()]), actionCode);
    }
}
