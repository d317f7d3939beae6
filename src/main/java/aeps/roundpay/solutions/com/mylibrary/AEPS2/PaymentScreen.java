/*
 * Collects an Aadhaar number, mobile number, amount, remarks and bank for one of four transactions
 * picked by the TYPE extra, then hands a filled request model to a scanner screen. On creation it
 * prefills fields from the intent and starts SessionTask, which leads to BanksTask and PTypeTask;
 * these fill the bank list, store constant data and report failures through the shared
 * Globals.lastErrMsg. Pressing Next asks GetFing_Detail for a transaction id, and the reply
 * arrives as a bus event that runs the builder for the current type. Each builder checks the views
 * again, stores its model in a static Globals slot and calls goNext, which starts a scanner screen
 * and finishes this one.
 */
package aeps.roundpay.solutions.com.mylibrary.AEPS2;

import aeps.roundpay.solutions.com.mylibrary.API.RechargeResponse;
import aeps.roundpay.solutions.com.mylibrary.R;
import aeps.roundpay.solutions.com.mylibrary.Utils.ApplicationConstant;
import aeps.roundpay.solutions.com.mylibrary.Utils.CustomLoader;
import aeps.roundpay.solutions.com.mylibrary.Utils.FragmentActivityMessage;
import aeps.roundpay.solutions.com.mylibrary.Utils.GlobalBus;
import aeps.roundpay.solutions.com.mylibrary.Utils.UtilMethods;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selbetix.fingpay.IrisScannerScreen;
import com.selbetix.fingpay.ScannerScreen;
import com.selbetix.fingpay.custom.CustomDialog;
import com.selbetix.fingpay.data.AadhaarPayDataModel;
import com.selbetix.fingpay.data.AuthConstantData;
import com.selbetix.fingpay.data.BalanceInquiryDataModel;
import com.selbetix.fingpay.data.BankDetailsMasterDataModel;
import com.selbetix.fingpay.data.BanksResponse;
import com.selbetix.fingpay.data.CashDepositDataModel;
import com.selbetix.fingpay.data.CashWithdrawalDataModel;
import com.selbetix.fingpay.data.DeviceConstantDataModel;
import com.selbetix.fingpay.data.FingPayUtils;
import com.selbetix.fingpay.data.GeneralResponse;
import com.selbetix.fingpay.data.MerchantMasterData;
import com.selbetix.fingpay.data.P2CardnumberORUID;
import com.selbetix.fingpay.data.PTypeResponse;
import com.selbetix.fingpay.data.UPIConstantData;
import com.selbetix.fingpay.datacache.DataSource;
import com.selbetix.fingpay.utils.GatherLocation;
import com.selbetix.fingpay.utils.Globals;
import com.selbetix.fingpay.utils.HttpRequest;
import com.selbetix.fingpay.utils.Utils;
import com.selbetix.fingpay.utils.VerhoeffAlgorithm;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import static com.selbetix.fingpay.utils.Utils.dissmissKeyboard;
import static com.selbetix.fingpay.utils.Utils.isAEPSAmountValid;
import static com.selbetix.fingpay.utils.Utils.isCdAmountValid;
import static com.selbetix.fingpay.utils.Utils.isCwAmountValid;
import static com.selbetix.fingpay.utils.Utils.isValidString;

/**
 * A single activity holds the form, the bank picker popup and three chained background tasks. They
 * share the fields below, so a task's result is visible to the click handlers without being passed
 * around.
 */
public class PaymentScreen extends Activity {

    /**
     * amountLayout is hidden only for type 4. authTypeLayout, which holds the fingerprint or iris
     * choice, is shown only for type 1.
     */
    private LinearLayout amountLayout, authTypeLayout;

    /**
     * Read only in goNext, and only for type 1, to choose between the fingerprint and iris scanner
     * screens.
     */
    private RadioGroup radioGroup;

    private Button nextBtn;

    /**
     * The tick is shown only after all three Aadhaar parts hold four characters each and pass the
     * Verhoeff check in doAadhaarCheck.
     */
    private ImageView validatedAdhIv;

    /**
     * The Aadhaar number is typed as three 4-character parts. Their watchers move focus forward
     * and run the check once a part reaches four characters.
     */
    private EditText aadhaar1Et, aadhaar2Et, aadhaar3Et, mobileNumEt, amountEt, remarksEt, searchEt;

    private ListView banksLv;

    /**
     * Values from the launching intent, replaced by "" when the extra is missing or fails
     * isValidString. The click listener and the builders declare locals with the same names and
     * read the views, so these fields only seed the prefill in onCreate.
     */
    private String aadhaarNumber, mobileNumber, amount, remarks;

    /**
     * Both default to 0.0 when the extras are absent and are copied unchanged into every request
     * model.
     */
    private double latitude, longitude;

    /**
     * Takes effect only when a usable amount was prefilled. Without one, the amount field is
     * always left enabled.
     */
    private boolean amountEditable = false;

    private Context context;

    private DataSource dataSource;

    /**
     * The bank the user chose. It is set to the first bank when a task loads the list, and
     * replaced on each list tap. When it is null or its getIinno fails isValidString, the builders
     * send payment type "LU" with an empty bank id instead of "B".
     */
    private BankDetailsMasterDataModel selectedModel;

    /**
     * bankTv shows the chosen bank. The Next listener treats the literal text "Last Used Bank" as
     * meaning no bank has been chosen yet.
     */
    private TextView bankTv, termsTv,screenTv;

    /**
     * Overlay holding the search box and bank list. A tap on bankTv shows it, and a pick from the
     * list hides it.
     */
    private RelativeLayout spinnerPopup;

    /**
     * superMerchId goes with every HTTP request and to the scanner screen, and imei is forwarded
     * only to the scanner screen.
     */
    private String superMerchId, merchId, imei;

    /**
     * Checked twice: by the Next listener before the network call and again by each builder before
     * a model is made.
     */
    private CheckBox termsCb;

    /**
     * Filled from the GetFing_Detail reply in onFragmentActivityMessage just before the builder
     * runs, then copied into the model as the merchant transaction id.
     */
    private String txnId;

    /**
     * errDlg is used for errors from BanksTask and PTypeTask, and errDlgSession for errors from
     * the session check.
     */
    private CustomDialog errDlg;
    private CustomDialog errDlgSession;

    /**
     * Read and reset only in showTaskErrorDialog. When it is true, the next task error dialog is
     * built with the other pair of CustomDialog flags.
     */
    private boolean isLogout = false;
    private Gson gson = new Gson();

    /**
     * The bank list backing the adapter. reloadData clears it and refills it in place, and the
     * adapter's filter works over its contents.
     */
    private List<BankDetailsMasterDataModel> list = new ArrayList<>();

    /**
     * Stays null until the first reloadData, which is why searchWatcher and refresh check it
     * before use.
     */
    private MyAdapter adapter;

    /**
     * Taken from the TYPE extra, default 1. A value outside 1 to 4 leaves the layouts as the XML
     * sets them, and Next then shows "Please fill details" because the amount stays "".
     */
    private int type;
    /**
     * Read with keys from ApplicationConstant and passed as-is to GetFing_Detail.
     */
    private String USERID,USER_MERCHANTID;

    private GatherLocation gatherLocation;


    /**
     * Registers on GlobalBus each time the screen starts, so onFragmentActivityMessage receives
     * the GetFing_Detail reply. The guard asks the default EventBus whether this activity is
     * already registered.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            GlobalBus.getBus().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        // A closed screen must not build a transaction from a later screen's GetFing_Detail reply.
        GlobalBus.getBus().unregister(this);
        super.onDestroy();
    }

    /**
     * Runs the setup in a fixed order: it reads extras, finds views and attaches the Aadhaar
     * watchers, sets visibility by type, restores merchant data, starts SessionTask and wires the
     * listeners. Only then does it prefill the Aadhaar, mobile, amount and remarks fields.
     */
    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_screen);

        context = this;

        // Writes "1" under "flag" in the "flag_AEPS2" preferences. onFragmentActivityMessage
        // repeats the same write on every bus event.
        SharedPreferences sharedPreferences = getSharedPreferences("flag_AEPS2", MODE_PRIVATE);
        sharedPreferences.edit().putString("flag", "1").apply();

        dataSource = new DataSource(context);

        Intent intent = getIntent();

        // Every extra is optional. Missing strings become "", so the prefill checks below compare
        // against empty text rather than null.
        if (intent != null) {
            superMerchId = intent.getStringExtra("SUPER_MERCHANTID");
            merchId = intent.getStringExtra("MERCHANT_USERID");
            aadhaarNumber = intent.getStringExtra("AADHAAR_NUMBER");
            USERID = intent.getStringExtra(ApplicationConstant.INSTANCE.USERID);
            USER_MERCHANTID = intent.getStringExtra(ApplicationConstant.INSTANCE.USER_MERCHANTID);

            if (!isValidString(aadhaarNumber)) {
                aadhaarNumber = "";
            }

            mobileNumber = intent.getStringExtra("MOBILE_NUMBER");

            if (!isValidString(mobileNumber)) {
                mobileNumber = "";
            }

            amount = intent.getStringExtra("AMOUNT");

            if (!isValidString(amount)) {
                amount = "";
            }

            remarks = intent.getStringExtra("REMARKS");

            if (!isValidString(remarks)) {
                remarks = "";
            }

            imei = intent.getStringExtra("IMEI");

            // With the default false, a prefilled amount is shown but locked.
            amountEditable = intent.getBooleanExtra("AMOUNT_EDITABLE", false);

            latitude = intent.getDoubleExtra("LATITUDE", 0D);

            longitude = intent.getDoubleExtra("LONGITUDE", 0D);

        }

        screenTv = findViewById(com.selbetix.fingpay.R.id.tv_screen_name);

        // The watchers are attached before the prefill below. As the prefill sets each 4-digit
        // part, afterTextChanged fires, moves the focus, and after the third part doAadhaarCheck
        // shows the tick.
        aadhaar1Et = findViewById(com.selbetix.fingpay.R.id.et_aadhaar_one);
        aadhaar1Et.addTextChangedListener(aadhaar1Watcher);

        aadhaar2Et = findViewById(com.selbetix.fingpay.R.id.et_aadhaar_two);
        aadhaar2Et.addTextChangedListener(aadhaar2Watcher);

        aadhaar3Et = findViewById(com.selbetix.fingpay.R.id.et_aadhaar_three);
        aadhaar3Et.addTextChangedListener(aadhaar3Watcher);

        validatedAdhIv = findViewById(com.selbetix.fingpay.R.id.iv_valid_adh);

        amountLayout = findViewById(com.selbetix.fingpay.R.id.layout_amount);

        authTypeLayout = findViewById(com.selbetix.fingpay.R.id.layout_auth_type);

        radioGroup = findViewById(com.selbetix.fingpay.R.id.rg_auth_type);

        mobileNumEt = findViewById(com.selbetix.fingpay.R.id.et_mob_num);

        amountEt = findViewById(com.selbetix.fingpay.R.id.et_amount);

        remarksEt = findViewById(com.selbetix.fingpay.R.id.et_remarks);

        bankTv = findViewById(com.selbetix.fingpay.R.id.tv_bank);

        termsTv = findViewById(com.selbetix.fingpay.R.id.tv_pay_terms);

        termsCb = findViewById(com.selbetix.fingpay.R.id.cb_pay);

        nextBtn = findViewById(com.selbetix.fingpay.R.id.btn_next);

        if (intent != null) {
            // A missing TYPE falls back to 1, so the screen then behaves as Aadhaar pay.
            type = intent.getIntExtra("TYPE", 1);
            // Types 1 to 3 show the amount field. Only type 1 shows the fingerprint or iris
            // choice, and type 4 hides both.
            switch (type) {
                case 1:
                    showView(amountLayout);
                    showView(authTypeLayout);
                    screenTv.setText(getString(com.selbetix.fingpay.R.string.aadhaar_pay));
                    break;
                case 2:
                    showView(amountLayout);
                    hideView(authTypeLayout);
                    screenTv.setText(getString(com.selbetix.fingpay.R.string.cash_withdrawal));
                    break;
                case 3:
                    showView(amountLayout);
                    hideView(authTypeLayout);
                    screenTv.setText(getString(com.selbetix.fingpay.R.string.cash_deposit));
                    break;
                case 4:
                    hideView(amountLayout);
                    hideView(authTypeLayout);
                    screenTv.setText(getString(com.selbetix.fingpay.R.string.balance_enq));
                    break;
            }
        }

        spinnerPopup = findViewById(com.selbetix.fingpay.R.id.layout_spinner_popup);

        searchEt = findViewById(com.selbetix.fingpay.R.id.et_search);
        searchEt.addTextChangedListener(searchWatcher);

        banksLv = findViewById(com.selbetix.fingpay.R.id.lv_banks);
        banksLv.setOnItemClickListener(itemClickListener);

        // Restores merchant data from the MERCHANT_DATA JSON when the static copy is empty.
        // BanksTask, PTypeTask and the builders call Globals.merchantMasterData.getId(), so this
        // must happen before SessionTask starts.
        if (Globals.merchantMasterData == null) {
            String data = dataSource.shardPreferences.getValue("MERCHANT_DATA");
            if (isValidString(data)) {
                MerchantMasterData merchantMasterData = gson.fromJson(data, MerchantMasterData.class);
                if (merchantMasterData != null) {
                    Globals.merchantMasterData = merchantMasterData;
                }
            }
        }

        // Starts the chain: the session check, then banks from the cache or the network, then
        // payment-type data when needed.
        new SessionTask().execute();

        // Clearing the search first makes the filter show the full bank list each time the popup
        // opens.
        bankTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEt.setText("");
                searchEt.requestFocus();
                spinnerPopup.setVisibility(View.VISIBLE);
            }
        });

        // Tapping the terms text flips the checkbox, so the text works as a second way to toggle
        // it.
        termsTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (termsCb.isChecked()) {
                    termsCb.setChecked(false);
                } else {
                    termsCb.setChecked(true);
                }
            }
        });

        // Types 1-3 send the amount typed; type 4 sends amount "0" so the amount check passes even
        // though the amount field is hidden.
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// typeCode and amount stay "" for a type outside 1 to 4, which makes the
            	// fill-details check below fail.
            	String typeCode = "";
                String amount = "";
                // 1 = Aadhaar pay, 2 = cash withdrawal, 3 = cash deposit, 4 = balance enquiry
                if (type == 1 || type == 2 || type == 3) {
                    typeCode = type == 1 ? "AP" : type == 2 ? "CW" : "CD";
                    amount = amountEt.getText().toString().trim();
                } else if (type == 4) {
                    typeCode = "BE";
                    amount = "0";
                }

                // The Aadhaar, mobile and amount checks here only test for non-empty input.
                // Length, check-digit and amount-range checks run later in the builder, after the
                // transaction id comes back.
                String mobileNumber = mobileNumEt.getText().toString().trim();

                if (isValidString(aadhaar1Et.getText().toString().trim() + aadhaar2Et.getText().toString().trim() + aadhaar3Et.getText().toString().trim()) && !mobileNumber.equals("") && !amount.equals("")) {
                    // Once any task has loaded banks the label holds a bank name, so this blocks
                    // Next only while no bank has been set.
                    if (!(bankTv.getText().toString().trim().equals("Last Used Bank"))) {
                        if (termsCb.isChecked()) {

                            // A new loader is made on each press and handed to GetFing_Detail.
                            // Nothing else in this screen closes it.
                            CustomLoader customLoader = new CustomLoader(PaymentScreen.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

                            if (UtilMethods.INSTANCE.isNetworkAvialable(PaymentScreen.this)) {
                                customLoader.show();
                                customLoader.setCancelable(false);
                                customLoader.setCanceledOnTouchOutside(false);
                                // Asks for a transaction id, passing the type code, the literal
                                // "Fingpay", both merchant ids, a fresh generatePIN value, the
                                // amount and the status "Pending". The reply comes back as a
                                // "bc_fingpay_detail" event, which runs the builder for this type.
                                UtilMethods.INSTANCE.GetFing_Detail(PaymentScreen.this, typeCode, "Fingpay", USER_MERCHANTID, USERID, generatePIN(), amount, "Pending", "", customLoader);
                            } else {
                                // With no network, only a dialog is shown and no request is sent.
                                UtilMethods.INSTANCE.dialogOk(PaymentScreen.this, "Network error", "Network Error", 0);
                            }
                        } else {
                            Utils.showSimpleAlert(PaymentScreen.this, getString(com.selbetix.fingpay.R.string.agree_terms));
                        }
                    } else {
                        UtilMethods.INSTANCE.dialogOk(PaymentScreen.this, "Alert!", "please select Bank", 0);
                    }
                } else {
                    UtilMethods.INSTANCE.dialogOk(PaymentScreen.this, "Alert!", "Please fill details", 0);
                }

            }
        });


        // An intent-supplied number is accepted only if, after its spaces are removed, it passes
        // the Verhoeff check and is exactly 12 characters. Any failure clears the three parts and
        // leaves them editable.
        if (isValidString(aadhaarNumber)) {

            // For example, "1234 5678 9012" becomes "123456789012" before the check, so a spaced
            // number is accepted too.
            aadhaarNumber = aadhaarNumber.replaceAll(" ", "");

            boolean flag = VerhoeffAlgorithm.validateVerhoeff(aadhaarNumber.trim());
            if (flag) {
                // The length test runs after the check-digit test, so a number with a correct
                // check digit but 11 or 13 digits still ends up cleared.
                if (aadhaarNumber.length() == 12) {

                    // 12 characters split by 4 give three 4-character parts, one for each field.
                    List<String> chunks = splitStringEqually(aadhaarNumber, 4);

                    Utils.logD(chunks.toString());

                    // splitStringEqually builds an ArrayList, so this cast holds for its result.
                    if (Utils.isValidArrayList((ArrayList<?>) chunks)) {
                        String aadhaar1String = chunks.get(0);
                        if (isValidString(aadhaar1String)) {
                            aadhaar1Et.setText(aadhaar1String);
                        }

                        String aadhaar2String = chunks.get(1);
                        if (isValidString(aadhaar2String)) {
                            aadhaar2Et.setText(aadhaar2String);
                        }

                        String aadhaar3String = chunks.get(2);
                        if (isValidString(aadhaar3String)) {
                            aadhaar3Et.setText(aadhaar3String);
                        }
                    }

                    // A prefilled, valid number is locked at half opacity so it cannot be edited.
                    disableView(aadhaar1Et);
                    disableView(aadhaar2Et);
                    disableView(aadhaar3Et);

                } else {
                    aadhaar1Et.setText("");
                    aadhaar2Et.setText("");
                    aadhaar3Et.setText("");
                    enableView(aadhaar1Et);
                    enableView(aadhaar2Et);
                    enableView(aadhaar3Et);
                }
            } else {
                aadhaar1Et.setText("");
                aadhaar2Et.setText("");
                aadhaar3Et.setText("");
                enableView(aadhaar1Et);
                enableView(aadhaar2Et);
                enableView(aadhaar3Et);
            }
        } else {
            aadhaar1Et.setText("");
            aadhaar2Et.setText("");
            aadhaar3Et.setText("");
            enableView(aadhaar1Et);
            enableView(aadhaar2Et);
            enableView(aadhaar3Et);
        }

        // The mobile number is prefilled only when it is exactly 10 characters. Otherwise the
        // field stays empty for the user to fill.
        if (isValidString(mobileNumber) && mobileNumber.length() == 10) {
            mobileNumEt.setText(mobileNumber);
        }

        // Uses the same rejection of "0" and "." as the builders. Text such as "0.00" still passes
        // here and is left to the amount range checks.
        if (isValidString(amount) && !amount.equalsIgnoreCase("0") && !amount.equalsIgnoreCase(".")) {
            amountEt.setText(amount);
            if (amountEditable) {
                enableView(amountEt);
            } else {
                disableView(amountEt);
            }
        } else {
            amountEt.setText("");
            enableView(amountEt);
        }

        if (isValidString(remarks)) {
            remarksEt.setText(remarks);
        }

    }

    /**
     * Full opacity marks the field as editable, matching the 0.5 used by disableView.
     */
    private void enableView(View view) {
        view.setEnabled(true);
        view.setAlpha(1);
    }


    private void disableView(View view) {
        view.setEnabled(false);
        view.setAlpha(0.5f);
    }


    /**
     * Splits text into pieces of size characters, with the last piece holding whatever remains.
     * The capacity is the ceiling of length over size: 12 and 4 give 3 pieces, while 10 and 4 give
     * 3 pieces of 4, 4 and 2. Empty text gives an empty list, and a size of 0 throws
     * ArithmeticException in the capacity division.
     */
    public static List<String> splitStringEqually(String text, int size) {
        List<String> ret = new ArrayList<>((text.length() + size - 1) / size);

        for (int start = 0; start < text.length(); start += size) {
            ret.add(text.substring(start, Math.min(text.length(), start + size)));
        }
        return ret;
    }


    /**
     * GONE also removes the view's space, so the form closes up around a hidden section.
     */
    private void hideView(View view) {
        view.setVisibility(View.GONE);
    }


    private void showView(View view) {
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Runs only when the first part reaches exactly four characters. The check then acts only if
     * the other two parts are also full, as when the user edits an already complete number.
     */
    private TextWatcher aadhaar1Watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String aadhaar = aadhaar1Et.getText().toString().trim();
            if (aadhaar.length() == 4) {
                doAadhaarCheck();
                aadhaar2Et.requestFocus();
            }
        }
    };

    /**
     * Same as the first watcher, but it moves the focus to the third part.
     */
    private TextWatcher aadhaar2Watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String aadhaar = aadhaar2Et.getText().toString().trim();
            if (aadhaar.length() == 4) {
                doAadhaarCheck();
                aadhaar3Et.requestFocus();
            }
        }
    };

    /**
     * The last part has no field after it, so reaching four characters only triggers the check.
     */
    private TextWatcher aadhaar3Watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String aadhaar = aadhaar3Et.getText().toString().trim();
            if (aadhaar.length() == 4) {
                doAadhaarCheck();
            }
        }
    };

    /**
     * Acts only when all three parts are exactly four characters. A failing number hides the tick
     * and shows an alert, and a passing one shows the tick. A part shortened below four leaves the
     * tick as it was, since the watchers call this only at length four.
     */
    private void doAadhaarCheck() {
        String aadhaar1 = aadhaar1Et.getText().toString().trim();
        String aadhaar2 = aadhaar2Et.getText().toString().trim();
        String aadhaar3 = aadhaar3Et.getText().toString().trim();

        if (isValidString(aadhaar1) && aadhaar1.length() == 4 && isValidString(aadhaar2) && aadhaar2.length() == 4 && isValidString(aadhaar3) && aadhaar3.length() == 4) {

            String aadhaar = aadhaar1 + aadhaar2 + aadhaar3;

            boolean isValid = VerhoeffAlgorithm.validateVerhoeff(aadhaar);

            if (!isValid) {
                validatedAdhIv.setVisibility(View.GONE);
                Utils.showSimpleAlert(this, getString(com.selbetix.fingpay.R.string.not_valid_adh));
            } else {
                validatedAdhIv.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Runs from onFragmentActivityMessage after txnId is set. It checks, in order, the three
     * 4-character parts, the Verhoeff digit, a 10-character mobile, an amount other than "0" or
     * ".", isAEPSAmountValid and the terms box. The first failure shows its alert and stops. On
     * success it fills the model, stores it in Globals.adhaarPayTransactionData and calls goNext.
     */
    private void aadhaarPay() {
        String aadhaar1 = aadhaar1Et.getText().toString().trim();
        String aadhaar2 = aadhaar2Et.getText().toString().trim();
        String aadhaar3 = aadhaar3Et.getText().toString().trim();
        String mobileNumber = mobileNumEt.getText().toString().trim();
        String amount = amountEt.getText().toString().trim();
        String remarks = remarksEt.getText().toString().trim();

        if (isValidString(aadhaar1) && aadhaar1.length() == 4 && isValidString(aadhaar2) && aadhaar2.length() == 4 && isValidString(aadhaar3) && aadhaar3.length() == 4) {

            String aadhaar = aadhaar1 + aadhaar2 + aadhaar3;

            boolean isValid = VerhoeffAlgorithm.validateVerhoeff(aadhaar);

            if (isValid) {
                if (isValidString(mobileNumber) && mobileNumber.length() == 10) {
                    if (isValidString(amount) && !amount.equalsIgnoreCase("0") && !amount.equalsIgnoreCase(".")) {
                        if (isAEPSAmountValid(context, amount)) {
                            if (termsCb.isChecked()) {
                                try {
                                    dissmissKeyboard(mobileNumEt);

                                    AadhaarPayDataModel dataModel = new AadhaarPayDataModel();

                                    Date date = new Date();

                                    // The merchant id comes from the MERCHANT_ID preference when
                                    // present. Non-numeric text leaves it unset and only prints
                                    // the stack trace, and an absent value falls back to the
                                    // restored merchant master data.
                                    String marchantId = dataSource.shardPreferences.getValue("MERCHANT_ID");

                                    if (isValidString(marchantId)) {
                                        try {
                                            dataModel.setMarchantId(Integer.parseInt(marchantId));
                                        } catch (NumberFormatException e1) {
                                            e1.printStackTrace();
                                        }
                                    } else {
                                        dataModel.setMarchantId(Globals.merchantMasterData.getId());
                                    }

                                    // The timestamp is taken at build time, formatted day first
                                    // with 24-hour time.
                                    dataModel.setTimestamp(Utils.getDate(date, "dd/MM/yyyy HH:mm:ss"));

                                    if (isValidString(mobileNumber)) {
                                        dataModel.setMobileNumber(mobileNumber);
                                    }

                                    // Text that Double.valueOf cannot parse throws here. The
                                    // Throwable catch below prints it, and the screen stays open
                                    // without any alert.
                                    dataModel.setTransactionAmount(Double.valueOf(amount));
                                    // Aadhaar pay uses transaction type "M", where the other
                                    // builders use "CW", "CD" and "BE".
                                    dataModel.setTransactionType("M");
                                    BankDetailsMasterDataModel selectedModel = this.selectedModel;
                                    // A bank with a usable getIinno sends payment type "B" with
                                    // that bank id, the Aadhaar number and indicator 0. Otherwise
                                    // the card object gets an empty bank id and the type is "LU".
                                    if (selectedModel != null && isValidString(selectedModel.getIinno())) {
                                        dataModel.setPaymentType("B");
                                        if (selectedModel != null) {
                                            P2CardnumberORUID cardnumberORUID = new P2CardnumberORUID();
                                            cardnumberORUID.setNationalBankIdentificationNumber(selectedModel.getIinno());
                                            cardnumberORUID.setAdhaarNumber(aadhaar);
                                            cardnumberORUID.setIndicatorforUID(0);
                                            dataModel.setCardnumberORUID(cardnumberORUID);
                                        }
                                    } else {
                                        dataModel.setCardnumberORUID(new P2CardnumberORUID("", 0, aadhaar));
                                        dataModel.setPaymentType("LU");
                                    }

                                    dataModel.setLatitude(latitude);
                                    dataModel.setLongitude(longitude);
                                    dataModel.setLanguageCode("en");
                                    if (isValidString(remarks)) {
                                        dataModel.setRequestRemarks(remarks);
                                    }
                                    dataModel.setMerchantTransactionId(txnId);
                                    // The model goes into a static Globals slot rather than into
                                    // the intent, since goNext passes only TYPE, the super
                                    // merchant id, IMEI and the iris flag.
                                    Globals.adhaarPayTransactionData = dataModel;
                                    goNext();
                                } catch (Throwable e1) {
                                    e1.printStackTrace();
                                }
                            } else {
                                Utils.showSimpleAlert(this, getString(com.selbetix.fingpay.R.string.agree_terms));
                            }
                        } else {
                            Utils.showSimpleAlert(this, getString(com.selbetix.fingpay.R.string.out_of_range));
                        }
                    } else {
                        Utils.showSimpleAlert(this, getString(com.selbetix.fingpay.R.string.valid_amount));
                    }
                } else {
                    Utils.showSimpleAlert(this, getString(com.selbetix.fingpay.R.string.valid_mobile));
                }
            } else {
                Utils.showSimpleAlert(this, getString(com.selbetix.fingpay.R.string.not_valid_adh));
            }
        } else {
            Utils.showSimpleAlert(this, getString(com.selbetix.fingpay.R.string.valid_aadhaar));
        }
    }

    /**
     * Same check order as aadhaarPay, with isCwAmountValid for the amount range. On success it
     * stores a model with type "CW" in Globals.cashWithdrawalDataModel and moves on. The bank is
     * resolved before the merchant id here, which changes nothing in the result.
     */
    private void cashWithdrawal() {
        String aadhaar1 = aadhaar1Et.getText().toString().trim();
        String aadhaar2 = aadhaar2Et.getText().toString().trim();
        String aadhaar3 = aadhaar3Et.getText().toString().trim();
        String mobileNumber = mobileNumEt.getText().toString().trim();
        String amount = amountEt.getText().toString().trim();
        String remarks = remarksEt.getText().toString().trim();

        if (isValidString(aadhaar1) && aadhaar1.length() == 4 && isValidString(aadhaar2) && aadhaar2.length() == 4 && isValidString(aadhaar3) && aadhaar3.length() == 4) {

            String aadhaar = aadhaar1 + aadhaar2 + aadhaar3;

            boolean isValid = VerhoeffAlgorithm.validateVerhoeff(aadhaar);

            if (isValid) {
                if (isValidString(mobileNumber) && mobileNumber.length() == 10) {
                    if (isValidString(amount) && !amount.equalsIgnoreCase("0") && !amount.equalsIgnoreCase(".")) {
                        // The amount range check is specific to withdrawals, so the limits may
                        // differ from Aadhaar pay and deposit.
                        if (isCwAmountValid(context, amount)) {
                            if (termsCb.isChecked()) {
                                try {

                                    dissmissKeyboard(mobileNumEt);

                                    CashWithdrawalDataModel dataModel = new CashWithdrawalDataModel();

                                    BankDetailsMasterDataModel selectedModel = this.selectedModel;

                                    if (selectedModel != null && isValidString(selectedModel.getIinno())) {
                                        dataModel.setPaymentType("B");
                                        if (selectedModel != null) {
                                            P2CardnumberORUID cardnumberORUID = new P2CardnumberORUID();
                                            cardnumberORUID.setNationalBankIdentificationNumber(selectedModel.getIinno());
                                            cardnumberORUID.setAdhaarNumber(aadhaar);
                                            cardnumberORUID.setIndicatorforUID(0);
                                            dataModel.setCardnumberORUID(cardnumberORUID);
                                        }
                                    } else {
                                        dataModel.setCardnumberORUID(new P2CardnumberORUID("", 0, aadhaar));
                                        dataModel.setPaymentType("LU");
                                    }

                                    String marchantId = dataSource.shardPreferences.getValue("MERCHANT_ID");

                                    if (isValidString(marchantId)) {
                                        try {
                                            dataModel.setMarchantId(Integer.parseInt(marchantId));
                                        } catch (NumberFormatException e1) {
                                            e1.printStackTrace();
                                        }
                                    } else {
                                        dataModel.setMarchantId(Globals.merchantMasterData.getId());
                                    }

                                    if (isValidString(mobileNumber)) {
                                        dataModel.setMobileNumber(mobileNumber);
                                    }

                                    dataModel.setTimestamp(Utils.getDate(new Date(), "dd/MM/yyyy HH:mm:ss"));
                                    dataModel.setTransactionType("CW");
                                    dataModel.setLatitude(latitude);
                                    dataModel.setLongitude(longitude);

                                    if (isValidString(remarks)) {
                                        dataModel.setRequestRemarks(remarks);
                                    }

                                    dataModel.setLanguageCode("en");
                                    dataModel.setTransactionAmount(Double.valueOf(amount));
                                    dataModel.setMerchantTransactionId(txnId);
                                    Globals.cashWithdrawalDataModel = dataModel;
                                    goNext();
                                } catch (Throwable e1) {
                                    e1.printStackTrace();
                                }
                            } else {
                                Utils.showSimpleAlert(this, getString(com.selbetix.fingpay.R.string.agree_terms));
                            }
                        } else {
                            Utils.showSimpleAlert(this, getString(com.selbetix.fingpay.R.string.out_of_range));
                        }
                    } else {
                        Utils.showSimpleAlert(this, getString(com.selbetix.fingpay.R.string.valid_amount));
                    }
                } else {
                    Utils.showSimpleAlert(this, getString(com.selbetix.fingpay.R.string.valid_mobile));
                }
            } else {
                Utils.showSimpleAlert(this, getString(com.selbetix.fingpay.R.string.not_valid_adh));
            }
        } else {
            Utils.showSimpleAlert(this, getString(com.selbetix.fingpay.R.string.valid_aadhaar));
        }
    }

    /**
     * Same check order as cashWithdrawal, with isCdAmountValid for the amount range. On success it
     * stores a model with type "CD" in Globals.cashDepositDataModel and moves on.
     */
    private void cashDeposit() {
        String aadhaar1 = aadhaar1Et.getText().toString().trim();
        String aadhaar2 = aadhaar2Et.getText().toString().trim();
        String aadhaar3 = aadhaar3Et.getText().toString().trim();
        String mobileNumber = mobileNumEt.getText().toString().trim();
        String amount = amountEt.getText().toString().trim();
        String remarks = remarksEt.getText().toString().trim();

        if (isValidString(aadhaar1) && aadhaar1.length() == 4 && isValidString(aadhaar2) && aadhaar2.length() == 4 && isValidString(aadhaar3) && aadhaar3.length() == 4) {

            String aadhaar = aadhaar1 + aadhaar2 + aadhaar3;

            boolean isValid = VerhoeffAlgorithm.validateVerhoeff(aadhaar);

            if (isValid) {
                if (isValidString(mobileNumber) && mobileNumber.length() == 10) {
                    if (isValidString(amount) && !amount.equalsIgnoreCase("0") && !amount.equalsIgnoreCase(".")) {
                        if (isCdAmountValid(context, amount)) {
                            if (termsCb.isChecked()) {
                                try {

                                    dissmissKeyboard(mobileNumEt);

                                    CashDepositDataModel dataModel = new CashDepositDataModel();

                                    BankDetailsMasterDataModel selectedModel = this.selectedModel;

                                    if (selectedModel != null && isValidString(selectedModel.getIinno())) {
                                        dataModel.setPaymentType("B");
                                        if (selectedModel != null) {
                                            P2CardnumberORUID cardnumberORUID = new P2CardnumberORUID();
                                            cardnumberORUID.setNationalBankIdentificationNumber(selectedModel.getIinno());
                                            cardnumberORUID.setAdhaarNumber(aadhaar);
                                            cardnumberORUID.setIndicatorforUID(0);
                                            dataModel.setCardnumberORUID(cardnumberORUID);
                                        }
                                    } else {
                                        dataModel.setCardnumberORUID(new P2CardnumberORUID("", 0, aadhaar));
                                        dataModel.setPaymentType("LU");
                                    }

                                    String marchantId = dataSource.shardPreferences.getValue("MERCHANT_ID");

                                    if (isValidString(marchantId)) {
                                        try {
                                            dataModel.setMarchantId(Integer.parseInt(marchantId));
                                        } catch (NumberFormatException e1) {
                                            e1.printStackTrace();
                                        }
                                    } else {
                                        dataModel.setMarchantId(Globals.merchantMasterData.getId());
                                    }

                                    if (isValidString(mobileNumber)) {
                                        dataModel.setMobileNumber(mobileNumber);
                                    }

                                    dataModel.setTimestamp(Utils.getDate(new Date(), "dd/MM/yyyy HH:mm:ss"));
                                    dataModel.setTransactionType("CD");
                                    dataModel.setLatitude(latitude);
                                    dataModel.setLongitude(longitude);

                                    if (isValidString(remarks)) {
                                        dataModel.setRequestRemarks(remarks);
                                    }

                                    dataModel.setLanguageCode("en");
                                    dataModel.setTransactionAmount(Double.valueOf(amount));
                                    dataModel.setMerchantTransactionId(txnId);

                                    Globals.cashDepositDataModel = dataModel;

                                    goNext();
                                } catch (Throwable e1) {
                                    e1.printStackTrace();
                                }
                            } else {
                                Utils.showSimpleAlert(this, getString(com.selbetix.fingpay.R.string.agree_terms));
                            }
                        } else {
                            Utils.showSimpleAlert(this, getString(com.selbetix.fingpay.R.string.out_of_range));
                        }
                    } else {
                        Utils.showSimpleAlert(this, getString(com.selbetix.fingpay.R.string.valid_amount));
                    }
                } else {
                    Utils.showSimpleAlert(this, getString(com.selbetix.fingpay.R.string.valid_mobile));
                }
            } else {
                Utils.showSimpleAlert(this, getString(com.selbetix.fingpay.R.string.not_valid_adh));
            }
        } else {
            Utils.showSimpleAlert(this, getString(com.selbetix.fingpay.R.string.valid_aadhaar));
        }
    }

    /**
     * Balance enquiry reads no amount, so it skips both amount checks and sets no transaction
     * amount. It stores a "BE" model in Globals.balanceInquiryDataModel.
     */
    private void balanceEnquiry() {
        String aadhaar1 = aadhaar1Et.getText().toString().trim();
        String aadhaar2 = aadhaar2Et.getText().toString().trim();
        String aadhaar3 = aadhaar3Et.getText().toString().trim();
        String mobileNumber = mobileNumEt.getText().toString().trim();
        String remarks = remarksEt.getText().toString().trim();

        if (isValidString(aadhaar1) && aadhaar1.length() == 4 && isValidString(aadhaar2) && aadhaar2.length() == 4 && isValidString(aadhaar3) && aadhaar3.length() == 4) {

            String aadhaar = aadhaar1 + aadhaar2 + aadhaar3;

            boolean isValid = VerhoeffAlgorithm.validateVerhoeff(aadhaar);

            if (isValid) {
                if (isValidString(mobileNumber) && mobileNumber.length() == 10) {
                    if (termsCb.isChecked()) {
                        try {

                            dissmissKeyboard(mobileNumEt);

                            BalanceInquiryDataModel dataModel = new BalanceInquiryDataModel();

                            BankDetailsMasterDataModel selectedModel = this.selectedModel;

                            if (selectedModel != null && isValidString(selectedModel.getIinno())) {
                                dataModel.setPaymentType("B");
                                if (selectedModel != null) {
                                    P2CardnumberORUID cardnumberORUID = new P2CardnumberORUID();
                                    cardnumberORUID.setNationalBankIdentificationNumber(selectedModel.getIinno());
                                    cardnumberORUID.setAdhaarNumber(aadhaar);
                                    cardnumberORUID.setIndicatorforUID(0);
                                    dataModel.setCardnumberORUID(cardnumberORUID);
                                }
                            } else {
                                dataModel.setCardnumberORUID(new P2CardnumberORUID("", 0, aadhaar));
                                dataModel.setPaymentType("LU");
                            }

                            String marchantId = dataSource.shardPreferences.getValue("MERCHANT_ID");

                            if (isValidString(marchantId)) {
                                try {
                                    dataModel.setMarchantId(Integer.parseInt(marchantId));
                                } catch (NumberFormatException e1) {
                                    e1.printStackTrace();
                                }
                            } else {
                                dataModel.setMarchantId(Globals.merchantMasterData.getId());
                            }

                            if (isValidString(mobileNumber)) {
                                dataModel.setMobileNumber(mobileNumber);
                            }

                            dataModel.setTimestamp(Utils.getDate(new Date(), "dd/MM/yyyy HH:mm:ss"));
                            dataModel.setTransactionType("BE");
                            dataModel.setLatitude(latitude);
                            dataModel.setLongitude(longitude);

                            if (isValidString(remarks)) {
                                dataModel.setRequestRemarks(remarks);
                            }

                            dataModel.setLanguageCode("en");
                            dataModel.setMerchantTransactionId(txnId);
                            Globals.balanceInquiryDataModel = dataModel;
                            goNext();
                        } catch (Throwable e1) {
                            e1.printStackTrace();
                        }
                    } else {
                        Utils.showSimpleAlert(this, getString(com.selbetix.fingpay.R.string.agree_terms));
                    }
                } else {
                    Utils.showSimpleAlert(this, getString(com.selbetix.fingpay.R.string.valid_mobile));
                }
            } else {
                Utils.showSimpleAlert(this, getString(com.selbetix.fingpay.R.string.not_valid_adh));
            }
        } else {
            Utils.showSimpleAlert(this, getString(com.selbetix.fingpay.R.string.valid_aadhaar));
        }
    }

    /**
     * Returns false after showing a pending error, and true when there is none or the activity is
     * finishing. Callers go on loading only on true. The message is cleared once shown, so the
     * same error never appears twice.
     */
    private boolean showErrorDialogSession() {
        boolean flag = true;
        if (!isFinishing()) {
            try {
                if ((Globals.lastErrMsg != null) && (Globals.lastErrMsg.length() > 0)) {
                    boolean hasLogout = true;
                    // Both CustomDialog flags are true here. showTaskErrorDialog passes a
                    // different pair.
                    errDlgSession = new CustomDialog(this, Globals.lastErrMsg, hasLogout, true);
                    errDlgSession.setTitle(
                            getString(com.selbetix.fingpay.R.string.alert_dialog_title));
                    errDlgSession.setCancelable(false);

                    Globals.lastErrMsg = "";

                    // The task's progress dialog is closed before the error shows, so the two
                    // never overlap.
                    Utils.dismissProgressDialog();

                    flag = false;
                    errDlgSession.show();
                }

            } catch (Exception e) {
                Utils.logE(e.toString());
            }
        }

        return flag;
    }

    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The adapter is created only in reloadData, so before the banks load (a restored
            // search text, or the bank label cleared) there is nothing to filter.
            if (adapter != null) {
                adapter.getFilter().filter(s);
            }
        }

    };

    /**
     * The item is read from the parent's adapter, which holds the filtered rows. That way the
     * position matches what was tapped even while a search narrows the list.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            BankDetailsMasterDataModel item = (BankDetailsMasterDataModel) parent.getAdapter().getItem(position);
            if (item != null) {
                selectedModel = item;
                bankTv.setText(selectedModel.getBankName());
                spinnerPopup.setVisibility(View.GONE);
            }
        }
    };

    /**
     * The list is cleared in place because the current adapter holds this same list. A null list
     * is replaced by a new one.
     */
    private void clearList() {
        if (list != null) {
            list.clear();
        } else {
            list = new ArrayList<>();
        }
        refresh();
    }

    /**
     * Does nothing until reloadData has created an adapter.
     */
    private void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Copies result into the shared list, then builds a new adapter over it, which also clears any
     * search filter that was active. result must not be null.
     */
    @SuppressLint("ResourceType")
    private void reloadData(List<BankDetailsMasterDataModel> result) {
        clearList();

        for (BankDetailsMasterDataModel dataModel : result) {
            list.add(dataModel);
        }

        adapter = new MyAdapter(context, com.selbetix.fingpay.R.layout.bank_child, list);
        banksLv.setAdapter(adapter);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        refresh();
    }

    /**
     * Checks the session with the super merchant id. onPreExecute clears lastErrMsg and shows a
     * progress dialog. A non-200 status sets no error here, while a false status, a null body or
     * an exception does. On success onPostExecute picks where the banks come from.
     */
    public class SessionTask extends AsyncTask<Object, Object, Object> {

        @Override
        protected void onPreExecute() {
            Globals.lastErrMsg = "";

            try {
                Utils.dismissProgressDialog();
                Utils.getProgressDialog(context);
            } catch (Exception e) {
                Utils.logE(e.toString());
            }
        }

        @Override
        protected Void doInBackground(Object... params) {
            try {
                // An invalid URL skips the request, and the task then ends with no error set.
                String url = FingPayUtils.getSessionCheckUrl();

                if (isValidString(url)) {

                    HttpResponse httpResponse = HttpRequest.getInputStreamFromUrl(url, context, superMerchId);


                    if (httpResponse != null) {

                        if (httpResponse.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
                            GeneralResponse generalResponse = (GeneralResponse) Utils.parseResponse(httpResponse, GeneralResponse.class);

                            if (generalResponse != null) {
                                if (!generalResponse.isStatus()) {
                                    Globals.lastErrMsg = generalResponse.getMessage();
                                }
                            } else {
                                Globals.lastErrMsg = getString(com.selbetix.fingpay.R.string.response_null);
                            }
                        }
                    } else {
                        Globals.lastErrMsg = getString(com.selbetix.fingpay.R.string.response_null);
                    }
                }
            } catch (Exception e) {
                // An earlier message is kept, so the exception text is used only when nothing more
                // specific was recorded.
                if (!isValidString(Globals.lastErrMsg)) {
                    Globals.lastErrMsg = e.toString();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object response) {

            if (showErrorDialogSession()) {
                try {
                    Utils.dismissProgressDialog();
                } catch (Exception e) {
                    Utils.logE(e.toString());
                }

                // When this returns false the banks are fetched again. Otherwise the cached banks
                // are used, with a fetch as well if the cache turns out to be empty.
                boolean isCalledToday = Utils.checkIfCalledTodayDate(context);

                if (!isCalledToday) {
                    new BanksTask().execute();
                } else {
                    List<BankDetailsMasterDataModel> list = dataSource.banks.getAllBankss();

                    if (!Utils.isValidArrayList((ArrayList<?>) list)) {
                        new BanksTask().execute();
                    } else {
                        // On the cached path the static bank list is filled from the cache.
                        // BanksTask fills it from the network instead.
                        Globals.banks = (ArrayList<BankDetailsMasterDataModel>) list;

                        // The first bank becomes the default choice. The cache was just checked to
                        // be non-empty, so index 0 exists.
                        bankTv.setText(list.get(0).getBankName());
                        selectedModel = list.get(0);

                        reloadData(list);

                        // PTypeTask runs on this path only when no AUTH_CONSTANT_DATA is stored
                        // yet, while BanksTask always chains it.
                        String authData = dataSource.shardPreferences.getValue("AUTH_CONSTANT_DATA");

                        if (!isValidString(authData)) {
                            new PTypeTask().execute();
                        }
                    }
                }
            }

            super.onPostExecute(response);
        }

    }


    /**
     * Fetches the bank list for the merchant id. Every failure records an error: a non-200 status
     * gives server_not_reachable, an empty list gives "No Banks", and a false status gives the
     * server message. A successful list is put in Globals.banks and cached through dataSource.
     */
    public class BanksTask extends AsyncTask<Object, Object, Object> {

        @Override
        protected void onPreExecute() {
            Globals.lastErrMsg = "";

            try {
                Utils.dismissProgressDialog();
                Utils.getProgressDialog(context);
            } catch (Exception e) {
                Utils.logE(e.toString());
            }
        }

        @Override
        protected Void doInBackground(Object... params) {
            try {

                // If merchant data was never restored, getId() throws here. The catch then turns
                // that exception's text into the error shown.
                String url = FingPayUtils.getBanksUrl(Globals.merchantMasterData.getId());

                if (isValidString(url)) {

                    HttpResponse httpResponse = HttpRequest.getInputStreamFromUrl(url, context, superMerchId);


                    if (httpResponse != null) {

                        if (httpResponse.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
                            BanksResponse generalResponse = (BanksResponse) Utils.parseResponse(httpResponse, BanksResponse.class);

                            if (generalResponse != null) {

                                Utils.logD(generalResponse.toString());

                                if (generalResponse.isStatus()) {

                                    List<BankDetailsMasterDataModel> banks = generalResponse.getData();
                                    if (Utils.isValidArrayList((ArrayList<?>) banks)) {
                                        Globals.banks = (ArrayList<BankDetailsMasterDataModel>) banks;

                                        dataSource.banks.cacheBanks(banks);
                                    } else {
                                        Globals.lastErrMsg = "No Banks";
                                    }
                                } else {
                                    Globals.lastErrMsg = generalResponse.getMessage();
                                }
                            } else {
                                Globals.lastErrMsg = getString(com.selbetix.fingpay.R.string.response_null);
                            }
                        } else {
                            Globals.lastErrMsg = getString(com.selbetix.fingpay.R.string.server_not_reachable);
                        }
                    } else {
                        Globals.lastErrMsg = getString(com.selbetix.fingpay.R.string.response_null);
                    }
                }
            } catch (Exception e) {
                if (!isValidString(Globals.lastErrMsg)) {
                    Globals.lastErrMsg = e.toString();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object response) {

            // On success it records the timestamp, which lets a later SessionTask use the cache.
            // It then fills the list, selects the first bank and chains PTypeTask.
            if (showTaskErrorDialog()) {
                try {
                    Utils.dismissProgressDialog();
                } catch (Exception e) {
                    Utils.logE(e.toString());
                }

                Utils.updateTimeStamp(context);

                reloadData(Globals.banks);

                bankTv.setText(Globals.banks.get(0).getBankName());
                selectedModel = Globals.banks.get(0);

                new PTypeTask().execute();
            }

            // Runs on both paths, so the progress dialog is closed whether or not an error dialog
            // was shown.
            Utils.dismissProgressDialog();

            super.onPostExecute(response);
        }
    }

    /**
     * Fetches device constant data for the merchant. It stores the UPI and auth parts as JSON
     * under UPI_CONSTANT_DATA and AUTH_CONSTANT_DATA. SessionTask's check for AUTH_CONSTANT_DATA
     * decides whether this task runs on the cached path.
     */
    public class PTypeTask extends AsyncTask<Object, Object, Object> {

        @Override
        protected void onPreExecute() {
            Globals.lastErrMsg = "";

            try {
                Utils.dismissProgressDialog();
                Utils.getProgressDialog(context);
            } catch (Exception e) {
                Utils.logE(e.toString());
            }
        }

        @Override
        protected Void doInBackground(Object... params) {
            try {

                String url = FingPayUtils.getPaymentTypeUrl(Globals.merchantMasterData.getId());

                if (isValidString(url)) {
                    HttpResponse httpResponse = HttpRequest.getInputStreamFromUrl(url, context, superMerchId);

                    if (httpResponse != null) {
                        if (httpResponse.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
                            PTypeResponse pTypeResponse = (PTypeResponse) Utils.parseResponse(httpResponse, PTypeResponse.class);
                            if (pTypeResponse != null) {
                                if (pTypeResponse.isStatus()) {
                                    DeviceConstantDataModel deviceConstantDataModel = pTypeResponse.getData();
                                    if (deviceConstantDataModel != null) {
                                        // Each part is stored only when present, so a response
                                        // missing one part keeps that part's earlier stored value.
                                        UPIConstantData upiConstantData = deviceConstantDataModel.getUpiConstantData();
                                        if (upiConstantData != null) {
                                            String json = gson.toJson(upiConstantData);
                                            if (isValidString(json)) {
                                                dataSource.shardPreferences.set("UPI_CONSTANT_DATA", json);
                                            }
                                        }

                                        AuthConstantData authConstantData = deviceConstantDataModel.getAuth2_0ConstantData();
                                        if (authConstantData != null) {
                                            String json = gson.toJson(authConstantData);
                                            if (isValidString(json)) {
                                                dataSource.shardPreferences.set("AUTH_CONSTANT_DATA", json);
                                            }
                                        }
                                    }
                                } else {
                                    Globals.lastErrMsg = pTypeResponse.getMessage();
                                }
                            } else {
                                Globals.lastErrMsg = getString(com.selbetix.fingpay.R.string.response_null);
                            }
                        }
                    } else {
                        Globals.lastErrMsg = getString(com.selbetix.fingpay.R.string.response_null);
                    }
                }
            } catch (Exception e) {
                if (!isValidString(Globals.lastErrMsg)) {
                    Globals.lastErrMsg = e.toString();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object response) {
            if (showTaskErrorDialog()) {
                try {
                    Utils.dismissProgressDialog();
                } catch (Exception e) {
                    Utils.logE(e.toString());
                }

                // Records the timestamp again once payment-type data loads without error.
                Utils.updateTimeStamp(context);
            }

            super.onPostExecute(response);
        }
    }

    /**
     * Holds the bank name TextView of one row.
     */
    class ViewHolder {
        TextView bank_tv;
    }

    /**
     * Returns false after showing a pending error, and true when there is none or the activity is
     * finishing. The isLogout flag picks the CustomDialog flags and is reset once used. Clearing
     * lastErrMsg keeps the next task from showing the same error again.
     */
    private boolean showTaskErrorDialog() {
        boolean flag = true;
        if (!isFinishing()) {
            try {
                if ((Globals.lastErrMsg != null) && (Globals.lastErrMsg.length() > 0)) {
                    if (isLogout) {
                        isLogout = false;
                        errDlg = new CustomDialog(this, Globals.lastErrMsg, false, true);
                    } else {
                        boolean isSession = true;
                        errDlg = new CustomDialog(this, Globals.lastErrMsg, isSession, false);
                    }
                    errDlg.setTitle(
                            getString(com.selbetix.fingpay.R.string.alert_dialog_title));
                    errDlg.setCancelable(false);

                    Globals.lastErrMsg = "";

                    Utils.dismissProgressDialog();

                    flag = false;
                    errDlg.show();
                }

            } catch (Exception e) {
                Utils.logE(e.toString());
            }
        }

        return flag;
    }

    /**
     * The resource passed to super is 0 because getView inflates layoutId itself. ArrayAdapter's
     * built-in filter matches the search text against each item's toString(), so what a search
     * finds depends on BankDetailsMasterDataModel.toString() and not directly on the bank name.
     */
    public class MyAdapter extends ArrayAdapter<BankDetailsMasterDataModel> {

        private LayoutInflater inflater;
        private int layoutId;

        public MyAdapter(Context context, int layoutId, List<BankDetailsMasterDataModel> list) {
            super(context, 0, list);

            this.layoutId = layoutId;

            // The inflater comes from the adapter's context and is reused for every row.
            inflater = (LayoutInflater) context
                    .getSystemService(LAYOUT_INFLATER_SERVICE);

        }

        @SuppressLint("SetTextI18n")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new row is inflated on every call and convertView is ignored, so no row view is
            // recycled.
            View view = inflater.inflate(layoutId, parent, false);

            ViewHolder viewHolder = new ViewHolder();
            viewHolder.bank_tv = view.findViewById(com.selbetix.fingpay.R.id.tv_bank);
            view.setTag(viewHolder);

            // getItem reads the filtered data, which matches the position the ListView asks for.
            BankDetailsMasterDataModel model = getItem(position);

            viewHolder.bank_tv.setText(model.getBankName());

            return view;
        }

    }

    /**
     * Type 1 starts ScannerScreen or IrisScannerScreen according to the checked radio button, and
     * the other types always start ScannerScreen. With neither button checked nothing happens, and
     * the built model stays in Globals. FLAG_ACTIVITY_FORWARD_RESULT passes this screen's result
     * target to the next screen, since this one finishes right after.
     */
    @SuppressLint("WrongConstant")
    private void goNext() {
        // Aadhaar pay lets the user choose between fingerprint and iris capture
        if (type == 1) {
            int checkedId = radioGroup.getCheckedRadioButtonId();
            if (checkedId == R.id.rb_fingerprint) {

                Intent intent = new Intent(context, ScannerScreen.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);

                intent.putExtra("TYPE", type);
                intent.putExtra("SUPER_MERCHANTID", superMerchId);
                intent.putExtra("IMEI", imei);
                // IS_IRIS matches the screen being started: false for ScannerScreen and true for
                // IrisScannerScreen.
                intent.putExtra("IS_IRIS", false);
                startActivity(intent);
                finish();
            } else if (checkedId == R.id.rb_iris) {
                Intent intent = new Intent(context, IrisScannerScreen.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);

                intent.putExtra("TYPE", type);
                intent.putExtra("SUPER_MERCHANTID", superMerchId);
                intent.putExtra("IMEI", imei);
                intent.putExtra("IS_IRIS", true);
                startActivity(intent);
                finish();
            }
        } else {
            Intent intent = new Intent(context, ScannerScreen.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);

            intent.putExtra("TYPE", type);
            intent.putExtra("SUPER_MERCHANTID", superMerchId);
            intent.putExtra("IMEI", imei);
            intent.putExtra("IS_IRIS", false);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    /**
     * The back key press is consumed here and handled on release in onKeyUp.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Releasing back closes the screen directly, so onBackPressed is never reached from the
     * hardware key. Every other key release also returns true without reaching the superclass.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Reacts only to "bc_fingpay_detail" events. The message is parsed as RechargeResponse JSON
     * and its TRANSACTION_ID is kept with single quotes removed. The builder for the current type
     * then runs.
     */
    @Subscribe
    public void onFragmentActivityMessage(FragmentActivityMessage event) {


        SharedPreferences sharedPreferences = getSharedPreferences("flag_AEPS2", MODE_PRIVATE);
        sharedPreferences.edit().putString("flag", "1").apply();

        if (event.getFrom().equalsIgnoreCase("bc_fingpay_detail")) {

            String msg = event.getMessage();
            Gson gson = new Gson();
            RechargeResponse rechargeResponse = gson.fromJson(msg, RechargeResponse.class);

            txnId = rechargeResponse.getTRANSACTION_ID();

            // Removing quotes turns a value such as 'T1' into T1 before it is sent as the merchant
            // transaction id.
            txnId = txnId.replace("'","");

            Log.e("TXnID", txnId);

            // 1 = Aadhaar pay, 2 = cash withdrawal, 3 = cash deposit, 4 = balance enquiry
            switch (type) {
                case 1:
                    aadhaarPay();
                    break;
                case 2:
                    cashWithdrawal();
                    break;
                case 3:
                    cashDeposit();
                    break;
                case 4:
                    balanceEnquiry();
                    break;
            }
        }

    }

    /**
     * Builds the id sent to GetFing_Detail from the current time, one random digit from 1 to 4,
     * and a random number from 0 to 999 with no padding. SimpleDateFormat pads milliseconds under
     * "SS" to at least two digits, so 7 ms gives "07" and 345 ms gives "345". The result is
     * therefore 16 to 19 characters long.
     */
    public String generatePIN(){

        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();
        @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMddHHmmssSS");
        String formattedDate = dateFormat.format(date);
        // Math.random()*4 lies in [0, 4), so the int cast gives 0 to 3, and adding 1 makes it 1 to
        // 4.
        int pin02 = (int) (Math.random() * 4) + 1;

        int pin03 = (int) (Math.random() * 1000);

        return formattedDate + pin02 + pin03;
    }


}
