/*
 * Checks SEBTime: that the current time agrees with java.time, the valid range up to 24:00:00,
 * adding and subtracting seconds with wrap-around at midnight, unwrapped differences, the output
 * formats, parsing of each accepted form, and the status code each parse failure leaves.
 */
package library;

import static org.junit.jupiter.api.Assertions.*;

import java.time.LocalTime;

import org.junit.jupiter.api.Test;

class SEBTimeTest
{
  @Test
  void nowAndGivenTime ()
  {
    SEBTime now = new SEBTime ();
    LocalTime later = LocalTime.now ();
    // The second reading is taken just afterwards, so the difference is normally 0 to 2 seconds.
    // If midnight falls between the two readings it is strongly negative: 00:00:00 minus 23:59:59
    // gives -86399.
    int behind = new SEBTime (later.getHour (), later.getMinute (), later.getSecond ()).getDiff (now);
    assertEquals (SEBTime.RS_OK, now.getStatus ());
    assertTrue ((behind >= 0 && behind <= 2) || behind < -86000);

    // 24:00:00 is valid as the end of the day, but any time after it is not; minutes and seconds
    // run from 0 to 59.
    assertEquals (SEBTime.RS_OK, new SEBTime (24, 0, 0).getStatus ());
    assertEquals (SEBTime.RS_OK, new SEBTime (23, 59, 59).getStatus ());
    assertEquals (SEBTime.RS_INVALID_TIME, new SEBTime (24, 0, 1).getStatus ());
    assertEquals (SEBTime.RS_INVALID_TIME, new SEBTime (24, 1, 0).getStatus ());
    assertEquals (SEBTime.RS_INVALID_TIME, new SEBTime (12, 60, 0).getStatus ());
    assertEquals (SEBTime.RS_INVALID_TIME, new SEBTime (12, 0, 60).getStatus ());
    assertEquals (SEBTime.RS_INVALID_TIME, new SEBTime (25, 0, 0).getStatus ());
  }

  @Test
  void addSubAndDiff ()
  {
    // Shifts wrap modulo one day, 86400 seconds: 23:59:50 plus 15 gives 00:00:05. Negative shifts
    // also wrap, even beyond a whole day, so midnight minus two days and one second gives
    // 23:59:59.
    assertEquals ("00:00:05", shifted (23, 59, 50, 15));
    assertEquals ("00:00:01", shifted (0, 0, 0, 86401));
    assertEquals ("11:59:50", shifted (12, 0, 0, -10));
    assertEquals ("23:59:59", shifted (0, 0, 0, -1));
    assertEquals ("11:00:00", shifted (12, 0, 0, -3600));
    assertEquals ("10:58:59", shifted (12, 0, 0, -3661));
    assertEquals ("23:59:59", shifted (0, 0, 0, -(2 * 86400 + 1)));
    assertEquals ("23:59:59", shifted (24, 0, 0, -1));

    // getDiff is this time minus the argument, in seconds, without wrapping: 00:00:10 minus
    // 23:59:50 is 10 minus 86390, which is -86380.
    assertEquals (3661, new SEBTime (13, 1, 1).getDiff (new SEBTime (12, 0, 0)));
    assertEquals (-86380, new SEBTime (0, 0, 10).getDiff (new SEBTime (23, 59, 50)));
  }

  private static String shifted (int hour, int minute, int second, int seconds)
  {
    SEBTime time = new SEBTime (hour, minute, second);
    time.doAddSub (seconds);
    return time.toString ();
  }

  @Test
  void formats ()
  {
    // Packed drops the colons and short drops the seconds, so 09:05:03 gives 090503, 09:05 and
    // 0905.
    SEBTime time = new SEBTime (9, 5, 3);
    assertEquals ("09:05:03", time.toString ());
    assertEquals ("090503", time.toStringPacked ());
    assertEquals ("09:05", time.toStringShort ());
    assertEquals ("0905", time.toStringShortPacked ());
    assertEquals ("23:45:12", new SEBTime (23, 45, 12).toString ());
  }

  @Test
  void parsesEachForm ()
  {
    SEBTime time = new SEBTime ();
    // Accepted forms are hh:mm:ss, hh.mm with seconds set to 0, hhmmss, hhmm, and blanks around
    // parts; 24.00.00 parses as valid.
    assertTrue (time.fromString ("12:30:45"));
    assertEquals ("12:30:45", time.toString ());
    assertTrue (time.fromString ("12.30"));
    assertEquals ("12:30:00", time.toString ());
    assertTrue (time.fromString ("083015"));
    assertEquals ("08:30:15", time.toString ());
    assertTrue (time.fromString ("0745"));
    assertEquals ("07:45:00", time.toString ());
    assertTrue (time.fromString (" 12 : 30 : 05 "));
    assertEquals ("12:30:05", time.toString ());
    assertTrue (time.fromString ("24.00.00"));
    assertEquals (SEBTime.RS_OK, time.getStatus ());
  }

  @Test
  void parseErrors ()
  {
    SEBTime time = new SEBTime ();
    // A one-digit hour and the out-of-range 25:00 both give INVALID_FORMAT. A part longer than two
    // digits gives its own field's code, and 1:234:05 reports INVALID_MINUTE even though its hour
    // has one digit.
    assertFalse (time.fromString ("9:30:00"));
    assertEquals (SEBTime.RS_INVALID_FORMAT, time.getStatus ());
    assertFalse (time.fromString ("25:00"));
    assertEquals (SEBTime.RS_INVALID_FORMAT, time.getStatus ());
    assertFalse (time.fromString ("123:4:05"));
    assertEquals (SEBTime.RS_INVALID_HOUR, time.getStatus ());
    assertFalse (time.fromString ("1:234:05"));
    assertEquals (SEBTime.RS_INVALID_MINUTE, time.getStatus ());
    assertFalse (time.fromString ("1:2:3456"));
    assertEquals (SEBTime.RS_INVALID_SECOND, time.getStatus ());
    // Delimiters that do not fit the length, and non-digits, give false, not an exception.
    for (String text : new String[] {"9:30", "12345", "12:30.00", "9a:30"})
    {
      // The input text is passed as the assertion message so that a failure names the case.
      assertFalse (time.fromString (text), text);
      assertEquals (SEBTime.RS_INVALID_FORMAT, time.getStatus (), text);
    }
  }
}
