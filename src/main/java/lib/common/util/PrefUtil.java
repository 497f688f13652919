/*
 * Passes string reads and writes straight through to base.common.util.PrefUtil, so values written
 * through either class are read back by the other.
 */
package lib.common.util;

import android.content.Context;

/** Same preferences file as base.common.util.PrefUtil. */
public class PrefUtil {

    public static String getString(Context context, String key, String defValue) {
        return base.common.util.PrefUtil.getString(context, key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        base.common.util.PrefUtil.putString(context, key, value);
    }
}
