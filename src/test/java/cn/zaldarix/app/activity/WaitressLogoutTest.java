/*
 * Checks two screens under Robolectric, plus a label array. WaitressActivity shows the version
 * label, opens the protocol and dialler intents, and closes from the toolbar. BeenLogoutActivity
 * shows its msg extra in a dialog as soon as setup returns; both buttons dismiss the dialog and
 * finish the screen, and only confirm opens LoginActivity. Each intent check pops the queued
 * start, so every later check sees only the starts that followed.
 */
package cn.zaldarix.app.activity;

import static cn.zaldarix.app.tools.ToolbarHelperTest.nav;
import static cn.zaldarix.app.tools.ToolbarHelperTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;
import cn.zaldarix.app.TestBackend;
import cn.zaldarix.app.activity.login.BeenLogoutActivity;
import cn.zaldarix.app.activity.login.LoginActivity;
import cn.zaldarix.app.activity.login.ProtocolActivity;
import cn.zaldarix.app.bean.UserDetailBean;
import cn.zaldarix.wuhan.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WaitressLogoutTest {
    @Before
    public void setUp() {
        // A fresh backend for each test, as in the other screen tests.
        TestBackend.start(20, false);
    }

    @Test
    public void waitressShowsVersionOpensProtocolAndDiallerAndGoesBack() throws Exception {
        WaitressActivity a = Robolectric.buildActivity(WaitressActivity.class).setup().get();
        // The versionName is read from the package manager, so the expected label follows the
        // build.
        String version = a.getPackageManager().getPackageInfo(a.getPackageName(), 0).versionName;
        assertEquals("武汉租车" + version, ((TextView) a.findViewById(R.id.tv_version)).getText().toString());
        a.findViewById(R.id.tv_protocol).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ProtocolActivity.class.getName(), next.getComponent().getClassName());
        // The protocol screen is opened with user_protocol set to true.
        assertTrue(next.getBooleanExtra("user_protocol", false));
        a.findViewById(R.id.rl_phone_togo).performClick();
        next = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, next.getAction());
        assertEquals("tel:400-800-0000", next.getDataString());
        Toolbar bar = a.findViewById(R.id.toolbar);
        assertNotNull(text(bar, "联系客服"));
        nav(bar).performClick();
        assertTrue(a.isFinishing());
    }

    private static BeenLogoutActivity loggedOut() {
        Intent in = new Intent().putExtra("msg", "您的账号已在其他设备登录");
        BeenLogoutActivity a = Robolectric.buildActivity(BeenLogoutActivity.class, in).setup().get();
        // The dialog is expected to be showing right after setup, with no idling.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("您的账号已在其他设备登录", ((TextView) d.findViewById(R.id.tv_content)).getText().toString());
        return a;
    }

    @Test
    public void beenLogoutShowsTheMsgAndConfirmOpensLoginAndEitherButtonCloses() {
        BeenLogoutActivity a = loggedOut();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());

        a = loggedOut();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_cancel).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Cancel starts nothing but still finishes the screen.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(a.isFinishing());
    }

    @Test
    public void picStatusHoldsTheFourLabels() {
        // The arrays are compared element by element, so the order of the four labels is checked
        // too.
        assertArrayEquals(new String[] {"审核中", "审核通过", "审核未通过", "资料不完整"}, UserDetailBean.PIC_STATUS);
    }
}
