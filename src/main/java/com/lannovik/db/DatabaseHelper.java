/*
 * Creates the Countries table on first open through SQLiteOpenHelper's usual onCreate path, and
 * gives callers checkdatabase to force that first open. Its name and version come from AppDB.
 */
package com.lannovik.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database, AppDB.DATABASE_NAME, holding the Countries table.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Kept for getDatabasePath in checkdatabase.
	 */
	private Context context;

	public DatabaseHelper(Context context) {
		super(context, AppDB.DATABASE_NAME, null, AppDB.DATABASE_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The column order here is id, name, code, list number, which differs from CountryClass's
		// constructor order, so inserts and reads must name their columns.
		db.execSQL("CREATE TABLE " + AppDB.TABLE_Countries + " (" + AppDB.FLD_id + " INTEGER PRIMARY KEY, "
				+ AppDB.FLD_CountryName + " TEXT, " + AppDB.FLD_CountryCode + " TEXT, " + AppDB.FLD_ListNo
				+ " INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Makes sure the database exists, creating it when it does not, and tells whether it does.
	 */
	public boolean checkdatabase() {
		// Opening writable creates the file and runs onCreate when it is missing; closing right
		// away leaves no handle open.
		getWritableDatabase().close();
		// Reports whether the file exists after that open, so false means the open did not leave a
		// file at the expected path.
		return context.getDatabasePath(AppDB.DATABASE_NAME).exists();
	}
}
