/*
 * Wraps the display metrics of the given context's resources. getInstance builds a new wrapper on
 * every call, and the width is in pixels.
 */
package base.common.util;

import android.content.Context;
import android.util.DisplayMetrics;

/** Screen size from the context's display metrics. */
public class ScreenUtil {

    private final DisplayMetrics metrics;

    private ScreenUtil(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }

    public static ScreenUtil getInstance(Context context) {
        return new ScreenUtil(context);
    }

    public int getScreenWidth() {
        return metrics.widthPixels;
    }
}
