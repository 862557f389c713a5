/*
 * Wraps Android's runtime permission checks for the camera, storage and any given set of
 * permissions. Below API level 23 every method returns true without asking. From 23 on, the
 * request methods call requestPermissions when a permission is missing and return false, so the
 * outcome arrives later through the activity's permission-result callback under request code 14
 * for camera, 10 for storage and 100 for a list. hasCameraPermission only checks and never asks.
 */
package app.system;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public abstract class PermissionHelper {

  //--- Static Data ---------------------------------------------------------------------------
  public static String logTag = "PermissionChecker";

  //--- Check Camera Permission for API Level >= 23, request it if not granted or if asked to -----
  public static boolean requestCameraPermission(Activity activity, boolean openCamera) {
    if (Build.VERSION.SDK_INT >= 23) {
      if (activity.checkSelfPermission(Manifest.permission.CAMERA)
          == PackageManager.PERMISSION_GRANTED) {
        Log.d(logTag, " CAMERA Permission is granted");
        // When openCamera is true a request is sent even though permission is granted, so the
        // result callback with code 14 runs in that case too.
        if (openCamera) {
          activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, 14);
        }
        return true;
      } else {
        // Returns false right after asking, since the user's answer is not known yet.
        activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, 14);
        return false;
      }
    }
    return true;
  }

  //--- Check for multiple Permissions -----------------------------------------------
  public static boolean requestPermissions(Activity activity, String[] permissions) {
    if (Build.VERSION.SDK_INT >= 23) {
      List<String> listPermissionsNeeded = new ArrayList<>();
      for (String permission:permissions) {
        // Only the missing permissions are collected and asked for in a single request; an empty
        // input array returns true.
        if (activity.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
          listPermissionsNeeded.add(permission);
          Log.d(logTag, "askMultiplePermissions Permission denied:  " + permission);
        } else {
          Log.d(logTag, "askMultiplePermissions Permission granted: " + permission);
        }
      }
      if (!listPermissionsNeeded.isEmpty()) {
        Log.d(logTag, "listPermissionsNeeded: " + listPermissionsNeeded.toString());
        activity.requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 100);
        return false;
      }
    }
    return true;
  }

  //--- Storage Permission for API Level >= 23 --------------------------------------
  public static boolean requestStoragePermission(Activity activity, boolean write) {
    if (Build.VERSION.SDK_INT >= 23) {
      if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED ) {
        Log.d(logTag,"askWritePermission: Write Permission is granted");
        // As with the camera, write set to true sends a request under code 10 although permission
        // is already granted.
        if (write) {
          activity.requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },10 );
        }
        return true;
      } else {
        activity.requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10 );
        return false;
      }
    }
    return true;
  }

  public static boolean hasCameraPermission(Context context) {
    if (Build.VERSION.SDK_INT >= 23) {
     // Checks only and requests nothing, so it works with a plain Context.
     return (context.checkCallingOrSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);
    } else {
      return true;
    }
  }
}
