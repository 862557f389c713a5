/*
 * Runs CameraActivity under Robolectric with ShadowJpegCamera as the camera, which delivers a real
 * JPEG of the picture size. capture() launches the activity through startCapture from a caller,
 * plants a last known location, optionally drives the preview surface and autofocus, and then
 * turns the main looper until the activity finishes. Tests read the result code, the written image
 * and its EXIF GPS tags. Other tests call geotag, buildFileName and orientationToAngle directly.
 * One test uses ShadowLastCamera to see a camera released after a failed setup.
 * CameraActivity.preview and CameraPreview.status are static, so each test reads state left by the
 * activity it just built.
 */
package sylelor.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

import camera.ShadowJpegCamera;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowJpegCamera.class)
public class CameraActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static Location fix(double latitude, double longitude, double altitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAltitude(altitude);
        // geotagWritesReferencesAndTime expects its GPS time and date strings from this fixed
        // instant, so changing it changes those expectations.
        location.setTime(1_700_000_000_000L); // 2023-11-14 22:13:20 UTC
        return location;
    }

    // Starts the capture as a caller would and plays the host: surface, focus and main looper.
    private static Activity capture(String fileName, boolean withSurface) throws InterruptedException {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // startCapture returns true with an activity and count 1; with the application context and
        // 0 it returns false, as the failure test checks.
        assertTrue(CameraActivity.startCapture(caller, fileName, "jpeg-quality=90;", 1));
        // Robolectric records the launch instead of starting the activity, so the recorded intent
        // is used to build CameraActivity by hand.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        LocationManager locationManager = (LocationManager) caller.getSystemService(Context.LOCATION_SERVICE);
        // These coordinates are what the geotag test expects back from the JPEG's EXIF.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.PASSIVE_PROVIDER, fix(48.8584, 2.2945, 35));
        Activity activity = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
        if (withSurface) {
            // The fake holder lets the test fire the surface callbacks as the system would, here
            // at 800x480.
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(CameraActivity.preview).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
                callback.surfaceCreated(holder);
                callback.surfaceChanged(holder, 0, 800, 480);
            }
            // Completing autofocus with success is what lets the capture go on; the picture
            // callbacks then arrive on the main looper.
            shadowOf(CameraActivity.preview.camera).invokeAutoFocusCallback(true, CameraActivity.preview.camera);
        }
        // At most 800 rounds of 10 ms (about 8 s), idling the main looper each time so posted
        // callbacks such as ShadowJpegCamera's picture delivery run; the loop stops as soon as the
        // activity finishes.
        for (int i = 0; i < 800 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A capture that never finishes fails here rather than returning a live activity.
        assertTrue(activity.isFinishing());
        return activity;
    }

    private File jpeg(String name) throws Exception {
        File file = folder.newFile(name);
        // Writes a blank 16x16 JPEG so ExifInterface has a real file to tag.
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    @Test
    public void captureWritesGeotaggedCameraJpeg() throws Exception {
        String fileName = new File(folder.getRoot(), "shot.jpg").getPath();
        Activity activity = capture(fileName, true);
        // Result code 0 marks a successful capture.
        assertEquals(0, shadowOf(activity).getResultCode());
        BufferedImage image = ImageIO.read(new File(fileName));
        // The saved width equals the camera's picture size because ShadowJpegCamera encodes at
        // that size.
        assertEquals(CameraActivity.preview.camera.getParameters().getPictureSize().width, image.getWidth());
        float[] latLong = new float[2];
        assertTrue(new ExifInterface(fileName).getLatLong(latLong));
        // The 1e-3 tolerance absorbs the rounding of degrees stored as EXIF rationals.
        assertArrayEquals(new float[]{48.8584f, 2.2945f}, latLong, 1e-3f);
    }

    @Test
    public void captureFailuresSetResultCodes() throws Exception {
        // Without the surface callbacks no picture is taken, and the activity finishes with code
        // 1.
        assertEquals(1, shadowOf(capture(new File(folder.getRoot(), "never.jpg").getPath(), false)).getResultCode());
        // A directory that does not exist makes the save fail, giving code 11.
        assertEquals(11, shadowOf(capture(folder.getRoot() + "/missing/shot.jpg", true)).getResultCode());
        assertFalse(CameraActivity.startCapture(RuntimeEnvironment.getApplication(), "x.jpg", "", 0));
    }

    // Remembers the camera whose parameters were read last, to see it released.
    @Implements(Camera.class)
    public static class ShadowLastCamera extends ShadowJpegCamera {
        /**
         * Static so the test can read it after the activity is done; each getParameters call
         * overwrites it.
         */
        static Camera last;
        @RealObject
        private Camera real;

        /**
         * Records the camera and then delegates, so ShadowJpegCamera's view angles still apply.
         */
        @Implementation
        @Override
        protected Camera.Parameters getParameters() {
            last = real;
            return super.getParameters();
        }
    }

    @Test
    @Config(shadows = ShadowLastCamera.class)
    public void cameraIsReleasedWhenItsSetupFails() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(CameraActivity.startCapture(caller, "x.jpg", "", 1));
        ActivityController<CameraActivity> controller =
                Robolectric.buildActivity(CameraActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
        // An angle of 45 makes the setup in surfaceCreated fail, as the checks below show: status
        // 1, no camera kept, and the last camera that was read released.
        CameraActivity.preview.rotationAngle = 45;
        CameraActivity.preview.surfaceCreated(CameraActivity.preview.holder);
        assertEquals(1, CameraPreview.status);
        assertNull(CameraActivity.preview.camera);
        assertTrue(shadowOf(ShadowLastCamera.last).isReleased());
        // Takes the activity through pause and stop so the test ends with its lifecycle wound
        // down.
        controller.pause().stop();
    }

    @Test
    public void geotagWritesReferencesAndTime() throws Exception {
        File file = jpeg("tagged.jpg");
        // Negative latitude, longitude and altitude give refs S, W and 1; -12.6 m is stored as 13
        // with ref 1, which getAltitude reports as -13.0.
        CameraActivity.geotag(file.getPath(), fix(-33.8568, -151.2153, -12.6));
        ExifInterface exif = new ExifInterface(file.getPath());
        assertEquals("S", exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF));
        assertEquals("W", exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF));
        assertEquals("1", exif.getAttribute(ExifInterface.TAG_GPS_ALTITUDE_REF));
        assertEquals(-13.0, exif.getAltitude(0), 1e-9);
        assertEquals("22:13:20", exif.getAttribute(ExifInterface.TAG_GPS_TIMESTAMP));
        assertEquals("2023:11:14", exif.getAttribute(ExifInterface.TAG_GPS_DATESTAMP));

        File untagged = jpeg("untagged.jpg");
        // A null location leaves the file without GPS tags.
        CameraActivity.geotag(untagged.getPath(), null);
        assertNull(new ExifInterface(untagged.getPath()).getAttribute(ExifInterface.TAG_GPS_LATITUDE));
    }

    @Test
    public void fileNamesAndOrientations() {
        String name = CameraActivity.buildFileName("", 0.0);
        // The expected form is "/sdcard/DCIM" joined directly to "CameraUtil ", then date and
        // time, then ".jpg".
        assertTrue(name, name.matches("/sdcard/DCIMCameraUtil \\d{4}-\\d\\d-\\d\\d \\d\\d-\\d\\d-\\d\\d\\.jpg"));
        // Orientation 0 maps to 90, 1 to 0, 2 to 270, 3 to 180, and an unlisted value such as 7 to
        // 0.
        assertArrayEquals(new int[]{90, 0, 270, 180, 0}, new int[]{CameraActivity.orientationToAngle(0),
                CameraActivity.orientationToAngle(1), CameraActivity.orientationToAngle(2),
                CameraActivity.orientationToAngle(3), CameraActivity.orientationToAngle(7)});
    }
}
