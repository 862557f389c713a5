package app.system;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

// Functions for converting Java calendar time to Julian Day and vice versa
public abstract class JulianDate {

  //--- Computes Julian day from  java.util.GregorianCalendar ---------------------------------------------------
  public static double getJulianDay(GregorianCalendar calendar) {
    // The calendar fields are read as local time. The offset subtracted is the calendar's own
    // zone and daylight-saving offset at its date.
    double jd = julianDayOf(calendar.get(GregorianCalendar.YEAR),
                            calendar.get(GregorianCalendar.MONTH)+1 ,
                            calendar.get(GregorianCalendar.DAY_OF_MONTH) + (calendar.get(GregorianCalendar.HOUR_OF_DAY)/24.0 )
                                                                         + (calendar.get(GregorianCalendar.MINUTE)/(60.0*24.0 ))
                                                                         + (calendar.get(GregorianCalendar.SECOND)/(60.0*60.0*24.0 ))
                                                                         + (calendar.get(GregorianCalendar.MILLISECOND)/(3600.0 * 1000.0 * 24.0) ),
                            (calendar.get(GregorianCalendar.ZONE_OFFSET) + calendar.get(GregorianCalendar.DST_OFFSET)) / 3600000.0);   // UTC Offset Time in Hours
    return jd;
  }

  //--- Formats Time HHMMSS for view, UTC Time, offset local time in hours ------------------------------------
  public static String formatTime(double julianDay, double utcTimeOffset) {
    return formatTimePrecise(julianDay, utcTimeOffset, 0);
  }

  //--- Formats Time HHMMSS for view, UTC Time, offset local time in hours, precision fractional digits ----------
  public static String formatTimePrecise(double julianDay, double utcTimeOffset, int precision) {
    return formatTimeLocale(Locale.getDefault(), julianDay, utcTimeOffset, precision);
  }

  //--- Formats Time HHMMSS for view, locale specific, UTC Time, offset local time in hours, precision fractional digits ----------
  public static String formatTimeLocale(Locale loc, double julianDay, double utcTimeOffset, int precision) {
    double[] hms = new double[3];
    // Julian days start at noon, so +0.5 moves the fraction to local midnight. The 1e-8 day (about
    // 0.86 ms) lifts values lying just below a whole second. JD 2451545.0 at offset 0 shows as
    // 12:00:00.
    splitTime( AngleFormat.fractionPart(julianDay + 0.5 + 1.0e-8 + utcTimeOffset / 24.0), precision, hms);
    // Precision 2 gives "%05.2f", for instance "07.25".
    String formatString = "%02d:%02d:" + ((precision==0)?"%02.0f":("%0" + (precision+3) + '.' + precision + 'f'));
    return String.format(loc, formatString, (int) (hms[0]), (int) hms[1], hms[2]);   // display time, seconds with the given number of decimals
  }

  //--- Formats Date for view, UTC Time ------------------------------------------------------------------
  public static String formatDate(double JulianDay, double utcTimeOffset) {
    double[] dmy = new double[3];
    jdToCalendar(JulianDay, utcTimeOffset, dmy);
    // Prints year - month - day. The int cast drops the day's time fraction.
    return String.format("%02.0f - %02.0f - %02d", dmy[0], dmy[1], (int) dmy[2]);
  }

  //--- Splits DayFraction 0..1 to Hours, Minutes and Seconds ---------------------------------
  public static void splitTime( double dayFraction , int precision , double[] hms) {
    // Half a resolution step is added before hours and minutes are split off, so carries reach
    // them. It is taken away again before the seconds are rounded. The sign is applied to hours
    // only.
    double sign = Math.signum( dayFraction );                 // sign of the original day fraction
    double ofs = 1.0 / Math.pow(10.0, precision);                       // precision offset: 0.1 0.01 or 0.001 (seconds)
    dayFraction = Math.abs(dayFraction) + 0.5*ofs/86400.0;    // take absolute values, round to nearest precision units
    dayFraction = dayFraction * 24.0 ;                        // convert to hours
    double h =  (int) dayFraction;
    dayFraction = ( dayFraction - h ) * 60.0 ;                // convert to minutes
    double m =  (int) dayFraction;
    dayFraction = ( dayFraction - m ) * 60.0 ;                // convert to seconds
    dayFraction = dayFraction - 0.5 * ofs;                    // subtract half precision resolution
    dayFraction = Math.round(dayFraction /ofs) * ofs;         // round to nearest  multiple of precision resolution
    hms[2] = dayFraction;
    hms[1] = m;
    hms[0] = sign * h ;
  }

  //--- Computes DST Offset in Hours ----------------------------------------------------------------
  public static double dstOffsetHours() {                    // compute Daylight Saving Time in hours
    TimeZone timeZone = TimeZone.getDefault();
    if ( timeZone.inDaylightTime(new Date())) {
      // Milliseconds to hours: 3600000 ms gives 1.0.
      return (timeZone.getDSTSavings() / 3600000.0);		  	  //  [ms]  Daylight Saving Time  := 3600000ms (+1h)
    }
    return 0.0;
  }

  //--- Computes UTC Offset Time in Hours ------------------------------------------------------------
  public static double utcOffsetHours() {                    // raw time zone offset plus Daylight Saving Time in hours
    TimeZone timezone = TimeZone.getDefault();
    // Example: a zone at UTC+1 during summer time gives 2.0.
    return ( (timezone.getRawOffset() / 3600000.0) + dstOffsetHours() );
  }

  //--- Computes Calendar Day from Julian Day ------------------------------------------------------------
  public static void jdToCalendar(double julianDay, double utcTimeOffset, double[] dmy) {
    // Fills dmy as {year, month, day + fraction of day}, with the year first. Before JD 2299161
    // the Julian calendar applies, with no century correction.
    double y, m;
    julianDay = julianDay + utcTimeOffset / 24.0; 												//correct for UTC Offset Time
    double z = Math.floor( 0.5 + julianDay + 1.0e-8 ) ;
    double f =  AngleFormat.fractionPart( julianDay + 0.500001 ) ;
    double a;
    if (z < 2299161.0) {
      a = z;
    } else {
      double alpha = Math.floor( ( z - 1867216.25 ) / 36524.25 ) ;
      a = z + 1 + alpha - Math.floor(alpha / 4.0 )  ;
    }
    double b = a + 1524 ;
    double c = Math.floor( ( b - 122.1 ) / 365.25 );
    double d = Math.floor( 365.25 * c );
    double e = Math.floor( (b-d) / 30.6001 );

    // Example: JD 2451545.0 at offset 0 gives 2000, 1, 1.5.
    dmy[2] = Math.round(b - d - Math.floor(30.6001 * e)) + f ;
    m = Math.round(e - 1 - (12 * Math.floor(e/14)));
    dmy[1] = m;
    y = Math.round(c - 4715 - Math.floor((7 + m) / 10)) ;
    dmy[0] = y;
  }


  //--- Computes Calendar Day from Julian Day and Time in 24 hrs. --------
  public static void jdToCalendarTime(double julianDay, double utcTimeOffset, int precision, double[] dm) {
    // dm must hold at least 6 entries: year, month, day, hours, minutes, seconds.
    double[] dmy = new double[3];
    jdToCalendar(julianDay, utcTimeOffset, dmy);
    double[] hms = new double[3];
    double datefraction =  AngleFormat.fractionPart( dmy[2] ) ;
    splitTime( datefraction, precision, hms);  //  getDecimalTime from the date fraction part
    dmy[2] = Math.floor(dmy[2]);
    System.arraycopy(dmy, 0, dm, 0, 3);
    System.arraycopy(hms, 0, dm, 3, 3);
  }


  //--- Computes Julian Day number of Calendar Date --------------------------------------
  public static double julianDayOf(int year, int month, double day, double utcTimeOffset) {
    double day2 = day / 10000.0;
    // January and February count as months 13 and 14 of the previous year, so the leap day falls
    // at the end of the year.
    if (month <= 2){
      month += 12;
      year -= 1;
    };
    double leapyears;
    double secondpart = year + month / 100.0 + day2 ;     // Gregorian Calendar starts at 1582.1015 = 15 Oct 1582
    if ( secondpart >= 1582.1015) {                     // Gregorian Calendar
      leapyears = year / 400 - year / 100;              //   400 years cycle  and 100 years cycle
    } else {
      leapyears = -2;                                   // Julian Calendar
    }
    double day_of_year;
    if ( year > 0){
      day_of_year = Math.floor(365.25 * year);				// ticks in days
    }else{
      day_of_year = Math.floor(365.25 * year - 0.75);		// ticks in days for negative dates
    }
    // Example 2000-01-01, day 1.5: year 1999, month 13, leapyears 4 - 19 = -15, and 730134 + 428 -
    // 15 + 1.5 + 1720996.5 = 2451545.0.
    double jd = day_of_year + Math.floor(30.6001 *(month+1) ) + leapyears + day +  1720996.5 - utcTimeOffset/24.0 ;
    return (jd);
  }


  //--- Computes Julian Day Number from Java Calendar Milliseconds --------------------------------------
  public static double millisToJulianDay(long millis) {
    // JD 2440587.5 is 1970-01-01 00:00 UTC, where millis is 0.
    return 2440587.5 + millis / 86400000.0;
  }

  //--- Computes Julian Day Number from Current Local Time --------------------------------------
  public static double currentJulianDay() {
    return getJulianDay(new GregorianCalendar());
  }


  public static String formatDateTime(double julianDay, double utcTimeOffset) {
    double[] dmy = new double[6];
    jdToCalendarTime(julianDay, utcTimeOffset, 0, dmy);
    // Prints year - month - day, then hours:minutes:seconds, with no fractional digits.
    return String.format("%02.0f - %02.0f - %02.0f  %02.0f:%02.0f:%02.0f", dmy[0], dmy[1], dmy[2], dmy[3], dmy[4], dmy[5]);
  }
}
