/*
 * Opens and configures a camera when its surface appears, previews on it, and releases it when the
 * surface goes away. surfaceCreated opens the camera chosen in cameraParams, applies the widest
 * picture size, full JPEG quality, the rotation and each user parameter, writes the final
 * parameters to a file and binds the preview display. surfaceChanged then starts preview and
 * autofocus, and surfaceDestroyed stops and releases the camera. Failures are recorded in the
 * static status and errorLog rather than thrown, so callers read those fields to learn what went
 * wrong.
 */
package sylelor.utils;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.List;

import app.system.AngleFormat;
import app.system.DeviceUtils;
import app.system.FileAccess;
import app.system.FileUtils;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

	public static int status = -1; // -1: not started yet, 0: pending, 1: RuntimeEx, 2: IOException
	/**
	 * Static and only appended to, so log text builds up across every instance and every surface
	 * cycle.
	 */
	public static String errorLog = "";

	public String cameraParams = ""; // e.g. "camera_id=1;jpeg-quality=85;picture-size=640x480;iso=ISO400"
	public String paramErrors = "";  // e.g. "ParamError: focus-mode=infinity;"
	public int rotationAngle = 0;

	/**
	 * Reset to false when a surface is created and set by the autofocus callback.
	 */
	public boolean focused = false;
	public Camera camera;
	SurfaceHolder holder;
	public Context context;

	CameraPreview(Context context) {
		super(context);
		this.context = context;
		status = 0;
		// Install a SurfaceHolder.Callback so we get notified when the
		// underlying surface is created and destroyed.
		holder = getHolder();
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		try {
			camera.startPreview();
			camera.autoFocus(autoFocusCallback);
		} catch (RuntimeException exception) {
			exception.printStackTrace();
			Log.d("CameraUtil", "CameraPreview: surfaceChanged: " + exception.toString());
			CameraPreview.errorLog += "\nCameraPreview: surfaceChanged :\n" + Log.getStackTraceString(exception);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.d("CameraUtil", "CameraPreview: Try Camera.open()");
		int id = 0; // default camera to be opened
		focused = false;
		try {

			if (cameraParams.contains("camera_id=")) {
				// The text from "camera_id=" to the end of cameraParams goes to
				// AngleFormat.parseNumber, and its result is cut to an int.
				id = (int) AngleFormat.parseNumber(cameraParams.subSequence(cameraParams.indexOf("camera_id="), cameraParams.length()).toString());
			}

			try { // open the requested camera, fall back to the default one
				camera = Camera.open(id);
				Log.d("CameraUtil", "CameraPreview: Camera.open(" + id + ") oK, camera_id=" + id);
			} catch (Exception e) {
				// If the requested id cannot be opened, the no-argument open is tried; if that
				// also throws, the outer catch sets status 1.
				camera = Camera.open();
				Log.d("CameraUtil", "CameraPreview: Camera.open() oK");
			}

			Camera.Parameters p;
			try {
				// get actual parameters
				p = camera.getParameters();

				// pick the widest supported picture size
				List<Camera.Size> l =p.getSupportedPictureSizes();
				Camera.Size size = p.getPictureSize();
				for (int i = 0; i<l.size(); i++ ){
					// Only a strictly wider size replaces the current choice, so among equal
					// widths the earlier one wins; e.g. a current 640x480 with supported 1280x720
					// and 1920x1080 ends at 1920x1080.
					if (size.width < l.get(i).width){
						size = l.get(i);
					}
				}
				p.setPictureSize(size.width,size.height);

                p.setJpegQuality(100);
                p.setRotation(rotationAngle);
				Log.d("CameraUtil", "rotationAngle: " + rotationAngle);
				camera.setParameters(p);

				String[] s = cameraParams.split(";");
				for (int i = 0; i < s.length; i++) { // camera_id is handled above
					if (s[i].contains("camera_id=")) continue;
					String param = null, value = null;
					String [] ss = s[i].split("=");
					// Entries without exactly one '=', such as "iso" or "a=b=c", are skipped.
					if (ss.length==2) {
						param = ss[0];
						value = ss[1];
					} else {
						continue;
					}
					p.set(param, value);

					// apply each parameter separately so an invalid one is only logged
					try {
						camera.setParameters(p);
						Log.d("CameraUtil", "CameraPreview: Set Camera: " + s[i]);
					} catch (RuntimeException pe) {
						paramErrors += "ParamError: " + s[i] + ";";
						Log.d("CameraUtil", "CameraPreview: ParamError: " + s[i]);
						CameraPreview.errorLog += "\nCameraPreview: ParamError: " + s[i] + "\n" + Log.getStackTraceString(pe);
					}
				}

				try {
					// get actual parameters
					Log.d("CameraUtil", "CameraPreview: actual Camera parameters: " + p.flatten());
					String params = p.flatten().replace(";",";\n");
					if (!params.subSequence(params.length() -1, params.length()).equals(";")) params += ";";
					// Appends the highest camera index, e.g. 1 when two cameras exist.
					params += "\nmax camera_id=" +(Camera.getNumberOfCameras()-1);
					// Any failure while building or writing this file is swallowed, so the dump
					// never stops the preview display from being bound.
					FileUtils.writeFile(params, FileAccess.resolvePath(context,DeviceUtils.defaultAppDataPath + "CameraParameters.txt"));
				} catch (Exception e) {
				}

				// An IOException from this call is caught below and sets status 2, while the
				// opened camera is kept.
				camera.setPreviewDisplay(holder);

			} catch (IOException exception) {
				exception.printStackTrace();
				Log.d("CameraUtil", "CameraPreview: IOException");
				status = 2;
				CameraPreview.errorLog += "\nCameraPreview: IOException\n" + Log.getStackTraceString(exception);
			}
		} catch (RuntimeException exception) {
			exception.printStackTrace();
			// The camera is released; with camera null, surfaceChanged and surfaceDestroyed only log
			// a NullPointerException.
			if (camera != null) camera.release();
			camera = null;
			Log.d("CameraUtil", "CameraPreview: RuntimeException " + exception.toString());
			status = 1;
			CameraPreview.errorLog += "\nCameraPreview: RuntimeException :\n" + Log.getStackTraceString(exception);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		try {
			// Nulling the field afterwards marks the camera as released; if it is already null,
			// this call throws the NullPointerException caught below.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		} catch (java.lang.NullPointerException npe) {
			npe.printStackTrace();
			CameraPreview.errorLog += "\nCameraPreview: surfaceDestroyed NullpointerExc:\n" + Log.getStackTraceString(npe);
		} catch (RuntimeException e) {
			e.printStackTrace();
			CameraPreview.errorLog += "\nCameraPreview: surfaceDestroyed RuntimeExc:\n" + Log.getStackTraceString(e);
		}
	}

	Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {

		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			// Set even when success is false, so it means the focus attempt finished, not that it
			// succeeded.
			focused = true;
			Log.d("CameraUtil", "\nCameraPreview: myAutoFocusCallback called, Focusing completed");
		}
	};

}
