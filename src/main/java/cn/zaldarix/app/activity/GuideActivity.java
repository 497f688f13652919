/*
 * A TitleActivity whose toolbar shows the guide title.
 */
package cn.zaldarix.app.activity;

import cn.zaldarix.wuhan.R;

/**
 * 引导页
 */
public class GuideActivity extends TitleActivity {
    @Override
    protected int getTitleId() {
        return R.string.guide;
    }
}
