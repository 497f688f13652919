/*
 * True for null or zero-length; a string of spaces is not empty.
 */
package lib.base.util;

/** Same as base.common.util.StringUtil. */
public class StringUtil {

    public static boolean isEmpty(String s) {
        return base.common.util.StringUtil.isEmpty(s);
    }
}
