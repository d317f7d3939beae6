/*
 * Lets the user pick a fingerprint scanner, saves its code under SCANNER in shared preferences,
 * and moves on to FingerPrintScreen once the matching RD service app is installed. onCreate
 * restores the earlier choice and captures TYPE, SUPER_MERCHANTID, IMEI and IS_IRIS from the
 * launching intent. next() maps the checked button to a stored code and a package name, then
 * either opens that package's store listing or forwards the captured extras and closes. Unlike
 * IrisScannerScreen, it passes IS_IRIS through as received.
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
import android.widget.RadioGroup;

import com.selbetix.fingpay.datacache.DataSource;
import com.selbetix.fingpay.utils.Constants;
import com.selbetix.fingpay.utils.Utils;

public class ScannerScreen extends Activity {

    private Context context;
    private RadioGroup radioGroup;
    private DataSource dataSource;
    private Button nextBtn;
    int type;
    private String superMerchId, imei;
    boolean isIris;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scanner_screen);
        context = this;
        dataSource = new DataSource(context);
        radioGroup = findViewById(R.id.rg_scanner);
        nextBtn = findViewById(R.id.btn_next);
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                next();
            }
        });
        // Codes 1 to 8 map one-to-one onto the eight branches below; for example, a stored 4
        // checks the button in the fourth branch. Unknown or invalid values leave nothing checked.
        String scanner = dataSource.shardPreferences.getValue("SCANNER");
        if (Utils.isValidString(scanner)) {
            if (scanner.equalsIgnoreCase("1")) {
                radioGroup.check(R.id.rb_three_m);
            } else if (scanner.equalsIgnoreCase("2")) {
                radioGroup.check(R.id.rb_secugen);
            } else if (scanner.equalsIgnoreCase("3")) {
                radioGroup.check(R.id.rb_precision);
            } else if (scanner.equalsIgnoreCase("4")) {
                radioGroup.check(R.id.rb_mantra);
            } else if (scanner.equalsIgnoreCase("5")) {
                radioGroup.check(R.id.rb_morpho);
            } else if (scanner.equalsIgnoreCase("6")) {
                radioGroup.check(R.id.rb_startek);
            } else if (scanner.equalsIgnoreCase("7")) {
                radioGroup.check(R.id.rb_evolute);
            } else if (scanner.equalsIgnoreCase("8")) {
                radioGroup.check(R.id.rb_tatvik);
            }
        }
        Intent intent = getIntent();
        if (intent != null) {
            // When an extra is missing, TYPE falls back to Constants.AADHAAR_PAY and IS_IRIS to
            // false, while SUPER_MERCHANTID and IMEI stay null.
            type = intent.getIntExtra("TYPE", Constants.AADHAAR_PAY);
            superMerchId = intent.getStringExtra("SUPER_MERCHANTID");
            imei = intent.getStringExtra("IMEI");
            isIris = intent.getBooleanExtra("IS_IRIS", false);
        }
        nextBtn.setText(context.getString(R.string.done));

    }

    private void next() {
        int selectedId = radioGroup.getCheckedRadioButtonId();
        // -1 means no button is checked; the toast keeps the user on this screen without saving
        // anything.
        if (selectedId == 0 || selectedId == -1) {
            Utils.showToast(context, getString(R.string.sel_scanner));
        } else {
            // Each branch saves the scanner code before the install check and picks the package to
            // look for. The choice is therefore remembered even when the user is sent to the store
            // instead of onward.
            String pkgName = null;
            if (selectedId == R.id.rb_secugen) {
                dataSource.shardPreferences.set("SCANNER", "2");
                pkgName = "com.secugen.rdservice";
            } else if (selectedId == R.id.rb_precision) {
                dataSource.shardPreferences.set("SCANNER", "3");
                pkgName = "com.precision.pb510.rdservice";
            } else if (selectedId == R.id.rb_mantra) {
                dataSource.shardPreferences.set("SCANNER", "4");
                pkgName = "com.mantra.rdservice";
            } else if (selectedId == R.id.rb_morpho) {
                dataSource.shardPreferences.set("SCANNER", "5");
                pkgName = "com.scl.rdservice";
            } else if (selectedId == R.id.rb_startek) {
                dataSource.shardPreferences.set("SCANNER", "6");
                pkgName = "com.acpl.registersdk";
            } else if (selectedId == R.id.rb_evolute) {
                dataSource.shardPreferences.set("SCANNER", "7");
                pkgName = "com.evolute.rdservice";
            } else if (selectedId == R.id.rb_tatvik) {
                dataSource.shardPreferences.set("SCANNER", "8");
                pkgName = "com.tatvik.bio.tmf20";
            }
            // For a missing package, the store listing opens in a new task, and a toast naming the
            // package covers devices with no handler for the market URI. This screen stays open in
            // both cases, so the user can retry after installing.
            if (!Utils.appInstalledOrNot(context, pkgName)) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id="
                        + pkgName));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Utils.showToast(context, getString(R.string.install_rd_service, pkgName));
                }
            } else {
                Intent intent = new Intent(context, FingerPrintScreen.class);
                // FORWARD_RESULT hands FingerPrintScreen's result back to whichever activity
                // started this screen. finish() then takes this screen out of the back stack, so
                // pressing back does not return here.
                intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                intent.putExtra("TYPE", type);
                intent.putExtra("SUPER_MERCHANTID", superMerchId);
                intent.putExtra("IMEI", imei);
                // IS_IRIS keeps the value read in onCreate, false unless the caller set it.
                intent.putExtra("IS_IRIS", isIris);
                startActivity(intent);
                finish();
            }
        }
    }

}
