package cn.zaldarix.app.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import java.time.Duration;
import org.robolectric.shadows.ShadowLooper;
import cn.zaldarix.app.TestBackend;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Before
    public void setUp() {
        TestBackend.start(20, false);
    }

    @Test
    public void launcherShowsItsLayoutThenOpensGuideAfterTwoSeconds() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNotNull(splash.findViewById(android.R.id.content));
        ShadowActivity shadow = shadowOf(splash);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // the answer schedules the next screen for two seconds after the check began
        assertTrue(TestBackend.idleUntil(() -> !looper.getNextScheduledTaskTime().isZero()));
        assertNull(shadow.peekNextStartedActivity());
        looper.idleFor(Duration.ofSeconds(2));
        Intent next = shadow.getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
    }
}
