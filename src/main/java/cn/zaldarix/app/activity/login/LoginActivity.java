package cn.zaldarix.app.activity.login;

import android.support.v7.widget.Toolbar;

import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.wuhan.R;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_plain;
    }

    @Override
    public void initData() {
        ToolbarHelper.setNormalTitleAndBack(this, (Toolbar) findView(R.id.toolbar), R.string.login);
    }
}
