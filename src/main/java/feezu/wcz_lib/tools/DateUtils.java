/*
 * Formats date through DateHelper, which uses the US locale.
 */
package feezu.wcz_lib.tools;

import java.util.Date;

/** Same as base.common.util.DateHelper.formatDate. */
public class DateUtils {

    public static String format(Date date, String pattern) {
        return base.common.util.DateHelper.formatDate(date, pattern);
    }
}
