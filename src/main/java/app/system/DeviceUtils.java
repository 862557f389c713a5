package app.system;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Log;

/**
 * Utility methods for Application and Device functionality.
 */
public abstract class DeviceUtils extends FileUtils {

    public static String TAG = "SystemUtils";
    public static String FOLDER_SUFFIX = "/.com.examplevendor/";
    /**
     * Worked out once at class load from the external storage root.
     */
    public static String defaultAppDataPath = Environment.getExternalStorageDirectory().getAbsolutePath() + DeviceUtils.FOLDER_SUFFIX;
    public static String appDataPath = defaultAppDataPath;

    public static boolean verbose = false;
    public static int retryCount = 0;

    public static ProgressDialog progressDialog = null;
    public static boolean dialogVisible = false;

    /**
     * Check the writing permissions to the given path by writing and deleting a test file.
     */
    public static boolean checkWriteAccess(Context context, String folderPath, boolean verbose){
        // Adds a trailing slash so the test file name joins the folder path. A null folderPath
        // throws.
        if(folderPath.endsWith("/") == false){
            folderPath = folderPath + "/";
        }
        // Image folders get a test file with an image extension
        String testFileName = folderPath + "test.storage.csv";
        // Upper and lower case copies make the folder-name match case-insensitive.
        String lowerPath = folderPath.toLowerCase();
        String upperPath = folderPath.toUpperCase();
        if(upperPath.contains("DCIM") || lowerPath.contains("picture") || lowerPath.contains("camera")){
            testFileName = folderPath + "test.storage.jpg";
        }
        // Check writing permission by writing to a test file
        boolean verifiedWriting = FileUtils.writeFileWithLogging("Testfile, delete this file.", testFileName, verbose);
        // The test file is removed only after a successful write. The result of the delete is
        // ignored.
        if(verifiedWriting){
            Log.d(TAG, "checkWriteAccess: " + folderPath + "  verified: " + verifiedWriting);
            FileUtils.deleteFile(testFileName);
        }
        return verifiedWriting;
    }

    /**
     * Apply a default style to the action bar of the activity.
     */
    public static void applyDefaultActionBar(Activity activity){
        // ARGB value. The top byte 0xff makes the color opaque.
        setActionBarStyle(activity, 0xff293d53);
    }

    /**
     * Style the action bar of the activity (background color and logo).
     */
    public static void setActionBarStyle(Activity activity, int backgroundColor){
        try {
            // A missing action bar causes an exception, which the catch below swallows.
            ActionBar actionBar = activity.getActionBar();
            actionBar.setBackgroundDrawable(new ColorDrawable(backgroundColor));
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME);
            Drawable icon = activity.getPackageManager().getActivityLogo(activity.getComponentName());
            // Fallback order: activity logo, activity icon, application logo, application icon.
            if (icon == null) {
                icon = activity.getPackageManager().getActivityIcon(activity.getComponentName());
            }
            if (icon == null) {
                icon = activity.getPackageManager().getApplicationLogo(activity.getApplicationInfo());
            }
            if (icon == null) {
                icon = activity.getPackageManager().getApplicationIcon(activity.getApplicationInfo());
            }
            if(null != icon) {
                activity.getActionBar().setIcon(icon);
            }
        } catch(Exception ex){
            ex.printStackTrace();
        }
    }

}
