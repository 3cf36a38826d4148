/*
 * Content provider over one SQLite database with two tables, settings and whitelist. Each incoming
 * URI is turned into a table name by getTable. Query, insert, delete and update then pass their
 * arguments unchanged to that table through the helper's database. The database is opened on the
 * first getReadableDatabase or getWritableDatabase call, not in onCreate.
 */
package com.prinotix.tools.optimization.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Stores the auto-kill settings (one row, seeded at create) and the auto-kill whitelist of package
 * names. WHITELIST_URI and CONTENT_URI name the same table.
 */
public class OptimizationProvider extends ContentProvider {

	public static final String AUTHORITY = "com.prinotix.tools.optimization.provider";

	public static final Uri SETTINGS_URI = Uri.parse("content://" + AUTHORITY + "/settings");

	public static final Uri WHITELIST_URI = Uri.parse("content://" + AUTHORITY + "/whitelist");

	public static final Uri CONTENT_URI = WHITELIST_URI;

	private static final String DATABASE_NAME = "optimization.db";
	private static final int DATABASE_VERSION = 1;

	private static final String TABLE_SETTINGS = "settings";
	private static final String TABLE_WHITELIST = "whitelist";

	/**
	 * Match codes returned by uriMatcher; any other URI yields UriMatcher.NO_MATCH and reaches
	 * getTable's default branch.
	 */
	private static final int SETTINGS = 1;
	private static final int WHITELIST = 2;

	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		uriMatcher.addURI(AUTHORITY, TABLE_SETTINGS, SETTINGS);
		uriMatcher.addURI(AUTHORITY, TABLE_WHITELIST, WHITELIST);
	}

	private DatabaseHelper dbHelper;

	/**
	 * The time defaults to 6 (off), so a row inserted with one column set still reads as off.
	 */
	private static final class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// The two flags hold 0 or 1. The time column holds the timer index.
			db.execSQL("CREATE TABLE " + TABLE_SETTINGS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " is_open_screen_auto_kill INTEGER NOT NULL DEFAULT 0,"
					+ " is_close_screen_auto_kill INTEGER NOT NULL DEFAULT 0,"
					+ " time_auto_kill INTEGER NOT NULL DEFAULT 6)");
			// Runs only when the database file is first created, leaving exactly one settings row.
			// An update with a null selection changes that row.
			db.execSQL("INSERT INTO " + TABLE_SETTINGS + " DEFAULT VALUES");
			db.execSQL("CREATE TABLE " + TABLE_WHITELIST + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " package_name TEXT NOT NULL UNIQUE ON CONFLICT REPLACE)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	/**
	 * An unknown URI throws IllegalArgumentException.
	 */
	private static String getTable(Uri uri) {
		switch (uriMatcher.match(uri)) {
		case SETTINGS:
			return TABLE_SETTINGS;
		case WHITELIST:
			return TABLE_WHITELIST;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public boolean onCreate() {
		// Only builds the helper; no file is opened here.
		dbHelper = new DatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String table = getTable(uri);
		// No grouping or having clause. Projection, selection and sort order go to SQLite as
		// given.
		return dbHelper.getReadableDatabase().query(table, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		// Both tables report a directory type, e.g.
		// "vnd.android.cursor.dir/vnd.prinotix.whitelist".
		return "vnd.android.cursor.dir/vnd.prinotix." + getTable(uri);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String table = getTable(uri);
		// SQLiteDatabase.insert returns -1 when the row cannot be inserted, giving
		// ".../whitelist/-1".
		long id = dbHelper.getWritableDatabase().insert(table, null, values);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		String table = getTable(uri);
		// A null selection deletes every row of the table.
		return dbHelper.getWritableDatabase().delete(table, selection, selectionArgs);
	}

	/**
	 * Returns the number of rows changed; 0 on an empty table.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		String table = getTable(uri);
		// With a null selection every row is updated, which for settings is the single seeded row.
		return dbHelper.getWritableDatabase().update(table, values, selection, selectionArgs);
	}
}
