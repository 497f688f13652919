package base.common.util;

import java.util.Date;

/** Re-formats a date string from one pattern to another. */
public class DateFormatUtil {

    /** Returns null when date does not match fromPattern. */
    public static String convert(String date, String fromPattern, String toPattern) {
        Date parsed = DateHelper.parseDate(date, fromPattern);
        return parsed == null ? null : DateHelper.formatDate(parsed, toPattern);
    }
}
