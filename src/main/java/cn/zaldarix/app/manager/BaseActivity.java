/*
 * Base screen. onCreate registers with AppActivityManager, sets the content from getLayoutId and
 * then calls initData; onDestroy unregisters. status tracks the lifecycle. Screens are opened by
 * class with optional extras, and phone numbers open in the dialer.
 */
package cn.zaldarix.app.manager;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * 所有界面的基类: sets getLayoutId() as content, then initData(); clicks go to widgetClick
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * 0 created or resumed, 1 paused, 2 stopped, 3 destroyed
     */
    public int status;

    protected abstract int getLayoutId();

    public abstract void initData();

    public void widgetClick(View v) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        status = 0;
        AppActivityManager.getInstance().addActivity(this);
        // The content must be set before initData, because subclasses look up views there with
        // findView.
        setContentView(getLayoutId());
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        status = 0;
    }

    @Override
    protected void onPause() {
        super.onPause();
        status = 1;
    }

    @Override
    protected void onStop() {
        super.onStop();
        status = 2;
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, so currentActivity stops returning this screen while
        // it is torn down.
        status = 3;
        AppActivityManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * Subclasses set this as a view's click listener and override widgetClick to handle the click;
     * the default widgetClick does nothing.
     */
    @Override
    public void onClick(View v) {
        widgetClick(v);
    }

    /**
     * The type comes from the caller's variable, so a wrong type fails with ClassCastException at
     * the assignment. A missing id gives null.
     */
    public <T extends View> T findView(int id) {
        return findViewById(id);
    }

    public void openActivity(Class<?> activity) {
        launchActivity(activity, null);
    }

    public void openActivityWithBundle(Class<?> activity, Bundle bundle) {
        launchActivity(activity, bundle);
    }

    /**
     * A null bundle starts the screen with no extras.
     */
    public void launchActivity(Class<?> activity, Bundle bundle) {
        Intent intent = new Intent(this, activity);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * 打开拨号界面
     */
    public void callPhone(String phone) {
        // ACTION_DIAL opens the dialer with the number filled in; it places no call.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }
}
