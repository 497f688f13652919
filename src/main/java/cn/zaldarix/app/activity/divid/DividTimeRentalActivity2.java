/*
 * A TitleActivity whose toolbar shows the time-share rental title.
 */
package cn.zaldarix.app.activity.divid;

import cn.zaldarix.app.activity.TitleActivity;
import cn.zaldarix.wuhan.R;

/**
 * 分时租车
 */
public class DividTimeRentalActivity2 extends TitleActivity {
    @Override
    protected int getTitleId() {
        return R.string.divid_time_rental;
    }
}
