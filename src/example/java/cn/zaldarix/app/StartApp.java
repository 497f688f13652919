/*
 * Runs the app under Robolectric from the splash screen and prints what a user would see. The
 * backend's address is set as the BASE_URL system property before any screen is built. A loop of
 * 100 rounds then advances the main looper and prints each newly shown dialog's texts, each new
 * toast, and each activity that the front screen starts. A dialog button is tapped when its text
 * equals the tap property. A started intent that names a component becomes the new front screen;
 * any other intent is only printed.
 */
package cn.zaldarix.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import cn.zaldarix.app.activity.SplashActivity;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import stubs.Backend;

/**
 * The start example (README): Robolectric, the app's host here, starts the launcher against the
 * stand-in backend, runs the main loop for a while and starts each screen that the app asks for,
 * printing what a user would see. -Dnewest=N is the newest version that the backend offers (21, an
 * update; 20, none); -Dtap=TEXT taps the dialog button with that text, as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Backend backend = new Backend(0, Integer.getInteger("newest", 21), "0.830705", "修复已知问题，", false, new byte[256 * 1024]);
        System.setProperty("BASE_URL", backend.baseUrl());
        System.out.println("stand-in backend: " + backend.baseUrl());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the device's storage
        Activity front = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("screen: " + front.getClass().getSimpleName());
        Dialog shown = null;
        String toast = null;
        // Each round adds 100 ms of looper time, so 100 rounds give about 10 s of looper time. The
        // 50 ms real sleep gives other threads real time to run between rounds.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Comparing with shown keeps one dialog from being printed and tapped again on every
            // later round. Only the latest dialog is checked, so a dialog that opens and is
            // replaced within one round is never seen.
            if (dialog != null && dialog.isShowing() && dialog != shown) {
                shown = dialog;
                List<TextView> texts = new ArrayList<>();
                collect(dialog.getWindow().getDecorView(), texts);
                for (TextView text : texts) {
                    System.out.println("dialog: " + text.getText());
                }
                for (TextView text : texts) {
                    // When tap is unset, getProperty returns null, equals never matches, and
                    // nothing is tapped.
                    if (text.getText().toString().equals(System.getProperty("tap"))) {
                        System.out.println("tap: " + text.getText());
                        text.performClick();
                    }
                }
            }
            // Only a change from the last printed text counts, so the same toast text shown twice
            // in a row is printed once.
            if (ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().equals(toast)) {
                toast = ShadowToast.getTextOfLatestToast();
                System.out.println("toast: " + toast);
            }
            // getNextStartedActivity takes one intent per round from the front screen's queue.
            // After the front changes, any intents still queued on the old screen are no longer
            // read.
            Intent next = shadowOf(front).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                // The new screen is built with the intent that started it, so its extras reach
                // getIntent(). setup runs it through create, start and resume.
                front = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                System.out.println("screen: " + front.getClass().getSimpleName());
            } else if (next != null) {
                // Intents without a component, such as the dialer's ACTION_DIAL, cannot be turned
                // into a class here.
                System.out.println("system asked: " + next.getAction() + " " + next.getDataString() + " " + next.getType());
            }
        }
        backend.stop();
    }

    /**
     * Collects visible TextViews with non-empty text, depth-first in layout order. Buttons are
     * included because Button extends TextView. A matching TextView is not searched further.
     */
    private static void collect(View view, List<TextView> texts) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
