/*
 * Holds the metadata of one table column and builds the SQLite column definition from it. The
 * constructor normalizes the type letter, length and precision, and fills in a type-based default
 * when an empty default string is passed. getSQLCreateFieldText then turns the type letter into a
 * column type and appends the create qualifiers and the DEFAULT clause.
 */
package com.ElteRex.PitchCounter.Database;

  public class DBFieldInfo {
    
    String mTName;                  // Table Name
    String mName;                   // Field Name
    String mSQLColumnCreateQualifiers; // SQLColumnCreateQualifiers
    String mDefaultStr;             // Default Value as a string
    /**
     * Only these six letters are kept; the constructor turns any other letter into 'C'.
     */
    char mType;                     // 'C', 'I', 'N', 'D', 'T', 'B'
    long mFieldNumber;              // Field Number
    int mLen;                       // Length
    int mPrecision;                 // Precision
    String mRefTable;               // Reference Table name
    String mRefFieldName;           // Reference field name
    String mRefDescriptionFieldName;// Reference description field name 
    String mCoreBaseTable;          // coreBase Based table
    String mCoreBaseField;          // coreBase Based Field
    
    DBFieldInfo(String itName, String iName, char iType, String iSqlCreate, String iDefault,
                int iLen, int iPrecision, long iNumber, 
                String iCoreBaseTable, String iCoreBaseField){
      mTName=itName;
      mName=iName;
      mType=iType;
      mSQLColumnCreateQualifiers=iSqlCreate;
      mFieldNumber=iNumber;
      mLen=iLen;
      mPrecision=iPrecision;
      mDefaultStr=iDefault;
      // An unknown letter such as 'X' falls back to 'C', which later yields a TEXT COLLATE NOCASE
      // column.
      if (mType != 'C' && mType != 'D' && mType != 'T' && mType != 'I' && mType != 'N' && mType != 'B') mType = 'C';
      // Any length of zero or less is stored as -1.
      if (mLen < 1 || mLen == 0) mLen = -1;
      // Precision outside 0..20 becomes 0, which makes an 'N' field an INTEGER column with default
      // "0".
      if (mPrecision < 0 || mPrecision > 20) mPrecision=0;
      mCoreBaseTable = iCoreBaseTable;                             // coreBase Based table
      mCoreBaseField = iCoreBaseField;                   // coreBase Based Field
      // Only an exactly empty default is replaced here. 'B' has no case, so a BLOB keeps its empty
      // default and gets no DEFAULT clause.
      if ("".equals(mDefaultStr)) { 
        switch (mType) {
          case 'C':  mDefaultStr="''"; break;
          case 'D':  mDefaultStr="'1900-01-01'"; break;
          case 'I':  mDefaultStr="0"; break;
          // With precision 2, for example, the default is "0.0", which matches the REAL column
          // built for precision above zero.
          case 'N':  if (mPrecision==0) {
                       mDefaultStr="0";
                     } else {
                       mDefaultStr="0.0";
                     };
                     break;
          case 'T':  mDefaultStr="'00:00'"; break;
        }
      }
    }

    String getSQLCreateFieldText() {
      // Return the SQL required to create this field
      String rval = "[" + mName + "]";
      switch (mType) {
        case 'B': rval += " BLOB"; break;
        case 'C': rval += " TEXT COLLATE NOCASE"; break;
        case 'D': rval += " TEXT"; break;
        case 'I': rval += " INTEGER"; break;
        case 'N': if (mPrecision == 0) {
                    rval += " INTEGER";
                  } else {
                    rval += " REAL";
                  }
                  break;
        case 'T': rval += " TEXT"; break;
      }
      // Example: "Score", type 'N', precision 2, qualifiers "NOT NULL" and an empty default gives
      // "[Score] REAL NOT NULL DEFAULT 0.0".
      if (!"".equals(mSQLColumnCreateQualifiers)) rval += " " + mSQLColumnCreateQualifiers;
      if (!"".equals(mDefaultStr)) rval += " DEFAULT " + mDefaultStr;
      return rval;
    }  
  }
