/*
 * Defines the SQLite schema for the SDK's local cache and creates it through Android's
 * SQLiteOpenHelper. The helper calls onCreate when the database file is first created, and
 * onUpgrade when DATABASE_VERSION is higher than the version stored in the file. Two tables are
 * built: a key/value table holding text pairs and a BANKS table holding one row per bank record.
 * DataSource uses the column name constants declared here to read and write both tables.
 */
package com.selbetix.fingpay.datacache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataHelper extends SQLiteOpenHelper {

	public static final int DATABASE_VERSION = 1;
	public static final String DATABASE_NAME = "fingpay_sdk";

	// sharedpreferences table
	public static final String SHARED_PREF_TABLE_NAME = "sharedpreferences";
	public static final String SHARED_PREF_KEY_ID = "SHARED_PREF_KEY_ID";
	public static final String SHARED_PREF_COLUMN_KEY = "KEY";
	public static final String SHARED_PREF_COLUMN_VALUE = "VALUE";

	public static final String[] SHARED_PREF_COLUMNS = {
			SHARED_PREF_COLUMN_KEY, SHARED_PREF_COLUMN_VALUE };

	/**
	 * Both KEY and VALUE are not null, so an insert missing either column fails; DataSource.set
	 * stores an empty string in place of a rejected value and skips rejected keys.
	 */
	public static final String SHARED_PREF_DATABASE_CREATE = "create table "
			+ SHARED_PREF_TABLE_NAME + "(" + SHARED_PREF_KEY_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT," + SHARED_PREF_COLUMN_KEY
			+ " text not null, " + SHARED_PREF_COLUMN_VALUE + " text not null"
			+ ");";

	//banks column
    protected static final String BANKS_KEY_ID = "BANKS_KEY_ID";
    protected static final String BANKS_COLUMN_ID = "BANKS_COLUMN_ID";
    protected static final String BANKS_COLUMN_ACTIVE_FLAG = "BANKS_COLUMN_ACTIVE_FLAG";
    protected static final String BANKS_COLUMN_BANK_NAME = "BANKS_COLUMN_BANK_NAME";
    protected static final String BANKS_COLUMN_BANK_IIN = "BANKS_COLUMN_BANK_IIN";
    protected static final String BANKS_COLUMN_DETAILS = "BANKS_COLUMN_DETAILS";
    protected static final String BANKS_COLUMN_REMARKS = "BANKS_COLUMN_REMARKS";
    protected static final String BANKS_COLUMN_TIMESTAMP = "BANKS_COLUMN_TIMESTAMP";

    public String[] BANKSColumns = { BANKS_KEY_ID, BANKS_COLUMN_ID,
            BANKS_COLUMN_ACTIVE_FLAG, BANKS_COLUMN_BANK_NAME,
            BANKS_COLUMN_BANK_IIN, BANKS_COLUMN_DETAILS,
            BANKS_COLUMN_TIMESTAMP, BANKS_COLUMN_TIMESTAMP };

    //banks Table details
    public static final String BANKS_TABLE_NAME = "BANKS";

    /**
     * Every bank column except the key is nullable, so a model field that is null is stored as SQL
     * NULL rather than rejected.
     */
    public static final String BANKS_DATABASE_CREATE = "create table "
            + BANKS_TABLE_NAME + "(" + BANKS_KEY_ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT," + BANKS_COLUMN_ID
            + " INTEGER, " + BANKS_COLUMN_ACTIVE_FLAG + " INTEGER, "
            + BANKS_COLUMN_BANK_NAME + " TEXT," + BANKS_COLUMN_BANK_IIN
            + " TEXT," + BANKS_COLUMN_DETAILS + " TEXT,"
            + BANKS_COLUMN_REMARKS + " TEXT," + BANKS_COLUMN_TIMESTAMP
            + " TEXT );";

	public DataHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(SHARED_PREF_DATABASE_CREATE);
		db.execSQL(BANKS_DATABASE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading drops both tables and recreates them empty, so all cached values and banks are
		// lost whenever DATABASE_VERSION is raised; onCreate must run after the drops or the
		// tables would be missing.
		db.execSQL("DROP TABLE IF EXISTS " + SHARED_PREF_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + BANKS_TABLE_NAME);
		onCreate(db);
	}

}
