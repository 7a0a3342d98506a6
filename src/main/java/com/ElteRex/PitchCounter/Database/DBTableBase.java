/*
 * Wraps one SQLite table on Android as an object that holds a single current row. The row lives in
 * mHashTable as per-column values, each with a current and an original copy. It is loaded from
 * cursors by exists, setPos, query, rawQuery and next, and written back by append, update and
 * delete, which send only the columns whose values differ unless a force mode is given. The column
 * schema in mFieldInfoMap comes from addField calls or is recovered by verifySchema, which also
 * creates the table or adds missing columns and indexes. The bookkeeping columns changed,
 * columns_changed, dttm_add and dttm_edit are kept up to date on each write, except where the
 * container reports download sync mode. SQLite errors are caught, logged through the container,
 * kept in mLastSQLError and shown as a toast at debug level 1.
 */
package com.ElteRex.PitchCounter.Database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.util.Log;
import android.util.Xml;
import android.widget.Toast;

import com.ElteRex.PitchCounter.Tools.SMCalcs;

import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

/**
 * Subclasses may override the empty pre/post hooks to run code around inserts, updates and
 * deletes; all database access goes through mDBContainer.mdb.
 */
public class DBTableBase {
	
	/**
	 * The constructor appends the table name, so each log line names the table it came from.
	 */
	private String TAG = DBTableBase.class.getName();
	
	/**
	 * mTableName is used for sqlite_master lookups, schema registration, field info and the XML
	 * element name; mTableNameFull is used inside SQL statements. The constructor gives both the
	 * same value.
	 */
	String mTableName;		
	String mTableNameFull;
	
	public DBContainer mDBContainer;	
	
	/**
	 * Each newly added field is numbered mFieldNumberBase + mFieldAddIncrement, and the increment
	 * then grows by one; with base 100 and increment 1, the next new field gets 101 and the one
	 * after it gets 102.
	 */
	private long mFieldNumberBase;	
    private int mFieldAddIncrement;
    
	/**
	 * Maps a column name to its value object, which holds a current and an original value;
	 * comparing the two is how changes are detected.
	 */
	public DBFieldValueMap mHashTable;  
	/**
	 * Schema per column (type char, length, precision, create text); the change-detection and
	 * write loops walk this map rather than mHashTable, so a value with no schema entry is never
	 * written.
	 */
	public DBFieldInfoMap mFieldInfoMap; 
	
	/**
	 * Index definitions, unique by name ignoring case; onCreate and verifySchema run their create
	 * syntax.
	 */
	ArrayList<DBIndex> mIndexCreateCodeList;
	
	/**
	 * Shared by the query methods, next and verifySchema; each new query closes the previous open
	 * cursor, and it stays open after a query so that next can step through the rows.
	 */
	Cursor mActiveCursor;
	
	/**
	 * Reset to an empty string by every clear call and set to the exception message whenever an
	 * operation fails.
	 */
	String mLastSQLError;
	
	/**
	 * The maps and index list are created before addSchemaInformation(this) runs, so any callback
	 * into addField or addIndex during that call finds them ready.
	 */
	protected DBTableBase(DBContainer ic, String iName)
	{	
		mDBContainer=ic;
		mFieldNumberBase = ic.getTableBaseFieldNumber(iName);
		mFieldAddIncrement=0;
		mTableName = iName;
		mTableNameFull = iName;
		       
		mHashTable = new DBFieldValueMap();
		mFieldInfoMap = new DBFieldInfoMap();
		
		mIndexCreateCodeList=new ArrayList<DBIndex>();

		mDBContainer.addSchemaInformation(this);
		mFieldAddIncrement++;
		TAG=TAG+mTableNameFull;
	}
	
	public Cursor getActiveCursor() { return mActiveCursor;}
	
	/**
	 * Uses the container's list of identifying columns for this table, then runs the same lookup
	 * as the overload below.
	 */
	public boolean exists(boolean iSetCurrentContent, boolean iSetOriginalContent)
	{
		// figures out which fields identify this uniquely, and whether there's already
		// 1 or more records matching.
		boolean rval=false;
		String[] fieldsToMatch= mDBContainer.getRecordAlreadyExistsColumns(mTableName);
		rval= exists(fieldsToMatch, iSetCurrentContent, iSetOriginalContent);
		return rval;		
	}
	/**
	 * Builds "select * (or rowid) from T where ([f1]=? and [f2]=?)" with the current field values
	 * bound as arguments, and adds " or rowid=N" when a rowid is loaded. For fields
	 * {"team","game"} and rowid 7 that gives "select rowid from T where ([team]=? and [game]=?) or
	 * rowid=7". The result is true only when at least one row matches, and false on an SQLite
	 * error.
	 */
	public boolean exists(String[] iFieldsToMatch, boolean iSetCurrentContent, boolean iSetOriginalContent)
	{
		boolean rval=false;
		try
		{
			ArrayList<String> argValArray = new ArrayList<String>();
			
			String sqlstr="";
			// Full columns are fetched only when the row's content will be loaded; a bare
			// existence test needs only rowid.
			if ( (iSetOriginalContent==true) || (iSetCurrentContent==true))
			{
				sqlstr="select * from " + mTableNameFull + " where (";
			}
			else
			{
				sqlstr="select rowid from " + mTableNameFull + " where (";
			}
			
			int onField=0;
			for (String fname : iFieldsToMatch)
			{
				// A null entry ends the list, so a caller may pass an array padded with trailing
				// nulls.
				if (fname == null) break;
				if (onField>0){sqlstr+=" and ";}
				String fval;
				sqlstr +="[";
				sqlstr +=fname;
				sqlstr +="]=?";	       
		        fval= getValue(fname);
		        argValArray.add(fval);
		        onField++;
			}
			sqlstr +=")";
			// The record's own rowid also counts as a match, so a loaded row is found even after
			// its key fields have been edited.
			if (rowid()>0)
			{
				sqlstr +=  " or rowid=" + Long.toString(rowid());
			}
			String[] sarray=new String[argValArray.size()];
	        String[] sarray1= argValArray.toArray(sarray);
	        
	        // A local cursor is used so that an open mActiveCursor result set being walked with
	        // next is not disturbed.
	        final Cursor tmpCursor = mDBContainer.mdb.rawQuery(sqlstr, sarray1);
	        if (tmpCursor!=null){
	        	boolean hasRow = tmpCursor.moveToFirst();
				if (hasRow == true)
	            {
					//OK got it
					if (iSetCurrentContent==true) setValues(tmpCursor);
					if (iSetOriginalContent==true) setValuesOrig(tmpCursor);
					rval=true;
	            }
				else
				{
					// Mode 0 keeps the field entries and clears only the sides that were asked to
					// be loaded, so a miss leaves no stale values there.
					clear(0, iSetCurrentContent, iSetOriginalContent);
				}	
				tmpCursor.close();
	        }
		}
		catch (SQLiteException e)
		{
			mDBContainer.logError(mTableNameFull, "SQLiteException", "exists", e.getMessage());
			mLastSQLError = e.getMessage();	       
	        // At debug level 1 the message is also shown as a toast; any failure while showing it
	        // is ignored, so the method still returns false normally.
	        if (mDBContainer.mDBDebugLevel==1)
	        {
	        	try
	        	{
	        		if (mDBContainer.mContext != null) 
	        		{
	        			Toast.makeText(mDBContainer.mContext, e.getMessage(), Toast.LENGTH_LONG).show();
	        		}
	        	}
	        	catch (Exception e1)
	        	{
	        	}
	        }
		}		
		return rval;		
	}
	/**
	 * Reloads current and original values from the database by rowid, or blanks every field when
	 * no row is loaded (rowid 0 or missing).
	 */
	public void refresh()
	{
		if (rowid()<=0)
		{
			clear();	
		}
		else
		{
			setPos(rowid(), true, true);
		}
	}
	/**
	 * Both sides are cleared first when both will be loaded, so fields from an earlier record
	 * cannot remain when the new row lacks them; rowid is then set and used as the only match
	 * field.
	 */
	public boolean setPos(long iRowId, boolean iSetCurrentContent, boolean iSetOriginalContent)
	{
		String[] fieldsToMatch= {"rowid"};
		if ( (iSetCurrentContent==true) && (iSetOriginalContent==true))
		{
			clear();
		}
		setValue("rowid", iRowId);
		return exists(fieldsToMatch, iSetCurrentContent, iSetOriginalContent);
		
	}
	/**
	 * Runs arbitrary SQL into mActiveCursor and loads its first row. It returns 0 when a row was
	 * loaded, 1 when the result is empty, and -1 on error or a null cursor. clear(1) drops every
	 * entry first, so the loaded fields are exactly the result's columns.
	 */
	public int rawQuery(String isql, String[] iSelectionArgs)
	{
		int rval=-1;
		clear(1, true, true);
		
		try
    	{
			if ( (mActiveCursor!=null) && (mActiveCursor.isClosed()==false) )
			{
				mActiveCursor.close();
			}
			mActiveCursor = mDBContainer.mdb.rawQuery(isql, iSelectionArgs);
			if (mActiveCursor!=null){
				boolean hasRow = mActiveCursor.moveToFirst();
				if (hasRow == true)
	            {
	               setValues(mActiveCursor);              
	               rval=0;
	            }
				else
				{
					rval=1;
				}				
		    }			
    	}
		catch (SQLiteException e)
		{
			mDBContainer.logError(mTableNameFull, "SQLiteException", "rawQuery",e.getMessage() + "\r\n\r\n" + isql );
			mLastSQLError = e.getMessage();	       
	        if (mDBContainer.mDBDebugLevel==1)
	        {
	        	try
	        	{
	        		if (mDBContainer.mContext != null) 
	        		{
	        			Toast.makeText(mDBContainer.mContext, e.getMessage(), Toast.LENGTH_LONG).show();
	        		}
	        	}
	        	catch (Exception e1)
	        	{
	        	}
	        }
		}
		return rval;
	}	
	/**
	 * Same contract as rawQuery (0 row loaded, 1 empty, -1 error) but built by
	 * SQLiteDatabase.query against this table; the cursor stays open for next.
	 */
	public int query(String[] icolumns, String iselection, String[] iselectionArgs, String igroupBy, String ihaving, String iorderBy)
	{
		int rval=-1;
		clear(1, true, true);
		
		try
    	{
			if ( (mActiveCursor!=null) && (mActiveCursor.isClosed()==false) )
			{
				mActiveCursor.close();
			}
			mActiveCursor = mDBContainer.mdb.query(mTableNameFull, icolumns, iselection, iselectionArgs, igroupBy,ihaving,iorderBy );
			if (mActiveCursor!=null){
				boolean hasRow = mActiveCursor.moveToFirst();
				if (hasRow == true)
	            {
	               setValues(mActiveCursor);	               
	               rval=0;
	            }
				else
				{
					rval=1;
				}				
		    }			
    	}
		catch (SQLiteException e)
		{
			mDBContainer.logError(mTableNameFull, "SQLiteException", "query1", e.getMessage());
			mLastSQLError = e.getMessage();	       
	        if (mDBContainer.mDBDebugLevel==1)
	        {
	        	try
	        	{
	        		if (mDBContainer.mContext != null) 
	        		{
	        			Toast.makeText(mDBContainer.mContext, e.getMessage(), Toast.LENGTH_LONG).show();
	        		}
	        	}
	        	catch (Exception e1)
	        	{
	        	}
	        }
		}	
		return rval;
	}
	/**
	 * Same as the overload above, with a row limit passed as text, such as "10" or "5,10".
	 */
	public int query(String[] icolumns, String iselection, String[] iselectionArgs, String igroupBy, String ihaving, String iorderBy, String ilimit)
	{
		int rval=-1;
		clear(1, true, true);
		
		try
    	{
			if ( (mActiveCursor!=null) && (mActiveCursor.isClosed()==false) )
			{
				mActiveCursor.close();
			}
			mActiveCursor = mDBContainer.mdb.query(mTableNameFull, icolumns, iselection, iselectionArgs, igroupBy,ihaving,iorderBy, ilimit );
			if (mActiveCursor!=null){
				boolean hasRow = mActiveCursor.moveToFirst();
				if (hasRow == true)
	            {
	               setValues(mActiveCursor);              
	               rval=0;
	            }
				else
				{
					rval=1;
				}				
		    }			
    	}
		catch (SQLiteException e)
		{
			mDBContainer.logError(mTableNameFull, "SQLiteException", "query2", e.getMessage());
			mLastSQLError = e.getMessage();	       
	        if (mDBContainer.mDBDebugLevel==1)
	        {
	        	try
	        	{
	        		if (mDBContainer.mContext != null) 
	        		{
	        			Toast.makeText(mDBContainer.mContext, e.getMessage(), Toast.LENGTH_LONG).show();
	        		}
	        	}
	        	catch (Exception e1)
	        	{
	        	}
	        }
		}				
		return rval;
	}
	/**
	 * Same as the overloads above, with a DISTINCT flag added.
	 */
	public int query(boolean idistinct, String[] icolumns, String iselection, String[] iselectionArgs, String igroupBy, String ihaving, String iorderBy, String ilimit)
	{
		int rval=-1;
		clear(1, true, true);
		
		try
    	{
			if ( (mActiveCursor!=null) && (mActiveCursor.isClosed()==false) )
			{
				mActiveCursor.close();
			}
			mActiveCursor = mDBContainer.mdb.query(idistinct, mTableNameFull, icolumns, iselection, iselectionArgs, igroupBy,ihaving,iorderBy, ilimit );
			if (mActiveCursor!=null){
				boolean hasRow = mActiveCursor.moveToFirst();
				if (hasRow == true)
	            {
	               setValues(mActiveCursor);              
	               rval=0;
	            }
				else
				{
					rval=1;
				}				
		    }			
    	}
		catch (SQLiteException e)
		{
			mDBContainer.logError(mTableNameFull, "SQLiteException", "query3", e.getMessage());
			mLastSQLError = e.getMessage();	       
	        if (mDBContainer.mDBDebugLevel==1)
	        {
	        	try
	        	{
	        		if (mDBContainer.mContext != null) 
	        		{
	        			Toast.makeText(mDBContainer.mContext, e.getMessage(), Toast.LENGTH_LONG).show();
	        		}
	        	}
	        	catch (Exception e1)
	        	{
	        	}
	        }
		}
		return rval;
	}
	/**
	 * Returns -1 when no query cursor is open, 1 past the last row and 0 when a row was loaded.
	 * Fields are cleared before the move, so past the end the record is left blank while the
	 * cursor stays open.
	 */
	public int next()
	{
		int rval=-1;
		if ( (mActiveCursor!=null) && (mActiveCursor.isClosed()==false) )
		{
			clear(0, true, true);
			boolean hasRow = mActiveCursor.moveToNext();
			if (hasRow == true)
            {
               setValues(mActiveCursor);              
               rval=0;
            }
			else
			{
				rval=1;
			}				
	    }	
		return rval;
	}
	/**
	 * The cursor reference is kept after closing; a later next sees isClosed and returns -1.
	 */
	public void releaseCursor()
	{
		if (mActiveCursor!=null)
		{
			mActiveCursor.close();
		}
	}
	/**
	 * The first registration of a name wins; later calls with the same name in any letter case are
	 * ignored.
	 */
	public void addIndex(String iIndexName, String iIndexCreateSQL)
	{
		boolean found=false;
		for (DBIndex d : mIndexCreateCodeList)
		{
			if (d.mName.equalsIgnoreCase(iIndexName))
			{
				found=true;
				break;
			}
		}
		if (found==false)
		{
			mIndexCreateCodeList.add(new DBIndex(iIndexName, iIndexCreateSQL));
		}		
	}
	/**
	 * An existing name keeps its original info and field number; the result is 0 in every case.
	 */
	public int addField(String iName, char iType, String iSqlCreate, String iDefault, int iLen, int iPrecision, String iCoreBaseTable, String iCoreBaseField)
	{
		DBFieldInfo fld = mFieldInfoMap.get(iName);
		if (fld==null)
		{
			mFieldInfoMap.put(iName, new DBFieldInfo(mTableName, iName, iType, iSqlCreate, iDefault, iLen, iPrecision, mFieldNumberBase+mFieldAddIncrement, iCoreBaseTable, iCoreBaseField));
			mFieldAddIncrement++;
		}
			
		return 0;		
	}	
	
	/**
	 * Walks the schema, skipping columns_changed, rowid and recno, and returns true at the first
	 * field whose value object reports a change; fields held only in mHashTable are never checked.
	 */
	public boolean hasChanged()
	{
		boolean retval=false;
		Iterator<Map.Entry<String, DBFieldInfo>> it = mFieldInfoMap.entrySet().iterator();
        while (it.hasNext())
        {
        	Map.Entry<String, DBFieldInfo> pairs = it.next();
            DBFieldInfo fld = pairs.getValue();
            if (fld==null) continue;
            String fname=fld.mName;
            if (fname.equalsIgnoreCase("columns_changed")) continue;
            if (fname.equalsIgnoreCase("rowid")) continue;
            if (fname.equalsIgnoreCase("recno")) continue;
    		DBFieldValue fval=mHashTable.get(fname);
    		if (fval!=null)
    		{    			
    			if (fval.hasChanged())
    			{
    				return true;
    			}    			
    		}        
        }      
		return retval;
	}
	/**
	 * Merges the pipe-separated list already stored in columns_changed with the names of fields
	 * changed now, then sorts the list and drops the name "changed" and adjacent duplicates.
	 * Example: stored "score|inning" with pitches and score changed gives [inning, pitches, score,
	 * score], which becomes "inning|pitches|score". Sorting is case-sensitive, so names that
	 * differ only in case are merged only when they end up next to each other.
	 */
	public String getChangedColumns()
	{
		ArrayList<String> changedArray= new ArrayList<String>();
		
		// first add old list, if any
		String[] tmpchanged=getValue("columns_changed").split("\\|");
		for (String s : tmpchanged)
		{
			if (!s.equalsIgnoreCase(""))
			{	
				changedArray.add(s);
			}	
		}
		
		// now add new list
		Iterator<Map.Entry<String, DBFieldInfo>> it = mFieldInfoMap.entrySet().iterator();
        while (it.hasNext())
        {
        	Map.Entry<String, DBFieldInfo> pairs = it.next();
            DBFieldInfo fld = pairs.getValue();
            if (fld==null) continue;
            String fname=fld.mName;
            if (fname.equalsIgnoreCase("columns_changed")) continue;
            if (fname.equalsIgnoreCase("rowid")) continue;
            if (fname.equalsIgnoreCase("recno")) continue;
    		DBFieldValue fval=mHashTable.get(fname);
    		if (fval!=null)
    		{    			
    			if (fval.hasChanged())
    			{
    				changedArray.add(fname);
    			}    			
    		}        
        }
        
        // now sort, remove dups, etc       
		Collections.sort(changedArray);
		String lastVal="";
		String retval="";
		int onpos=0;
		for (String f : changedArray)
		{			
			if (f.equalsIgnoreCase(lastVal)==false)
			{
				if (f.equalsIgnoreCase("changed")==false)
				{
					if (onpos>0) retval += "|";
					retval += f;
					onpos++;
				}
			}
			lastVal=f;
		}
		return retval;
	}
	/**
	 * Runs after the values are gathered and before the insert size check, so an override can add
	 * or remove values, and an empty result skips the insert.
	 */
	public void preInsert(ContentValues cv)
	{
		
	}
	/**
	 * Runs only after a successful insert, when rowid already holds the new row id.
	 */
	public void postInsert(ContentValues cv)
	{
		
	}
	/**
	 * Runs only when there is at least one value to write, just before the update statement.
	 */
	public void preUpdate(ContentValues cv)
	{
		
	}
	/**
	 * Runs only when the update touched at least one row and originals have been reset.
	 */
	public void postUpdate(ContentValues cv)
	{
		
	}
	/**
	 * Runs only on the physical-delete path, not when a row is marked as deleted.
	 */
	public void preDelete(Long irowid)
	{
		
	}
	/**
	 * Runs only when the delete removed at least one row.
	 */
	public void postDelete(Long irowid)
	{
		
	}
	/**
	 * A null argument means the loaded row's rowid. Outside download sync mode, a record whose
	 * loaded recno is above 0 is not removed: changed is set to "D" and update(2) writes it,
	 * returning update's result. Otherwise the row is deleted and the number of removed rows is
	 * returned (0 on error).
	 */
	public int delete(Long irowid)
	{
		if (irowid==null)
		{
			irowid=new Long(rowid());
		}
		
		int rval=0; 
		if (mDBContainer.getInDownloadSyncMode()==false)
		{
			Long recno = SMCalcs.tryParseLong(getValue("recno"));
			if (recno.longValue()>0)
			{
				setValue("changed", "D");
				// Mode 2 writes every field but skips setChangedValue, so the "D" marker is not
				// overwritten with "Y".
				rval= update(2);
				// mark as deleted instead of removing the row
				return rval;
			}
		}
		preDelete(irowid);
		try
    	{
			rval= mDBContainer.mdb.delete(mTableNameFull, "rowid=" + irowid.toString(), null);
			if (rval>0)
			{
				postDelete(irowid);	
			}
    	}
		catch (SQLiteException e)
		{
			mDBContainer.logError(mTableNameFull, "SQLiteException", "delete", e.getMessage());
			mLastSQLError = e.getMessage();	    	       
	        if (mDBContainer.mDBDebugLevel==1)
	        {
	        	try
	        	{
	        		if (mDBContainer.mContext != null) 
	        		{
	        			Toast.makeText(mDBContainer.mContext, e.getMessage(), Toast.LENGTH_LONG).show();
	        		}
	        	}
	        	catch (Exception e1)
	        	{
	        	}
	        }
		}		
		return rval;
	}
	
	/**
	 * Inserts only when some field has changed; returns what append(0) returns.
	 */
	public long append()
	{
		return append(0);
	}
	
	/**
	 * Outside download sync mode and only when a field has changed: sets changed to ival unless it
	 * is already "Y", then rewrites columns_changed. changed itself never appears in that list
	 * because getChangedColumns drops it.
	 */
	private void setChangedValue(String ival)
	{
		if (mDBContainer.getInDownloadSyncMode()==false)
		{
			String curChanged=getValue("changed");
			boolean hc= hasChanged();
			if (hc)
			{
				if (!curChanged.equalsIgnoreCase("Y"))
				{
					setValue("changed", ival);
				}
			}
			if (hc)
			{
				setValue("columns_changed", getChangedColumns());
			}
		}
	}
	
	/**
	 * Formats the local date as yyyy-MM-dd, the same text form that append and update use for the
	 * date part of their timestamps.
	 */
	public static String today(){
	    String rval=new String();
	    SimpleDateFormat dateFormat = new SimpleDateFormat ("yyyy-MM-dd");
	    Calendar cal = Calendar.getInstance();
	    rval= dateFormat.format(cal.getTime());
		return rval;
	}
	
	/**
	 * Returns the current instant from the default Calendar.
	 */
	public static Date todaysDate(){
	    Date rval=new Date();

	    Calendar cal = Calendar.getInstance();
	    rval= cal.getTime();
		return rval;
	}

	/**
	 * Local time in 24-hour form: HH:mm:ss when isecOption is positive, HH:mm for zero or less.
	 */
	public static String now(int isecOption)
	{
	    String rval=new String();
	    String foption=new String();
	    if (isecOption>0)
	    {
	    	foption="HH:mm:ss";
	    }
	    else
	    {
	    	foption="HH:mm";
	    }
	    SimpleDateFormat dateFormat = new SimpleDateFormat (foption);
	    Calendar cal = Calendar.getInstance();
	    rval= dateFormat.format(cal.getTime());
		return rval;
	}
	
	public long append(int force)
	{
		boolean hc= hasChanged();
		if ( (force!=0) || (hc==true))
		{	
			// Runs before the values are gathered, so the updated changed and columns_changed
			// values go into the same insert.
			setChangedValue("Y");
			long rval=0;
			
			// add dttm fields
			SimpleDateFormat dateFormat = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
			Calendar cal = Calendar.getInstance();
			String val= dateFormat.format(cal.getTime());
			// dttm_add is included in the insert only if it has a schema entry, because the loop
			// below walks mFieldInfoMap.
			setValue("dttm_add", val);
			
			// add
			ContentValues cv= new ContentValues();
			Iterator<Map.Entry<String, DBFieldInfo>> it = mFieldInfoMap.entrySet().iterator();
	        while (it.hasNext())
	        {
	        	Map.Entry<String, DBFieldInfo> pairs = it.next();
	            DBFieldInfo fld = pairs.getValue();
	            if (fld==null) continue;
	            if (fld.mName.equalsIgnoreCase("rowid")) continue;
	    		DBFieldValue v=mHashTable.get(fld.mName);
	    		if (v!=null)
	    		{    			
	    			if ( (v.hasChanged()) || (force!=0))
	    			{
	    				switch (v.mType)
	    				{
	    					case 'C':
	    					case 'T':
	    					case 'D':
	    						cv.put("[" + fld.mName + "]",v.toString());
	    						break;
	    					case 'N':
	    						cv.put("[" + fld.mName + "]",v.toDouble());
	    						break;
	    					case 'I':
	    						cv.put("[" + fld.mName + "]",v.toLong());
	    						break;    					
	    				}
	    			}    			
	    		}        
	        }
	        preInsert(cv);	        
	        if (cv.size()>0)
	        {
	        	Log.d(TAG, mTableName + " append " + cv.toString() );
	        	Long rowId=new Long(-1);
	        	try
	        	{
	        		rowId = mDBContainer.mdb.insert(mTableNameFull, null, cv);	        	
	        	}
	        	catch (SQLiteException e)
	    		{
	    			mDBContainer.logError(mTableNameFull, "SQLiteException", "append", e.getMessage());
	    			mLastSQLError = e.getMessage();	    	       
	    	        if (mDBContainer.mDBDebugLevel==1)
	    	        {
	    	        	try
	    	        	{
	    	        		if (mDBContainer.mContext != null) 
	    	        		{
	    	        			Toast.makeText(mDBContainer.mContext, e.getMessage(), Toast.LENGTH_LONG).show();
	    	        		}
	    	        	}
	    	        	catch (Exception e1)
	    	        	{
	    	        	}
	    	        }
	    		}		

	        	// insert returns -1 on failure, and that is also the starting value if an
	        	// exception was caught. On success the new rowid is stored and originals are
	        	// reset, so the record reads as unchanged until it is edited again.
	        	if (rowId!=-1)
	        	{
	        		setValue("rowid", rowId.toString());	        	
	        		rval=rowId;
	        		setValuesOrig();
	        		postInsert(cv);
	        	}
	        	else
	        	{
	        		rval=-1;
	        	}
	        }
	        else // no changes to apply
	        {
	        	rval=0;
	        }        	
			return rval;
		}
		else
		{
			return 0;
		}
	}
	/**
	 * 0 when the recno field is not loaded.
	 */
	public long recno()
	{
		DBFieldValue v = mHashTable.get("recno");
		if (v==null)
		{
			return 0;
		}
		else
		{
			return v.toLong();
		}		
	}
	/**
	 * 0 when no rowid is loaded; values of 0 or less are treated throughout as "no database row".
	 */
	public long rowid()
	{
		DBFieldValue v = mHashTable.get("rowid");
		if (v==null)
		{
			return 0;
		}
		else
		{
			return v.toLong();
		}	
	}
	/**
	 * Writes only when some field has changed; returns what update(0) returns.
	 */
	public int update()
	{
		return update(0);
	}
	/**
	 * force 0 writes only changed fields and only if something changed; 1 writes every schema
	 * field that has a value; 2 does the same but leaves changed and columns_changed alone. It
	 * returns the number of rows updated, 0 when there is nothing to do or on SQL error, and -1
	 * when no rowid is loaded.
	 */
	public int update(int force)
	{
		int rval=0;
		boolean hc= hasChanged();
		if ( (force!=0) || (hc==true))
		{	
			if (force!=2)
			{
				setChangedValue("Y");
			}
			
			long useRowId=0;
			DBFieldValue v = mHashTable.get("rowid");
			if (v!=null)
			{
				useRowId=v.toLong();
			}
			
			if (useRowId>0)
			{
				// update dttm fields
				if (mDBContainer.getInDownloadSyncMode()==false)
				{
					SimpleDateFormat dateFormat = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
					Calendar cal = Calendar.getInstance();
					String val= dateFormat.format(cal.getTime());
					setValue("dttm_edit", val);
				}	
				// update
				ContentValues cv= new ContentValues();
				Iterator<Map.Entry<String, DBFieldInfo>> it = mFieldInfoMap.entrySet().iterator();
		        while (it.hasNext())
		        {
		        	Map.Entry<String, DBFieldInfo> pairs = it.next();
		            DBFieldInfo fld = pairs.getValue();
		            if (fld==null) continue;
		            if (fld.mName.equalsIgnoreCase("rowid")) continue;
		    		v=mHashTable.get(fld.mName);
		    		if (v!=null)
		    		{    			
		    			if ( (v.hasChanged()) || (force!=0))
		    			{
		    				switch (v.mType)
		    				{
		    					case 'C':
		    					case 'T':
		    					case 'D':
		    						cv.put("[" + fld.mName + "]",v.toString());
		    						break;
		    					case 'N':
		    						cv.put("[" + fld.mName + "]",v.toDouble());
		    						break;
		    					case 'I':
		    						cv.put("[" + fld.mName + "]",v.toLong());
		    						break;    					
		    				}
		    			}    			
		    		}        
		        }	
		        
				// preUpdate is skipped when nothing would be written.
				if (cv.size()>0)
		        {					
		        	preUpdate(cv);
		        	try
		        	{
						rval =mDBContainer.mdb.update(mTableNameFull, cv, "rowid=" + Long.toString(useRowId), null);
		        	}
		        	catch (SQLiteException e)
		    		{
		    			mDBContainer.logError(mTableNameFull, "SQLiteException", "update" , e.getMessage());
		    			mLastSQLError = e.getMessage();	    	       
		    	        if (mDBContainer.mDBDebugLevel==1)
		    	        {
		    	        	try
		    	        	{
		    	        		if (mDBContainer.mContext != null) 
		    	        		{
		    	        			Toast.makeText(mDBContainer.mContext, e.getMessage(), Toast.LENGTH_LONG).show();
		    	        		}
		    	        	}
		    	        	catch (Exception e1)
		    	        	{
		    	        	}
		    	        }
		    		}

		        	// Originals are reset only when a row was really updated, so a failed or
		        	// zero-row update leaves the changes pending.
		        	if (rval>0)
		        	{
		        		setValuesOrig();
		        		postUpdate(cv);
		        	}		        	
		        }
		        else // no changes to apply
		        {
		        	rval=0;
		        }
			}
			else // rowid <=0
			{
				rval=-1;
			}			
		}
		else
		{
			rval=0;
		}		
		return rval;
	}
	
	/**
	 * Returns 0 when the field is not loaded; the same holds for toInt and toLong below.
	 */
	public double toDouble(String iFieldName)
    {
       double rval = 0;      
       DBFieldValue fld = mHashTable.get(iFieldName);
       if (fld!=null){  rval=fld.toDouble();}   
       return rval;
       
    }
	public int toInt(String iFieldName)
    {
       int rval = 0;      
       DBFieldValue fld = mHashTable.get(iFieldName);
       if (fld!=null){  rval=fld.toInteger();}   
       return rval;
       
    }
	public long toLong(String iFieldName)
    {
       long rval = 0;      
       DBFieldValue fld = mHashTable.get(iFieldName);
       if (fld!=null){  rval=fld.toLong();}   
       return rval;
       
    }
	public String toString(String iFieldName)
    {
           
		return getValue(iFieldName);
        
    }
	public Date toDate(String iFieldName)
    {
    	
       // 1900-01-01 (deprecated constructor: year offset from 1900, zero-based month)
       Date rval = new Date(0,0,1);      
       DBFieldValue fld = mHashTable.get(iFieldName);
       if (fld!=null){  rval=fld.toDate();}   
       return rval;
       
    }
	/**
	 * Never returns null: a missing field or a null value gives an empty string.
	 */
	public String getValue(String iFieldName)
    {
       String rval = new String();      
       rval="";    
       DBFieldValue fld = mHashTable.get(iFieldName);
       if (fld!=null){  rval=fld.toString();}      
       if (rval==null){rval="";}
       return rval;
       
    }
	/**
	 * Same as getValue but reads the original value, which is the last loaded or written state;
	 * empty string when missing.
	 */
	public String getValueOrig(String iFieldName)
    {
       String rval = new String();      
       rval="";    
       DBFieldValue fld = mHashTable.get(iFieldName);
       if (fld!=null){  rval=fld.toStringOrig();}      
       if (rval==null){rval="";}
       return rval;
       
    }
	/**
	 * An existing entry is updated in place. A missing one is created with the schema's type char,
	 * or with the container's type when the field has no schema entry, and is marked with
	 * mForceChangedFlag, the same flag addCopyPrep sets. The other overloads follow the same
	 * pattern.
	 */
	public void setValue(String iFieldName, String iValue)
    {
		DBFieldValue fld = mHashTable.get(iFieldName);
    	if (fld!= null)
    	{
    		fld.setValue(iValue);
    	}
    	else
    	{
    		//log an error, but also add this field to our hashtable, with the value provided,
    		//and the type indicated in the schema info.
    		Log.d(TAG, mTableName + " setValue-(String) for non existent field " + iFieldName);
    		DBFieldInfo fi= mFieldInfoMap.get(iFieldName);
    		char useType;
    		if (fi!=null)
    		{
    			useType=fi.mType;
    		}
    		else
    		{
    			useType=mDBContainer.getFieldType(this, iFieldName);
    		}
    		fld=new DBFieldValue(iFieldName,"",useType);
			fld.setValue(iValue);
			fld.mForceChangedFlag=true;
			mHashTable.put(iFieldName, fld);
    	}
    	    	
    }
    /**
     * A new entry is built directly from the decimal text, for example 42 becomes "42".
     */
    public void setValue(String iFieldName, int iValue)
    {
    	DBFieldValue fld = mHashTable.get(iFieldName);
    	if (fld!= null)
    	{
    		fld.setValue(iValue);
    	}
    	else
    	{
    		//log an error, but also add this field to our hashtable, with the value provided,
    		//and the type indicated in the schema info.
    		Log.d(TAG, mTableName + " setValue-(int) for non existent field " + iFieldName);
    		DBFieldInfo fi= mFieldInfoMap.get(iFieldName);
    		char useType;
    		if (fi!=null)
    		{
    			useType=fi.mType;
    		}
    		else
    		{
    			useType=mDBContainer.getFieldType(this, iFieldName);
    		}
    		fld=new DBFieldValue(iFieldName,Integer.toString(iValue),useType);
			fld.mForceChangedFlag=true;
			mHashTable.put(iFieldName, fld);
    	}
    	    	
    }	
    /**
     * A new entry is built directly from the decimal text of the long value.
     */
    public void setValue(String iFieldName, long iValue)
    {
    	DBFieldValue fld = mHashTable.get(iFieldName);
    	if (fld!= null)
    	{
    		fld.setValue(iValue);
    	}
    	else
    	{
    		//log an error, but also add this field to our hashtable, with the value provided,
    		//and the type indicated in the schema info.
    		Log.d(TAG, mTableName + " setValue-(long) for non existent field " + iFieldName);
    		DBFieldInfo fi= mFieldInfoMap.get(iFieldName);
    		char useType;
    		if (fi!=null)
    		{
    			useType=fi.mType;
    		}
    		else
    		{
    			useType=mDBContainer.getFieldType(this, iFieldName);
    		}
    		fld=new DBFieldValue(iFieldName,Long.toString(iValue),useType);
			fld.mForceChangedFlag=true;
			mHashTable.put(iFieldName, fld);
    	}
    	    	
    }
    /**
     * A new entry starts empty, and the Date is then applied through the value object's own
     * setter.
     */
    public void setValue(String iFieldName, Date iDValue)
    {
    	DBFieldValue fld = mHashTable.get(iFieldName);
    	if (fld!= null)
    	{
    		fld.setValue(iDValue);
    	}
    	else
    	{
    		//log an error, but also add this field to our hashtable, with the value provided,
    		//and the type indicated in the schema info.
    		Log.d(TAG, mTableName + " setValue-(Date) for non existent field " + iFieldName);
    		DBFieldInfo fi= mFieldInfoMap.get(iFieldName);
    		char useType;
    		if (fi!=null)
    		{
    			useType=fi.mType;
    		}
    		else
    		{
    			useType=mDBContainer.getFieldType(this, iFieldName);
    		}
    		fld=new DBFieldValue(iFieldName,"",useType);
			fld.setValue(iDValue);
			fld.mForceChangedFlag=true;
			mHashTable.put(iFieldName, fld);
    	}
    	    	
    }
    /**
     * An existing entry receives a boxed Double; a new one is built from Double.toString, so 2.5
     * becomes "2.5".
     */
    public void setValue(String iFieldName, double iDValue)
    {
    	DBFieldValue fld = mHashTable.get(iFieldName);
    	if (fld!= null)
    	{
    		fld.setValue(Double.valueOf(iDValue));
    	}
    	else
    	{
    		//log an error, but also add this field to our hashtable, with the value provided,
    		//and the type indicated in the schema info.
    		Log.d(TAG, mTableName + " setValue-(double) for non existent field " + iFieldName);
    		DBFieldInfo fi= mFieldInfoMap.get(iFieldName);
    		char useType;
    		if (fi!=null)
    		{
    			useType=fi.mType;
    		}
    		else
    		{
    			useType=mDBContainer.getFieldType(this, iFieldName);
    		}
    		fld=new DBFieldValue(iFieldName,Double.toString(iDValue),useType);
			fld.mForceChangedFlag=true;
			mHashTable.put(iFieldName, fld);
    	}
    }
    
    /**
     * Keeps the field entries and clears both current and original values.
     */
    public void clear()
    {
    	clear(0,true, true);
    }
    /**
     * clearHash 1 removes every entry, so the next load rebuilds the set from the cursor's
     * columns; any other value keeps the entries and clears only the chosen sides. mLastSQLError
     * is reset to an empty string in every case.
     */
    public void clear(int clearHash, boolean iClearCurrent, boolean iClearOrig)
    {
    	mLastSQLError="";
    	if (clearHash==1)
    	{
    	  mHashTable.clear();	
    	}
    	else
    	{    	  
	       Iterator<Map.Entry<String, DBFieldValue>> it = mHashTable.entrySet().iterator();
	       while (it.hasNext())
	       {
	           Map.Entry<String, DBFieldValue> pairs = it.next();
	           DBFieldValue fld = pairs.getValue();
	           if (fld!=null)
	           {
	        	   fld.clear(iClearCurrent,iClearOrig);          
	           }
	       }  
    	}
    }   
    /**
     * Each column is read as a string and stored as both current and original value, so a freshly
     * loaded row reports no changes. Columns unknown to mHashTable are added, typed from the
     * schema or the container.
     */
    public void setValues(Cursor c)
    {
       for (int i=0;i<c.getColumnCount();i++)
       {
          String name = c.getColumnName(i);
          String value = c.getString(i);     
          if (name !=null)
          {

	          DBFieldValue fld = mHashTable.get(name);        
	          if (fld==null)
	          {
	             DBFieldInfo fi= mFieldInfoMap.get(name);
	             char useType;
	             if (fi!=null)
	             {
	            	 useType=fi.mType;
	             }
	             else
	             {
	        		 useType=mDBContainer.getFieldType(this, name);
	        	 }
	             fld=new DBFieldValue(name,value,useType);
	             if (fld!=null)
	             {
	            	 fld.setValue(value);
	            	 fld.resetOriginal();
	            	 mHashTable.put(name, fld);
	             }          
	          }
	          else
	          {
	          	fld.setValue(value);
	          	fld.resetOriginal();
	          }
          }
       }   
    }
    /**
     * Sets only original values, except for rowid, which also gets its current value. This lets a
     * record keep unsaved edits while its originals match the database row, and still carry the
     * rowid that update and refresh need.
     */
    public void setValuesOrig(Cursor c)
    {
       for (int i=0;i<c.getColumnCount();i++)
       {
          String name = c.getColumnName(i);
          @SuppressWarnings("unused")
		int int_val=c.getInt(i);
          String value = c.getString(i);  	
          
          if (name !=null)
          {
	          DBFieldValue fld = mHashTable.get(name);           
	          if (fld==null)
	          {
	             DBFieldInfo fi= mFieldInfoMap.get(name);
	             char useType;
	             if (fi!=null)
	             {
	            	 useType=fi.mType;
	             }
	             else
	             {
	        		 useType=mDBContainer.getFieldType(this, name);
	        	 }
	             fld=new DBFieldValue(name,value,useType);
	             if (fld!=null)
	             {
	            	 fld.setValueOrig(value);
	            	 if (name.equalsIgnoreCase("rowid"))
	            	 {
	            		 fld.setValue(value); 
	            	 }
	            	 mHashTable.put(name, fld);
	             }          
	          }
	          else
	          {
	          	fld.setValueOrig(value);
	          	if (name.equalsIgnoreCase("rowid"))
	           	{
	           		 fld.setValue(value); 
	           	}
	          }
          }
       }   
    }
    /**
     * Makes every original equal to its current value; append and update call this after a
     * successful write so hasChanged then reports false.
     */
    public void setValuesOrig()
    {
       Iterator<Map.Entry<String, DBFieldValue>> it = mHashTable.entrySet().iterator();
       while (it.hasNext())
       {
           Map.Entry<String, DBFieldValue> pairs = it.next();
           DBFieldValue fld = pairs.getValue();
           if (fld!=null)
           {
        	   fld.resetOriginal();             
           }
       }  
    }
    /**
     * Joins each schema field's create text with ", " into "CREATE TABLE name(...)", in map
     * iteration order; with no fields it returns an empty string.
     */
    public String getCreateSQL()
    {	    	
	    	String rval="";
	    	for (String key: mFieldInfoMap.keySet())
	    	{
	    		DBFieldInfo fld= mFieldInfoMap.get(key);
	    		if (fld!=null)
	    		{
	    			if (rval.equals("")==false)
	    			{
	    				rval+=", ";
	    			}
	    			String cval = fld.getSQLCreateFieldText();	    		
	    			rval+=cval;		    			
	    		}
	    	}	    	    	
	    	if (rval!="")
	    	{
	    		rval="CREATE TABLE " + mTableNameFull + "(" + rval + ")";
	    	}
	    	return rval;	    	
    }
    
    /**
     * Creates the table, then the indexes in registration order. Indexes are skipped when no
     * create SQL was built, and the first SQL error stops the remaining statements.
     */
    public void onCreate() 
    {	    	
    	Log.d(TAG, "onCreate");
    	try
    	{
	    	String createCode= getCreateSQL();
	    	if (createCode !="") 
	    	{ 
	    		mDBContainer.mdb.execSQL(createCode);	 
	    		
	    		//now indexes
		    	for (int i=0;i<mIndexCreateCodeList.size();i++)
		    	{
		    		mDBContainer.mdb.execSQL(mIndexCreateCodeList.get(i).mCreateSyntax);
		    	}	    	
	    	}
    	}
    	catch (SQLiteException e)
		{
			mDBContainer.logError(mTableNameFull, "SQLiteException","oncreate", e.getMessage());
			mLastSQLError = e.getMessage();	    	       
	        if (mDBContainer.mDBDebugLevel==1)
	        {
	        	try
	        	{
	        		if (mDBContainer.mContext != null) 
	        		{
	        			Toast.makeText(mDBContainer.mContext, e.getMessage(), Toast.LENGTH_LONG).show();
	        		}
	        	}
	        	catch (Exception e1)
	        	{
	        	}
	        }
		}		
    }
    /**
     * Only logs the two version numbers.
     */
    public void onUpgrade(int oldVersion, int newVersion) 
    {    	
    	Log.d(TAG, "onUpgrade(" + Integer.toString(oldVersion) + "," + Integer.toString(newVersion) +")");
    }       
    /**
     * Runs verifySchema without checking columns or indexes; it still registers the existing
     * columns, or creates the table when it is missing.
     */
    public void initialize()
    {
    	verifySchema(false, false); 
    }
    /**
     * Looks up the table's stored CREATE statement by mTableName. If the table exists, the names
     * of its real columns come from a one-row select, their types are recovered from that
     * statement and registered with addField, and the names of existing indexes are collected.
     * Missing schema columns are then added with ALTER TABLE when iVerifyColumns is set, and
     * missing indexes are created when iVerifyIndexes is set. A missing table is created through
     * onCreate. The return value is 0 on every path.
     */
    public int verifySchema(boolean iVerifyColumns, boolean iVerifyIndexes)
    {
    	Log.d(TAG, "verifySchema");
    	int retval=0;
    	String createSQLFound = new String();     	
    	ArrayList<String> columnsFound= new ArrayList<String>();
    	ArrayList<String> typesFound = new ArrayList<String>();
    	ArrayList<String> indexesFound= new ArrayList<String>();
    	boolean needCreate=true;
    	
    	try
    	{
	    	mActiveCursor=mDBContainer.mdb.rawQuery("select [sql] from sqlite_master where [type]='table' and [tbl_name]=?", new String[]{mTableName});
	    	if (mActiveCursor!=null)
	    	{	    	
		    	boolean hasRow=mActiveCursor.moveToFirst();		    
		    	if (hasRow == true)					
		    	{			    		 
		    		createSQLFound= mActiveCursor.getString(mActiveCursor.getColumnIndex("sql"));
		    		needCreate=false;
		    		releaseCursor();
		    		// Only the column names are needed here, so LIMIT 1 keeps the query cheap even
		    		// on a large table.
		    		mActiveCursor=mDBContainer.mdb.rawQuery("select * from " + mTableNameFull + " LIMIT 1", null);
		    		if (mActiveCursor!=null)
			    	{	    			    	
		    			createSQLFound = createSQLFound.toLowerCase();
		    			createSQLFound=createSQLFound.replace("[", " ");
		    			createSQLFound=createSQLFound.replace("]", " ");
		    			createSQLFound=createSQLFound.replace("create", " ");
		    			createSQLFound=createSQLFound.replace("table", " ");
		    			createSQLFound=createSQLFound.replace("(", " ");
		    			createSQLFound=createSQLFound.replace(")", " ");
		    			createSQLFound=createSQLFound.replace("\"", " ").replace("`", " ").replace(",", " ");
		    			createSQLFound=createSQLFound.trim();
		    			String[] createTokensArray= createSQLFound.split("\\s");
		    				    		
		    			String tokval;
		    			// The type of each column is recovered from the stored CREATE statement
		    			// rather than from the cursor. The statement is lowercased and brackets,
		    			// quotes, parentheses, commas and the words create and table are turned
		    			// into spaces. It is then split on single whitespace characters, so empty
		    			// tokens appear between runs of spaces.
		    			for (int f=0; f<mActiveCursor.getColumnCount(); f++)
				    	{
		    				String thisName = mActiveCursor.getColumnName(f);
		    				thisName=thisName.toLowerCase();
		    				columnsFound.add(thisName);		
		    				String thisType= "C";
		    				if (createSQLFound.equalsIgnoreCase("")==false)
		    				{
		    					// the column type is the first non-empty token after the column name
		    					boolean fieldCandidateFound=false;
			    				for (String tval:createTokensArray)
			    				{
			    					tokval=tval.trim();
			    					// Once the column name has been seen, empty tokens are skipped
			    					// and the next real token decides the type. A token that is
			    					// not text, integer, blob or real restarts the search, and
			    					// the column keeps the default type C.
			    					if ( (fieldCandidateFound==false) || (tokval.equalsIgnoreCase("")==false) ) 
			    					{			    					
				    					if (fieldCandidateFound==true)
				    					{
				    						if (tokval.equalsIgnoreCase("text"))
					    					{
					    						thisType="C";
					    						break;
					    					}
					    					else if (tokval.equalsIgnoreCase("integer"))
					    					{
					    						thisType="I";
					    						break;
					    					}
					    					else if (tokval.equalsIgnoreCase("blob"))
					    					{
					    						thisType="B";
					    						break;
					    					}
					    					else if (tokval.equalsIgnoreCase("real"))
					    					{
					    						thisType="N";
					    						break;
					    					}
				    						else{fieldCandidateFound=false;}
				    					}
				    					else
				    					{
				    						if (tokval.equalsIgnoreCase(thisName))
				    						{
				    							fieldCandidateFound=true;
				    						}
				    					}
			    					}
			    				}
		    				}
		    				typesFound.add(thisType);
				    	}		    			
			    	}		    		 
		    		// addField keeps any entry that already exists, so declared schema types take
		    		// precedence; only columns the schema does not know are added with recovered
		    		// types.
		    		for (int j=0; j<columnsFound.size();j++)
		    		{
		    			String t = typesFound.get(j);
		    			String s=columnsFound.get(j);
		    			char useType= 'C';
		    			int useLen=-1;
		    			int usePrecision=0;		    			
		    			if (t!=null)
		    			{
		    				useType=t.charAt(0);
		    			}
		    			// Recovered columns have no known length, so the length is -1, precision
		    			// 0, and the create text is empty.
		    			addField(s, useType, "", "", useLen, usePrecision, "", "");
		    		}
	
		    		// This closes the one-row column cursor before mActiveCursor is reused for the
		    		// index query.
		    		mActiveCursor.close();
	
		    		// now indexes
		    		mActiveCursor=mDBContainer.mdb.rawQuery("select [name] from sqlite_master where [type]='index' and [tbl_name]=?", new String[]{mTableName});
		    		if (mActiveCursor!=null)
		    		{
		    			hasRow=mActiveCursor.moveToFirst();
		    			while (hasRow == true)					
				    	{		
		    				indexesFound.add(mActiveCursor.getString(mActiveCursor.getColumnIndex("name")));
		    				hasRow=mActiveCursor.moveToNext();
		    			}
		    			mActiveCursor.close();		    			
		    		}
		    				    		
		    	}
		    	else
		    	{
		    		// table not found, nothing to verify
		    		iVerifyColumns=false;
		    		iVerifyIndexes=false;
		    	}
	    	}
	    	
	    	// Column names from the cursor are lowercased, and brackets are stripped before a
	    	// case-insensitive comparison with each schema name.
	    	if ( (iVerifyColumns==true) && (needCreate==false))
	    	{
	    		// walk through fieldinfomap, see if all these fields are in columnsfound,
	    		// if not add them to the database		
	    		Iterator<Map.Entry<String, DBFieldInfo>> it = mFieldInfoMap.entrySet().iterator();
		       while (it.hasNext())
		       {
		    	   Map.Entry<String, DBFieldInfo> pairs = it.next();
		           DBFieldInfo fld = pairs.getValue();
		           if (fld!=null)
		           {
		        	   boolean fieldFound=false;
		        	   for (String s: columnsFound)
		        	   {
		        		   String s1 = s.replace("[", "").replace("]", "");
		        		   if (s1.equalsIgnoreCase(fld.mName))
		        		   {
		        			   fieldFound=true;
		        		   }		        		   
		        	   }
		        	   if (fieldFound==false)
		        	   {
		        		   // Each missing column is added with the same field text that the CREATE
		        		   // statement would use.
		        		   mDBContainer.mdb.execSQL("ALTER TABLE " + mTableNameFull + " ADD COLUMN " + fld.getSQLCreateFieldText());		        		   
		        	   }
		           }
		       }  
	    	}
	    	// A missing table has already set both flags to false, so only an existing table gets
	    	// this check; onCreate then creates all indexes for a new table.
	    	if (iVerifyIndexes==true)
	    	{
	    		for (DBIndex d: mIndexCreateCodeList)
		    	{
	    			boolean idxFound=false;
	    			for (String s: indexesFound)
	        	   	{
	        		   String s1 = s.replace("[", "").replace("]", "");
	        		   if (s1.equalsIgnoreCase(d.mName))
	        		   {
	        			   idxFound=true;
	        			   break;
	        		   }		        		   
	        	   	}
	    			if (idxFound==false)
	    			{
		    			mDBContainer.mdb.execSQL(d.mCreateSyntax);
	    			}	
		    	}	
	    	}
	    	
    	}
		catch (SQLiteException e)
		{
			mDBContainer.logError(mTableNameFull, "SQLiteException","verifySchema1", e.getMessage());
			mLastSQLError = e.getMessage();	    	       
	        if (mDBContainer.mDBDebugLevel==1)
	        {
	        	try 
	        	{
	        		if (mDBContainer.mContext != null) 
	        		{
	        			Toast.makeText(mDBContainer.mContext, e.getMessage(), Toast.LENGTH_LONG).show();
	        		}
        		} 
	        	catch (Exception e1) 
	        	{
	        	}
	        }
		}
		catch (Exception e)
		{
			mDBContainer.logError(mTableNameFull, "SQLiteException","verifySchema2", e.getMessage());
			mLastSQLError = e.getMessage();	    	       
	        if (mDBContainer.mDBDebugLevel==1)
	        {
	        	try 
	        	{
	        		if (mDBContainer.mContext != null) 
	        		{
	        			Toast.makeText(mDBContainer.mContext, e.getMessage(), Toast.LENGTH_LONG).show();
	        		}
        		} 
	        	catch (Exception e1) 
	        	{
	        	}
	        }
		}
		
    	
    	// needCreate remains true when the table was not found and also when an error occurred
    	// before the table lookup finished.
    	if (needCreate==true)
    	{
    		onCreate();
    	}
    	// Drops every value entry so the object starts empty after the schema work.
    	clear(1, true, true);
    	return retval;
    }
    
    /**
     * Returns -1 when the field has no schema entry; colPrecision below works the same way.
     */
    public int colMaxLength(String iFieldName)
    {
       int rval = -1;      
       DBFieldInfo fi= mFieldInfoMap.get(iFieldName);
       if (fi!=null) { rval=fi.mLen; }
       return rval;
    }
    public int colPrecision(String iFieldName)
    {
       int rval = -1;      
       DBFieldInfo fi= mFieldInfoMap.get(iFieldName);
       if (fi!=null) { rval=fi.mPrecision; }
       return rval;    
    }
    
    /**
     * Builds an ORDER BY expression that left-pads a value with zeros to a fixed width, so text
     * sorts like numbers. For width 3 the format string is "%03d" and the pad is "000", giving
     * "substr('000' || ifnull(col, ''), -3, 3) ": 7 gives "007", null gives "000" and "1234" keeps
     * "234". A width of 0 or less returns the expression unchanged.
     */
    public static String orderBySegmentWithZeroFill(String colNameOrExpression, int colWidth)
    {
    	String rval= new String("");
    	
    	String padstr="";
    	String fillsyntax="";    	
       	if (colWidth>0){fillsyntax=String.format("%c0%dd", '%', colWidth);padstr=String.format(fillsyntax, 0);	}
    	
       	
       	if (colWidth<=0)
    	{
    		rval+=colNameOrExpression;  
    	}
    	else
    	{
	       	rval+="substr(";
	    	rval+="'" + padstr + "'" + " || ifnull(";
	    	rval+= colNameOrExpression + ", '')";
	    	rval+=", -" + Integer.toString(colWidth);
	    	rval+=", " + Integer.toString(colWidth);
	    	rval+=") ";
    	}
    	return rval;
    }
	
	/**
	 * Serializes the loaded row as one element named after the table, with one attribute per
	 * schema field that has a value; rowid is included only when i_wantRowId is true. Any
	 * exception is logged and gives an empty string.
	 */
	public String writeXml(boolean i_wantRowId)
	{		
		String r = "";
		XmlSerializer serializer = Xml.newSerializer();
    	StringWriter writer = new StringWriter();
		try
    	{
    	    serializer.setOutput(writer);
    	    serializer.startDocument("UTF-8", true);
    	    serializer.startTag("", mTableName);
    	    
		Iterator<Map.Entry<String, DBFieldInfo>> it = mFieldInfoMap.entrySet().iterator();
        while (it.hasNext())
        {
        	Map.Entry<String, DBFieldInfo> pairs = it.next();
            DBFieldInfo fld = pairs.getValue();
            if (fld==null) continue;
            if ( (fld.mName.equalsIgnoreCase("rowid")==false) || (i_wantRowId==true))
            {
        		DBFieldValue v=mHashTable.get(fld.mName);
        		if (v!=null)
        		{
    				serializer.attribute("", fld.mName, v.toString());
        		}
            }
        }
    	    serializer.endTag("", mTableName);
    	    serializer.endDocument();	    	    
    		r=writer.toString();
    		// strip the xml declaration
    		for (int i=0; i<r.length(); i++) 
    	    {
    	        if (r.charAt(i) == '>') 
    	        {
    	           r=r.substring(i+1, r.length());
    	           break;
    	        }
    	    }
    	}
    	catch (Exception e)
    	{
    		mDBContainer.logError(mTableNameFull, "SQLiteException", "writeXml",e.getMessage());
			if (mDBContainer.mDBDebugLevel==1)
       		{
 	        	try
 	        	{
 	        		if (mDBContainer.mContext != null) 
 	        		{
 	        			Toast.makeText(mDBContainer.mContext, e.getMessage(), Toast.LENGTH_LONG).show();
 	        		}
 	        	}
 	        	catch (Exception e1)
 	        	{
 	        	}
 	        }	 	
    		r="";
    	}
		return r;				
	}
		
	
	/**
	 * Prepares the loaded row to be appended as a new record. With rowid 0 an update returns -1
	 * and refresh clears the record until append stores the new rowid. With recno 0, delete
	 * removes the row instead of marking it. The timestamps and columns_changed start empty,
	 * changed is "Y", and each value that has a schema entry gets mForceChangedFlag.
	 */
	public void addCopyPrep()
	{    				
		// set old rowid, if any, to 0		
		setValue("rowid", 0);
		setValue("recno", 0);
		setValue("changed", "Y");
		setValue("dttm_edit", "");
		setValue("dttm_add", "");
		setValue("columns_changed","");
		Iterator<Map.Entry<String, DBFieldInfo>> it = mFieldInfoMap.entrySet().iterator();
        while (it.hasNext())
        {
        	Map.Entry<String, DBFieldInfo> pairs = it.next();
            DBFieldInfo fld = pairs.getValue();
            if (fld==null) continue;
            if (fld.mName.equalsIgnoreCase("rowid")) continue;
    		DBFieldValue v=mHashTable.get(fld.mName);
    		if (v!=null)
    		{
    			v.mForceChangedFlag=true;
    		}
        }
	}
	
	/**
	 * Resets each loaded field whose schema type is 'D' to the text 1900-01-01 instead of an empty
	 * string, which is the same day toDate returns for a missing field.
	 */
	public void clearDateFields()
	{
		Iterator<Map.Entry<String, DBFieldInfo>> it = mFieldInfoMap.entrySet().iterator();
        while (it.hasNext())
        {
        	Map.Entry<String, DBFieldInfo> pairs = it.next();
            DBFieldInfo fld = pairs.getValue();
            if (fld==null) continue;
            if (fld.mType!='D') continue;
    		DBFieldValue v=mHashTable.get(fld.mName);
    		if (v!=null)
    		{
    			v.setValue("1900-01-01");
    		}
        }
	}
}
