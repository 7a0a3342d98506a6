/*
 * Checks the pitcher and game edit screens that the main screen's menu starts for a result. Each
 * step lets the main screen make its request, builds the edit activity from the recorded intent
 * with opened, and acts on it. It then hands the edit screen's result code and intent back through
 * returnResult, so the main screen's reaction can be checked. Deletes are confirmed under a
 * Persian default locale. The grid test finds rows, cells and headers of SMDataTableScrollView by
 * their view tags.
 */
package com.ElteRex.PitchCounter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import com.ElteRex.PitchCounter.Tools.SMDataTableScrollView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.Locale;

/** Jobs 10, 11 and 15: the pitcher and game screens reached from the main screen's menu, and their grid. */
@RunWith(RobolectricTestRunner.class)
public class EditScreensTest {
    private ActivityController<MainActivity> c;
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

    /** Opens the edit screen that the main screen asked for. */
    private <T extends Activity> ActivityController<T> opened(Class<T> type) {
        // Only peeks, leaving the request queued so that returnResult can take it later and match
        // the result to it.
        Intent i = shadowOf(a).peekNextStartedActivityForResult().intent;
        assertEquals(type.getName(), i.getComponent().getClassName());
        // The edit activity is built from the exact intent the main screen sent, so its extras
        // pick the record to show.
        return Robolectric.buildActivity(type, i).setup();
    }

    /** Hands an edit screen's result back to the main screen. */
    private void returnResult(Activity edit) {
        // A save or delete must finish the edit screen before its result is handed back.
        assertTrue(edit.isFinishing());
        // Consumes the request that opened only peeked, so the result arrives with the same intent
        // and request code.
        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(request.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
    }

    /** Confirms a delete on a phone whose locale writes numbers in other digits (Persian). */
    private void confirmDelete(Activity edit, int menuId) {
        Locale locale = Locale.getDefault();
        // The whole delete, from menu click to dialog confirmation, runs while this locale is in
        // force.
        Locale.setDefault(new Locale("fa"));
        try {
            shadowOf(edit).clickMenuItem(menuId);
            Ui.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Ui.idle();
        } finally {
            // Restored in finally so that a failing step cannot leave Persian digits in force for
            // later tests.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void managePitchers() {
        assertTrue(Ui.menu(a, a.getString(R.string.menu_option_current_pitcher_info)));
        assertEquals(a.getString(R.string.menu_error_no_pitcher_selected), Ui.message());
        Ui.addPitcher(a, "Bob", 1);
        Ui.addPitcher(a, "Ann", 2);
        String game = Ui.text(a, R.id.game);

        assertTrue(Ui.menu(a, a.getString(R.string.menu_manage_pitchers)));
        Ui.pick("Ann");
        ActivityController<PitcherEditActivity> e = opened(PitcherEditActivity.class);
        PitcherEditActivity edit = e.get();
        assertEquals("Ann", Ui.text(edit, R.id.pitcherName));
        assertFalse(((CheckBox) edit.findViewById(R.id.inactiveCheckBox)).isChecked());
        SMDataTableScrollView grid = (SMDataTableScrollView) edit.findViewById(R.id.sqlquery_dataview_table);
        // Ann has pitched in one game, so the history grid holds one row with that game and her
        // count of 2.
        assertEquals(1, grid.mRows);
        assertEquals(game, ((TextView) grid.findViewWithTag("game")).getText().toString());
        assertEquals("2", ((TextView) grid.findViewWithTag("count")).getText().toString());

        ((EditText) edit.findViewById(R.id.pitcherName)).setText("");
        edit.findViewById(R.id.saveButton).performClick();
        // An empty name is refused and the screen stays open.
        assertEquals(a.getString(R.string.blanks_not_allowed), Ui.message());
        ((EditText) edit.findViewById(R.id.pitcherName)).setText("Anna");
        ((CheckBox) edit.findViewById(R.id.inactiveCheckBox)).setChecked(true);
        edit.findViewById(R.id.saveButton).performClick();
        // Saving reports PITCHER_EDIT_SAVED and writes both the new name and the inactive flag.
        assertEquals(ResultCodes.PITCHER_EDIT_SAVED, shadowOf(edit).getResultCode());
        assertEquals("Y", Ui.query("select inactive from pitchers where name='Anna'"));
        returnResult(edit);
        // Because the edited pitcher is the current one, the main screen shows the new name.
        assertEquals("Anna", Ui.text(a, R.id.pitcher));

        // Managing another pitcher leaves the current one on the main screen.
        assertTrue(Ui.menu(a, a.getString(R.string.menu_manage_pitchers)));
        // An inactive pitcher is listed with the inactive label appended to the name.
        assertEquals(Arrays.asList("Bob", "Anna " + a.getString(R.string.inactive_pitchers)),
                Ui.items());
        Ui.pick("Bob");
        assertEquals("Anna", Ui.text(a, R.id.pitcher));
        // Discards the request made for Bob, so the next opened call reads the one for the current
        // pitcher.
        shadowOf(a).getNextStartedActivityForResult();

        assertTrue(Ui.menu(a, a.getString(R.string.menu_option_current_pitcher_info)));
        edit = opened(PitcherEditActivity.class).get();
        confirmDelete(edit, R.id.delete_pitcher);
        assertEquals(ResultCodes.PITCHER_EDIT_DELETED, shadowOf(edit).getResultCode());
        assertNull(Ui.query("select rowid from pitchers where name='Anna'"));
        // Only Anna's rows are removed; Bob's single result and log entry remain.
        assertEquals("1", Ui.query("select count(*) from gameresults"));
        assertEquals("1", Ui.query("select count(*) from gamelog"));
        returnResult(edit);
        // With its pitcher deleted, the main screen clears the name and shows a count of 0.
        assertEquals("", Ui.text(a, R.id.pitcher));
        assertEquals("0", Ui.text(a, R.id.pitchCount));
    }

    @Test
    public void manageGames() {
        assertTrue(Ui.menu(a, a.getString(R.string.menu_option_current_game_info)));
        assertEquals(a.getString(R.string.menu_error_no_game_selected), Ui.message());
        Ui.addPitcher(a, "Bob", 1);
        Ui.addPitcher(a, "Ann", 3);
        String game = Ui.text(a, R.id.game);

        assertTrue(Ui.menu(a, a.getString(R.string.menu_manage_games)));
        Ui.pick(game);
        GameEditActivity edit = opened(GameEditActivity.class).get();
        assertEquals(game, Ui.text(edit, R.id.gameName));
        SMDataTableScrollView grid = (SMDataTableScrollView) edit.findViewById(R.id.sqlquery_dataview_table);
        // Two pitchers have pitched in this game, so the grid shows two rows.
        assertEquals(2, grid.mRows);
        ((EditText) edit.findViewById(R.id.gameName)).setText("");
        edit.findViewById(R.id.saveButton).performClick();
        assertEquals(a.getString(R.string.blanks_not_allowed), Ui.message());
        ((EditText) edit.findViewById(R.id.gameName)).setText("Final");
        edit.findViewById(R.id.saveButton).performClick();
        assertEquals(ResultCodes.GAME_EDIT_SAVED, shadowOf(edit).getResultCode());
        returnResult(edit);
        // The renamed current game is shown on the main screen.
        assertEquals("Final", Ui.text(a, R.id.game));

        assertTrue(Ui.menu(a, a.getString(R.string.menu_option_current_game_info)));
        edit = opened(GameEditActivity.class).get();
        confirmDelete(edit, R.id.delete_game);
        assertEquals(ResultCodes.GAME_EDIT_DELETED, shadowOf(edit).getResultCode());
        assertEquals("0", Ui.query("select count(*) from games"));
        // Deleting the game also removes all of its result and log rows, which here is every row.
        assertEquals("0", Ui.query("select count(*) from gameresults"));
        assertEquals("0", Ui.query("select count(*) from gamelog"));
        returnResult(edit);
        assertEquals("", Ui.text(a, R.id.game));
        assertEquals("0", Ui.text(a, R.id.pitchCount));
    }

    @Test
    public void historyGridSelectsAndSorts() {
        Ui.addPitcher(a, "Bob", 1);
        Ui.addPitcher(a, "Cy", 3);
        Ui.addPitcher(a, "Ann", 2);
        assertTrue(Ui.menu(a, a.getString(R.string.menu_option_current_game_info)));
        SMDataTableScrollView grid = (SMDataTableScrollView) opened(GameEditActivity.class).get().findViewById(R.id.sqlquery_dataview_table);
        // Bob, Cy and Ann have 1, 3 and 2 pitches, which gives three rows in the order they were
        // added.
        assertEquals(3, grid.mRows);

        TableRow row = (TableRow) grid.mTL.findViewWithTag("row.2");
        row.performClick();
        // A selected row is marked by a GradientDrawable background on its cells.
        assertTrue(row.findViewWithTag("pitcher").getBackground() instanceof GradientDrawable);
        grid.mTL.findViewWithTag("row.1").performClick();
        // Selecting row 1 removes the mark from row 2.
        assertFalse(row.findViewWithTag("pitcher").getBackground() instanceof GradientDrawable);

        TextView countHeader = (TextView) grid.mTLHeader.findViewWithTag("header.column.count");
        countHeader.performClick();
        // The first click on the count header sorts ascending: 1, 2, 3 gives Bob, Ann, Cy.
        assertEquals(Arrays.asList("Bob", "Ann", "Cy"), pitchers(grid));
        countHeader.performClick();
        // A second click on the same header reverses the order.
        assertEquals(Arrays.asList("Cy", "Ann", "Bob"), pitchers(grid));
        grid.mTLHeader.findViewWithTag("header.column.pitcher").performClick();
        // Another header sorts by its own column, here alphabetically by name.
        assertEquals(Arrays.asList("Ann", "Bob", "Cy"), pitchers(grid));
    }

    private static java.util.List<String> pitchers(SMDataTableScrollView grid) {
        java.util.List<String> names = new java.util.ArrayList<String>();
        // Row tags start at row.1, so rows are read from 1 to mRows inclusive.
        for (int i = 1; i <= grid.mRows; i++) {
            names.add(((TextView) grid.mTL.findViewWithTag("row." + i).findViewWithTag("pitcher")).getText().toString());
        }
        return names;
    }
}
