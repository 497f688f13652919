package lib.common.util;

import android.util.Log;

/** Logging at debug, warn and error level with any object as tag and message. */
public class LogUtil {

    public static void debug(Object tag, Object msg) {
        base.common.util.LogUtil.log(tag, String.valueOf(msg));
    }

    public static void warn(Object tag, Object msg) {
        Log.w(String.valueOf(tag), String.valueOf(msg));
    }

    public static void error(Object tag, Object msg) {
        Log.e(String.valueOf(tag), String.valueOf(msg));
    }
}
