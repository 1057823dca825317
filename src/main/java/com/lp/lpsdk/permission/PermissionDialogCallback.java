/*
 * Handles the two buttons of the permission dialog for a PermissionTipsListener: each click
 * records an analytics event against the host's activity and then ends the process with
 * System.exit(0).
 */
package com.lp.lpsdk.permission;

import com.lp.lpsdk.ad.AnalyticsTracker;
import com.lp.lpsdk.ad.LPEventsConstants;
import com.lp.lpsdk.view.PermissionDialog;

class PermissionDialogCallback implements PermissionDialog.PermissionDialogListener {
    final  PermissionTipsListener host;
     PermissionDialogCallback(PermissionTipsListener host) {
        this.host =  host;
    }

    @Override
    public void onSettingsClick() {
        AnalyticsTracker.getInstance().trackEvent2(host.activity,LPEventsConstants.LP_PERMISSION_SETTING);
        // 前往设置
        PermissionHelper.openAppSettings(host.activity);
        // Exit follows right after the settings intent is sent, even when openAppSettings failed.
        System.exit(0);
    }

    @Override
    public void onExitClick() {
        AnalyticsTracker.getInstance().trackEvent2(host.activity,LPEventsConstants.LP_PERMISSION_EXIT);
        System.exit(0);
    }
}
