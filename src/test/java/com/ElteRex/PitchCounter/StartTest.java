/*
 * Launches the activity that the manifest marks as launcher, then checks the main screen and the
 * app's database. The test builds the activity from the launch intent's component and opens its
 * own DBContainer. Through that container it lists tables from sqlite_master and reads default
 * settings via DBTableSettings before closing it. It then inspects the ad, pitch count and timer
 * views. The timer check polls the main looper, since its text is expected only after posted work
 * runs.
 */
package com.ElteRex.PitchCounter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ElteRex.PitchCounter.Database.DBContainer;
import com.ElteRex.PitchCounter.Database.Tables.DBTableSettings;
import com.google.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Job 1: the launcher activity starts from the manifest, as Android starts it. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    @SuppressWarnings("unchecked")
    public void launcherOpensMainScreenWithDatabaseAndTicksTimer() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        // Loading the class by the resolved component name ties the test to the manifest's
        // launcher entry. setup() then drives create, start and resume.
        ActivityController<Activity> c = Robolectric.buildActivity(
                (Class<Activity>) Class.forName(launch.getComponent().getClassName()), launch).setup();
        Activity a = c.get();
        assertTrue(a instanceof MainActivity);

        DBContainer dbc = new DBContainer(ctx, null);
        // getDB() runs before mdb is read, because the raw query below uses mdb directly.
        dbc.getDB();
        List<String> tables = new ArrayList<String>();
        Cursor cur = dbc.mdb.rawQuery("select name from sqlite_master where type='table'", null);
        while (cur.moveToNext()) {
            tables.add(cur.getString(0));
        }
        cur.close();
        // Each expected table name is passed as the assertion message, so a failure names the
        // missing table.
        for (String t : new String[] {"mobilesettings", "mobileschema", "games", "pitchers", "gameresults", "gamelog"}) {
            assertTrue(t, tables.contains(t));
        }
        String[][] defaults = {{"DEFAULT_SOUND_ON", "1"}, {"DEFAULT_VIBRATE_ON", "1"}, {"WAKE_LOCK_SECONDS", "120"},
                {"MINIMUM_MILLISECONDS_BETWEEN", "0"}, {"SPEAK_COUNT_EVERY", "0"}, {"VOLUME_DOWN_DECREMENT", "0"},
                {"DATE_PROTECT_DATA", "1"}, {"TROUBLESHOOTING_CODE", "0"}, {"LAST_RESULT_ROW_ID", ""}};
        for (String[] d : defaults) {
            assertEquals(d[0], d[1], DBTableSettings.getSetting(ctx, dbc, d[0]));
        }
        dbc.close();

        assertTrue(a.findViewById(R.id.ad) instanceof AdView);
        assertEquals(View.GONE, a.findViewById(R.id.adStatus).getVisibility());
        assertEquals("0", ((TextView) a.findViewById(R.id.pitchCount)).getText().toString());

        TextView timer = (TextView) a.findViewById(R.id.timer);
        // This loop runs at most 100 rounds of 100 ms, about ten seconds. Each round sleeps, then
        // runs due main-looper tasks, and the loop stops once the timer shows text.
        for (int i = 0; i < 100 && timer.getText().length() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(timer.getText().toString(), timer.getText().toString().startsWith(a.getString(R.string.seconds_since_last_pitch_label)));
        // This ends the activity's lifecycle through pause, stop and destroy.
        c.pause().stop().destroy();
    }
}
