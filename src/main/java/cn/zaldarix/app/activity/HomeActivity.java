/*
 * A TitleActivity whose toolbar shows the home title.
 */
package cn.zaldarix.app.activity;

import cn.zaldarix.wuhan.R;

/**
 * 首页
 */
public class HomeActivity extends TitleActivity {
    @Override
    protected int getTitleId() {
        return R.string.home;
    }
}
