package app.system;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.File;

// Checks file access permissions and finds an alternative file name where access is denied.

public abstract class FileAccess {

    //--- Static Data -------------------------------------------------------------------------------------------
    public static String logTag = "Saf";
    public static String defaultDirectory = "/storage/emulated/0/Documents";        // default root directory
    public static String defaultPath = defaultDirectory + DeviceUtils.FOLDER_SUFFIX;
    public static final String[] csvMimeTypes = {"text/csv", "text/comma-separated-values"};
    public static final String[] textMimeTypes = {"text/*", "text/txt"};

    //--- True when access to the file path is denied ------------
    public static boolean needsSafAccess(Context context, String filePathName) {
        // Only code 2 counts. A missing file (0) or another error (1) gives false, so resolvePath
        // keeps the name.
        return checkPathAccess(context, filePathName) == 2;                                         // permission denied = no access
    }

    // When access is denied returns alternative filePathName, else same filePathName
    public static String resolvePath(Context context, String filePathName) {
        if (needsSafAccess(context, filePathName)) {
            return uniqueFileName(context, filePathName);
        }
        return filePathName;                             // access ok
    }

    //--- Checks Access Permission -----------------------------------------------------------------------------
    public static int checkUriAccess(Context context, Uri uri) {
        // Opening an input stream is the probe. A denial is recognised only by "Permission denied"
        // in the exception message.
        String pathString = uri.getPath();
        File file = new File(pathString);
        boolean fileExists = file.exists();
        if (!fileExists) {
            Log.d(logTag, "checkFileAccess: File not found: " + pathString);
            return 0;                               // 0 = file not found
        }
        try {
            Uri fileUri = Uri.fromFile(file);
            context.getContentResolver().openInputStream(fileUri).close();
            Log.d(logTag, "checkFileAccess: URI granted: " + pathString);
            return 3;                               // URI granted
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains("Permission denied")) {
                Log.d(logTag, "checkFileAccess: Permission denied: " + pathString);
                return 2;                               // 2 = Permission denied
            }
            Log.d(logTag, "checkFileAccess: Error: " + pathString);
            e.printStackTrace();
            return 1;                               // 1 = Error
        }
    }

    //--- Checks if File Path Access is Permitted ------------------------------------------------------------
    public static int checkPathAccess(Context context, String filePathName) {
        try {
            Uri fileUri = Uri.fromFile(new File(filePathName));
            return (checkUriAccess(context, fileUri));        // 0 = file not found, 1 = error, 2 = Permission denied, 3 = URI granted
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 1;                          // 1 = unknown, error
    }

    //--- Computes a file name with a following (number) in parentheses ----------------------
    public static String uniqueFileName(Context context, String filePathName) {
        // Example: "name (2).txt" becomes "name (3).txt". If the parentheses hold no number, "(1)"
        // is appended, as in "name (x)(1).txt".
        String uniqueFilePathName = FileUtils.removeExtension(filePathName);           // removes any file extension
        String extension = filePathName.substring(uniqueFilePathName.length());  // what removeExtension dropped: ".txt" or ""
        int number = 0;
        if (uniqueFilePathName.endsWith(")")) {       // name ends with "... (2)"
            int openParenthesesIndex = uniqueFilePathName.lastIndexOf("(");
            int closeParenthesesIndex = uniqueFilePathName.length() - 1;
            try {
                number = Integer.parseInt(uniqueFilePathName.substring(openParenthesesIndex + 1, closeParenthesesIndex));
                try {
                    uniqueFilePathName = uniqueFilePathName.substring(0, uniqueFilePathName.lastIndexOf("("));
                } catch (Exception e) {
                    //catch here (lastIndexOf return -1
                }
            } catch (Exception e) {
                // no number in parentheses: keep the name as it is
            }
        }
        // increase 'number' while the file exists and access to it is denied
        do {
            number = number + 1;
            filePathName = uniqueFilePathName + '(' + Integer.toString(number) + ')' + extension;
        } while ((new File(filePathName)).exists() && needsSafAccess(context, filePathName));
        return (filePathName);
    }

}
