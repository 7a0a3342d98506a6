package com.ElteRex.PitchCounter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import com.ElteRex.PitchCounter.Database.DBContainer;
import com.ElteRex.PitchCounter.Database.Tables.DBTableSettings;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

/** Drives the app's screens the way a user does: menus by title, dialogs by their items and buttons. */
final class Ui {
    private Ui() {
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the options menu of an activity and selects the item with this title. */
    static boolean menu(Activity a, String title) {
        RoboMenu m = new RoboMenu(a);
        a.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, m);
        for (int i = 0; i < m.size(); i++) {
            MenuItem item = m.getItem(i);
            if (title.contentEquals(item.getTitle())) {
                a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
                idle();
                return true;
            }
        }
        return false;
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String message() {
        return shadowOf(dialog()).getMessage().toString();
    }

    /** Chooses item i of the latest list dialog. */
    static void pick(int i) {
        shadowOf(dialog()).clickOnItem(i);
        idle();
    }

    /** The items of the latest list dialog. */
    static java.util.List<String> items() {
        java.util.List<String> items = new java.util.ArrayList<String>();
        for (CharSequence item : shadowOf(dialog()).getItems()) {
            items.add(item.toString());
        }
        return items;
    }

    /** Chooses an item of the latest list dialog by its text. */
    static void pick(String item) {
        pick(items().indexOf(item));
    }

    /** Types into the latest dialog's text field and presses its positive button. */
    static void enter(String text) {
        AlertDialog d = dialog();
        editText(d.getWindow().getDecorView()).setText(text);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static EditText editText(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = editText(((ViewGroup) v).getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }

    static String text(Activity a, int id) {
        return ((android.widget.TextView) a.findViewById(id)).getText().toString();
    }

    /** Adds a pitcher through the main screen's picker and counts its pitches. */
    static void addPitcher(Activity main, String name, int pitches) {
        main.findViewById(R.id.pitcher).performClick();
        pick(0);
        enter(name);
        for (int i = 0; i < pitches; i++) {
            main.findViewById(R.id.pitchCountUpButton).performClick();
            idle();
        }
    }

    static void setSetting(String name, String value) {
        DBTableSettings.setSetting(RuntimeEnvironment.getApplication(), null, name, value);
    }

    /** The first column of the first row of a query on the app's database, or null. */
    static String query(String sql, String... args) {
        DBContainer dbc = new DBContainer(RuntimeEnvironment.getApplication(), null);
        dbc.getDB();
        android.database.Cursor c = dbc.mdb.rawQuery(sql, args);
        String r = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        dbc.close();
        return r;
    }
}
