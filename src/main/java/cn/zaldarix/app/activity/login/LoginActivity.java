/*
 * A TitleActivity whose toolbar shows the login title.
 */
package cn.zaldarix.app.activity.login;

import cn.zaldarix.app.activity.TitleActivity;
import cn.zaldarix.wuhan.R;

/**
 * 登录
 */
public class LoginActivity extends TitleActivity {
    @Override
    protected int getTitleId() {
        return R.string.login;
    }
}
