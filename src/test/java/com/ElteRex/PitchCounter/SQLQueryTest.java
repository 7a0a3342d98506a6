/*
 * Exercises the SQL query screen. It stays out of the main menu until TROUBLESHOOTING_CODE holds
 * the code derived from today's date, and then opens with a default query. It runs statements
 * typed into its text field, lists tables for a one-tap select, and reopens on the last query it
 * saved. An intent carrying EXTRA_FORCE_QUERY runs its SQL at once, with the text field hidden.
 */
package com.ElteRex.PitchCounter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ElteRex.PitchCounter.Tools.SMDataTableScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;

/** Job 14: the SQL query screen behind the day's troubleshooting code. */
@RunWith(RobolectricTestRunner.class)
public class SQLQueryTest {

    private static void run(SQLQuery q, String sql) {
        ((TextView) q.findViewById(R.id.sqlText)).setText(sql);
        q.findViewById(R.id.gobutton).performClick();
        Ui.idle();
    }

    private static String error(SQLQuery q) {
        return ((TextView) q.findViewById(R.id.errorText)).getText().toString();
    }

    private static SMDataTableScrollView grid(SQLQuery q) {
        return (SMDataTableScrollView) q.findViewById(R.id.sqlquery_dataview_table);
    }

    @Test
    public void queriesFromTheTroubleshootingMenu() {
        ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup();
        // Without the code, the SQLQuery menu call is expected to report false.
        assertFalse(Ui.menu(mc.get(), mc.get().getString(R.string.SQLQuery)));
        mc.pause().stop().destroy();

        Calendar cal = Calendar.getInstance();
        // The code is 10000 minus the current year, the month counted from 1, and the day of the
        // month.
        int code = 10000 - cal.get(Calendar.YEAR) - (cal.get(Calendar.MONTH) + 1) - cal.get(Calendar.DAY_OF_MONTH);
        Ui.setSetting("TROUBLESHOOTING_CODE", Integer.toString(code));
        mc = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mc.get();
        // A matching code also makes the adStatus view visible.
        assertEquals(View.VISIBLE, main.findViewById(R.id.adStatus).getVisibility());
        assertTrue(Ui.menu(main, main.getString(R.string.SQLQuery)));
        SQLQuery q = Robolectric.buildActivity(SQLQuery.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("select * from mobilesettings limit 5", ((TextView) q.findViewById(R.id.sqlText)).getText().toString());

        run(q, "create table notes(txt)");
        // A statement that returns no rows reports Non-query instead of filling the grid.
        assertEquals("Non-query", error(q));
        run(q, "insert into notes(txt) values ('a')");
        run(q, "select txt from notes");
        assertEquals("", error(q));
        assertEquals(1, grid(q).mRows);
        assertEquals("a", ((TextView) grid(q).mTL.findViewWithTag("txt")).getText().toString());
        run(q, "select * from nowhere");
        // An SQLite error message is shown in the error text.
        assertTrue(error(q), error(q).contains("no such table"));

        q.findViewById(R.id.tablesButton).performClick();
        assertTrue(Ui.items().contains("notes"));
        // The table list starts with sqlite_master and includes the table created above.
        assertEquals("sqlite_master", Ui.items().get(0));
        shadowOf(q).clickMenuItem(R.id.sqlqueryQuickSQL);
        Ui.pick("notes");
        // Picking a table from the quick menu fills in a bracketed select limited to 20 rows and
        // runs it.
        assertEquals("select * from [notes] LIMIT 20", ((TextView) q.findViewById(R.id.sqlText)).getText().toString());
        assertEquals(1, grid(q).mRows);

        SQLQuery again = Robolectric.buildActivity(SQLQuery.class).setup().get();
        // A screen built without extras starts from the query the previous screen ran.
        assertEquals("select * from [notes] LIMIT 20", ((TextView) again.findViewById(R.id.sqlText)).getText().toString());

        Intent forced = new Intent().putExtra(SQLQuery.EXTRA_FORCE_QUERY, "select txt from notes");
        SQLQuery f = Robolectric.buildActivity(SQLQuery.class, forced).setup().get();
        assertEquals(1, grid(f).mRows);
        assertEquals(View.INVISIBLE, f.findViewById(R.id.sqlText).getVisibility());
        assertEquals(View.GONE, f.findViewById(R.id.tablesButton).getVisibility());
        f.findViewById(R.id.gobutton).performClick();
        // The forced SQL is not stored; after go, the saved last query is still the earlier quick
        // select.
        assertEquals("select * from [notes] LIMIT 20", Ui.query("select value from mobilesettings where name='SQLQUERY_LAST_QUERY'"));
        mc.pause().stop().destroy();
    }
}
