/*
 * Drives the settings screens and SettingsHelper. The header-based screen is opened from the
 * request the main menu makes, and its first header is clicked to load SettingsPrefsFragment.
 * Preferences are then changed by list taps and edit dialogs. Each value is checked in
 * mobilesettings, and then in the main screen once the result is handed back. The legacy screen
 * and updateSetting are checked on their own, each after a MainActivity has been built and
 * destroyed.
 */
package com.ElteRex.PitchCounter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.DialogInterface;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.widget.ListView;

import com.ElteRex.PitchCounter.settings.database.SettingsHelper;
import com.ElteRex.PitchCounter.settings.datamodel.Setting;
import com.ElteRex.PitchCounter.settings.ui.SettingsPrefsActivity;
import com.ElteRex.PitchCounter.settings.ui.SettingsPrefsActivityLegacy;
import com.ElteRex.PitchCounter.settings.ui.SettingsPrefsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Job 13: the settings screens, from the main screen's menu and back. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Returns the titles of the activity's headers in list order.
     */
    private static List<String> headers(PreferenceActivity p) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < p.getListAdapter().getCount(); i++) {
            titles.add(((PreferenceActivity.Header) p.getListAdapter().getItem(i)).title.toString());
        }
        return titles;
    }

    /**
     * Depth-first search by title through nested groups; returns the first match, or null.
     */
    private static Preference find(PreferenceGroup g, String title) {
        for (int i = 0; i < g.getPreferenceCount(); i++) {
            Preference p = g.getPreference(i);
            if (title.contentEquals(p.getTitle())) {
                return p;
            }
            if (p instanceof PreferenceGroup && find((PreferenceGroup) p, title) != null) {
                return find((PreferenceGroup) p, title);
            }
        }
        return null;
    }

    /** Taps a preference in its list, as a user does, and for a text field types into its dialog and presses OK. */
    private static void change(ListView list, Preference pref, String typed) {
        Ui.idle();
        int pos = 0;
        // Compares by identity, so the preference passed in must be the one this list shows.
        while (list.getAdapter().getItem(pos) != pref) {
            pos++;
        }
        // Clicking the item's view opens the preference: a checkbox flips, and a text preference
        // shows its dialog.
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
        // Passing null means the tap alone makes the change, as for a checkbox.
        if (typed != null) {
            ((EditTextPreference) pref).getEditText().setText(typed);
            Ui.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        Ui.idle();
    }

    @Test
    public void settingsFromMainMenuTakeEffect() {
        ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mc.get();
        assertTrue(Ui.menu(main, main.getString(R.string.action_settings)));
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        // The settings screen is started for a result, with SETTINGS_FINISHED as the request code.
        assertEquals(ResultCodes.SETTINGS_FINISHED, request.requestCode);
        SettingsPrefsActivity settings = Robolectric.buildActivity(SettingsPrefsActivity.class, request.intent).setup().get();
        String prefs = main.getString(R.string.DBTableSettings_group_Prefs);
        List<String> groups = headers(settings);
        assertEquals(java.util.Arrays.asList(prefs, "Troubleshooting"), groups);

        // Loading the first header's fragment must finish before the fragment manager is searched
        // for it.
        settings.onHeaderClick((PreferenceActivity.Header) settings.getListAdapter().getItem(0), 0);
        Ui.idle();
        SettingsPrefsFragment fragment = null;
        // Keeps the last SettingsPrefsFragment found among the attached fragments.
        for (Fragment f : settings.getFragmentManager().getFragments()) {
            if (f instanceof SettingsPrefsFragment) {
                fragment = (SettingsPrefsFragment) f;
            }
        }
        PreferenceScreen screen = fragment.getPreferenceScreen();
        // The first group holds seven preferences.
        assertEquals(7, screen.getPreferenceCount());
        ListView list = (ListView) fragment.getView().findViewById(android.R.id.list);
        Preference speak = find(screen, main.getString(R.string.DBTableSettings_group_Prefs_SpeakEvery));
        assertTrue(speak instanceof EditTextPreference);
        assertTrue(find(screen, main.getString(R.string.DBTableSettings_group_Prefs_DateProtect)) instanceof CheckBoxPreference);

        change(list, speak, "two");
        // A non-numeric value for the speak interval is refused with the wrong-type toast, and the
        // stored 0 stays.
        assertEquals(main.getString(R.string.settings_error_wrong_type), ShadowToast.getTextOfLatestToast());
        assertEquals("0", Ui.query("select value from mobilesettings where name='SPEAK_COUNT_EVERY'"));
        change(list, speak, "2");
        assertEquals("2", Ui.query("select value from mobilesettings where name='SPEAK_COUNT_EVERY'"));
        // An accepted value also becomes the preference's summary.
        assertEquals("2", speak.getSummary().toString());
        change(list, find(screen, main.getString(R.string.DBTableSettings_group_Prefs_DecrementOnVDown)), null);
        // One tap on the decrement checkbox stores 1.
        assertEquals("1", Ui.query("select value from mobilesettings where name='VOLUME_DOWN_DECREMENT'"));

        // Handing back result code 0 still makes the main screen apply the new values.
        shadowOf(main).receiveResult(request.intent, 0, null);
        Ui.addPitcher(main, "Ann", 2);
        // After Ann's 2 pitches, the count is spoken as the interval of 2 now requires.
        assertEquals("2", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        main.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_VOLUME_DOWN));
        // Volume-down now subtracts a pitch, so 2 becomes 1.
        assertEquals("1", Ui.query("select pitchcount from gameresults"));
        mc.pause().stop().destroy();
    }

    @Test
    public void legacyScreenShowsEveryGroupAndSaves() {
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        SettingsPrefsActivityLegacy legacy = Robolectric.buildActivity(SettingsPrefsActivityLegacy.class).setup().get();
        PreferenceScreen screen = legacy.getPreferenceScreen();
        // The legacy screen shows both groups on one screen, with Troubleshooting second.
        assertEquals(2, screen.getPreferenceCount());
        assertEquals("Troubleshooting", screen.getPreference(1).getTitle().toString());
        Preference vibrate = find(screen, legacy.getString(R.string.DBTableSettings_group_Prefs_Vibrate_on_at_startup));
        // Vibrate starts on, so a single tap stores 0.
        change(legacy.getListView(), vibrate, null);
        assertEquals("0", Ui.query("select value from mobilesettings where name='DEFAULT_VIBRATE_ON'"));
    }

    @Test
    public void updateSettingRefusesHiddenAndWrongTypedValues() {
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        android.content.Context ctx = org.robolectric.RuntimeEnvironment.getApplication();
        SettingsHelper helper = new SettingsHelper(ctx);
        Setting s = new Setting();
        s.name = "LAST_RESULT_ROW_ID";
        s.value = "5";
        // LAST_RESULT_ROW_ID cannot be changed: updateSetting returns ERROR_PERMISSION and the row
        // is left as it was.
        assertEquals(SettingsHelper.ERROR_PERMISSION, helper.updateSetting(s));
        assertEquals(ctx.getString(R.string.settings_error_permission), helper.errorMessageForErrorCode(SettingsHelper.ERROR_PERMISSION, s));
        s.name = "DATE_PROTECT_DATA";
        s.value = "Y";
        // DATE_PROTECT_DATA takes a number, so Y is rejected with ERROR_WRONG_TYPE.
        assertEquals(SettingsHelper.ERROR_WRONG_TYPE, helper.updateSetting(s));
        s.value = "0";
        // A value of the right type is written, and updateSetting returns 1.
        assertEquals(1, helper.updateSetting(s));
        assertEquals("0", Ui.query("select value from mobilesettings where name='DATE_PROTECT_DATA'"));
        assertEquals("", Ui.query("select value from mobilesettings where name='LAST_RESULT_ROW_ID'"));
    }
}
