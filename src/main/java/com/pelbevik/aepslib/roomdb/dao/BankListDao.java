/*
 * Declares the data-access contract for the BankData table: saveBankData writes a list, replacing
 * rows on conflict, and returns their row IDs, while getAll reads every row.
 */
package com.pelbevik.aepslib.roomdb.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.pelbevik.aepslib.model.BankData;

import java.util.List;

@Dao
public interface BankListDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public List<Long> saveBankData(List<BankData> bankDataList);

    @Query("SELECT * FROM BankData")
    public List<BankData> getAll();

}
