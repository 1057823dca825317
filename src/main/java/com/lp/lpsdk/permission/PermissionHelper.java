/*
 * Requests Android runtime permissions and reports through one static PermissionResultCallback:
 * code 0 when everything is granted, or 1 with the denied list. requestPermissions filters out
 * permissions already held. For the two storage permissions it treats as required, it may first
 * show an explanatory PermissionDialog. The activity must forward the system result to
 * onRequestPermissionsResult, which picks between the callback, a retry dialog and a dialog
 * pointing to app settings. The dialog paths return without invoking the callback.
 */
package com.lp.lpsdk.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.lp.lpsdk.ad.AnalyticsTracker;
import com.lp.lpsdk.ad.LPEventsConstants;
import com.lp.lpsdk.app.LPApplication;
import com.lp.lpsdk.util.ConfigReader;
import com.lp.lpsdk.util.Logger;
import com.lp.lpsdk.view.PermissionDialog;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {
    /**
     * Resolved when the class first loads, so the application instance must already exist by then;
     * grant checks use this context rather than the passed activity.
     */
    private static Context appContext = LPApplication.getApplicationInstance().getContext();
    /**
     * Only these two permissions lead to the explanation, retry and settings dialogs; any other
     * denied permission is just reported.
     */
    private static String[] requiredPermissions = new String[] {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static void showPermissionTips(Activity activity) {
        new PermissionDialog(activity)
                .setMessage(ConfigReader.getString(activity, "lp_permission_tips_msg"))
                .setButtons(ConfigReader.getString(activity, "lp_permission_tips_cancel"),
                        ConfigReader.getString(activity,
                                "lp_permission_tips_setting"),
                        new PermissionTipsListener(activity)).show();
    }

    /**
     * Opens this package's system details page; a failure to start it is only printed.
     */
    static void openAppSettings(Activity activity) {
        try {
            Intent intent = new Intent(
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by all requests, so a newer requestPermissions call replaces the callback an earlier
     * pending request would have used.
     */
    static PermissionResultCallback callback;

    public static void requestPermissions(Activity activity, PermissionResultCallback callback, int actionCode,String[]permissions) {
        requestPermissions(activity,callback,actionCode,permissions,false);
    }

    /**
     * isRequest true skips the explanatory dialog for required permissions and asks the system
     * directly.
     */
    public static void requestPermissions(Activity activity, PermissionResultCallback callback, int actionCode,String[]permissions, boolean isRequest) {
        PermissionHelper.callback = callback;
        List<String> needList = new ArrayList<>();

        // Below Android 6.0 permissions are granted at install time, so success is reported
        // without checking.
        if ( Build.VERSION.SDK_INT<  Build.VERSION_CODES.M) {
            Logger.debug( " 编译版本小于23，全部同意");
            notifyResult(actionCode,0,null);
            return;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(appContext, permission) != PackageManager.PERMISSION_GRANTED) {
                Logger.debug( " 不拥有此权限： " + permission );
                needList.add(permission);
            }
        }
        // Example: asking for CAMERA and WRITE_EXTERNAL_STORAGE while only CAMERA is held leaves
        // the required storage permission in needList, so the explanatory dialog is shown unless
        // isRequest is set.
        if (needList.isEmpty()){
            notifyResult(actionCode,0,null);
            return;
        }
        for (int i =0 ;i < needList.size();i++){
            Logger.debug(" 申请权限： "+ needList.get( i ));
        }

        // 是否为必须权限
            if (hasRequiredPermission(needList)) {
                if (!isRequest){
                    new PermissionDialog(activity)
                            .setMessage(ConfigReader.getString(activity, "lp_permission_tips_msg"))
                            .setListener(new PermissionRequestListener(activity,needList,actionCode)).show();
                }else ActivityCompat
                        .requestPermissions(activity, needList.toArray(new String[needList.size()]),actionCode);
            } else {
                ActivityCompat
                        .requestPermissions(activity, needList.toArray(new String[needList.size()]),actionCode);
            }
    }

    public static void notifyResult(int actionCode, int resultCode,List<String> deniedList) {
        if (callback != null) {
            callback.onPermissionResult(actionCode,resultCode,deniedList);
        }
    }

    /**
     * Expects permissions and grantResults of equal length and in the same order, as the system
     * delivers them; an empty array ends here without any callback.
     */
    public static void onRequestPermissionsResult(Activity mActivity, int actionCode, String[]permissions, int [] grantResults) {
        if (permissions.length > 0 ) {
            List<String> denyList = new ArrayList<>(); // 拒绝权限
            List<String> neverList = new ArrayList<>(); // 拒绝且不再询问权限
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    AnalyticsTracker.getInstance().trackEvent2(mActivity,LPEventsConstants.LP_PERMISSION_DENIED);
                    Logger.debug( " 用户拒绝此权限： " +permissions[ i ] );
                    denyList.add(permissions[i]);
                }
            }
            if (denyList.isEmpty()) {
                Logger.debug( " 用户同意所有权限" );
                notifyResult(actionCode,0,null);
                return;
            }

            // 检查是否又是用户选择不再询问
            for (String permission : denyList) {

                // 判断用户是否勾选了不再提醒后的返回值 return false 代表选则了不再提醒
                if (!ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permission)) {
                    Logger.debug( " 用户选择不再询问此权限： " + permission );
                    AnalyticsTracker.getInstance().trackEvent2(mActivity,LPEventsConstants.LP_PERMISSION_NEVER_ASK);
                    neverList.add(permission); // 在不询问且拒绝列表中添加此权限
                    // The check runs after each addition, so the first required permission marked
                    // as not to be asked again shows the settings tips and stops, without calling
                    // the callback.
                    if (hasRequiredPermission(neverList)) { // 必须权限中包含了用户不再提醒的权限
                        showPermissionTips(mActivity);
                        return;
                    }
                }
            }

                // Required permissions that were denied but can still be asked again get a retry
                // dialog carrying the full original permissions array, not only the denied ones.
                if (hasRequiredPermission(denyList)) {
                    showRetryDialog(mActivity,permissions,actionCode);
                    return;
                }

            // 存在不是必须权限的拒绝。
            if (!denyList.isEmpty())
              notifyResult(actionCode,1,denyList);
        }
    }

    /**
     * True when the list holds either storage permission; an empty list gives false.
     */
    public static boolean hasRequiredPermission(List<String> needList){
        for (String permission : requiredPermissions) {
            if (needList.contains(permission))return true;
        }
        return false;
    }

    public static void showRetryDialog(Activity mActivity,String[]permissions,int actionCode) {
        // 显示对话框，该对话框是用来说明为何需要这些权限
        new PermissionDialog(mActivity)
                .setMessage(ConfigReader.getString(mActivity, "lp_permission_tips_retry_msg"))
                .setButton(ConfigReader.getString(mActivity,
                        "lp_permission_retry"), new PermissionRetryListener(permissions,mActivity,actionCode)).show();
    }

    /**
     * Implemented by the caller of requestPermissions; deniedList is null whenever resultCode is
     * 0.
     */
    public interface PermissionResultCallback{
        /**
         * 权限申请回调，
         * @param actionCode 请求code
         * @param resultCode 0为所有权限均同意，1为存在拒绝权限
         * @param deniedList 拒绝的权限列表
         */
        void onPermissionResult(int actionCode, int resultCode,List<String> deniedList);
    }
}
