/*
 * One shared registry of live BaseActivity screens. BaseActivity adds itself in onCreate and
 * removes itself in onDestroy, so the last element is the newest screen still alive.
 * finishActivity and finishAll only call finish; each entry leaves the stack when its screen's
 * onDestroy runs.
 */
package cn.zaldarix.app.manager;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 管理打开的Activity: the screens in the order they were created, the last one in front
 */
public class AppActivityManager {
    private static final AppActivityManager instance = new AppActivityManager();
    private final Stack<BaseActivity> activities = new Stack<BaseActivity>();

    public static AppActivityManager getInstance() {
        return instance;
    }

    void addActivity(BaseActivity activity) {
        activities.add(activity);
    }

    void removeActivity(BaseActivity activity) {
        activities.remove(activity);
    }

    public BaseActivity currentActivity() {
        return activities.isEmpty() ? null : activities.lastElement();
    }

    /**
     * 结束当前Activity
     */
    public void finishActivity() {
        BaseActivity activity = currentActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * 结束所有Activity
     */
    public void finishAll() {
        // Iterates over a copy because finishing can lead to onDestroy, and so to removeActivity
        // changing the stack during the loop.
        for (BaseActivity activity : new ArrayList<BaseActivity>(activities)) {
            activity.finish();
        }
    }
}
