/*
 * Drives CameraActivity.startBlink, which puts an ARView into a layout, then fires the view's
 * surface callbacks and checks ARView's static state: cameraStatus, torchMillis and the
 * field-of-view angles. With a torch time the run ends with the camera released and torchMillis
 * cleared. With autoFovEnabled and ShadowJpegCamera, the view angles come from the camera
 * parameters. These statics outlive a test, so resetStatics restores them after each one.
 */
package sylelor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.widget.LinearLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSurfaceView;

import app.system.ARView;
import camera.ShadowJpegCamera;

@RunWith(RobolectricTestRunner.class)
public class TorchBlinkTest {

    @After
    public void resetStatics() {
        ARView.autoFovEnabled = false;
        ARView.horizontalFov = 52.0;
        // The vertical default is the horizontal 52 degrees scaled by 480/800, which is 31.2
        // degrees.
        ARView.verticalFov = 52.0 * 480.0 / 800.0;
        ARView.torchMillis = 0;
        ARView.cameraStatus = -1;
        CameraActivity.arView = null;
    }

    /**
     * Asserts that startBlink leaves exactly one child, then fires surfaceCreated and
     * surfaceChanged at the given size, as the system would.
     */
    private static ARView startAndShow(int torchMillis, LinearLayout layout, int width, int height) {
        CameraActivity.startBlink(torchMillis, layout, layout.getContext());
        assertEquals(1, layout.getChildCount());
        ARView view = (ARView) layout.getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 0, width, height);
        }
        return view;
    }

    @Test
    public void blinkRunsOnceTheSurfaceComesAndReplacesTheView() {
        Context context = RuntimeEnvironment.getApplication();
        LinearLayout layout = new LinearLayout(context);
        ARView view = startAndShow(10, layout, 800, 480);
        // Status 21 is what both tests expect after a completed run.
        assertEquals(21, ARView.cameraStatus);
        assertNull(view.camera);
        assertEquals(0, ARView.torchMillis);
        // Of the camera's preview sizes 320x240 and 640x480, 640x480 fits the 800x480 surface.
        assertEquals(ARView.horizontalFov * 480 / 640, ARView.verticalFov, 1e-9);

        // A second call leaves one child that is a new view, so startBlink replaces the view
        // rather than adding another.
        CameraActivity.startBlink(10, layout, context);
        assertEquals(1, layout.getChildCount());
        assertNotSame(view, layout.getChildAt(0));
    }

    @Test
    @Config(shadows = ShadowJpegCamera.class)
    public void autoFovTakesTheCameraViewAnglesWithAndWithoutTorch() {
        LinearLayout layout = new LinearLayout(RuntimeEnvironment.getApplication());
        ARView.autoFovEnabled = true;
        ARView view = startAndShow(0, layout, 400, 300);
        assertEquals(21, ARView.cameraStatus);
        assertNotNull(view.camera);
        assertEquals(62.5, ARView.horizontalFov, 1e-5);
        assertEquals(48.8, ARView.verticalFov, 1e-5);
        Camera first = view.camera;
        // A second surfaceChanged releases the first camera and opens another, so the view never
        // holds two.
        view.surfaceChanged(view.holder, 0, 400, 300);
        assertTrue(shadowOf(first).isReleased());
        assertNotNull(view.camera);

        // Resetting the horizontal angle shows that the 62.5 read after the torch run comes from
        // the camera again.
        ARView.horizontalFov = 52.0;
        view = startAndShow(10, layout, 400, 300);
        assertEquals(21, ARView.cameraStatus);
        assertNull(view.camera);
        assertEquals(62.5, ARView.horizontalFov, 1e-5);
        assertEquals(48.8, ARView.verticalFov, 1e-5);
    }
}
