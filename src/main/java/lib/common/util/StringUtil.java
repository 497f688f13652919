package lib.common.util;

/** base.common.util.StringUtil plus number parsing. */
public class StringUtil {

    public static boolean isEmpty(String s) {
        return base.common.util.StringUtil.isEmpty(s);
    }

    /** The number s holds, or null when s is null or not a number. */
    public static Double toDouble(String s) {
        if (s == null) {
            return null;
        }
        try {
            return Double.valueOf(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
