/*
 * Runs one capture end to end under Robolectric with ShadowJpegCamera. It starts the capture from
 * a plain caller activity, launches CameraActivity with the resulting intent and drives its
 * preview surface by hand. It then waits for the activity to finish and prints the result code,
 * the file size, the GPS EXIF tags, the saved camera parameters and any logged errors.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSurfaceView;

import app.system.DeviceUtils;
import camera.ShadowJpegCamera;
import sylelor.utils.CameraActivity;
import sylelor.utils.CameraPreview;

/**
 * Takes one picture as a calling app would, with Robolectric as the host:
 * mvn -q test -Dtest=CaptureExample -DfileName=/tmp/x.jpg -DcamParameters="jpeg-quality=80;" -Dorientation=0
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowJpegCamera.class)
public class CaptureExample {

    @Test
    public void capture() throws Exception {
        // Each setting falls back to a default when its system property is absent; camera
        // parameters are semicolon-terminated key=value pairs.
        String fileName = System.getProperty("fileName",
                new File(System.getProperty("java.io.tmpdir"), "capture.jpg").getPath());
        String camParameters = System.getProperty("camParameters", "camera_id=0;jpeg-quality=90;");
        int orientation = Integer.parseInt(System.getProperty("orientation", "1"));

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        System.out.println("startCapture: " + CameraActivity.startCapture(caller, fileName, camParameters, orientation));
        // The intent that startCapture launched, replayed below to build CameraActivity.
        Intent intent = shadowOf(caller).getNextStartedActivity();

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.8584);
        fix.setLongitude(2.2945);
        fix.setAltitude(35.0);
        fix.setTime(System.currentTimeMillis());
        LocationManager locationManager = (LocationManager) caller.getSystemService(Context.LOCATION_SERVICE);
        // Registered as the passive provider's last known fix; the GPS tags printed at the end
        // show whether the capture wrote it.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.PASSIVE_PROVIDER, fix);

        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
        // The preview SurfaceView is the first child of the first view in the activity's content
        // frame.
        ViewGroup group = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        SurfaceView preview = (SurfaceView) group.getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // Robolectric never creates a real surface, so each registered callback is told that the
        // surface exists and is 800 by 480.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 0, 800, 480);
        }
        // Polls for up to 1000 rounds of 10 ms, idling the main looper so posted work runs, until
        // the activity finishes.
        for (int i = 0; i < 1000 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Reads the path that CameraActivity holds in its static field.
        File file = new File(CameraActivity.fileName);
        System.out.println("result code: " + shadowOf(activity).getResultCode());
        System.out.println("file: " + file + ", " + file.length() + " bytes");
        // An empty or missing file is not opened for EXIF.
        if (file.length() > 0) {
            ExifInterface exif = new ExifInterface(file.getPath());
            for (String tag : new String[]{ExifInterface.TAG_GPS_LATITUDE, ExifInterface.TAG_GPS_LATITUDE_REF,
                    ExifInterface.TAG_GPS_LONGITUDE, ExifInterface.TAG_GPS_LONGITUDE_REF,
                    ExifInterface.TAG_GPS_ALTITUDE, ExifInterface.TAG_GPS_ALTITUDE_REF,
                    ExifInterface.TAG_GPS_TIMESTAMP, ExifInterface.TAG_GPS_DATESTAMP}) {
                System.out.println(tag + ": " + exif.getAttribute(tag));
            }
        }
        File parameters = new File(DeviceUtils.defaultAppDataPath + "CameraParameters.txt");
        if (parameters.exists()) {
            System.out.println(parameters + ":\n" + new String(Files.readAllBytes(parameters.toPath()), StandardCharsets.UTF_8));
        }
        if (!CameraPreview.errorLog.isEmpty()) {
            System.out.println("errorLog:" + CameraPreview.errorLog);
        }
    }
}
