/*
 * Stand-in for the camera device. Robolectric's camera hands the picture callbacks an empty array;
 * this shadow hands the JPEG callback a small real JPEG of the picture size that it encodes itself.
 * Its parameters report the view angles of its own fixed lens, as a device's do.
 */
package camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

@Implements(Camera.class)
public class ShadowJpegCamera extends ShadowCamera {

    @RealObject
    private Camera camera;

    @Implementation
    @Override
    protected Camera.Parameters getParameters() {
        Camera.Parameters parameters = super.getParameters();
        parameters.set("horizontal-view-angle", "62.5");
        parameters.set("vertical-view-angle", "48.8");
        return parameters;
    }

    /**
     * As on a device, takePicture returns at once and the callbacks follow on the main looper.
     */
    @Implementation
    @Override
    protected void takePicture(final Camera.ShutterCallback shutter, final Camera.PictureCallback raw,
                               final Camera.PictureCallback jpeg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (shutter != null) {
                    shutter.onShutter();
                }
                // Like most devices, no raw data.
                if (raw != null) {
                    raw.onPictureTaken(null, camera);
                }
                if (jpeg != null) {
                    jpeg.onPictureTaken(encodeJpeg(camera.getParameters().getPictureSize()), camera);
                }
            }
        });
    }

    private static byte[] encodeJpeg(Camera.Size size) {
        BufferedImage image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                image.setRGB(x, y, (x * 255 / size.width) << 16 | (y * 255 / size.height) << 8 | 0x80);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
