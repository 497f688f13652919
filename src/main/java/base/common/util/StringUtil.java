package base.common.util;

/** String checks; the other StringUtil/StrUtil classes call this one. */
public class StringUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
