package com.prinotix.tools.optimization.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the residue database (folder name to package name and app name), which ResidueCleaner
 * copies from res/raw/residue at version 1. The table is created only when the file is absent.
 */
public class ResidueDbHelper extends SQLiteOpenHelper {

	public ResidueDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS package_residue_list (file_name TEXT NOT NULL, package_name TEXT NOT NULL, app_name TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
