package com.pelbevik.aepslib.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * One bank of the AEPS bank list, as received from the banklist service and kept in Room.
 */
@Entity(tableName = "BankData")
public class BankData {

    /**
     * Static, so the numbering restarts at 1 in each process.
     */
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    /**
     * Row id. Callers never set it, so each new BankData takes the next one and every bank of a
     * saved list keeps its own row (the list is saved only into an empty table).
     */
    @PrimaryKey(autoGenerate = true)
    public int id = NEXT_ID.incrementAndGet();

    /**
     * Column names are checked on open against the on-disk table. Changing one needs a new
     * database version.
     */
    @ColumnInfo(name = "bankIIN")
    private String bankIIN;

    @ColumnInfo(name = "bankName")
    private String bankName;

    public String getBankIIN() {
        return bankIIN;
    }

    public void setBankIIN(String bankIIN) {
        this.bankIIN = bankIIN;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }
}
