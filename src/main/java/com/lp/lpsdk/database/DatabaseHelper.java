/*
 * Opens the SDK's SQLite database through SQLiteOpenHelper, but below Android P it places the file
 * under the app storage directory from AppUtils instead of the default location. The overridden
 * getWritableDatabase caches that handle and opens it again once it has been closed. It runs the
 * create, upgrade or downgrade hook itself inside one transaction before stamping the version.
 * onCreate executes the single createSql statement given to the constructor.
 */
package com.lp.lpsdk.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.Environment;

import com.lp.lpsdk.util.AppUtils;
import com.lp.lpsdk.util.Logger;

import java.io.File;

public class DatabaseHelper extends SQLiteOpenHelper {
    private Context context;
    /**
     * Handle opened by the custom path only; handles from super.getWritableDatabase are not stored
     * here.
     */
    private SQLiteDatabase database;
    private int dbVersion;
    private String dbName ;
    private String createSql;

    public DatabaseHelper(Context context, String name,
                          String createSql, SQLiteDatabase.CursorFactory factory,
                          int version) {
        super(context, name, factory, version);
        this.context = context;
        dbName = name;
        this.createSql = createSql;
        dbVersion = version;
    }


    private static boolean isSdCardMounted() {

        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        }

        return false;
    }


    /**
     * 获取可写的数据库句柄
     */
    public SQLiteDatabase getDatabase() {
        return getWritableDatabase();
    }

    /**
     * 加锁，确保多线程下只获取到一个数据库句柄
     * 获取可写的数据库句柄
     */
    @Override
    public SQLiteDatabase getWritableDatabase()
    {
        // Locking on this helper makes concurrent callers share one cached handle instead of
        // opening the file twice.
        synchronized (this)//在此函数内加锁。
        {
            // A handle that was closed elsewhere is dropped here; an open one is handed out again.
            if (database != null && !database.isOpen())
            {
                //判断是否有效，当有其它的类把该数据库关闭的话，则此处必须置为null
                database = null;
            }
            if (database != null) return database;
            // From Android P on, the framework's own open and versioning is used and nothing is
            // cached.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.P) {
                return super.getWritableDatabase();
            }

            String dbpath = AppUtils.getStorageDir(context);
            // If the card is mounted but dbpath is null, new File throws and the catch below falls
            // back to the default open as well.
            if (!isSdCardMounted()&&dbpath==null)
            {
                //sd卡未挂载且没有存储路径时，采用原始的数据库打开方式
                return super.getWritableDatabase();
            }
            try
            {
                File dirFile = new File(dbpath);
                if (!dirFile.exists())
                {
                    dirFile.mkdirs();
                }
                StringBuilder dbFile = new StringBuilder();
                dbFile.append(dbpath).append(File.separator).append(dbName);
                Logger.debug("数据库路径 :"+dbFile);
                database = SQLiteDatabase.openOrCreateDatabase(dbFile.toString(), null);
                // Version 0 marks a newly created file; e.g. a stored version 1 with dbVersion 2
                // calls onUpgrade(db, 1, 2) and then stamps 2, while equal versions run no hook.
                int oldVer = database.getVersion();
                // The hook and setVersion share one transaction, so if a hook throws,
                // endTransaction rolls back and the stored version is left unchanged.
                database.beginTransaction();
                try
                {
                    if (oldVer == 0)
                    {
                        System.out.println("oldVer == 0");
                        onCreate(database);
                    }
                    else if (dbVersion >oldVer)
                    {
                        System.out.println("mVersion > oldVer");
                        onUpgrade(database, oldVer, dbVersion );
                    }
                    else if (dbVersion < oldVer)
                    {
                        System.out.println("mVersion < oldVer");
                        onDowngrade(database, oldVer, dbVersion );

                    }
                    database.setVersion(dbVersion );
                    //成功执行完毕后，添加标记
                    database.setTransactionSuccessful();
                }
                finally
                {
                    database.endTransaction();
                }
                return  database;
            }catch(Exception e){
                e.printStackTrace();
                if (database != null) database.close();
                return super.getWritableDatabase();
            }

        }
    }
    @Override
    public void onCreate(SQLiteDatabase db) {

        // 第一次使用需要初始化表结构
        db.execSQL(createSql);

    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only prints; no schema change is made, yet the caller still stamps the new version.
        System.out.println("onUpgrade");
    }
}
