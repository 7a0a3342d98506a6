/*
 * Runs the main screen under Robolectric and drives it the way a user would, through clicks,
 * volume-key events, menus and dialogs. A new activity is built before each test and destroyed
 * after it. Assertions read both the views and the tables behind them: pitchers, games,
 * gameresults, gamelog and mobilesettings. That way each count is checked on screen and in
 * storage. Settings are changed between steps and then applied through settingsChanged before the
 * behaviour that depends on them is exercised.
 */
package com.ElteRex.PitchCounter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.CheckBox;

import com.ElteRex.PitchCounter.Tools.SMCalcs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2 to 9 and 12: the counting screen, driven through its own views, menu and dialogs. */
@RunWith(RobolectricTestRunner.class)
public class CountingScreenTest {
    /**
     * Set up before each test and paused, stopped and destroyed after it; the rotation and restart
     * test replaces it with a rebuilt controller.
     */
    private ActivityController<MainActivity> c;
    /**
     * The running MainActivity taken from the controller; it must be read again whenever the
     * controller is rebuilt or recreated.
     */
    private MainActivity a;

    @Before
    public void start() {
        c = Robolectric.buildActivity(MainActivity.class).setup();
        a = c.get();
    }

    @After
    public void stop() {
        c.pause().stop().destroy();
    }

    private String text(int id) {
        return Ui.text(a, id);
    }

    private void addPitcher(String name) {
        Ui.addPitcher(a, name, 0);
    }

    /**
     * Presses the count-up button, then lets pending main-looper work run before anything is
     * asserted.
     */
    private void up() {
        a.findViewById(R.id.pitchCountUpButton).performClick();
        Ui.idle();
    }

    @Test
    public void addAndChoosePitcher() {
        a.findViewById(R.id.pitcher).performClick();
        Ui.pick(0);
        // Input made only of spaces must be refused as blank, and no pitchers row may be written.
        Ui.enter("   ");
        assertEquals(a.getString(R.string.blanks_not_allowed), Ui.message());
        assertNull(Ui.query("select name from pitchers"));

        addPitcher("Ann");
        assertEquals("Ann", text(R.id.pitcher));
        // A newly added pitcher is stored as active, with inactive set to N.
        assertEquals("N", Ui.query("select inactive from pitchers where name='Ann'"));
        up();
        up();
        addPitcher("Bob");
        // Bob starts at 0 in this game even though Ann already has 2.
        assertEquals("0", text(R.id.pitchCount));

        // Ann pitches in this game, so she is listed first and marked; choosing her loads her count.
        a.findViewById(R.id.pitcher).performClick();
        assertEquals("Ann " + a.getString(R.string.pitching_indicator), Ui.items().get(1));
        Ui.pick(1);
        assertEquals("Ann", text(R.id.pitcher));
        assertEquals("2", text(R.id.pitchCount));
    }

    @Test
    public void countPitch() {
        up();
        // Counting with no pitcher chosen is refused with a message.
        assertEquals(a.getString(R.string.pitcher_required), Ui.message());

        addPitcher("Ann");
        up();
        assertEquals("1", text(R.id.pitchCount));
        // By the first counted pitch a game is in place whose name begins with today's date and a
        // space.
        assertTrue(text(R.id.game).startsWith(SMCalcs.dateToday() + " "));
        assertEquals("+1", Ui.query("select actiondesc from gamelog where actiontype='0'"));
        String resultId = Ui.query("select rowid from gameresults where pitchcount=1");
        // The row id of the result written for this pitch is kept in mobilesettings, so it
        // outlives the activity.
        assertEquals(resultId, Ui.query("select value from mobilesettings where name='LAST_RESULT_ROW_ID'"));
        assertTrue(text(R.id.gameLogTextView).endsWith(" >> +1 >> 1"));

        // Releasing volume-up counts a pitch just as the up button does.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        Ui.idle();
        assertEquals("2", text(R.id.pitchCount));
        assertEquals("2", Ui.query("select pitchcount from gameresults"));
        // The check starts at offset 8 of the log text, so the newest entry, +1 giving 2, must
        // come first, after an 8-character prefix.
        assertTrue(text(R.id.gameLogTextView).startsWith(" >> +1 >> 2", 8));

        // A result row the screen no longer tracks is found again instead of appended twice.
        a.mGameResultRowId = 0;
        up();
        // The stored row id is unchanged, which shows that no second result row was created.
        assertEquals(resultId, Ui.query("select value from mobilesettings where name='LAST_RESULT_ROW_ID'"));
        up();
        assertEquals("1", Ui.query("select count(*) from gameresults"));
        // Four pitches end up in the same row: 1 and 2 before the reset, then 3 and 4 after it.
        assertEquals("4", Ui.query("select pitchcount from gameresults"));
    }

    /** Applies changed settings the way returning from the settings screen does. */
    private void settingsChanged() {
        // SETTINGS_FINISHED goes in the request-code slot, matching the request code the main
        // screen uses when it opens settings; result code 0 and null data are enough.
        a.onActivityResult(ResultCodes.SETTINGS_FINISHED, 0, null);
    }

    @Test
    public void correctCount() {
        addPitcher("Ann");
        // Counting down at 0 must leave the count at 0.
        a.findViewById(R.id.pitchCountDownButton).performClick();
        assertEquals("0", text(R.id.pitchCount));
        up();
        up();
        a.findViewById(R.id.pitchCountDownButton).performClick();
        assertEquals("1", text(R.id.pitchCount));
        // A decrement is logged as red HTML, and being the latest action it opens the log.
        assertTrue(a.mGameLog, a.mGameLog.startsWith("<font color=\"red\">"));
        assertTrue(a.mGameLog, a.mGameLog.contains(" >> -1 >> 1</font><br />"));

        a.findViewById(R.id.pitchCountLabel).performClick();
        // Typing a total sets the count directly. Going from 1 to 5 is logged as +4 with action
        // type 1, not the 0 used for a single pitch.
        Ui.enter("5");
        assertEquals("5", text(R.id.pitchCount));
        assertEquals("1", Ui.query("select actiontype from gamelog where actiondesc='+4'"));
        assertEquals("5", Ui.query("select pitchcount from gameresults"));

        // With default settings volume-down also adds a pitch, so 5 becomes 6.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals("6", text(R.id.pitchCount));
        Ui.setSetting("VOLUME_DOWN_DECREMENT", "1");
        // Once the setting is applied, volume-down subtracts and 6 becomes 5.
        settingsChanged();
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals("5", text(R.id.pitchCount));
    }

    @Test
    public void countingRules() {
        // Requires sixty seconds between pitches; the second press below comes well inside that.
        Ui.setSetting("MINIMUM_MILLISECONDS_BETWEEN", "60000");
        settingsChanged();
        addPitcher("Ann");
        up();
        assertEquals(SMCalcs.dateToday(), Ui.query("select firstpitchdate from gameresults"));
        up();
        assertEquals(a.getString(R.string.minimum_time_between_not_met), ShadowToast.getTextOfLatestToast());
        // The refused pitch leaves the count at 1.
        assertEquals("1", text(R.id.pitchCount));
        Ui.setSetting("MINIMUM_MILLISECONDS_BETWEEN", "0");
        settingsChanged();

        // Moving the first-pitch date into the past turns this into a result from a prior day.
        Ui.query("update gameresults set firstpitchdate='2000-01-01'");
        up();
        assertEquals(a.getString(R.string.results_cannot_be_changed_from_prior_date), Ui.message());
        assertEquals("1", Ui.query("select pitchcount from gameresults"));
        // No settingsChanged call follows, so this guard must read its setting at the moment a
        // pitch is counted.
        Ui.setSetting("DATE_PROTECT_DATA", "0");
        up();
        assertEquals("2", Ui.query("select pitchcount from gameresults"));
    }

    @Test
    public void endAndReopenGame() {
        addPitcher("Ann");
        up();
        assertTrue(Ui.menu(a, a.getString(R.string.endGame)));
        assertEquals("Y", Ui.query("select gameover from games"));
        // Once the game is over, counting is refused and the count stays at 1.
        up();
        assertEquals(a.getString(R.string.gameovermessage), Ui.message());
        assertEquals("1", text(R.id.pitchCount));

        assertTrue(Ui.menu(a, a.getString(R.string.openGame)));
        // Reopening sets gameover back to N, so counting resumes from 1 to 2.
        assertEquals("N", Ui.query("select gameover from games"));
        up();
        assertEquals("2", text(R.id.pitchCount));
    }

    @Test
    public void chooseAndAddGame() {
        addPitcher("Ann");
        a.findViewById(R.id.game).performClick();
        Ui.pick(0);
        // The new-game dialog offers a default name that starts with today's date and a space.
        assertTrue(Ui.editText(Ui.dialog().getWindow().getDecorView()).getText().toString().startsWith(SMCalcs.dateToday() + " "));
        // An empty name is refused just as blanks are.
        Ui.enter("");
        assertEquals(a.getString(R.string.blanks_not_allowed), Ui.message());
        a.findViewById(R.id.game).performClick();
        Ui.pick(0);
        Ui.enter("Opener");
        assertEquals("Opener", text(R.id.game));
        up();
        up();
        assertTrue(Ui.menu(a, a.getString(R.string.endGame)));

        a.findViewById(R.id.game).performClick();
        Ui.pick(0);
        Ui.enter("Second");
        // Ann stays the pitcher, but her count in the new game starts at 0.
        assertEquals("0", text(R.id.pitchCount));
        up();
        assertEquals("1", text(R.id.pitchCount));

        a.findViewById(R.id.game).performClick();
        Ui.pick("Opener");
        assertEquals("Opener", text(R.id.game));
        // Going back to Opener restores Ann's 2 pitches in that game.
        assertEquals("2", text(R.id.pitchCount));
        up();
        // Opener was ended, so counting in it is refused again.
        assertEquals(a.getString(R.string.gameovermessage), Ui.message());
    }

    @Test
    public void soundVibrateAndWakeLock() throws Exception {
        CheckBox sound = (CheckBox) a.findViewById(R.id.soundOn);
        CheckBox vibrate = (CheckBox) a.findViewById(R.id.vibrateOn);
        assertTrue(sound.isChecked());
        assertTrue(vibrate.isChecked());
        Ui.setSetting("SPEAK_COUNT_EVERY", "2");
        Ui.setSetting("WAKE_LOCK_SECONDS", "0");
        settingsChanged();
        // Gives every media source a 30 ms duration with no preparation delay, so the shadow
        // player can start the pitch sound.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30, 0));
        addPitcher("Ann");
        up();
        assertTrue(a.mediaPlayer.isPlaying());
        // With vibration on, each pitch vibrates for 80 ms.
        assertEquals(80, shadowOf((android.os.Vibrator) a.getSystemService(android.content.Context.VIBRATOR_SERVICE)).getMilliseconds());
        up();
        // With SPEAK_COUNT_EVERY at 2, the second pitch is spoken as its number.
        assertEquals("2", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());

        android.os.PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        // Polls for up to 100 rounds of 100 ms, about ten seconds, running queued tasks each
        // round, until the lock taken for the pitch is released with WAKE_LOCK_SECONDS at 0.
        for (int i = 0; i < 100 && lock.isHeld(); i++) {
            Thread.sleep(100);
            Ui.idle();
        }
        assertFalse(lock.isHeld());

        sound.setChecked(false);
        vibrate.setChecked(false);
        // Toggling a box writes its default straight to mobilesettings, with 0 for off, so a newly
        // built screen starts with both boxes off.
        assertEquals("0", Ui.query("select value from mobilesettings where name='DEFAULT_SOUND_ON'"));
        assertEquals("0", Ui.query("select value from mobilesettings where name='DEFAULT_VIBRATE_ON'"));
        ActivityController<MainActivity> next = Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(((CheckBox) next.get().findViewById(R.id.soundOn)).isChecked());
        assertFalse(((CheckBox) next.get().findViewById(R.id.vibrateOn)).isChecked());
        next.pause().stop().destroy();
    }

    @Test
    public void resumeAtStartAndOnRotation() {
        addPitcher("Ann");
        up();
        up();
        String game = text(R.id.game);
        String log = text(R.id.gameLogTextView);
        // Destroying the activity and building a new one acts as an app restart; pitcher, game,
        // count and log must come back from storage.
        c.pause().stop().destroy();

        c = Robolectric.buildActivity(MainActivity.class).setup();
        a = c.get();
        assertEquals("Ann", text(R.id.pitcher));
        assertEquals(game, text(R.id.game));
        assertEquals("2", text(R.id.pitchCount));
        assertEquals(log, text(R.id.gameLogTextView));

        // Another pitcher, so the rotated screen must keep its own state rather than resume the last result.
        addPitcher("Bob");
        up();
        Ui.setSetting("LAST_RESULT_ROW_ID", "0");
        // Landscape qualifiers make the recreated screen load its landscape layout, whose root
        // LinearLayout is horizontal.
        RuntimeEnvironment.setQualifiers("+land");
        c.recreate();
        a = c.get();
        android.view.ViewGroup content = (android.view.ViewGroup) a.findViewById(android.R.id.content);
        assertEquals(android.widget.LinearLayout.HORIZONTAL, ((android.widget.LinearLayout) content.getChildAt(0)).getOrientation());
        assertEquals("Bob", text(R.id.pitcher));
        assertEquals(game, text(R.id.game));
        assertEquals("1", text(R.id.pitchCount));
        // The log shows Bob's single pitch rather than Ann's entries.
        assertTrue(text(R.id.gameLogTextView).endsWith(" >> +1 >> 1"));
    }

    @Test
    public void emailGameAndPitcherInfo() {
        assertTrue(Ui.menu(a, a.getString(R.string.emailGameInfo)));
        // With no game or pitcher chosen, each email item only shows a toast.
        assertEquals("No game selected.", ShadowToast.getTextOfLatestToast());
        assertTrue(Ui.menu(a, a.getString(R.string.emailPitcherInfo)));
        assertEquals("No pitcher selected.", ShadowToast.getTextOfLatestToast());

        addPitcher("Bob");
        up();
        addPitcher("Ann");
        up();
        up();
        String game = text(R.id.game);
        assertTrue(Ui.menu(a, a.getString(R.string.emailGameInfo)));
        // The started intent is a chooser, and the actual send intent is carried in its
        // EXTRA_INTENT extra.
        Intent mail = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("Game information: " + game, mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // There is one CRLF-terminated line per pitcher in the game, Bob before Ann, each with
        // that pitcher's count.
        assertEquals("Bob PitchCount: 1\r\nAnn PitchCount: 2\r\n", mail.getStringExtra(Intent.EXTRA_TEXT));

        assertTrue(Ui.menu(a, a.getString(R.string.emailPitcherInfo)));
        mail = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Pitcher count information: Ann", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // Ann has pitched only in this game, so the body holds a single line for it.
        assertEquals(game + " PitchCount: 2\r\n", mail.getStringExtra(Intent.EXTRA_TEXT));
    }
}
