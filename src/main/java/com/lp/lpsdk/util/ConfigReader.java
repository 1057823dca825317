/*
 * Looks up a string resource by name at runtime through getIdentifier, so the SDK can read values
 * the app defines without its R class; id 0 means there is no such resource.
 */
package com.lp.lpsdk.util;

import android.content.Context;

/**
 * 读取 strings.xml 中的配置
 */
public class ConfigReader {

    /**
     * The string resource of that name, or null when the app has none.
     */
    public static String getString(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }
}
