package cn.zaldarix.app.activity.divid;

import android.support.v7.widget.Toolbar;

import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.wuhan.R;

/**
 * 分时租车
 */
public class DividTimeRentalActivity2 extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_plain;
    }

    @Override
    public void initData() {
        ToolbarHelper.setNormalTitleAndBack(this, (Toolbar) findView(R.id.toolbar), R.string.divid_time_rental);
    }
}
