/*
 * A TitleActivity whose toolbar shows the find-car-on-map title.
 */
package cn.zaldarix.app.activity.divid;

import cn.zaldarix.app.activity.TitleActivity;
import cn.zaldarix.wuhan.R;

/**
 * 地图找车
 */
public class DividTimeMapActivity2 extends TitleActivity {
    @Override
    protected int getTitleId() {
        return R.string.map_find_car;
    }
}
