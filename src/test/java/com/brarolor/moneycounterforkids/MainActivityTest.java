/*
 * Exercises MainActivity's game: coins appear in a container, the answer is typed into sumInput,
 * and right answers, the toss button, a sideways shake or menu items change the screen. Each test
 * gets a fresh activity with a fake accelerometer and every MediaPlayer recorded, then checks
 * views, toasts, sounds, started intents and sensor listeners. The idle helper moves the main
 * looper's clock, which delayed steps such as the next toss and sound completion need.
 */
package com.brarolor.moneycounterforkids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final List<MediaPlayer> players = new ArrayList<>();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() {
        // The host's part: Robolectric decodes no sound, and the device has an accelerometer.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // Each MediaPlayer the app creates is kept in order, so tests can check which sound came
        // last and whether any were made.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // setup takes the activity through resume, so the shake listener is registered when a test
        // begins.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // A second of queued work is run so that delayed start-up steps are settled before a test
        // acts.
        idle(1000);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private View coin() {
        // The first child of the container stands for the current toss; a different object there
        // means the coins were tossed again.
        return activity.container.getChildAt(0);
    }

    private void answer(String text) {
        activity.sumInput.setText(text);
    }

    private void shake(float x, float y) {
        shadowOf(activity.sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(activity.accelerometer).setValues(new float[]{x, y, 9.8f}).build());
    }

    private static int sourceOf(MediaPlayer player) {
        return shadowOf(player).getSourceResId();
    }

    private static List<String> texts(View view, List<String> found) {
        if (view instanceof TextView) found.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts(((ViewGroup) view).getChildAt(i), found);
        return found;
    }

    @Test
    public void rightAnswerInEitherFormPraisesLocksAndTossesAgainAddingACoinEverySecondTime() {
        // The sum is set by hand so the right answer is known whatever coins were drawn.
        activity.sum = new BigDecimal("1.10");
        answer("1.10");
        assertEquals(activity.getString(R.string.very_good), ShadowToast.getTextOfLatestToast());
        assertEquals(InputType.TYPE_NULL, activity.sumInput.getInputType());
        assertEquals(R.raw.correct_answer_bell_gliss, sourceOf(players.get(players.size() - 1)));
        View before = coin();
        idle(500);
        assertNotSame(before, coin());
        assertEquals(1, activity.container.getChildCount());

        activity.sum = new BigDecimal("1.10");
        // 1.1 has a different scale from 1.10, so it only matches if answers are compared by
        // value.
        answer("1.1");
        idle(500);
        // This second right answer adds a coin, taking the count from 1 to 2.
        assertEquals(2, activity.container.getChildCount());

        activity.sum = new BigDecimal("10.0");
        answer("10");
        assertEquals(InputType.TYPE_NULL, activity.sumInput.getInputType());
        idle(500);
        // 10 against 10.0 is right too, and the field is emptied once the delay has passed.
        assertEquals("", activity.sumInput.getText().toString());
    }

    @Test
    public void wrongEmptyOrLoneDotAnswerChangesNothing() {
        int inputType = activity.sumInput.getInputType();
        View before = coin();
        // One more than the sum, an empty field and a lone dot are each rejected without any
        // change.
        for (String text : new String[]{activity.sum.add(BigDecimal.ONE).toString(), "", "."}) {
            answer(text);
            idle(500);
            assertEquals(inputType, activity.sumInput.getInputType());
            assertSame(before, coin());
            // No toast at all means not even an error message is shown for these inputs.
            assertNull(ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void tossButtonGivesNewCoinsAndClearsTheField() {
        View before = coin();
        activity.sumInput.setText("3");
        ViewGroup screen = (ViewGroup) activity.sumInput.getParent();
        ((Button) screen.getChildAt(screen.indexOfChild(activity.sumInput) + 1)).performClick();
        assertNotSame(before, coin());
        assertEquals("", activity.sumInput.getText().toString());
        // With a single coin its tag equals the new sum; compareTo ignores scale, unlike equals.
        assertEquals(0, ((BigDecimal) coin().getTag()).compareTo(activity.sum));
    }

    @Test
    public void horizontalShakeTossesVerticalDoesNotAndPauseStopsListening() {
        View before = coin();
        // Readings with no sideways force, even with y at 12, must not toss.
        shake(0, 0);
        shake(0, 12);
        assertSame(before, coin());
        shake(30, 12);
        assertNotSame(before, coin());

        assertTrue(shadowOf(activity.sensorManager).hasListener(activity.shakeListener));
        // Pausing must unregister the listener and resuming must register it again.
        controller.pause();
        assertFalse(shadowOf(activity.sensorManager).hasListener(activity.shakeListener));
        controller.resume();
        assertTrue(shadowOf(activity.sensorManager).hasListener(activity.shakeListener));
    }

    @Test
    public void longPressOnACoinShowsItsValueAndCurrency() {
        coin().performLongClick();
        // The toast is the coin's BigDecimal text followed by the shekel sign of the default
        // currency.
        assertEquals(coin().getTag() + "₪", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void restartGoesBackToOneCoin() {
        // coinCount is static, so createCoinViews reads it directly and draws three coins.
        MainActivity.coinCount = 3;
        activity.createCoinViews();
        assertEquals(3, activity.container.getChildCount());
        shadowOf(activity).clickMenuItem(R.id.action_restart);
        assertEquals(1, activity.container.getChildCount());
    }

    @Test
    public void rateOpensTheStoreOrElseTheWebPageWithTheErrorAsToast() {
        shadowOf(activity).clickMenuItem(R.id.action_rate);
        // By default Robolectric does not check for a handler, so the market link is started.
        assertEquals(Uri.parse("market://details?id=" + activity.getPackageName()),
                shadowOf(activity).getNextStartedActivity().getData());

        Uri web = Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName());
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Browse";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        // With checking on, the market link has no handler and fails; the app falls back to the
        // web page the added browser resolves, and a toast appears.
        shadowOf(activity.getApplication()).checkActivities(true);
        shadowOf(activity).clickMenuItem(R.id.action_rate);
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getData());
        assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);
    }

    @Test
    public void shareOffersTheTextWithTheAddressAndTheRatingRequest() {
        shadowOf(activity).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith(activity.getString(R.string.share_text)));
        // The text must begin with share_text and hold the store address for this package and the
        // rating request.
        assertTrue(text.contains(activity.getString(R.string.app_prefix_url) + activity.getPackageName()));
        assertTrue(text.contains(activity.getString(R.string.rate_asking)));
    }

    @Test
    public void helpShowsTitleTextAndRightsAndOkClosesIt() {
        shadowOf(activity).clickMenuItem(R.id.action_help);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        List<String> texts = texts(dialog.getWindow().getDecorView(), new ArrayList<>());
        assertTrue(texts.contains(activity.getString(R.string.help)));
        // The message is the help text, a blank line, then the rights notice.
        assertTrue(texts.contains(activity.getString(R.string.help_content) + "\n\n" + activity.getString(R.string.all_rights_reserved)));
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle(100);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void silentModeIsQuietVibrateModeOnlyVibrates() {
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        int played = players.size();
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        activity.tossCoins(null);
        // In silent mode a toss does not vibrate.
        assertFalse(shadowOf(vibrator).isVibrating());
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        activity.tossCoins(null);
        assertTrue(shadowOf(vibrator).isVibrating());
        // Vibrate mode vibrates, and no new player was created in either mode.
        assertEquals(played, players.size());
    }

    @Test
    public void tossSoundIsReleasedBeforeTheNextAndWhenItCompletes() {
        activity.tossCoins(null);
        // soundPlayer is static, so the current player is read from the class.
        MediaPlayer first = MainActivity.soundPlayer.mediaPlayer;
        assertEquals(R.raw.toss_coin, sourceOf(first));
        activity.tossCoins(null);
        // A new toss must release the previous player before starting its own.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        MediaPlayer second = MainActivity.soundPlayer.mediaPlayer;
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(second).getState());
        idle(100);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
        // After its 100 ms length the sound completes, is released and the field is set to null.
        assertNull(MainActivity.soundPlayer.mediaPlayer);
    }
}
