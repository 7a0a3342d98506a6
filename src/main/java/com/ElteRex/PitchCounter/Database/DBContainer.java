package com.ElteRex.PitchCounter.Database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.widget.Toast;

import com.ElteRex.PitchCounter.Database.Tables.DBTableSchema;
import com.ElteRex.PitchCounter.Database.Tables.DBTableSettings;
import com.ElteRex.PitchCounter.Tools.SMCalcs;

import java.util.ArrayList;
import java.util.Calendar;

public class DBContainer extends SQLiteOpenHelper
{
	public Context mContext;
	public SQLiteDatabase mdb;
	public static final String mDBName = "PCDB";
	public static final int VERSION = 1212201;
	private String TAG = "DBContainer";
    private boolean mCustomTablesRecognized = false;
    private boolean mInDownloadSyncMode;
    String mDBNameOverride;   // If non-null, this is the overriden name of the database
    int mSyncReportEveryXRecords = 1;
    int mTransactionCommitEvery = 50;

	DBTableIDHashMap TABLE_BASE_NUMBERS_MAP;
	private static long mNextUserTableBaseNumber;
	boolean mInitialized = false;
    String mLastSQLError;       // The most recent SQL error message
    public String mXMLLastTableName;
    int mXMLLastRow = -1;
    public String mXMLLastColumnInfo;
    public static final int MAX_SERVER_QUERY_COLUMNS = 30;
    public int mDBDebugLevel = 0;

	public DBContainer(android.content.Context context, String iOverRideDBName)
	{
		// A null override opens the default PCDB database.
		super(context, ((iOverRideDBName != "") && (iOverRideDBName !=null))?iOverRideDBName:mDBName, null, VERSION);
		mContext = context;
        mInDownloadSyncMode = false;
        registerTables();
		mInitialized = false;
        mDBNameOverride = iOverRideDBName;	
        // With no override, TAG becomes "DBContainer.null".
        TAG += "." + mDBNameOverride;
	}
	
	/**
	 * Returns the previous mode so the caller can restore it.
	 */
	public boolean setInDownloadSyncMode(boolean iMode)
	{
		boolean prevMode = mInDownloadSyncMode;
		mInDownloadSyncMode = iMode;
		return prevMode;
	}
	public boolean getInDownloadSyncMode()
	{
		return mInDownloadSyncMode;
	}

	/**
	 * Built-in tables get base numbers 1000 apart, and custom tables start at 5000000, stepping by
	 * 1000, so the two ranges do not overlap. The counter is static, so constructing any
	 * DBContainer resets it for every instance.
	 */
	void registerTables()
	{
		TABLE_BASE_NUMBERS_MAP =  new DBTableIDHashMap();
		TABLE_BASE_NUMBERS_MAP.put("mobilesettings", Long.valueOf(1000));
		TABLE_BASE_NUMBERS_MAP.put("mobileschema", Long.valueOf(2000));
		TABLE_BASE_NUMBERS_MAP.put("games", Long.valueOf(3000));
		TABLE_BASE_NUMBERS_MAP.put("pitchers", Long.valueOf(4000));
		TABLE_BASE_NUMBERS_MAP.put("gameresults", Long.valueOf(5000));
		TABLE_BASE_NUMBERS_MAP.put("gamelog", Long.valueOf(6000));
		mNextUserTableBaseNumber = 5000000;
	}
	/**
	 * Registers every tbl_name in mobiletable that is not already in the map. It needs mdb to be
	 * set first, through getDB, onCreate or onUpgrade. SQLite errors are logged and swallowed
	 * rather than thrown.
	 */
	public void registerCustomTables()
	{
		 try
		    {
			 // Checks that mobiletable exists before selecting from it, so a database without
			 // custom tables registers nothing instead of failing.
			 Cursor tmpCursor = mdb.rawQuery("select [name] from sqlite_master where [type]='table' and [name]=? order by [name]", new String[] {"mobiletable"}); 
	            boolean rowfound = tmpCursor.moveToFirst();
	            if (rowfound)
	            {
	            	tmpCursor.close();
	            	tmpCursor = mdb.rawQuery("select [tbl_name] from mobiletable order by [tbl_name]", null); 
	            	rowfound = tmpCursor.moveToFirst();
	            	while (rowfound)
	            	{
	            		String tbl_name = tmpCursor.getString(0);
	            		// Null and empty names are skipped.
	            		if ((tbl_name != null) && (!tbl_name.equalsIgnoreCase("")))
	            		{
	            			// Names already present keep their number, so calling this again does
	            			// not renumber tables or use up base numbers.
	            			if (TABLE_BASE_NUMBERS_MAP.get(tbl_name) ==null)
	                		{
	            				TABLE_BASE_NUMBERS_MAP.put(tbl_name, Long.valueOf(getNextUserTableBaseFieldNumber()));
	                		}
	            		}
	            		rowfound = tmpCursor.moveToNext();
	            	}
	            	tmpCursor.close();
	            	return;
	            }
	            tmpCursor.close();
		    }
		 catch (SQLiteException e)
		 {
			 logError("DBContainer", "SQLiteException", "registerCustomTable", e.getMessage());
			 mLastSQLError=e.getMessage();
			 if (mDBDebugLevel == 1)
			 {
				try
				{
					if (mContext !=null)
					{
						 Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show(); // TODO: Remove in final version
					}
				}
				catch (Exception ex)
				{
					// May fail due to being in a different thread
				}
			 }
		 }
	}
	/**
	 * An unregistered name makes get return null, and unboxing it throws; the catch then hands out
	 * a fresh user base number. That number is not stored in the map, so repeated calls for the
	 * same unregistered name each get a different number.
	 */
	public long getTableBaseFieldNumber(String iName)
	{
		long rval;
		try
		{
			rval = TABLE_BASE_NUMBERS_MAP.get(iName);
		}
		catch (Exception e)
		{
			rval = getNextUserTableBaseFieldNumber();
		}
		return rval;
		
	}
	/**
	 * The counter moves by 1000 per call. For example, the first call after registerTables returns
	 * 5000000 and the next returns 5001000.
	 */
	public long getNextUserTableBaseFieldNumber()
	{
		long rval = mNextUserTableBaseNumber;
		mNextUserTableBaseNumber += 1000;
		return rval;
	}

	/**
	 * These methods are defaulted into DBContainer merely for convenience purposes, as they could belong anywhere really.  They're used
	 * heavily throughout the database, so they are here.  If somebody were to create another DBContainer object with a different database
	 * object model, it would not automatically carry these around, but they should be included along with the "addCommonFieldsForAllTables"
	 * method in that other database subclass if you would want them included in it.
	 */
	 public int addCommonFieldsForAllTables(DBTableBase itbl)
	 {
		 // Returns how many fields this call added, measured as the growth of mFieldInfoMap.
		 int startFields = itbl.mFieldInfoMap.size();
			// rowid identifies records for every table except mobilesettings; see
			// getRecordAlreadyExistsColumns.
			itbl.addField("rowid", 'I', " PRIMARY KEY AUTOINCREMENT ", "", 15, 0, "", "");
			itbl.addField("recno", 'I', "", "", 15, 0, "", "");
			itbl.addField("changed", 'C', "", "", 1, 0, "", "");
			itbl.addField("dttm_edit", 'C', "", "", -1, 0, "", "");
			itbl.addField("dttm_add", 'C', "", "", -1, 0, "", "");
			itbl.addField("columns_changed", 'C', "", "", -1, 0, "", "");
		return itbl.mFieldInfoMap.size()-startFields;	
	}
	 public int addColumnsGameResults(DBTableBase itbl)
	 {
		 int startFields = itbl.mFieldInfoMap.size();
			itbl.addField("gameid", 'I', "", "", 15, 0, "", "");
			itbl.addField("pitcherid", 'I', "", "", 15, 0, "", "");
			itbl.addField("pitchcount", 'I', "", "", 15, 0, "", "");
			itbl.addField("balls", 'I', "", "", 15, 0, "", "");
			itbl.addField("strikes", 'I', "", "", 15, 0, "", "");
			itbl.addField("milliseconds", 'I', "", "", 15, 0, "", "");
			itbl.addField("firstpitchdate", 'D', "", "", 10, 0, "", "");
			// Allows one result row per pitcher per game.
			itbl.addIndex("idx_gameresults_pk","create unique index idx_gameresults_pk on gameresults(gameid, pitcherid)");
		return itbl.mFieldInfoMap.size()-startFields;	
	}
	 public int addColumnsGamelog(DBTableBase itbl)
	 {
		 int startFields = itbl.mFieldInfoMap.size();
			itbl.addField("gameid", 'I', "", "", 15, 0, "", "");
			itbl.addField("pitcherid", 'I', "", "", 15, 0, "", "");
			itbl.addField("date", 'C', "", "", 10, 0, "", "");
			itbl.addField("time", 'C', "", "", 10, 0, "", "");			
			itbl.addField("actiontype", 'C', "", "", 10, 0, "", "");
			itbl.addField("actiondesc", 'C', "", "", 10, 0, "", "");
			itbl.addField("count", 'I', "", "", 15, 0, "", "");
			itbl.addIndex("idx_gamelog_pk","create unique index idx_gameresults_pk on gameresults(gameid, pitcherid, date, time)");
		return itbl.mFieldInfoMap.size()-startFields;	
	}
	 public int addColumnsGames(DBTableBase itbl)
	 {
		 int startFields = itbl.mFieldInfoMap.size();
			itbl.addField("game", 'C', "", "", 30, 0, "", "");
			itbl.addField("gameover", 'C', "", "", 1, 0, "", "");
			// With NOCASE, game names that differ only in case break the unique index.
			itbl.addIndex("idx_games_pk","create unique index idx_games_pk on games(game COLLATE NOCASE)");
		return itbl.mFieldInfoMap.size()-startFields;	
	}
	 public int addColumnsPitchers(DBTableBase itbl)
	 {
		 int startFields = itbl.mFieldInfoMap.size();
			itbl.addField("name", 'C', "", "", 30, 0, "", "");
			itbl.addField("inactive", 'C', "", "", 1, 0, "", "");
			// With NOCASE, pitcher names that differ only in case break the unique index.
			itbl.addIndex("idx_pitchers_pk","create unique index idx_pitchers_pk on pitchers(name COLLATE NOCASE)");
		return itbl.mFieldInfoMap.size()-startFields;	
	}

	
	/*
	 * 	This method is defaulted into DBContainer
	 * merely for convenience purposes, as they could belong anywhere really.  They're used
	 * heavily throughout the database, so they are here.  If somebody were to create another DBContainer object with a different database
	 * object model, it would not automatically carry these around, but they should be included along with the "addCommonFieldsForAllTables"
	 * method in that other database subclass if you would want them included in it.
	 */
	 public void addCustomSchemaInformation(DBTableBase itbl)
	 {
		DBTableSchema d = new DBTableSchema(this);
		// The query matches the table name case-insensitively. d.rawQuery and d.next return 0
		// while a row is current, so the loop ends at the first non-zero result.
		int rval = d.rawQuery("select * from mobileschema where lower(tbl_name)=? and [type]<>'INDEX' order by rowid", new String[] {itbl.mTableName.toLowerCase()});
		while (rval==0)
		{
	       String col_name = d.getValue("name");
	       String col_type = d.getValue("type");
	       // If maxlen or precision is missing or not numeric, the defaults -1 and 0 are kept.
	       int maxLen = -1;
	       try
	       {
	    	   maxLen = Integer.parseInt(d.getValue("maxlen"));
	       }
	       catch (Exception e) {}
	       int precision = 0;
	       try
	       {
	    	   precision = Integer.parseInt(d.getValue("precision"));
	       }
	       catch (Exception e) {}
	       if (!col_name.trim().equalsIgnoreCase(""))
	       {
		       if (col_type.equalsIgnoreCase("INDEX"))
		       {
		    	   String idxsql = d.getValue("idxsql");
		    	   if (!idxsql.equalsIgnoreCase(""))
		    	   {
		    		   itbl.addIndex(col_name, idxsql);
		    	   }
		       }
		       else
		       {
			       // The first character of the type column becomes the field type code. An empty
			       // type throws StringIndexOutOfBoundsException, which is not caught here.
			       itbl.addField(col_name, col_type.charAt(0), "", "", maxLen,precision,"","");
		       }
	       }
	       rval = d.next();
		}
	}

	/*
	 * 	This method is defaulted into DBContainer
	 * merely for convenience purposes, as they could belong anywhere really.  it is called heavily throughout the database,
	 * so it is here.  If somebody were to create another DBContainer object with a different database
	 * object model, they would have to create their own.
	 */
	 public int addSchemaInformation(DBTableBase itbl)
	 {
		 int startFields = itbl.mFieldInfoMap.size();
		 // Common fields are added first, so every table starts with rowid through columns_changed
		 // before its own columns.
		 addCommonFieldsForAllTables(itbl);
		    if (itbl.mTableName.equalsIgnoreCase("pitchers"))
		    {
		    	addColumnsPitchers(itbl);
		    }
		    else if (itbl.mTableName.equalsIgnoreCase("games"))
		    {
		    	addColumnsGames(itbl);
		    }
		    else if (itbl.mTableName.equalsIgnoreCase("gameresults"))
		    {
		    	addColumnsGameResults(itbl);
		    }
		    else if (itbl.mTableName.equalsIgnoreCase("gamelog"))
		    {
		    	addColumnsGamelog(itbl);
		    }
		    else if (itbl.mTableName.equalsIgnoreCase("mobilesettings"))
		    {
		    	addSchemaInformation_mobilesettings(itbl);
		    }	       
    		// mobileschema and mobilesettings never receive rows from mobileschema; every other
    		// table does, including custom ones.
    		if (!(itbl.mTableName.equalsIgnoreCase("mobileschema") || itbl.mTableName.equalsIgnoreCase("mobilesettings")))
    		{
    			// Mobileschema and mobilesettings are special cases as their meta data will be kept up to date manually.  All other tables should
    			// have custom meta data kept up-to-date by calling this method.
    			addCustomSchemaInformation(itbl);
    		}
		return itbl.mFieldInfoMap.size()-startFields;	
	}

	/**
	 * This must run before any method that uses mdb outside the onCreate and onUpgrade callbacks.
	 */
	public void getDB()
	{
		mdb = this.getWritableDatabase();
		return;
	}

	/**
	 * dropAllExceptConnections - This method is called to drop all tables in the database except
	 * for the ones that start with the word "mobile"; the System Settings rows of mobilesettings are deleted
	 */
	 public void dropAllExceptConnections() 
	 {
			Log.d(TAG, "dropAllExceptConnections");
			try
		    {
	            // Custom tables are registered first so their names are in the map and get dropped
	            // as well.
	            registerCustomTables();
	            dropCustomizations();
	            for (String key : TABLE_BASE_NUMBERS_MAP.keySet())
	            {
	            	boolean deleteMe = true;
	            	// Every table whose name starts with "mobile" is kept, including custom ones.
	            	// Of these, only mobilesettings loses rows, namely its System Settings group.
	            	if (key.toLowerCase().startsWith("mobile"))
	            	{
	            		if (key.equalsIgnoreCase("mobilesettings"))
	            		{
	            			String sql = "delete from mobilesettings where [group]='System Settings'";
	            			mdb.execSQL(sql);
	            		}
	            		deleteMe = false;
	            	}
	            	if (deleteMe)
		            {
	            		mdb.execSQL("DROP TABLE IF EXISTS " + key);
		            }
	            }
		    }
			 catch (SQLiteException e)
			 {
				 logError("DBContainer", "SQLiteException", "dropAllExceptConnections", e.getMessage());
				 mLastSQLError=e.getMessage();
				 if (mDBDebugLevel == 1)
				 {
					try
					{
						if (mContext !=null)
						{
							 Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show(); // TODO: Remove in final version
						}
					}
					catch (Exception ex)
					{
						// May fail due to being in a different thread
					}
				 }
			 }
		}

	/**
	 * dropAllTables - This method is called to drop all tables in the database; if keepMobileConfigurationFiles is set,
	 * the ones that start with the word "mobile" are kept
	 */
	 public void dropAllTables(boolean keepMobileConfigurationFiles) 
	 {
		Log.d(TAG, "dropAllTables");
        try
	    {
            // Registers custom tables first so they are included in the drop.
            registerCustomTables();
            for (String key : TABLE_BASE_NUMBERS_MAP.keySet())
            {
            	boolean deleteMe = true;
            	if (keepMobileConfigurationFiles)
            	{
                	if (key.toLowerCase().startsWith("mobile"))
                	{
                		deleteMe = false;
                	}
                }
            	if (deleteMe)
	            {
            		mdb.execSQL("DROP TABLE IF EXISTS " + key);
	            }
            }
	    }
		 catch (SQLiteException e)
		 {
			 logError("DBContainer", "SQLiteException", "dropAllTables", e.getMessage());
			 mLastSQLError=e.getMessage();
			 if (mDBDebugLevel == 1)
			 {
				try
				{
					if (mContext !=null)
					{
						 Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show(); // TODO: Remove in final version
					}
				}
				catch (Exception ex)
				{
					// May fail due to being in a different thread
				}
			 }
		 }
	}

	@Override
	 public void onCreate(SQLiteDatabase idb) 
	 {
		Log.d(TAG, "onCreate");
		// mdb is taken from the callback argument because getWritableDatabase has not returned
		// yet; calling it again from inside onCreate is rejected by SQLiteOpenHelper as a
		// recursive call.
		mdb = idb;
		registerCustomTables();
        for (String key : TABLE_BASE_NUMBERS_MAP.keySet())
        {
    		DBTableBase tbase = getTableObject(key);
    		// Only names that getTableObject recognises are created.
    		if (tbase!=null)  // Skip tables without a table object
    		{
                tbase.onCreate();
    		}
        }
	}

	/**
	 * initializeIfNecessary - This method is called to initialize all tables in the database if they don't find the mobilesettings
	 * table.
	 */
	 public void initializeIfNecessary() 
	 {
		// Only the presence of the mobilesettings table decides whether a full initialize runs.
		String[] checkArray = new String[] {"mobilesettings"};   
		boolean initializeRequired = false;
		   for (String tname: checkArray) 
		   {
		       Cursor tmpCursor = mdb.rawQuery("select [name] from sqlite_master where [type]='table' and [name]=?", new String[] {tname}); 
		       if (tmpCursor != null)
		       {
			       if (!tmpCursor.moveToFirst())
			       {
			    	   initializeRequired = true;
			    	   tmpCursor.close();
			    	   break;
			       }
			       tmpCursor.close();
		       }
		   }
		   
		   if (initializeRequired)
		   {
			   initialize();
		   }
		   else
		   {
			   // Even if none of the special tables are missing, also do some boot-up / initialization stuff.
			    DBTableSettings ts = (DBTableSettings) getTableObject("mobilesettings");
			    if (ts != null)
			    {
			    	ts.initialize();
			    }
		   }
		   try
		   {
			   // If reading either setting fails, the debug level keeps its previous value.
			   mDBDebugLevel = DBTableSettings.getSettingInt(mContext, this, "DATABASE_DEBUG_LEVEL");
			   // IMPORTANT: ALWAYS test for debug mode for data sync connections!!
			   String wsURL = DBTableSettings.getSetting(mContext, this, "WEBSERVICEURL");
			   // A service URL of "smdebug" forces debug level 1, which turns on the SQL error
			   // Toasts.
			   if (wsURL.equalsIgnoreCase("smdebug"))
			   {
				   mDBDebugLevel = 1;
			   }
				
		   }
		   catch (Exception e)
		   {
			   
		   }
		}


	/**
	 * initialize - This method is called to initialize all tables in the database on a very first-run sort of scenario.
	 */
	 public void initialize() 
	 {
		Log.d(TAG, "initialize");
		// mInitialized is shared with verifySchema, so once either method has run on this
		// instance, the other does nothing.
		if (!mInitialized)
		{
			registerCustomTables();
	        for (String key : TABLE_BASE_NUMBERS_MAP.keySet())
	        {
	    		DBTableBase tbase = getTableObject(key);
	    		if (tbase!=null)
	    		{
	    			tbase.initialize();
	    		}
	        }
	        mInitialized = true;
		}
		return;
	}

	/**
	 * verifySchema - This method is called to verify the schemas of all tables in the database on a very first-run sort of scenario.
	 */
	 public void verifySchema(boolean iVerifyColumns, boolean iVerifyIndexes) 
	 {
		Log.d(TAG, "initialize");
		if (!mInitialized)
		{
			registerCustomTables();
	        for (String key : TABLE_BASE_NUMBERS_MAP.keySet())
	        {
	    		DBTableBase tbase = getTableObject(key);
	    		if (tbase!=null)
	    		{
	    			tbase.verifySchema(iVerifyColumns, iVerifyIndexes);
	    		}
	        }
	        mInitialized = true;
		}
		return;
	}

	@Override
	 public void onUpgrade(SQLiteDatabase idb, int oldVersion, int newVersion) 
	 {
		Log.d(TAG, "onUpgrade(" + Integer.toString(oldVersion) + "," + Integer.toString(newVersion) + ")");
		mdb = idb;
        registerCustomTables();
        for (String key : TABLE_BASE_NUMBERS_MAP.keySet())
        {
    		DBTableBase tbase = getTableObject(key);
    		if (tbase!=null)
    		{
    			tbase.onUpgrade(oldVersion, newVersion);
    		}
        }
	        // Running onCreate after the per-table upgrades creates any registered table that does
	        // not exist yet.
	        onCreate(idb); // Replace any new tables
	}

	/**
	 * getTableObject - This method is called to return a DBTableBase object for a given tablename.  
	 * @param iName - the tablename for the tableobject
	 * @return - the DBTableBase descendant object for the given tablename, or null if the table is not registered
	 */
	 public DBTableBase getTableObject(String iName)
	 {
		DBTableBase rval = null;
		if (iName.equalsIgnoreCase("mobilesettings"))
		{
			rval = new DBTableSettings(this);
		}
		else if (iName.equalsIgnoreCase("mobileschema"))
		{
			rval = new DBTableSchema(this);
		}
		else
		{
			// Names other than the two mobile tables must already be in the map. Custom tables
			// therefore need registerCustomTables to have run first.
			Long isASupportedMobileTable = TABLE_BASE_NUMBERS_MAP.get(iName);
			if (isASupportedMobileTable != null)
			{
					rval = new DBTableBase(this, iName);
			}
		}
		
		return rval;
	}
	
	/**
	 * These are the columns used to decide whether an incoming record already exists.
	 */
	public String[] getRecordAlreadyExistsColumns(String iName)
	{
		String[] rval;
		if (iName.equalsIgnoreCase("mobilesettings"))
		{
			rval = new String[] {"name"};
		}
		else
		{
			// mobilesettings is the only known exception.  All others go by "rowid".
			rval = new String[] {"rowid"};
		}
		return rval;
	}

	/**
	 * getMobileTableName - This method is called to return the actual table name of a mobileXXXXX-based table installed in
	 * this database (including any registered custom tables)
	 * @param iName - the input tablename (usually from the mobiletable.tbl_name)
	 * @return - the (potentially modifed) tablename
	 */
	 public String getMobileTableName(String iName)
	 {
	     // "config" and "SMDateModified" both map to mobilesettings. Unregistered names return an
	     // empty string, not null.
	     String rval = iName;
	     if (iName.equalsIgnoreCase("mobileschema"))
	     {
	    	 rval = "mobileschema";
	     }
	     else if (iName.equalsIgnoreCase("config") || iName.equalsIgnoreCase("SMDateModified"))
	     {
	    	 rval = "mobilesettings";
	     }
	     else
	     {
	    		Long isASupportedMobileTable = TABLE_BASE_NUMBERS_MAP.get(iName);
	    		if (isASupportedMobileTable == null)
	    		{
	    			rval = "";	 // Not a supported mobile table name
	    		}
	     }
	     return rval;
	 }

	/**
	 * Every failure while logging is swallowed, including a null table object, so logging never
	 * throws to the caller.
	 */
	public void logError(String doc_id, String tag, String location, String errormsg)
	{
		try
		{
			DBTableBase mobileerrorlog = this.getTableObject("mobileerrorlog");

			mobileerrorlog.clear();
			if (doc_id != null)
			{
				mobileerrorlog.setValue("doc_id", doc_id);			
			}
			if (tag != null)
			{
				mobileerrorlog.setValue("tag", tag);
			}
			if (location != null)
			{
				mobileerrorlog.setValue("location", location);
			}
			if (errormsg != null)
			{
				mobileerrorlog.setValue("errormsg", errormsg);
			}
			if (errormsg != null)
			{
				mobileerrorlog.setValue("emp_id", DBTableSettings.getSetting(mContext, this, "DEFAULTEMPLOYEE"));
			}
			mobileerrorlog.append();
		}
		catch (Exception e)
		{
			
		}
	}

	public void clearError()
	{
		try
		{
			DBTableBase mobileerrorlog = this.getTableObject("mobileerrorlog");
			mobileerrorlog.rawQuery("delete from mobileerrorlog", null);
		}
		catch (Exception e)
		{
			
		}
		
	}

		/*
	 * 	This method is defaulted into DBContainer
	 * merely for convenience purposes, as they could belong anywhere really.  They're used
	 * heavily throughout the database, so they are here.  If somebody were to create another DBContainer object with a different database
	 * object model, it would not automatically carry these around, but they should be included along with the "addCommonFieldsForAllTables"
	 * method in that other database subclass if you would want them included in it.
	 */
	 public int addSchemaInformation_mobilesettings(DBTableBase itbl)
	 {
		 int startFields = itbl.mFieldInfoMap.size();
			itbl.addField("name", 'C', "", "", 50, 0, "", "");
			itbl.addField("desc", 'C', "", "", -1, 0, "", "");
			itbl.addField("value", 'C', "", "", -1, 0, "", "");
			itbl.addField("valueb", 'B', "", "", -1, 0, "", "");
			itbl.addField("type", 'C', "", "", 10, 0, "", "");
			itbl.addField("blobtype", 'C', "", "", -1, 0, "", "");
			itbl.addField("maxlen", 'I', "", "", -1, 0, "", "");
			itbl.addField("precision", 'I', "", "", -1, 0, "", "");
			itbl.addField("default", 'C', "", "", -1, 0, "", "");
			itbl.addField("maxval", 'C', "", "", -1, 0, "", "");
			itbl.addField("minval", 'C', "", "", -1, 0, "", "");
			itbl.addField("choices", 'C', "", "", -1, 0, "", "");
			itbl.addField("gridcols", 'C', "", "", -1, 0, "", "");
			itbl.addField("restart", 'I', "", "", -1, 0, "", "");
			itbl.addField("access", 'C', "", "", 1, 0, "", "");
			itbl.addField("group", 'C', "", "", 50, 0, "", "");
			itbl.addField("groupsort", 'C', "", "", -1, 0, "", "");
			itbl.addField("sequence", 'C', "", "", -1, 0, "", "");
			itbl.addField("scope", 'C', "", "", -1, 0, "", "");
			itbl.addIndex("idxSettings_name","create unique index idxSettings_name on mobilesettings(name COLLATE NOCASE)");
		return itbl.mFieldInfoMap.size()-startFields;	
	}


	
	 public void dropCustomizations()
	 {
		 
	 }
	
	
	
	
	 /**
	  * Always reports 'C', whatever table or field is asked for.
	  */
	 public char getFieldType(DBTableBase iTbl, String iFieldName)
	 {
		 return 'C';
	 }
	
	



	/**
	 * populateStringArrayList - run a query and add the first column of each result row to an ArrayList<String> linking into a
	 * single-field ArrayListView (i.e. a ListView widget in an activity)
	 * @return - the index of the row matching icurval, or -1 if none matches
	 */
	public static int populateStringArrayList(android.content.Context c, DBContainer iDBC, ArrayList<String> adp, String itblName, String iquery, String[] iparms, String icurval)
	{
		DBContainer dbc;
		if (iDBC == null)
		{
			dbc = new DBContainer(c, null);
			dbc.getDB();
		}
		else
		{
			dbc = iDBC;
		}

		int selectedItem = -1;
		String thisVal;
		int i=0;
		
		DBTableBase tbl = dbc.getTableObject(itblName);
		if (tbl != null)
		{
			int rval = tbl.rawQuery(iquery,iparms);
			while (rval == 0)
			{
				thisVal = tbl.mActiveCursor.getString(0);
				adp.add(thisVal);
				if (thisVal.equalsIgnoreCase(icurval))
				{
					selectedItem = i;
				}
				rval = tbl.next();
				i++;
			}
		}
		if (iDBC == null)
		{
			dbc.close();
		}
		return selectedItem;
	}


	@Override
	public void close()
	{
		try
		{
			super.finalize();
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
		try
		{
			super.close();
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Builds the key from the current time: two digits each for the year minus 2000,
	 * Calendar.MONTH (0 for January), day, hour, minute and second, then three digits of
	 * milliseconds, then "." and the device number.
	 */
	public static String getNextMobileDocumentIDNo(Context c, DBContainer iDBC)
	{
		// Make the string key
		Calendar cal = Calendar.getInstance();
		int yy = cal.get(Calendar.YEAR);
		int mo = cal.get(Calendar.MONTH);
		int da = cal.get(Calendar.DAY_OF_MONTH);
		int hh = cal.get(Calendar.HOUR_OF_DAY);
		int mm = cal.get(Calendar.MINUTE);
		int ss = cal.get(Calendar.SECOND);
		int ms = cal.get(Calendar.MILLISECOND);
		String deviceId = DBTableSettings.getSetting(c, iDBC, "DEVICE_ID");
		int deviceNo = SMCalcs.tryParseInt(deviceId);
		String returnStr = String.format("%02d", yy-2000) + String.format("%02d", mo) + String.format("%02d", da) + String.format("%02d", hh) 
				+ String.format("%02d", mm) + String.format("%02d",ss) + String.format("%03d",ms) + "." + Integer.toString(deviceNo);
		// To avoid collisions with 2 or more docs having the exact same key, introduce a 50 ms sleep each time a new key is generated.
		try
		{
			// The 50 ms pause makes the next key built on this device carry a later timestamp. It
			// blocks the calling thread.
			Thread.sleep(50);
		} 
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		return returnStr;
	}

}
