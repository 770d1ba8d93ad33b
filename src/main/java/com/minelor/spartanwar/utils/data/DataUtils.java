/*
 * Keeps one SharedPreferences handle for the game's saved settings and answers startup checks from
 * it and from external storage. initGameSettings must run before any method that reads or writes
 * preferences, since the handle is null until then and purge sets it back to null.
 */
package com.minelor.spartanwar.utils.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.StatFs;

import com.minelor.spartanwar.GameActivity;
import com.minelor.spartanwar.utils.common.LocaleUitls;
import com.minelor.spartanwar.utils.system.DebugUtil;
import com.minelor.spartanwar.utils.system.DeviceInfo;

import java.util.Locale;

/**
 * The game's saved settings (SharedPreferences) and storage checks.
 */
@SuppressWarnings("deprecation")
public class DataUtils {
    private static final String TAG = "DataUtils";
    /**
     * DEBUG is a compile-time false, so the guarded log calls are dropped.
     */
    private static final boolean DEBUG = false;

    /**
     * Computed once when the class loads, from the external storage root plus the app's sub path.
     */
    public static final String RESOURCE_ROOT_DIRECTORY = Environment.getExternalStorageDirectory().getAbsolutePath() + DeviceInfo.APP_SUB_PATH;

    private static final String KEY_USER_SET_LANGUAGE = "KEY_USER_SET_LANGUAGE";
    private static final String KEY_APP_VERSION_CODE = "KEY_APP_VERSION_CODE";

    // 启动游戏所需的最小剩余存储空间（100 MB）
    private static final long MIN_STORAGE_SPACE = 100 * 1024 * 1024L;

    private static SharedPreferences sharedPreferences = null;

    /**
     * Needs GameActivity.gameActivity to be set.
     */
    public static void initGameSettings() {
        sharedPreferences = GameActivity.gameActivity.getSharedPreferences(DeviceInfo.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getSharedPreferences() {
        return sharedPreferences;
    }

    public static void saveStringValue(String key, String value) {
        // commit writes synchronously and blocks the caller until the value is stored.
        sharedPreferences.edit().putString(key, value).commit();
    }

    public static String getDeviceLanguage() {
        return LocaleUitls.getIOSLanguageCodeFromJava(Locale.getDefault().getLanguage());
    }

    /**
     * The language the player chose in game, or the device language when none was saved.
     */
    public static String getGameSetLanguageCode() {
        // The device language is worked out on every call, even when a saved choice exists,
        // because it is passed as the default.
        return sharedPreferences.getString(KEY_USER_SET_LANGUAGE, getDeviceLanguage());
    }

    /**
     * True when the saved version code differs from the installed one. Reads the version through
     * GameActivity, since this runs before DeviceInfo.init.
     */
    public static boolean isAppVersionExpired() {
        // A missing key reads as 0, so on a first run with, say, current code 12 the two differ
        // and this returns true.
        int savedVersionCode = sharedPreferences.getInt(KEY_APP_VERSION_CODE, 0);
        int currentVersionCode = GameActivity.gameActivity.getAppVersionConde();
        if (DEBUG) {
            DebugUtil.LogDebug(TAG, String.format("saved version code: %d, current: %d", savedVersionCode, currentVersionCode));
        }
        return savedVersionCode != currentVersionCode;
    }

    public static boolean isStorageSpaceEnough() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
        long available = statFs.getAvailableBytes();
        DebugUtil.LogInfo(TAG, "available storage space: " + available);
        // The bound is inclusive: exactly 104857600 bytes free passes.
        return available >= MIN_STORAGE_SPACE;
    }

    public static void purge() {
        sharedPreferences = null;
    }
}
