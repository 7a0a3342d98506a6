/*
 * Holds one configurable setting as plain public fields, and always keeps its current value as a
 * string. setTypeFromString maps a type name onto SettingType. The paired date and time setters
 * and getters write and parse the "yyyy-MM-dd" and "HH:mm" forms, so a value written by a setter
 * reads back through the matching getter.
 */
package com.ElteRex.PitchCounter.settings.datamodel;

import android.text.format.DateFormat;

import java.util.ArrayList;
import java.util.Calendar;

public class Setting {
    /**
     * These are patterns for Android's DateFormat.format, and getDateValue and getTimeValue split
     * on the '-' and ':' they contain, so changing a pattern also changes what the getters can
     * parse.
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd";
    public static final String TIME_FORMAT = "HH:mm";

    public enum AccessLevel {ReadWrite, ReadOnly, Hidden}
    public enum SettingType {Text, TextBox, Password, Spinner, CheckboxYN, Checkbox10, Integer, Number, Date, Time}

    public int id;
    public String name;
    public String description;
    public AccessLevel accessLevel;
    public SettingType type;
    public String scope;
    public int maxLength;
    public String minVal;
    public String maxVal;
    public int precision;
    public boolean requiresRestart;
    public String defaultValue;
    /**
     * Current value as text; how it is read depends on type, e.g. "Y"/"N", "1"/"0", a "yyyy-MM-dd"
     * date or an "HH:mm" time.
     */
    public String value;
    public String[] choices;
    public ArrayList<String> gridColumns;

    /**
     * Matching ignores case, so "CheckBoxYN" and "checkboxyn" both give CheckboxYN; an
     * unrecognized name leaves type as it was, which is null on a new Setting.
     */
    public void setTypeFromString(String typeString) {
        if       (typeString.equalsIgnoreCase("text")) {
            type=SettingType.Text;
        } else if(typeString.equalsIgnoreCase("textbox")) {
            type=SettingType.TextBox;
        } else if(typeString.equalsIgnoreCase("password")) {
            type=SettingType.Password;
        } else if(typeString.equalsIgnoreCase("spinner")) {
            type=SettingType.Spinner;
        } else if(typeString.equalsIgnoreCase("checkboxyn")) {
            type=SettingType.CheckboxYN;
        } else if(typeString.equalsIgnoreCase("checkbox10")) {
            type=SettingType.Checkbox10;
        } else if(typeString.equalsIgnoreCase("integer")) {
            type=SettingType.Integer;
        } else if(typeString.equalsIgnoreCase("number")) {
            type=SettingType.Number;
        } else if(typeString.equalsIgnoreCase("date")) {
            type=SettingType.Date;
        } else if(typeString.equalsIgnoreCase("time")) {
            type=SettingType.Time;
        }
    }

    public void setDateValue(Calendar cal) {
        value = DateFormat.format(DATE_FORMAT, cal).toString();
    }
    /**
     * Returns null when value is null, has fewer than three '-'-separated parts, or any of the
     * first three parts is not an integer; parts after the third are ignored.
     */
    public Calendar getDateValue() {
        Calendar cal = null;
        if(value!=null) {
            String[] splitVals = value.split("-");
            if(splitVals.length>=3) {
                int year;
                int month;
                int day;
                try {
                    year = Integer.parseInt(splitVals[0]);
                    month = Integer.parseInt(splitVals[1]);
                    day = Integer.parseInt(splitVals[2]);
                } catch (NumberFormatException e) {
                    // cal is still null here, so a non-numeric part gives the same null result as
                    // a missing value.
                    return cal;
                }
                // The time fields are cleared so the result is midnight of the parsed day, with
                // nothing left over from the current time.
                cal = Calendar.getInstance();
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
                cal.set(Calendar.MILLISECOND, 0);
                cal.set(Calendar.YEAR, year);
                // Calendar months start at 0, so a stored month of "03" becomes 2 here;
                // setDateValue's MM formatting turns it back into "03".
                cal.set(Calendar.MONTH, month - 1);
                cal.set(Calendar.DAY_OF_MONTH, day);
            }
        }
        return cal;
    }

    public void setTimeValue(Calendar cal) {
        value = DateFormat.format(TIME_FORMAT, cal).toString();
    }
    /**
     * Same rules as getDateValue with two ':'-separated parts: "08:05" gives hour 8 and minute 5
     * on today's date, while a missing value, fewer than two parts or a non-numeric part gives
     * null.
     */
    public Calendar getTimeValue() {
        Calendar cal = null;
        if(value!=null) {
            String[] splitVals = value.split(":");
            if(splitVals.length>=2) {
                int hour;
                int minute;
                try {
                    hour = Integer.parseInt(splitVals[0]);
                    minute = Integer.parseInt(splitVals[1]);
                } catch (NumberFormatException e) {
                    return cal;
                }
                cal = Calendar.getInstance();
                cal.set(Calendar.HOUR_OF_DAY, hour);
                cal.set(Calendar.MINUTE, minute);
                cal.set(Calendar.SECOND, 0);
                cal.set(Calendar.MILLISECOND, 0);
            }
        }
        return cal;
    }
}
