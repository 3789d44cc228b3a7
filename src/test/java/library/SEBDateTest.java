/*
 * Checks SEBDate against java.time for today's date, day of year and weekday. It also covers
 * validity with the leap year rules, day arithmetic across month and year ends, differences in
 * days, the output formats, parsing of each accepted form, and the status code each parse failure
 * leaves. Two-digit years are placed in the current century.
 */
package library;

import static org.junit.jupiter.api.Assertions.*;

import java.time.LocalDate;

import org.junit.jupiter.api.Test;

class SEBDateTest
{
  @Test
  void todayAndGivenDate ()
  {
    SEBDate today = new SEBDate ();
    LocalDate now = LocalDate.now ();
    assertEquals (now.toString (), today.toString ());
    // getDayNo is the day of the year, and Dagtyp matches the ISO weekday, 1 for Monday through 7
    // for Sunday.
    assertEquals (now.getDayOfYear (), today.getDayNo ());
    assertEquals (now.getDayOfWeek ().getValue (), today.Dagtyp ());

    SEBDate date = new SEBDate (2024, 1, 31);
    assertEquals (SEBDate.RS_OK, date.getStatus ());
    // 2024-01-31 is a Wednesday, giving 3; 2024-02-04 is a Sunday, giving 7.
    assertEquals (3, date.Dagtyp ());
    assertEquals (31, date.getDayNo ());
    assertEquals (4, date.getWeekNo ());
    assertEquals (52, new SEBDate (2024, 1, 1).getWeekNo ());
    assertEquals (7, new SEBDate (2024, 2, 4).Dagtyp ());
    assertEquals (SEBDate.RS_OK, new SEBDate (2024, 2, 29).getStatus ());
    // A two-digit year takes the current century: while the current year is 2000 to 2099, 24
    // becomes 2024.
    assertEquals ((today.getYear () / 100) * 100 + 24, new SEBDate (24, 1, 31).getYear ());
  }

  @Test
  void impossibleDatesAreInvalid ()
  {
    SEBDate date = new SEBDate (2023, 2, 30);
    // An impossible date sets INVALID_DATE, and week number and weekday then return -1.
    assertEquals (SEBDate.RS_INVALID_DATE, date.getStatus ());
    assertEquals (-1, date.getWeekNo ());
    assertEquals (-1, date.Dagtyp ());
    // 2023 is not a leap year, and neither is 1900, which is divisible by 100 but not by 400.
    assertEquals (SEBDate.RS_INVALID_DATE, new SEBDate (2023, 2, 29).getStatus ());
    assertEquals (SEBDate.RS_INVALID_DATE, new SEBDate (1900, 2, 29).getStatus ());
  }

  @Test
  void addSubAndDiff ()
  {
    // doAddSub changes the date in place and carries across month and year ends in both
    // directions; 2024 has 366 days, so adding 365 days to 2024-01-31 lands on 2025-01-30.
    assertEquals ("2024-02-01", shifted (2024, 1, 31, 1));
    assertEquals ("2024-01-01", shifted (2023, 12, 31, 1));
    assertEquals ("2023-12-31", shifted (2024, 1, 1, -1));
    assertEquals ("2024-02-29", shifted (2024, 3, 1, -1));
    assertEquals ("2023-02-28", shifted (2023, 3, 1, -1));
    assertEquals ("2025-01-30", shifted (2024, 1, 31, 365));

    // getDiff is this date minus the argument, in days: March 1 minus February 1 in 2024 is 29,
    // and 2024-01-01 minus 2025-01-01 is -366.
    assertEquals (29, new SEBDate (2024, 3, 1).getDiff (new SEBDate (2024, 2, 1)));
    assertEquals (-366, new SEBDate (2024, 1, 1).getDiff (new SEBDate (2025, 1, 1)));
  }

  private static String shifted (int year, int month, int day, int days)
  {
    SEBDate date = new SEBDate (year, month, day);
    date.doAddSub (days);
    return date.toString ();
  }

  @Test
  void formats ()
  {
    // Packed is yyyymmdd, packed short is yy-mm-dd and GB is dd-mm-yy, so 2005-03-07 becomes
    // 07-03-05.
    SEBDate date = new SEBDate (2005, 3, 7);
    assertEquals ("2005-03-07", date.toString ());
    assertEquals ("20050307", date.toStringPacked ());
    assertEquals ("05-03-07", date.toStringPackedShort ());
    assertEquals ("07-03-05", date.toStringGB ());
    assertEquals ("2024-11-22", new SEBDate (2024, 11, 22).toString ());
  }

  @Test
  void parsesEachForm ()
  {
    // The first two digits of today's year, expected in front of two-digit parsed years.
    String century = new SEBDate ().toString ().substring (0, 2);
    SEBDate date = new SEBDate ();
    // Accepted forms are yyyy-mm-dd, yy-m-d with one-digit parts, eight digits yyyymmdd, six
    // digits yymmdd, and blanks around any part; a successful parse also sets the weekday.
    assertTrue (date.fromString ("2024-01-31"));
    assertEquals ("2024-01-31", date.toString ());
    assertEquals (3, date.Dagtyp ());
    assertTrue (date.fromString ("24-1-5"));
    assertEquals (century + "24-01-05", date.toString ());
    assertTrue (date.fromString ("20240229"));
    assertEquals ("2024-02-29", date.toString ());
    assertTrue (date.fromString ("231231"));
    assertEquals (century + "23-12-31", date.toString ());
    assertTrue (date.fromString (" 2024 - 03 - 01 "));
    assertEquals ("2024-03-01", date.toString ());
    assertEquals (SEBDate.RS_OK, date.getStatus ());
  }

  @Test
  void parseErrors ()
  {
    SEBDate date = new SEBDate ();
    // A missing delimiter and an impossible calendar date both give INVALID_FORMAT, not
    // INVALID_DATE; a part of the wrong length gives the code for its field, and a non-digit gives
    // INVALID_FORMAT.
    assertFalse (date.fromString ("2024-0131"));
    assertEquals (SEBDate.RS_INVALID_FORMAT, date.getStatus ());
    assertFalse (date.fromString ("2023-02-30"));
    assertEquals (SEBDate.RS_INVALID_FORMAT, date.getStatus ());
    assertFalse (date.fromString ("2024011"));
    assertEquals (SEBDate.RS_INVALID_YEAR, date.getStatus ());
    assertFalse (date.fromString ("202-01-01"));
    assertEquals (SEBDate.RS_INVALID_YEAR, date.getStatus ());
    assertFalse (date.fromString ("2024-123-01"));
    assertEquals (SEBDate.RS_INVALID_MONTH, date.getStatus ());
    assertFalse (date.fromString ("2024-01-123"));
    assertEquals (SEBDate.RS_INVALID_DAY, date.getStatus ());
    assertFalse (date.fromString ("2024-01-3x"));
    assertEquals (SEBDate.RS_INVALID_FORMAT, date.getStatus ());
  }
}
