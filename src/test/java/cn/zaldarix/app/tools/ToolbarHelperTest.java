/*
 * Drives the static ToolbarHelper methods against a Toolbar attached to a live HomeActivity, one
 * new screen per check, and asserts on the views each helper leaves in the toolbar. The checks
 * look up titles, the navigation button and extra buttons among the toolbar's children, then click
 * them. Started activities are read from Robolectric's shadow of the screen. ToolbarHelper's
 * static bean and carListTitle are shared by all tests, so each test sets them itself and tearDown
 * clears them.
 */
package cn.zaldarix.app.tools;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import cn.zaldarix.app.TestBackend;
import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.activity.divid.DividTimeMapActivity2;
import cn.zaldarix.app.activity.divid.DividTimeRentalActivity2;
import cn.zaldarix.app.bean.CarListToMap;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.views.AlwaysMarqueeTextView;
import cn.zaldarix.wuhan.R;
import java.util.function.BiConsumer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ToolbarHelperTest {
    @Before
    public void setUp() {
        TestBackend.start(20, false);
    }

    @After
    public void tearDown() {
        // Both fields are static, so values set in one test (mapFindCarTitle sets both) would
        // otherwise leak into whichever test runs next.
        ToolbarHelper.bean = null;
        ToolbarHelper.carListTitle = null;
    }

    /** The toolbar's navigation (back) button, or null. */
    public static View nav(Toolbar t) {
        // Returns the first ImageButton child. The image test asserts that its added picture is
        // not an ImageButton, so this lookup cannot mistake it for the back button.
        for (int i = 0; i < t.getChildCount(); i++) if (t.getChildAt(i) instanceof ImageButton) return t.getChildAt(i);
        return null;
    }

    /** The toolbar's child text view showing exactly this text, or null. */
    public static TextView text(Toolbar t, CharSequence s) {
        for (int i = 0; i < t.getChildCount(); i++) {
            View c = t.getChildAt(i);
            // TextUtils.equals compares character content, so a title held as a Spanned or other
            // non-String text still matches. The match is exact, with no trimming.
            if (c instanceof TextView && TextUtils.equals(s, ((TextView) c).getText())) return (TextView) c;
        }
        return null;
    }

    /**
     * Replaced on every bar() call and read afterwards by checkBack and the tests, so each check
     * works on the screen of its most recent bar().
     */
    private static HomeActivity screen;

    /** A new toolbar on a new real screen (held in screen). */
    private static Toolbar bar() {
        // setup() takes the activity through create, start and resume. The toolbar is then added
        // under the content view so helpers and clicks act on an attached view.
        screen = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Toolbar t = new Toolbar(screen);
        ((ViewGroup) screen.findViewById(android.R.id.content)).addView(t);
        return t;
    }

    /**
     * A null title skips the text check, as for the image-only toolbar. Every helper passed here
     * must set a navigation icon whose click finishes the screen.
     */
    private static void checkBack(String title, BiConsumer<BaseActivity, Toolbar> helper) {
        Toolbar t = bar();
        helper.accept(screen, t);
        if (title != null) assertNotNull(title, text(t, title));
        assertNotNull(t.getNavigationIcon());
        nav(t).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void helpersBuildTheirTitleAndBackThatClosesTheScreen() {
        String discount = "优惠套餐";
        checkBack(discount, (a, t) -> ToolbarHelper.setNormalTitleAndBack(a, t, R.string.discount));
        checkBack(discount, (a, t) -> ToolbarHelper.setTitleAndBackAndText(a, t, R.string.discount));
        checkBack(discount, (a, t) -> ToolbarHelper.setEnterpriseTitleAndBack(a, t, R.string.discount));
        checkBack(null, (a, t) -> {
            ToolbarHelper.setImgTitleAndBack(a, t, R.drawable.icon_map);
            // The helper is expected to append the picture as the toolbar's last child.
            ImageView img = (ImageView) t.getChildAt(t.getChildCount() - 1);
            assertFalse(img instanceof ImageButton);
            assertNotNull(img.getDrawable());
        });
        checkBack(discount, (a, t) -> {
            // A one-element array, because the lambda may only capture effectively final locals
            // but must record which item the listener received.
            android.view.MenuItem[] clicked = {null};
            ToolbarHelper.setCommonTitleAndBackAndRight(a, t, discount, R.menu.menu_toolbar_right, item -> clicked[0] = item);
            // performIdentifierAction runs the menu's own click path, so the listener given to the
            // helper must see exactly the menu_right item.
            assertTrue(t.getMenu().performIdentifierAction(R.id.menu_right, 0));
            assertSame(t.getMenu().findItem(R.id.menu_right), clicked[0]);
            AlwaysMarqueeTextView m = (AlwaysMarqueeTextView) text(t, discount);
            assertEquals(TextUtils.TruncateAt.MARQUEE, m.getEllipsize());
            assertEquals(1, m.getMaxLines());
            // A repeat limit of -1 makes the marquee repeat without end.
            assertEquals(-1, m.getMarqueeRepeatLimit());
            assertTrue(m.isFocused());
        });
        Toolbar t = bar();
        // Checked outside checkBack because this helper sets no navigation icon, so there is no
        // back click to test.
        ToolbarHelper.setEnterpriseTitleNoBack(screen, t, R.string.discount);
        assertNotNull(text(t, discount));
        assertNull(t.getNavigationIcon());
    }

    @Test
    public void mapButtonOpensTheMapWithTheFilterAndClosesTheScreen() {
        Toolbar t = bar();
        CarListToMap filter = new CarListToMap();
        ToolbarHelper.setTitleAndBackAndMap(screen, t, R.string.discount, R.string.map_find_car, filter);
        assertNotNull(text(t, "优惠套餐"));
        TextView map = text(t, "地图找车");
        map.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(DividTimeMapActivity2.class.getName(), next.getComponent().getClassName());
        // assertSame requires the very filter object, not an equal copy.
        assertSame(filter, next.getSerializableExtra("filter"));
        // After one click the map button is left disabled.
        assertFalse(map.isEnabled());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void mapFindCarTitleAddsTheCarListButtonThatOpensTheRentalList() {
        // The bean is set before the toolbar is built, so the helper sees book = true when the
        // title is map_find_car and adds the car-list button.
        ToolbarHelper.bean = new CarListToMap();
        ToolbarHelper.bean.book = true;
        Toolbar t = bar();
        boolean[] back = {false};
        // With a back callback, clicking the navigation button runs the callback instead of
        // finishing the screen, as the next three assertions check.
        TextView title = ToolbarHelper.setNormalTitleAndBack(screen, t, R.string.map_find_car, () -> back[0] = true);
        assertSame(title, text(t, "地图找车"));
        TextView list = text(t, "车型列表");
        assertSame(list, ToolbarHelper.carListTitle);
        nav(t).performClick();
        assertTrue(back[0]);
        assertFalse(screen.isFinishing());
        list.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(DividTimeRentalActivity2.class.getName(), next.getComponent().getClassName());
        assertSame(ToolbarHelper.bean, next.getSerializableExtra("returnFilter"));
        assertEquals("DividTimeMapActivity2", next.getStringExtra("activityName"));
        assertTrue(screen.isFinishing());

        // Second case: book is false and the callback is null. The list button then carries a
        // different text, and carListTitle is replaced by the new button.
        ToolbarHelper.bean.book = false;
        t = bar();
        ToolbarHelper.setNormalTitleAndBackOnMap(screen, t, R.string.map_find_car, null);
        assertNotNull(text(t, "地图找车"));
        assertNotNull(ToolbarHelper.carListTitle);
        assertSame(text(t, "车辆列表"), ToolbarHelper.carListTitle);
    }
}
