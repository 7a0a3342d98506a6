/*
 * Reads and edits settings through the content resolver at SettingsProvider.CONTENT_URI, turning
 * each cursor row into a Setting with buildSettingFromCursor. The read methods return either one
 * named group or every visible group in sorted order. updateSetting checks a new value against the
 * stored row's access letter, type and limits before writing it. It returns a row count or a
 * negative code, which errorMessageForErrorCode turns into user text.
 */
package com.ElteRex.PitchCounter.settings.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.ElteRex.PitchCounter.R;
import com.ElteRex.PitchCounter.settings.datamodel.Setting;
import com.ElteRex.PitchCounter.settings.datamodel.Setting.AccessLevel;
import com.ElteRex.PitchCounter.settings.datamodel.Setting.SettingType;
import com.ElteRex.PitchCounter.settings.datamodel.SettingGroup;

import java.util.ArrayList;

public class SettingsHelper {
	
	/**
	 * The codes are negative so they cannot be mistaken for the zero-or-more row count that
	 * updateSetting otherwise returns.
	 */
	public static final int ERROR_PERMISSION = -1;
	public static final int ERROR_WRONG_TYPE = -2;
	public static final int ERROR_MAX_LENGTH = -3;
	public static final int ERROR_MIN_VALUE = -4;
	public static final int ERROR_MAX_VALUE = -5;
	
	private static final String TAG = "SettingsHelper";
	/**
	 * The projection brackets group and default because they are SQL keywords, while the cursor
	 * lookups use the bare names. rowid is SQLite's implicit key and becomes the setting id.
	 */
	private String[] COLUMNS = {"rowid", "name", "desc", "value", "type", "maxlen", "precision", "minval", "maxval", "[default]", "choices", "restart", "[group]", "scope", "access"}; 
	private Context _context;
	
	public SettingsHelper(Context ctx) {

		_context = ctx;
	}
	
	/**
	 * Return a single group of settings
	 * 
	 * @param groupName - name of the group to be returned
	 * @return
	 */
	public SettingGroup getSettingGroup(String groupName) {

		// An unknown group name yields a group with an empty list, not null, and Hidden rows are
		// dropped in the loop.
		Cursor c = _context.getContentResolver().query(
				SettingsProvider.CONTENT_URI, 
				COLUMNS, 
				"[group] = ?", 
				new String[] {
					groupName
				}, 
				"[GROUPSORT] ASC, [GROUP] ASC, [SEQUENCE] ASC, [NAME] ASC");

		SettingGroup group = new SettingGroup();
		group.name = groupName;
		group.settings = new ArrayList<Setting>();

		while (c.moveToNext()) {

			Setting setting = buildSettingFromCursor(c);

			if (setting.accessLevel != AccessLevel.Hidden) {

				group.settings.add(setting);
			}
		}
		c.close();
		return group;
	}

	/**
	 * Return all settings as an ArrayList of Collections defined as ArrayList<SettingGroup>
	 * 
	 * @return
	 */
	public ArrayList<SettingGroup> getAllSettingsByGroup() {

		// The access column compares without case, so rows with n are excluded as well as N. The
		// sort keeps a group's rows consecutive only when they share one groupsort value.
		Cursor c = _context.getContentResolver().query(
				SettingsProvider.CONTENT_URI, 
				COLUMNS, 
				"ACCESS<>'N'", 
				null, 
				"[GROUPSORT] ASC, [GROUP] ASC, [SEQUENCE] ASC, [NAME] ASC");
		
		// Stays empty when no rows match, because a group is only added once at least one row has
		// been read.
		ArrayList<SettingGroup> settingGroups = new ArrayList<SettingGroup>();
		SettingGroup group = null;

		while (c.moveToNext()) {

			String groupName = c.getString(c.getColumnIndex("group"));
			
			// A group starts on the first row and on each change of name from the previous row,
			// and the finished group is added only when the next one starts. Example: for rows
			// Connectivity, Connectivity, Test, Connectivity is added at the third row and Test
			// after the loop.
			if (group == null) {

				//initialise
				group = new SettingGroup();
				group.name = groupName;
				group.settings = new ArrayList<Setting>();

			} else if (!group.name.equals(groupName)) {

				//end of current group - add to collection and start a new one
				settingGroups.add(group);
				group = new SettingGroup();
				group.name = groupName;
				group.settings = new ArrayList<Setting>();
			}
			
			//now add setting to current group
			Setting setting = buildSettingFromCursor(c);

			if (setting.accessLevel != AccessLevel.Hidden) {

				group.settings.add(setting);
			}
		}
		
		//last one
		if (group != null) {
			
			//add last group
			settingGroups.add(group);
		}
		
		c.close();
		return settingGroups;
	}

	/**
	 * Update a setting with a new value. 
	 * 
	 * @param Setting with new value
	 * @return Number of rows affected, or one of the ERROR_ codes
	 */
	public int updateSetting(Setting setting) {
		
		int rowsUpdated = 0;

		// From the argument only name and value are used; type, access and limits come from the
		// stored row.
		Cursor c = _context.getContentResolver().query(
				SettingsProvider.CONTENT_URI, 
				COLUMNS, 
				"name = ?", 
				new String[] {setting.name}, 
				null);
		
		try {
			//only the first match is checked
			if (c.moveToNext()) {

				// The order of the checks matters. Type is checked before min and max because
				// those parse the new value with Integer.parseInt, and text such as abc would
				// throw instead of returning ERROR_WRONG_TYPE. Example: for a 1 to 10 integer, the
				// value 12 returns ERROR_MAX_VALUE.
				Setting oldSetting = buildSettingFromCursor(c);

				if (oldSetting != null) {

					//is setting allowed?
					if (!validateUserEditable(oldSetting)) {
						return ERROR_PERMISSION;
					}
					
					//is value correct type?
					if (!validateType(oldSetting, setting)) {
						return ERROR_WRONG_TYPE;
					}
					
					//is value too low?
					if (!validateMinValue(oldSetting, setting)) {
						return ERROR_MIN_VALUE;
					}
					
					//is value too high?
					if (!validateMaxValue(oldSetting, setting)) {
						return ERROR_MAX_VALUE;
					}
					
					//is value too long?
					if (!validateMaxLength(oldSetting, setting)) {
						return ERROR_MAX_LENGTH;
					}

					//all ok to save
					ContentValues cv = new ContentValues();			
					cv.put("value", setting.value);

					// Writes every row with this name and returns that count. A name with no
					// stored row never gets here, and 0 is returned.
					rowsUpdated = _context.getContentResolver().update(
							SettingsProvider.CONTENT_URI,
							cv,
							"name = ?",
							new String[] {
									setting.name
							}
							);
					
					Log.d(TAG, "update affected " + rowsUpdated + " rows");
				}

			}
		} finally {
			c.close();
		}
		return rowsUpdated;
	}
	
	/**
	 * Appends the limit taken from the Setting that is passed in, so it must carry the stored
	 * limits. Any other code, including a row count, yields an empty string.
	 */
	public String errorMessageForErrorCode(int errorCode, Setting setting) {
		
		if (errorCode == ERROR_PERMISSION) {
			return _context.getString(R.string.settings_error_permission);
		
		} else if (errorCode == ERROR_WRONG_TYPE) {
			return _context.getString(R.string.settings_error_wrong_type);
			
		} else if (errorCode == ERROR_MAX_LENGTH) {
			return _context.getString(R.string.settings_error_max_length) + ": " + setting.maxLength;
			
		} else if (errorCode == ERROR_MIN_VALUE) {
			return _context.getString(R.string.settings_error_min_value) + ": " + setting.minVal;
			
		} else if (errorCode == ERROR_MAX_VALUE) {
			return _context.getString(R.string.settings_error_max_value) + ": " + setting.maxVal;
			
		} else {
			return "";
		}
	}
	
	private boolean validateUserEditable(Setting oldSetting) {

		return (oldSetting.accessLevel == AccessLevel.ReadWrite);
	}

	private boolean validateType(Setting oldSetting, Setting newSetting) {
		
		boolean isValid = true;

		// Only Integer and the two checkbox types are checked, and every other type passes. A
		// null, empty, decimal or out-of-int-range value makes parseInt throw and is invalid.
		if (oldSetting.type == SettingType.Integer) {

			try {
				
				Integer.parseInt(newSetting.value);
				
			} catch (NumberFormatException e) {

				isValid = false;
			}

		} else if (oldSetting.type == SettingType.Checkbox10) {

			if (newSetting.value == null || newSetting.value.length() == 0) {

				isValid = false;
				
			} else if (newSetting.value.equalsIgnoreCase("1") || newSetting.value.equalsIgnoreCase("0")) {
				
				isValid = true;
				
			} else {
				
				isValid = false;
			}
			
		} else if (oldSetting.type == SettingType.CheckboxYN) {

			if (newSetting.value == null || newSetting.value.length() == 0) {

				isValid = false;

			} else if (newSetting.value.equalsIgnoreCase("Y") || newSetting.value.equalsIgnoreCase("N")) {
				
				isValid = true;
				
			} else {
				
				isValid = false;
			}
		}

		return isValid;
	}
	
	private boolean validateMinValue(Setting oldSetting, Setting newSetting) {
		
		boolean isValid = true;
		
		//is this an integer field with a min value and is the new value too low?
		if (oldSetting.minVal != null &&
				oldSetting.minVal.length() != 0 &&
					oldSetting.type == SettingType.Integer) {

				// Runs only after validateType has shown that the value parses. A stored minval
				// that is not an integer throws out of updateSetting. Example: with minval 1, the
				// value 0 fails because 0 < 1.
				int min = Integer.parseInt(oldSetting.minVal);
				int newVal = Integer.parseInt(newSetting.value);
				
				if (newVal < min) {
					isValid = false;
				}
		}
		return isValid;
	}
	
	private boolean validateMaxValue(Setting oldSetting, Setting newSetting) {
		
		boolean isValid = true;

		//is this an integer field with a max value and is the new value too high?
		if (oldSetting.maxVal != null &&
				oldSetting.maxVal.length() != 0 &&
					oldSetting.type == SettingType.Integer) {

			int max = Integer.parseInt(oldSetting.maxVal);
			int newVal = Integer.parseInt(newSetting.value);
			
			if (newVal > max) {
				
				isValid = false;
			}
		}
		
		return isValid;
	}

	private boolean validateMaxLength(Setting oldSetting, Setting newSetting) {
		
		boolean isValid = true;

		//is this a text field with a max length and is new item too long?
		if (oldSetting.maxLength != 0 &&
				oldSetting.type == SettingType.Text) {

			// Only Text settings are checked, and maxlen 0 means no limit. Example: with maxlen 5,
			// abcdef has length 6 and fails.
			if (newSetting.value.length() > oldSetting.maxLength) {

				isValid = false;
			}
		}
		
		return isValid;
	}

	/**
	 * Needs the cursor on a row and the COLUMNS projection, because it looks up every column by
	 * name; the group column is not copied.
	 */
	private Setting buildSettingFromCursor(Cursor c) {
		
		Setting setting = new Setting();
		setting.id = c.getInt(c.getColumnIndex("rowid"));
		setting.name = c.getString(c.getColumnIndex("name"));
		setting.description = c.getString(c.getColumnIndex("desc"));
		setting.value = c.getString(c.getColumnIndex("value"));
		setting.setTypeFromString(c.getString(c.getColumnIndex("type")));
		setting.maxLength = c.getInt(c.getColumnIndex("maxlen"));
		setting.precision = c.getInt(c.getColumnIndex("precision"));
		setting.minVal = c.getString(c.getColumnIndex("minval"));
		setting.maxVal = c.getString(c.getColumnIndex("maxval"));
		setting.defaultValue = c.getString(c.getColumnIndex("default"));
		// The pipe is escaped because split takes a regular expression. red|green|blue gives three
		// entries, and an empty string gives one empty entry.
		setting.choices = c.getString(c.getColumnIndex("choices")).split("\\|");
		// Only the value 1 means a restart is required.
		setting.requiresRestart = c.getInt(c.getColumnIndex("restart")) == 1 ? true : false;
		setting.scope = c.getString(c.getColumnIndex("scope"));
		
		String access = c.getString(c.getColumnIndex("access"));
		
		// Access letters are compared without case, and any letter other than Y, N or V leaves
		// accessLevel as the new Setting had it.
		if (access.equalsIgnoreCase("Y")) {
			
			setting.accessLevel = AccessLevel.ReadWrite;
			
		} else if (access.equalsIgnoreCase("N")) {
			
			setting.accessLevel = AccessLevel.Hidden;
			
		} else if (access.equalsIgnoreCase("V")) {
			
			setting.accessLevel = AccessLevel.ReadOnly;
		}


		return setting;
	}
		
}
