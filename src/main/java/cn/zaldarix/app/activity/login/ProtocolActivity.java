/*
 * A TitleActivity whose toolbar shows the user agreement title.
 */
package cn.zaldarix.app.activity.login;

import cn.zaldarix.app.activity.TitleActivity;
import cn.zaldarix.wuhan.R;

/**
 * 用户协议
 */
public class ProtocolActivity extends TitleActivity {
    @Override
    protected int getTitleId() {
        return R.string.user_protocol;
    }
}
