/*
 * Wraps a private SharedPreferences file of the given name that holds the machine number and the
 * advertising id. getMachineNumber returns an empty string when none is saved. Saves use apply,
 * which writes to disk later but is seen by reads at once.
 */
package com.lp.lpsdk.util.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * sp 文件存储
 */
public class PrefsStore {
    private final SharedPreferences prefs;

    public PrefsStore(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getMachineNumber() {
        return prefs.getString("machineNumber", "");
    }

    public void saveMachineNumber(String machineNumber) {
        prefs.edit().putString("machineNumber", machineNumber).apply();
    }

    public void saveAdvertisingId(String advertisingId) {
        prefs.edit().putString("advertisingId", advertisingId).apply();
    }
}
