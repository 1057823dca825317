/*
 * Keeps app-wide configuration and device facts in one lazily created singleton that takes its
 * Context from LPApplication when it is first built. init must run before the config getters
 * return anything: it reads gameCode, siteCode, os, language and facebook_app_id through
 * ConfigReader, then asks DeviceIdentifier to prepare the machine number. The version, package and
 * signature getters query the PackageManager each time, and the Android ID is read from Settings
 * each time. saveGameInfo and setGameActivity store the role and the current activity that
 * AnalyticsTracker later reads.
 */
package com.lp.lpsdk.bean;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.lp.lpsdk.app.LPApplication;
import com.lp.lpsdk.util.ConfigReader;
import com.lp.lpsdk.util.DeviceIdentifier;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * app信息
 */
public class LPAppInfo {
    /**
     * Captured once in the constructor and used by every getter that takes no Context argument.
     */
    private Context mContext;
    private String mAppVersion;
    private String mGameCode;
    private String mSiteCode;
    private String mFbAppid;
    private String mLanguage;
    private String mOs;
    private volatile LPAppInfo newInstance;

    /**
     * Created on the first call; the constructor needs LPApplication's instance to be available by
     * then.
     */
    public static LPAppInfo getInstance() {
        if (instance == null){
            instance = new LPAppInfo();
        }
        return instance;
    }

    private static LPAppInfo instance;
    private Activity mGameActivity;
    private String packageName;
    private String machineNumber;
    private String language;

    private LPAppInfo(){
        mContext = LPApplication.getApplicationInstance().getContext();
    }

    /**
     * Returns the digest of the signature bytes as lowercase hex, two characters per byte, or
     * "error!" when MessageDigest does not know the algorithm.
     */
    public static String getSignatureString(Signature signature, String algorithm) {
        byte[] myHash;
        String retVal = "error!";
        byte[] sig = signature.toByteArray();

        try {
            MessageDigest mDigest = MessageDigest.getInstance(algorithm);

            if (mDigest != null) {
                myHash = mDigest.digest(sig);
                StringBuilder builder = new StringBuilder();
                for (byte b : myHash) {
                    // & binds tighter than |, so the byte is masked to 0..255 and 0x100 is added,
                    // which always gives three hex digits; substring(1, 3) then drops the leading
                    // 1. For b = 0x0A this gives 0x10A, then "10a", then "0a"; for b = -1 it gives
                    // 0x1FF, then "1ff", then "ff".
                    String s = Integer.toHexString(0xFF & b | 0x100).substring(1, 3);
                    builder.append(s);
                }
                retVal = builder.toString();
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    /**
     * Reads config first, then the device id; until this runs, gameCode, siteCode, os, language
     * and the Facebook app id stay null.
     */
    public void init(){
        initGameInfo();
        initDevice();
    }

    /**
     * 获取机器码
     */
    private void initDevice() {
        DeviceIdentifier.getInstance().initMachineNumber(mContext);
    }

    private void initGameInfo(){
        mGameCode = ConfigReader.getString(mContext,"gameCode");
        mSiteCode = ConfigReader.getString(mContext,"siteCode");
        mOs = ConfigReader.getString(mContext,"os");
        mLanguage = ConfigReader.getString(mContext,"language");
        mFbAppid = ConfigReader.getString(mContext,"facebook_app_id");
        // A missing facebook_app_id only shows a short toast asking to add it in strings.xml, and
        // initialisation carries on.
        if (TextUtils.isEmpty(mFbAppid)) {
            Toast.makeText(mContext, "请在strings.xml下添加facebook_app_id", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns an empty string if the lookup throws.
     */
    public String getAndroidID(Context context) {
        String deviceId = "";
        try {
            deviceId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceId;
    }

    /**
     * Returns the integer versionCode as a string, read from the PackageManager on each call, or
     * "0" if the package cannot be found.
     */
    public String getAppVersion() {
        int versionCode = 0;
        try {
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return String.valueOf(versionCode);
    }

    public String getFbAppid() {
        return mFbAppid;
    }

    public Activity getGameActivity() {
        return this.mGameActivity;
    }

    public String getGameCode() {
        return mGameCode;
    }

    public String getLanguage(){
        return mLanguage;
    }

    public String getMachineNumber() {
        return DeviceIdentifier.getInstance().getMachineNumber(mContext);
    }

    public String getOs(){
        return mOs;
    }

    public String getPackageName() {
        return mContext.getPackageName();
    }


    /**
     * Only "SHA1" yields a value, because the loop hashes the first signature and stops; any other
     * algorithm name, or an empty signature array, returns null.
     */
    public String getSignatureInfo(Context context, String hashAlgorithm) {
        String signature = null;
        Signature[] signatures = getSignatures(context);
        for (Signature s : signatures) {
            if ("SHA1".equals(hashAlgorithm)) {
                signature = getSignatureString(s, "SHA1");
                break;
            }

        }
        return signature;
    }

    /**
     * Returns null when the package cannot be found.
     */
    public Signature[] getSignatures(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return packageInfo.signatures;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }


    public String getSiteCode(){
        return mSiteCode;
    }

    /**
     * Arguments come in the order server code, level, role id, role name, and are stored through
     * LPGameInfo's static setters, which AnalyticsTracker then reads into each AppsFlyer payload.
     */
    public void saveGameInfo(String serverCode, String level, String roleId, String roleName) {
        LPGameInfo.setLevel(level);
        LPGameInfo.setRoleId(roleId);
        LPGameInfo.setRoleName(roleName);
        LPGameInfo.setServerCode(serverCode);
    }

    /**
     * AnalyticsTracker reads this for its debug overlay, which it skips while the value is null.
     */
    public void setGameActivity(Activity mGameActivity){
        this.mGameActivity = mGameActivity;
    }
}
