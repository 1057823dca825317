/*
 * Hosts the Unity player and connects it to Bugly crash reporting and the LPSDK login, payment and
 * event calls. onCreate loads native libraries and runs Boostrap before the Unity activity starts,
 * then starts Bugly and the SDK. Login and Pay send their results back to Unity's
 * "BaseSDKInterface" object through UnitySendMessage. Login keeps the returned session values in
 * fields.
 */
package com.garneno.lunqi;

import android.os.Bundle;
import android.util.Log;

import com.lp.lpsdk.ad.LPEventsConstants;
import com.lp.lpsdk.app.LPLoginResultInfo;
import com.lp.lpsdk.app.LPSDK;
import com.lp.lpsdk.listener.ILPExchangeListener;
import com.lp.lpsdk.listener.ILPInitListener;
import com.lp.lpsdk.listener.ILPLoginListener;
import com.lp.lpsdk.permission.PermissionHelper;
import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import io.github.noodle1983.Boostrap;

import org.json.JSONException;
import org.json.JSONObject;

import ourpalm.android.uitls.Notch.Ourpalm_HasNotchInScreen;

public class MainActivity extends UnityPlayerActivity {
    static String TagName = "GameTag";
    private String ck;
    private String time;
    private String version;
    private String sitecode;
    private String passport;
    private String t;
    private String model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These libraries load before super.onCreate, so the native code and Boostrap's setup,
        // which uses the app's files directory, are in place before the Unity player is built.
        System.loadLibrary("main");
        System.loadLibrary("unity");
        Log.e(TagName, "bootstrap load!!!");
        System.loadLibrary("bootstrap");
        Boostrap.init(getApplication().getApplicationContext().getFilesDir().getPath()); 
        super.onCreate(savedInstanceState);
	    // 腾讯Bugly应用唯一标识，请修改为自己应用的
        Log.e(TagName, "init bugly");
	    // The last argument is Bugly's debug flag.
	    CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);  
        onSdkInit();
    }

    private void onSdkInit() {
        // The init listener does nothing, so no step waits for SDK setup to finish.
        LPSDK.getInstance().init(this, new ILPInitListener() {

            @Override
            public void onInitFinish() {
            }
        }, true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The framework handles the result first, and then PermissionHelper gets the same request
        // code and arrays.
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * This makes no SDK call, because the SDK is already set up in onCreate. It only calls Unity's
     * InitCallback with an empty message.
     */
    public void SDKInit() {
        Log.d(TagName, "init LqSDK");
        UnityPlayer.UnitySendMessage("BaseSDKInterface", "InitCallback", "");
    }

    private void Login() {
        Log.d(TagName, "Login");
        LPSDK.getInstance().LPSDKLogin(new ILPLoginListener() {
            @Override
            public void LPLoginInfo(LPLoginResultInfo result) {
                // Each login replaces these fields. The time field and t both take the value of
                // getTime.
                ck = result.getCk();
                time = result.getTime();
                sitecode = result.getSiteCode();
                passport = result.getPassport();
                t = result.getTime();
                Log.d(TagName, "Login succes !!");

                JSONObject json = new JSONObject();
                try {
                    // The version is read from the result directly and is not kept in a field.
                    json.put("version", result.getVersion());
                    json.put("sitecode", sitecode);
                    json.put("ck", ck);
                    json.put("passport", passport);
                    json.put("t", t);
                } catch (JSONException e) {
                    Log.d(TagName, "json 解析失败 = " + e);
                }
                // The message is the JSON text with the literal "&wow" after it, for example
                // {"sitecode":...,"t":...}&wow. It is sent even if a put failed, and then it holds
                // only the keys added before the failure.
                UnityPlayer.UnitySendMessage("BaseSDKInterface", "LoginCallback", json.toString() + "&wow");
            }
        });
    }

    public void roleCreate() {
        LPSDK.getInstance().submitEvent(LPEventsConstants.LP_COMPLETE_REGISTRATION);
    }

    public void onSaveServerInfo(String serverID, String serverName, String level, String roleName) {
        Log.d(TagName, "onSaveServerInfo1");
        LPSDK.getInstance().saveServerInfo(serverID, serverName, level, roleName);
        Log.d(TagName, "onSaveServerInfo2");
    }

    public void onTutorialCompletion() {
        LPSDK.getInstance().submitEvent(LPEventsConstants.LP_TUTORIAL_COMPLETION);
    }

    public void onUpLevel(String level) {
        LPSDK.getInstance().upLevel(level);
    }

    public void submitEvent(String evt) {
        LPSDK.getInstance().submitEvent(evt);
    }

    private void Logout() {
        LPSDK.getInstance().logout();
    }

    /**
     * Only itemProductId from the JSON reaches the SDK. serverID and level are only logged. If
     * parsing fails, Itemid keeps whatever it had at that point, which may be "", and the payment
     * call still runs.
     */
    private void Pay(String json, String payCallbackInfo) throws JSONException {
        String serviceCode = "";
        String level = "";
        String Itemid = "";
        try {
            JSONObject jsonObjectInfoPlayer = new JSONObject(json);
            Itemid = jsonObjectInfoPlayer.getString("itemProductId");
            serviceCode = jsonObjectInfoPlayer.getString("serverID");
            level = jsonObjectInfoPlayer.getString("level");
            Log.d(TagName, "Itemid =" + Itemid + "&serviceCode =" + serviceCode + "&level = " + level);
        } catch (JSONException e) {
            Log.d(TagName, "json 解析失败 = " + e);
        }

        // Only success is reported, and Unity gets "1&succ".
        ILPExchangeListener listener = new ILPExchangeListener() {
            @Override
            public void paymentSuccess() {
                Log.d(TagName, "支付成功");
                UnityPlayer.UnitySendMessage("BaseSDKInterface", "PayCallback", "1&" + "succ");
            }
        };

        LPSDK.getInstance().LPSDKPay(listener, Itemid, payCallbackInfo);

    }

    /**
     * 判断手机是否是刘海屏
     */
    public boolean HasNotchInScreen() {
        // The check comes from the notch helper. This method only logs the answer and returns it.
        boolean has = Ourpalm_HasNotchInScreen.hasNotchInScreen(this);
        Log.d(TagName, has ? "是刘海屏" : "不是刘海屏");
        return has;
    }

}
