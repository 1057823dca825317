/*
 * Checks that LPAppInfo.init fills its game settings from the app's string resources. Also checks
 * that getSignatureString returns a signature's digest in lowercase hex, or "error!" when the
 * algorithm is unknown.
 */
package com.lp.lpsdk.bean;

import static org.junit.Assert.assertEquals;

import android.content.pm.Signature;

import com.garneno.bugly.R;
import com.garneno.lunqi.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

public class LPAppInfoTest extends AppTestBase {

    @Test
    public void configComesFromTheAppsStrings() {
        LPAppInfo appInfo = LPAppInfo.getInstance();
        appInfo.init();
        assertEquals("lunqi", appInfo.getGameCode());
        assertEquals("lunqi_android", appInfo.getSiteCode());
        assertEquals("android", appInfo.getOs());
        assertEquals("en", appInfo.getLanguage());
        assertEquals("100000000000001", appInfo.getFbAppid());
        assertEquals("1", appInfo.getAppVersion());
        assertEquals("com.garneno.bugly", appInfo.getPackageName());
        assertEquals("Lunqi", RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }

    @Test
    public void signatureHashKeepsLeadingZeros() {
        Signature signature = new Signature("abc".getBytes(StandardCharsets.UTF_8));
        // The SHA-1 of "abc" contains the byte 0x06, which must print as "06". Dropping that zero
        // would leave 39 characters instead of 40.
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", LPAppInfo.getSignatureString(signature, "SHA1"));
        assertEquals("error!", LPAppInfo.getSignatureString(signature, "NO-SUCH"));
    }
}
