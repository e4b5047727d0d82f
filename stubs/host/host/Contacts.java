/*
 * Part of the host (see Host): the device's contacts provider. It holds the rows that a test puts
 * in; a selection "COLUMN=?" picks the rows whose COLUMN is the argument, as the device's does.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

public class Contacts extends ContentProvider {
	/** The rows, under their column names. */
	public static MatrixCursor rows;

	public boolean onCreate() {
		return true;
	}

	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		if (selection == null)
			return rows;
		MatrixCursor found = new MatrixCursor(rows.getColumnNames());
		// Unlike the device's provider, projection and order are ignored, and only one "COLUMN=?"
		// selection works, by exact match on args[0].
		int column = rows.getColumnIndexOrThrow(selection.substring(0, selection.indexOf('=')));
		for (rows.moveToPosition(-1); rows.moveToNext();) {
			if (rows.getString(column).equals(args[0])) {
				Object[] row = new Object[rows.getColumnCount()];
				for (int i = 0; i < row.length; i++)
					row[i] = rows.getString(i);
				found.addRow(row);
			}
		}
		return found;
	}

	public String getType(Uri uri) {
		return null;
	}

	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
