/*
 * Serves only query and update, both against the one settings table whatever the URI. onCreate
 * opens a single helper on DBContainer's database name and version, and later calls reuse it.
 * Insert, delete and getType do nothing and return null or 0.
 */
package com.ElteRex.PitchCounter.settings.database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.ElteRex.PitchCounter.Database.DBContainer;

/**
 * Serves the mobilesettings table of the app's own database, the one DBContainer opens and
 * DBTableSettings reads, to SettingsHelper.
 */
public class SettingsProvider extends ContentProvider {

	public static final Uri CONTENT_URI = Uri.parse("content://com.ElteRex.PitchCounter.settings/mobilesettings");

	private static final String TABLE = "mobilesettings";

	private SettingsDatabaseOpenHelper _helper;

	@Override
	public boolean onCreate() {
		_helper = new SettingsDatabaseOpenHelper(getContext(), DBContainer.mDBName, null, DBContainer.VERSION);
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// No grouping or having is applied; the caller's selection, arguments and sort order go to
		// SQLite as given.
		return _helper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Returns how many rows were changed, which is 0 when the selection matches nothing.
		return _helper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}
}
