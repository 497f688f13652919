/*
 * Reads and writes booleans and strings in one private preferences file. Writes use apply, so they
 * reach disk asynchronously, while a read right after a write already sees the new value.
 */
package base.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's single preferences file; every other preference utility calls this one. */
public class PrefUtil {

    /**
     * Renaming this points every method here at a new, empty file.
     */
    public static final String PREFS_NAME = "zaldarix";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    /** A null value removes the key. */
    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}
