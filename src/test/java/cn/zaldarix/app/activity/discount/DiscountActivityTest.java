/*
 * Tests when DiscountActivity tells the rental list to show its night and noon dialogs. open()
 * stores a cutoff date relative to today, restarts the backend, clears the user, and may stop the
 * backend so that the screen falls back on the device date. It then builds the screen and waits
 * for its server-time request plus 700 ms. tap() clicks a combo, checks the rental-list intent and
 * the finish, and returns the requested boolean extra. Preferences persist within a test, so a
 * second open sees what the first tap recorded.
 */
package cn.zaldarix.app.activity.discount;

import static cn.zaldarix.app.tools.ToolbarHelperTest.nav;
import static cn.zaldarix.app.tools.ToolbarHelperTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.TestBackend;
import cn.zaldarix.app.activity.divid.DividTimeRentalActivity2;
import cn.zaldarix.wuhan.R;
import feezu.wcz_lib.tools.SPUtils;
import java.time.LocalDate;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubs.Backend;

@RunWith(RobolectricTestRunner.class)
public class DiscountActivityTest {
    private Context app;

    @Before
    public void setUp() {
        TestBackend.start(20, false);
        app = RuntimeEnvironment.getApplication();
    }

    private static String day(int fromToday) {
        // Date as yyyy-MM-dd: day(1) is tomorrow and day(-1) is yesterday.
        return LocalDate.now().plusDays(fromToday).toString();
    }

    /** A new screen, once its date has arrived: from a fresh stand-in, or the device's when it is down. */
    private DiscountActivity open(int cutoffFromToday, boolean serverUp) {
        // Same cutoff key that the splash screen saves on first launch.
        SPUtils.saveString(app, "user_first_date_after_three", day(cutoffFromToday));
        Backend b = TestBackend.start(20, false);
        MyApplication.clearUserInfo(app);
        // Stopping the backend makes the server-time request fail, leaving the screen with the
        // device's date.
        if (!serverUp) b.stop();
        DiscountActivity a = Robolectric.buildActivity(DiscountActivity.class).setup().get();
        // With the server up, the test waits until the backend has received the screen's
        // serverTime request.
        if (serverUp) assertTrue(TestBackend.idleUntil(() -> b.lastFields("/sys/serverTime") != null));
        long end = System.currentTimeMillis() + 700;
        // Then 700 ms of real time pass while the looper idles, to let the answer be handled; the
        // result is ignored.
        TestBackend.idleUntil(() -> System.currentTimeMillis() > end);
        return a;
    }

    /** Taps a combo; checks it opens the rental list with its comboId and closes; returns the flag. */
    private static boolean tap(DiscountActivity a, int id, String comboId, String flag) {
        a.findViewById(id).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(DividTimeRentalActivity2.class.getName(), next.getComponent().getClassName());
        assertEquals(comboId, next.getStringExtra("comboId"));
        assertTrue(a.isFinishing());
        // Returns false when the extra is absent.
        return next.getBooleanExtra(flag, false);
    }

    private static boolean night(DiscountActivity a) {
        // The night combo sends comboId 1 and the flag isShowDialog; noon sends 2 and
        // isShowNoonDialog.
        return tap(a, R.id.discount_night, "1", "isShowDialog");
    }

    @Test
    public void nightDialogShowsOnceADayBeforeTheCutoff() {
        // A last-shown date of yesterday lets today's first tap ask for the dialog, while the
        // second tap the same day does not.
        SPUtils.saveString(app, "user_discount_date", day(-1));
        assertTrue(night(open(1, true)));
        assertFalse(night(open(1, true)));
    }

    @Test
    public void nightDialogNeverAfterTheCutoffButOnItEvenWithTheDeviceDate() {
        // A cutoff of yesterday gives no dialog. A cutoff of today with the server down still
        // gives one, so the day of the cutoff itself counts, using the device date.
        assertFalse(night(open(-1, true)));
        assertTrue(night(open(0, false)));
    }

    @Test
    public void noonDialogShowsOnlyTheFirstTimeEver() {
        // No cutoff is planted here; only the first noon tap ever asks for the dialog.
        assertTrue(tap(Robolectric.buildActivity(DiscountActivity.class).setup().get(), R.id.discount_noon, "2", "isShowNoonDialog"));
        assertFalse(tap(Robolectric.buildActivity(DiscountActivity.class).setup().get(), R.id.discount_noon, "2", "isShowNoonDialog"));
    }

    @Test
    public void toolbarBackClosesTheScreen() {
        DiscountActivity a = Robolectric.buildActivity(DiscountActivity.class).setup().get();
        Toolbar bar = a.findViewById(R.id.toolbar);
        assertNotNull(text(bar, "优惠套餐"));
        // Only the screen's own title is present, not the rental list's.
        assertNull(text(bar, "车辆列表"));
        nav(bar).performClick();
        assertTrue(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
