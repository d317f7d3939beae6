/*
 * Stores the profile in one table with only TEXT columns. addProfileData writes a ProfileModel as
 * a new row, getAllData reads the first row back into a ProfileModel, and deleteProfileData
 * empties the table. Inserting never removes existing rows, so the single-row rule depends on
 * callers deleting before they add.
 */
package com.zentetec.sourav.helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zentetec.sourav.models.ProfileModel;

/**
 * Local SQLite store of the logged-in user's profile. It holds at most one row: login deletes the
 * old row before adding the new one, and logout deletes it.
 */
public class DBHandler extends SQLiteOpenHelper {

    /**
     * Raising DATABASE_VERSION on an installed database makes SQLiteOpenHelper call onUpgrade,
     * which discards the stored profile.
     */
    private static final String DATABASE_NAME = "sourav_profile.db";
    private static final int DATABASE_VERSION = 1;

    /**
     * These column names are shared by onCreate, addProfileData and getAllData. Existing tables
     * keep the names they were created with, so renaming one without a version bump makes
     * getColumnIndexOrThrow fail.
     */
    private static final String TABLE_PROFILE = "profile";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_EMAIL_ID = "email_id";
    private static final String KEY_MOBILE = "mobile";
    private static final String KEY_WALLET_BALANCE = "wallet_balance";
    private static final String KEY_ADDRESS = "address";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_USER_TYPE = "user_type";
    private static final String KEY_RETAILER_ID = "retailer_id";
    private static final String KEY_MOBILE_SESSION_KEY = "mobile_session_key";

    /**
     * The application context keeps the helper from holding on to a caller's Activity.
     */
    public DBHandler(Context context) {
        super(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // There is no key or constraint, so nothing in the schema stops duplicate rows.
        db.execSQL("CREATE TABLE " + TABLE_PROFILE + " ("
                + KEY_USER_ID + " TEXT, "
                + KEY_USER_NAME + " TEXT, "
                + KEY_EMAIL_ID + " TEXT, "
                + KEY_MOBILE + " TEXT, "
                + KEY_WALLET_BALANCE + " TEXT, "
                + KEY_ADDRESS + " TEXT, "
                + KEY_TOKEN + " TEXT, "
                + KEY_USER_TYPE + " TEXT, "
                + KEY_RETAILER_ID + " TEXT, "
                + KEY_MOBILE_SESSION_KEY + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops the table instead of migrating it, so after any upgrade getAllData returns null
        // until the next addProfileData.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PROFILE);
        onCreate(db);
    }

    public void addProfileData(ProfileModel profile) {
        ContentValues values = new ContentValues();
        // ContentValues accepts null values, so a missing field is stored as SQL NULL and read
        // back as null.
        values.put(KEY_USER_ID, profile.getUserId());
        values.put(KEY_USER_NAME, profile.getUserName());
        values.put(KEY_EMAIL_ID, profile.getEmailId());
        values.put(KEY_MOBILE, profile.getMobile());
        values.put(KEY_WALLET_BALANCE, profile.getWalletBalance());
        values.put(KEY_ADDRESS, profile.getAddress());
        values.put(KEY_TOKEN, profile.getToken());
        values.put(KEY_USER_TYPE, profile.getUserType());
        values.put(KEY_RETAILER_ID, profile.getRetailerId());
        values.put(KEY_MOBILE_SESSION_KEY, profile.getMobile_session_key());
        // getWritableDatabase opens the database on first use, running onCreate or onUpgrade if
        // needed.
        getWritableDatabase().insert(TABLE_PROFILE, null, values);
    }

    /**
     * The stored profile, or null when nobody is logged in.
     */
    public ProfileModel getAllData() {
        // The limit "1" reads only the first row. Try-with-resources closes the cursor on every
        // path, including the early null return.
        try (Cursor cursor = getReadableDatabase().query(TABLE_PROFILE, null, null, null, null, null, null, "1")) {
            if (!cursor.moveToFirst()) return null;
            ProfileModel profile = new ProfileModel();
            // getColumnIndexOrThrow throws IllegalArgumentException when a column is absent, for
            // example in a table built with other column names.
            profile.setUserId(cursor.getString(cursor.getColumnIndexOrThrow(KEY_USER_ID)));
            profile.setUserName(cursor.getString(cursor.getColumnIndexOrThrow(KEY_USER_NAME)));
            profile.setEmailId(cursor.getString(cursor.getColumnIndexOrThrow(KEY_EMAIL_ID)));
            profile.setMobile(cursor.getString(cursor.getColumnIndexOrThrow(KEY_MOBILE)));
            profile.setWalletBalance(cursor.getString(cursor.getColumnIndexOrThrow(KEY_WALLET_BALANCE)));
            profile.setAddress(cursor.getString(cursor.getColumnIndexOrThrow(KEY_ADDRESS)));
            profile.setToken(cursor.getString(cursor.getColumnIndexOrThrow(KEY_TOKEN)));
            profile.setUserType(cursor.getString(cursor.getColumnIndexOrThrow(KEY_USER_TYPE)));
            profile.setRetailerId(cursor.getString(cursor.getColumnIndexOrThrow(KEY_RETAILER_ID)));
            profile.setMobile_session_key(cursor.getString(cursor.getColumnIndexOrThrow(KEY_MOBILE_SESSION_KEY)));
            return profile;
        }
    }

    public void deleteProfileData() {
        // A null where clause deletes every row.
        getWritableDatabase().delete(TABLE_PROFILE, null, null);
    }
}
