/*
 * Holds one field's current value next to an "original" snapshot. Each value sits in a slot chosen
 * by the type letter: text and time in strings, dates in Date, integers in Long, numerics in
 * Double. Every setter and getter converts its argument to or from the slot for mType, and falls
 * back to a zero or default value when the input cannot be converted. hasChanged compares the
 * current slot with the original slot, so the result only means something after resetOriginal or
 * setValueOrig has recorded the original. toString and toStringOrig render the slot as text for
 * SQL.
 */
package com.ElteRex.PitchCounter.Database;

import com.ElteRex.PitchCounter.Tools.SMCalcs;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

  public class DBFieldValue {
    
    String   mName;           // Field Name
    /**
     * 'B' matches no case in any switch, so setters leave it alone, toString returns "", and
     * hasChanged is false unless the flag is forced.
     */
    char     mType;           // 'C', 'I', 'N', 'D', 'T', 'B'
    Date   mDValue;          // D - Date Value
    Double   mNValue;        // N - Numeric Value
    /**
     * Holds both 'C' text and 'T' times in the "HH:mm" form built by setValue(Date).
     */
    String   mCValue;          // C - Character Value
    Long     mLValue;          // I - Integer Value
    
    /**
     * When true, hasChanged returns true whatever the values are. Only clear() with both arguments
     * true sets it back to false.
     */
    boolean  mForceChangedFlag=false;  // If true, indicate that this is a new record
    String   mCValueOrig;      // C - Character Value
    Date   mDValueOrig;      // D - Date Value
    Double   mNValueOrig;    // N - Numeric Value
    Long     mLValueOrig;    // I - Integer Value

    /**
     * clear() runs first so that every slot is non-null before setValue parses the string
     * according to the type. A '\0' type means 'C'.
     */
    DBFieldValue(String iName, String iCValue, char iType){
      clear();
      mName=iName;
      mType=iType;
      if (iType == '\0') mType = 'C';
      setValue(iCValue);
    }

    /**
     * Only the current slot is set. The original stays at the cleared 0.0, so hasChanged is true
     * unless the value is near zero.
     */
    DBFieldValue(String iName, Double iNValue){
      clear();
      mName=iName;
      mNValue=iNValue;
      mType='N';
    }

    DBFieldValue(String iName, Date iDValue){
      clear();
      mName=iName;
      mDValue=iDValue;
      mType='D';
    }
    
    
    public void clear() {
      clear(true,true);
    }
    public void clear(boolean iClearCurrent, boolean iClearOrig) {
      // Clear all OR clear -
      //  o Current Only when iClearCurrent is true
      //  o Original when iClearOrig is true
      if (iClearCurrent) {
        mCValue ="";
        // The deprecated Date(int,int,int) counts years from 1900 and months from zero, so this is
        // 1 February 1900 local time. The same date is the fallback wherever a date cannot be
        // derived.
        mDValue=new Date(0,1,1);
        mNValue=0.0d;
        mLValue=0l;
      }
      if (iClearOrig) {
        mCValueOrig="";
        mDValueOrig=new Date(0,1,1);
        mNValueOrig=0.0d;
        mLValueOrig=0l;
      }
      // Clearing only one side keeps the force flag, so a new record stays marked as changed.
      if (iClearCurrent && iClearOrig) mForceChangedFlag=false;
    }
    public void resetOriginal() {
      // Set the original values to the current values
      mCValueOrig=mCValue;
      // Assigns references, so the current and original slots share the same Date object.
      // Afterwards hasChanged is false until a setter changes the current slot, unless the flag is
      // forced.
      mDValueOrig=mDValue;
      mNValueOrig=mNValue;
      mLValueOrig=mLValue;
    }
    public boolean hasChanged() {
      // Return True / False based on if the current
      // and original values for the field have changed
      boolean rval=false;
      if (!mForceChangedFlag) {
        switch (mType) {
          // 'C' compares case-sensitively, while 'T' below ignores case.
          case 'C': if (!mCValue.equals(mCValueOrig)) rval=true; break;
          // Dates compare by their millisecond instant, so a difference in time of day also counts
          // as a change.
          case 'D': if (mDValue.compareTo(mDValueOrig) != 0) rval=true; break;
          case 'I': if (!mLValue.equals(mLValueOrig)) rval=true; break;
          // Numbers are compared through SMCalcs.DoublesEqual with 5 as its last argument, not
          // with exact equality.
          case 'N': if (!SMCalcs.DoublesEqual(mNValue,mNValueOrig,5)) rval=true; break;
          case 'T': if (!mCValue.equalsIgnoreCase(mCValueOrig)) rval=true; break;
        }
      } else {
        // Force Flag is true, so this is a new record...
        rval=true;
      }
      return rval;
    }
    
    public void setValueOrig(String iCValue) {
      // Set the "Original" value to this specific ORIGINAL value
      switch (mType) {
        case 'C': mCValueOrig=iCValue; break;
        case 'T': mCValueOrig=iCValue; break;
        // Text must match yyyy-MM-dd. Unparseable text such as "abc" falls back to the default
        // date.
        case 'D':  try {
                     DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                     Date result = df.parse(iCValue);
                     mDValueOrig=result;
                   } catch (Exception e) {
                     mDValueOrig=new Date(0,1,1);
                   }; break;
        case 'I':   try {
                      // Input like "12.5", or null, fails parseLong and gives 0.
                      mLValueOrig=Long.parseLong(iCValue);
                    } catch (NumberFormatException e) { 
                      mLValueOrig=0L;
                    };
                    break;
        case 'N':   try {
                      mNValueOrig=Double.parseDouble(iCValue);
                    } catch (NumberFormatException e) { 
                      mNValueOrig=0.0d;
                    };
                    break;
      }
    }
    
    public void setValueOrig(Double iNValue) {
      // Set the "Original" value to this specific ORIGINAL value
      switch (mType) {
        // A Double cannot yield a time or a date, so those slots are reset. 'C' stores
        // Double.toString (3.0 becomes "3.0"), and 'I' truncates (3.9 becomes 3).
        case 'C': mCValueOrig=Double.toString(iNValue); break;
        case 'T': mCValueOrig=""; break;
        case 'D': mDValueOrig=new Date(0,1,1); break;
        case 'I': mLValueOrig=iNValue.longValue(); break;
        case 'N': mNValueOrig=iNValue; break;
      }
    }
    public void setValueOrig(long iLValue) {
      // Set the "Original" value to this specific ORIGINAL value
      switch (mType) {
        case 'C': mCValueOrig=Long.toString(iLValue); break;
        case 'T': mCValueOrig=""; break;
        case 'D': mDValueOrig=new Date(0,1,1); break;
        case 'I': mLValueOrig=iLValue; break;
        case 'N': mNValueOrig=(double)iLValue; break;
      }
    }
    public void setValueOrig(Date iDValue) {
      // Set the "Original" value to this specific ORIGINAL value
      switch (mType) {
        // The date is read through a default-zone Calendar. 'C' gets zero-padded "yyyy-MM-dd" and
        // 'T' gets 24-hour "HH:mm". Numeric types get zero.
        case 'C': Calendar cal = Calendar.getInstance();
                  cal.setTime(iDValue); 
                  int year   = cal.get(Calendar.YEAR);
                  int month  = cal.get(Calendar.MONTH) + 1;
                  int day    = cal.get(Calendar.DAY_OF_MONTH);
                  mCValueOrig = String.format("%04d", year) + "-"
                              + String.format("%02d", month) + "-"
                              + String.format("%02d", day);
                  break;
        case 'T': Calendar cal1 = Calendar.getInstance();
                  cal1.setTime(iDValue); 
                  int hour1   = cal1.get(Calendar.HOUR_OF_DAY);
                  int minute1 = cal1.get(Calendar.MINUTE);
                  mCValueOrig =  String.format("%02d", hour1) + ":"
                               + String.format("%02d", minute1);
                  break;
        case 'D':  mDValueOrig=iDValue; break;
        case 'I':   mLValueOrig=0L; break;
        case 'N':   mNValueOrig=0.0d; break;
      }
    }
    public void setValue(String iCValue) {
      // Set the "Current" value to this specific value
      switch (mType) {
        case 'C':  mCValue=iCValue; break;
        case 'T':  mCValue=iCValue; break;
        case 'D':  try {
                     DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                     Date result = df.parse(iCValue);
                     mDValue=result;
                   } catch (Exception e) {
                     mDValue=new Date(0,1,1);
                   }; break;
        case 'I':   try {
                      mLValue=Long.parseLong(iCValue);
                    } catch (NumberFormatException e) { 
                      mLValue=0L;
                    };
                    break;
        case 'N':   try {
                      mNValue=Double.parseDouble(iCValue);
                    } catch (NumberFormatException e) { 
                      mNValue=0.0d;
                    };
                    break;
      }
    }
    
    public void setValue(Double iNValue) {
      // Set the "Current" value to this specific value
      switch (mType) {
        case 'C': mCValue=Double.toString(iNValue); break;
        case 'T': mCValue=""; break;
        case 'D': mDValue=new Date(0,1,1); break;
        case 'I': mLValue=iNValue.longValue(); break;
        case 'N': mNValue=iNValue; break;
      }
    }
    /**
     * Widens to long so that int arguments take the long conversions.
     */
    public void setValue(int iLValue) {
      setValue((long)iLValue);
    }
    public void setValue(long iLValue) {
      // Set the "Current" value to this specific value
      switch (mType) {
        case 'C': mCValue=Long.toString(iLValue); break;
        case 'T': mCValue=""; break;
        case 'D': mDValue=new Date(0,1,1); break;
        case 'I': mLValue=iLValue; break;
        case 'N': mNValue=(double)iLValue; break;
      }
    }
    public void setValue(Date iDValue) {
      // Set the "Current" value to this specific value
      switch (mType) {
        // Same conversions as setValueOrig(Date), but they write the current slots.
        case 'C': Calendar cal = Calendar.getInstance();
                  cal.setTime(iDValue); 
                  int year   = cal.get(Calendar.YEAR);
                  int month  = cal.get(Calendar.MONTH) + 1;
                  int day    = cal.get(Calendar.DAY_OF_MONTH);
                  mCValue = String.format("%04d", year) + "-"
                          + String.format("%02d", month) + "-"
                          + String.format("%02d", day);
                  break;

        case 'T': Calendar cal1 = Calendar.getInstance();
                  cal1.setTime(iDValue); 
                  int hour1   = cal1.get(Calendar.HOUR_OF_DAY);
                  int minute1 = cal1.get(Calendar.MINUTE);
                  mCValue =  String.format("%02d", hour1) + ":"
                           + String.format("%02d", minute1);
                  break;
        case 'D': mDValue=iDValue; break;
        case 'I': mLValue=0L; break;
        case 'N': mNValue=0.0d; break;
      }
    }

    /**
     * 'N' uses Double.toString, so 5 renders as "5.0". 'D' is re-rendered as "yyyy-MM-dd" in the
     * default time zone.
     */
    public String toString() {
      //  Get the current value in a string formated to be used in a database update/insert
      String rval = "";
      switch (mType) {
        case 'C': rval=mCValue; break;
        case 'T': rval=mCValue; break;
        case 'D': Calendar cal = Calendar.getInstance();
                  cal.setTime(mDValue); 
                  int year   = cal.get(Calendar.YEAR);
                  int month  = cal.get(Calendar.MONTH) + 1;
                  int day    = cal.get(Calendar.DAY_OF_MONTH);
                  rval = String.format("%04d", year) + "-"
                        + String.format("%02d", month) + "-"
                        + String.format("%02d", day);
                  break;
        case 'I': rval=mLValue.toString(); break;
        case 'N': rval=mNValue.toString(); break;
      }
      return rval;
    }

    public String toStringOrig() {
      //  Get the Original value in a string formated to be used in a database update/insert
      String rval = "";
      switch (mType) {
        case 'C': rval=mCValueOrig; break;
        case 'T': rval=mCValueOrig; break;
        case 'D': Calendar cal = Calendar.getInstance();
                  cal.setTime(mDValueOrig); 
                  int year   = cal.get(Calendar.YEAR);
                  int month  = cal.get(Calendar.MONTH) + 1;
                  int day    = cal.get(Calendar.DAY_OF_MONTH);
                  rval = String.format("%04d", year) + "-"
                        + String.format("%02d", month) + "-"
                        + String.format("%02d", day);
                  break;
        case 'I': rval=mLValueOrig.toString(); break;
        case 'N': rval=mNValueOrig.toString(); break;
      }
      return rval;
    }
    
    // Give me this value as an xxx, if I don't have one, let me set a default
    public int toInteger() {
      // Unboxes the Long and then narrows it to int, so values outside the int range wrap around.
      return (int)(long)toLong();
    }
    public Long toLong() {
      Long rval=0L;
      switch (mType) {
        // A numeric value is truncated toward zero, so 7.8 gives 7.
        case 'N': rval=mNValue.longValue(); break;
        case 'I': rval=mLValue; break;
        case 'C': try {
                    // As a side effect, the parsed number is cached in mLValue: "12" gives 12, and
                    // "abc" gives 0.
                    mLValue=Long.parseLong(mCValue);
                  } catch (NumberFormatException e) { 
                    mLValue=0L;
                  };
                  rval=mLValue; 
                  break;
        case 'T':
        case 'D': rval=0L; break;
      }
      return rval;
    }
    /**
     * 'T', 'D' and 'B' return 0. For 'C', the parsed value is also written to mNValue.
     */
    public double toDouble() {
      double rval=0d;
      switch (mType) {
        case 'N': rval=mNValue; break;
        case 'I': rval=mLValue; break;
        case 'C': try {
                    mNValue=Double.parseDouble(mCValue);
                  } catch (NumberFormatException e) { 
                    mNValue=0.0d;
                  };
                  rval=mNValue; 
                  break;
      }
      return rval;
    }
    public Date toDate() {
      switch (mType) {
        case 'N':
        case 'T':
        // Falls through to the 'D' break. For 'N', 'T' and 'I', the date slot is overwritten with
        // the default date before it is returned.
        case 'I': mDValue=new Date(0,1,1);
        case 'D': break;
        // The parsed text also replaces mDValue, so a later toString on this field still uses the
        // text slot.
        case 'C': try {
                    DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                    Date result = df.parse(mCValue);
                    mDValue=result;
                  } catch (Exception e) {
                    mDValue=new Date(0,1,1);
                  }; break;
      }
      return mDValue;
    }
    

  }
