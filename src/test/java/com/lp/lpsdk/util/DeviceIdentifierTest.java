/*
 * Checks how the machine number is made and kept. At launch it is made in the background, written
 * to user.file and to the machineNumber prefs, and read back unchanged after a new process.
 * saveMachineNumber makes a number from the ids only when none is kept. user.file is used first;
 * when the file is gone, or there is no folder, the prefs copy is used. Later ids therefore never
 * change the number.
 */
package com.lp.lpsdk.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.garneno.lunqi.AppTestBase;
import com.lp.lpsdk.bean.LPAppInfo;
import com.lp.lpsdk.util.storage.PrefsStore;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

public class DeviceIdentifierTest extends AppTestBase {

    @Test
    public void machineNumberIsMadeOnceAndKeptAcrossLaunches() throws Exception {
        launch(true);
        await("the machine number", () -> FileStore.exists(DeviceIdentifier.getInstance().storageDir, "user.file"));
        String machineNumber = LPAppInfo.getInstance().getMachineNumber();
        assertEquals(32, machineNumber.length());
        assertEquals(machineNumber, new PrefsStore(RuntimeEnvironment.getApplication(), "machineNumber").getMachineNumber());

        newProcess();
        launch(true);
        assertEquals(machineNumber, LPAppInfo.getInstance().getMachineNumber());
    }

    @Test
    public void savedNumberFollowsTheFileThenThePrefs() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DeviceIdentifier identifier = DeviceIdentifier.getInstance();
        identifier.storageDir = AppUtils.getStorageDir(context);
        PrefsStore prefs = new PrefsStore(context, "machineNumber");

        identifier.saveMachineNumber(context, "ad", "0123456789abcdef", "uuid", "1");
        // The first save, with nothing kept, hashes the two ids joined with nothing between them:
        // "ad" + "0123456789abcdef".
        String fromIds = Digest.hash("ad0123456789abcdef");
        assertEquals(fromIds, FileStore.read(identifier.storageDir, "user.file"));
        identifier.saveMachineNumber(context, "other", "fedcba9876543210", "uuid", "2");
        assertEquals(fromIds, identifier.getMachineNumber(context));

        new File(identifier.storageDir, "user.file").delete();
        // After the file is deleted, the kept number comes back and is written to the file again,
        // whatever the new ids are.
        identifier.saveMachineNumber(context, "", "9774d56d682e549c", "uuid", "3");
        assertEquals(fromIds, FileStore.read(identifier.storageDir, "user.file"));

        // With no folder there is no file to read or write, so only the prefs answer.
        identifier.storageDir = null;
        identifier.saveMachineNumber(context, "", "short", "uuid", "4");
        assertEquals(fromIds, prefs.getMachineNumber());
        assertEquals(fromIds, identifier.getMachineNumber(context));
    }
}
