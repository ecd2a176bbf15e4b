/*
 * Drives ToolbarWidgetWrapper against a real Toolbar inside an app activity: each test builds a
 * fresh wrapper, changes its display options, titles, visibility or callback, and checks what the
 * Toolbar itself then shows or does.
 */
package app.toolbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.brarolor.moneycounterforkids.PreferencesActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ToolbarWidgetWrapperTest {
    /**
     * Every display flag the tests switch on at once; 0 switches them all off.
     */
    private static final int ALL = ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME
            | ActionBar.DISPLAY_USE_LOGO | ActionBar.DISPLAY_HOME_AS_UP;
    private Activity activity;
    private Toolbar toolbar;
    private ToolbarWidgetWrapper wrapper;

    @Before
    public void wrap() {
        // An activity of the app, with its AppCompat theme.
        activity = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        toolbar = new Toolbar(activity);
        toolbar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Layout params are set first because the first test reads the Toolbar's height back from
        // them.
        wrapper = new ToolbarWidgetWrapper(toolbar, true);
    }

    @Test
    public void takesItsValuesFromTheActionBarStyle() {
        TypedValue size = new TypedValue();
        activity.getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.actionBarSize, size, true);
        // The height must equal the theme's actionBarSize converted to whole pixels for this
        // display.
        assertEquals(TypedValue.complexToDimensionPixelSize(size.data, activity.getResources().getDisplayMetrics()),
                toolbar.getLayoutParams().height);
        assertTrue((wrapper.displayOptions & ActionBar.DISPLAY_SHOW_TITLE) != 0);
        assertNotNull(wrapper.defaultNavIcon);
    }

    @Test
    public void displayOptionsHideAndRestoreTitleSubtitleLogoAndUpIcon() {
        Drawable logo = new ColorDrawable();
        wrapper.setDisplayOptions(0);
        wrapper.setTitleText("Title");
        wrapper.subtitle = "Subtitle";
        wrapper.setLogo(logo);
        // With every flag off, values stored in the wrapper must not reach the Toolbar.
        assertNull(toolbar.getTitle());
        assertNull(toolbar.getLogo());
        assertNull(toolbar.getNavigationIcon());

        wrapper.setDisplayOptions(ALL);
        // Turning the flags on pushes the stored values across, including the subtitle written
        // straight into the field, and the up arrow is the default navigation icon.
        assertEquals("Title", toolbar.getTitle());
        assertEquals("Subtitle", toolbar.getSubtitle());
        assertSame(logo, toolbar.getLogo());
        assertSame(wrapper.defaultNavIcon, toolbar.getNavigationIcon());

        // Switching back to 0 must remove each value the previous step showed.
        wrapper.setDisplayOptions(0);
        assertNull(toolbar.getTitle());
        assertNull(toolbar.getSubtitle());
        assertNull(toolbar.getLogo());
        assertNull(toolbar.getNavigationIcon());
    }

    @Test
    public void windowTitleShowsOnlyUntilATitleIsSet() {
        wrapper.setWindowTitle("Window");
        assertEquals("Window", toolbar.getTitle());
        // Once a title is set, later window titles must leave the Toolbar's title alone.
        wrapper.setTitleText("Title");
        wrapper.setWindowTitle("Other");
        assertEquals("Title", toolbar.getTitle());
    }

    @Test
    public void fadeToGoneLeavesTheToolbarGone() {
        wrapper.animateVisibility(View.GONE, 100).start();
        // Idling well past the 100 ms fade lets the end callback run and set the final visibility.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, toolbar.getVisibility());
    }

    @Test
    public void navigationClickReachesTheWindowAsHomeOnceTheMenuIsPrepared() {
        wrapper.setDisplayOptions(ALL);
        wrapper.windowCallback = activity.getWindow().getCallback();
        View navigation = null;
        // The navigation button is found as an ImageButton child of the Toolbar; the last one
        // found wins.
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof ImageButton) navigation = toolbar.getChildAt(i);
        navigation.performClick();
        // While menuPrepared is false the click is ignored, so the activity keeps running.
        assertFalse(activity.isFinishing());
        wrapper.menuPrepared = true;
        navigation.performClick();
        // The home item reaches PreferencesActivity through its window callback, and the activity
        // then finishes with RESULT_OK.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
