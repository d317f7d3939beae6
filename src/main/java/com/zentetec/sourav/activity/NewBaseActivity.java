/*
 * Serves as a base activity. On each creation it opens the shared preferences, loads the stored
 * profile from DBHandler into public fields and builds a full-screen wait dialog for subclasses to
 * show. The preference handles are static, so every instance reassigns the same ones.
 */
package com.zentetec.sourav.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.zentetec.sourav.helpers.DBHandler;
import com.zentetec.sourav.models.ProfileModel;
import com.zentetec.sourav.utils.MyDialog;

public class NewBaseActivity extends AppCompatActivity {

    /**
     * Set in onCreate from the stored profile, so they hold the profile as it was when this
     * activity was created, not any later change.
     */
    public String userId, userType, userToken, userName,userMobile;
    public static SharedPreferences sharedPref, app_data;
    public static final String MyPREFERENCES = "MyPrefs";
    public Dialog fullDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        sharedPref = getApplicationContext().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

        DBHandler db = new DBHandler(this);
        // Before the first login (and after logout) no profile is stored: the fields stay null.
        ProfileModel profileModel = db.getAllData();
        if (profileModel != null) {
        userType = profileModel.getUserType();
        userId = profileModel.getUserId();
        userToken = profileModel.getToken();
        userName = profileModel.getUserName();
        userMobile=profileModel.getMobile();
        }

        // Built once per activity and kept in fullDialog; showing and closing it is left to
        // subclasses.
        fullDialog = MyDialog.getFullWaitDialog(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    public void initializeAppdata() {
        // Mode 0 is Context.MODE_PRIVATE. This file is separate from MyPREFERENCES and is opened
        // only when this method is called.
        app_data = getSharedPreferences("prefName", 0); //0 - for private mode
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    public boolean isRetailer() {
        // Matches case-insensitively and relies on userType having been loaded from a stored
        // profile in onCreate.
        return userType.equalsIgnoreCase("retailer");
    }
}
