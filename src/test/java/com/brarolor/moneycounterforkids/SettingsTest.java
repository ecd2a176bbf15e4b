/*
 * Walks the settings round trip: MainActivity opens PreferencesActivity for a result, the test
 * changes currency and cents through the real preference list and its dialog, and the result
 * handed back decides whether MainActivity reloads its coins. weightedCoins and currencyName are
 * static, so the tests read them from the class and compare identities to tell whether a reload
 * happened.
 */
package com.brarolor.moneycounterforkids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private MainActivity main;
    private Intent opened;

    @Before
    public void openSettings() {
        // Sounds get a 100 ms length so MainActivity's players can run here.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        // The settings screen must be opened with request code 123, which ties its result back to
        // MainActivity.
        assertEquals(123, request.requestCode);
        opened = request.intent;
    }

    private PreferencesActivity settingsWithEuroAndCents() {
        // The settings activity is built from the very intent MainActivity started.
        PreferencesActivity settings = Robolectric.buildActivity(PreferencesActivity.class, opened).setup().get();
        PreferenceFragment screen = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.preferences_content);
        ListPreference currency = (ListPreference) screen.findPreference(settings.getString(R.string.key_pref_selected_currency));
        assertEquals("ILS", currency.getValue());
        ListView items = screen.getView().findViewById(android.R.id.list);
        // Row 0 of the list is the currency; clicking it opens a choice dialog whose second entry
        // is EUR.
        items.performItemClick(null, 0, 0);
        // Idling lets the dialog show before the latest one is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog choices = (AlertDialog) ShadowDialog.getLatestDialog();
        choices.getListView().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("EUR", currency.getValue());
        // Row 1 is the cents checkbox, which the click leaves checked.
        items.performItemClick(null, 1, 1);
        assertTrue(((CheckBoxPreference) screen.findPreference(settings.getString(R.string.key_enable_cents))).isChecked());
        return settings;
    }

    private void handBack(Activity settings) {
        // Passes the settings activity's own result code and intent to MainActivity's result
        // handling.
        shadowOf(main).receiveResult(opened, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
    }

    @Test
    public void choosingEuroWithCentsAndPressingBackTossesEuroCoinsWithCents() {
        // Before the change no coin is worth less than 1, so cents are off.
        assertTrue(Collections.min(MainActivity.weightedCoins).compareTo(BigDecimal.ONE) >= 0);
        PreferencesActivity settings = settingsWithEuroAndCents();
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        handBack(settings);

        // After the result, the euro set holds both a cent and a 2 coin, and the shown coin is
        // drawn from it.
        assertTrue(MainActivity.weightedCoins.contains(new BigDecimal("0.01")));
        assertTrue(MainActivity.weightedCoins.contains(new BigDecimal("2")));
        assertEquals("euro", MainActivity.currencyName);
        assertTrue(MainActivity.weightedCoins.contains((BigDecimal) main.container.getChildAt(0).getTag()));
    }

    @Test
    public void homeReturnsOkButOtherResultsAndUnknownCurrenciesReloadNothing() {
        ArrayList<BigDecimal> shekels = MainActivity.weightedCoins;
        PreferencesActivity settings = settingsWithEuroAndCents();
        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        // A cancelled result must leave the very same coin list in place.
        shadowOf(main).receiveResult(opened, Activity.RESULT_CANCELED, null);
        assertSame(shekels, MainActivity.weightedCoins);

        // An unknown currency code in the preferences makes even an OK result reload nothing: the
        // list, the name and the shown coin all stay.
        main.prefs.edit().putString(main.getString(R.string.key_pref_selected_currency), "USD").commit();
        View coin = main.container.getChildAt(0);
        handBack(settings);
        assertSame(shekels, MainActivity.weightedCoins);
        assertEquals("shekel", MainActivity.currencyName);
        assertSame(coin, main.container.getChildAt(0));
    }
}
