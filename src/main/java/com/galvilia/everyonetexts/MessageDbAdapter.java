/*
 * Wraps one SQLite file holding two reply-template tables and a table of blocked contacts. open()
 * must run before any other call. It creates the schema and seeds both template tables with the
 * same built-in replies when the file does not yet exist. It then opens the file by its path into
 * mDb. Every query and update goes through mDb, and close() releases it through the helper. Fetch
 * methods return cursors already moved onto their first row and leave them open for the caller.
 */
package com.galvilia.everyonetexts;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

public class MessageDbAdapter {

	public static final String MESSAGE_TABLE_NAME = "messagetemplate";
	public static final String MESSAGE_TABLE_NAME2 = "messagetemplate2";
	public static final String BLOCK_TABLE_NAME = "blockuser";

	private static final String DATABASE_NAME = "autotext.db";
	/**
	 * Passed to SQLiteOpenHelper; a file with a lower stored version makes the helper call
	 * onUpgrade.
	 */
	private static final int DATABASE_VERSION = 2;
	/**
	 * Fixed location used to probe for and open the file directly; it must match the package's
	 * database directory.
	 */
	private static String DB_PATH = "/data/data/com.galvilia.everyonetexts/databases/";

	/**
	 * Seed replies inserted, in this order, into both template tables when the file is first
	 * created.
	 */
	private static final String[] Messages = { "I am driving and will get back to you when I can",
			"I am driving. Will reply when out of car",
			"I am in a meeting and will get back to you when I can",
			"I am enjoying family time and will get back to you when I can",
			"I am enjoying family time. Will reply later on",
			"Please call my cell for I cannot answer texts at this time",
			"Please call me, Can't answer texts right now",
			"I am on an airplane and will get back to you when I can",
			"On a plane. Will reply when I land",
			"I am not feeling well and will get back to you as soon as I can",
			"Having a meal and will get back to you when I can",
			"Please email me and I will get back to you when I can",
			"I am not available at this time; I will get back to you soon",
			"Not available now. Will reply when I can",
			"You know it is my bedtime, I will get back to you soon",
			"You know it is my bedtime, GET BACK TO YOU WHEN I AM AWAKE",
			"You know better to text me while I am driving \u2013 LOL",
			"You know better than to text me while I am driving! LOL",
			"I am in a Class, I will get back to you soon",
			"I am in a Class, will get back to you at break" };

	public class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		/**
		 * Empty because createDataBase builds the tables itself right after getWritableDatabase
		 * creates the file.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS folder");
			onCreate(db);
		}

		/**
		 * Only when checkDataBase finds no file does it create the three tables and insert all 20
		 * seed messages into each template table. An existing file is left untouched, so edits to
		 * Messages never reach an installed database.
		 */
		public void createDataBase() {

			// Check database is already exist or not..
			boolean dbExist = checkDataBase();

			if (!dbExist) {

				// Uses the enclosing adapter's mDbHelper, which open() has just set to this same
				// helper instance.
				mDb = mDbHelper.getWritableDatabase();
				mDb.execSQL("create table "
						+ MESSAGE_TABLE_NAME
						+ "(_id integer primary key, "
						+ "message text not null, created integer, modified integer);");

				mDb.execSQL("create table "
						+ MESSAGE_TABLE_NAME2
						+ "(_id integer primary key, "
						+ "message text not null, created integer, modified integer);");

				mDb.execSQL("create table " + BLOCK_TABLE_NAME
						+ "(_id integer primary key, "
						+ "name text not null, number text not null, contactid text not null);");

				for (int i = 0; i < Messages.length; i++) {
					// Each seed is placed inside double quotes as an SQL literal, so a seed must
					// not contain a double quote.
					mDb.execSQL("INSERT INTO " + MESSAGE_TABLE_NAME
							+ " (message, created, modified) VALUES (\""
							+ Messages[i].toString() + "\", "
							+ System.currentTimeMillis() + ", "
							+ System.currentTimeMillis() + ");");
				}
				for (int i = 0; i < Messages.length; i++) {
					mDb.execSQL("INSERT INTO " + MESSAGE_TABLE_NAME2
							+ " (message, created, modified) VALUES (\""
							+ Messages[i].toString() + "\", "
							+ System.currentTimeMillis() + ", "
							+ System.currentTimeMillis() + ");");
				}
			}

		}

		/**
		 * Check if the database already exists.
		 * 
		 * @return true if it exists, false if it doesn't
		 */
		private boolean checkDataBase() {

			// An SQLiteException from opening a missing file leaves checkDB null, which counts as
			// not existing; a successful probe is closed at once.
			SQLiteDatabase checkDB = null;

			try {
				String myPath = DB_PATH + DATABASE_NAME;
				checkDB = SQLiteDatabase.openDatabase(myPath, null,
						SQLiteDatabase.OPEN_READWRITE);

			} catch (SQLiteException e) {

				// database does't exist yet.

			}

			if (checkDB != null) {

				checkDB.close();

			}

			return checkDB != null ? true : false;
		}

		/**
		 * Open the database, so we can query it
		 */
		public void openDataBase() throws SQLException {

			// Open the database
			String myPath = DB_PATH + DATABASE_NAME;
			// Replaces any mDb handle left by createDataBase with a fresh read-write connection on
			// the same file.
			mDb = SQLiteDatabase.openDatabase(myPath, null,
					SQLiteDatabase.OPEN_READWRITE);

		}

		/**
		 * Closes the directly opened mDb before the helper's own connection.
		 */
		@Override
		public synchronized void close() {

			if (mDb != null)
				mDb.close();

			super.close();

		}

	}

	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;

	private final Context mCtx;

	public MessageDbAdapter(Context ctx) {
		this.mCtx = ctx;
	}

	/**
	 * SQLException during creation is only printed and swallowed, but a failure to open is
	 * rethrown, so a returned adapter has mDb set.
	 */
	public MessageDbAdapter open() throws SQLException {
		mDbHelper = new DatabaseHelper(mCtx);
		try {
			mDbHelper.createDataBase();

		} catch (SQLException e) {

			System.out.print("Unable to create database");

		}

		try {
			mDbHelper.openDataBase();
		} catch (SQLException sqle) {
			throw sqle;

		}

		return this;
	}

	public void close() {
		mDbHelper.close();
	}

	/**
	 * Sets a contact's blocked state by contactid. With IsChecked true it inserts only when no row
	 * exists; with false it deletes every row for that id. It returns true only when a row was
	 * inserted or deleted. A request matching the current state, e.g. blocking an already blocked
	 * id, returns false.
	 */
	public boolean AddBlockUser(String contactName, String ContactNumber,
			String ContactId, boolean IsChecked) {
		Cursor mCursor;
		boolean IsInserted = false;

		mCursor = mDb.query(BLOCK_TABLE_NAME, new String[] { "_id" },
				"contactid=?", new String[] { String.valueOf(ContactId) },
				null, null, "_id", null);

		if (mCursor != null) {

			if (mCursor.getCount() < 1) {

				if (IsChecked) {

					ContentValues initialValues = new ContentValues();
					initialValues.put("name", contactName);
					initialValues.put("number", ContactNumber);
					initialValues.put("contactid", ContactId);

					if (mDb.insert(BLOCK_TABLE_NAME, null, initialValues) > 0) {

						IsInserted = true;

					} else {
						IsInserted = false;
					}

				}

			}

			// Both checks read the same count, so at most one branch acts: a count of 0 can only
			// insert, a count of 1 or more can only delete.
			if (mCursor.getCount() > 0) {
				if (!IsChecked) {
					if (mDb.delete(BLOCK_TABLE_NAME, "contactid=?",
							new String[] { String.valueOf(ContactId) }) > 0) {
						IsInserted = true;
					} else {
						IsInserted = false;
					}
				}
			}

		}
		return IsInserted;
	}

	/**
	 * True when at least one blocked row has this contactid.
	 */
	public boolean IsBlocked(String ContactId) {
		Cursor mCursor;
		boolean isBlocked = false;
		mCursor = mDb.query(BLOCK_TABLE_NAME, new String[] { "_id" },
				"contactid=?", new String[] { String.valueOf(ContactId) },
				null, null, "_id", null);

		if (mCursor != null) {

			if (mCursor.getCount() > 0) {
				isBlocked = true;
			} else {
				isBlocked = false;
			}

		}
		return isBlocked;
	}

	public void DeleteBlockUser() {
		mDb.delete(BLOCK_TABLE_NAME, null, null);

	}

	public boolean AddNewMessage(String MessageText, String TabelName) {

		ContentValues initialValues = new ContentValues();
		initialValues.put("message", MessageText);
		initialValues.put("created", System.currentTimeMillis());
		initialValues.put("modified", System.currentTimeMillis());

		return mDb.insert(TabelName, null, initialValues) > 0;
	}

	public boolean EditMessage(long MessageID, String MessageText,
			String TabelName) {

		ContentValues initialValues = new ContentValues();
		initialValues.put("message", MessageText);
		initialValues.put("modified", System.currentTimeMillis());

		// Returns true when at least one row with this _id was changed.
		return mDb.update(TabelName, initialValues, "_id=" + MessageID, null) > 0;
	}

	public boolean DeleteMessage(long MessageID, String TabelName) {

		return mDb.delete(TabelName, "_id=" + MessageID, null) > 0;

	}

	/**
	 * Rows are ordered by creation time; moveToNext places the cursor on the first row, and an
	 * empty table leaves it past the end.
	 */
	public Cursor FetchAllMessage(String TabelName) throws SQLException {
		Cursor mCursor = mDb.query(TabelName, new String[] { "_id", "message",

		}, null, null, null, null, "created");

		if (mCursor != null) {
			mCursor.moveToNext();
		}
		return mCursor;
	}

	public Cursor FetchMessagebyID(long MessageID, String TabelName)
			throws SQLException {

		// Distinct query for the message column only; after moveToFirst an unknown id leaves a
		// cursor with no current row.
		Cursor mCursor = mDb.query(true, TabelName, new String[] { "message" },
				"_id=" + MessageID, null, null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	/**
	 * Blocked contacts' ids and numbers ordered by contactid, positioned on the first row like
	 * FetchAllMessage.
	 */
	public Cursor FetchAllUser() throws SQLException {
		Cursor mCursor = mDb.query(BLOCK_TABLE_NAME, new String[] {
				"contactid", "number" }, null, null, null, null, "contactid");
		if (mCursor != null) {
			mCursor.moveToNext();
		}
		return mCursor;
	}
}
