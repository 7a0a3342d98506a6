/*
 * Stores the app's named settings as rows of the "mobilesettings" table, one row per name holding
 * a text value plus type, description, group, access and scope fields. initialize seeds each known
 * setting: it appends a row with a default value when none exists, and otherwise rewrites only the
 * descriptive fields. The static helpers read, write or add a row by name. Each helper works
 * through the DBContainer it is given, or, when given null, opens its own container and closes it
 * before returning. The numeric getters parse the text that getSetting returns.
 */
package com.ElteRex.PitchCounter.Database.Tables;

import android.content.Context;

import com.ElteRex.PitchCounter.Database.DBContainer;
import com.ElteRex.PitchCounter.Database.DBTableBase;
import com.ElteRex.PitchCounter.R;
import com.ElteRex.PitchCounter.Tools.SMCalcs;

public class DBTableSettings extends DBTableBase
{
	public DBTableSettings(DBContainer aController)
	{
		// The table name given here is the same literal that the raw queries below and the
		// getTableObject lookups use, so any change must be made in all of them together.
		super(aController,"mobilesettings");
		
	}// constructor
	
	
	/**
	 * Each constant holds a row name that initialize seeds; note that SETTING_DATE_PROTECTION maps
	 * to "DATE_PROTECT_DATA", which is the name actually stored.
	 */
	public static final String SETTING_DEFAULT_SOUND_ON="DEFAULT_SOUND_ON";
	public static final String SETTING_DEFAULT_VIBRATE_ON="DEFAULT_VIBRATE_ON";
	public static final String SETTING_DATE_PROTECTION="DATE_PROTECT_DATA";
	public static final String SETTING_WAKE_LOCK_SECONDS="WAKE_LOCK_SECONDS";
	public static final String SETTING_MINIMUM_MILLISECONDS_BETWEEN="MINIMUM_MILLISECONDS_BETWEEN";
	public static final String SETTING_SPEAK_COUNT_EVERY="SPEAK_COUNT_EVERY";
	public static final String SETTING_VOLUME_DOWN_DECREMENT="VOLUME_DOWN_DECREMENT";
	public static final String SETTING_LAST_RESULT_ROW_ID="LAST_RESULT_ROW_ID";
	public static final String SETTING_TROUBLESHOOTING_CODE="TROUBLESHOOTING_CODE";
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		
	}
	
	
	
	@Override
	public void initialize()
	{
		super.initialize();

		
		// Group and description text come from string resources, so the stored labels follow the
		// device language in effect when initialize runs.
		String tGroup=mDBContainer.mContext.getResources().getString(R.string.DBTableSettings_group_Saved_Values);
		String tName="LAST_RESULT_ROW_ID";
		// The row buffer is cleared and then the named row is queried; a non-zero query result
		// clears the buffer again before the fields are set, and the rowid() test below then
		// decides between updating a found row and appending a new one.
		clear(0,true,true); if (rawQuery("select * from mobilesettings where name=?",new String[]{tName})!=0) clear(0,true,true);
		setValue("NAME",tName);
		setValue("TYPE","TEXT");
		setValue("DESC",mDBContainer.mContext.getResources().getString(R.string.DBTableSettings_group_Saved_Values_Last_Game_Row_ID));
		setValue("GROUP",tGroup);
		setValue("ACCESS","N");
		setValue("SCOPE","GLOBAL");
		// VALUE is written only on the append path, so an existing row keeps its stored value
		// while update(0) rewrites its name, type, description, group, access and scope; this row
		// starts with an empty value.
		if (rowid()<=0) { setValue("VALUE",""); append(0); } else { update(0); }
		
		
		
		
		tGroup=mDBContainer.mContext.getResources().getString(R.string.DBTableSettings_group_Prefs);
		tName="DEFAULT_SOUND_ON";
		clear(0,true,true); if (rawQuery("select * from mobilesettings where name=?",new String[]{tName})!=0) clear(0,true,true);
		setValue("NAME",tName);
		setValue("TYPE","CHECKBOX10");
		setValue("DESC",mDBContainer.mContext.getResources().getString(R.string.DBTableSettings_group_Prefs_Sound_on_at_startup));
		setValue("GROUP",tGroup);
		setValue("ACCESS","Y");
		setValue("SCOPE","GLOBAL");
		if (rowid()<=0) { setValue("VALUE","1"); append(0); } else { update(0); }
		
		tName="DEFAULT_VIBRATE_ON";
		clear(0,true,true); if (rawQuery("select * from mobilesettings where name=?",new String[]{tName})!=0) clear(0,true,true);
		setValue("NAME",tName);
		setValue("TYPE","CHECKBOX10");
		setValue("DESC",mDBContainer.mContext.getResources().getString(R.string.DBTableSettings_group_Prefs_Vibrate_on_at_startup));
		setValue("GROUP",tGroup);
		setValue("ACCESS","Y");
		setValue("SCOPE","GLOBAL");
		if (rowid()<=0) { setValue("VALUE","1"); append(0); } else { update(0); }
		
		tName="WAKE_LOCK_SECONDS";
		clear(0,true,true); if (rawQuery("select * from mobilesettings where name=?",new String[]{tName})!=0) clear(0,true,true);
		setValue("NAME",tName);
		setValue("TYPE","INTEGER");
		setValue("DESC",mDBContainer.mContext.getResources().getString(R.string.DBTableSettings_group_Prefs_KeepAwakeSeconds));
		setValue("GROUP",tGroup);
		setValue("ACCESS","Y");
		setValue("SCOPE","GLOBAL");
		// Example: on first run no row matches, so it is appended with VALUE "120"; on a later run
		// rowid() is positive and any value changed since is kept.
		if (rowid()<=0) { setValue("VALUE","120"); append(0); } else { update(0); }
		
		
		tName="MINIMUM_MILLISECONDS_BETWEEN";
		clear(0,true,true); if (rawQuery("select * from mobilesettings where name=?",new String[]{tName})!=0) clear(0,true,true);
		setValue("NAME",tName);
		setValue("TYPE","INTEGER");
		setValue("DESC",mDBContainer.mContext.getResources().getString(R.string.DBTableSettings_group_Prefs_WaitSeconds));
		setValue("GROUP",tGroup);
		setValue("ACCESS","Y");
		setValue("SCOPE","GLOBAL");
		if (rowid()<=0) { setValue("VALUE","0"); append(0); } else { update(0); }
		
		
		tName="SPEAK_COUNT_EVERY";
		clear(0,true,true); if (rawQuery("select * from mobilesettings where name=?",new String[]{tName})!=0) clear(0,true,true);
		setValue("NAME",tName);
		setValue("TYPE","INTEGER");
		setValue("DESC",mDBContainer.mContext.getResources().getString(R.string.DBTableSettings_group_Prefs_SpeakEvery));
		setValue("GROUP",tGroup);
		setValue("ACCESS","Y");
		setValue("SCOPE","GLOBAL");
		if (rowid()<=0) { setValue("VALUE","0"); append(0); } else { update(0); }
		
		
		tName="VOLUME_DOWN_DECREMENT";
		clear(0,true,true); if (rawQuery("select * from mobilesettings where name=?",new String[]{tName})!=0) clear(0,true,true);
		setValue("NAME",tName);
		setValue("TYPE","CHECKBOX10");
		setValue("DESC",mDBContainer.mContext.getResources().getString(R.string.DBTableSettings_group_Prefs_DecrementOnVDown));
		setValue("GROUP",tGroup);
		setValue("ACCESS","Y");
		setValue("SCOPE","GLOBAL");
		if (rowid()<=0) { setValue("VALUE","0"); append(0); } else { update(0); }
		
		tName="DATE_PROTECT_DATA";
		clear(0,true,true); if (rawQuery("select * from mobilesettings where name=?",new String[]{tName})!=0) clear(0,true,true);
		setValue("NAME",tName);
		setValue("TYPE","CHECKBOX10");
		setValue("DESC",mDBContainer.mContext.getResources().getString(R.string.DBTableSettings_group_Prefs_DateProtect));
		setValue("GROUP",tGroup);
		setValue("ACCESS","Y");
		setValue("SCOPE","GLOBAL");
		if (rowid()<=0) { setValue("VALUE","1"); append(0); } else { update(0); }
		
		tName="TROUBLESHOOTING_CODE"; 
		clear(0,true,true); if (rawQuery("select * from mobilesettings where name=?",new String[]{tName})!=0) clear(0,true,true);
		setValue("NAME",tName);
		setValue("TYPE","INTEGER");
		setValue("DESC",mDBContainer.mContext.getResources().getString(R.string.DBTableSettings_group_Prefs_Troubleshooting_Mode));
		// Unlike the other rows, the group here is a literal rather than a resource string, so it
		// is not localized.
		setValue("GROUP","Troubleshooting");
		setValue("ACCESS","Y");
		setValue("SCOPE","GLOBAL");
		if (rowid()<=0) { setValue("VALUE","0"); append(0); } else { update(0); }
		
	}// initialize
	
	@Override
	public void onUpgrade(int argOldVersion,int argNewVersion)
	{
		super.onUpgrade(argOldVersion, argNewVersion);
		
	}
	
	/**
	 * Parses the text from getSetting with SMCalcs.tryParseInt; a missing row reaches the parser
	 * as an empty string.
	 */
	public static int getSettingInt(Context aContext,DBContainer aDBContainer,String aName)
	{
		int tResult=SMCalcs.tryParseInt(getSetting(aContext,aDBContainer,aName));
		return tResult;
	}// getSettingInt
	
	/**
	 * Same lookup as getSetting, parsed with SMCalcs.tryParseLong.
	 */
	public static long getSettingLong(Context aContext,DBContainer aDBContainer,String aName)
	{
		long tResult=SMCalcs.tryParseLong(getSetting(aContext,aDBContainer,aName));
		return tResult;
	}// getSettingLong
	
	/**
	 * Same lookup as getSetting, parsed with SMCalcs.tryParseDouble.
	 */
	public static double getSettingDouble(Context aContext,DBContainer aDBContainer,String aName)
	{
		double tResult=SMCalcs.tryParseDouble(getSetting(aContext,aDBContainer,aName));
		return tResult;
	}// getSettingDouble
	
	/**
	 * Reads the value column of the row whose name equals aName. With a null aDBContainer, a
	 * temporary container is opened through getDB() and closed at the end; a container passed in
	 * by the caller is left open. Returns an empty string when the table object is null or the
	 * query result is non-zero.
	 */
	public static String getSetting(Context aContext,DBContainer aDBContainer,String aName)
	{
		boolean bCreate=false;
		DBContainer tDBContainer=aDBContainer;
		if (tDBContainer==null)
		{
			tDBContainer=new DBContainer(aContext,null);
			tDBContainer.getDB();
			bCreate=true;
		}
		String tResult=new String("");

		DBTableSettings tTable=(DBTableSettings)tDBContainer.getTableObject("mobilesettings");

		// A zero result from rawQuery is treated as a found row; only then is getValue read.
		if (tTable!=null && tTable.rawQuery("select * from mobilesettings where [name]=?",new String[]{new String(aName)})==0)
		{
			tResult=tTable.getValue("value");
		}

		// Only a container created in this call is closed here.
		if (bCreate) { tDBContainer.close(); }
		return tResult;
	}// getSetting
	
	
	/**
	 * Replaces the value of an existing row through update(1); if no row has that name, nothing is
	 * written. The returned string is always empty.
	 */
	public static String setSetting(Context aContext,DBContainer aDBContainer,String aName,String aValue)
	{
		boolean bCreate=false;
		DBContainer tDBContainer=aDBContainer;
		if (tDBContainer==null)
		{
			tDBContainer=new DBContainer(aContext,null);
			tDBContainer.getDB();
			bCreate=true;
		}
		String tResult=new String("");

		DBTableSettings tTable=(DBTableSettings)tDBContainer.getTableObject("mobilesettings");
		if (tTable!=null && tTable.rawQuery("select * from mobilesettings where [name]=?",new String[]{new String(aName)})==0)
		{
			tTable.setValue("value",aValue);
			tTable.update(1);
		}

		if (bCreate) { tDBContainer.close(); }
		return tResult;
	}// setSetting
	
	
	/**
	 * Looks the row up by name. If it exists, only its value is replaced and the type,
	 * description, group, access and scope arguments are ignored; those arguments are stored only
	 * when a new row is appended. Container handling matches getSetting.
	 */
	public static String setSettingAddIfNotThere(Context aContext,DBContainer aDBContainer,String aName,String aValue,String aType,String aDesc,String aGroup,String aAccess,String aScope)
	{
		boolean bCreate=false;
		DBContainer tDBContainer=aDBContainer;
		if (tDBContainer==null)
		{
			tDBContainer=new DBContainer(aContext,null);
			tDBContainer.getDB();
			bCreate=true;
		}
		String tResult=new String("");

		DBTableSettings tTable=(DBTableSettings)tDBContainer.getTableObject("mobilesettings");
		if (tTable!=null)
		{
			if (tTable.rawQuery("select * from mobilesettings where [name]=?",new String[]{new String(aName)})==0)
			{
				tTable.setValue("value",aValue);
				tTable.update(1);
			}
			else
			{
				// Here clear() and append() are called without arguments, unlike the indexed forms
				// used in initialize.
				tTable.clear();
				tTable.setValue("NAME",aName);
				tTable.setValue("TYPE",aType);
				tTable.setValue("DESC",aDesc);
				tTable.setValue("GROUP",aGroup);
				tTable.setValue("ACCESS",aAccess);
				tTable.setValue("SCOPE",aScope);
				tTable.setValue("value",aValue);
				tTable.append();
			}
		}

		if (bCreate) { tDBContainer.close(); }
		return tResult;
	}// setSettingAddIfNotThere
	
	
}// class
