/*
 * Wraps the cache database in two inner helpers, one for the key/value table and one for the BANKS
 * table, which share the single SQLiteDatabase reference held by the outer object. Each public
 * helper method opens the connection itself and closes it before returning, so callers make no
 * open or close calls of their own. Methods that call other helper methods, such as set through
 * exists, create and update, or cacheBanks through truncateTable, reopen the connection after each
 * inner close. Most failures inside the key/value methods are caught and discarded, leaving
 * default results such as an empty string or -1.
 */
package com.selbetix.fingpay.datacache;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.selbetix.fingpay.data.BankDetailsMasterDataModel;
import com.selbetix.fingpay.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class DataSource {

	private SQLiteDatabase database;
	private DataHelper dbHelper;


	public ShardPreferences shardPreferences;
    public Banks banks;


	/**
	 * If the helper constructor throws VerifyError or SQLiteException the error is discarded, and
	 * whichever of dbHelper, shardPreferences and banks were not yet assigned stay null.
	 */
	public DataSource(Context context) {
		try {
			dbHelper = new DataHelper(context);
			shardPreferences = new ShardPreferences();
            banks = new Banks();
		} catch (VerifyError | SQLiteException sqle) {
		}

	}

	@SuppressLint("NewApi")
	public void open() throws SQLException {

		// Reopens only when no connection exists or the previous one was closed; an open
		// connection, writable or readable, is reused. If getWritableDatabase throws, the
		// exception is dropped and database keeps its old value.
		if ((database != null && !database.isOpen()) || database == null) {
			try {
				database = dbHelper.getWritableDatabase();
			} catch (Exception e) {
			}
		}
	}

	public void openRead() throws SQLException {

		// Unlike open, errors from getReadableDatabase are not caught and reach the caller.
		if ((database != null && !database.isOpen()) || database == null) {
			database = dbHelper.getReadableDatabase();
		}
	}

	public void close() {
		if (database != null && database.isOpen()) {
			// Closing goes through the helper, so the database field still holds the closed
			// object; the isOpen checks in open and openRead are what make the next call reopen
			// it.
			dbHelper.close();// closing connection
		}
	}

    public class Banks{

        /**
         * Deletes every bank row; the null check skips the delete when open never obtained a
         * connection.
         */
        public void truncateTable(){
            open();
            if (database != null) {
                database.execSQL("DELETE FROM " + DataHelper.BANKS_TABLE_NAME);
            }
            close();
        }

        public void clearAll() {
            open();
            database.execSQL("DELETE FROM " + DataHelper.BANKS_TABLE_NAME);
            close();

        }

        /**
         * Replaces the whole bank cache with the given list and returns how many inserts
         * succeeded, or -1 when Utils.isValidArrayList rejects the list. The cast requires an
         * ArrayList instance; any other List implementation throws ClassCastException. Example:
         * three models where the second insert fails return 2.
         */
        public int cacheBanks(List<BankDetailsMasterDataModel> values) {

            if (!Utils.isValidArrayList((ArrayList) values)) {
                return -1;
            }
            int cacheCount = 0;
            // truncateTable closes the connection when it finishes, which is why open is called
            // again before the transaction begins.
            truncateTable();
            open();
            // All inserts run in one transaction committed at endTransaction; insert reports a
            // failed row as -1 without throwing, so the remaining rows are still written.
            database.beginTransaction();
            for (BankDetailsMasterDataModel info : values) {
                ContentValues contentValues = new ContentValues();

                contentValues.put(DataHelper.BANKS_COLUMN_ID, info.getId());
                contentValues.put(DataHelper.BANKS_COLUMN_ACTIVE_FLAG,
                        info.getActiveFlag());
                contentValues.put(DataHelper.BANKS_COLUMN_BANK_NAME,
                        info.getBankName());
                contentValues.put(DataHelper.BANKS_COLUMN_BANK_IIN,
                        info.getIinno());
                contentValues.put(DataHelper.BANKS_COLUMN_DETAILS,
                        info.getDetails());
                contentValues.put(DataHelper.BANKS_COLUMN_REMARKS,
                        info.getRemarks());
                contentValues.put(DataHelper.BANKS_COLUMN_TIMESTAMP,
                        info.getTimestamp());
                long insertId = database.insert(DataHelper.BANKS_TABLE_NAME,
                        null, contentValues);
                if (insertId > -1)
                    cacheCount++;
            }

            database.setTransactionSuccessful();
            database.endTransaction();
            close();
            return cacheCount;


        }


        /**
         * Returns every cached bank row in the order the query yields them; an empty table gives
         * an empty list, not null. Column indexes are looked up by name once before the loop, and
         * BANKS_KEY_ID is not copied into the model.
         */
        public ArrayList<BankDetailsMasterDataModel> getAllBankss() {
            ArrayList<BankDetailsMasterDataModel> items = new ArrayList<BankDetailsMasterDataModel>();
            openRead();
            String selectQuery = "SELECT * FROM "+DataHelper.BANKS_TABLE_NAME+"";

            Cursor cursor = database.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                final int columnId = cursor
                .getColumnIndex(DataHelper.BANKS_COLUMN_ID);
                final int columnAF = cursor
                .getColumnIndex(DataHelper.BANKS_COLUMN_ACTIVE_FLAG);
                final int columnBN = cursor
                .getColumnIndex(DataHelper.BANKS_COLUMN_BANK_NAME);
                final int columnIIN = cursor
                .getColumnIndex(DataHelper.BANKS_COLUMN_BANK_IIN);
                final int columnDT = cursor
                .getColumnIndex(DataHelper.BANKS_COLUMN_DETAILS);
                final int columnRM = cursor
                .getColumnIndex(DataHelper.BANKS_COLUMN_REMARKS);
                final int columnTS = cursor
                .getColumnIndex(DataHelper.BANKS_COLUMN_TIMESTAMP);

                do {
                    BankDetailsMasterDataModel info = new BankDetailsMasterDataModel();
                    info.setId(cursor.getInt(columnId));
                    info.setActiveFlag(cursor.getInt(columnAF));
                    info.setBankName(cursor.getString(columnBN));
                    info.setIinno(cursor.getString(columnIIN));
                    info.setDetails(cursor.getString(columnDT));
                    info.setRemarks(cursor.getString(columnRM));
                    info.setTimestamp(cursor.getString(columnTS));
                    items.add(info);
                }
                while (cursor.moveToNext());
            }   
            cursor.close();
            close();
            return items;
        }
    }

	public class ShardPreferences {

		/**
		 * Upserts by key: exists decides between insert and update. A value rejected by
		 * Utils.isValidString is stored as an empty string, while a rejected key makes the call do
		 * nothing. Each inner call closes the connection and the next one reopens it.
		 */
		public void set(String key, String value) {
			open();
			try {
				value = (Utils.isValidString(value)) ? value : "";
				if (Utils.isValidString(key)) {
					int exitId = exists(key);
					if (exitId == -1) {
						create(key, value);
					} else {
						update(key, value);
					}
				}
			} catch (Exception e) {
			}
			close();
		}

		public void update(String key, String value) {
			open();
			try {
				ContentValues cv = new ContentValues();
				cv.put(DataHelper.SHARED_PREF_COLUMN_VALUE, value);
				// Updates every row whose KEY matches and changes nothing if none does; set is the
				// entry point when the key may be new.
				database.update(DataHelper.SHARED_PREF_TABLE_NAME, cv,
						DataHelper.SHARED_PREF_COLUMN_KEY + " = ?",
						new String[] { key });
			} catch (Exception e) {
			}
			close();
		}

		public void create(String key, String value) {
			open();
			try {
				ContentValues values = new ContentValues();
				values.put(DataHelper.SHARED_PREF_COLUMN_KEY, key);
				values.put(DataHelper.SHARED_PREF_COLUMN_VALUE, value);
				// Inserts without looking for an existing key, so calling create directly can
				// leave two rows for one key; set avoids this by checking exists first.
				database.insert(
						DataHelper.SHARED_PREF_TABLE_NAME, null, values);
			} catch (Exception e) {
			}
			close();
		}

		public void delete(String key) {
			open();
			try {
				// Removes all rows with this key; an absent key is not an error.
				database.delete(DataHelper.SHARED_PREF_TABLE_NAME,
						DataHelper.SHARED_PREF_COLUMN_KEY + " = ?",
						new String[] { key });
			} catch (Exception e) {
			}
			close();
		}

		// getters
		public List<SharedPreferenceItem> getAll() {
			// Walks every row; cursorToItem reads positions 0 and 1, which are KEY and VALUE only
			// because SHARED_PREF_COLUMNS lists them in that order. If an exception occurs, the
			// rows read so far are returned.
			openRead();
			Cursor cursor = null;
			List<SharedPreferenceItem> items = new ArrayList<SharedPreferenceItem>();
			try {
				cursor = database.query(
						DataHelper.SHARED_PREF_TABLE_NAME,
						DataHelper.SHARED_PREF_COLUMNS, null, null, null, null,
						null);

				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					SharedPreferenceItem item = cursorToItem(cursor);
					items.add(item);
					cursor.moveToNext();
				}
			} catch (Exception e) {
			}
			if (cursor != null) {
				cursor.close();
			}
			close();
			return items;
		}

		/**
		 * Returns the value from the first matching row, or an empty string when the key is
		 * missing or the query fails, so a missing key and a stored empty value look the same to
		 * callers.
		 */
		public String getValue(String key) {
			openRead();
			String value = "";
			Cursor cursor = null;
			try {
				String selectQuery = "SELECT  " + DataHelper.SHARED_PREF_COLUMN_VALUE
						+ " FROM " + DataHelper.SHARED_PREF_TABLE_NAME + " WHERE "
						+ DataHelper.SHARED_PREF_COLUMN_KEY + " = ?";
				cursor = database.rawQuery(selectQuery, new String[] { key });
				if (cursor.moveToFirst()) {
					value = cursor.getString(0);
				}
			} catch (Exception e) {
			}
			if (cursor != null) {
				cursor.close();
			}
			close();
			return value;

		}

		/**
		 * Returns the autoincrement id of the first row with this key, or -1 when there is none or
		 * the query fails; because AUTOINCREMENT ids start at 1, -1 never matches a real row.
		 */
		public int exists(String key) {
			openRead();
			int id=-1;
			Cursor cursor = null;
			try {
				String selectQuery = "SELECT  " + DataHelper.SHARED_PREF_KEY_ID
						+ " FROM " + DataHelper.SHARED_PREF_TABLE_NAME + " WHERE "
						+ DataHelper.SHARED_PREF_COLUMN_KEY + " = ?";
				cursor = database.rawQuery(selectQuery, new String[] { key });
				if (cursor.moveToFirst())
				{
					id = cursor.getInt(0);
				}
			} catch (Exception e) {
			}
			if (cursor != null) {
				cursor.close();
			}
			close();
			return id;

		}

		private SharedPreferenceItem cursorToItem(Cursor cursor) {
			return new SharedPreferenceItem(
					cursor.getString(0), cursor.getString(1));
		}
	}
}
