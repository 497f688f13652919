/*
 * Shows the dialog from initData, so it appears as soon as the screen is created.
 */
package cn.zaldarix.app.activity.login;

import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.wuhan.R;

/**
 * 用户被挤下线: a transparent screen that shows the server's "msg" in a dialog; confirming
 * opens the login screen, and either button closes this one
 */
public class BeenLogoutActivity extends BaseActivity {
    private CommonDialog dialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_been_logout;
    }

    @Override
    public void initData() {
        // false makes the dialog non-cancelable, so back and outside touches do not close it. Each
        // button dismisses the dialog before finishing the screen.
        dialog = new CommonDialog(this, false);
        // A missing msg extra gives null, which leaves the content text empty.
        dialog.setConfirmContent(getString(R.string.notice), getIntent().getStringExtra("msg"),
                getString(R.string.cancel_key), getString(R.string.sure_key), new CommonDialog.CancelListener() {
                    @Override
                    public void onClick() {
                        dialog.dismiss();
                        finish();
                    }
                }, new CommonDialog.ConfirmListener() {
                    @Override
                    public void onClick() {
                        dialog.dismiss();
                        // Starts the login screen before this one finishes, so the user lands
                        // there rather than on the screen underneath.
                        openActivity(LoginActivity.class);
                        finish();
                    }
                });
        dialog.showConfirmDialog();
    }
}
