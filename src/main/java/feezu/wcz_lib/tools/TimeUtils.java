package feezu.wcz_lib.tools;

import java.util.Date;

/** Same as base.common.util.DateFormatUtil / DateHelper; null on text that does not match. */
public class TimeUtils {

    public static String changeDateFormat(String date, String fromPattern, String toPattern) {
        return base.common.util.DateFormatUtil.convert(date, fromPattern, toPattern);
    }

    public static Date getDate(String date, String pattern) {
        return base.common.util.DateHelper.parseDate(date, pattern);
    }
}
