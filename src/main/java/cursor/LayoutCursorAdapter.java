/*
 * Inflates list rows and drop-down rows for a cursor adapter from a layout resource id, leaving
 * row binding to subclasses; the constructor sets both ids from the one argument, so both kinds of
 * view share one layout.
 */
package cursor;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class LayoutCursorAdapter extends BaseCursorAdapter {
	private int layoutId;
	private int dropDownLayoutId;
	private LayoutInflater inflater;

	public LayoutCursorAdapter(Context context, int layoutId, Cursor c,
			boolean autoRequery) {
		super(context, c, autoRequery);
		this.layoutId = layoutId;
		this.dropDownLayoutId = layoutId;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Passing false gives the row the parent's layout params without attaching it to the
		// parent.
		return inflater.inflate(layoutId, parent, false);
	}

	@Override
	public View newDropDownView(Context context, Cursor cursor, ViewGroup parent) {
		return inflater.inflate(dropDownLayoutId, parent, false);
	}
}
