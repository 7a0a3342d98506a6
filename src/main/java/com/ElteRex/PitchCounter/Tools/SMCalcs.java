package com.ElteRex.PitchCounter.Tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.widget.DatePicker;

import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class SMCalcs {
	//Convert a Density Pixels geometry to actual pixel size, based on the screen density of the device
	public static int DPToPixels(Context c, int dps) {
		float scale = c.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds to the nearest pixel. At density 1.5, 15 dp gives 23
		// px.
		int pixels = (int)(dps * scale + 0.5f);
		return pixels;
	}
	
	//Convert an actual pixel geometry to Device Pixel Size, which is constant regardless of the screen density
	public static int PixelsToDP(Context c, int pixels) {
		float scale = c.getResources().getDisplayMetrics().density;
		// At density 1.5, 23 px gives 15 dp.
		int dp =  (int)((pixels / scale) + 0.5);
		return dp;
	}	
	
    /**
     * True only for MEDIA_MOUNTED. Read-only and every other state give false.
     */
    public static boolean isSdPresentForWriting() {
    	if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED_READ_ONLY))
    		return false;
	    if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
	        return true;
	    
	    return false;
	}  
    
    public static String dateGetDayOfWeekString(int dowNumber,boolean wantShort) {
    	//dow = 1 = Sunday
    	//dow = 2 = Monday
    	//dow = 3 = Tuesday
    	//dow = 4 = Wednesday
    	//dow = 5 = Thursday
    	//dow = 6 = Friday
    	//dow = 7 = Saturday  
    	
    	DateFormatSymbols dfs = new DateFormatSymbols(Locale.getDefault());
		String[] weekdays;
		if (wantShort) {
			weekdays = dfs.getShortWeekdays();
		} else {
			weekdays = dfs.getWeekdays();
	    }
		
		// Out-of-range day numbers give an empty string rather than an index error.
		if (dowNumber < 1 || dowNumber > 7) {
			return "";
		} else {
		//the weekday arrays are indexed by the Calendar day constants (Sunday = 1)
		return (weekdays[dowNumber]); 
		}
    } 
    
    public static String dateDBStr(Calendar cal) {
		int year = cal.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based.
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DATE);

		String rstr = "";
		// Zero-padded yyyy-MM-dd, the same layout the date parsers below read.
		rstr += String.format("%04d",year) + '-';
		rstr += String.format("%02d",month) + '-';
		rstr += String.format("%02d",day);

		return rstr;
    }
    
    public static String dateToday() {
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DATE);

		String rstr = "";
		rstr += String.format("%04d",year) + '-';
		rstr += String.format("%02d",month) + '-';
		rstr += String.format("%02d",day);

		return rstr;
    }
    
    /**
     * Accepts years 0 to 2999, months 1 to 12, and days within that month's length.
     */
    public static boolean dateValidateParts(int yy, int mm, int dd) {
    	boolean rval = true;
    	boolean leapyear = ((yy % 4)==0);  //good enough for now, this isn't that complex

    	if (rval && (mm<1 || mm>12)) {
    		rval = false;
    	}

    	if (rval) {
    		if (mm==1||mm==3||mm==5||mm==7||mm==8||mm==10||mm==12) {
    			if (dd<1||dd>31) {
    				rval = false;
    			}
    		} else if (mm==2) {
    			if (leapyear) {
    				if (dd<1||dd>29) {
    					rval = false;
    				}
    			} else {
    				if (dd<1||dd>28) {
    					rval = false;
    				}
    			}
    		} else {
    			if (dd<1||dd>30) {
    				rval = false;
    			}
    		} 
    		
    		if (yy<0||yy>2999) {
    			rval = false;
    		}
    	}

    	return rval;
    }
    
   
	public static int dateDaysBetween(Date d1, Date d2){
	    // Integer division truncates toward zero. The result is negative when d2 is before d1. Each
	    // time is taken with its zone offset, so a daylight-saving change between them loses no day.
	    TimeZone tz = TimeZone.getDefault();
	    return (int)( (d2.getTime() + tz.getOffset(d2.getTime()) - d1.getTime() - tz.getOffset(d1.getTime())) / (1000 * 60 * 60 * 24));
	}
	
	public enum DATEPART { DD };
	public static final int DATEDIFF_ERROR = 999999999;
	
    /**
     * Returns DATEDIFF_ERROR when either date fails validation. Both dates must be in yyyy-MM-dd
     * form.
     */
    public static int dateDiff(DATEPART ipart, String iFromDate, String iThruDate) {
    	int rval = DATEDIFF_ERROR;

    	int fmm = dateGetMonth(iFromDate);
    	int fdd = dateGetDayOfMonth(iFromDate);
    	int fyy = dateGetYear(iFromDate);
    	int tmm = dateGetMonth(iThruDate);
    	int tdd = dateGetDayOfMonth(iThruDate);
    	int tyy = dateGetYear(iThruDate);

    	//do basic validation of parts
    	if (dateValidateParts(fyy,fmm,fdd) && dateValidateParts(tyy,tmm,tdd)) {
        	Calendar fcal = Calendar.getInstance();
    		// clear() zeroes the time fields so the current time of day does not leak into the
    		// difference.
    		fcal.clear();
    		fcal.set(fyy,fmm-1,fdd);
        	Calendar tcal = Calendar.getInstance();
    		tcal.clear();
    		tcal.set(tyy,tmm-1,tdd);
    		
    		if (ipart == DATEPART.DD) {
    			rval = dateDaysBetween(fcal.getTime(), tcal.getTime());
    		}
    	}
    	
    	return rval;
    }	
    
    /**
     * Input that fails validation is returned unchanged. Negative adjustments move backwards, and
     * add() carries across month and year ends.
     */
    public static String dateAdjust(String iFromDate, DATEPART ipart, int iAdjustBy) {
    	String rstr = iFromDate;

    	int fmm = dateGetMonth(iFromDate);
    	int fdd = dateGetDayOfMonth(iFromDate);
    	int fyy = dateGetYear(iFromDate);

    	//do basic validation of parts
    	if (dateValidateParts(fyy,fmm,fdd)) {
        	Calendar fcal = Calendar.getInstance();
    		fcal.clear();
    		fcal.set(fyy,fmm-1,fdd);

    		//the adjustment is always applied in days
    		fcal.add(Calendar.DATE, iAdjustBy);
    		rstr = dateDBStr(fcal);
    	}
    	
    	return rstr;
    }
    
    /**
     * Never returns null. Invalid input yields a fixed sentinel Date instead.
     */
    public static Date dateDBStrToDate(String iFromDate) {
    	Date rval = null;

    	int fmm = dateGetMonth(iFromDate);
    	int fdd = dateGetDayOfMonth(iFromDate);
    	int fyy = dateGetYear(iFromDate);

    	//do basic validation of parts
    	if (dateValidateParts(fyy,fmm,fdd) == false) {
    		//error
    		rval = new Date(1900,1,1);  
    	} else {
    		//normal
        	Calendar fcal = Calendar.getInstance();
    		fcal.clear();
    		fcal.set(fyy,fmm-1,fdd);
    		
    		rval = fcal.getTime();
    	}
    	
    	return rval;
    }
    
    /**
     * Fixed positions assume yyyy-MM-dd. Missing or non-numeric parts parse to 0, and a month or
     * day of 0 then fails validation.
     */
    public static int dateGetYear(String s) {
    	int rval = tryParseInt(trySubstring(s,0,4));
    	return rval;
    }
    
    public static int dateGetMonth(String s) {
    	int rval = tryParseInt(trySubstring(s,5,7));
    	return rval;
    }
    
    public static int dateGetDayOfMonth(String s) {
    	int rval = tryParseInt(trySubstring(s,8,10));
    	return rval;
    }
    
	public static String timeNow(boolean wantSeconds) {
		//return 24 hour clock in HH:mm format
		Calendar cal = Calendar.getInstance();
		int hh = cal.get(Calendar.HOUR_OF_DAY);
		int mm = cal.get(Calendar.MINUTE);
		int ss = cal.get(Calendar.SECOND);

		String rstr = "";
		rstr += String.format("%02d",hh) + ':';
		rstr += String.format("%02d",mm);
		if (wantSeconds) {
			rstr += ":" + String.format("%02d",ss);
		}

		return rstr;
    }
	
	public static String timeNowWithMilliseconds() {
		//return 24 hour clock in HH:mm:ss.SSS format
		Calendar cal = Calendar.getInstance();
		int hh = cal.get(Calendar.HOUR_OF_DAY);
		int mm = cal.get(Calendar.MINUTE);
		int ss = cal.get(Calendar.SECOND);
		int ms = cal.get(Calendar.MILLISECOND);

		String rstr = "";
		rstr += String.format("%02d",hh) + ':';
		rstr += String.format("%02d",mm) + ':';
		rstr += String.format("%02d",ss) + '.';
		rstr += String.format("%03d",ms);

		return rstr;
    }    
    
    /**
     * Reads the hour from the first two characters left after colons and spaces are removed, so
     * the hour must be two digits. Any A or P marks 12-hour input, and P wins if both appear.
     */
    public static int timeParseHour(String istr) {
    	int rval = 0;
    	
    	String s = istr.toUpperCase();
    	boolean isampm = false;
    	boolean ispm = false;
    	if (s.contains("P") || s.contains("A")) {
    		isampm = true;
    		if (s.contains("P")) {
    			ispm = true;
    		}
    	}
    	//remove all colons and spaces assuming it's a correct 24 hour or 12 hour clock time
    	String s1 = s.replace(":","");
    	s1 = s1.replace(" ","");
    	// Padding with zeros keeps the substring in bounds for short or empty input.
    	String s2 = s1 + "000000";
    	try { 
        	rval = Integer.parseInt(s2.substring(0,2));
        } catch(Exception e) { 
        	rval = 0;
        }
    	if (rval < 0) rval = 0;
    	// Hours 13 to 23 are kept as given even with an AM/PM marker. Above 23 the result is 0. In
    	// 12-hour input, 12 AM becomes 0 and 1 PM becomes 13.
    	if (rval > 12) { 
    		if (rval > 23) rval = 0; 
    	} else {
    		if (isampm) {
    			if (ispm && rval<12) {
    				rval += 12;
    			} else if (ispm==false && rval==12) {
    				rval = 0;
    			}
    		}
    	}
    	
    	return rval;
    }
    
    public static int timeParseMinute(String istr) {
    	int rval = 0;
    	
    	String s = istr.toUpperCase();
    	//remove all colons and spaces assuming it's a correct 24 hour or 12 hour clock time
    	String s1 = s.replace(":","");
    	s1 = s1.replace(" ","");
    	String s2 = s1 + "000000";
    	try { 
        	// Minutes are characters 3 and 4 of the stripped text. Anything unparseable or 60 and
        	// above yields 0.
        	rval = tryParseInt(trySQL_SUBSTR(s2,3,2));  //slightly different use of SUBSTR, since this is a number
        } catch(Exception e) { 
        	rval = 0;
        }
    	if (rval >= 60) rval = 0; 
    	if (rval < 0) rval = 0; 

    	return rval;
    }
    
    public static int timeParseSecond(String istr) {
    	int rval = 0;
    	
    	String s = istr.toUpperCase();
    	//remove all colons and spaces assuming it's a correct 24 hour or 12 hour clock time
    	String s1 = s.replace(":","");
    	s1 = s1.replace(" ","");
    	String s2 = s1 + "000000";
    	try { 
        	rval = tryParseInt(trySQL_SUBSTR(s2,5,2));  //slightly different use of SUBSTR, since this is a number
        } catch(Exception e) { 
        	rval = 0;
        }
    	if (rval >= 60) rval = 0; 
    	if (rval < 0) rval = 0; 

    	return rval;
    }
    
	/**
	 * Expects 24-hour digits, with or without colons. For example "13:05" gives "01:05PM" in an
	 * English locale, because spaces are removed from the result.
	 */
	public static String timeToAMPM(String istr, boolean wantSeconds) {
    	int hh = 0,mm = 0,ss = 0;

    	String s = istr.replace(":","");  //remove the colons, if any since we are letting this method add it back in later.
    	s = s.replace(" ","");  
    	String s2 = s + "000000";  //extend w/ ZEROS in case it comes in short

    	try { 
        	hh = tryParseInt(trySQL_SUBSTR(s2,1,2));
        } catch(Exception e) { }
    	try { 
        	mm = tryParseInt(trySQL_SUBSTR(s2,3,2));
        } catch(Exception e) { }
    	try { 
        	ss = tryParseInt(trySQL_SUBSTR(s2,5,2));
        } catch(Exception e) { }

		String formatStr;
		Calendar cal = Calendar.getInstance();
		// The fixed date only carries the time of day. The formats print time fields alone.
		cal.set(1900,1,1,hh,mm,ss);
		if (wantSeconds) {
			formatStr = "hh:mm:ss a";
		} else {
			formatStr = "hh:mm a";
		}
	    SimpleDateFormat dateFormat = new SimpleDateFormat(formatStr);
	    
	    return dateFormat.format(cal.getTime()).replace(" ","");
    }
	
	public static String timeToAMPM(Calendar ical, boolean wantSeconds) {
		String formatStr;
		if (wantSeconds) {
			formatStr = "hh:mm:ss a";
		} else {
			formatStr = "hh:mm a";
		}
	    SimpleDateFormat dateFormat = new SimpleDateFormat(formatStr);
	    
	    return dateFormat.format(ical.getTime()).replace(" ","");
    }
	
	/**
	 * Converts 12-hour text to 24-hour. For example "01:30 PM" gives "13:30". Seconds come from
	 * characters 5 and 6, which are "PM" here, so they parse to 0.
	 */
	public static String timeToStandard(String istr, boolean wantSeconds) {
    	int hh = 0,mm = 0,ss = 0;

    	String s = istr.toUpperCase();
    	boolean ispm = false;
    	// Any P makes the time PM. Without one, hour 12 is taken as midnight.
    	if (s.contains("P")) {
    		ispm = true;
    	}

    	s = s.replace(":","");
    	s = s.replace(" ","");  
    	String s2 = s + "000000";  //extend w/ ZEROS in case it comes in short

    	int tend=0;
    	int tstart=1;
    	tend=3;
    	hh = tryParseInt(trySQL_SUBSTR(s2,tstart,tend-tstart));
    	if (ispm) {
    		if (hh<12) hh += 12;
    	} else {
    		if (hh==12) hh = 0;
    	}
    	tstart=3;
    	tend=5;
    	mm = tryParseInt(trySQL_SUBSTR(s2,tstart,tend-tstart));
    	tstart=5;
    	tend=7;
    	ss = tryParseInt(trySQL_SUBSTR(s2,tstart,tend-tstart));

    	
		String formatStr;
		Calendar cal = Calendar.getInstance();
		cal.set(1900,1,1,hh,mm,ss);
		if (wantSeconds) {
			formatStr = "HH:mm:ss";
		} else {
			formatStr = "HH:mm";
		}
	    SimpleDateFormat dateFormat = new SimpleDateFormat(formatStr);
	    
	    return dateFormat.format(cal.getTime());
    }
	
    public static String timeComputeEndTime(String istarttime, 
    		int iaddHours,int iaddMinutes,int iaddSeconds,
    		boolean iwantMinuteDrop_EG_0700_becomes_0659,boolean iwantSeconds) {
    	// When only whole hours are added, one hour is turned into 59 minutes so the end falls a
    	// minute early. For example 12:00 plus 7 hours gives 18:59.
    	if (iwantMinuteDrop_EG_0700_becomes_0659 && iaddHours > 0 && iaddMinutes==0) {
    		iaddHours--;
    		iaddMinutes=59;
    	}

       	int hh = timeParseHour(istarttime);
    	int mm = timeParseMinute(istarttime);
    	
    	Calendar fcal = Calendar.getInstance();
		// clear() zeroes seconds and milliseconds, so only the parsed hour and minute count.
		fcal.clear();
		fcal.set(fcal.get(Calendar.YEAR),fcal.get(Calendar.MONTH),
				fcal.get(Calendar.DATE),hh,mm,0);
		
		// add carries seconds into minutes and minutes into hours. Only the time of day is shown,
		// so an end past midnight wraps within the day.
		fcal.add(Calendar.SECOND, iaddSeconds);
		fcal.add(Calendar.MINUTE, iaddMinutes);
		fcal.add(Calendar.HOUR_OF_DAY, iaddHours);

		String formatStr;
		if (iwantSeconds) {
			formatStr = "HH:mm:ss";
		} else {
			formatStr = "HH:mm";
		}
	    SimpleDateFormat dateFormat = new SimpleDateFormat(formatStr);
	    
	    return dateFormat.format(fcal.getTime());
    }
    
    public static String dateConvertForDisplay(Date idate, boolean wantSeconds) {
    	  DateFormat formatter = DateFormat.getDateInstance(DateFormat.SHORT,Locale.getDefault());
    	  String rval = formatter.format(idate);

    	  if (rval==null) rval = ""; 
    	  
    	  return rval;
    }
    
	public static String timeConvertForDisplay(String itimestr, boolean wantSeconds) {
    	  //the time string is returned unchanged
    	  String rval = itimestr;

    	  return rval;
	}
	
	/**
	 * Seconds are ignored. If the end is earlier than the start it is taken as the next day, so
	 * 23:00 to 01:00 gives 2.0 hours. Equal times give 0.
	 */
	public static double timeGetDuration(String t1, String t2) {
		//this one takes time strings
		int hh1 = SMCalcs.timeParseHour(t1);
		int hh2 = SMCalcs.timeParseHour(t2);
		int mm1 = SMCalcs.timeParseMinute(t1);
		int mm2 = SMCalcs.timeParseMinute(t2);
				
		Calendar cal = Calendar.getInstance();
		cal.set(1900, 1, 1, hh1, mm1, 0);
		Date d1 = cal.getTime();
		if (hh2 < hh1 || (hh2==hh1 && mm2<mm1)) {
			//the hours go past midnight
			cal.set(1900, 1, 2, hh2, mm2, 0);  //push it to 2nd
		} else {
			cal.set(1900, 1,1, hh2, mm2, 0);
		}
		Date d2 = cal.getTime();
		
		long timeDiff =Math.abs(d1.getTime() - d2.getTime());
		double hours = ((timeDiff/1000.00)/60.00)/60.00;
		return hours;  
    }
	
	public static double timeGetDuration(Date d1, Date d2) {
		//this one takes date objects
		long timeDiff =Math.abs(d1.getTime() - d2.getTime());
		double hours = ((timeDiff/1000.00)/60.00)/60.00;
		return hours;  
    }
    
	public static String timeDBStr(Calendar cal, boolean wantSeconds) {
		int hh = cal.get(Calendar.HOUR_OF_DAY);
		int mm = cal.get(Calendar.MINUTE);
		int ss = cal.get(Calendar.SECOND);

		String rstr = "";
		rstr += String.format("%02d",hh) + ':';
		rstr += String.format("%02d",mm);
		if (wantSeconds) {
			rstr += ":" + String.format("%02d",ss);
		}

		return rstr;
    }    
   
	public static String currencySymbol() {
		String rval = "";
		// Throws IllegalArgumentException when the default locale has no country.
		rval = Currency.getInstance(Locale.getDefault()).getSymbol();
		return rval;
	}
	

	public static String currencyString(double dval, boolean iPrefixCurrencySymbol) {
		String val = String.format("%.2f", dval);//format to 2 decimal places
		if (iPrefixCurrencySymbol) {
			val = currencySymbol() + val;
		}
		return val;
	}

	/**
	 * Unparseable text is treated as 0, giving "0.00".
	 */
	public static String currencyString(String dstr, boolean iWantSymbol) {
		Double val = new Double(0);
		try { 
    		val = Double.parseDouble(dstr);
    	} catch(Exception e) { 
    		//error
    	}

    	return currencyString(val,iWantSymbol);
	}

	/**
	 * ival must not be null. end is clamped to the length, and a start past end gives "".
	 */
	public static String trySubstring(String ival, int start, int end) {
		//this one keeps from having errors if ival's length < end.
		String rval = "";
		if (end > ival.length()) {
			end = ival.length();
		}
		if (end>=start) {
			try { 
				rval = ival.substring(start,end);
			} catch(Exception e) { 
				rval = "";
			}
		}
		return rval;
	} 
	
	/**
	 * start is 1-based as in SQL, so ("123456", 3, 2) gives "34". A start below 1 ends up as ""
	 * via the caught exception.
	 */
	public static String trySQL_SUBSTR(String ival, int start_1_based, int len) {
		//this one keeps from having errors if ival's length < end.
		//SQL background - for this method, we will use rules that match SQL on the varchar 
		//  SUBSTR and SUBSTRING functions:
		int start = start_1_based - 1; //adjust to zero based
		int end = start + len;

		String rval = "";
		if (end > ival.length()) {
			end = ival.length();
		}
		if (end>=start) {
			try { 
				rval = ival.substring(start,end);
			} catch(Exception e) { 
				rval = "";
			}
		}
		return rval;
	} 

    /**
     * Null or malformed text gives 0, which cannot be told apart from a parsed "0".
     */
    public static int tryParseInt(String i) {
    	int rval = 0;
    	try { 
    		rval = Integer.parseInt(i);
    	} catch(Exception e) { 
    		rval = 0;
    	}

    	return rval;
    }

    public static long tryParseLong(String i) {
    	long rval = 0;
    	try { 
    		rval = Long.parseLong(i);
    	} catch(Exception e) { 
    		rval = 0;
    	}

    	return rval;
    }
    
    public static double tryParseDouble(String i) {
    	double rval = 0;
    	try { 
    		rval = Double.parseDouble(i);
    	} catch(Exception e) { 
    		rval = 0;
    	}

    	return rval;
    }    
    
    public static String[] arrayListTo_String_array(ArrayList<String> theArrayList) {
    	String[] iarray = null;
    	
    	if (theArrayList==null) {
    		iarray = null;
    	} else {
	    	iarray = new String[theArrayList.size()];
	        for (int i=0;i<theArrayList.size();i++) {
	        	iarray[i]=theArrayList.get(i);
	        }
    	}
    	
    	return iarray;
    }
    
    public static int[] arrayListTo_int_array(ArrayList<Integer> theArrayList) {
    	int[] iarray = null;
    	
    	if (theArrayList==null) {
    		iarray = null;
    	} else {
	    	iarray = new int[theArrayList.size()];
	        for (int i=0;i<theArrayList.size();i++) {
	        	// A null element throws on unboxing. A null list returns null.
	        	iarray[i]=theArrayList.get(i);
	        }
    	}
    	
    	return iarray;
    }
    
    public static long[] arrayListTo_long_array(ArrayList<Long> theArrayList) {
    	long[] iarray = null;
    	
    	if (theArrayList==null) {
    		iarray = null;
    	} else {
	    	iarray = new long[theArrayList.size()];
	        for (int i=0;i<theArrayList.size();i++) {
	        	iarray[i]=theArrayList.get(i);
	        }
    	}    	
    	
    	return iarray;
    }
    
    /**
     * Rounds the magnitude so negatives mirror positives. 0.125 gives 0.13 and -0.125 gives -0.13.
     */
    static public double dmoney(double ival) {
    	double rval = 0;
    	
    	if (ival >= 0) {
    		String sval = String.format(Locale.US,"%.2f",ival);
    		rval = Double.parseDouble(sval);
    	} else {
    		String sval = String.format(Locale.US,"%.2f",-ival);
    		rval = -Double.parseDouble(sval);
    	}
    	
    	return rval;
    }
    
	/**
	 * Appends desc after each top-level sort term and after each outermost parenthesis group. For
	 * example "a, b" becomes "a desc, b desc" and "f(x)" becomes "f(x) desc". The result is built
	 * from the lowercased copy, so the original casing is not kept.
	 */
	public static String convertSQLOrderByClauseToDescending(String iorderby) {
		//we'll interpret this based on SQL Grammar rules:
		String s = iorderby.toLowerCase(); //work in lower case for now, preserve the original value though
		String rval = "";
		int i;
		char v;
		char lastchar = ' ';
		boolean descAddedLast = false;  //used to prevent duplicate adding of desc
		int inParenthesis = 0;
		
		// The loop runs one index past the end so the last term can still receive its desc.
		for (i=0;i<=s.length();i++) {
			if (i==s.length()) {
				if (!descAddedLast) {
					//the case where there is no desc in the orderby clause
					rval += " desc";  
				}
				break;
			}
			// descAddedLast only survives across whitespace. Any other character means the next
			// term has not been marked yet.
			if (lastchar==' '||lastchar=='\n'||lastchar=='\r'||lastchar=='\t') {  
				//previous char was a space char
			} else {
				//previous char was NOT a space char, so we can't search for the clause "desc" at this point...
				//   this prevents us from catching the word same in "same desc"
				descAddedLast = false;  
			}
			v = s.charAt(i); 
			// Everything inside parentheses is copied as is. A desc is added only when the depth
			// returns to zero.
			if (inParenthesis>0) {  
				//this prevents the messing around with the "desc" keyword in paranthesis expressions
				//  - probably not very likely that we'd want any desc keywords inside the parethesis themselves.
				if (v==')') {
					inParenthesis--;
					if (inParenthesis==0) {
						//we've gotten out of the paranthesis expression - so we can finally add a desc at this point
						rval += v;
						rval += " desc";
						descAddedLast = true;
					} else {
						rval += v;
					}
				} else {
					rval += v; 
				}				
			} else if (v=='(') {
				inParenthesis++;
				rval += v; 
			} else if (trySubstring(s,i,i+4).equalsIgnoreCase("desc") || !(lastchar==' '||lastchar=='\n'||lastchar=='\r'||lastchar=='\t')) {
				if (v==',') {
					// A parenthesis group just closed has its desc already.
					if (lastchar!=')') {
						rval += " desc";
					}
					rval += v;
				} else if (trySubstring(s,i,i+4).equalsIgnoreCase("desc")) {
					if (i+4==s.length()) { //we found a desc, so don't add another one, just leave
						return rval;
					}
					
					char after_desc = s.charAt(i+4);
					if (after_desc==',' || after_desc==' ' || after_desc=='\n' || after_desc=='\r' || after_desc=='\t') {
						//it's a good place to analyze for continuing to search for another desc clause
						i += 3; //it's safe to step past the found desc clause here
					} else {
						rval += v; 
					}
				} else {
					//error case unusual
					rval += v; 
				}
			} else {
				rval += v; 
			}
			lastchar = v;
		}
		return rval;
	}
	
    public static void DatePicker_setCalendarViewShown(DatePicker d, boolean showFlag) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            //setCalendarViewShown was added in API Level 11 (Honeycomb)
        	try {
        		//I'm using reflection in case it runs on older versions
        		Method m = d.getClass().getMethod("setCalendarViewShown", boolean.class);
        		//if it is found in this version, then call the method with the parameter 
        		//   passed into the original DatePicker object.  Sneaky eh? 
        		m.invoke(d, showFlag);
        	} catch(Exception e) { 
        		//calendarview functionality just not available on this system.
        	}
        }
    }
    
    /**
     * Accepts whatever Double.parseDouble does, including "1e3" and "NaN". A null argument throws
     * NullPointerException rather than returning false.
     */
    public static boolean isNumeric(String ival) {
    	//stupid way, but meh, it works.
    	try { 
    		Double.parseDouble(ival);
        } catch(NumberFormatException e) {
        	return false;
        }
        return true;
    }
    
    public static boolean isInteger(String ival) {
    	//stupid way, but meh, it works.
    	try { 
    		Integer.parseInt(ival);
        } catch(NumberFormatException e) {
        	return false;
        }
        return true;
    }
    
    /**
     * Precision 2 gives epsilon 0.01, so 1.004 and 1.01 are equal. Zero or negative precision
     * compares exactly.
     */
    public static boolean DoublesEqual(double d1,double d2, int precision) {
    	//Instead of the evil == that fails sometimes on double equals
    	double epsilon = 0;
    	if (precision > 0) {
    		epsilon = 1.0/Math.pow(10.0,precision);
    	}
    	return (Math.abs(d1-d2)<=Math.abs(epsilon));
    }
    
	static public boolean isNetworkAvailable(Context iContext) {
        ConnectivityManager connectivityManager 
              = (ConnectivityManager) iContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null, reported as unavailable.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
	
	static public String doubleToStringWithMaxPrecision(double ival, int iprecision) {
		//will always show the specified number of decimal places, so here's
		//  a twist to give it to me, but to trim all rightmost 0s for values not
		//  needing that much precision - FYI - does regular rounding.
		char perc = '%';
		String fmtstr = String.format("%c.%df",perc,iprecision);
		String rval = String.format(fmtstr,ival);
		
		int lastpos = rval.length();
		int endpos = lastpos;  //original len
		// Trims trailing zeros and then a bare decimal point. With 3 places, 2.5 formats as
		// "2.500" and becomes "2.5", and 3.0 becomes "3". With 0 places there is nothing to trim.
		while (iprecision > 0 && (rval.charAt(lastpos-1)=='0' || rval.charAt(lastpos-1)=='.')) {
			lastpos--;
			if (rval.charAt(lastpos)=='.') {
				break;
			}
		}
		if (lastpos!=endpos) {
			rval = rval.substring(0,lastpos);
		}
		
		return rval;
	}
	
	static public String doubleToStringWithMaxAndMinPrecision(double ival, int iMinPrecision, int iMaxPrecision) {
		//same thing as above, but will not ever show less than the minimum decimal places.
		char perc = '%';
		String fmtstr = String.format("%c.%df",perc,iMaxPrecision);
		String fmtstrMin = String.format("%c.%df",perc,iMinPrecision);
		String rval = String.format(fmtstr,ival);
		String rvalMin = String.format(fmtstrMin,ival);
		
		int lastpos = rval.length();
		int endpos = lastpos;  //original len
		while (iMaxPrecision > 0 && (rval.charAt(lastpos-1)=='0' || rval.charAt(lastpos-1)=='.')) {
			lastpos--;
			if (rval.charAt(lastpos)=='.') {
				break;
			}
		}
		if (lastpos!=endpos) {
			rval = rval.substring(0,lastpos);
		}
		
		// The trimmed max-precision text is used only when it is at least as long as the
		// min-precision text. With min 2 and max 4, 2.5 gives "2.50" and 2.125 gives "2.125".
		if (rval.length() >= rvalMin.length()) {
			rvalMin = rval;  //make sure that the max value will keep re-adding 0's if not needed.
		}
		
		return rvalMin;
	}
	
    /**
     * addr2 must not be null, while addr3 may be. Lines are joined with CRLF.
     */
    static public String addressString(String addr1, String addr2, String addr3, String city, String state, String zip) {
    	String thisValue = "";
    	thisValue = addr1;
    	if (!addr2.equalsIgnoreCase("")) {
    		thisValue += "\r\n";
    		thisValue += addr2;
    	}
    	if (addr3!=null && addr3.equalsIgnoreCase("")==false) {
    		thisValue += "\r\n";
    		thisValue += addr3;
    	}
    	thisValue += "\r\n";
    	thisValue += city;
    	thisValue += ", ";
    	thisValue += state;
    	thisValue += " ";
    	thisValue += zip;
    	
    	return thisValue;    	
    }
    
}
