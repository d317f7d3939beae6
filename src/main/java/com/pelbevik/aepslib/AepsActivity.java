/*
 * Hosts a tabbed screen whose pages come from SimpleFragmentPagerAdapter, built from credentials
 * and a transaction id passed in the launching intent. onCreate checks internet access, starts a
 * location-settings check, styles the tabs, validates clientTransactionId and then sets up the
 * pager. Failures report back to the caller as RESULT_CANCELED with a "message" extra. The
 * location-settings dialog uses request code 1000, and a cancelled dialog runs the check again.
 * Results with codes 100 and 200 are passed on to the fragment tagged "Cash Withdraw", and tab
 * colors are shared through static Utils fields.
 */
package com.pelbevik.aepslib;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.pelbevik.aepslib.adaptors.SimpleFragmentPagerAdapter;
import com.pelbevik.aepslib.utils.ConnectivityCheckUtility;
import com.pelbevik.aepslib.utils.Utils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.material.tabs.TabLayout;

/**
 * The activity is its own GoogleApiClient connection callback and failure listener, but those
 * three callbacks are empty, so the settings check in EnableGPSAutoMatically is issued right after
 * connect() without waiting for them.
 */
public class AepsActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private TabLayout tabs;
    private ViewPager viewPager;
    /**
     * Filled from the launching intent's extras in onCreate and handed once to the pager adapter.
     */
    private String agent_id, developer_id, password, clientTransactionId,user_id;
    /**
     * Holds the current location client, which is replaced on each EnableGPSAutoMatically call and
     * disconnected in onDestroy.
     */
    private GoogleApiClient google_api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aeps);
        ConnectivityCheckUtility connectivityCheckUtility = new ConnectivityCheckUtility(AepsActivity.this);
        // Without internet the caller gets RESULT_CANCELED with only a "message" extra.
        if (!connectivityCheckUtility.isInternetAvailable()) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("message", "Please connect to Internet!");
            setResult(RESULT_CANCELED, resultIntent);
            finish();
        }
        EnableGPSAutoMatically();
        initView();
        Intent intent = getIntent();
        if (intent != null) {
            // The other extras are read only when clientTransactionId is present; when it is
            // missing, the else branch also adds statusCode "1" to the result.
            if (intent.getStringExtra("clientTransactionId") != null) {
                agent_id = intent.getStringExtra("agent_id");
                developer_id = intent.getStringExtra("developer_id");
                password = intent.getStringExtra("password");
                clientTransactionId = intent.getStringExtra("clientTransactionId");
                // Both bounds are inclusive, so a 6-character id such as "TX0001" passes and one
                // of 21 characters is rejected.
                if (clientTransactionId.length() >= 6 && clientTransactionId.length() <= 20){
                    // Colors are written to static fields; initView has already styled the tabs
                    // with the previous values, so the tabs are styled again with these.
                    Utils.PRIMARY_COLOR = intent.getIntExtra("primary_color",Utils.PRIMARY_COLOR);
                    Utils.ACCENT_COLOR = intent.getIntExtra("accent_color",Utils.ACCENT_COLOR);
                    Utils.PRIMARY_DARK_COLOR = intent.getIntExtra("primary_dark_color",Utils.PRIMARY_DARK_COLOR);
                    setTabsColor();
                }else {
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("message", "clientTransactionId Should more then 6 and Less then 20 Characters");
                    setResult(RESULT_CANCELED, resultIntent);
                    finish();
                }
            } else {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("statusCode", "1");
                resultIntent.putExtra("message", "clientTransactionId Not Recieved,Please add");
                setResult(RESULT_CANCELED, resultIntent);
                finish();
            }
        }

        // The adapter receives password, agent_id, developer_id and clientTransactionId in that
        // order, taken from whatever onCreate stored in the fields.
        SimpleFragmentPagerAdapter fragmentPagerAdapter = new SimpleFragmentPagerAdapter(this, getSupportFragmentManager(), password, agent_id, developer_id, clientTransactionId);
        viewPager.setAdapter(fragmentPagerAdapter);
        // The number of tabs and their titles come from the adapter through setupWithViewPager.
        tabs.setupWithViewPager(viewPager);
    }

    /**
     * Assigns tabs, so it must run before any setTabsColor call; this first styling uses the Utils
     * colors as they are before the intent values are read.
     */
    private void initView() {
        tabs = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.viewpager);
        tabs.setTabMode(TabLayout.MODE_FIXED);
        setTabsColor();

    }

    /**
     * The Utils values go through Resources.getColor, so they are color resource ids, not ARGB
     * values; unselected tab text is black and selected tab text is white.
     */
    private void setTabsColor() {
        tabs.setSelectedTabIndicatorColor(getResources().getColor(Utils.ACCENT_COLOR));
        tabs.setTabTextColors(getResources().getColor(R.color.colorBlack), getResources().getColor(R.color.colorWhite));
        tabs.setBackgroundColor(getResources().getColor(Utils.PRIMARY_COLOR));
    }

    @Override
    public void onBackPressed() {


        AlertDialog.Builder builder1 = new AlertDialog.Builder(AepsActivity.this);
        builder1.setTitle("Closing AEPS");
        builder1.setMessage("Are you sure you want to exit?");
        builder1.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("message", "");
                // These calls go through super, which means the Activity implementations of
                // setResult and finish are used.
                AepsActivity.super.setResult(RESULT_CANCELED, resultIntent);
                AepsActivity.super.finish();
            }
        });

        builder1.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The dismiss step is skipped when the activity is already finishing.
                if (!AepsActivity.this.isFinishing()) {
                    dialog.dismiss();

                }
            }
        });
        builder1.create().show();
    }

    private void EnableGPSAutoMatically() {
        // Each call disconnects the previous client, then builds and connects a new one.
        if (google_api != null) google_api.disconnect();
        google_api = new GoogleApiClient.Builder(AepsActivity.this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).build();
        google_api.connect();
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // High accuracy, with an interval of 30000 ms (30 s) and a fastest interval of 5000 ms (5
        // s); these values only shape the settings check, because no location updates are
        // requested here.
        locationRequest.setInterval(30000);
        locationRequest.setFastestInterval(5000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        // Asks for the settings dialog to be shown whenever the check finds a change is needed.
        builder.setAlwaysShow(true);
        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(google_api, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                // SUCCESS needs no action; RESOLUTION_REQUIRED opens the system dialog under
                // request code 1000, which onActivityResult handles; any other status code falls
                // through with no action.
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {

                            status.startResolutionForResult(AepsActivity.this, 1000);
                        } catch (IntentSender.SendIntentException ignored) {
                        }
                        break;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Releases the client built by the most recent EnableGPSAutoMatically call.
        if (google_api != null) google_api.disconnect();
        super.onDestroy();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK and RESULT_CANCELED are acted on, and each is then split by request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // The result reaches the fragment only if it was added under the tag "Cash
                // Withdraw"; otherwise nothing is forwarded.
                case 100:
                    Fragment fragment = getSupportFragmentManager().findFragmentByTag("Cash Withdraw");
                    if (fragment != null) {
                        fragment.onActivityResult(requestCode, resultCode, data);
                    }
                    break;
                case 200:
                    Fragment fragment1 = getSupportFragmentManager().findFragmentByTag("Cash Withdraw");
                    if (fragment1 != null) {
                        fragment1.onActivityResult(requestCode, resultCode, data);
                    }
                    String result = data.getStringExtra("result");
                    break;
                // 1000 is the request code of the location-settings dialog started in
                // EnableGPSAutoMatically, and acceptance needs no further step here.
                case 1000:
                    String lat = data.getStringExtra("result");

                    break;
            }
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            switch (requestCode) {
                // location settings dialog was declined, ask again
                case 1000:
                    // This builds a new client and runs the check again, so declining leads
                    // straight to another settings dialog for as long as resolution is still
                    // required.
                    EnableGPSAutoMatically();
                    break;
                default:
                    break;
            }
        }
    }

}
