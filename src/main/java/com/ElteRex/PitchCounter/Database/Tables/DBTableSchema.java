/*
 * Binds the shared DBTableBase behavior to the "mobileschema" table; the constructor supplies that
 * name, and onCreate, initialize and onUpgrade add nothing beyond calling the base versions.
 */
package com.ElteRex.PitchCounter.Database.Tables;

import com.ElteRex.PitchCounter.Database.DBContainer;
import com.ElteRex.PitchCounter.Database.DBTableBase;

public class DBTableSchema extends DBTableBase
{
	public DBTableSchema(DBContainer aController)
	{
		super(aController,"mobileschema");
		
	}// constructor
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		
	}
	
	
	
	@Override
	public void initialize()
	{
		super.initialize();

		
	}// initialize
	
	@Override
	public void onUpgrade(int argOldVersion,int argNewVersion)
	{
		super.onUpgrade(argOldVersion, argNewVersion);
		
	}

}
