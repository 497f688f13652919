package feezu.wcz_lib.tools;

import android.util.Log;

/** Info logging with any object as tag. */
public class LogUtil {

    public static void i(Object tag, String msg) {
        Log.i(String.valueOf(tag), String.valueOf(msg));
    }
}
