package cn.zaldarix.app.activity.divid;

import android.support.v7.widget.Toolbar;

import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.wuhan.R;

/**
 * 地图找车
 */
public class DividTimeMapActivity2 extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_plain;
    }

    @Override
    public void initData() {
        ToolbarHelper.setNormalTitleAndBack(this, (Toolbar) findView(R.id.toolbar), R.string.map_find_car);
    }
}
