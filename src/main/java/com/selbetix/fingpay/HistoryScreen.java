/*
 * Shows a merchant's transaction history on Aadhaar, UPI and AePS tabs, for today, yesterday or a
 * picked date range. onCreate logs the merchant in with RegTask, which stores the token, session
 * id and merchant id in shared preferences; on success it checks the Aadhaar tab, and the tab
 * listener starts the first fetch. getAadhaar, getUpi and getAeps check the dates and start
 * AadhaarHistoryTask or UpiHistoryTask. Each task fills a list in Globals in the background and
 * reports failure through Globals.lastErrMsg. Its onPostExecute either shows that message or
 * copies the rows into this screen's backing lists, sorted newest first with a total of successful
 * amounts. The single list view swaps between MyAdapter and UpiAdapter.
 */
package com.selbetix.fingpay;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;

import com.google.gson.Gson;
import com.selbetix.fingpay.custom.ADRadioGroup;
import com.selbetix.fingpay.custom.CustomDialog;
import com.selbetix.fingpay.custom.NonScrollableListView;
import com.selbetix.fingpay.data.FingPayUtils;
import com.selbetix.fingpay.data.HistoryResponse;
import com.selbetix.fingpay.data.MerchantLoginData;
import com.selbetix.fingpay.data.MerchantMasterData;
import com.selbetix.fingpay.data.MerchantRegistrationData;
import com.selbetix.fingpay.data.MerchantRegistrationResponse;
import com.selbetix.fingpay.data.TransactionInfoHistory;
import com.selbetix.fingpay.data.UPITransactionHistoryData;
import com.selbetix.fingpay.data.UpiHistoryResponse;
import com.selbetix.fingpay.datacache.DataSource;
import com.selbetix.fingpay.utils.Globals;
import com.selbetix.fingpay.utils.HttpRequest;
import com.selbetix.fingpay.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

public class HistoryScreen extends Activity {

    /**
     * Set to this activity in onCreate. The tasks and adapters use it for dialogs, HTTP requests
     * and layout inflation.
     */
    private Context context;

    /**
     * Read from the starting Intent's extras. The password is only sent as Utils.getMDHash of
     * itself. superMerchId goes with every request the tasks make, while imei goes only with the
     * login post.
     */
    private String superMerchId, merchId, password,imei;

    private TextView screenTv;

    /**
     * The tab selector. Its checked id decides which fetch runs, how a result is shown, and which
     * item type a list click casts to.
     */
    private ADRadioGroup radioGroup;
    /**
     * The date option: today, yesterday or a picked range. Both tasks read its checked id to build
     * the start and end dates.
     */
    private RadioGroup dateRg;

    private TextView totalTv;
    /**
     * Despite its name, this one list view shows all three tabs; reloadAadhaarData and
     * reloadUpiData each set their own adapter on it.
     */
    private NonScrollableListView aadhaarListView;
    private LinearLayout mainLayout, selectDateLayout, historyLayout;

    private TextView fromTv, toTv;
    private ImageView goIv;

    private Button okBtn, okUpiBtn;

    private RelativeLayout historyDetailsLayout;
    private TextView amountTv, transdIdTv, statusTv, dateTimeTv, remarksTv, bankRrnTv;
    private TextView transTypeTv;
    private LinearLayout transTypeLayout;

    private RelativeLayout upiHistoryDetailsLayout;
    private TextView vpaTv, idTv, rrnTv, upiAmountTv, upiStatusTv, timeTv;

    /**
     * These three lists back the adapters. They are kept apart from the Globals lists that the
     * tasks fill, so a running fetch never changes the rows on screen; only the reload methods
     * copy rows into them.
     */
    private List<TransactionInfoHistory> aadhaarList = new ArrayList<>();
    private List<UPITransactionHistoryData> upiList = new ArrayList<>();
    private List<TransactionInfoHistory> aepsHistoryList = new ArrayList<>();

    private boolean isUpi = false;

    private View blurView, blurViewUpi;

    /**
     * inProgress guards UpiHistoryTask, and isAdhInProgress guards AadhaarHistoryTask, which
     * serves both Aadhaar and AePS. Each is set in onPreExecute, which AsyncTask runs
     * synchronously inside execute(), so a second call right after cannot start a duplicate. Each
     * is cleared in onPostExecute.
     */
    private boolean inProgress=false, isAdhInProgress=false;

    /**
     * Holds the most recent error dialog built by showLoginErrorDialog or showErrorDialog.
     */
    private CustomDialog errDlg;

    private Gson gson = new Gson();

    private DataSource dataSource;

    /**
     * Picked dates in the picker's unpadded day-month-year form. They start empty, so every
     * from/to check fails until the user picks both.
     */
    private String fromDate = "", toDate = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history_screen);
        context = this;
        dataSource = new DataSource(context);
        screenTv = findViewById(R.id.tv_screen_name);
        screenTv.setText(getString(R.string.transaction_history));
        // Any extra that is absent leaves its field null, and the validity checks later in
        // onCreate then skip the login.
        Intent intent = getIntent();
        if (intent != null){
            superMerchId = intent.getStringExtra("SUPER_MERCHANTID");
            merchId = intent.getStringExtra("MERCHANT_USERID");
            password = intent.getStringExtra("MERCHANT_PASSWORD");
            imei = intent.getStringExtra("IMEI");
        }
        mainLayout = findViewById(R.id.layout_main);
        radioGroup = findViewById(R.id.rg_history_options);
        // Every change of tab starts a fetch for the new tab, using whatever date option is
        // checked at that moment.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
                if (checkedId == R.id.rb_aadhaar) {
                    getAadhaar();
                } else if (checkedId == R.id.rb_upi) {
                    getUpi();
                } else if (checkedId == R.id.rb_aeps) {
                    getAeps();
                }
            }
        });
        totalTv = findViewById(R.id.tv_total);
        aadhaarListView = findViewById(R.id.lv_history);
        aadhaarListView.setOnItemClickListener(itemClickListener);
        dateRg = findViewById(R.id.rg_date_options);
        // Today and yesterday refetch the current tab at once. The picked-range option only
        // reveals the picker row and hides the results, and fetching waits for the go icon.
        // selectDateLayout and historyLayout are assigned further down in onCreate and are read
        // here only when the listener fires.
        dateRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                if (checkedId == R.id.rb_today) {
                    selectDateLayout.setVisibility(View.GONE);
                    int radioId = radioGroup.getCheckedRadioButtonId();
                    if (radioId == R.id.rb_aadhaar){
                        getAadhaar();
                    }else if (radioId == R.id.rb_upi){
                        getUpi();
                    }else if (radioId == R.id.rb_aeps){
                        getAeps();
                    }
                } else if (checkedId == R.id.rb_yesterday) {
                    selectDateLayout.setVisibility(View.GONE);
                    int radioId = radioGroup.getCheckedRadioButtonId();
                    if (radioId == R.id.rb_aadhaar){
                        getAadhaar();
                    }else if (radioId == R.id.rb_upi){
                        getUpi();
                    }else if (radioId == R.id.rb_aeps){
                        getAeps();
                    }
                } else if (checkedId == R.id.rb_select_date) {
                    selectDateLayout.setVisibility(View.VISIBLE);
                    historyLayout.setVisibility(View.GONE);
                }
            }
        });
        selectDateLayout = findViewById(R.id.layout_select_date);
        fromTv = findViewById(R.id.tv_from);
        fromTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePickerDialog(true);
            }
        });
        toTv = findViewById(R.id.tv_to);
        toTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePickerDialog(false);
            }
        });
        goIv = findViewById(R.id.iv_go);
        // The go icon runs getData, which checks the picked range before fetching the checked tab.
        goIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getData();
            }
        });
        historyLayout = findViewById(R.id.layout_history);
        historyDetailsLayout = findViewById(R.id.layout_history_popup);
        amountTv = findViewById(R.id.tv_amount_details);
        transdIdTv = findViewById(R.id.tv_tr_id_details);
        statusTv = findViewById(R.id.tv_status_details);
        dateTimeTv = findViewById(R.id.tv_trans_time_details);
        remarksTv = findViewById(R.id.tv_remarks_details);
        bankRrnTv = findViewById(R.id.tv_bank_rrn);
        transTypeTv = findViewById(R.id.tv_trans_type);
        transTypeLayout = findViewById(R.id.layout_trans_type);
        blurView = findViewById(R.id.view_blur);
        // Returning true consumes each touch on this view, so the touch does not pass to views
        // beneath it while the Aadhaar details popup is shown.
        blurView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        okBtn = findViewById(R.id.btn_ok_details);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                historyDetailsLayout.setVisibility(View.GONE);
            }
        });
        upiHistoryDetailsLayout = findViewById(R.id.layout_history_popup_upi);
        vpaTv = findViewById(R.id.tv_vpa);
        idTv = findViewById(R.id.tv_tr_id);
        rrnTv = findViewById(R.id.tv_rrn);
        upiAmountTv = findViewById(R.id.tv_amount);
        upiStatusTv = findViewById(R.id.tv_status);
        timeTv = findViewById(R.id.tv_trans_time);
        blurViewUpi = findViewById(R.id.view_upi_blur);
        // Does the same as blurView, for the UPI details popup.
        blurViewUpi.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        okUpiBtn = findViewById(R.id.btn_ok_upi_details);
        okUpiBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                upiHistoryDetailsLayout.setVisibility(View.GONE);
            }
        });
        // Globals keeps these lists in class-level fields, so rows from an earlier use of this
        // screen can still be there; clearing them stops old rows from appearing before the first
        // fetch ends.
        if (Utils.isValidArrayList(Globals.aadhaarHistory)){
            Globals.aadhaarHistory.clear();
        }
        if (Utils.isValidArrayList(Globals.upiHistory)){
            Globals.upiHistory.clear();
        }
        if (Utils.isValidArrayList(Globals.aepsHistory)){
            Globals.aepsHistory.clear();
        }
        if (!Utils.isValidString(imei)){
            Utils.showToast(context,"Invalid IMEI");
            finish();
        }
        // Without both a merchant id and a password, no RegTask runs and nothing here checks a
        // tab, so no history is fetched by onCreate.
        if (Utils.isValidString(merchId) && Utils.isValidString(password)){
            MerchantRegistrationData data = new MerchantRegistrationData();
            data.setMerchantId(merchId);
            // The server receives the Utils.getMDHash digest of the password, never the plain
            // text.
            data.setMerchantPin(Utils.getMDHash(password));
            new RegTask().execute(data);
        }
    }

    /**
     * Runs from the go icon. It repeats the from/to checks that the fetch methods also make for
     * the picked-range option, showing an alert for the first check that fails. Utils.isBefore
     * decides whether the range is in order.
     */
    private void getData() {
        if (Utils.isValidString(fromDate)){
            if (Utils.isValidString(toDate)){
                if (Utils.isBefore(fromDate,toDate)){
                    int radioId  = radioGroup.getCheckedRadioButtonId();
                    if (radioId == R.id.rb_aadhaar){
                        getAadhaar();
                    }else if (radioId == R.id.rb_upi){
                        getUpi();
                    }else if (radioId == R.id.rb_aeps){
                        getAeps();
                    }
                }else {
                    Utils.showSimpleAlert(this,getString(R.string.from_to));
                }
            }else {
                Utils.showSimpleAlert(this,getString(R.string.valid_to));
            }
        }else {
            Utils.showSimpleAlert(this,getString(R.string.valid_from));
        }
    }

    /**
     * Opens a spinner-style date picker starting at today. from selects whether the chosen day
     * fills the From or the To field.
     */
    private void showDatePickerDialog(final boolean from) {
        Calendar calendar = Calendar.getInstance();
        final int year = calendar.get(Calendar.YEAR);
        final int mon = calendar.get(Calendar.MONTH);
        final int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(HistoryScreen.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int pickedYear, int pickedMonth, int pickedDay) {
                // DatePicker months are zero-based, hence the +1. For example, pickedDay 7 and
                // pickedMonth 0 give "7-1-" followed by the year, with no zero padding.
                String date = pickedDay + "-" + (pickedMonth + 1) + "-" + pickedYear;
                if (from){
                    fromTv.setText(date);
                    fromDate = date;
                }else {
                    toTv.setText(date);
                    toDate = date;
                }
            }
        }, year, mon, day);
        // The picker's maximum is the current moment, so no future day can be picked.
        datePickerDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
        datePickerDialog.getDatePicker().setCalendarViewShown(false);
        datePickerDialog.show();
    }

    /**
     * Starts an Aadhaar fetch unless the picked-range option is checked and its dates fail a
     * check, in which case only an alert shows. It then hides the results until the task's reload
     * shows them again.
     */
    private void getAadhaar() {
        int dateId = dateRg.getCheckedRadioButtonId();
        boolean canProceed = true;
        // Only the picked-range option needs checking, because today and yesterday are computed
        // inside the task.
        if (dateId == R.id.rb_select_date){
            if (Utils.isValidString(fromDate)){
                if (Utils.isValidString(toDate)){
                    if (Utils.isBefore(fromDate,toDate)){
                        canProceed = true;
                    }else {
                        canProceed = false;
                        Utils.showSimpleAlert(this,getString(R.string.from_to));
                    }
                }else {
                    canProceed = false;
                    Utils.showSimpleAlert(this,getString(R.string.valid_to));
                }
            }else {
                canProceed = false;
                Utils.showSimpleAlert(this,getString(R.string.valid_from));
            }
        }
        if (canProceed){
            if (Utils.isValidArrayList(Globals.aadhaarHistory)){
                Globals.aadhaarHistory.clear();
            }
            // The adapter is built on aadhaarList or aepsHistoryList, not on Globals, so this
            // notify redraws the current rows; historyLayout is hidden below while the fetch runs.
            refreshAadhaar();
            // There is one busy flag shared by the Aadhaar and AePS fetches. Switching tabs while
            // one is running skips the new request here; the running task then drops its rows and
            // fetches the checked tab.
            if (!isAdhInProgress){
                // The arguments are the date option id and the tab id, which AadhaarHistoryTask
                // reads as integers[0] and integers[1]; the tab id is what makes it fetch Aadhaar
                // or AePS.
                new AadhaarHistoryTask().execute(dateId, radioGroup.getCheckedRadioButtonId());
            }
            historyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Does the same as getAadhaar for the UPI tab, using UpiHistoryTask and its own busy flag.
     */
    private void getUpi() {
        int dateId = dateRg.getCheckedRadioButtonId();
        boolean canProceed = true;
        if (dateId == R.id.rb_select_date){
            if (Utils.isValidString(fromDate)){
                if (Utils.isValidString(toDate)){
                    if (Utils.isBefore(fromDate,toDate)){
                        canProceed = true;
                    }else {
                        canProceed = false;
                        Utils.showSimpleAlert(this,getString(R.string.from_to));
                    }
                }else {
                    canProceed = false;
                    Utils.showSimpleAlert(this,getString(R.string.valid_to));
                }
            }else {
                canProceed = false;
                Utils.showSimpleAlert(this,getString(R.string.valid_from));
            }
        }
        if (canProceed){
            if (Utils.isValidArrayList(Globals.upiHistory)){
                Globals.upiHistory.clear();
            }
            refreshUpi();
            // A UPI request made while one is running is skipped. Unlike AadhaarHistoryTask,
            // UpiHistoryTask does not start a fetch for a changed tab when it ends.
            if (!inProgress) {
                new UpiHistoryTask().execute(dateId);
            }
            historyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Does the same as getAadhaar but clears Globals.aepsHistory. AadhaarHistoryTask switches to
     * the AePS URL because the checked tab id it receives is rb_aeps.
     */
    private void getAeps() {
        int dateId = dateRg.getCheckedRadioButtonId();
        boolean canProceed = true;
        if (dateId == R.id.rb_select_date){
            if (Utils.isValidString(fromDate)){
                if (Utils.isValidString(toDate)){
                    if (Utils.isBefore(fromDate,toDate)){
                        canProceed = true;
                    }else {
                        canProceed = false;
                        Utils.showSimpleAlert(this,getString(R.string.from_to));
                    }
                }else {
                    canProceed = false;
                    Utils.showSimpleAlert(this,getString(R.string.valid_to));
                }
            }else {
                canProceed = false;
                Utils.showSimpleAlert(this,getString(R.string.valid_from));
            }
        }
        if (canProceed){
            if (Utils.isValidArrayList(Globals.aepsHistory)){
                Globals.aepsHistory.clear();
            }
            // refreshAadhaar serves AePS too, since both tabs share the one MyAdapter field.
            refreshAadhaar();
            if (!isAdhInProgress){
                new AadhaarHistoryTask().execute(dateId, radioGroup.getCheckedRadioButtonId());
            }
            historyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fills and shows a details popup for the tapped row. The tab checked at tap time decides
     * whether the item is cast to UPI data or to TransactionInfoHistory.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            int radioId = radioGroup.getCheckedRadioButtonId();
            if (radioId == R.id.rb_upi){
                UPITransactionHistoryData data = (UPITransactionHistoryData) adapterView.getAdapter().getItem(position);
                if (data != null){
                    String dateTime = data.getTransactionTimestamp();
                    if (Utils.isValidString(dateTime)){
                        timeTv.setText(dateTime);
                    }else {
                        timeTv.setText("");
                    }
                    String status = data.getTransactionStatus();
                    if (Utils.isValidString(status)){
                        upiStatusTv.setText(status);
                    }else {
                        upiStatusTv.setText("");
                    }
                    String tranId = data.getMerchantTranId();
                    if (Utils.isValidString(tranId)){
                        idTv.setText(tranId);
                    }else {
                        idTv.setText("");
                    }
                    String vpa = data.getPayeeVA();
                    if (Utils.isValidString(vpa)){
                        vpaTv.setText(vpa);
                    }else {
                        vpaTv.setText("");
                    }
                    String rrn = data.getBankRRN();
                    if (Utils.isValidString(rrn)){
                        rrnTv.setText(rrn);
                    }else {
                        rrnTv.setText("");
                    }
                    // The amount is always written, as formatted by Utils.getFormattedPrice; each
                    // text field falls back to an empty string when its value is not a valid
                    // string.
                    double amt = data.getAmount();
                    String amount = Utils.getFormattedPrice(amt);
                    upiAmountTv.setText(amount);
                    upiHistoryDetailsLayout.setVisibility(View.VISIBLE);
                }
            }else {
                TransactionInfoHistory history = (TransactionInfoHistory) adapterView.getAdapter().getItem(position);
                if (history != null){
                    String transactionId = history.getTransactionId();
                    double amt = history.getAmount();
                    String status = history.getTransactionStatus();
                    String timestamp = history.getTransactionTimestamp();
                    String remarks = history.getRemarks();
                    if (Utils.isValidString(transactionId)){
                        transdIdTv.setText(transactionId);
                    }
                    String amount = Utils.getFormattedPrice(amt);
                    amountTv.setText(amount);
                    if (Utils.isValidString(status)){
                        statusTv.setText(status);
                    }else {
                        statusTv.setText("");
                    }
                    if (Utils.isValidString(timestamp)){
                        dateTimeTv.setText(timestamp);
                    }else {
                        dateTimeTv.setText("");
                    }
                    if (Utils.isValidString(remarks)){
                        remarksTv.setText(remarks);
                    }else {
                        remarksTv.setText("");
                    }
                    String rrn = history.getBankRrn();
                    if (Utils.isValidString(rrn)){
                        bankRrnTv.setText(rrn);
                    }else {
                        bankRrnTv.setText("");
                    }
                    // The transaction-type row shows only on the AePS tab, and only for type 1,
                    // which is labelled as a cash withdrawal; every other case hides the row.
                    radioId = radioGroup.getCheckedRadioButtonId();
                    if(radioId == R.id.rb_aeps) {
                        if(history.getTransactionType()==1) {
                            transTypeTv.setText(getString(R.string.cash_withdrawal));
                            transTypeLayout.setVisibility(View.VISIBLE);
                        }else{
                            transTypeLayout.setVisibility(View.GONE);
                        }
                    }else {
                        transTypeLayout.setVisibility(View.GONE);
                    }
                    historyDetailsLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Returns true when login may go ahead: there is no pending message, the activity is
     * finishing, or building the dialog threw (the exception is only logged). When a message is
     * pending it shows that message in a non-cancelable dialog and returns false.
     */
    private boolean showLoginErrorDialog() {
        boolean result = true;
        if (!isFinishing()) {
            try {
                if (Globals.lastErrMsg != null
                        && Globals.lastErrMsg.length() > 0) {
                    errDlg = new CustomDialog(this, Globals.lastErrMsg, true,false);
                    errDlg.setTitle(getString(R.string.alert_dialog_title));
                    errDlg.setCancelable(false);
                    // Clearing the message means it is shown once and does not count as a failure
                    // for the next task.
                    Globals.lastErrMsg = "";
                    Utils.dismissProgressDialog();
                    result = false;
                    errDlg.show();
                }
            } catch (Exception ex) {
                Utils.logE(ex.toString());
            }
        }
        return result;
    }

    /**
     * Returns true when Globals.lastErrMsg is empty. Otherwise it shows the message in a
     * non-cancelable dialog, clears it, dismisses the progress dialog and returns false. Unlike
     * showLoginErrorDialog, it does not check isFinishing and does not catch exceptions.
     */
    private boolean showErrorDialog(){
        boolean result = false;
        if(Globals.lastErrMsg!=null && Globals.lastErrMsg.length()>0) {
            errDlg = new CustomDialog(this, Globals.lastErrMsg, false,false);
            errDlg.setTitle(getString(R.string.alert_dialog_title));
            errDlg.setCancelable(false);
            Globals.lastErrMsg = "";
            Utils.dismissProgressDialog();
            errDlg.show();
        }else{
            result=true;
        }
        return result;
    }

    /**
     * Posts the merchant id and hashed PIN as JSON to the login URL and keeps the session details
     * the history requests need. Success or failure reaches onPostExecute only through
     * Globals.lastErrMsg.
     */
    class RegTask extends AsyncTask<MerchantRegistrationData, Object, Object> {
        @Override
        protected void onPreExecute() {
            // Starting from an empty message means any message present in onPostExecute was set
            // during this login.
            Globals.lastErrMsg = "";
            try {
                Utils.dismissProgressDialog();
                // Any earlier progress dialog is dismissed before a new one is requested; a
                // failure here is only logged, so the login still runs.
                Utils.getProgressDialog(context);
            }
            catch (Exception exception){
                Utils.logE(exception.toString());
            }
        }

        @Override
        protected Object doInBackground(MerchantRegistrationData... merchantRegistrationDatas) {
            try {
                String url = FingPayUtils.getLoginUrl();
                MerchantRegistrationData data = merchantRegistrationDatas[0];
                if (Utils.isValidString(url) && data != null) {
                    String json = gson.toJson(data);
                    if (Utils.isValidString(json)) {
                        // imei and superMerchId go with the login post; the history requests later
                        // send only superMerchId.
                        HttpResponse httpResponse = HttpRequest.postData(url,
                                json, context, imei,
                                superMerchId);
                        if (httpResponse != null) {
                            int code = httpResponse.getStatusLine().getStatusCode();
                            Utils.logD("Status Code : " + code);
                            // Only a 200 reply is parsed. Any other status becomes the
                            // server-not-reachable message.
                            if (code == 200) {
                                Header[] headers = httpResponse.getAllHeaders();
                                if (headers != null) {
                                    boolean sessionFound = false;
                                    for (Header header : headers) {
                                        // The token header name is matched case-insensitively, and
                                        // its value is stored under TOKEN when it is a valid
                                        // string.
                                        if (header.getName().equalsIgnoreCase("token")) {
                                            String token = header.getValue();
                                            if (Utils.isValidString(token)) {
                                                dataSource.shardPreferences.set("TOKEN", token);
                                            }
                                        } else if (header.getName().equals("Set-Cookie")) {
                                            // Only the first Set-Cookie header is used, and that
                                            // name is matched case-sensitively.
                                            if (!sessionFound) {
                                                // Takes the text before the first semicolon and
                                                // removes the JSESSIONID= prefix. For example,
                                                // "JSESSIONID=abc; Path=/" becomes "abc".
                                                String sessionId = header.getValue().split(";")[0].replace("JSESSIONID=", "");
                                                dataSource.shardPreferences.set("SESSION_ID", sessionId);
                                                sessionFound = true;
                                            }
                                        }
                                    }
                                }
                                MerchantRegistrationResponse response = (MerchantRegistrationResponse) Utils.parseResponse(httpResponse, MerchantRegistrationResponse.class);
                                if (response != null) {
                                    if (response.isStatus() && response.getData() != null) {
                                        MerchantLoginData merchantLoginData = response.getData();
                                        MerchantMasterData masterData = merchantLoginData.getMerchantMasterData();
                                        if (masterData != null) {
                                            // Master data is kept both in Globals and as JSON in
                                            // shared preferences under MERCHANT_DATA.
                                            Globals.merchantMasterData = masterData;
                                            String masterJson = gson.toJson(Globals.merchantMasterData);
                                            dataSource.shardPreferences.set("MERCHANT_DATA", masterJson);
                                        }
                                        if (merchantLoginData != null) {
                                            Utils.logD(merchantLoginData.toString());
                                            dataSource.shardPreferences.set("USERNAME", data.getMerchantId());
                                            // The id comes from this response's master data; a
                                            // reply without it gives no merchant id to store.
                                            if (masterData != null) {
                                                int merchantId = masterData.getId();
                                                // AadhaarHistoryTask and UpiHistoryTask read
                                                // MERCHANT_ID back to build their URLs, so a fetch
                                                // needs this value from a login.
                                                dataSource.shardPreferences.set("MERCHANT_ID", String.valueOf(merchantId));
                                            } else {
                                                Globals.lastErrMsg = getString(R.string.response_null);
                                            }
                                        }
                                    } else {
                                        // A reply with a false status, or without data, passes the
                                        // server's own message to the error dialog.
                                        Globals.lastErrMsg = response.getMessage();
                                    }
                                } else {
                                    Globals.lastErrMsg = getString(R.string.response_null);
                                }
                            } else {
                                Globals.lastErrMsg = getString(R.string.server_not_reachable);
                            }
                        }
                    }
                }
            }catch (Exception e){
                // A message set before the exception is kept. Otherwise the exception text becomes
                // the error shown.
                if (! Utils.isValidString(Globals.lastErrMsg)){
                    Globals.lastErrMsg = e.toString();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            try {
                Utils.dismissProgressDialog();
            }
            catch (Exception exception){
                Utils.logE(exception.toString());
            }
            // On success the main layout appears and the Aadhaar tab is checked. That fires the
            // tab listener, whose getAadhaar makes the first history fetch.
            if (showLoginErrorDialog()){
                mainLayout.setVisibility(View.VISIBLE);
                radioGroup.check(R.id.rb_aadhaar);
            }
            super.onPostExecute(o);
        }
    }

    /**
     * Fetches Aadhaar or AePS history for one date option and one tab into the matching Globals
     * list, then reloads the list view if that tab is still checked. It returns the tab id it
     * fetched, so onPostExecute can compare that id with the current tab.
     */
    public class AadhaarHistoryTask extends AsyncTask<Integer, Integer, Integer> {
        @Override
        protected void onPreExecute() {
            isAdhInProgress = true;
            Globals.lastErrMsg="";
            Utils.dismissProgressDialog();
            Utils.getProgressDialog(context);
        }

        @Override
        protected Integer doInBackground(Integer... integers) {
            boolean isAeps = false;
            // Stays 0 if an exception is thrown before the tab argument is read, and onPostExecute
            // treats 0 as nothing to reload.
            int fetchedTab = 0;
            try {
                String url = "";
                String startDate = "",endDate = "";
                int dateId = integers[0];
                // Today and yesterday are formatted as dd-MM-yyyy, and both ends of the range are
                // the same day; any other option uses the picked fromDate and toDate.
                if (dateId == R.id.rb_today){
                    String date = Utils.getDate(new Date(),"dd-MM-yyyy");
                    startDate = date;
                    endDate = date;
                }else if (dateId == R.id.rb_yesterday){
                    Calendar calendar = Calendar.getInstance();
                    calendar.add(Calendar.DATE,-1);
                    String date = Utils.getDate(calendar.getTime(),"dd-MM-yyyy");
                    startDate = date;
                    endDate = date;
                }else {
                    startDate = fromDate;
                    endDate = toDate;
                }
                fetchedTab = integers[1];
                // Any tab other than rb_aeps, such as UPI, leaves isAeps false and fetches Aadhaar
                // history.
                if (fetchedTab == R.id.rb_aadhaar){
                    isAeps = false;
                }else if (fetchedTab == R.id.rb_aeps){
                    isAeps = true;
                }
                if (isAeps){
                    if (Utils.isValidArrayList(Globals.aepsHistory)){
                        Globals.aepsHistory.clear();
                    }
                    // A fresh list replaces the Globals list, so the rows added below are only
                    // those from this reply.
                    Globals.aepsHistory = new ArrayList<>();
                }else {
                    if (Utils.isValidArrayList(Globals.aadhaarHistory)){
                        Globals.aadhaarHistory.clear();
                    }
                    Globals.aadhaarHistory = new ArrayList<>();
                }
                String merchantId = dataSource.shardPreferences.getValue("MERCHANT_ID");
                url = FingPayUtils.getHistoryUrl(merchantId,startDate,endDate);
                // The general history URL is built first and is replaced for AePS, so the AePS
                // branch uses only the AePS URL.
                if (isAeps){
                    url = FingPayUtils.getAepsHistoryUrl(merchantId,startDate,endDate);
                }
                if (Utils.isValidString(url)){
                    HttpResponse httpResponse = HttpRequest.getInputStreamFromUrl(url,context,superMerchId);
                    if(httpResponse!=null){
                        int code = httpResponse.getStatusLine().getStatusCode();
                        if(code==200) {
                            HistoryResponse response = (HistoryResponse) Utils.parseResponse(httpResponse,HistoryResponse.class);
                            if (response != null) {
                                if (response.isStatus()){
                                    Utils.logD(response.toString());
                                    List<TransactionInfoHistory> data = response.getData();
                                    if (Utils.isValidArrayList((ArrayList<?>) data)){
                                        // Rows are appended one by one to the list chosen by
                                        // isAeps.
                                        for (TransactionInfoHistory history: data){
                                            if (isAeps){
                                                Globals.aepsHistory.add(history);
                                            }else {
                                                Globals.aadhaarHistory.add(history);
                                            }
                                        }
                                    }else {
                                        // An empty result is reported as no history, so
                                        // onPostExecute shows an alert rather than an empty list.
                                        Globals.lastErrMsg = getString(R.string.no_history);
                                    }
                                }else {
                                    Globals.lastErrMsg = response.getMessage();
                                }
                            } else {
                                Globals.lastErrMsg = getString(R.string.response_null);
                            }
                        }
                    }else {
                        Globals.lastErrMsg = getString(R.string.response_null);
                    }
                }
            }catch (Exception e){
                if (!Utils.isValidString(Globals.lastErrMsg)) {
                    Globals.lastErrMsg = e.toString();
                }
            }
            return fetchedTab;
        }

        @Override
        protected void onPostExecute(Integer fetchedTab) {
            // A reload happens only when no error message was set and the recorded tab is still
            // checked. An empty result sets "no history", so an alert is shown instead of an empty
            // list.
            int tab = radioGroup.getCheckedRadioButtonId();
            // showErrorDialog comes first in the condition, so it always runs and always consumes
            // any message, even when the tab has changed.
            if (showErrorDialog() && fetchedTab != 0 && fetchedTab == tab){
                if (fetchedTab == R.id.rb_aadhaar){
                    reloadAadhaarData(Globals.aadhaarHistory,false);
                }else if (fetchedTab == R.id.rb_aeps){
                    reloadAadhaarData(Globals.aepsHistory,true);
                }
            }
            // The flag is cleared before any follow-up fetch, whose onPreExecute sets it again.
            isAdhInProgress = false;
            Utils.dismissProgressDialog();
            // The tab changed while this fetch ran, so the Aadhaar or AePS fetch it skipped runs now.
            if (fetchedTab != tab && (tab == R.id.rb_aadhaar || tab == R.id.rb_aeps)){
                // For example: a fetch starts on Aadhaar and the user switches to AePS, so getAeps
                // skips its request. Here fetchedTab is rb_aadhaar and tab is rb_aeps, so nothing
                // reloads and a new task fetches AePS with the current date option. If the new tab
                // is UPI, no follow-up runs here.
                new AadhaarHistoryTask().execute(dateRg.getCheckedRadioButtonId(), tab);
            }
            super.onPostExecute(fetchedTab);
        }
    }

    /**
     * Fetches UPI history for one date option into Globals.upiHistory. It takes only the date
     * option id, because UPI is the only tab it serves.
     */
    public class UpiHistoryTask extends AsyncTask<Integer, Object, Object> {
        @Override
        protected void onPreExecute() {
            Globals.lastErrMsg="";
            // Set in onPreExecute, on the main thread, so getUpi sees it before any second
            // request.
            inProgress=true;
            Utils.dismissProgressDialog();
            Utils.getProgressDialog(context);
        }

        @Override
        protected Void doInBackground(Integer... integers) {
            try {
                String url = "";
                String startDate = "",endDate = "";
                int dateId = integers[0];
                // The date rules are the same as in AadhaarHistoryTask: today or yesterday as
                // dd-MM-yyyy for both ends, otherwise the picked range.
                if (dateId == R.id.rb_today){
                    String date = Utils.getDate(new Date(),"dd-MM-yyyy");
                    startDate = date;
                    endDate = date;
                }else if (dateId == R.id.rb_yesterday){
                    Calendar calendar = Calendar.getInstance();
                    calendar.add(Calendar.DATE,-1);
                    String date = Utils.getDate(calendar.getTime(),"dd-MM-yyyy");
                    startDate = date;
                    endDate = date;
                }else {
                    startDate = fromDate;
                    endDate = toDate;
                }
                String merchantId = dataSource.shardPreferences.getValue("MERCHANT_ID");
                url = FingPayUtils.getUpiHistoryUrl(merchantId, startDate, endDate);
                if (Utils.isValidString(url))
                {
                    HttpResponse httpResponse = HttpRequest.getInputStreamFromUrl(url,context,superMerchId);
                    if(httpResponse!=null){
                        int code =  httpResponse.getStatusLine().getStatusCode();
                        if(code==200) {
                            UpiHistoryResponse response = (UpiHistoryResponse) Utils.parseResponse(httpResponse,UpiHistoryResponse.class);
                            if (response != null) {
                                if (response.isStatus()){
                                    List<UPITransactionHistoryData> data = response.getData();
                                    if (Utils.isValidArrayList((ArrayList<?>) data)){
                                        // Globals.upiHistory is replaced only when the reply has
                                        // rows, and it then refers to the reply's own list.
                                        Globals.upiHistory = (ArrayList<UPITransactionHistoryData>) data;
                                    }else {
                                        Globals.lastErrMsg = getString(R.string.no_history);
                                    }
                                }else {
                                    Globals.lastErrMsg = response.getMessage();
                                }
                            } else {
                                Globals.lastErrMsg = getString(R.string.response_null);
                            }
                        }
                    }else {
                        Globals.lastErrMsg = getString(R.string.response_null);
                    }
                }
            }catch (Exception e){
                if (!Utils.isValidString(Globals.lastErrMsg)) {
                    Globals.lastErrMsg = e.toString();
                }
            }
            return null;

        }

        @Override
        protected void onPostExecute(Object o) {
            // Cleared before the error check, so a new UPI request is accepted as soon as this
            // task's result has been handled.
            inProgress=false;
            // After an error the previous UPI rows remain in the list view, because reloadUpiData
            // only runs on success, and only while the UPI tab is still checked.
            if (showErrorDialog() && radioGroup.getCheckedRadioButtonId() == R.id.rb_upi){
               reloadUpiData(Globals.upiHistory);
            }
            Utils.dismissProgressDialog();
            super.onPostExecute(o);
        }
    }

    /**
     * Groups the date, amount and status views of one Aadhaar or AePS row; MyAdapter.getView fills
     * it and sets it as the row's tag.
     */
    public class ViewHolder {
        public TextView date,amount;
        public ImageView statusIv;
    }

    /**
     * The same three-view holder, used by UpiAdapter for UPI rows.
     */
    public class UpiViewHolder {
        public TextView date,amount;
        public ImageView statusIv;
    }

    /**
     * Redraws the list from the current MyAdapter; before the first Aadhaar or AePS reload the
     * adapter is null and nothing happens.
     */
    private void refreshAadhaar(){
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * One adapter field serves both Aadhaar and AePS; reloadAadhaarData replaces it on every
     * reload that has rows.
     */
    private MyAdapter adapter;

    /**
     * Empties only the backing list of the requested tab, or creates it if null, then notifies the
     * adapter, which wraps one of these lists.
     */
    private void clearAadhaarList(boolean isAeps){
        if (isAeps){
            if (aepsHistoryList != null) {
                aepsHistoryList.clear();
            } else {
                aepsHistoryList = new ArrayList<>();
            }
        }else {
            if (aadhaarList != null) {
                aadhaarList.clear();
            } else {
                aadhaarList = new ArrayList<>();
            }
        }
        refreshAadhaar();
    }

    /**
     * Copies the fetched rows into the tab's backing list, sums only the successful amounts, sorts
     * newest first and puts a new adapter on the list view. For example, rows of 100 (success), 50
     * (failed) and 25 (success) give a total of 125, formatted by Utils.getFormattedPrice after
     * the total label.
     */
    private void reloadAadhaarData(List<TransactionInfoHistory> data, boolean isAeps) {
        clearAadhaarList(isAeps);
        double total = 0.0;
        if (Utils.isValidArrayList((ArrayList<?>) data)){
            for (TransactionInfoHistory history: data){
                // Null rows are skipped, so they affect neither the list nor the total.
                if (history != null){
                    double amt = history.getAmount();
                    boolean status = history.isSuccess();
                    if (status){
                        total = total + amt;
                    }
                    if (isAeps){
                        aepsHistoryList.add(history);
                    }else {
                        aadhaarList.add(history);
                    }
                }
            }
        }
        if (isAeps){
            if (Utils.isValidArrayList((ArrayList<?>) aepsHistoryList)){
                // aadhaarByDate puts the newest timestamp first and rows without a readable
                // timestamp last.
                Collections.sort(aepsHistoryList, aadhaarByDate);
                adapter = new MyAdapter(context,R.layout.history_child_new,aepsHistoryList);
                aadhaarListView.setAdapter(adapter);
                String amt = Utils.getFormattedPrice(total);
                String amount = getString(R.string.total) + " " + amt;
                totalTv.setText(amount);
                refreshAadhaar();
            }else {
                // With no rows, the total shows the literal 0.00 and no new adapter is set.
                totalTv.setText(getString(R.string.total) + " " + "0.00");
            }
        }else {
            if (Utils.isValidArrayList((ArrayList<?>) aadhaarList)){
                Collections.sort(aadhaarList, aadhaarByDate);
                adapter = new MyAdapter(context,R.layout.history_child_new,aadhaarList);
                aadhaarListView.setAdapter(adapter);
                String amt = Utils.getFormattedPrice(total);
                String amount = getString(R.string.total) + " " + amt;
                totalTv.setText(amount);
                refreshAadhaar();
            }else {
                totalTv.setText(getString(R.string.total) + " " + "0.00");
            }
        }
        // The results are shown whether or not there were rows.
        historyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Set by reloadUpiData and swapped onto the same list view that MyAdapter uses.
     */
    private UpiAdapter upiAdapter;

    /**
     * Empties the UPI backing list, or creates it if null, and redraws through the UPI adapter.
     */
    private void clearUpiList(){
        if (upiList != null) {
            upiList.clear();
        } else {
            upiList = new ArrayList<>();
        }
        refreshUpi();
    }

    private void refreshUpi() {
        if (upiAdapter != null) {
            upiAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Does the same as reloadAadhaarData for UPI: it copies the non-null rows, adds each
     * successful amount to the total, sorts newest first and sets a new UpiAdapter, with a literal
     * 0.00 total when there are no rows.
     */
    private void reloadUpiData(List<UPITransactionHistoryData> data) {
        clearUpiList();
        double total = 0.0;
        if (Utils.isValidArrayList((ArrayList<?>) data)){
            for (UPITransactionHistoryData upiHistory: data){
                if (upiHistory != null){
                    double amt = upiHistory.getAmount();
                    boolean success = upiHistory.isSuccess();
                    if (success){
                        total = total + amt;
                    }
                    upiList.add(upiHistory);
                }
            }
        }
        if (Utils.isValidArrayList((ArrayList<?>) upiList)){
            Collections.sort(upiList, upiByDate);
            upiAdapter = new UpiAdapter(context,R.layout.history_child_new,upiList);
            aadhaarListView.setAdapter(upiAdapter);
            String amt = Utils.getFormattedPrice(total);
            String amount = getString(R.string.total) + " " + amt;
            totalTv.setText(amount);
            refreshUpi();
        }else {
            totalTv.setText(getString(R.string.total) + " " + "0.00");
        }
        historyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Timestamps are parsed with the pattern dd-MM-yyyy HH:mm:ss. One SimpleDateFormat instance,
     * held by this static comparator, is shared by every sort, and the reload methods run those
     * sorts on the main thread. A parse failure is printed and then treated like a missing
     * timestamp.
     */
    static final Comparator<TransactionInfoHistory> aadhaarByDate = new Comparator<TransactionInfoHistory>() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        @Override
        public int compare(TransactionInfoHistory date1, TransactionInfoHistory date2) {
            Date date_1 = null;
            Date date_2 = null;
            try {
                date_1 = date1.getTransactionTimestamp() == null ? null : sdf.parse(date1.getTransactionTimestamp());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            try {
                date_2 = date2.getTransactionTimestamp() == null ? null : sdf.parse(date2.getTransactionTimestamp());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The comparator sorts newest first. Equal timestamps give 0, and an unparsable or
            // missing timestamp sorts last, so the order is the same whichever way round a pair
            // is compared.
            return Long.compare(date_2 != null ? date_2.getTime() : Long.MIN_VALUE, date_1 != null ? date_1.getTime() : Long.MIN_VALUE);
        }
    };


    /**
     * Uses the same pattern and the same shared-instance and parse-failure handling as
     * aadhaarByDate, for UPI rows.
     */
    static final Comparator<UPITransactionHistoryData> upiByDate = new Comparator<UPITransactionHistoryData>() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        @Override
        public int compare(UPITransactionHistoryData date1, UPITransactionHistoryData date2) {
            Date date_1 = null;
            Date date_2 = null;
            try {
                date_1 = date1.getTransactionTimestamp() == null ? null : sdf.parse(date1.getTransactionTimestamp());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            try {
                date_2 = date2.getTransactionTimestamp() == null ? null : sdf.parse(date2.getTransactionTimestamp());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Same order as aadhaarByDate: newest first, ties give 0, and a missing or unparsable
            // timestamp sorts last.
            return Long.compare(date_2 != null ? date_2.getTime() : Long.MIN_VALUE, date_1 != null ? date_1.getTime() : Long.MIN_VALUE);
        }
    };

    /**
     * Draws each Aadhaar or AePS row with its timestamp, formatted amount and a success or cancel
     * icon. 0 is passed to super because getView inflates layoutId itself.
     */
    public class MyAdapter  extends ArrayAdapter<TransactionInfoHistory> {
        private int layoutId;
        private LayoutInflater inflater;

        public MyAdapter(Context context, int layoutId, List<TransactionInfoHistory> data) {
            super(context, 0, data);
            this.layoutId = layoutId;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call, and convertView is not reused.
            View view = inflater.inflate(layoutId, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.date = view.findViewById(R.id.tv_date);
            holder.statusIv = view.findViewById(R.id.iv_status);
            holder.amount = view.findViewById(R.id.tv_am);

            view.setTag(holder);

            final TransactionInfoHistory history = getItem(position);
            String dateTime = history.getTransactionTimestamp();
            // An empty timestamp leaves the date view with the layout's own text.
            if (Utils.isValidString(dateTime)){
                holder.date.setText(dateTime);
            }
            double amt = history.getAmount();
            String amount = Utils.getFormattedPrice(amt);
            holder.amount.setText(amount);
            boolean success = history.isSuccess();
            // right_icon marks a successful row, and cancle_icon marks any other row.
            if (success) {
                holder.statusIv.setImageResource(R.drawable.right_icon);
            } else {
                holder.statusIv.setImageResource(R.drawable.cancle_icon);
            }
            return view;
        }
    }

    /**
     * Draws UPI rows like MyAdapter, except that a row that is not successful gets the upi_pending
     * icon instead of the cancel icon.
     */
    public class UpiAdapter  extends ArrayAdapter<UPITransactionHistoryData> {
        private int layoutId;
        private LayoutInflater inflater;

        public UpiAdapter(Context context, int layoutId, List<UPITransactionHistoryData> data) {
            super(context, 0, data);
            this.layoutId = layoutId;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = inflater.inflate(layoutId, parent, false);
            UpiViewHolder holder = new UpiViewHolder();
            holder.date = view.findViewById(R.id.tv_date);
            holder.amount = view.findViewById(R.id.tv_am);
            holder.statusIv = view.findViewById(R.id.iv_status);

            view.setTag(holder);

            UPITransactionHistoryData history = getItem(position);
            double amt = history.getAmount();
            String dateTime = history.getTransactionTimestamp();
            String amount = Utils.getFormattedPrice(amt);
            holder.amount.setText(amount);
            boolean success = history.isSuccess();
            if (success) {
                holder.statusIv.setImageResource(R.drawable.right_icon);
            } else {
                holder.statusIv.setImageResource(R.drawable.upi_pending);
            }
            if (Utils.isValidString(dateTime)){
                holder.date.setText(dateTime);
            }
            return view;
        }
    }

    /**
     * Consuming the back press means super's back handling is never reached here, so onKeyUp alone
     * decides what back does.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back first closes the Aadhaar/AePS details popup if it is open; otherwise it finishes
        // the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (historyDetailsLayout.getVisibility() == View.VISIBLE){
                historyDetailsLayout.setVisibility(View.GONE);
            }else {
                finish();
            }
            return true;
        }
        // Every other key-up is consumed too, without passing to super.
        return true;
    }
}
