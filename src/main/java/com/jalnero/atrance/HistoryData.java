/*
 * Stores translation history in a single SQLite table and exposes reads and writes over it. query
 * hands out a cursor on the readable database, while insert and delete each open the writable
 * database, run one statement and close it. A private SQLiteOpenHelper owns the schema and uses
 * the outer Context.
 */
package com.jalnero.atrance;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import java.util.Calendar;

public class HistoryData {
	private static final String TAG = "HistoryData";

	// Column names
	public static final String C_ID = BaseColumns._ID;
	public static final String C_TIME = "time";
	public static final String C_INPUT = "input";
	public static final String C_TRANSLATION = "translation";
	public static final String C_FROM_LANG = "from_lang";
	public static final String C_TO_LANG = "to_lang";
	
	Context context;
	DB_Helper db_connection;
	

	public HistoryData(Context context) {
		this.context = context;
		db_connection = new DB_Helper();
	}
	
	public Cursor query() {
		SQLiteDatabase db = db_connection.getReadableDatabase();
		// Null columns and filters return every row with all its columns, ordered newest time
		// first. The caller owns the cursor and must close it.
		return db.query(DB_Helper.TABLE, null, null, null, null, null,
				C_TIME + " DESC");
	}
	
	public void insert(ContentValues values) {
		SQLiteDatabase db = db_connection.getWritableDatabase();
		// With CONFLICT_REPLACE, a row whose _id already exists is replaced. A row without an _id
		// gets a new id from SQLite, because _id is an INTEGER PRIMARY KEY.
		db.insertWithOnConflict(DB_Helper.TABLE, null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
		db.close();
	}

	public void insert(int fromLanguage, int toLanguage, String input, String translation) {
		ContentValues values = new ContentValues();

		// Stored as epoch milliseconds, which is the value query sorts on.
		values.put(C_TIME, Calendar.getInstance().getTimeInMillis());
		values.put(C_INPUT, input);
		values.put(C_TRANSLATION, translation);
		values.put(C_FROM_LANG, fromLanguage);
		values.put(C_TO_LANG, toLanguage);
		insert(values);
	}
	
	public void close() {
		db_connection.close();
	}

	public void delete() {
		SQLiteDatabase db = db_connection.getWritableDatabase();
		// A null where clause deletes all rows.
		db.delete(DB_Helper.TABLE, null, null);
		db.close();
	}
	
	public void delete(long id) {
		SQLiteDatabase db = db_connection.getWritableDatabase();
		db.delete(DB_Helper.TABLE, C_ID + " = ?", new String[] { String.valueOf(id) });
		db.close();
	}

	private class DB_Helper extends SQLiteOpenHelper {
		private static final int DB_VERSION = 3;

		private static final String DB_NAME = "main.db";
		private static final String TABLE = "history";
		
		public DB_Helper() {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(String
					.format("CREATE  TABLE %s (%s INTEGER PRIMARY KEY, %s int, %s TEXT, %s TEXT, %s int, %s int)",
							TABLE, C_ID, C_TIME, C_INPUT, C_TRANSLATION,
							C_FROM_LANG, C_TO_LANG));
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Any version change discards the whole history, because the table is dropped and
			// rebuilt rather than migrated.
			db.execSQL("drop table if exists " + TABLE);
			onCreate(db);
		}

	}
}
