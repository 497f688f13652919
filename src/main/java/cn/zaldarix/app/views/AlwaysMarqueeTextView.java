package cn.zaldarix.app.views;

import android.content.Context;
import android.widget.TextView;

/**
 * 始终滚动的TextView: it reports itself focused, so its marquee always runs
 */
public class AlwaysMarqueeTextView extends TextView {
    public AlwaysMarqueeTextView(Context context) {
        super(context);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
