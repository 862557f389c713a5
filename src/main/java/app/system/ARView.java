package app.system;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.List;

/**
 * Surface that hosts the camera preview. The camera is opened in surfaceChanged and released in
 * surfaceDestroyed, and the static fields are shared by every instance.
 */
public class ARView extends SurfaceView implements SurfaceHolder.Callback {
  public static String logTag = "ARView";
  public SurfaceHolder holder;
  public Camera camera;
  public static int cameraStatus        = -1;    // -1 = undefined, 1 = opening, 21 = preview running
  public static int torchMillis			    = 0;	  // if >0, then flash torch n milliseconds after camera starts
	public static double horizontalFov   = 52.0;   // Horizontal Field of View Angle in degrees
	public static boolean autoFovEnabled  = false;	// enabling auto detection of viewing angles
	/**
	 * The initial value is 52 * 480 / 800 = 31.2 degrees. It is overwritten once a preview starts.
	 */
	public static double verticalFov     = 52.0 * 480.0 / 800.0; // Vertical FoV Angle in degrees

	public ARView(Context context) {
		super(context);
		holder = getHolder();  holder.addCallback(this);  holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
  }

  //--- Finds best Camera Preview Size --------------------------------------------------
  private Size findPreviewSize(int width, int height) {
    // Returns the supported preview size with the most pixels that fits within width x height, or
    // null if none fits. On equal area the first listed size wins. Example for 800x480: 640x480
    // and 720x480 fit, 800x600 does not, and 720x480 wins with 345600 pixels.
    Size bestFormat = null;
    Camera.Parameters parameters = camera.getParameters();
    List<Size> formatList = parameters.getSupportedPreviewSizes();
    int formatWidth = 0;
    int formatHeight = 0;
    for (Size size : formatList ) {
      if (size.width <= width  && size.height <= height ) {
        if (bestFormat == null) {                         // no format found yet
          bestFormat = size;
          formatWidth = size.width;
          formatHeight=size.height;
        } else if ( size.width * size.height > formatWidth * formatHeight){	// size has more pixels than previous
          bestFormat = size;
          formatWidth = size.width;
          formatHeight=size.height;
        }
      }
    }
    return bestFormat;
  }

  @Override
  public void surfaceCreated(SurfaceHolder holder) {}

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    // The camera is opened on every surface change, not in surfaceCreated; one still open from
    // the previous change is released first.
    Log.d(logTag,"CameraPreview: Try Camera.open()");
    releaseCamera();
    try {
      // The status is set before open(), so a failing open leaves it at 1.
      cameraStatus = 1;                         // Opening Camera
      camera = Camera.open();                   // open Camera
			Log.d(logTag,"CameraPreview: Camera.open() oK");
    	try {
        Camera.Parameters parameters = camera.getParameters();   // search optimum Preview Size
        Size bestFormat = findPreviewSize(width, height);        // get best Preview Size
        if ( bestFormat!=null ){                                 // best format was found
          parameters.setPreviewSize(bestFormat.width, bestFormat.height);
          camera.setParameters(parameters);                      // set preview parameters
        }
        camera.setPreviewDisplay(holder);       // connect preview holder to camera
        camera.startPreview();                  // start Preview
				cameraStatus = 21;                   	// Camera Active
				verticalFov = horizontalFov * camera.getParameters().getPreviewSize().height / camera.getParameters().getPreviewSize().width;
				// -- Optionally Blink with Torch---------------
				if (torchMillis > 0) {						// blink with torch
					// Sleeps inside the surface callback, blocking it for torchMillis.
					Log.d(logTag,"CameraActivity Blink Torch: StartFlash "+ torchMillis + " ms");
					try {													// lock exposure and focus, not supported on every device
						parameters.setAutoExposureLock(true);
						parameters.setFocusMode(Parameters.FOCUS_MODE_INFINITY);
					} catch (Exception e) {				}
					parameters.setFlashMode(Parameters.FLASH_MODE_TORCH);		// switch on Torch
					camera.setParameters(parameters);
					try {
						Thread.sleep(torchMillis);						// wait time of blinking
						Log.d(logTag,"CameraActivity Blink Torch: StopFlash");
					} catch (InterruptedException e) {
						e.printStackTrace();
						Log.d(logTag,"CameraActivity Blink Torch: SleepError");
					}
					// Must run while torchMillis is still > 0, so that releaseCamera switches the
					// flash off before release. The reset on the next line has to come after it.
					releaseCamera();													// release camera, switches off the torch
					torchMillis = 0;													// prevent subsequent Torch impulses until switched On again
				}
				// -- Get Camera Field of View Angle ---------------------
				if (autoFovEnabled) {
					// Reads the parameters object fetched before the torch step and does not touch
					// camera, which is null after a torch blink.
					Log.d(logTag,"ARView.srfChanged: read Auto FoV");
					horizontalFov = parameters.getHorizontalViewAngle();
  				verticalFov = parameters.getVerticalViewAngle();
				}
				Log.d(logTag,String.format("ARView.srfChanged: %.0f deg x %.0f deg Auto: "+autoFovEnabled,horizontalFov,verticalFov));
    	} catch (IOException e){					// Camera problems
    		e.printStackTrace();
    		Log.d(logTag,"CameraPreview: IOException");
    	}
    } catch ( RuntimeException e) {
    	e.printStackTrace();
			camera = null;
    	Log.d(logTag,"CameraPreview: RuntimeException " + e.toString());
    }
  }

	/**
	 * Can be called repeatedly: camera is nulled only after a successful release. If release
	 * throws, the reference is kept.
	 */
	public void releaseCamera(){											// release Camera Resources
		Log.d(logTag,"ARView.surfaceDestroyed");
		if (camera != null) {
			try {
				if (torchMillis > 0) {											// switch off torch before release
					Camera.Parameters parameters = camera.getParameters();
					parameters.setFlashMode(Parameters.FLASH_MODE_OFF);
					camera.setParameters(parameters);
				}
				// Order matters: the callback is cleared, then the preview is stopped, and only
				// then is the camera released.
				camera.setPreviewCallback(null);					// stop Preview Callback
				camera.stopPreview();                     // stop Preview
				camera.release();                         // release Camera
				camera = null;
			} catch (NullPointerException e) {
				e.printStackTrace();											// no error report
			} catch (RuntimeException e) {
				e.printStackTrace();										  // no error report
			}
		}
	}

  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
		releaseCamera();
  }

}
