package library;

import java.io.Serializable;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Class: SEBTime
 *
 * Purpose: A class for handling different kind of time implementations without 
 *          using the specific implementations of the time handling classes
 *          available in the Java library
 *
 */
public class SEBTime
    implements Cloneable, Serializable
{

  //-----------------------------------------------------------------------
  // Constructors                                                         |
  //-----------------------------------------------------------------------

  /**
   * Empty constructor for current time
   *
   */
  public SEBTime ()
  {
    Calendar                work;
   
    work = new GregorianCalendar ();
    
    // HOUR_OF_DAY gives 0 to 23, so afternoon hours need no AM/PM handling.
    hour_        = work.get (Calendar.HOUR_OF_DAY);
    minute_      = work.get (Calendar.MINUTE);
    second_      = work.get (Calendar.SECOND);   
    
    status_      = SEBTime.RS_OK;
  }  
  
  
  /**
   * constructor for initialized time
   *
   * @param      hour in HH notation
   * @param      minute in MM notation
   * @param      second in SS notation
   */
  public SEBTime (final int hour, final int minute, final int second)
  {
    hour_    = hour;
    minute_  = minute;
    second_  = second;
    status_  = SEBTime.RS_OK;
    
    // isValid sets its own specific code, replaced here by RS_INVALID_TIME; the fields keep the
    // given values.
    if (!isValid ())
    {
      status_ = SEBTime.RS_INVALID_TIME;
      return;
    }
    
    return;
  }  
  
  //-----------------------------------------------------------------------
  // Public non static methods                                            |
  //-----------------------------------------------------------------------
  
  /**
   * Perform add or subtract time operation
   *
   * @param      diff number of seconds to add (subtract on negative value)
   *
   */
  public void doAddSub (final int diff)
  {
    int                     hour, minute, second;
    int                     temp;
    
    hour = hour_;
    minute = minute_;
    second = second_;
    
    if (diff < 0)
    {
      second = second - Math.abs (diff);
      // Borrow whole minutes and hours, then wrap at midnight dropping whole days: 00:00:00
      // minus 1 gives second -1, minute -1, hour -1, ending as 23:59:59.
      if (second < 0)
      {
        temp = (second - 59) / 60;
        minute += temp;
        second -= temp * 60;
      }
      if (minute < 0)
      {
        temp = (minute - 59) / 60;
        hour += temp;
        minute -= temp * 60;
      }
      if (hour < 0)
      {
        hour = (hour % 24 + 24) % 24;
      }
    }
    else
    {
      // Positive shifts wrap at midnight and drop whole days: 23:59:50 plus 15 gives second 65,
      // minute 60, hour 24, ending as 00:00:05.
      second = second + diff;
      minute += (second / 60);
      second = second % 60;
      hour = hour + (minute / 60);
      minute = minute % 60;
      hour = hour % 24;
    }
    
    // The fields change only when the result passes isValid; otherwise the time stays as it was,
    // and this object's status is not touched either way.
    SEBTime         work = new SEBTime (hour, minute, second);
    if (work.isValid ())
    {
      hour_ = hour;
      minute_ = minute;
      second_ = second;
    } 
    
  }
  
  /**
   * get second information
   *
   * @return    second in ss notation
   */
  public int getSecond ()
  {
    return second_;
  }
  
  /**
   * get minute information
   *
   * @return    minute in mm notation
   */
  public int getMinute ()
  {
    return minute_;
  }

  /**
   * get hour information
   *
   * @return    hour in hh notation
   */
  public int getHour ()
  {
    return hour_;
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
   * get the difference between two time in seconds
   *
   * @param        anotherTime
   * @return       difference
   */
  public int getDiff (final SEBTime            anotherTime)
  {
    int                     result;
    
    // Compares seconds since midnight, this minus anotherTime, with no wrap: 00:00:10 minus
    // 23:59:50 gives -86380.
    result = ((hour_ * 60 + minute_) * 60 + second_) - ((anotherTime.getHour () * 60 + anotherTime.getMinute ()) * 60 + anotherTime.getSecond ()); 
    
    return result;
  }  
  
  /**
   * get the string representation of this time
   *
   * @return     string representation hh:mm:ss
   */
  public String toString ()
  {
    StringBuffer            hh, mm, ss;
    
    hh = new StringBuffer ("");
    hh.append (hour_);
    mm = new StringBuffer ("");
    mm.append (minute_);
    ss = new StringBuffer ("");
    ss.append (second_);
    
    if (hour_ < 10)
    {
      hh = (new StringBuffer ("0")).append (hh);
    }
    if (minute_ < 10)
    {
      mm = (new StringBuffer ("0")).append (mm);
    }
    if (second_ < 10)
    {
      ss = (new StringBuffer ("0")).append (ss);
    }    
    return hh + ":" + mm + ":" + ss;
  }  
  
  /**
   * get packed string representation
   *
   * @return     string representation hhmmss
   */
  public String toStringPacked ()
  {
    StringBuffer            hh, mm, ss;
    
    hh = new StringBuffer ("");
    hh.append (hour_);
    mm = new StringBuffer ("");
    mm.append (minute_);
    ss = new StringBuffer ("");
    ss.append (second_);
    
    if (hour_ < 10)
    {
      hh = (new StringBuffer ("0")).append (hh);
    }
    if (minute_ < 10)
    {
      mm = (new StringBuffer ("0")).append (mm);
    }
    if (second_ < 10)
    {
      ss = (new StringBuffer ("0")).append (ss);
    }    
    return hh.toString () + mm + ss;
  }  
  
  /**
   * get short string representation 
   *
   * @return     string representation hh:mm
   */
  public String toStringShort ()
  {
    StringBuffer            hh, mm;
    
    hh = new StringBuffer ("");
    hh.append (hour_);
    mm = new StringBuffer ("");
    mm.append (minute_);
    
    if (hour_ < 10)
    {
      hh = (new StringBuffer ("0")).append (hh);
    }
    if (minute_ < 10)
    {
      mm = (new StringBuffer ("0")).append (mm);
    }
    return hh + ":" + mm;
  }  
  
  /**
   * get short packed string representation 
   *
   * @return     string representation hhmm
   */
  public String toStringShortPacked ()
  {
    StringBuffer            hh, mm;
    
    hh = new StringBuffer ("");
    hh.append (hour_);
    mm = new StringBuffer ("");
    mm.append (minute_);
    
    if (hour_ < 10)
    {
      hh = (new StringBuffer ("0")).append (hh);
    }
    if (minute_ < 10)
    {
      mm = (new StringBuffer ("0")).append (mm);
    }
    return hh.toString () + mm;
  }  
  
 
  /**
   * all me with a string representation hh:mm:ss and I will set my time
   *
   * @param       stTime string representation hh:mm:ss, hh:mm, hhmmss or hhmm
   * @return      true when successfull set time
   */
  public boolean fromString (final String stTime)
  {
    int                     pos;
    
    String                  stTemp;
    String                  stNewTime = "";
    
    String                  stHH;
    int                     posFirstDelimiter = -1;
    int                     posSecondDelimiter = -1;
    String                  stMM         = "";
    String                  stSS         = "";
    
    
    status_ = SEBTime.RS_UNDEFINED;
    
    int                     len;
    
    stTemp  = stTime.trim ();
    
    // Strip all spaces in stTemp giving a new string in stNewTime
    len = stTemp.length ();
    for (pos = 0; pos < len; pos++)
    {
      if (stTemp.charAt (pos) != ' ')
      {
        // Inner spaces are dropped, so "12 : 30" is read as "12:30".
        stNewTime = stNewTime + stTemp.charAt (pos);
      }
    }
    
    String                  stDelimiter;
    
    stDelimiter   = "";
   
    len = stNewTime.length ();
    // Search for delimiter
    if (stNewTime.indexOf (":") >= 0)
    {
      stDelimiter = ":"; 
    }    
    // Checked after the colon, so when both occur the dot is the delimiter.
    if (stNewTime.indexOf (".") >= 0)
    {
      stDelimiter = "."; 
    }

    // If delimiter found, search for positions else handle as packed notation
    if (stDelimiter.length () == 1)
    {    
      posFirstDelimiter = stNewTime.indexOf (stDelimiter);
      posSecondDelimiter = stNewTime.indexOf (stDelimiter, posFirstDelimiter + 1);
    }
    
    // Accepted lengths are the TIME_ constants. Other lengths, such as "9:30:00" with 7
    // characters, and delimiters that do not fit the length, such as "9:30" or "12345", fail as
    // RS_INVALID_FORMAT. Short forms get seconds "0".
    if ((len == SEBTime.TIME_HHMM_COMPRESSED ||
         len == SEBTime.TIME_HHMMSS_COMPRESSED) != (posFirstDelimiter < 0) ||
        (len == SEBTime.TIME_HHMMSS && posSecondDelimiter < 0))
    {
      status_ = SEBTime.RS_INVALID_FORMAT;
      return false;
    }
    switch (len)
    {
      case SEBTime.TIME_HHMM_COMPRESSED:
        stHH = stNewTime.substring (0,2);
        stMM = stNewTime.substring (2);
        stSS = "0";
        break;
      case SEBTime.TIME_HHMM:
        stHH = stNewTime.substring (0, posFirstDelimiter);
        stMM = stNewTime.substring (posFirstDelimiter + 1);
        stSS = "0";
        break;
      case SEBTime.TIME_HHMMSS_COMPRESSED:
        stHH = stNewTime.substring (0,2);
        stMM = stNewTime.substring (2,4);
        stSS = stNewTime.substring (4);
        break;
      case SEBTime.TIME_HHMMSS:
        stHH = stNewTime.substring (0, posFirstDelimiter);
        stMM = stNewTime.substring (posFirstDelimiter + 1, posSecondDelimiter);
        stSS = stNewTime.substring (posSecondDelimiter + 1);
        break;
      default:
        status_ = SEBTime.RS_INVALID_FORMAT;
        return false;
    }
    
    if (stHH.length () == 2 || stHH.length () == 1)
    {
      // Ok
    }
    else
    {
      status_ = SEBTime.RS_INVALID_HOUR;
      return false;
    }
    
    if (stMM.length () == 2 || stMM.length () == 1)
    {
      // Ok
    }
    else
    {
      status_ = SEBTime.RS_INVALID_MINUTE;
      return false;
    }
    
    if (stSS.length () == 2 || stSS.length () == 1)
    {
      // Ok
    }
    else
    {
      status_ = SEBTime.RS_INVALID_SECOND;
      return false;
    }
    
    try
    {
      hour_   = Integer.parseInt (stHH);
      minute_ = Integer.parseInt (stMM);
      second_ = Integer.parseInt (stSS);
    }
    catch (NumberFormatException exception)
    {
      status_ = SEBTime.RS_INVALID_FORMAT;
      return false;
    }
    
    // isValid sets a specific code, replaced here by RS_INVALID_FORMAT; the fields already hold
    // the parsed values.
    if (!isValid ())
    {
      status_ = SEBTime.RS_INVALID_FORMAT;
      return false;
    }
    
    status_      = SEBTime.RS_OK;
    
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
      SEBTime           work;
      // All fields are primitives, so the shallow copy is fully independent.
      work = (SEBTime) super.clone ();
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
    // Hour
    if (hour_ < 0 || hour_ > 24)
    {
      status_ = SEBTime.RS_INVALID_HOUR;
      return false;
    }
    
    // 24 is accepted only as 24:00:00, the end of the day.
    if (hour_ == 24)
    {
      if (minute_ != 0)
      {
        status_ = SEBTime.RS_INVALID_MINUTE;
        return false;
      }
      if (second_ != 0)
      {
        status_ = SEBTime.RS_INVALID_SECOND;
          return false;
      }
    }
    else
    { 
      if (minute_ < 0 || minute_ > 59)
      {
        status_ = SEBTime.RS_INVALID_MINUTE;
        return false;
      }
      if (second_ < 0 || second_ > 59)
      {
        status_ = SEBTime.RS_INVALID_SECOND;
        return false;
      }
    }
    
    // Also resets the status to RS_OK, so callers that need another code set it after this call.
    status_ = SEBTime.RS_OK;
    return true;
  }  
  
  
  
  //-----------------------------------------------------------------------
  // Declaration of constants for return codes                            |
  //-----------------------------------------------------------------------
  public static final int                  RS_OK                   = 0;
  public static final int                  RS_INVALID_LENGTH       = 1;
  public static final int                  RS_INVALID_FORMAT       = 2;
  public static final int                  RS_INVALID_HOUR         = 3;
  public static final int                  RS_INVALID_MINUTE       = 4;
  public static final int                  RS_INVALID_SECOND       = 5;
  public static final int                  RS_INVALID_TIME         = 6;
  public static final int                  RS_UNINITIALIZED        = 98;
  public static final int                  RS_UNDEFINED            = 99;
  
  /**
   * These values equal the string lengths fromString handles.
   */
  public static final int                  TIME_HHMMSS             = 8;
  public static final int                  TIME_HHMMSS_COMPRESSED  = 6;
  public static final int                  TIME_HHMM               = 5;
  public static final int                  TIME_HHMM_COMPRESSED    = 4;
  
  
  //-----------------------------------------------------------------------
  // Declaration of member variables                                      |
  //-----------------------------------------------------------------------
  
  private   int            second_;                   // Second of minute
  private   int            minute_;                   // Minute of hour
  private   int            hour_;                     // Hour of day
  private   int            status_;                   // Status, if error or ok
}
