/*
 * Shows the settings of one group as a preference page. The group name arrives in the fragment
 * arguments from SettingsPrefsActivity's headers. The group is loaded from SettingsHelper by that
 * name. Each setting becomes one preference from SettingsPrefsFactory, added in list order.
 */
package com.ElteRex.PitchCounter.settings.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.ElteRex.PitchCounter.settings.database.SettingsHelper;
import com.ElteRex.PitchCounter.settings.datamodel.Setting;
import com.ElteRex.PitchCounter.settings.datamodel.SettingGroup;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SettingsPrefsFragment extends PreferenceFragment {

    private SettingsHelper _settingsHelper;
    private SettingGroup _settingGroup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String groupName = getArguments().getString(SettingsPrefsActivity.EXTRA_GROUP_NAME);
        // Loading the group here also creates _settingsHelper, which preferenceForSetting reads
        // directly, so this call must come before the loop.
        _settingGroup = getSettingsHelper().getSettingGroup(groupName);

        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(getActivity());

        for(Setting setting : _settingGroup.settings) {
            screen.addPreference(preferenceForSetting(setting));
        }

        setPreferenceScreen(screen);
    }

    // Private methods

    private Preference preferenceForSetting(final Setting setting) {
        // Uses the hosting activity as context for the new preference, its toasts and
        // SettingsHelper error messages.
        return SettingsPrefsFactory.preferenceForSetting(setting, _settingsHelper, getActivity());
    }

    private SettingsHelper getSettingsHelper() {
        if(_settingsHelper==null) {
            _settingsHelper = new SettingsHelper(getActivity());
        }
        return _settingsHelper;
    }
}
