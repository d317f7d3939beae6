/*
 * Implements BankListDao on top of a RoomDatabase. The constructor builds one insertion adapter
 * that binds each BankData into an INSERT OR REPLACE statement. saveBankData runs that adapter
 * inside a transaction, and getAll runs a plain SELECT and maps each cursor row back to a
 * BankData. Both methods do their work synchronously on the calling thread.
 */
package com.pelbevik.aepslib.roomdb.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.pelbevik.aepslib.model.BankData;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BankListDao_Impl implements BankListDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfBankData;

  public BankListDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBankData = new EntityInsertionAdapter<BankData>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a row that clashes on a unique key is removed and the new row takes its
        // place, instead of the insert failing.
        return "INSERT OR REPLACE INTO `BankData`(`id`,`bankIIN`,`bankName`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BankData value) {
        stmt.bindLong(1, value.id);
        // A null IIN or name is bound as SQL NULL rather than as a string.
        if (value.getBankIIN() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getBankIIN());
        }
        if (value.getBankName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getBankName());
        }
      }
    };
  }

  @Override
  public List<Long> saveBankData(List<BankData> bankDataList) {
    // If any insert throws, setTransactionSuccessful is skipped and endTransaction rolls back the
    // whole list, so a batch is stored all or nothing; the returned IDs follow the list order.
    __db.beginTransaction();
    try {
      List<Long> _result = __insertionAdapterOfBankData.insertAndReturnIdsList(bankDataList);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<BankData> getAll() {
    final String _sql = "SELECT * FROM BankData";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfBankIIN = _cursor.getColumnIndexOrThrow("bankIIN");
      final int _cursorIndexOfBankName = _cursor.getColumnIndexOrThrow("bankName");
      // Sizing the list from the row count avoids regrowth while the rows are mapped.
      final List<BankData> _result = new ArrayList<BankData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BankData _item;
        _item = new BankData();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.setBankIIN(_cursor.getString(_cursorIndexOfBankIIN));
        _item.setBankName(_cursor.getString(_cursorIndexOfBankName));
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closes the cursor and returns the query object to its pool, even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }
}
