package com.pelbevik.aepslib.roomdb;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.pelbevik.aepslib.model.BankData;
import com.pelbevik.aepslib.roomdb.dao.BankListDao;

/**
 * Local store of the AEPS bank list. The fragments read and save it on the UI thread, so main
 * thread queries are allowed. The implementation is AEPSDatabase_Impl.
 */
@Database(entities = {BankData.class}, version = 1, exportSchema = false)
public abstract class AEPSDatabase extends RoomDatabase {

    private static final String DATABASE_NAME = "aeps-database";
    // volatile so the double-checked lock below never hands out a half-built instance.
    private static volatile AEPSDatabase INSTANCE;

    public abstract BankListDao BankListDaoDao();

    public static AEPSDatabase getAppDatabase(Context context) {
        // Checked again inside the lock, so two threads cannot build two databases.
        if (INSTANCE == null) {
            synchronized (AEPSDatabase.class) {
                if (INSTANCE == null) {
                    // Application context, so the process-wide database holds no activity.
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(), AEPSDatabase.class, DATABASE_NAME)
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }
        return INSTANCE;
    }
}
