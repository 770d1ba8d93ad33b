/*
 * Gives the whole process one SQLite helper over a database file that ships as a raw resource and
 * is copied into the app's database directory before the helper is built. sharedDB() does the copy
 * and builds the helper once, under the class lock, and later calls return that same instance.
 * onCreate and onUpgrade only log and change no schema.
 */
package com.minelor.spartanwar.utils.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.ljoy.chatbot.R;
import com.minelor.spartanwar.GameActivity;
import com.minelor.spartanwar.utils.system.DebugUtil;
import com.minelor.spartanwar.utils.system.DeviceInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class GameDB extends SQLiteOpenHelper {

    private static final String TAG = "GameDB";
    private static final boolean DEBUG = false;
    private static final String DATABASE_FILENAME = "gamedata.sqlite";
    private static final int DATABASE_VERSION = 1;
    /**
     * This runs when the class loads, so GameActivity.gameActivity must already be set before
     * GameDB is first touched.
     */
    private static final String DATABASE_PATH = GameActivity.gameActivity.getDatabasePath(DATABASE_FILENAME).getParent();
    private static GameDB sharedDB = null;

    private GameDB(Context context) {
        super(context, DATABASE_FILENAME, null, DATABASE_VERSION);
    }

    // Copies the bundled database from the raw resources if it is not on disk yet.
    private static void createDatabase() {
        try {
            String databaseFile = DATABASE_PATH + "/" + DATABASE_FILENAME;
            File databaseDir = new File(DATABASE_PATH);
            // mkdir makes only the last directory level, not any missing parents.
            if (!databaseDir.exists())
                databaseDir.mkdir();
            if (!(new File(databaseFile).exists())) {
                File partFile = new File(databaseFile + ".part");
                try (InputStream input = GameActivity.gameActivity.getResources()
                        .openRawResource(R.raw.gamedata);
                     FileOutputStream output = new FileOutputStream(partFile)) {
                    byte[] buffer = new byte[5120];
                    while (true) {
                        int read = input.read(buffer);
                        // read returns -1 at end of stream, and a count of zero also ends the copy
                        // here.
                        if (read <= 0)
                            break;
                        output.write(buffer, 0, read);
                    }
                }
                // The copy takes the database's name only once it is whole, so a copy that fails
                // midway is made again on the next launch.
                partFile.renameTo(new File(databaseFile));
            }
        } catch (Exception e) {
            // Failures are only logged, so sharedDB still goes on to build the helper even when no
            // copy was made.
            DebugUtil.LogException(TAG, e);
        }
    }

    public static synchronized GameDB sharedDB() {
        // The check and the copy sit inside the synchronized method, so two threads cannot both
        // copy the file or build two helpers.
        if (sharedDB == null) {
            createDatabase();
            sharedDB = new GameDB(GameActivity.gameActivity.getApplicationContext());
        }
        return sharedDB;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        Log.d(TAG, "DB onCreate");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        Log.d(TAG, "DB onUpgrade");
    }
}
