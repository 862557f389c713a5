package app.system;

import java.util.Locale;

/**
 * Static helpers. Angles come in as radians and go out as degree text.
 */
public abstract class AngleFormat {

  public static Locale locale = Locale.getDefault();       // for correct decimal separator

  //--- Format Coordinate from Angle ---------------------------------------------------------------------
  public static String formatCoordinate(double angle, String coordinateFormat) {
    // Angles from 0 up to 100 degrees get "+", 100 degrees and above get no sign, and negative
    // angles get "-".
    String angleSign;
    if (angle < 0.0) {                                // angle < 0
      angleSign = "-";                                // angle 0 to -180 deg
    } else {
      if (angle < Math.toRadians(100.0)) {
        angleSign = "+";                              // angle 0 to +100 deg
      } else {
        angleSign = "";                               // angle 100 to 180 deg  (without sign)
      }
    }
    return angleSign + formatDegrees(Math.abs(angle) , "°" , "'" , "\"" , coordinateFormat );
  }

  //--- Formats Angle in Degrees, Degree Minutes  or Degree Minutes Seconds ---------------------------------
  //    coordinateFormat: starts with "dms", "dm" or other (decimal degrees), its last character is the number of decimal places
  public static String formatDegrees(double angle, String degreeSymbol, String minuteSymbol, String secondSymbol, String coordinateFormat ) {
    // The last character of coordinateFormat must be a digit from 0 to 9. It sets the decimal
    // places of the last field.
    double precision;
    double degree = Math.abs(Math.toDegrees(angle));
    String fieldPrefix;
    // Arabic locales drop zero padding from minutes and seconds.
    if (locale.getLanguage().startsWith("ar")){
      fieldPrefix = " %";                             // without leading zeros
    } else {
      fieldPrefix = " %0";                            // with leading zeros
    }
    if (coordinateFormat.startsWith("dms")) {
      // Example "dms1": precision = 10 * 3600 = 36000 steps per degree, which rounds to 0.1 arc
      // second. The added tenth of a step keeps floor and fractionPart from landing just below a
      // whole minute or second.
      precision = Math.pow(10.0 , coordinateFormat.charAt(coordinateFormat.length() - 1) - '0') * 3600.0 ;                 // matching precision to seconds
      degree = Math.round(degree * precision) / precision + 0.1 / precision;     // round to precision, plus a tenth of a unit
    } else if (coordinateFormat.startsWith("dm")) {
      precision = Math.pow(10.0 , coordinateFormat.charAt(coordinateFormat.length() - 1) - '0') * 60.0;                    // matching precision to minutes
      degree = Math.round(degree * precision) / precision + 0.1 / precision;
    }

    // field width: 2 without decimal places, else decimal places + 3
    int decimals = coordinateFormat.charAt(coordinateFormat.length() - 1) - '0';
    int w;
    if (decimals != 0) {
      // Example "dm3": w = 6, so minutes print as "%06.3f", for instance "05.250".
      w = decimals + 3;
    } else {
      w = 2;
    }
    String degreesFormat;
    if (coordinateFormat.startsWith("dm")) {                                    // format Degree and Minutes
      // formatCoordinate passes an absolute value, so dval is never negative from there.
      double dval = Math.signum(angle) * Math.floor(degree);
      double mval = 60 * fractionPart(degree);
      if (coordinateFormat.startsWith("dms")) {                                  // format Degree Minutes Seconds
        double sval = 60.0 * fractionPart(mval);
        // Drops the minute fraction so that "%2.0f" cannot round minutes up. Example: mval 30.75
        // gives sval 45 and mval 30.
        mval = mval - sval / 60.0;
        degreesFormat = "%2.0f" + degreeSymbol + fieldPrefix + "2.0f" + minuteSymbol + fieldPrefix + w + "." + decimals + "f" + secondSymbol;
        return String.format(locale, degreesFormat, dval, mval, sval);					//  %dd° %dM' %dS"
      } else {
        degreesFormat = "%2.0f" + degreeSymbol + fieldPrefix + w + "." + decimals + "f" + minuteSymbol;
        return String.format(locale, degreesFormat, dval, mval);							//  %dd° %dM
      }
    } else {                                                        // format: decimal degrees
      degreesFormat = "%" + w + "." + decimals + "f" + degreeSymbol;
      // This branch uses the signed, unrounded angle.
      return String.format(locale, degreesFormat, Math.toDegrees(angle));   //  %dddd.ddddd°
    }
  }


  //--- Get FractionalPart -------------------------------------------------------------------------------
  static public double fractionPart(double p) {
    return p - Math.floor(p);
  }

  //--- Reads Numeric Part of String -----------------------------------------------------------------
  static public double parseNumber(String numberString){
    // Splits at the first "/". A zero divisor returns the numerator. "1/4" gives 0.25, and "1/2/4"
    // gives 1 / 0.5 = 2.
    if (numberString.contains("/")){
      String sa = numberString.substring(0, numberString.indexOf("/"));
      String sb = numberString.substring(numberString.indexOf("/")+1);
      double a = parseNumber(sa);
      double b = parseNumber(sb);
      return b!=0?a/b:a;
    }
    // Only the first run of digits, '.', ',', '+' and '-' is kept: "12,5 mm" gives 12.5. Anything
    // Double cannot parse gives 0.0.
    numberString = numberString.replaceAll("[^\\d.,+-]", " ").trim(); // replace everything but numbers with blanks
    if(numberString.contains(" ") ){        // keep only the first number
      numberString=numberString.substring(0,numberString.indexOf(" "));
    }
    numberString = numberString.replace(",", ".");  // replace comma Separator with point
    numberString = numberString.replace("+", "");
    double a;
    try {
      a = Double.valueOf(numberString);
    } catch (Throwable t){
      a=0.0;
    }
    return a ;
  }

  static public int parseWholeNumber(String numberString){
    // The cast truncates toward zero: "-2.7" gives -2.
    return (int) parseNumber(numberString);
  }

}
