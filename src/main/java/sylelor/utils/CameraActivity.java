/*
 * Takes one photo in a full-screen activity and reports a result code to its caller.
 * startCapture() stores the rotation and starts the activity for result with a file name and a
 * camera parameter string; onCreate() copies both into static fields and a new CameraPreview.
 * onStart() schedules a Timer whose ticks run on the UI thread and call releaseShutter() once the
 * preview reports focus or a tick limit nears. jpegCallback then writes the jpeg, geotags it from
 * the last known location and finishes. Static fields carry state between the static helpers, the
 * callbacks and the preview, and failures are appended to CameraPreview.errorLog.
 */
package sylelor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import app.system.ARView;
import app.system.AngleFormat;
import app.system.JulianDate;
import app.system.LocationHelper;

public class CameraActivity extends Activity {
    /**
     * ARView placed by startBlink(); a previous one is removed from its layout and released first.
     */
    static ARView arView;
    /**
     * Tick timer from onStart(); releaseShutter() and the timeout path cancel it and set it to
     * null.
     */
    private Timer timer;
    protected LocationManager locationManager;
    /**
     * Built in onCreate(); the timer and callbacks read its camera, focused and paramErrors.
     */
    static CameraPreview preview;
    /**
     * Jpeg path from the intent; an empty value makes jpegCallback use defaultFileName().
     */
    public static String fileName;
    public static String camParameters="";
    /**
     * Filled from preview.paramErrors by the shutter and raw callbacks and cleared in onCreate().
     */
    public static String shutterInfo="";
    /**
     * Code passed to setResult(): -1 while pending and CameraPreview.status after the shutter. It
     * becomes 1 on a NullPointerException or timeout, 3 when takePicture() throws, 10 on a write
     * error and 11 when the file cannot be opened.
     */
    public static int resultCode = -1;
    /**
     * Angle set by startCapture(); it is static because the activity instance created from the
     * intent reads it in onCreate().
     */
    public static int rotation;
    /**
     * Set once the shutter fires, so later ticks neither release again nor time out.
     */
    protected boolean released=false;
    /**
     * Ticks since the last onStart(), compared with the 10 or 20 tick limit.
     */
    protected int timerTicks=0;

    /**
     * Cancels the timer before taking the picture, so no further tick calls this again. A null
     * timer or camera ends in the NullPointerException handler with code 1. The finally block
     * always sets the result and finishes at once for any nonzero code; with 0 the activity stays
     * open for jpegCallback to finish it.
     */
    public void releaseShutter() {
        try {
            Log.d("CameraUtil", "CameraActivity releaseShutter: start");
            timer.cancel();
            timer.purge();
            timer = null;
            released = true;
            try {
                System.gc();
                preview.camera.takePicture(shutterCallback, rawCallback, jpegCallback);
                // takePicture() returns before the callbacks run, so this reads the preview status
                // as it is at the call.
                resultCode = CameraPreview.status;
                Log.d("CameraUtil", "CameraActivity releaseShutter: oK, cameraError " + resultCode);
            } catch (RuntimeException e2) {
                e2.printStackTrace();
                resultCode = 3;
                Log.d("CameraUtil", "CameraActivity releaseShutter: Failed!   cameraError " + resultCode);
            }

        } catch (NullPointerException e) {
            Log.d("CameraUtil", "CameraActivity releaseShutter: Error NullPointerException");
            e.printStackTrace();
            resultCode = 1;
            CameraPreview.errorLog = CameraPreview.errorLog + "\nCameraActivity releaseShutter: Error NullPointerException :\n" + Log.getStackTraceString(e);
        }finally{
            setResult(resultCode);
            if (resultCode!=0) finish();
        }
    }

    static Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        public void onAutoFocus(boolean success, Camera camera) {
            Log.d("CameraUtil", "Autofocus callback");
        }
    };

    Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
        public void onShutter() {
            shutterInfo = CameraActivity.preview.paramErrors;
            Log.d("CameraUtil", "CameraActivity shutterCallback:   " + shutterInfo);
        }
    };
    /**
     * The raw bytes are ignored; only the parameter error text is copied.
     */
    Camera.PictureCallback rawCallback = new Camera.PictureCallback() {
        public void onPictureTaken(byte[] data, Camera camera) {
            shutterInfo = CameraActivity.preview.paramErrors;
            Log.d("CameraUtil", "CameraActivity rawCallback:  onPictureTaken");
        }
    };

    /**
     * Writes the jpeg only when CameraPreview.status is 0, then always sets the result and
     * finishes; colons in the path become dashes before the file is opened.
     */
    Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
        public void onPictureTaken(byte[] data, Camera camera) {
            resultCode = CameraPreview.status;
            boolean ok=false;
            if (resultCode == 0) try {
                if ("".equals(fileName)) fileName=defaultFileName("");
                fileName = fileName.replace(":","-");
                // try-with-resources closes the stream before geotagging, which opens the file by
                // name.
                try (FileOutputStream fos = new FileOutputStream(fileName)) {
                    fos.write(data);
                }
                Log.d("CameraUtil", "CameraActivity jpegCallback: onPictureTaken "+fileName+" - wrote bytes: " + data.length);
                ok=true;
                // Geotag failures are caught inside geotagFromLocation() and geotag(), so
                // resultCode stays 0 even when no location is written.
                geotagFromLocation(fileName, locationManager);
            } catch (FileNotFoundException e) {
                resultCode = 11;
                e.printStackTrace();
                Log.d("CameraUtil", "CameraActivity jpegCallback: onPictureTaken - Camera: FileNotFound Exception: "+fileName);
                CameraPreview.errorLog =  CameraPreview.errorLog + "\nCameraActivity jpegCallback: onPictureTaken - Camera: FileNotFound Exception: "+fileName + "\n" +Log.getStackTraceString(e);
            } catch (IOException e) {
                e.printStackTrace();
                resultCode = 10;
                Log.d("CameraUtil", "CameraActivity jpegCallback: onPictureTaken - Camera: IO Exception");
                CameraPreview.errorLog =  CameraPreview.errorLog + "\nCameraActivity jpegCallback: onPictureTaken - Camera: IO Exception:\n" +Log.getStackTraceString(e);
            }
            Log.d("CameraUtil", "CameraActivity jpegCallback: onPictureTaken - jpeg "+fileName + (ok ? " OK" : " error"));
            setResult(resultCode);
            finish();
        }
    };

    /**
     * Uses JulianDate's current UTC offset for the time stamp.
     */
    public static String defaultFileName(String fileName) {
        return buildFileName(fileName, JulianDate.utcOffsetHours());
    }

    /**
     * Appends a space, the formatted time stamp and .jpg to the base, using a fixed base when it
     * is empty. Then " - " becomes "-", double spaces become single and colons become dashes. For
     * example, base "pic" with a stamp of "12:30:05" gives "pic 12-30-05.jpg".
     */
    public static String buildFileName(String fileName, double utcOffset) {
        // 1.1 seconds as a fraction of a day
        double d = JulianDate.currentJulianDay() + 1.273148148148148e-05;
        String dt = JulianDate.formatDateTime(d, utcOffset);
        if (fileName.equals("")) fileName="/sdcard/DCIMCameraUtil";
        fileName = fileName +" "+ dt + ".jpg";
        fileName = fileName.replace(" - ", "-");
        fileName = fileName.replace("  ", " ");
        fileName = fileName.replace(":","-");
        return fileName;
    }
    /** Starts the CameraActivity to take a picture.
     * @param context Calling activity
     * @param fileName path/filename for the jpeg
     * @param camParameters camera parameters for the preview
     * @param orientation Screen rotation (0,1,2,3)
     * @return true if the intent was started
     *
     */
    public static boolean startCapture(Context context, String fileName, String camParameters, int orientation){
        // Stored statically before the launch because the new instance reads it in onCreate().
        rotation = CameraActivity.orientationToAngle(orientation);
        Intent it = new Intent(context, CameraActivity.class);
        it.putExtra("fileName", fileName);
        it.putExtra("camParameters", camParameters);
        // A context that is not an Activity fails the cast with a ClassCastException, which is
        // caught below and gives false; the result comes back under request code 100.
        try{
            ((Activity)context).startActivityForResult(it, 100);
            Log.d("CameraUtil", "CameraActivity TakePicture Intent started ");
            return true;
        } catch (RuntimeException e) {
            e.printStackTrace();
            Log.d("CameraUtil", "CameraActivity TakePicture intent Error");
            CameraPreview.errorLog  = CameraPreview.errorLog + "\nCameraActivity TakePicture intent Error:\n" +Log.getStackTraceString(e);
            return false;
        }
    }
    /**
     * Places a new ARView in the given layout, replacing a previous one.
     * @param torchMillis Value handed to the ARView.
     * @param target  The <code>Layout</code> to place the ARView.
     * @param context Calling context
     * @return always true
     */
    public static boolean startBlink(int torchMillis,LinearLayout target,Context context){
        Log.d("CameraUtil", "StartBlink");
        if (arView!=null) {
            target.removeView(arView);
            arView.releaseCamera();
            arView=null;
        }
        // Set as a static on ARView before the new view is built.
        ARView.torchMillis = torchMillis;
        arView = new ARView(context);
        target.addView(arView);
        Log.d("CameraUtil", "StopBlink");
        arView.releaseCamera();
        return true;
    }
    /**
     * Maps orientation 0, 1, 2 and 3 to 90, 0, 270 and 180 degrees, and any other value to 0; for
     * example, 2 returns 270.
     */
    public static int orientationToAngle(int orientation) {
        int rotation=0;
        switch(orientation) {
            case 0:
                rotation = 90;
                break;
            case 1:
                rotation = 0;
                break;
            case 2:
                rotation = 270;
                break;
            case 3:
                rotation = 180;
                break;
            default:
                rotation = 0;
        }
        Log.d("CameraUtil", "CameraActivity: Orientation: "+orientation + " Angle: "+rotation);
        return rotation;
    }
    /** Write EXIF Tags for GPS position and GPS time into a jpeg file
     * @param fileName  Filename (path) of the jpeg)
     * @param location GPS location data
     *
     */
    public static void geotag(String fileName, Location location) {
        // A null location only logs and leaves the file untouched.
        if (location != null) {
            try {
                ExifInterface exif = new ExifInterface(fileName);
                // The hemisphere goes in the reference tag and the absolute value in DMS, so
                // latitude -33.5 is stored as S with 33.5 degrees.
                if (location.getLatitude() >= 0) {
                    exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "N");
                } else {
                    exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "S");
                }
                exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, toDms(Math.abs(location.getLatitude())));
                Log.d("CameraUtil", "Geotag Lat: " + exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE));
                if (location.getLongitude() >= 0) {
                    exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "E");
                } else {
                    exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "W");
                }
                exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, toDms(Math.abs(location.getLongitude())));
                Log.d("CameraUtil", "Geotag Lon: " + exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE));

                // Written only when the fix has an altitude: reference 0 above sea level and 1
                // below, with the absolute value rounded to whole metres as a rational, so -12.6
                // gives reference 1 and 013/1.
                if (location.hasAltitude()) {
                    if (location.getAltitude() >= 0) {
                        exif.setAttribute(ExifInterface.TAG_GPS_ALTITUDE_REF, "0");
                    } else {
                        exif.setAttribute(ExifInterface.TAG_GPS_ALTITUDE_REF, "1");
                    }
                    exif.setAttribute(ExifInterface.TAG_GPS_ALTITUDE, String.format("%03.0f/1", Math.abs(location.getAltitude())));
                }
                // Time and date come from the location fix, not from the capture, at UTC offset 0.
                // ExifInterface takes the time as hh:mm:ss and stores it as three rationals.
                exif.setAttribute(ExifInterface.TAG_GPS_TIMESTAMP, JulianDate.formatTime(JulianDate.millisToJulianDay(location.getTime()), 0.0));
                // Turns the formatDate() text into EXIF's colon-separated date, padding any spaces
                // with zeros.
                exif.setAttribute(ExifInterface.TAG_GPS_DATESTAMP, JulianDate.formatDate(JulianDate.millisToJulianDay(location.getTime()), 0.0).replace(" - ", ":").replace(" ", "0"));
                // Writes the tags back into the jpeg; an IOException is logged to errorLog and
                // leaves the result code unchanged.
                exif.saveAttributes();
                Log.d("CameraUtil", "Geotag finish");
            } catch (IOException e) {
                e.printStackTrace();
                Log.d("CameraUtil", "GeoTag Error");
                CameraPreview.errorLog  = CameraPreview.errorLog + "\nCameraActivity GeoTag Error 2:\n" +Log.getStackTraceString(e);
            }
        } else {
            Log.d("CameraUtil", "GeoTag location = null");
        }
    }

    /**
     * Looks up the last known location and geotags the file; a RuntimeException from either step
     * is logged to errorLog and not rethrown, so the jpeg stays untagged.
     */
    public static void geotagFromLocation(String fileName, LocationManager lm) {
        try {
            Location location = LocationHelper.lastKnownLocation(lm);
            geotag(fileName, location);
        } catch (RuntimeException e) {
            e.printStackTrace();
            CameraPreview.errorLog = CameraPreview.errorLog +"\nCameraActivity GeoTag Error 1:\n" + Log.getStackTraceString(e);
        }
    }

    /**
     * Convert decimal degree coordinates into Degree - Minutes - Seconds
     * relies on AngleFormat.formatCoordinate
     * @param d  coordinate in degrees
     * @return  String with coordinate in EXIF format
     */
    public static String toDms(double d){
        String dms;
        // degrees to radians
        dms=AngleFormat.formatCoordinate(Math.toRadians(d),"dms2");
        // Rewrites the formatted text as EXIF rationals: decimal comma to point, degree and minute
        // marks to /1 plus a comma, seconds mark to /1, plus sign dropped, leftover spaces to
        // zeros. A text such as +12° 3' 4,5" becomes 12/1,03/1,04.5/1.
        dms= dms.replace(",",".");
        dms= dms.replace("° ","/1,0");
        dms= dms.replace("' ","/1,0");
        dms= dms.replace("\"","/1");
        dms= dms.replace("+","");
        dms= dms.replace(" ","0");
        return dms;
    }
    /**
     * Reads fileName and camParameters from the intent, turning missing extras into empty strings.
     * It then builds the preview inside a FrameLayout and gives it the parameters and the static
     * rotation. Without an intent, fileName keeps its earlier static value.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup group = new FrameLayout(this);
        setContentView(group);
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        Intent it = getIntent();
        shutterInfo = "" ;
        if (it != null) {
            fileName = (String) it.getCharSequenceExtra("fileName");
            if (fileName == null) fileName = "";
            Log.d("CameraUtil", "fileName preset: " + it.getCharSequenceExtra("fileName"));
            camParameters = (String) it.getCharSequenceExtra("camParameters");
            if (camParameters == null) camParameters = "";
            if (!camParameters.equals("")) Log.d("CameraUtil", "CameraActivity: Camera Parameters: " + camParameters);
        }else{
            camParameters="";
        }

        preview = new CameraPreview(this);
        CameraActivity.preview.cameraParams = camParameters;
        CameraActivity.preview.rotationAngle = rotation;
        group.addView(CameraActivity.preview);
        // Stays -1 until the shutter or the timeout sets another code.
        resultCode = -1;
        setResult(resultCode);
        Log.d("CameraUtil", "CameraActivity onCreate'd");
    }

    /**
     * First tick comes 500 ms after the schedule call and then every 200 ms, each posted to the UI
     * thread where the camera and views are touched.
     */
    public void onStart() {
        super.onStart();
        Log.d("CameraUtil", "CameraActivity onStart");
        final Runnable uiUpdater = new Runnable() {
            public void run () {
                timerTicks++;
                Log.d("CameraUtil",
                        "    CameraActivity Timer called #"+timerTicks +", Camera accessible:" +(CameraActivity.preview.camera!=null) + ", Focused: " +CameraActivity.preview.focused);
                // The limit is ten ticks, or twenty for auto or macro focus. With limit 10 an
                // available camera fires by tick 9 at the latest, about 2.1 s after onStart().
                int limit=10;
                if ((CameraActivity.preview.camera != null)&&(!released) ) {
                    if ("auto".equals(CameraActivity.preview.camera.getParameters().getFocusMode()) || "macro".equals(CameraActivity.preview.camera.getParameters().getFocusMode())) {
                        limit=20;
                    }
                    // Release once focused or shortly before the timeout
                    if (CameraActivity.preview.focused || timerTicks > limit-2)  {
                        releaseShutter();
                    }
                }
                // Runs only on a tick where preview.camera is null, since a tick with a camera
                // releases first. With no camera the limit stays 10, so it ends at tick 11, about
                // 2.5 s in, with code 1.
                if (timerTicks > limit && !released) {
                    try {
                        timer.cancel();
                        timer.purge();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        CameraPreview.errorLog  =CameraPreview.errorLog + "\nCameraActivity run: Error NullPointerException on Timer shutdown:\n" +Log.getStackTraceString(e);
                    }finally {
                         timer = null;
                        resultCode = 1;
                        setResult(resultCode);
                        finish();
                    }
                }
            }
        };
        timer = new Timer("CameraActivityTimer");
        TimerTask timertask =  new TimerTask() {
            public void run() {
                runOnUiThread(uiUpdater);
            }
        };
        // Reset on every start so a restarted activity counts from zero and can release again.
        released = false;
        timerTicks = 0;
        timer.schedule(timertask, 500, 200);

    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStart schedules a new timer, so the one of this start ends here.
        if (timer != null) timer.cancel();
    }
}
