/*
 * Example (not part of the app): plays the app that calls the AEPS/UPI SDK. Nothing in this app opens the SDK's
 * screens, so this is how they are reached. It is launched with the merchant's SDK credentials (extras
 * SUPER_MERCHANTID, MERCHANT_USERID, MERCHANT_PASSWORD, IMEI and the roundpay USERID / USER_MERCHANTID), starts
 * the SDK's HomeScreen (or HistoryScreen) for a result with them, and shows what comes back.
 */
package example.fingpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.selbetix.fingpay.HistoryScreen;

import aeps.roundpay.solutions.com.mylibrary.AEPS2.HomeScreen;
import aeps.roundpay.solutions.com.mylibrary.Utils.ApplicationConstant;

public class CallerActivity extends Activity {

    /**
     * Request codes. onActivityResult does not tell them apart; it reads the result extras
     * instead.
     */
    public static final int AEPS = 1, HISTORY = 2;
    private TextView resultTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resultTv = new TextView(this);
        resultTv.setText("No result yet");
        setContentView(resultTv);
    }

    /** The SDK's entry screen: it logs the merchant in, then the user picks AEPS or UPI. */
    public void startAeps(String txnId, double latitude, double longitude) {
        Intent intent = credentials(new Intent(this, HomeScreen.class));
        intent.putExtra("TXN_ID", txnId);
        intent.putExtra("LATITUDE", latitude);
        intent.putExtra("LONGITUDE", longitude);
        // The roundpay user ids go only to HomeScreen; the history screen gets the four
        // credentials alone.
        intent.putExtra(ApplicationConstant.INSTANCE.USERID, getIntent().getStringExtra(ApplicationConstant.INSTANCE.USERID));
        intent.putExtra(ApplicationConstant.INSTANCE.USER_MERCHANTID,
                getIntent().getStringExtra(ApplicationConstant.INSTANCE.USER_MERCHANTID));
        startActivityForResult(intent, AEPS);
    }

    /** The SDK's transaction history: Aadhaar Pay, UPI and AEPS. */
    public void startHistory() {
        startActivityForResult(credentials(new Intent(this, HistoryScreen.class)), HISTORY);
    }

    private Intent credentials(Intent intent) {
        // An extra missing from the launching intent is passed on as null.
        for (String key : new String[]{"SUPER_MERCHANTID", "MERCHANT_USERID", "MERCHANT_PASSWORD", "IMEI"})
            intent.putExtra(key, getIntent().getStringExtra(key));
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without TRANS_TYPE there is no transaction result, so only the result code and any
        // MESSAGE are shown.
        if (data == null || !data.hasExtra("TRANS_TYPE")) {
            String msg = data == null ? null : data.getStringExtra("MESSAGE");
            // The conditional binds first: on RESULT_OK only "Done" is shown and MESSAGE is
            // dropped.
            resultTv.setText(resultCode == RESULT_OK ? "Done" : "Cancelled" + (msg == null ? "" : ": " + msg));
            return;
        }
        int type = data.getIntExtra("TRANS_TYPE", 0);
        // Indexed by TRANS_TYPE: 2 shows "Cash withdrawal", 9 shows "UPI QR" and 12 shows "Type
        // 12". Types 0 and 5 to 7 show an empty name.
        String[] names = {"", "Aadhaar Pay", "Cash withdrawal", "Cash deposit", "Balance enquiry", "", "", "", "UPI collect", "UPI QR"};
        String text = (type < names.length ? names[type] : "Type " + type)
                + (data.getBooleanExtra("TRANS_STATUS", false) ? ": success" : ": failed")
                + "\n" + data.getStringExtra("MESSAGE");
        // Balance, amount and RRN are added only when the SDK sends them.
        if (data.hasExtra("BALANCE_AMOUNT")) text += "\nBalance: " + data.getDoubleExtra("BALANCE_AMOUNT", 0);
        if (data.hasExtra("TRANS_AMOUNT")) text += "\nAmount: " + data.getDoubleExtra("TRANS_AMOUNT", 0);
        if (data.hasExtra("RRN")) text += "\nRRN: " + data.getStringExtra("RRN");
        resultTv.setText(text);
    }
}
