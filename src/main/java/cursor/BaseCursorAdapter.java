package cursor;

import android.content.Context;
import android.database.Cursor;
import android.widget.CursorAdapter;
import android.widget.Filter;

/**
 * Filters through this package's CursorFilter; the framework adapter supplies the host methods
 * but names the query runQueryOnBackgroundThread.
 */
public abstract class BaseCursorAdapter extends CursorAdapter implements CursorFilter.FilterHost {

	public BaseCursorAdapter(Context context, Cursor c, boolean autoRequery) {
		super(context, c, autoRequery);
	}

	@Override
	public Cursor runQuery(CharSequence constraint) {
		return runQueryOnBackgroundThread(constraint);
	}

	@Override
	public Filter getFilter() {
		return new CursorFilter(this);
	}
}
