/*
 * True for null or zero-length; a string of spaces is not empty.
 */
package feezu.wcz_lib.tools;

/** Same as base.common.util.StringUtil. */
public class StrUtil {

    public static boolean isEmpty(String s) {
        return base.common.util.StringUtil.isEmpty(s);
    }
}
