/*
 * Shows every setting on a single preference screen built in code. Each group becomes a titled
 * category. Each category holds one preference per setting, built by SettingsPrefsFactory, and the
 * finished screen is installed at the end of onCreate.
 */
package com.ElteRex.PitchCounter.settings.ui;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.util.Log;

import com.ElteRex.PitchCounter.settings.database.SettingsHelper;
import com.ElteRex.PitchCounter.settings.datamodel.Setting;
import com.ElteRex.PitchCounter.settings.datamodel.SettingGroup;
import com.actionbarsherlock.app.SherlockPreferenceActivity;

import java.util.ArrayList;

public class SettingsPrefsActivityLegacy extends SherlockPreferenceActivity {

    private static final String TAG = "SettingsPrefsActivityLegacy";
    private SettingsHelper _settingsHelper;
    private ArrayList<SettingGroup> _settingGroups;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG,"onCreate");
        buildGroups();

        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);

        PreferenceCategory prefGroup;
        for(SettingGroup group : _settingGroups) {
            prefGroup = new PreferenceCategory(this);
            // The category is attached to the screen before settings are added to it, the order
            // the preference framework needs for adding children to a group.
            screen.addPreference(prefGroup);
            prefGroup.setTitle(group.name);
            for(Setting setting : group.settings) {
                // Passes the field directly; buildGroups has already created it through
                // getSettingsHelper, so this line depends on buildGroups running first.
                Preference pref = SettingsPrefsFactory.preferenceForSetting(setting,_settingsHelper,this);
                prefGroup.addPreference(pref);
            }
        }

        setPreferenceScreen(screen);
    }

    // Private methods

    private void buildGroups() {
        if(_settingGroups==null) {
            _settingGroups = getSettingsHelper().getAllSettingsByGroup();
        }
    }

    private SettingsHelper getSettingsHelper() {
        if(_settingsHelper==null) {
            _settingsHelper = new SettingsHelper(this);
        }
        return _settingsHelper;
    }
}
