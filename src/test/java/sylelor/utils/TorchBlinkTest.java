package sylelor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.SurfaceHolder;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

import app.system.ARView;

@RunWith(RobolectricTestRunner.class)
public class TorchBlinkTest {

    @Test
    public void blinkRunsOnceTheSurfaceComesAndReplacesTheView() {
        Context context = RuntimeEnvironment.getApplication();
        LinearLayout layout = new LinearLayout(context);
        CameraActivity.startBlink(10, layout, context);
        assertEquals(1, layout.getChildCount());
        ARView view = (ARView) layout.getChildAt(0);

        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 0, 800, 480);
        }
        assertEquals(21, ARView.cameraStatus);
        assertNull(view.camera);
        assertEquals(0, ARView.torchMillis);
        // Of the camera's preview sizes 320x240 and 640x480, 640x480 fits the 800x480 surface.
        assertEquals(ARView.horizontalFov * 480 / 640, ARView.verticalFov, 1e-9);

        CameraActivity.startBlink(10, layout, context);
        assertEquals(1, layout.getChildCount());
        assertNotSame(view, layout.getChildAt(0));
    }
}
