/*
 * Lets the user pick an iris scanner, saves the choice in shared preferences under IRIS_SCANNER,
 * and hands off to FingerPrintScreen. onCreate restores the earlier choice, hides the rb_samsung
 * option on small screens, and reads TYPE, SUPER_MERCHANTID and IMEI from the launching intent;
 * next() later forwards these values. Picking the other option first checks that its RD service
 * package is installed. If it is not, the store listing opens instead of continuing.
 */
package com.selbetix.fingpay;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.selbetix.fingpay.datacache.DataSource;
import com.selbetix.fingpay.utils.Globals;
import com.selbetix.fingpay.utils.Utils;

public class IrisScannerScreen extends Activity {

    private Context context;
    private DataSource dataSource;
    private RadioGroup radioGroup;
    private Button nextBtn;
    private RadioButton samsungRb;
    int type;
    private String superMerchId, imei;
    boolean isIris;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.iris_scanner_screen);
        context = this;
        dataSource = new DataSource(context);
        radioGroup = (RadioGroup) findViewById(R.id.rg_scanner);
        samsungRb = (RadioButton) findViewById(R.id.rb_samsung);
        nextBtn = (Button) findViewById(R.id.btn_next);
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                next();
            }
        });
        // Globals.screenInches is read right after Utils.checkScreenSize, so the size check has to
        // run first; a reading of exactly 7.0 still shows the option.
        Utils.checkScreenSize(context);
        if (Globals.screenInches >= 7) {
            samsungRb.setVisibility(View.VISIBLE);
        } else {
            samsungRb.setVisibility(View.GONE);
        }
        // A stored 101 or 102 preselects the matching button; any other value leaves the group
        // unchecked.
        String scanner = dataSource.shardPreferences.getValue("IRIS_SCANNER");
        if (Utils.isValidString(scanner)) {
            if (scanner.equalsIgnoreCase("101")) {
                radioGroup.check(R.id.rb_samsung);
            } else if (scanner.equalsIgnoreCase("102")) {
                radioGroup.check(R.id.rb_biomatiques);
            }
        }
        Intent intent = getIntent();
        if (intent != null) {
            // When an extra is absent, TYPE falls back to 1 and IS_IRIS to true, while the two
            // string extras stay null.
            type = intent.getIntExtra("TYPE", 1);
            superMerchId = intent.getStringExtra("SUPER_MERCHANTID");
            imei = intent.getStringExtra("IMEI");
            isIris = intent.getBooleanExtra("IS_IRIS", true);
        }
        nextBtn.setText(context.getString(R.string.done));

    }

    private void next() {
        int selectedId = radioGroup.getCheckedRadioButtonId();
        // getCheckedRadioButtonId returns -1 when no button is checked, so the user sees the toast
        // and stays on this screen.
        if (selectedId == 0 || selectedId == -1) {
            Utils.showToast(context, getString(R.string.sel_scanner));
        } else if (selectedId == R.id.rb_samsung) {
            dataSource.shardPreferences.set("IRIS_SCANNER", "101");
            Intent intent = new Intent(context, FingerPrintScreen.class);
            // With FORWARD_RESULT, FingerPrintScreen's result goes to whatever activity started
            // this one, and finish() removes this screen from the back stack; IS_IRIS is always
            // sent as true here, whatever the incoming extra said.
            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            intent.putExtra("TYPE", type);
            intent.putExtra("SUPER_MERCHANTID", superMerchId);
            intent.putExtra("IMEI", imei);
            intent.putExtra("IS_IRIS", true);
            startActivity(intent);
            finish();

        } else if (selectedId == R.id.rb_biomatiques) {
            // The choice is saved before the install check, so it is remembered even when the user
            // is sent to the store rather than onward.
            dataSource.shardPreferences.set("IRIS_SCANNER", "102");
            // If the package is missing, this screen stays open, so the user can press the button
            // again after installing.
            if (!Utils.appInstalledOrNot(context, "com.biomatiques.rdservice.iris")) {
                checkApp("com.biomatiques.rdservice.iris");
            } else {
                Intent intent = new Intent(context, FingerPrintScreen.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                intent.putExtra("TYPE", type);
                intent.putExtra("SUPER_MERCHANTID", superMerchId);
                intent.putExtra("IMEI", imei);
                intent.putExtra("IS_IRIS", true);
                startActivity(intent);
                finish();
            }
        }

    }

    /**
     * Opens the store listing for the given package id through a market URI; if no installed app
     * can handle that URI, a toast names the package to install instead.
     */
    private void checkApp(String value) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id="
                + value));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Utils.showToast(context, getString(R.string.install_rd_service, value));
        }

    }
}
