/*
 * Logs at debug level; a null tag or message is logged as "null".
 */
package lib.base.util;

/** Same as base.common.util.LogUtil. */
public class LogUtil {

    public static void log(Object tag, String msg) {
        base.common.util.LogUtil.log(tag, msg);
    }
}
