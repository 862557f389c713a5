/*
 * Pins down how AngleFormat formats coordinates and parses numbers, and how JulianDate converts
 * between calendar dates, day numbers and milliseconds.
 */
package app.system;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;

public class FormatsTest {

    @Test
    public void anglesAreFormattedAndNumbersParsed() {
        // The locale is a static field shared by every later call, so it is set first to keep the
        // expected strings independent of the host.
        AngleFormat.locale = Locale.US;
        // 0.8584° × 60 = 51.504', and 0.504 × 60 = 30.24"; the digit in the format code gives the
        // decimal places of the last unit.
        assertEquals("+48° 51' 30.24\"", AngleFormat.formatCoordinate(Math.toRadians(48.8584), "dms2"));
        assertEquals("-33° 51.408'", AngleFormat.formatCoordinate(Math.toRadians(-33.8568), "dm3"));
        assertEquals("151.2153°", AngleFormat.formatCoordinate(Math.toRadians(151.2153), "d4"));
        // A comma is read as a decimal point and the trailing unit is ignored; a fraction is
        // divided out, and text with no number gives 0.
        assertEquals(12.5, AngleFormat.parseNumber("12,5 mm"), 0);
        assertEquals(0.25, AngleFormat.parseNumber("1/4"), 0);
        assertEquals(0.0, AngleFormat.parseNumber("no number"), 0);
    }

    @Test
    public void julianDaysConvertBothWays() {
        double jd = JulianDate.julianDayOf(2000, 1, 1.5, 0);
        assertEquals(2451545.0, jd, 1e-9);
        double[] dmy = new double[3];
        JulianDate.jdToCalendar(jd, 0, dmy);
        assertArrayEquals(new double[]{2000, 1, 1.5}, dmy, 1e-5);
        assertEquals("2000 - 01 - 01", JulianDate.formatDate(jd, 0));
        assertEquals("12:00:00", JulianDate.formatTime(jd, 0));
        assertEquals("2000 - 01 - 01  12:00:00", JulianDate.formatDateTime(jd, 0));
        // Millisecond 0 is the Unix epoch, Julian day 2440587.5.
        assertEquals(2440587.5, JulianDate.millisToJulianDay(0), 0);
    }
}
