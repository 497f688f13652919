/*
 * Drives SplashActivity under Robolectric against the test backend, which setUp starts with newest
 * version 20 and no forced update; tests that need an update dialog restart it with 21. The
 * helpers run the main looper until a dialog shows or a next screen is queued, and report that
 * screen by class name or, for implicit intents, by action. Preferences and the network set by
 * network() persist within a test, so a second launch sees what the first one saved. In the first
 * test, that is why the relaunch opens HomeActivity instead of the guide.
 */
package cn.zaldarix.app.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.TextView;
import base.common.util.DateHelper;
import base.common.util.PrefUtil;
import cn.zaldarix.app.TestBackend;
import cn.zaldarix.wuhan.R;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Date;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * Application context used for strings, preferences, the package manager and the connectivity
     * service.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Holds the last launched splash so that relaunching and tearDown can destroy it; launch()
     * keeps at most one alive at a time.
     */
    private ActivityController<SplashActivity> controller;

    @Before
    public void setUp() {
        // With version 20 these tests see no update dialog, while 21 brings one up.
        TestBackend.start(20, false);
        // Storage must read as mounted for the update download to run; the forced-update test
        // switches it to removed to reach the toast branch.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        if (controller != null) controller.destroy();
    }

    private SplashActivity launch() {
        if (controller != null) controller.destroy();
        // setup() takes the activity through create, start, resume and visible in one call.
        controller = Robolectric.buildActivity(SplashActivity.class).setup();
        return controller.get();
    }

    private static Dialog shownDialog() {
        // getLatestDialog can still return a dismissed dialog from an earlier launch, so the wait
        // also requires isShowing.
        assertTrue(TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        // Assumes the id names a TextView inside that dialog; any other view type throws
        // ClassCastException.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The next screen started (the clock runs on, past any delay); started screens are queued app-wide. */
    private static String started(android.app.Activity activity) {
        Intent next = nextStarted(activity);
        // Explicit intents report their target class, while implicit ones such as the Wi-Fi
        // settings intent have no component and report their action.
        return next.getComponent() != null ? next.getComponent().getClassName() : next.getAction();
    }

    private static Intent nextStarted(android.app.Activity activity) {
        assertTrue(TestBackend.idleUntil(() -> {
            // Each round also advances the fake clock by 100 ms, so a screen started after a delay
            // still comes due. The 500 rounds of idleUntil allow up to 50 s of simulated time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(activity).peekNextStartedActivity() != null;
        }));
        // getNextStartedActivity removes the intent from the queue, so the next call sees the
        // following start.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The answer to the update check schedules the next screen for two seconds after the check began. */
    private static void awaitNextScreenScheduled() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Done once the main looper's next task lies after the current fake time, meaning the
        // delayed start has been posted but has not yet run.
        assertTrue(TestBackend.idleUntil(() -> looper.getNextScheduledTaskTime().toMillis() > SystemClock.uptimeMillis()));
    }

    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type removes the active network; any other value installs a connected network
        // of that type, such as TYPE_WIFI or TYPE_MOBILE.
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void noUpdateOpensGuideAfterTheDelayThenHomeOnLaterRuns() throws Exception {
        SplashActivity splash = launch();
        // The content view's first child is the splash layout, and the first child of that layout
        // is the TextView expected to show the app name.
        ViewGroup layout = (ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(app.getString(R.string.app_name), ((TextView) layout.getChildAt(0)).getText().toString());
        awaitNextScreenScheduled();
        // Asserting that nothing has started once the delay is scheduled proves that the move
        // waits for the delay rather than happening at once.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Two simulated seconds cover the delay, which is counted from when the check began.
        looper.idleFor(Duration.ofSeconds(2));
        assertEquals(GuideActivity.class.getName(), started(splash));
        ActivityInfo info = app.getPackageManager().getActivityInfo(new ComponentName(app, SplashActivity.class), 0);
        // FLAG_NO_HISTORY comes from the manifest and keeps the splash off the back stack.
        assertTrue((info.flags & ActivityInfo.FLAG_NO_HISTORY) != 0);

        splash = launch();
        // The relaunch in the same test goes straight to HomeActivity.
        assertEquals(HomeActivity.class.getName(), started(splash));
    }

    @Test
    public void firstLaunchSavesTheServerDateAndItsCutoffOnlyOnce() {
        launch();
        // Waits until the first answer has stored the date as a yyyy-MM-dd string.
        assertTrue(TestBackend.idleUntil(() -> PrefUtil.getString(app, "system_time_now", null) != null));
        String today = DateHelper.formatDate(new Date(), "yyyy-MM-dd");
        assertEquals(today, PrefUtil.getString(app, "system_time_now", null));
        // The saved cutoff is today plus two days, taken from DateHelper.dateAfter(today, 2).
        assertEquals(DateHelper.dateAfter(today, 2), PrefUtil.getString(app, "user_first_date_after_three", null));

        // Planting an older date and relaunching checks that an existing value is kept. Waiting
        // for the scheduled next screen makes sure the check's answer has been handled before the
        // value is read.
        PrefUtil.putString(app, "system_time_now", "2000-01-01");
        launch();
        awaitNextScreenScheduled();
        assertEquals("2000-01-01", PrefUtil.getString(app, "system_time_now", null));
    }

    @Test
    public void noNetworkTipOpensWifiSettingsOrGoesOnAndTheDeviceDateIsSaved() {
        // Passing -1 leaves the device with no active network.
        network(-1);
        SplashActivity splash = launch();
        Dialog tip = shownDialog();
        assertEquals("未连接网络，请检查WIFI或数据是否开启", text(tip, R.id.tv_content));
        assertEquals("设置", text(tip, R.id.bt_confirm));
        tip.findViewById(R.id.bt_confirm).performClick();
        assertEquals("android.settings.WIFI_SETTINGS", started(splash));
        // The device's own date is saved even though no server answered.
        assertEquals(DateHelper.formatDate(new Date(), "yyyy-MM-dd"), PrefUtil.getString(app, "system_time_now", null));

        // The network is still off, so the relaunch shows the same tip; cancelling it continues to
        // the guide.
        splash = launch();
        tip = shownDialog();
        tip.findViewById(R.id.bt_cancel).performClick();
        assertEquals(GuideActivity.class.getName(), started(splash));
    }

    @Test
    public void optionalUpdateDialogShowsTheNewVersionAndCancelGoesOn() {
        TestBackend.start(21, false);
        // On Wi-Fi the dialog shows the server's version and description; on mobile data the info
        // text becomes a warning instead.
        network(ConnectivityManager.TYPE_WIFI);
        SplashActivity splash = launch();
        Dialog dialog = shownDialog();
        assertEquals("发现新版本0.9", text(dialog, R.id.tv_version));
        assertEquals("修复已知问题还不快去更新！", text(dialog, R.id.tv_update_info));
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertEquals(GuideActivity.class.getName(), started(splash));

        network(ConnectivityManager.TYPE_MOBILE);
        launch();
        assertEquals("当前为非wifi网络，不建议您继续下载更新。", text(shownDialog(), R.id.tv_update_info));
    }

    @Test
    public void updateDownloadsTheApkWithProgressThenAsksToInstallIt() throws Exception {
        TestBackend.start(21, false);
        SplashActivity splash = launch();
        // Tapping update starts downloading the backend's APK of 25,165,824 bytes.
        shownDialog().findViewById(R.id.tv_update).performClick();
        assertInstalls(splash);
    }

    private static void assertInstalls(android.app.Activity from) throws Exception {
        // nextStarted idles until the download finishes and the install intent is queued.
        Intent install = nextStarted(from);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // the app's own folder, which other apps can't write to
        File apk = new File(from.getExternalFilesDir("local"), "weizuche.apk");
        assertEquals(Uri.fromFile(apk), install.getData());
        // The saved file must match the served bytes exactly.
        assertArrayEquals(TestBackend.APK, Files.readAllBytes(apk.toPath()));
        // A percentage computed as bytes times 100 in int would reach 2,516,582,400, which is
        // above Integer.MAX_VALUE, so reading 100% here shows the calculation stayed in range.
        assertEquals("更新中···100%", ((TextView) SplashActivity.updatingDialog.findViewById(R.id.tv_persent)).getText().toString());
        int width = from.getResources().getDisplayMetrics().widthPixels;
        // When complete, the bar spans 0.75 of the screen width, with 1 pixel of tolerance for
        // rounding; a 320-pixel screen gives 240.
        assertEquals((int) (width * 0.75), SplashActivity.updatingDialog.findViewById(R.id.v_bar).getLayoutParams().width, 1);
    }

    @Test
    public void forcedUpdateDownloadsAtOnceAndWithoutStorageToastsAndGoesOn() throws Exception {
        TestBackend.start(21, true);
        // A forced update begins downloading without a tap and ends at the same install intent.
        assertInstalls(launch());

        // With storage removed, nothing is downloaded: a toast appears and the splash goes on to
        // the guide.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        SplashActivity splash = launch();
        assertEquals(GuideActivity.class.getName(), started(splash));
        assertEquals("没有找到SD卡!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void promptUpdateFromAnotherScreenConfirmsThenDownloadsOrGoesOn() throws Exception {
        TestBackend.start(21, false);
        SplashActivity splash = launch();
        // Cancelling first lets the splash finish its move before another screen is built.
        shownDialog().findViewById(R.id.tv_cancel).performClick();
        assertEquals(GuideActivity.class.getName(), started(splash));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        // promptUpdate called from another activity shows a confirm dialog whose text is
        // R.string.update_info.
        SplashActivity.promptUpdate(home);
        Dialog confirm = shownDialog();
        assertEquals(app.getString(R.string.update_info), text(confirm, R.id.tv_content));
        confirm.findViewById(R.id.bt_cancel).performClick();
        // Cancelling restarts HomeActivity and finishes the calling one.
        assertEquals(HomeActivity.class.getName(), started(home));
        assertTrue(home.isFinishing());

        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        SplashActivity.promptUpdate(home);
        // Confirming downloads into the caller's external files folder, asks to install, and
        // finishes the caller.
        shownDialog().findViewById(R.id.bt_confirm).performClick();
        assertInstalls(home);
        assertTrue(home.isFinishing());
    }
}
