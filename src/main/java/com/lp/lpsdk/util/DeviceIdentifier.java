/*
 * Keeps a persistent device code in a file under storageDir and in a PrefsStore named
 * machineNumber. initMachineNumber sets storageDir and starts a background MachineNumberTask.
 * getMachineNumber reads the file first, falls back to the stored preference, and starts the task
 * again when both are empty. saveMachineNumber copies a stored preference into the file, or else
 * hashes the advertising ID with the Android ID, or a uuid with a timestamp, into both stores.
 */
package com.lp.lpsdk.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.lp.lpsdk.util.storage.PrefsStore;

import java.io.IOException;

/**
 * 设备识别码工具类，获取或生成设备识别码等
 */
public class DeviceIdentifier {

    /**
     * Created on the first getInstance call; all callers share it and its storageDir.
     */
    private static DeviceIdentifier instance;
    /**
     * The storage directory set by initMachineNumber and used as the folder for fileName.
     */
    public String storageDir;
    public String fileName = "user.file";

    private DeviceIdentifier() {
    }

    private void startMachineNumberThread(Context context) {
        new Thread(new MachineNumberTask(this, context)).start();
    }

    /**
     * 获取设备 AndroidId
     */
    public String getAndroidId(Context context) {
        String s = "";
        try {
            s = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }
    /**
     * 获取机器码
     */
    public String getMachineNumber(Context context) {
        // With no file and empty prefs, the empty value is returned at once while the task runs in
        // the background, so a later call may see the new code.
        String machineNumber;
        if (FileStore.exists(storageDir,
                fileName) && FileStore.isReadWritable(storageDir,fileName)) {
            machineNumber = FileStore.read(storageDir,fileName);
            if (TextUtils.isEmpty(machineNumber)){
                machineNumber = new PrefsStore(context,
                        "machineNumber").getMachineNumber();
            }
        } else {
            machineNumber = new PrefsStore(context,
                    "machineNumber").getMachineNumber();
            if (TextUtils.isEmpty(machineNumber)){
                startMachineNumberThread(context);
            }
        }

        return machineNumber;
    }

    public void initMachineNumber(Context context) {
        storageDir = AppUtils.getStorageDir(context);
        startMachineNumberThread(context);
    }

    /**
     * 单例
     */
    public static DeviceIdentifier getInstance() {
        if (instance == null) {
            instance = new DeviceIdentifier();
        }
        return instance;
    }

    /**
     * 获取谷歌广告id
     */
    public String getAdvertisingId(Context context) {
        // Google Play services refuses this lookup on the main thread; that and any other failure
        // are swallowed, giving an empty string.
        String advertisingId = "";
        try {
            advertisingId = AdvertisingIdClient.getAdvertisingIdInfo(context)
                    .getId();
        } catch (Exception e) {

        }
        return advertisingId;
    }

    // 首次生成机器码，存进sp文件
    final void saveMachineNumber(Context context, String advertisingId,
                                 String androidId, String uuid, String currentTime){
        String machineNumber,savedMachineNumber;
        // A readable and writable file means a code already exists, so nothing is regenerated or
        // overwritten.
        if (FileStore.exists(storageDir,
                fileName) && FileStore.isReadWritable(storageDir,fileName)){
            Logger.debug("saveMachineNum : 文件已经存在且能够被读写  ");
            return;
        }
        savedMachineNumber = new PrefsStore(context, "machineNumber").getMachineNumber();
        // The prefs code is copied to the file; a failed write is only logged and prefs keep it.
        if (!TextUtils.isEmpty(savedMachineNumber)){
            Logger.debug("saveMachineNum : sp文件已经存在machineNum");
            try {
                FileStore.write(storageDir, fileName, savedMachineNumber);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {
            // uuid plus time is used only with no advertising ID and an Android ID that is empty,
            // equal to one fixed value, or under 15 characters; e.g. an empty ad ID with an
            // 8-character Android ID takes that path.
            if ( TextUtils.isEmpty(advertisingId) && (TextUtils.isEmpty(androidId) ||  androidId.equals("9774d56d682e549c") ||androidId.length() < 15 )   ) {
                machineNumber =  Digest.hash(uuid + currentTime);
                Logger.debug("machineNum  is  uuid  + timestamp");
            }
            else{
                machineNumber =  Digest.hash(advertisingId + androidId);
                Logger.debug("machineNum  is  advertisingId  + androidID");
            }
            try {
                // A failed write is only printed; prefs below still receive the code, where
                // getMachineNumber falls back to it.
                FileStore.write(storageDir, fileName, machineNumber);
            } catch (IOException e) {
                e.printStackTrace();
            }
            PrefsStore ps = new PrefsStore(context, "machineNumber");
            ps.saveMachineNumber(machineNumber);
            ps.saveAdvertisingId(advertisingId);
        }

    }
}
