package cn.zaldarix.app.activity;

import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.wuhan.R;

/**
 * A screen that holds only its toolbar, with its title and back
 */
public abstract class TitleActivity extends BaseActivity {
    protected abstract int getTitleId();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_plain;
    }

    @Override
    public void initData() {
        ToolbarHelper.setNormalTitleAndBack(this, findView(R.id.toolbar), getTitleId());
    }
}
