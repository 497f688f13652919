/*
 * Writes a string through base.common.util.PrefUtil with apply; null removes the key.
 */
package lib.base.util;

import android.content.Context;

/** Same preferences file as base.common.util.PrefUtil. */
public class PrefUtil {

    public static void putString(Context context, String key, String value) {
        base.common.util.PrefUtil.putString(context, key, value);
    }
}
