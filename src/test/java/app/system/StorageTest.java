/*
 * Checks FileUtils' writing and path splitting, FileAccess's access codes and its search for a
 * free name, and DeviceUtils' write check. Each test runs inside a fresh temporary folder.
 */
package app.system;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    /**
     * Gives each test an empty folder, which is removed afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void filesAreWrittenAndPathsSplit() throws Exception {
        File file = new File(folder.getRoot(), "a/b/c.txt");
        // The missing parent directories a/b are created, and the text is stored as UTF-8, which
        // the non-ASCII letters make visible.
        assertTrue(FileUtils.writeFile("Grüße", file.getPath()));
        assertArrayEquals("Grüße".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(file.toPath()));
        assertEquals("a/b", FileUtils.getParentPath("a/b/c.txt"));
        assertEquals("", FileUtils.getParentPath("c.txt"));
        assertEquals("gz", FileUtils.getExtension("a/b.tar.gz"));
        // Without a dot the whole name comes back as the extension, while removeExtension leaves
        // the path unchanged.
        assertEquals("name", FileUtils.getExtension("name"));
        assertEquals("a/b.tar", FileUtils.removeExtension("a/b.tar.gz"));
        assertEquals("a/b", FileUtils.removeExtension("a/b"));
        assertFalse(FileUtils.deleteFile(folder.getRoot() + "/missing.txt"));
    }

    @Test
    public void deniedFilesGetTheNextFreeName() throws Exception {
        String missing = folder.getRoot() + "/missing.jpg";
        String photo = folder.newFile("photo.jpg").getPath();
        folder.newFile("photo(1).jpg");
        // A missing file gives 0 and a readable one gives 3, and resolvePath keeps a readable path
        // as it is.
        assertEquals(0, FileAccess.checkPathAccess(context, missing));
        assertEquals(3, FileAccess.checkPathAccess(context, photo));
        assertEquals(photo, FileAccess.resolvePath(context, photo));
        File open = folder.newFile("open.jpg");
        boolean[] closed = {false};
        shadowOf(context.getContentResolver()).registerInputStream(Uri.fromFile(open),
                new ByteArrayInputStream(new byte[0]) {
                    @Override
                    public void close() {
                        closed[0] = true;
                    }
                });
        // The stream opened to probe the file must be closed again.
        assertEquals(3, FileAccess.checkPathAccess(context, open.getPath()));
        assertTrue(closed[0]);

        for (String name : new String[]{"photo.jpg", "photo(1).jpg"}) {
            // Opening either name now throws SecurityException, so resolvePath moves on to the
            // first free counter, photo(2).
            shadowOf(context.getContentResolver()).registerInputStreamSupplier(
                    Uri.fromFile(new File(folder.getRoot(), name)), StorageTest::denied);
        }
        assertEquals(folder.getRoot() + "/photo(2).jpg", FileAccess.resolvePath(context, photo));
        // An existing " (2)" counter is raised to 3 rather than a second counter being appended.
        assertEquals("/x/name (3).txt", FileAccess.uniqueFileName(context, "/x/name (2).txt"));
    }

    private static InputStream denied() {
        throw new SecurityException("open failed: EACCES (Permission denied)");
    }

    @Test
    public void writeAccessIsCheckedWithATestFile() throws Exception {
        assertTrue(DeviceUtils.checkWriteAccess(context, folder.getRoot().getPath(), false));
        // The probe leaves no file behind.
        assertEquals(0, folder.getRoot().list().length);
        String underFile = folder.newFile("plain").getPath() + "/sub";
        // A path below a regular file cannot be written.
        assertFalse(DeviceUtils.checkWriteAccess(context, underFile, false));
    }
}
