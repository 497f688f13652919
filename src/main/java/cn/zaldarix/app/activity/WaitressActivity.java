/*
 * Shows a contact screen with a back toolbar, a label made of the app name and version name, a
 * protocol link and a phone row. Clicks on the link and the row both arrive in widgetClick.
 */
package cn.zaldarix.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.activity.login.ProtocolActivity;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.wuhan.R;

public class WaitressActivity extends BaseActivity {

    private TextView protocolText, versionText;

    private RelativeLayout phoneLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_waitress;
    }

    @Override
    public void initData() {
        // initViews must run first, because bindData uses the views it finds.
        initViews();
        bindData();
    }

    private void bindData() {
        String versionName = ((MyApplication) getApplication()).getVersionName();
        String appName = getResources().getString(R.string.app_name);
        // The app name and version name are joined with no separator between them.
        versionText.setText(appName + versionName);

        protocolText.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
    }

    private void initViews() {
        ToolbarHelper.setNormalTitleAndBack(this, findView(R.id.toolbar), R.string.contact_with_waitress);
        protocolText = findView(R.id.tv_protocol);
        versionText = findView(R.id.tv_version);
        phoneLayout = findView(R.id.rl_phone_togo);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.tv_protocol: {
                Bundle bundle = new Bundle();
                // The protocol screen is opened with a "user_protocol" flag set to true; the phone
                // row dials the number stored in the contact_phone string resource.
                bundle.putBoolean("user_protocol", true);
                openActivityWithBundle(ProtocolActivity.class, bundle);
                break;
            }
            case R.id.rl_phone_togo:
                callPhone(getResources().getString(R.string.contact_phone));
                break;
        }
    }
}
