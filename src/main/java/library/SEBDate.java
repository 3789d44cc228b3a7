package library;

import java.io.Serializable;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Class: SEBDate
 *
 * Purpose: A class for handling different kind of date implementations without 
 *          using the specific implementations of the date handling classes
 *          available in the Java library
 *
 */
public class SEBDate 
    implements Cloneable, Serializable
{

  //-----------------------------------------------------------------------
  // Constructors                                                         |
  //-----------------------------------------------------------------------

  /**
   * Empty constructor for current date
   *
   */
  public SEBDate ()
  {
    Calendar                work;
   
    work = new GregorianCalendar ();
    // Monday as first day makes WEEK_OF_YEAR count Monday-based weeks; the minimal days of the
    // first week still come from the default locale.
    work.setFirstDayOfWeek (Calendar.MONDAY);
    
    year_        = work.get (Calendar.YEAR);
    // January starts a 0 in work.get!
    month_       = work.get (Calendar.MONTH) + 1;
    day_         = work.get (Calendar.DAY_OF_MONTH);
    // The calendar week is stored one lower, and 0 becomes 52 below, so the stored week number is
    // always 1 to 52 (a calendar week 53 also ends as 52).
    week_no_     = work.get (Calendar.WEEK_OF_YEAR) - 1;
    if (week_no_ == 0)
    {
      week_no_     = 52;
    }    

    day_of_year_ = work.get (Calendar.DAY_OF_YEAR);
    // DAY_OF_WEEK runs Sunday=1 to Saturday=7; after the decrement Monday is 1 and Saturday 6, and
    // Sunday's 0 becomes 7.
    day_type_    = work.get (Calendar.DAY_OF_WEEK);
    day_type_ --;
    if (day_type_ == 0)
    {
      day_type_ = 7;
    }        
    
    status_      = SEBDate.RS_OK;
  }  
  
  
  /**
   * constructor for initialized date
   *
   * @param      year supplied in yyyy or yy notation
   * @param      month in mm notation
   * @param      day in dd notation
   */
  public SEBDate (final int year, final int month, final int day)
  {
    year_    = year;
    month_   = month;
    day_     = day;
    // -1 marks week number and day type as unknown; they stay -1 for an invalid date, and day of
    // year stays 0.
    day_type_  = -1;
    week_no_   = -1;
    status_    = SEBDate.RS_OK;
    
    // Normalize if short year is supplied
    // Very crude method, be careful when using in connection with
    // historical stuff.
    // Compare to current date
    if (year_ < 100)
    {
      SEBDate                currentDate;
      int                    currentYear;
      
      currentDate = new SEBDate ();
      currentYear = currentDate.getYear ();
      // Any year below 100, zero and negative years included, gets the current century added: 24
      // becomes 2024 while the current year lies in 2000-2099.
      year_ += (currentYear / 100) * 100;
    }
    
    // An invalid date such as 2023-02-30 keeps its fields as given; only the status tells the
    // caller.
    if (!isValid ())
    {
      status_ = SEBDate.RS_INVALID_DATE;
      return;
    }
    
    // At this point the date is known to be valid
    GregorianCalendar                     work;
 
    // GregorianCalendar months are 0-based, hence month_ - 1.
    work = new GregorianCalendar (year_, month_ - 1, day_);
    work.setFirstDayOfWeek (Calendar.MONDAY);
    
    week_no_     = work.get (Calendar.WEEK_OF_YEAR) - 1;
    if (week_no_ == 0)
    {
      week_no_     = 52;
    }    
    
    // Calender day return for Sunday will be 1 and we want it to be 7
    day_type_    = work.get (Calendar.DAY_OF_WEEK);
    day_of_year_ = work.get (Calendar.DAY_OF_YEAR);
    day_type_ --;
    if (day_type_ == 0)
    {
      day_type_ = 7;
    }    
    
    status_      = SEBDate.RS_OK;
    
    return;
  }  
  
  //-----------------------------------------------------------------------
  // Public non static methods                                            |
  //-----------------------------------------------------------------------
  
  /**
   * Perform add or subtract date operation
   *
   * @param      diff number of days to add (subtract on negative value)
   *
   */
  public void doAddSub (final int diff)
  {
    // Going through Julian day numbers handles month and year rollover: 2000-02-28 plus 2 gives
    // 2000-03-01. Only day, month and year change here; week number, day type, day of year and
    // status keep their earlier values.
    int                     forDate;
    forDate = toJulian ();
    forDate += diff;
    fromJulian (forDate);
  }
  
  
  /**
   * get day information
   *
   * @return    day in dd notation
   */
  public int getDay ()
  {
    return day_;
  }
  
  /**
   * get month information
   *
   * @return    month in mm notation
   */
  public int getMonth ()
  {
    return month_;
  }

  /**
   * get year information
   *
   * @return    year in yyyy notation
   */
  public int getYear ()
  {
    return year_;
  }
  
  /**
   * get week no information
   *
   * @return    week no in year, -1 for an invalid date
   */
  public int getWeekNo ()
  {
    return week_no_;
  }

  /**
   * get day no information
   *
   * @return    day no in year
   */
  public int getDayNo ()
  {
    return day_of_year_;
  }
  
  /**
   * get Dagtyp of date object
   *
   * @return     daytype (1 for monday, 6 for saturday, 7 for sunday),
   *             -1 for an invalid date
   */  
  public int Dagtyp ()
  {
    return day_type_;
  }  
  
  /**
   * get current status code
   *
   * @return     status code
   */  
  public int getStatus ()
  {
    return status_;
  }  
  
  /**
   * get the difference between two date in days
   *
   * @param        anotherDate
   * @return       difference
   */
  public int getDiff (final SEBDate            anotherDate)
  {
    int                     result;
    
    // Whole days, positive when this date is later than anotherDate.
    result = toJulian () - anotherDate.toJulian ();
    
    return result;
  }
  
  /**
   * get the string representation of this date
   *
   * @return     string representation yyyy-mm-dd
   */
  public String toString ()
  {
    StringBuffer            yyyy, mm, dd;
    
    yyyy = new StringBuffer ("");
    yyyy.append (year_);
    mm = new StringBuffer ("");
    mm.append (month_);
    dd = new StringBuffer ("");
    dd.append (day_);
    
    if (month_ < 10)
    {
      mm = (new StringBuffer ("0")).append (mm);
    }
    
    if (day_ < 10)
    {
      dd = (new StringBuffer ("0")).append (dd);
    }
    return yyyy + "-" + mm + "-" + dd;
  }  
  
  /**
   * get packed string representation POSITIVE dates only
   *
   * @return     string representation yyyymmdd
   */
  public String toStringPacked ()
  {
    StringBuffer            yyyy, mm, dd;
    
    yyyy = new StringBuffer ("");
    yyyy.append (year_);
    mm = new StringBuffer ("");
    mm.append (month_);
    dd = new StringBuffer ("");
    dd.append (day_);
    
    if (month_ < 10)
    {
      mm = (new StringBuffer ("0")).append (mm);
    }
    
    if (day_ < 10)
    {
      dd = (new StringBuffer ("0")).append (dd);
    }
    return yyyy.toString () + mm + dd;
  }  
  
  /**
   * get string representation POSITIVE dates only in short year notation
   *
   * @return     string representation yy-mm-dd
   */
  public String toStringPackedShort ()
  {
    StringBuffer            yy, mm, dd;
    
    yy = new StringBuffer ("");
    // The last two digits of the year: 1999 gives "99", 2005 gives "05" after padding.
    yy.append (year_ % 100);
    mm = new StringBuffer ("");
    mm.append (month_);
    dd = new StringBuffer ("");
    dd.append (day_);
    
    if ((year_ % 100) < 10)
    {
      yy = (new StringBuffer ("0")).append (yy);
    }
    
    if (month_ < 10)
    {
      mm = (new StringBuffer ("0")).append (mm);
    }
    
    if (day_ < 10)
    {
      dd = (new StringBuffer ("0")).append (dd);
    }
    return yy + "-" + mm + "-" + dd;
  }  
  
  /**
   * get string representation dates only in swedish/european (gb) short year notation
   *
   * @return     string representation dd-mm-yy
   */
  public String toStringGB ()
  {
    StringBuffer            yy, mm, dd;
    
    yy = new StringBuffer ("");
    yy.append (year_ % 100);
    mm = new StringBuffer ("");
    mm.append (month_);
    dd = new StringBuffer ("");
    dd.append (day_);
    
    if ((year_ % 100) < 10)
    {
      yy = (new StringBuffer ("0")).append (yy);
    }
    
    if (month_ < 10)
    {
      mm = (new StringBuffer ("0")).append (mm);
    }
    
    if (day_ < 10)
    {
      dd = (new StringBuffer ("0")).append (dd);
    }
    return dd + "-" + mm + "-" + yy;
  }  
  
  /**
   * all me with a string representation yyyy-mm-dd and I will set my date
   *
   * @param       stDate string representation yyyy-mm-dd
   * @return      true when successfull set date
   */
  public boolean fromString (final String stDate)
  {
    int                     pos;
    
    String                  stTemp;
    String                  stNewDate = "";
    
    String                  stYY         = "";
    int                     posFirstDash = -1;
    int                     posSecondDash = -1;
    String                  stMM         = "";
    String                  stDD         = "";
    String                  stCurrent_Date;
    
    status_ = SEBDate.RS_UNDEFINED;
    
    int                     len;
    
    stTemp  = stDate.trim ();
    // The first two characters of today's yyyy-mm-dd text supply the century for two-digit years,
    // so "240131" reads as 20240131.
    stCurrent_Date = (new SEBDate ()).toString ();    
    
    // Strip all spaces in stTemp giving a new string in stNewDate
    len = stTemp.length ();
    // Inner spaces are removed too, so "2024 - 01 - 31" parses like "2024-01-31".
    for (pos = 0; pos < len; pos++)
    {
      if (stTemp.charAt (pos) != ' ')
      {
        stNewDate = stNewDate + stTemp.charAt (pos);
      }
    }
    
    len = stNewDate.length ();
    // Search for "-"
    posFirstDash = stNewDate.indexOf ("-");
    
    // If dash then search for second dash    
    if (posFirstDash >= 0)
    {
      // Search for second dash
      posSecondDash = stNewDate.indexOf ("-", posFirstDash + 1);
    }
    
    // One dash cannot split three parts, e.g. "2024-0131", and is a format error.
    if ((posFirstDash != -1 && posSecondDash == -1) ||
        (posFirstDash == -1 && posSecondDash != -1))
    {
      status_ = SEBDate.RS_INVALID_FORMAT;
      return false;
    }
    
    // No dash found for date length 6 (yymmdd) or 8 (yyyymmdd)
    if (posFirstDash == -1 && posSecondDash == -1)
    {
      // Without dashes only lengths 6 and 8 fill the parts; any other length leaves stYY empty and
      // ends as RS_INVALID_YEAR below.
      if (len == 6)
      {
        stYY = stNewDate.substring (0, 2);
        stMM = stNewDate.substring (2, 4);
        stDD = stNewDate.substring (4);
      }
      if (len == 8)
      {
        stYY = stNewDate.substring (0, 4);
        stMM = stNewDate.substring (4, 6);
        stDD = stNewDate.substring (6);
      }      
    }
    else
    {
      // With dashes the year may have 2 or 4 digits and month and day 1 or 2, so "24-1-5" gives
      // 2024-01-05; a leading dash leaves the year empty.
      stYY = stNewDate.substring (0, posFirstDash);
      stMM = stNewDate.substring (posFirstDash + 1, posSecondDash);
      stDD = stNewDate.substring (posSecondDash + 1);
    }
    
    if (stYY.length () == 2 || stYY.length () == 4)
    {
      // Year is in 2 or 4 positions - ok
    }
    else
    {
      status_ = SEBDate.RS_INVALID_YEAR;
      return false;
    }
    // No century given use current date, will be eliminated later when isValid is called
    if (stYY.length () == 2)
    {
      stYY = stCurrent_Date.substring (0, 2) + stYY;
    }

    
    if (stMM.length () == 2 || stMM.length () == 1)
    {
      // OK!
    }
    else
    {
      status_ = SEBDate.RS_INVALID_MONTH;
      return false;
    }    
    // Pad single digit month with a leading zero
    if (stMM.length () == 1)
    {
      stMM = "0" + stMM;
    }    
      
    
    if (stDD.length () == 2 || stDD.length () == 1)
    {
      // OK!
    }
    else
    {
      status_ = SEBDate.RS_INVALID_DAY;
      return false;
    }    
    // Pad single digit day with a leading zero
    if (stDD.length () == 1)
    {
      stDD = "0" + stDD;
    }    
   
    try
    {
      year_  = Integer.parseInt (stYY);
      month_ = Integer.parseInt (stMM);
      day_   = Integer.parseInt (stDD);
    }
    catch (NumberFormatException exception)
    {
      status_ = SEBDate.RS_INVALID_FORMAT;
      return false;
    }
    
    // A well-formed but impossible date like 2023-02-30 is reported as RS_INVALID_FORMAT here, not
    // RS_INVALID_DATE as in the constructor, and year, month and day already hold the parsed
    // values.
    if (!isValid ())
    {
      status_ = SEBDate.RS_INVALID_FORMAT;
      return false;
    }
    
    GregorianCalendar                     work;
 
    work = new GregorianCalendar (year_, month_ - 1, day_);
    work.setFirstDayOfWeek (Calendar.MONDAY);
    
    // Same week number and day type rules as in the constructors.
    week_no_     = work.get (Calendar.WEEK_OF_YEAR) - 1;
    if (week_no_ == 0)
    {
      week_no_     = 52;
    }    
    
    day_type_    = work.get (Calendar.DAY_OF_WEEK);
    day_of_year_ = work.get (Calendar.DAY_OF_YEAR);
    day_type_ --;
    if (day_type_ == 0)
    {
      day_type_ = 7;
    }        
    status_      = SEBDate.RS_OK;
    
    return true;
       
  }
  
  /**
   * clone from this object to a new one
   *
   * @return     your clone
   */
  public Object clone()
  {
    try 
    {
      SEBDate           work;
      // All fields are primitives, so the shallow copy is fully independent of this object.
      work = (SEBDate) super.clone ();
      return (work);
    }
    catch (CloneNotSupportedException exception)
    {
    }
    return null;
  }

  /**
   * Private methods
   *
   */
  private boolean isValid ()
  {
    // A date is valid when it survives a round trip through a Julian day number: 2023-02-30 comes
    // back as 2023-03-02 and fails. The new SEBDate is only a holder; fromJulian overwrites its
    // day, month and year.
    SEBDate              work;
    work = new SEBDate ();
    work.fromJulian (this.toJulian ());
    
    if (work.day_ == day_ &&
        work.month_ == month_ &&
        work.year_ == year_)
    {
      return true;
    }
    return false;
  }
  
  private int toJulian ()
  {
     int             virt_year;
     int             virt_month;
     int             temp_jdate;
     int             century;
     int             leap_centuries;
     
     virt_year  = year_;
     virt_month = month_;
     if (year_ < 0)
     {
       // There is no year 0, so year -1 is shifted to 0 for the arithmetic.
       virt_year ++;
     }
     if (month_ > 2)
     {
       virt_month ++;
     }
     else
     {
       // January and February count as months 13 and 14 of the previous year, so the leap day
       // falls at the end of the counted year.
       virt_month += 13;
       virt_year  --;
     }
     // Example 2000-01-01: virt_year 1999, virt_month 14, 730134 + 428 + 1 + 1720995 = 2451558
     // before the Gregorian correction.
     temp_jdate = (int) (Math.floor (365.25 * virt_year) + Math.floor (30.6001 * virt_month) + day_ + 1720995.0);  
     
     // Test whether to change to Gregorian-Calender
     if ((day_ + 31 * (month_ + 12 * year_)) >= (15 + 31 * (10 + (12 * 1582))))
     {
       // Dates from 1582-10-15 on get the correction 2 - century + century/4; for 2000-01-01 that
       // is 2 - 19 + 4 = -13, giving 2451545.
       century = (int) (0.01 * virt_year);
       leap_centuries     = (int) (0.25 * century);
       temp_jdate       += 2 - century + leap_centuries;
     }
     return temp_jdate;
  }
  
  private void fromJulian (int j_date)
  {
    int               temp1, temp2, temp3, temp4, temp5;
    
    temp1 = j_date;
    // 2299161 is the Julian day of 1582-10-15, the same switch-over as in toJulian. For 2451545
    // the correction adds 1 + 15 - 3 = 13.
    if (j_date >= 2299161)
    {
      temp2    = (int) ((((float) j_date - 1867216.25) / 36524.25));
      temp1 += 1 + temp2 - (int) (0.25 * temp2);
    }
    temp2 = temp1 + 1524;
    temp3 = (int) (6680.0 + ((((float) temp2 - 2439870.0) - 122.1) / 365.25));
    temp4 = (int) (365 * temp3 + 0.25 * temp3);
    temp5 = (int) ((temp2 - temp4) / 30.6001);
    day_  = temp2 - temp4 - (int) (30.6001 * temp5);
    month_ = temp5 - 1;
    if (month_ > 12)
    {
      month_ -= 12;
    }
    // Continuing 2451545: temp3 is 6715 and month 1, so the year is 6715 - 4715 = 2000; months
    // after February lose one more year.
    year_ = temp3 - 4715;
    if (month_ > 2)
    {
      year_ -= 1;
    }
    if (year_ <= 0)
    {
      // No year 0: the year before 1 comes out as -1.
      year_ -= 1;
    }
  }
  
  //-----------------------------------------------------------------------
  // Declaration of constants for return codes                            |
  //-----------------------------------------------------------------------
  public static final int                  RS_OK                   = 0;
  public static final int                  RS_INVALID_LENGTH       = 1;
  public static final int                  RS_INVALID_FORMAT       = 2;
  public static final int                  RS_INVALID_YEAR         = 3;
  public static final int                  RS_INVALID_MONTH        = 4;
  public static final int                  RS_INVALID_DAY          = 5;
  public static final int                  RS_INVALID_DATE         = 6;
  public static final int                  RS_UNINITIALIZED        = 98;
  public static final int                  RS_UNDEFINED            = 99;
  
  //-----------------------------------------------------------------------
  // Declaration of member variables                                      |
  //-----------------------------------------------------------------------
  
  private   int            day_;                      // Day of month
  private   int            month_;                    // Month of year
  private   int            year_;                     // Year
  private   int            day_type_;                 // Dagstyp
  private   int            day_of_year_;              // Day of year
  private   int            week_no_;                  // week of year
  private   int            status_;                   // Status, if error or ok
}
