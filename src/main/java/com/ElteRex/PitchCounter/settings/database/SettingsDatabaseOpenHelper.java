/*
 * Sets up the SQLite database behind the settings screens. The helper's lifecycle callbacks only
 * log. Two private routines hold the mobilesettings schema and a set of sample rows: a
 * Connectivity group, and a Test group that covers each display type in editable and read-only
 * form. SettingsHelper reads these rows back, maps the access letters Y, V and N to ReadWrite,
 * ReadOnly and Hidden, and splits choices on the pipe character.
 */
package com.ElteRex.PitchCounter.settings.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class SettingsDatabaseOpenHelper extends SQLiteOpenHelper {

	private static final String TAG = "PitchcounterDatabaseHelper";

	/**
	 * Passes every argument straight to SQLiteOpenHelper, so the caller supplies the file name and
	 * schema version. A version higher than the one stored on the device makes the framework call
	 * onUpgrade when the database is opened.
	 */
	public SettingsDatabaseOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}
	
	/**
	 * The framework calls this only when the database file is first created; it writes a debug
	 * line and creates no tables.
	 */
	@Override
	public void onCreate(SQLiteDatabase dbs) {
		
		Log.d(TAG, "onCreate");
	}

	/**
	 * Called when the stored schema version is lower than the requested one; it only logs both
	 * numbers, so no migration runs.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase dbs, int oldVersion, int newVersion) {

		Log.d(TAG, "onUpgrade: " + oldVersion + ", " + newVersion);
	}

	/**
	 * Every text column defaults to an empty string compared without case, and maxlen, precision
	 * and restart default to 0, so a row inserted with only a few values still reads back without
	 * nulls in those columns. Column names are wrapped in brackets because names such as group,
	 * default and desc are SQL keywords. There is no primary key or unique constraint, so SQLite's
	 * implicit rowid is the only row identity.
	 */
	private void createTable(SQLiteDatabase dbs) {

		// Any failure is swallowed, for example when the table already exists, so calling this on
		// a database that has the table leaves it unchanged.
		try {
	        dbs.execSQL("CREATE TABLE mobilesettings(" +
	                "[name] text default '' collate nocase," +
	                "[desc] text default '' collate nocase," +
	                "[value] text default '' collate nocase," +
	                "[valueb] blob," +
	                "[blobtype] text default '' collate nocase," +
	                "[type] text default '' collate nocase," +
	                "[maxlen] int default 0," +
	                "[precision] int default 0," +
	    			"[minval] text default '' collate nocase," +
	    			"[maxval] text default '' collate nocase," +
	                "[default] text default '' collate nocase," +
	                "[choices] text default '' collate nocase," +
	    			"[gridcols] text default '' collate nocase," +
	    			"[restart] int default 0," +
	    			"[group] text default '' collate nocase," +
	    			"[groupsort] text default '' collate nocase," +
	    			"[sequence] text default '' collate nocase," +
	    			"[scope] text default '' collate nocase," +
	    			"[access] text default '' collate nocase)");
		}
		catch (Exception e) {
			//ignore
		}

	}
	
	/**
	 * Each row sets only some of the columns, and the rest take their schema defaults. For example
	 * maxlen stays 0, which SettingsHelper treats as no length limit.
	 */
	private void insertDummyData(SQLiteDatabase dbs) {

		String tableName = "mobilesettings";
		// A null where clause deletes every row, so running this again rebuilds the set instead of
		// adding copies.
		dbs.delete(tableName, null, null);
		
		ContentValues cv = new ContentValues();
		cv.put("name", "WEBSERVICEURL");
		cv.put("desc", "URL for web service");
		// The key keeps its brackets because GROUP is an SQL keyword and the key goes into the
		// generated INSERT as written.
		cv.put("[group]", "Connectivity");
		cv.put("type", "TEXT");
		// Access Y is the only letter that SettingsHelper allows to be updated.
		cv.put("access", "Y");
		dbs.insert(tableName, null, cv);

		ContentValues cv1 = new ContentValues();
		cv1.put("name", "WEBUSERID");
		cv1.put("desc", "Web Service User ID");
		cv1.put("[group]", "Connectivity");
		cv1.put("type", "TEXT");
		cv1.put("access", "Y");
		dbs.insert(tableName, null, cv1);

		ContentValues cv2 = new ContentValues();
		cv2.put("name", "WEBUSERPWD");
		cv2.put("desc", "Web Service Password");
		cv2.put("[group]", "Connectivity");
		cv2.put("type", "TEXT");
		cv2.put("access", "Y");
		dbs.insert(tableName, null, cv2);

		ContentValues cv3 = new ContentValues();
		cv3.put("name", "DEVICE_ID");
		cv3.put("desc", "Device ID");
		cv3.put("[group]", "Connectivity");
		cv3.put("type", "TEXT");
		cv3.put("access", "Y");
		dbs.insert(tableName, null, cv3);

		ContentValues cv4 = new ContentValues();
		cv4.put("name", "DEVICEPWD");
		cv4.put("desc", "Device Password");
		cv4.put("[group]", "Connectivity");
		cv4.put("type", "TEXT");
		cv4.put("access", "Y");
		dbs.insert(tableName, null, cv4);

		//TESTtext
		ContentValues cv5 = new ContentValues();
		cv5.put("name", "TESTtext");
		cv5.put("desc", "Text");
		cv5.put("[group]", "Test");
		cv5.put("type", "TEXT");
		cv5.put("access", "Y");
		cv5.put("value", "initial value");
		dbs.insert(tableName, null, cv5);
		
		//TESTtextbox
		ContentValues cv6 = new ContentValues();
		cv6.put("name", "TESTtextbox");
		cv6.put("desc", "TextBox");
		cv6.put("[group]", "Test");
		cv6.put("type", "TEXTBOX");
		cv6.put("access", "Y");
		cv6.put("value", "initial value");
		dbs.insert(tableName, null, cv6);

		//TESTspinner
		ContentValues cv7 = new ContentValues();
		cv7.put("name", "TESTspinner");
		cv7.put("desc", "Spinner");
		cv7.put("[group]", "Test");
		cv7.put("type", "SPINNER");
		cv7.put("access", "Y");
		cv7.put("value", "red");
		// Choices are stored as one pipe-separated string, which SettingsHelper splits into three
		// entries.
		cv7.put("choices", "red|green|blue");
		dbs.insert(tableName, null, cv7);

		//TESTcheckboxyn
		ContentValues cv8 = new ContentValues();
		cv8.put("name", "TESTcheckboxyn");
		cv8.put("desc", "Checkbox Y/N");
		cv8.put("[group]", "Test");
		// SettingsHelper accepts only Y or N in any case for CHECKBOXYN, and only 1 or 0 for
		// CHECKBOX10 below.
		cv8.put("type", "CHECKBOXYN");
		cv8.put("access", "Y");
		cv8.put("value", "Y");
		dbs.insert(tableName, null, cv8);

		//TESTcheckbox10
		ContentValues cv9 = new ContentValues();
		cv9.put("name", "TESTcheckbox10");
		cv9.put("desc", "Checkbox 1/0");
		cv9.put("[group]", "Test");
		cv9.put("type", "CHECKBOX10");
		cv9.put("access", "Y");
		cv9.put("value", "1");
		dbs.insert(tableName, null, cv9);

		//TESTinteger
		ContentValues cv10 = new ContentValues();
		cv10.put("name", "TESTinteger");
		cv10.put("desc", "Integer");
		cv10.put("[group]", "Test");
		cv10.put("type", "INTEGER");
		// Access V maps to ReadOnly, so any update to this setting returns the permission error.
		cv10.put("access", "V");
		cv10.put("value", "0");
		dbs.insert(tableName, null, cv10);
		
		//TESTintegerLimit
		ContentValues cv11 = new ContentValues();
		cv11.put("name", "TESTintegerLimit");
		cv11.put("desc", "Limited Integer (1 - 10)");
		cv11.put("[group]", "Test");
		cv11.put("type", "INTEGER");
		cv11.put("access", "Y");
		cv11.put("value", "0");
		// Limits are stored as text and are enforced only for INTEGER settings: an update to 0 or
		// to 11 is rejected by the min or max check, while 5 is saved.
		cv11.put("minval", "1");
		cv11.put("maxval", "10");
		dbs.insert(tableName, null, cv11);

		//TESTdate
		ContentValues cv12 = new ContentValues();
		cv12.put("name", "TESTdate");
		cv12.put("desc", "Date");
		cv12.put("[group]", "Test");
		cv12.put("type", "DATE");
		cv12.put("access", "Y");
		// Dates and times are stored as plain text, and SettingsHelper applies no format check to
		// DATE, TIME, PASSWORD, SPINNER or TEXTBOX values.
		cv12.put("value", "2012-12-01");
		dbs.insert(tableName, null, cv12);

		//TESTtime
		ContentValues cv13 = new ContentValues();
		cv13.put("name", "TESTtime");
		cv13.put("desc", "Time");
		cv13.put("[group]", "Test");
		cv13.put("type", "TIME");
		cv13.put("access", "Y");
		cv13.put("value", "13:00");
		dbs.insert(tableName, null, cv13);

		//TESTpassword
		ContentValues cv14 = new ContentValues();
		cv14.put("name", "TESTpassword");
		cv14.put("desc", "Password");
		cv14.put("[group]", "Test");
		cv14.put("type", "PASSWORD");
		cv14.put("access", "Y");
		cv14.put("value", "letmein");
		dbs.insert(tableName, null, cv14);
		
		//TESTtextreadonly;
		ContentValues cv15 = new ContentValues();
		cv15.put("name", "TESTtextreadonly");
		cv15.put("desc", "Text readonly");
		cv15.put("[group]", "Test");
		cv15.put("type", "TEXT");
		cv15.put("access", "V");
		cv15.put("value", "final value");
		dbs.insert(tableName, null, cv15);
		
		//TESTtextreadonly;
		ContentValues cv16 = new ContentValues();
		// Names are not unique, so a repeated name becomes a separate row, and SettingsHelper's
		// update by name writes every row that has that name.
		cv16.put("name", "TESTtextreadonly");
		cv16.put("desc", "Text readonly");
		cv16.put("[group]", "Test");
		cv16.put("type", "TEXT");
		cv16.put("access", "V");
		cv16.put("value", "final value");
		dbs.insert(tableName, null, cv16);

		//TESTtextboxreadonly;
		ContentValues cv17 = new ContentValues();
		cv17.put("name", "TESTtextboxreadonly");
		cv17.put("desc", "Textbox readonly");
		cv17.put("[group]", "Test");
		cv17.put("type", "TEXTBOX");
		cv17.put("access", "V");
		cv17.put("value", "final value");
		dbs.insert(tableName, null, cv17);
		
		//TESTtextreadonly;
		ContentValues cv18 = new ContentValues();
		cv18.put("name", "TESTtextreadonly");
		cv18.put("desc", "Text readonly");
		cv18.put("[group]", "Test");
		cv18.put("type", "TEXT");
		cv18.put("access", "V");
		cv18.put("value", "final value");
		dbs.insert(tableName, null, cv18);

		//TESTspinnerreadonly
		ContentValues cv19 = new ContentValues();
		cv19.put("name", "TESTspinnerreadonly");
		cv19.put("desc", "Spinner Readonly");
		cv19.put("[group]", "Test");
		cv19.put("type", "SPINNER");
		cv19.put("access", "V");
		cv19.put("value", "red");
		cv19.put("choices", "red|green|blue");
		dbs.insert(tableName, null, cv19);

		//TESTcheckboxynreadonly
		ContentValues cv20 = new ContentValues();
		cv20.put("name", "TESTcheckboxynreadonly");
		cv20.put("desc", "Checkbox Y/N readonly");
		cv20.put("[group]", "Test");
		cv20.put("type", "CHECKBOXYN");
		cv20.put("access", "V");
		cv20.put("value", "Y");
		dbs.insert(tableName, null, cv20);

		//TESTintegerreadonly
		ContentValues cv21 = new ContentValues();
		cv21.put("name", "TESTintegerreadonly");
		cv21.put("desc", "Integer readonly");
		cv21.put("[group]", "Test");
		cv21.put("type", "INTEGER");
		cv21.put("access", "V");
		cv21.put("value", "0");
		dbs.insert(tableName, null, cv21);

		//TESTdateread only
		ContentValues cv22 = new ContentValues();
		cv22.put("name", "TESTdatereadonly");
		cv22.put("desc", "Date readonly");
		cv22.put("[group]", "Test");
		cv22.put("type", "DATE");
		cv22.put("access", "V");
		cv22.put("value", "2012-12-01");
		dbs.insert(tableName, null, cv22);

		//TESTtimeread only
		ContentValues cv23 = new ContentValues();
		cv23.put("name", "TESTtimereadonly");
		cv23.put("desc", "Timereadonly");
		cv23.put("[group]", "Test");
		cv23.put("type", "TIME");
		cv23.put("access", "V");
		cv23.put("value", "13:00");
		dbs.insert(tableName, null, cv23);

		//TESTpasswordread only
		ContentValues cv24 = new ContentValues();
		cv24.put("name", "TESTpasswordreadonly");
		cv24.put("desc", "Passwordreadonly");
		cv24.put("[group]", "Test");
		cv24.put("type", "PASSWORD");
		cv24.put("access", "V");
		cv24.put("value", "letmein");
		dbs.insert(tableName, null, cv24);
	}
}
