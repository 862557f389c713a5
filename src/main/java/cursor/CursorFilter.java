/*
 * Bridges Android's Filter to a host that owns a cursor. performFiltering asks the host to run the
 * query on the filter's worker thread and wraps the cursor with its row count. publishResults, on
 * the UI thread, then hands the new cursor back to the host.
 */
package cursor;

import android.database.Cursor;
import android.widget.Filter;

class CursorFilter extends Filter {
	
	interface FilterHost  {
        public Cursor getCursor();
        public CharSequence convertToString(Cursor cursor);
        public Cursor runQuery(CharSequence constraint);
        public void changeCursor(Cursor cursor);
	}
	FilterHost host;
	
	CursorFilter(FilterHost host) {
		this.host = host;
	}
	
	@Override
	public CharSequence convertResultToString(Object resultValue) {
		return host.convertToString((Cursor) resultValue);
	}

	@Override
	protected FilterResults performFiltering(CharSequence constraint) {
	    Cursor cursor = host.runQuery(constraint);
	    FilterResults results = new FilterResults();
	    if (cursor != null) {
		    results.count = cursor.getCount();
		    results.values = cursor;
	    } else {
		    results.count = 0;
		    results.values = null;
	    }
	    return results;
	}

	@Override
	protected void publishResults(CharSequence constraint, FilterResults results) {
	    Cursor oldCursor = host.getCursor();
	
	    // A null result keeps the current cursor, and the same instance is not set again.
	    if (results.values != null && results.values != oldCursor) {
	    	host.changeCursor((Cursor) results.values);
	    }
	}
}
