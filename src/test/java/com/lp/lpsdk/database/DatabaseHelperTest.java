package com.lp.lpsdk.database;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garneno.lunqi.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DatabaseHelperTest extends AppTestBase {
    private static final String CREATE = "CREATE TABLE event (name TEXT)";

    @Test
    public void createsThenUpgradesKeepingTheRows() {
        DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication(), "lp.db", CREATE, null, 1);
        helper.getDatabase().execSQL("INSERT INTO event (name) VALUES (?)", new Object[]{"lp_init"});
        helper.close();

        SQLiteDatabase upgraded = new DatabaseHelper(RuntimeEnvironment.getApplication(), "lp.db", CREATE, null, 2)
                .getDatabase();
        assertEquals(2, upgraded.getVersion());
        try (Cursor cursor = upgraded.rawQuery("SELECT name FROM event", null)) {
            cursor.moveToFirst();
            assertEquals("lp_init", cursor.getString(0));
        }
    }
}
