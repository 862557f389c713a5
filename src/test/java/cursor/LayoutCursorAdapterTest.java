/*
 * Checks that a LayoutCursorAdapter subclass inflates and binds rows from its cursor. It also
 * checks that filtering runs the FilterQueryProvider and swaps in the cursor it returns.
 */
package cursor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LayoutCursorAdapterTest {

    /**
     * Binds column 1, the name, into the single TextView that simple_list_item_1 inflates.
     */
    static class NameAdapter extends LayoutCursorAdapter {
        NameAdapter(Context context, Cursor c) {
            super(context, android.R.layout.simple_list_item_1, c, false);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            ((TextView) view).setText(cursor.getString(1));
        }
    }

    private static Cursor names(String... names) {
        // CursorAdapter needs an _id column.
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "name"});
        for (int i = 0; i < names.length; i++) {
            cursor.addRow(new Object[]{i, names[i]});
        }
        return cursor;
    }

    // The filter works on a worker thread and publishes on the main looper.
    private static void filter(NameAdapter adapter, String constraint) throws InterruptedException {
        boolean[] done = {false};
        adapter.getFilter().filter(constraint, count -> done[0] = true);
        // Waits for up to 500 rounds of 10 ms, idling the main looper each time so the published
        // result and the listener can run.
        for (int i = 0; i < 500 && !done[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done[0]);
    }

    @Test
    public void buildsRowsAndFiltersThroughQuery() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        Cursor all = names("Anna", "Bert");
        NameAdapter adapter = new NameAdapter(context, all);
        // Position 1 moves the cursor to the second row.
        View row = adapter.getView(1, null, new FrameLayout(context));
        assertEquals("Bert", ((TextView) row).getText().toString());

        Cursor filtered = names("Bert");
        // The provider returns a cursor only for "B" and returns null for any other text.
        adapter.setFilterQueryProvider(c -> "B".contentEquals(c) ? filtered : null);
        filter(adapter, "X");
        // A null query result leaves the current cursor in place.
        assertSame(all, adapter.getCursor());
        filter(adapter, "B");
        assertSame(filtered, adapter.getCursor());
        // The count now comes from the one-row cursor.
        assertEquals(1, adapter.getCount());
    }
}
