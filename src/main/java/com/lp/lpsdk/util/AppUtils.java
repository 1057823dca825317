/*
 * Context helpers. checkPackage asks PackageManager for the package and turns
 * NameNotFoundException into false. getStorageDir returns the path of the app's own external files
 * folder.
 */
package com.lp.lpsdk.util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.File;

public class AppUtils {

    /**
     * 应用是否已安装
     */
    public static boolean checkPackage(Context context, String packageName) {
        try {
            // Flags 0 asks for basic package info only; what matters is whether the lookup throws.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The app's folder on external storage, or null when there is none (storage not mounted).
     */
    public static String getStorageDir(Context context) {
        // A null type gives the root of the app's external files folder rather than a typed
        // subfolder.
        File dir = context.getExternalFilesDir(null);
        return dir == null ? null : dir.getPath();
    }
}
