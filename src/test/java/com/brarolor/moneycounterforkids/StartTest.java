/*
 * Starts MainActivity once with sounds given a length, then checks the action bar title, the
 * single coin in the container, its loaded image and that its tag matches the sum.
 */
package com.brarolor.moneycounterforkids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.math.BigDecimal;

/**
 * Starts the app as Android does: MainActivity, the manifest's launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startShowsTheNameAndOneCoinDrawnFromTheAssets() {
        // The host plays the app's sounds: Robolectric decodes none until told their length.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The title is the app name with two leading spaces.
        assertEquals("  " + activity.getString(R.string.app_name), activity.getSupportActionBar().getTitle());
        assertEquals(1, activity.container.getChildCount());
        ImageView coin = (ImageView) activity.container.getChildAt(0);
        assertNotNull(coin.getDrawable());
        // A positive intrinsic width shows a real image was loaded, not an empty drawable.
        assertTrue(coin.getDrawable().getIntrinsicWidth() > 0);
        // compareTo is used because the tag and the sum may differ in scale.
        assertEquals(0, ((BigDecimal) coin.getTag()).compareTo(activity.sum));
    }
}
