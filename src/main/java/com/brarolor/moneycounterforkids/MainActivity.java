/*
 * Shows a random set of coin images for a child to add up, and keeps their total in sum so a typed
 * answer can be checked against it. reloadCoins reads the currency and cents settings and parses
 * that currency's value:weight resource array into coinValues and a weightedCoins draw list, then
 * calls createCoinViews. createCoinViews clears the board and the input, loads each coin's head
 * image from assets, draws coinCount coins from weightedCoins into the flexbox container and adds
 * their values to sum. A new toss comes from the toss button, a device shake, the restart menu
 * item, or a return from settings with RESULT_OK. Sound and vibration follow the ringer mode, and
 * the shake listener is registered only between onResume and onPause.
 */
package com.brarolor.moneycounterforkids;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.counter.AnswerWatcher;
import app.feedback.ShakeDetector;
import app.feedback.SoundPlayer;

import com.google.android.flexbox.FlexboxLayout;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

import org.droidparts.widget.ClearableEditText;

public class MainActivity extends AppCompatActivity {

    /**
     * Receives shake events; onCreate passes createCoinViews, so each shake tosses a new set of
     * coins.
     */
    interface Callback {
        void onShake();
    }

    public FlexboxLayout container;
    /**
     * Multiplier applied to each coin drawable's intrinsic size; onCreate replaces the 5.0 with
     * display density times 1.5.
     */
    public static float coinScale = 5.0f;
    public ClearableEditText sumInput;

    /**
     * Total value of the coins currently shown, reset to zero and rebuilt on every toss.
     */
    public BigDecimal sum;
    /**
     * Names the asset folder and file suffix for coin images; reloadCoins sets it together with
     * the matching resource array.
     */
    public static String currencyName = "shekel";
    /**
     * Distinct coin values in resource order; createCoinViews binary-searches this array, so
     * entries must be ascending.
     */
    public static BigDecimal[] coinValues;
    /**
     * coinCount is the number of coins drawn per toss.
     */
    public static int coinCount, coinOffset;
    public Random random;
    public Random flipRandom;
    public SharedPreferences prefs;

    public SensorManager sensorManager;
    public Sensor accelerometer;
    public ShakeDetector shakeListener;

    // Shake Detector
    public void setupShakeListener(final Callback callback) {
        // Looks up the accelerometer and wraps the callback in a ShakeDetector; registration
        // happens in onResume, and onCreate calls this before the first onResume.
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null)
            this.accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        this.shakeListener = new ShakeDetector();
        // The shake count passed to the listener is ignored, so any reported shake triggers the
        // callback.
        this.shakeListener.listener = count -> {
            callback.onShake();
        };
    }

    /**
     * Starts each rebuild with one coin per toss before reading the settings.
     */
    public final void reloadCoins() {
        coinOffset = 0;
        coinCount = 1;

        int stringArrayResId = 0;
        // The cents toggle falls back to the bundled default when it was never set; when it is
        // off, values below 1 are left out of the draw list.
        boolean enableCents = prefs.
                getBoolean(getString(R.string.key_enable_cents),
                        getResources().getBoolean(R.bool.def_val_enable_cents));
        String selectedCurrency = prefs.getString(getString(R.string.key_pref_selected_currency), getString(R.string.default_currency));
        if (selectedCurrency != null) {
            // Only ILS and EUR map to a coin array; any other code is logged and leaves
            // stringArrayResId at 0.
            switch (selectedCurrency) {
                case "ILS":
                    stringArrayResId = R.array.shekel_array;
                    currencyName = "shekel";
                    break;
                case "EUR":
                    stringArrayResId = R.array.euro_array;
                    currencyName = "euro";
                    break;
                default:
                    Log.e("MONEY_TAG", "selectedCurrency: " + selectedCurrency);
                    break;
            }
        }
        // An unknown currency returns before anything is rebuilt, so the previous coinValues,
        // weightedCoins and coin views stay as they were.
        if (stringArrayResId == 0) {
            return;
        }

        // each entry is "value:weight"
        String[] rawValues = getResources().getStringArray(stringArrayResId);
        // Splits each entry at the colon, so "0.5:2" gives value "0.5" and weight 2; an entry with
        // no weight, or a weight that is not an integer, throws here.
        ArrayList<String> coinValuesStrings = new ArrayList<>();
        ArrayList<Integer> coinCounts = new ArrayList<>();
        for (String rawValue : rawValues) {
            String[] values = rawValue.split(":");
            coinValuesStrings.add(values[0]);
            coinCounts.add(Integer.parseInt(values[1]));
        }
        String[] coinValuesStringsArr = coinValuesStrings.toArray(new String[]{});
        coinValues = new BigDecimal[coinValuesStringsArr.length];
        // Each BigDecimal is built from its string, so the resource's scale is kept; this matters
        // because the value's text also forms the image file name.
        for (int i = 0; i < coinValuesStringsArr.length; i++) coinValues[i] = new BigDecimal(coinValuesStringsArr[i]);
        Integer[] coinCountsArr = coinCounts.toArray(new Integer[]{});

        // Each value is repeated weight times, so random picks favour heavier values. With "0.5:2"
        // and "1:3" and cents off, the list is [1, 1, 1]; with cents on it is [0.5, 0.5, 1, 1, 1],
        // so 1 comes up three times in five.
        weightedCoins = new ArrayList<>();
        for (int i = 0; i < coinValues.length; i++)
            if (coinValues[i].compareTo(BigDecimal.ONE) >= 0 || enableCents)
                for (int coinInstance = 0; coinInstance < coinCountsArr[i]; coinInstance++)
                    weightedCoins.add(coinValues[i]);
        Log.e("MONEY_TAG", "weightedCoins: " + weightedCoins);

        // Tosses at once so the board matches the new settings.
        createCoinViews();
    }

    public static AudioManager audioManager;
    public static Vibrator vibrator;
    public static SoundPlayer soundPlayer;

    /**
     * Draw list for coin picks, holding one entry per unit of weight; reloadCoins builds it.
     */
    public static ArrayList<BigDecimal> weightedCoins;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        String appName = getString(R.string.app_name);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(appName);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setLogo(R.mipmap.ic_launcher);
            actionBar.setDisplayUseLogoEnabled(true);
            // Leading spaces set the title apart from the logo; this replaces the title set above.
            actionBar.setTitle("  " + appName);
        }
        boolean isRtl = false;

        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        soundPlayer = new SoundPlayer();

        container = findViewById(R.id.container);
        sumInput = findViewById(R.id.sumValues);
        TextView sumTextView = findViewById(R.id.sum_text_view);
        // In right-to-left layouts the clear icon moves to the left edge; the ClearableEditText
        // location and the drawable side must change together.
        int direction = getResources().getConfiguration().getLayoutDirection();
        isRtl = direction == View.LAYOUT_DIRECTION_RTL;
        Log.e("MONEY_TAG", "isRtl: " + isRtl);
        sumInput.setIconLocation(isRtl ? ClearableEditText.Location.LEFT : ClearableEditText.Location.RIGHT);
        sumInput.setCompoundDrawablesWithIntrinsicBounds(isRtl ? R.drawable.ic_delete_black_24dp : 0, 0, isRtl ? 0 : R.drawable.ic_delete_black_24dp, 0);

        // Scales coin images by screen density times 1.5: a density of 2.0 gives 3.0, so an image
        // 40 px wide is shown 120 px wide.
        coinScale = getResources().getDisplayMetrics().density;
        Log.e("MONEY_TAG", "scale: " + coinScale);
        coinScale *= 1.5f;
        sumInput.addTextChangedListener(new AnswerWatcher(this));

        random = new Random();
        flipRandom = new Random();

        setupShakeListener(this::createCoinViews);

        // reloadCoins needs prefs, container, sumInput, random and coinScale, all set above, so it
        // must stay after them.
        reloadCoins();
        showKeyboard();
    }

    /**
     * Takes a View so it can serve as a click handler bound from a layout; it simply tosses again.
     */
    public void tossCoins(View view) {
        createCoinViews();
    }

    public void showKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null)
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * These static accessors let code that holds only the activity read the total and the input,
     * or ask for a new toss.
     */
    public static BigDecimal getSum(MainActivity activity) {
        return activity.sum;
    }

    public static ClearableEditText getSumInput(MainActivity activity) {
        return activity.sumInput;
    }

    public static void retossCoins(MainActivity activity) {
        activity.createCoinViews();
    }

    public final void createCoinViews() {
        // Gives the input focus and a number-with-decimal keyboard, so an answer like 1.5 can be
        // typed right away.
        sumInput.requestFocus();
        sumInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        sum = BigDecimal.ZERO;

        // Old coins and the previous answer are cleared before the new coins are drawn.
        container.removeAllViews();
        sumInput.setText("");

        ImageView[] imageViews = new ImageView[coinCount];

        // Image path per value: currency euro and value 0.5 give coins/euro/0.5_euro_head.png, so
        // the value's string form must match the asset name exactly.
        final String coinsFolder = "coins/" + currencyName + "/";
        final String headPostfix = "_" + currencyName + "_head";

        InputStream[][] coinImageStream = new InputStream[coinValues.length][2];
        Drawable[][] coinImageDrawables = new Drawable[coinValues.length][2];

        int[] heights = new int[coinValues.length];
        int[] widths = new int[coinValues.length];

        try {
            String coinImageFile;
            // Every value in coinValues needs its asset even when cents are disabled; a missing
            // file throws an IOException, which skips all coin drawing for this toss and leaves
            // the cleared board empty.
            for (int i = 0; i < coinValues.length; i++) {
                coinImageFile = coinsFolder + coinValues[i] + headPostfix + ".png";
                coinImageStream[i][0] = getAssets().open(coinImageFile);
                coinImageDrawables[i][0] = Drawable.createFromStream(coinImageStream[i][0], null);
                coinImageStream[i][0].close();
                // The head image's intrinsic size sets that coin's size on screen.
                heights[i] = coinImageDrawables[i][0].getIntrinsicHeight();
                widths[i] = coinImageDrawables[i][0].getIntrinsicWidth();
            }

            LinearLayout.LayoutParams params;

            int nextCoinIndex, coinIndex;
            BigDecimal nextCoinValue;
            for (int i = 0; i < imageViews.length; i++) {
                imageViews[i] = new ImageView(this);
                // Picks uniformly from weightedCoins; an empty list makes nextInt throw here.
                nextCoinIndex = random.nextInt(weightedCoins.size());
                nextCoinValue = weightedCoins.get(nextCoinIndex);

                // Maps the picked value back to its image and size; binarySearch needs coinValues
                // in ascending order.
                coinIndex = Arrays.binarySearch(coinValues, nextCoinValue);
                // Size is the intrinsic size times coinScale, rounded to whole pixels.
                params = new LinearLayout.LayoutParams(Math.round(widths[coinIndex] * coinScale), Math.round(heights[coinIndex] * coinScale));
                params.setMargins(5, 5, 5, 5);

                imageViews[i].setLayoutParams(params);
                imageViews[i].setPadding(5, 5, 5, 5);

                flipRandom.nextInt(2);
                // The tag holds the coin's value so the long-press toast can show it.
                imageViews[i].setTag(nextCoinValue);

                sum = sum.add(nextCoinValue);
                imageViews[i].setImageDrawable(coinImageDrawables[coinIndex][0]);

                // A long press shows the coin's value followed by the currency_symbol string, such
                // as "0.5" plus the symbol.
                imageViews[i].setOnLongClickListener(v -> {
                    Toast.makeText(MainActivity.this, v.getTag() + getString(R.string.currency_symbol), Toast.LENGTH_SHORT).show();
                    return true;
                });

                container.addView(imageViews[i]);
            }
            Log.e("MONEY_TAG", "sum: " + sum);
        } catch (IOException e) {
            e.printStackTrace();
            final String stackTrace = Log.getStackTraceString(e);
            Log.e("MONEY_TAG", stackTrace);
        }

        // Passing false routes the sound through the shared SoundPlayer, so a new toss sound
        // replaces the old one.
        playSound(this, R.raw.toss_coin, false);

        // Short buzz; vibrate skips it when the ringer is silent.
        vibrate(20);

        // Load fadein animation to container
        try {
            // Fades the container in over one second; if the animation resource is missing, only
            // the effect is lost.
            Animation animation = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
            animation.setDuration(1000);
            container.setAnimation(animation);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            final String stackTrace = Log.getStackTraceString(e);
            Log.e("MONEY_TAG", stackTrace);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored; 123 is the request code used when opening
        // settings.
        if (resultCode != RESULT_OK) return;
        if (requestCode == 123) { // preferences
            reloadCoins();
        }

    }

    /**
     * Vibration runs in the normal and vibrate ringer modes and is skipped only in silent mode.
     */
    public void vibrate(long milliseconds) {
        if (audioManager == null || vibrator == null) return;
        if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) return;
        vibrator.vibrate(milliseconds);
    }

    /**
     * Sound plays only in the normal ringer mode. With override true, an independent player starts
     * and may overlap others; with false, release is called on the shared SoundPlayer, which is
     * then given the new player, and onPlayerDone handles completion.
     */
    public void playSound(Context context, int soundId, boolean override) {
        if (audioManager == null || audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL)
            return;
        try {
            if (override) {
                final MediaPlayer mp = MediaPlayer.create(context, soundId);
                mp.start();
            } else {
                soundPlayer.release();
                soundPlayer.mediaPlayer = MediaPlayer.create(context, soundId);
                soundPlayer.mediaPlayer.setOnCompletionListener(mp -> soundPlayer.onPlayerDone(mp));
                soundPlayer.mediaPlayer.start();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            final String stackTrace = Log.getStackTraceString(e);
            Log.e("MONEY_TAG", stackTrace);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_activity_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_restart:
                // Restart re-reads the settings before tossing, rather than only tossing again.
                reloadCoins();
                return true;
            case R.id.action_rate:
                // Opens the app's store page; if no handler takes the market link, it falls back
                // to the web page and shows the exception message.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // These flags need API 21; they keep the store page out of history and open it as
                // its own task.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                }
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                    Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                return true;
            case R.id.action_share:
                // The share text is the message, then a store link built from app_prefix_url and
                // the package name, then the rating request.
                String shareText = getString(R.string.share_text) + ":\n" + getString(R.string.app_prefix_url) + getPackageName() + "\n" + getString(R.string.rate_asking) + " " + getString(R.string.five_stars);
                Intent i = new Intent();
                i.setType("text/plain");
                i.setAction(Intent.ACTION_SEND);
                i.putExtra(Intent.EXTRA_TEXT, shareText);
                startActivity(Intent.createChooser(i, getString(R.string.app_name)));
                return true;
            case R.id.action_settings:
                // Request code 123 ties the result back to onActivityResult, which reloads the
                // coins.
                Intent preferencesActivityIntent = new Intent(getBaseContext(), PreferencesActivity.class);
                startActivityForResult(preferencesActivityIntent, 123);
                return true;
            case R.id.action_help:
                // The help dialog puts selectable, link-enabled text in a ScrollView so long help
                // content scrolls, under a centred custom title.
                String message = getString(R.string.help_content);
                message += "\n\n" + getString(R.string.all_rights_reserved);
                String titleString = getString(R.string.help);

                TextView content = new TextView(MainActivity.this);
                content.setTextColor(Color.BLACK);
                content.setText(message);
                content.setTextIsSelectable(true);

                content.setPadding(25, 10, 25, 10);
                content.setMovementMethod(LinkMovementMethod.getInstance());

                TextView title = new TextView(MainActivity.this);
                title.setText(titleString);
                title.setPadding(10, 10, 10, 10);
                title.setGravity(Gravity.CENTER);
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                title.setTextIsSelectable(true);

                ScrollView scrollView = new ScrollView(MainActivity.this);
                scrollView.addView(content);


                FrameLayout.LayoutParams contentLP = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                contentLP.setMargins(25, 20, 25, 5);
                content.setLayoutParams(contentLP);
                content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setView(scrollView);
                builder.setCustomTitle(title);
                builder.setCancelable(true);
                builder.setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss());
                builder.create().show();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters while paused so shake events stop reaching the activity; paired with the
        // registration in onResume.
        sensorManager.unregisterListener(shakeListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        sensorManager.
                registerListener(shakeListener, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
    }
}
