/*
 * Keeps the running Application in a static field from onCreate on, so code without a Context can
 * reach it. Also gives the build's version and clears the stored sign-in cookie.
 */
package cn.zaldarix.app;

import android.app.Application;
import android.content.Context;

import base.common.util.PrefUtil;
import cn.zaldarix.app.net.JsonObjectPostRequest;

public class MyApplication extends Application {
    private static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * Throws NullPointerException if called before onCreate has run, because instance is still
     * null then.
     */
    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public int getVersionCode() {
        return BuildConfig.VERSION_CODE;
    }

    public String getVersionName() {
        return BuildConfig.VERSION_NAME;
    }

    /**
     * 清除登录信息: the session that the server signed the user in on
     */
    public static void clearUserInfo(Context context) {
        // Clears both the in-memory cookie and its stored copy. Empty strings are written rather
        // than null, so the keys remain with empty values.
        JsonObjectPostRequest.sessionCookie = null;
        PrefUtil.putString(context, "cookie", "");
        PrefUtil.putString(context, "cookie_time", "");
    }
}
