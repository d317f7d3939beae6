package com.pelbevik.aepslib.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One bank of the AEPS bank list, as received from the banklist service and kept in Room.
 */
@Entity(tableName = "BankData")
public class BankData {

    /**
     * Row id. Callers never set it, so it is generated on insert (an id of 0 is bound as NULL).
     */
    @PrimaryKey(autoGenerate = true)
    public int id;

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
