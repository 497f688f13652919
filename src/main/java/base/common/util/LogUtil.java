package base.common.util;

import android.util.Log;

/** Debug logging with any object as tag. */
public class LogUtil {

    public static void log(Object tag, String msg) {
        Log.d(String.valueOf(tag), String.valueOf(msg));
    }
}
