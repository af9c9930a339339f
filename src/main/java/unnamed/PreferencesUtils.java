/*
 * Static wrappers over named SharedPreferences files opened in private mode through the
 * application context. There are also helpers that replace or read a whole file's string map and
 * one that wipes a file from disk. Writes use apply, which updates memory at once and saves in the
 * background; clearPrefs alone commits synchronously. Missing keys read as false, 0 or the
 * caller's default.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.quararex.kids.jalvelin.JalveLinApplication;

import java.io.File;
import java.util.Map;
import java.util.Set;

public final class PreferencesUtils {
    /**
     * Captured when the class loads, so the application instance must exist before any method here
     * runs.
     */
    private static Context appContext = JalveLinApplication.getInstance();

    public static File getPrefsDir() {
        Context context = JalveLinApplication.getInstance();
        File dataDir = context.getFilesDir().getParentFile(); // filesDir:
        // /data/data/xxx/files,parentFile:
        // /data/data/xxx
        if (dataDir != null) {
            // The directory is returned when it exists or mkdirs creates it; otherwise, or when
            // the files directory has no parent, the method returns null.
            File prefsDir = new File(dataDir, "shared_prefs"); //
            // /data/data/xxx/shared_prefs
            if (prefsDir.exists() || prefsDir.mkdirs()) {
                return prefsDir;
            }
        }
        return null;
    }

    public static String getString(String prefsName, String field, String defValue) {
        return appContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(field, defValue);
    }

    /**
     * The third argument is stored as the value of field.
     */
    public static void putString(String prefsName, String field, String defValue) {
        appContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putString(field, defValue).apply();
    }

    public static void putBoolean(String prefsName, String field, boolean value) {
        appContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putBoolean(field, value).apply();
    }

    public static boolean getBoolean(String prefsName, String field) {
        return appContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getBoolean(field, false);
    }

    public static int getInt(String prefsName, String field) {
        return appContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getInt(field, 0);
    }

    public static void putInt(String prefsName, String field, int value) {
        appContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putInt(field, value).apply();
    }

    public static long getLong(String prefsName, String field) {
        return appContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getLong(field, 0);
    }

    public static void putLong(String prefsName, String field, long value) {
        appContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putLong(field, value).apply();
    }

    public static void putAllStrings(String prefsName, Map<String, String> values) {
        SharedPreferences sp = appContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // Clearing in the same editor makes the file hold exactly the new map once apply runs.
        SharedPreferences.Editor editor = sp.edit();
        // 清空旧的
        editor.clear();
        // 赋予新的
        Set<Map.Entry<String, String>> set = values.entrySet();
        for (Map.Entry<String, String> entry : set) {
            // Entries with an empty or null key or value are dropped, e.g. {"a":"1","b":""} keeps
            // only "a".
            if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue()))
                editor.putString(entry.getKey(), entry.getValue());
        }
        editor.apply();
    }

    @SuppressWarnings("unchecked")
    public static Map<String, String> getAllStrings(String prefsName) {
        SharedPreferences sp = appContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // getAll returns values of every stored type, and the cast is unchecked, so a non-string
        // value surfaces only when a caller reads it as a String.
        return (Map<String, String>) sp.getAll();
    }

    public static void clearPrefs(String prefsName) {
        // commit finishes writing the cleared file before the file is deleted below.
        appContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().clear().commit();
        // Assumes the file is named prefsName.xml inside getPrefsDir.
        File prefsFile = new File(getPrefsDir(), prefsName + ".xml");
        // A failed delete is retried once, and the second result is ignored.
        if (!prefsFile.delete()) {
            prefsFile.delete();
        }
    }
}
