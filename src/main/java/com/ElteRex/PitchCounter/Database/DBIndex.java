/*
 * Pairs an index name with the SQL statement text that creates it.
 */
package com.ElteRex.PitchCounter.Database;

  public class DBIndex {
    
    String   mName;           // Index Name
    String   mCreateSyntax;   // Index Create Syntax
      
    DBIndex(String iName, String iCreateSyntax){
      mName=iName;
      mCreateSyntax=iCreateSyntax;
    }
  }
