/*
 * Builds the multi-pane settings headers. It loads all setting groups once from SettingsHelper and
 * adds one header per group. Each header opens SettingsPrefsFragment with the group's name as its
 * only argument. The fragment looks the group up again by that name.
 */
package com.ElteRex.PitchCounter.settings.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.ElteRex.PitchCounter.settings.database.SettingsHelper;
import com.ElteRex.PitchCounter.settings.datamodel.SettingGroup;
import com.actionbarsherlock.app.SherlockPreferenceActivity;

import java.util.ArrayList;
import java.util.List;

public class SettingsPrefsActivity extends SherlockPreferenceActivity {
    private static final String TAG = SettingsPrefsActivity.class.getName();

    /**
     * Bundle key under which each header passes its group name to SettingsPrefsFragment.
     */
    public static final String EXTRA_GROUP_NAME = "EXTRA_GROUP_NAME";

    private SettingsHelper _settingsHelper;
    private ArrayList<SettingGroup> _settingGroups;

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onBuildHeaders (List<Header> target) {
        Log.d(TAG,"onBuildHeader");
        buildGroups();
        Log.d(TAG,"found "+_settingGroups.size()+" groups");
        // Headers appear in the order getAllSettingsByGroup returns the groups.
        for(SettingGroup group : _settingGroups) {
            Header header = new Header();
            header.title = group.name;
            header.fragment = SettingsPrefsFragment.class.getName();
            Bundle extras = new Bundle();
            extras.putString(SettingsPrefsActivity.EXTRA_GROUP_NAME,group.name);
            header.fragmentArguments = extras;
            target.add(header);
        }
    }

    // Private methods

    private void buildGroups() {
        // Groups are loaded only on the first call, so later header builds reuse the same list
        // instead of querying again.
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
