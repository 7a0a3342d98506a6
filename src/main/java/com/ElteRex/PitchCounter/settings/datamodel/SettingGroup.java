/*
 * A named list of settings, shown together as one preference page or category.
 */
package com.ElteRex.PitchCounter.settings.datamodel;

import java.util.ArrayList;

public class SettingGroup {
    public String name;
    public ArrayList<Setting> settings;
}
