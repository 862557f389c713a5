package app.system;

import android.location.Location;
import android.location.LocationManager;

/**
 * Static location helpers. Values are stored in degrees and altitude in metres as given.
 */
public abstract class LocationHelper {

  //--- Static Data ------------------------------------------------------------------------------
  public static Location defaultLocation;
  public static boolean manualMode = false;
  public static long lastUpdateTime = 0;
  public static long updateInterval = 60 * 60 * 1000;    //update interval in milliseconds 1 hour
  public static boolean gpsEnabled = false;

  //--- Static Constructor -----------------------------------------------------------------------
  static {
    // Runs on first use of the class. The degrees are converted to radians and back by
    // createLocationFromRadians.
    defaultLocation = createLocationFromDegrees(51.483, 0.000, 0.0);    // default latitude, longitude and altitude of Greenwich Observatory
  }

   public static Location createLocationFromRadians(double latitude, double longitude, double altitude){
    Location location = new Location("manual");
    location.setLatitude(Math.toDegrees(latitude));
    location.setLongitude(Math.toDegrees(longitude));
    location.setAltitude(altitude);
    return location;
  }

   public static Location createLocationFromDegrees(double latitude, double longitude, double altitude){
     return createLocationFromRadians(Math.toRadians(latitude), Math.toRadians(longitude), altitude);
  }

  //--- Read Last Known Location (passive, else network) ----------------------------------------
  public static Location lastKnownLocation (LocationManager locationManager) {
    // Returns null when no provider has a fix or the network lookup throws. A throwing GPS or
    // passive lookup, e.g. without fine location permission, does not stop the others.
    Location location = null;

    try {
      try {
        locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);    // result is not used
      }
      catch (Exception ex) {
      }
      try {
        location = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
      }
      catch (Exception ex) {
      }
      // The network provider is asked only when the passive lookup gave null or threw.
      if (location == null) {
        location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
      }
    }
    catch (Exception ex) {}
    return location;
  }

}
