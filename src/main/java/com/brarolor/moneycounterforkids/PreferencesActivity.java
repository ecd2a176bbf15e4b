/*
 * Hosts the settings screen in a PreferenceFragment and finishes with RESULT_OK on back and on the
 * action bar home button, so MainActivity's onActivityResult reloads the coins from the saved
 * settings. The fragment loads the general preference screen and logs each currency change.
 */
package com.brarolor.moneycounterforkids;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.util.Log;
import android.view.MenuItem;

public class PreferencesActivity extends AppCompatActivity {


    @Override
    public void onBackPressed() {
        // The result is set before finish so it reaches MainActivity, where RESULT_OK triggers
        // reloadCoins.
        this.setResult(RESULT_OK, getIntent());
        finish();
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow behaves like back and returns the same result.
        if (item.getItemId() == android.R.id.home) {
            this.setResult(RESULT_OK, getIntent());
            finish();
            return  true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preferences);
        ActionBar actionBar =      getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getResources().getString(R.string.settings));
        }

        try {
            // replace swaps out any fragment already in preferences_content, so the container ends
            // up holding a single settings fragment.
            getFragmentManager().beginTransaction().replace(R.id.preferences_content, new SettingsFragment()).commit();
        } catch (Exception e) {
            e.printStackTrace();
            final String stackTrace = Log.getStackTraceString(e);
            Log.e("MONEY_TAG", stackTrace);
        }
    }

    public static class SettingsFragment extends PreferenceFragment
            implements Preference.OnPreferenceChangeListener {
        @Override
        public void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            try {
                addPreferencesFromResource(R.xml.pref_general);
            } catch (Exception e) {
                e.printStackTrace();
                final String stackTrace = Log.getStackTraceString(e);
                Log.e("MONEY_TAG", stackTrace);
            }

            // Only the currency preference gets the change listener.
            findPreference(getString(R.string.key_pref_selected_currency)).setOnPreferenceChangeListener(this);

        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // Logs the old value against the new one; returning true lets the new value be saved.
            if (preference instanceof ListPreference && preference.getKey().equals(getString(R.string.key_pref_selected_currency)))
            Log.d("MONEY_TAG", ((ListPreference) preference).getValue() + " -> " +newValue.toString());
            return true;
        }
    }
}
