/*
 * Checks DatabaseHelper, which is built from a file name, a CREATE statement and a version.
 * Opening at a higher version upgrades the file and keeps its rows. Below API 28, each helper
 * keeps one handle on its own file in the app's storage folder.
 */
package com.lp.lpsdk.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import com.garneno.lunqi.AppTestBase;
import com.lp.lpsdk.util.AppUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

public class DatabaseHelperTest extends AppTestBase {
    private static final String CREATE = "CREATE TABLE event (name TEXT)";

    @Test
    public void createsThenUpgradesKeepingTheRows() {
        DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication(), "lp.db", CREATE, null, 1);
        helper.getDatabase().execSQL("INSERT INTO event (name) VALUES (?)", new Object[]{"lp_init"});
        // Closing first lets the second helper reopen the same file and run its version-2 upgrade.
        helper.close();

        SQLiteDatabase upgraded = new DatabaseHelper(RuntimeEnvironment.getApplication(), "lp.db", CREATE, null, 2)
                .getDatabase();
        assertEquals(2, upgraded.getVersion());
        try (Cursor cursor = upgraded.rawQuery("SELECT name FROM event", null)) {
            cursor.moveToFirst();
            assertEquals("lp_init", cursor.getString(0));
        }
    }

    @Test
    public void belowApi28KeepsOneHandleOnItsOwnFile() {
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is static, so it is forced to 27 here and restored in finally. Left changed, it
        // would alter every later test in the same run.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.O_MR1);
        try {
            DatabaseHelper first = new DatabaseHelper(RuntimeEnvironment.getApplication(), "first.db", CREATE, null, 1);
            // A second helper on another file and version must not redirect or upgrade the first
            // helper's handle.
            new DatabaseHelper(RuntimeEnvironment.getApplication(), "second.db", CREATE, null, 2);
            SQLiteDatabase database = first.getDatabase();
            assertSame(database, first.getDatabase());
            assertEquals(new File(AppUtils.getStorageDir(RuntimeEnvironment.getApplication()), "first.db").getPath(),
                    database.getPath());
            assertEquals(1, database.getVersion());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
