package app.system;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

/**
 * Utility methods for file handling.
 */
public abstract class FileUtils {

    /**
     * Platform line separator, read once when the class loads.
     */
    public static String LINE_SEPARATOR = System.getProperty("line.separator");

    /**
     * Create folder if parent folders do not exist.
     */
    public static boolean createParentDirs(String filePath) {
        // Empty when the path has no separator, so a bare file name needs no directory.
        String dirPath = getDirPath(filePath);

        if (dirPath != null && dirPath.trim().length() > 0) {
            File file = new File(dirPath);
            if (!file.exists()) {
                file.mkdirs();
            }
            // Checks existence again rather than trusting mkdirs, so a folder that already exists
            // or was made meanwhile still counts as success.
            return file.exists();
        }
        // No directory part means nothing to create, which counts as success.
        return true;
    }

    /**
     * Delete file if file exists at path.
     */
    public static boolean deleteFile(String filePath) {
        boolean deleted = false;
        // A null or missing path returns false without touching the file system.
        if (filePath != null && fileExists(filePath)) {
            File file = new File(filePath);
            deleted = file.delete();
        }
        return deleted;
    }

    /**
     * Query the existence of a file for a given path.
     */
    public static boolean fileExists(String filePath) {
        if (filePath == null) {
            return false;
        }
        File file = new File(filePath);
        return file.exists();
    }

    /**
     *  Return the parent of the given filepath.
     */
    public static String getParentPath(String filePath) {
        String dirPath = "";
        // Backslash is checked first, so a path with both separators splits at the last backslash,
        // e.g. "a\b/c" gives "a". A path with no separator gives "". A null path throws.
        if (filePath.contains("\\")) {
            int end = filePath.lastIndexOf('\\');
            dirPath = filePath.substring(0, end);
        } else if (filePath.contains("/")) {
            int end = filePath.lastIndexOf('/');
            dirPath = filePath.substring(0, end);
        }
        return dirPath;
    }

    /**
     * Return the extension of the given filepath.
     */
    public static String getExtension(String filepath) {
        // With no dot, lastIndexOf is -1 and begin is 0, so the whole path comes back. A dot in a
        // folder name counts too: "a.b/c" gives "b/c".
        int begin = filepath.lastIndexOf(".") + 1;
        int end = filepath.length();
        return filepath.substring(begin, end);
    }

    /**
     * Return the directory path of the given filepath.
     */
    public static String getDirPath(String filePath) {
        return getParentPath(filePath);
    }

    /**
     * Remove everything after the last dot of the given filepath, including the dot.
     */
    public static String removeExtension(String filepath) {
        // Any dot counts, even one in a folder name: "a.b/c" gives "a".
        if (filepath.contains(".")) {
            int end = filepath.lastIndexOf('.');
            return filepath.substring(0, end);
        }
        return filepath;
    }

    /**
     * Write the given string to file.
     */
    public static boolean  writeFile(String str, String filepath) {
        return writeFileWithLogging(str, filepath, true);
    }

    /**
     * Write the given string to file, optionally printing the stack trace on failure.
     */
    public static boolean writeFileWithLogging(String str, String filepath, boolean verbose) {
        boolean success = false;
        // Writes only when the parent folder exists or could be made. Otherwise it returns false.
        if (createParentDirs(filepath)) {
            try {
                File outputFile = new File(filepath);
                FileOutputStream fos = new FileOutputStream(outputFile);
                // Always encodes as UTF-8, whatever the platform default. An existing file is
                // overwritten.
                try (OutputStreamWriter out = new OutputStreamWriter( fos, StandardCharsets.UTF_8 )) {
                    out.write(str);
                    out.flush();
                }
                success = true;
            } catch (Exception e) {
                if (verbose) {
                    e.printStackTrace();
                }
            }
        }
        return success;
    }

}
