/*
 * Turns a Setting into an Android Preference that edits it and writes changes back through
 * SettingsHelper. preferenceForSetting picks a builder by SettingType. Each builder sets title,
 * summary, enabled state and initial value from the setting, and installs a change listener. Each
 * listener writes the new value into the same Setting object and calls updateSetting. It shows a
 * toast for a negative result and updates the summary on a positive one. It accepts the change
 * only when at least one row was updated.
 */
package com.ElteRex.PitchCounter.settings.ui;

import android.app.Activity;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Toast;

import com.ElteRex.PitchCounter.settings.database.SettingsHelper;
import com.ElteRex.PitchCounter.settings.datamodel.Setting;

import java.util.Calendar;

public class SettingsPrefsFactory {

    /**
     * setting.type must be set, since a switch on a null enum throws NullPointerException; each
     * SettingType constant has a case, so a non-null type always yields a preference.
     */
    public static Preference preferenceForSetting(final Setting setting, final SettingsHelper settingsHelper, final Activity activity) {
        Preference pref = null;
        switch (setting.type) {
            case Text:
            case TextBox:
            case Password:
            case Integer:
            case Number:
                pref = editTextPreferenceForSetting(setting, settingsHelper, activity);
                break;
            case Spinner:
                pref = listPreferenceForSetting(setting, settingsHelper, activity);
                break;
            case CheckboxYN:
            case Checkbox10:
                pref = checkboxPreferenceForSetting(setting, settingsHelper, activity);
                break;
            case Date:
                pref = datePreferenceForSetting(setting, settingsHelper, activity);
                break;
            case Time:
                pref = timePreferenceForSetting(setting, settingsHelper, activity);
                break;
        }
        return pref;
    }

    /**
     * Text, TextBox, Integer, Number and Password share this editor and differ only in input type
     * flags, except that Password never shows its value as the summary.
     */
    private static EditTextPreference editTextPreferenceForSetting(final Setting setting, final SettingsHelper settingsHelper, final Activity activity) {
        EditTextPreference etPref = new EditTextPreference(activity);
        etPref.setDialogTitle(setting.description);
        etPref.setText(setting.value);
        // Only ReadWrite settings can be edited; ReadOnly and Hidden both give a disabled
        // preference here.
        etPref.setEnabled(setting.accessLevel== Setting.AccessLevel.ReadWrite);

        etPref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The Setting object is changed before saving so that updateSetting sees the new
                // text.
                setting.value = (String) newValue;
                int numRows = settingsHelper.updateSetting(setting);
                // A negative count is an error code that SettingsHelper turns into a message; zero
                // rows updated gives no message and no summary change.
                if (numRows < 0) {
                    String message = settingsHelper.errorMessageForErrorCode(numRows, setting);
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                } else if (numRows > 0) {
                    if (setting.type != Setting.SettingType.Password) {
                        preference.setSummary(setting.value);
                    }
                }
                // Returning false stops the preference from taking the entered text, so its text
                // stays at the previous value.
                return numRows > 0 ? true : false;
            }
        });
        EditText et = etPref.getEditText();
        if (setting.type == Setting.SettingType.Text) {
            // One line for Text, while TextBox keeps the default and allows several.
            et.setMaxLines(1);
            et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        } else if (setting.type == Setting.SettingType.TextBox) {
            et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        } else if (setting.type == Setting.SettingType.Integer) {
            et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        } else if (setting.type == Setting.SettingType.Number) {
            // Number takes the number input class of Integer plus a decimal point.
            et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        } else if (setting.type == Setting.SettingType.Password) {
            // The password variation masks the typed characters.
            et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        }

        etPref.setTitle(setting.description);
        if (setting.type != Setting.SettingType.Password) {
            etPref.setSummary(setting.value);
        }
        return etPref;
    }

    private static ListPreference listPreferenceForSetting(final Setting setting, final SettingsHelper settingsHelper, final Activity activity) {
        ListPreference pref = new ListPreference(activity);
        // Entries and entry values are both the choices array, so the text shown in the list is
        // exactly the string stored in value.
        pref.setEntries(setting.choices);
        pref.setEntryValues(setting.choices);
        pref.setDialogTitle(setting.description);
        pref.setEnabled(setting.accessLevel== Setting.AccessLevel.ReadWrite);
        // Selects the entry whose entry value equals setting.value; a value not among the choices
        // selects none.
        pref.setValue(setting.value);
        pref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                setting.value = (String)newValue;
                int numRows = settingsHelper.updateSetting(setting);
                if(numRows<0) {
                    String message = settingsHelper.errorMessageForErrorCode(numRows,setting);
                    Toast.makeText(activity,message,Toast.LENGTH_SHORT).show();
                } else if (numRows > 0) {
                    preference.setSummary(setting.value);
                }
                return numRows>0 ? true : false;
            }
        });

        pref.setTitle(setting.description);
        pref.setSummary(setting.value);
        return pref;
    }

    private static CheckBoxPreference checkboxPreferenceForSetting(final Setting setting, final SettingsHelper settingsHelper, final Activity activity) {
        CheckBoxPreference pref = new CheckBoxPreference(activity);
        pref.setEnabled(setting.accessLevel == Setting.AccessLevel.ReadWrite);
        // Only "Y" for CheckboxYN or "1" for Checkbox10, in either letter case, starts the box
        // checked; any other value, e.g. "N" or "yes", leaves it unchecked.
        boolean initialValue = false;
        if(setting.type== Setting.SettingType.CheckboxYN) {
            if(setting.value.equalsIgnoreCase("Y")) {
                initialValue = true;
            }
        }
        if(setting.type== Setting.SettingType.Checkbox10) {
            if(setting.value.equalsIgnoreCase("1")) {
                initialValue = true;
            }
        }
        pref.setChecked(initialValue);
        pref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // newValue is the Boolean checked state; for example, checking a Checkbox10 box
                // stores "1" and unchecking a CheckboxYN box stores "N".
                if(setting.type== Setting.SettingType.Checkbox10) {
                    setting.value = (Boolean)newValue ? "1" : "0";
                } else if(setting.type== Setting.SettingType.CheckboxYN) {
                    setting.value = (Boolean)newValue ? "Y" : "N";
                }
                int numRows = settingsHelper.updateSetting(setting);
                if(numRows<0) {
                    String message = settingsHelper.errorMessageForErrorCode(numRows,setting);
                    Toast.makeText(activity,message,Toast.LENGTH_SHORT).show();
                } else if (numRows > 0) {
                    preference.setSummary(setting.value);
                }
                // Returning false leaves the checkbox in its previous state.
                return numRows>0;
            }
        });
        pref.setTitle(setting.description);
        pref.setSummary(setting.value);
        return pref;
    }

    private static DatePreference datePreferenceForSetting(final Setting setting, final SettingsHelper settingsHelper, final Activity activity) {
        // Built in code with no XML attributes, hence the null AttributeSet.
        DatePreference pref = new DatePreference(activity,null);
        // A stored value that getDateValue cannot parse gives null, and the picker then opens on
        // its own default date.
        pref.setValue(setting.getDateValue());
        pref.setEnabled(setting.accessLevel== Setting.AccessLevel.ReadWrite);

        pref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                Calendar cal = (Calendar)newValue;
                // Formats the picked Calendar back to "yyyy-MM-dd", so the summary shows the same
                // text that is saved.
                setting.setDateValue(cal);
                int numRows = settingsHelper.updateSetting(setting);
                if(numRows<0) {
                    String message = settingsHelper.errorMessageForErrorCode(numRows,setting);
                    Toast.makeText(activity,message,Toast.LENGTH_SHORT).show();
                } else if (numRows > 0) {
                    preference.setSummary(setting.value);
                }
                // A false return also keeps DatePreference's own value at the previous date, so
                // the next dialog reopens on it.
                return numRows>0 ? true : false;
            }
        });

        pref.setTitle(setting.description);
        pref.setSummary(setting.value);
        return pref;
    }

    private static TimePreference timePreferenceForSetting(final Setting setting, final SettingsHelper settingsHelper, final Activity activity) {
        TimePreference pref = new TimePreference(activity,null);
        // An unparsable stored time gives null, and the picker then opens on its own default time.
        pref.setValue(setting.getTimeValue());
        pref.setEnabled(setting.accessLevel== Setting.AccessLevel.ReadWrite);

        pref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                Calendar cal = (Calendar)newValue;
                // Only hour and minute are kept, as "HH:mm"; the date parts of cal are dropped.
                setting.setTimeValue(cal);
                int numRows = settingsHelper.updateSetting(setting);
                if(numRows<0) {
                    String message = settingsHelper.errorMessageForErrorCode(numRows,setting);
                    Toast.makeText(activity,message,Toast.LENGTH_SHORT).show();
                } else if (numRows > 0) {
                    preference.setSummary(setting.value);
                }
                return numRows>0 ? true : false;
            }
        });

        pref.setTitle(setting.description);
        pref.setSummary(setting.value);
        return pref;
    }
}
