/*
 * Opens the SQLite file notes.db at schema version 1 through SQLiteOpenHelper and creates the
 * notes table on first open.
 */
package com.obravex.note.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库: the table "notes" (_id, content, time) that the activities read and write.
 */
public class NoteDateBase extends SQLiteOpenHelper {

	private static final String DB_NAME = "notes.db";
	private static final int VERSION = 1;

	public NoteDateBase(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the file has no schema yet; AUTOINCREMENT keeps SQLite from reusing the
		// _id of a deleted row.
		db.execSQL("create table notes (_id integer primary key autoincrement, content text, time text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
