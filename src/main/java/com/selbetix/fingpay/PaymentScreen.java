/*
 * Collects an Aadhaar number, mobile number, optional amount, remarks and bank choice for one of
 * four transaction kinds chosen by the TYPE extra. It checks the input, builds the matching
 * request model, stores it in a static field of Globals, and starts a scanner activity before
 * finishing itself. On create, a chain of AsyncTasks loads supporting data. SessionTask checks the
 * session, then either BanksTask fetches banks (and then PTypeTask), or cached banks are shown.
 * PTypeTask runs after the cache only when no auth constant data is stored. Globals.lastErrMsg
 * carries failures from each doInBackground to its onPostExecute, and each onPreExecute clears it
 * first.
 */
package com.selbetix.fingpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.selbetix.fingpay.utils.Constants;
import com.selbetix.fingpay.utils.GatherLocation;
import com.selbetix.fingpay.utils.Globals;
import com.selbetix.fingpay.utils.HttpRequest;
import com.selbetix.fingpay.utils.Utils;
import com.selbetix.fingpay.utils.VerhoeffAlgorithm;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;

/**
 * Every extra is read once in onCreate, and type then decides both which input layouts show and
 * which request builder the next button calls.
 */
public class PaymentScreen extends Activity {

	private Context context;
	private DataSource dataSource;
	/**
	 * Backing list handed to every MyAdapter built by reloadData; clearList empties it in place
	 * instead of replacing it.
	 */
	private List<BankDetailsMasterDataModel> list = new ArrayList<BankDetailsMasterDataModel>();
	/**
	 * Read and reset only in showTaskErrorDialog, where it picks which flag pair the error
	 * CustomDialog gets.
	 */
	private boolean isLogout = false;
	/**
	 * The Aadhaar number is entered as three four-character groups in aadhaar1Et, aadhaar2Et and
	 * aadhaar3Et, joined again before validation.
	 */
	private EditText aadhaar1Et, aadhaar2Et, aadhaar3Et, mobileNumEt, amountEt, remarksEt, searchEt;
	private ImageView validatedAdhIv;
	private ListView banksLv;
	private RadioGroup radioGroup;
	private LinearLayout authTypeLayout, amountLayout;
	private TextView screenTv, bankTv, termsTv;
	private Button nextBtn;
	private CheckBox termsCb;
	private CustomDialog errDlg, errDlgSession;
	private RelativeLayout spinnerPopup;
	/**
	 * Null until a row is tapped in the bank list. Setting bankTv to the first bank's name after
	 * loading does not assign it. The builders take the "B" branch only when this is non-null with
	 * a valid IIN.
	 */
	private BankDetailsMasterDataModel selectedModel;

	/**
	 * Each of these is forced to "" in onCreate when its extra is missing or fails
	 * Utils.isValidString, so later checks never see null here.
	 */
	private String aadhaarNumber, mobileNumber, amount,remarks;
	private String superMerchId, merchId;
	private GatherLocation gatherLocation;
	/**
	 * Taken from the LATITUDE and LONGITUDE extras, defaulting to 0.0, and copied into every
	 * request model unchanged.
	 */
	private double latitude, longitude;
	private String imei;
	/**
	 * TYPE extra, defaulting to Constants.AADHAAR_PAY; onCreate's layout switch and the next
	 * button's dispatch both branch on it.
	 */
	private int type;
	/**
	 * Passed through unchanged as each model's merchant transaction id.
	 */
	private String txnId;
	private Gson gson = new Gson();
	private MyAdapter adapter;
	/**
	 * Only consulted when a usable amount was prefilled; otherwise the amount field is always
	 * editable.
	 */
	private boolean amountEditable=false;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_screen);
		context = this;
		dataSource = new DataSource(context);
		
		// Extras are read in two blocks; the second block reads TYPE and needs the views, so it
		// runs after the findViewById calls.
		Intent intent = getIntent();
		if (intent != null) {
			superMerchId = intent.getStringExtra("SUPER_MERCHANTID");
			merchId = intent.getStringExtra("MERCHANT_USERID");
			aadhaarNumber = intent.getStringExtra("AADHAAR_NUMBER");
			if (!Utils.isValidString(aadhaarNumber)) {
				aadhaarNumber = "";
			}
			mobileNumber = intent.getStringExtra("MOBILE_NUMBER");
			if (!Utils.isValidString(mobileNumber)) {
				mobileNumber = "";
			}
			amount = intent.getStringExtra("AMOUNT");
			if (!Utils.isValidString(amount)) {
				amount = "";
			}
			remarks = intent.getStringExtra("REMARKS");
			if (!Utils.isValidString(remarks)) {
				remarks = "";
			}
			txnId=intent.getStringExtra("TXN_ID");
			imei = intent.getStringExtra("IMEI");
			// AMOUNT_EDITABLE defaults to false, so a prefilled amount is locked unless the caller
			// asks otherwise.
			amountEditable=intent.getBooleanExtra("AMOUNT_EDITABLE", false);
			latitude=intent.getDoubleExtra("LATITUDE", 0.00);
			longitude=intent.getDoubleExtra("LONGITUDE", 0.00);
		}

		screenTv = findViewById(R.id.tv_screen_name);
		
		aadhaar1Et = findViewById(R.id.et_aadhaar_one);
		// Each watcher is attached before the prefill further down. Setting a four-character group
		// there fires its watcher, which runs doAadhaarCheck and moves focus exactly as typing
		// would.
		aadhaar1Et.addTextChangedListener(aadhaar1Watcher);
		aadhaar2Et = findViewById(R.id.et_aadhaar_two);
		aadhaar2Et.addTextChangedListener(aadhaar2Watcher);
		aadhaar3Et = findViewById(R.id.et_aadhaar_three);
		aadhaar3Et.addTextChangedListener(aadhaar3Watcher);
		validatedAdhIv = findViewById(R.id.iv_valid_adh);
		
		amountLayout = findViewById(R.id.layout_amount);
		
		authTypeLayout = findViewById(R.id.layout_auth_type);
		radioGroup = findViewById(R.id.rg_auth_type);
		
		mobileNumEt = findViewById(R.id.et_mob_num);
		amountEt = findViewById(R.id.et_amount);
		remarksEt = findViewById(R.id.et_remarks);
		bankTv = findViewById(R.id.tv_bank);
		termsTv = findViewById(R.id.tv_pay_terms);
		termsCb = findViewById(R.id.cb_pay);
		nextBtn = findViewById(R.id.btn_next);
		
		if(intent!=null){
			// Balance enquiry hides both the amount and the auth-type layouts, since its builder
			// reads no amount and goNext ignores the radio group for it.
			type=intent.getIntExtra("TYPE", Constants.AADHAAR_PAY);
			switch (type) {
			case Constants.AADHAAR_PAY:
				showView(amountLayout);
				showView(authTypeLayout);
				screenTv.setText(getString(R.string.aadhaar_pay));
				break;
			case Constants.CASH_WITHDRAWAL:
				showView(amountLayout);
				hideView(authTypeLayout);
				screenTv.setText(getString(R.string.cash_withdrawal));
				break;
			case Constants.CASH_DEPOSIT:
				showView(amountLayout);
				hideView(authTypeLayout);
				screenTv.setText(getString(R.string.cash_deposit));
				break;
			case Constants.BALANCE_ENQUIRY:
				hideView(amountLayout);
				hideView(authTypeLayout);
				screenTv.setText(getString(R.string.balance_enq));
				break;
			// An unrecognised type leaves both layouts as inflated and the title unchanged. The
			// next button's switch then does nothing for it either.
			default:
				break;
			}
		}
		
		spinnerPopup = findViewById(R.id.layout_spinner_popup);
		searchEt = findViewById(R.id.et_search);
		searchEt.addTextChangedListener(searchWatcher);

		banksLv = findViewById(R.id.lv_banks);
		banksLv.setOnItemClickListener(itemClickListener);
		
		// When the static merchant data is empty, it is rebuilt from the MERCHANT_DATA JSON in
		// preferences. The background tasks and the builders' fallback read
		// Globals.merchantMasterData.getId().
		if (Globals.merchantMasterData == null) {
			String data = dataSource.shardPreferences.getValue("MERCHANT_DATA");
			if (Utils.isValidString(data)) {
				MerchantMasterData masterData = gson.fromJson(data, MerchantMasterData.class);
				if (masterData != null) {
					Globals.merchantMasterData = masterData;
				}
			}
		}

		// Starts the load chain. Banks are fetched or read from cache only after the session check
		// reports no error.
		new SessionTask().execute();
		
		bankTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the search text runs searchWatcher, which resets any earlier filter
				// once an adapter exists, so the popup opens on the full list.
				searchEt.setText("");
				searchEt.requestFocus();
				spinnerPopup.setVisibility(View.VISIBLE);
			}
		});
		
		termsTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Lets a tap on the terms label toggle the checkbox, the same as tapping the box
				// itself.
				if(termsCb.isChecked()){
					termsCb.setChecked(false);
				}else{
					termsCb.setChecked(true);
				}
			}
		});
		
		nextBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each branch validates the form independently and calls goNext only when every
				// check passes.
				switch (type) {
				case Constants.AADHAAR_PAY:
					aadhaarPay();
					break;
				case Constants.CASH_WITHDRAWAL:
					cashWithdrawal();
					break;
				case Constants.CASH_DEPOSIT:
					cashDeposit();
					break;
				case Constants.BALANCE_ENQUIRY:
					balanceEnquiry();
					break;
				default:
					break;
				}
			}
		});
		
		// Spaces are stripped before checking, so "1234 5678 9012" becomes "123456789012". That
		// string must pass Verhoeff and be exactly 12 characters long. It is then split into
		// "1234", "5678" and "9012" and the fields are locked. Any failing prefill leaves the
		// three fields empty and editable.
		if(Utils.isValidString(aadhaarNumber)){
			aadhaarNumber=aadhaarNumber.replaceAll(" ", "");
			if(VerhoeffAlgorithm.validateVerhoeff(aadhaarNumber.trim())){
				if(aadhaarNumber.length()==12){
					// The cast holds because splitStringEqually always builds an ArrayList.
					List<String> groups=splitStringEqually(aadhaarNumber,4);
					if(Utils.isValidArrayList((ArrayList<String>) groups)){
						String group1=groups.get(0);
						if(Utils.isValidString(group1)){
							aadhaar1Et.setText(group1);
						}
						String group2=groups.get(1);
						if(Utils.isValidString(group2)){
							aadhaar2Et.setText(group2);
						}
						String group3=groups.get(2);
						if(Utils.isValidString(group3)){
							aadhaar3Et.setText(group3);
						}
					}
					// Locked, so a number supplied by the caller cannot be edited on this screen.
					disableView(aadhaar1Et);
					disableView(aadhaar2Et);
					disableView(aadhaar3Et);
				}else{
					aadhaar1Et.setText("");
					aadhaar2Et.setText("");
					aadhaar3Et.setText("");
					enableView(aadhaar1Et);
					enableView(aadhaar2Et);
					enableView(aadhaar3Et);
				}
			}else{
				aadhaar1Et.setText("");
				aadhaar2Et.setText("");
				aadhaar3Et.setText("");
				enableView(aadhaar1Et);
				enableView(aadhaar2Et);
				enableView(aadhaar3Et);
			}
		}else{
			aadhaar1Et.setText("");
			aadhaar2Et.setText("");
			aadhaar3Et.setText("");
			enableView(aadhaar1Et);
			enableView(aadhaar2Et);
			enableView(aadhaar3Et);
		}
		
		// A mobile number is prefilled only at exactly 10 characters; its content is not checked
		// until a builder runs.
		if(Utils.isValidString(mobileNumber) && mobileNumber.length()==10){
			mobileNumEt.setText(mobileNumber);
		}
		
		// Only the exact strings "0" and "." count as no amount. For example, "0.00" passes this
		// test and is left for the range check in the builder.
		if(Utils.isValidString(amount)&&(!amount.equalsIgnoreCase("0")&&(!amount.equalsIgnoreCase(".")))){
			amountEt.setText(amount);
			if(amountEditable){
				enableView(amountEt);
			}else{
				disableView(amountEt);
			}
		}else{
			amountEt.setText("");
			enableView(amountEt);
		}
		
		if(Utils.isValidString(remarks)){
			remarksEt.setText(remarks);
		}
	}
	
	/**
	 * Pairs the enabled state with full opacity; disableView uses 0.5 so locked fields look
	 * dimmed.
	 */
	private void enableView(View v){
		v.setEnabled(true);
		v.setAlpha(1.0f);
	}
	
	private void disableView(View v){
		v.setEnabled(false);
		v.setAlpha(0.5f);
	}
	
	/**
	 * Cuts text into consecutive pieces of size characters; the last piece is shorter when the
	 * length is not a multiple. With "123456789012" and 4, capacity is (12+3)/4 = 3, and the
	 * substrings are [0,4), [4,8) and [8,12). Empty text yields an empty list.
	 */
	public static List<String> splitStringEqually(String text, int size) {
		  // Give the list the right capacity to start with.
		        List<String> ret = new ArrayList<String>((text.length() + size - 1) / size);

		        for (int start = 0; start < text.length(); start += size) {
		            ret.add(text.substring(start, Math.min(text.length(), start + size)));
		        }
		        return ret;
		    }
	
	/**
	 * afterTextChanged runs on every edit. Whenever the first group reaches four characters, the
	 * full check runs and focus jumps to the second group.
	 */
	private TextWatcher aadhaar1Watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (aadhaar1Et.getText().toString().trim().length() == 4) {
				doAadhaarCheck();
				aadhaar2Et.requestFocus();
			}
		}
	};
	
	private TextWatcher aadhaar2Watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Same step for the second group, moving focus on to the third.
			if (aadhaar2Et.getText().toString().trim().length() == 4) {
				doAadhaarCheck();
				aadhaar3Et.requestFocus();
			}
		}
	};
	
	private TextWatcher aadhaar3Watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// The last group only triggers the check; there is no further field to focus.
			if (aadhaar3Et.getText().toString().trim().length() == 4) {
				doAadhaarCheck();
			}
		}
	};
	
	private void hideView(View view){
		view.setVisibility(View.GONE);
	}
	
	private void showView(View view){
		view.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Forwards every change in the search box to the adapter's filter. ArrayAdapter's default
	 * filter compares the items' toString text against the typed prefix.
	 */
	private TextWatcher searchWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// adapter is assigned only in reloadData, so before the bank list loads there is
			// nothing to filter.
			if (adapter != null) {
				adapter.getFilter().filter(s);
			}
		}
	};
	
	/**
	 * Does nothing until all three groups hold four characters each, so partial input leaves the
	 * tick icon as it was. An invalid 12-character number hides the tick and shows an alert; a
	 * valid one shows the tick.
	 */
	private void doAadhaarCheck() {
		String adh1 = aadhaar1Et.getText().toString().trim();
		String adh2 = aadhaar2Et.getText().toString().trim();
		String adh3 = aadhaar3Et.getText().toString().trim();
		if (Utils.isValidString(adh1) && adh1.length() == 4 && Utils.isValidString(adh2) && adh2.length() == 4 && Utils.isValidString(adh3) && adh3.length() == 4) {
			String adh = adh1 + adh2 + adh3;
			boolean isValid = VerhoeffAlgorithm.validateVerhoeff(adh);
			if (!isValid) {
				validatedAdhIv.setVisibility(View.GONE);
				Utils.showSimpleAlert(this, getString(R.string.not_valid_adh));
			} else {
				validatedAdhIv.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
			// The item is read through the adapter rather than by position in list. After
			// filtering, the row positions refer to the filtered set, not the full list.
			BankDetailsMasterDataModel bank = (BankDetailsMasterDataModel) adapter.getAdapter().getItem(position);
			if (bank != null) {
				selectedModel = bank;
				bankTv.setText(selectedModel.getBankName());
				spinnerPopup.setVisibility(View.GONE);
			}
		}
	};
	
	/**
	 * Checks run in a fixed order: group lengths, Verhoeff, 10-character mobile, non-empty amount
	 * not "0" or ".", Utils.isAEPSAmountValid, and finally the terms box. The first failure shows
	 * its alert and stops. On success the model is built, stored in
	 * Globals.adhaarPayTransactionData, and goNext runs.
	 */
	private void aadhaarPay(){
		String adh1 = aadhaar1Et.getText().toString().trim();
		String adh2 = aadhaar2Et.getText().toString().trim();
		String adh3 = aadhaar3Et.getText().toString().trim();
		
		String mobNum=mobileNumEt.getText().toString().trim();
		String amnt=amountEt.getText().toString().trim();
		String rem=remarksEt.getText().toString().trim();
		if (Utils.isValidString(adh1) && adh1.length() == 4 && Utils.isValidString(adh2) && adh2.length() == 4 && Utils.isValidString(adh3) && adh3.length() == 4) {
			String adh = adh1 + adh2 + adh3;
			boolean isValid = VerhoeffAlgorithm.validateVerhoeff(adh);
			if (!isValid) {
				Utils.showSimpleAlert(this, getString(R.string.not_valid_adh));
			} else {
				if(Utils.isValidString(mobNum)&&mobNum.length()==10){
					if(Utils.isValidString(amnt)&&(!amnt.equalsIgnoreCase("0")&&(!amnt.equalsIgnoreCase(".")))){
						if(Utils.isAEPSAmountValid(context, amnt)){
							if(termsCb.isChecked()){
								try{
									Utils.dissmissKeyboard(mobileNumEt);
									AadhaarPayDataModel model=new AadhaarPayDataModel();
									Date date=new Date();
									// A MERCHANT_ID preference that does not parse as an int only
									// prints the stack trace, and the model keeps whatever
									// merchant id it had. The master data id is used only when the
									// preference is missing or invalid.
									String mId=dataSource.shardPreferences.getValue("MERCHANT_ID");
									if(Utils.isValidString(mId)){
										try{
											int merchantId=Integer.parseInt(mId);
											model.setMarchantId(merchantId);
										}catch (NumberFormatException e) {
											e.printStackTrace();
										}
									}else{
										model.setMarchantId(Globals.merchantMasterData.getId());
									}
									model.setTimestamp(Utils.getDate(date, "dd/MM/yyyy HH:mm:ss"));
									if(Utils.isValidString(mobNum)){
										model.setMobileNumber(mobNum);
									}
									// A string such as "1.2.3" passes the earlier amount checks
									// but makes Double.valueOf throw. The catch below shows that
									// exception's text as an alert.
									model.setTransactionAmount(Double.valueOf(amnt));
									model.setTransactionType("M");
									// With a tapped bank that has a valid IIN, the payment type is
									// "B" and the card holds that IIN, the number and indicator 0.
									// Otherwise the three-argument constructor receives "", 0 and
									// the number, and the payment type is "LU".
									if(selectedModel!=null&&Utils.isValidString(selectedModel.getIinno())){
										model.setPaymentType("B");
										if(selectedModel!=null){
											P2CardnumberORUID cardnumberORUID=new P2CardnumberORUID();
											cardnumberORUID.setNationalBankIdentificationNumber(selectedModel.getIinno());
											cardnumberORUID.setAdhaarNumber(adh);
											cardnumberORUID.setIndicatorforUID(0);
											model.setCardnumberORUID(cardnumberORUID);
										}
									}else{
										P2CardnumberORUID cardnumberORUID=new P2CardnumberORUID("",0,adh);
										model.setCardnumberORUID(cardnumberORUID);
										model.setPaymentType("LU");
									}
									model.setLatitude(latitude);
									model.setLongitude(longitude);
									model.setLanguageCode("en");
									if(Utils.isValidString(rem)){
										model.setRequestRemarks(rem);
									}
									model.setMerchantTransactionId(txnId);
									Globals.adhaarPayTransactionData=model;
									goNext();
								}catch (Throwable e) {
									e.printStackTrace();
									Utils.showSimpleAlert(this, e.toString());
								}
							}else{
								Utils.showSimpleAlert(this, getString(R.string.agree_terms));
							}
						}else{
							Utils.showSimpleAlert(this, getString(R.string.out_of_range));
						}
					}else{
						Utils.showSimpleAlert(this, getString(R.string.valid_amount));
					}
				}else{
					Utils.showSimpleAlert(this, getString(R.string.valid_mobile));
				}
			}
		}else{
			Utils.showSimpleAlert(this, getString(R.string.valid_aadhaar));
		}
	}
	
	/**
	 * Same validation chain and model fields as aadhaarPay. The differences are the
	 * Utils.isCwAmountValid range check, transaction type "CW", and storage in
	 * Globals.cashWithdrawalDataModel.
	 */
	private void cashWithdrawal(){
		String adh1 = aadhaar1Et.getText().toString().trim();
		String adh2 = aadhaar2Et.getText().toString().trim();
		String adh3 = aadhaar3Et.getText().toString().trim();
		
		String mobNum=mobileNumEt.getText().toString().trim();
		String amnt=amountEt.getText().toString().trim();
		String rem=remarksEt.getText().toString().trim();
		if (Utils.isValidString(adh1) && adh1.length() == 4 && Utils.isValidString(adh2) && adh2.length() == 4 && Utils.isValidString(adh3) && adh3.length() == 4) {
			String adh = adh1 + adh2 + adh3;
			boolean isValid = VerhoeffAlgorithm.validateVerhoeff(adh);
			if (!isValid) {
				Utils.showSimpleAlert(this, getString(R.string.not_valid_adh));
			} else {
				if(Utils.isValidString(mobNum)&&mobNum.length()==10){
					if(Utils.isValidString(amnt)&&(!amnt.equalsIgnoreCase("0")&&(!amnt.equalsIgnoreCase(".")))){
						if(Utils.isCwAmountValid(context, amnt)){
							if(termsCb.isChecked()){
								try{
									Utils.dissmissKeyboard(mobileNumEt);
									CashWithdrawalDataModel model=new CashWithdrawalDataModel();
									if(selectedModel!=null&&Utils.isValidString(selectedModel.getIinno())){
										model.setPaymentType("B");
										if(selectedModel!=null){
											P2CardnumberORUID cardnumberORUID=new P2CardnumberORUID();
											cardnumberORUID.setNationalBankIdentificationNumber(selectedModel.getIinno());
											cardnumberORUID.setAdhaarNumber(adh);
											cardnumberORUID.setIndicatorforUID(0);
											model.setCardnumberORUID(cardnumberORUID);
										}
									}else{
										P2CardnumberORUID cardnumberORUID=new P2CardnumberORUID("",0,adh);
										model.setCardnumberORUID(cardnumberORUID);
										model.setPaymentType("LU");
									}
									// The merchant id comes from the same
									// preference-then-master-data fallback as the other builders.
									String mId=dataSource.shardPreferences.getValue("MERCHANT_ID");
									if(Utils.isValidString(mId)){
										try{
											int merchantId=Integer.parseInt(mId);
											model.setMarchantId(merchantId);
										}catch (NumberFormatException e) {
											e.printStackTrace();
										}
									}else{
										model.setMarchantId(Globals.merchantMasterData.getId());
									}
									if(Utils.isValidString(mobNum)){
										model.setMobileNumber(mobNum);
									}
									model.setTimestamp(Utils.getDate(new Date(), "dd/MM/yyyy HH:mm:ss"));
									model.setTransactionType("CW");
									model.setLatitude(latitude);
									model.setLongitude(longitude);
									if(Utils.isValidString(rem)){
										model.setRequestRemarks(rem);
									}
									model.setLanguageCode("en");
									model.setTransactionAmount(Double.valueOf(amnt));
									model.setMerchantTransactionId(txnId);
									Globals.cashWithdrawalDataModel=model;
									goNext();
								}catch (Throwable e) {
									e.printStackTrace();
									Utils.showSimpleAlert(this, e.toString());
								}
							}else{
								Utils.showSimpleAlert(this, getString(R.string.agree_terms));
							}
						}else{
							Utils.showSimpleAlert(this, getString(R.string.out_of_range));
						}
					}else{
						Utils.showSimpleAlert(this, getString(R.string.valid_amount));
					}
				}else{
					Utils.showSimpleAlert(this, getString(R.string.valid_mobile));
				}
			}
		}else{
			Utils.showSimpleAlert(this, getString(R.string.valid_aadhaar));
		}
	}
	
	/**
	 * Same chain as cashWithdrawal. The differences are Utils.isCdAmountValid, transaction type
	 * "CD", and storage in Globals.cashDepositDataModel.
	 */
	private void cashDeposit(){
		String adh1 = aadhaar1Et.getText().toString().trim();
		String adh2 = aadhaar2Et.getText().toString().trim();
		String adh3 = aadhaar3Et.getText().toString().trim();
		
		String mobNum=mobileNumEt.getText().toString().trim();
		String amnt=amountEt.getText().toString().trim();
		String rem=remarksEt.getText().toString().trim();
		if (Utils.isValidString(adh1) && adh1.length() == 4 && Utils.isValidString(adh2) && adh2.length() == 4 && Utils.isValidString(adh3) && adh3.length() == 4) {
			String adh = adh1 + adh2 + adh3;
			boolean isValid = VerhoeffAlgorithm.validateVerhoeff(adh);
			if (!isValid) {
				Utils.showSimpleAlert(this, getString(R.string.not_valid_adh));
			} else {
				if(Utils.isValidString(mobNum)&&mobNum.length()==10){
					if(Utils.isValidString(amnt)&&(!amnt.equalsIgnoreCase("0")&&(!amnt.equalsIgnoreCase(".")))){
						if(Utils.isCdAmountValid(context, amnt)){
							if(termsCb.isChecked()){
								try{
									Utils.dissmissKeyboard(mobileNumEt);
									CashDepositDataModel model=new CashDepositDataModel();
									if(selectedModel!=null&&Utils.isValidString(selectedModel.getIinno())){
										model.setPaymentType("B");
										if(selectedModel!=null){
											P2CardnumberORUID cardnumberORUID=new P2CardnumberORUID();
											cardnumberORUID.setNationalBankIdentificationNumber(selectedModel.getIinno());
											cardnumberORUID.setAdhaarNumber(adh);
											cardnumberORUID.setIndicatorforUID(0);
											model.setCardnumberORUID(cardnumberORUID);
										}
									}else{
										P2CardnumberORUID cardnumberORUID=new P2CardnumberORUID("",0,adh);
										model.setCardnumberORUID(cardnumberORUID);
										model.setPaymentType("LU");
									}
									String mId=dataSource.shardPreferences.getValue("MERCHANT_ID");
									if(Utils.isValidString(mId)){
										try{
											int merchantId=Integer.parseInt(mId);
											model.setMarchantId(merchantId);
										}catch (NumberFormatException e) {
											e.printStackTrace();
										}
									}else{
										model.setMarchantId(Globals.merchantMasterData.getId());
									}
									if(Utils.isValidString(mobNum)){
										model.setMobileNumber(mobNum);
									}
									model.setTimestamp(Utils.getDate(new Date(), "dd/MM/yyyy HH:mm:ss"));
									model.setTransactionType("CD");
									model.setLatitude(latitude);
									model.setLongitude(longitude);
									if(Utils.isValidString(rem)){
										model.setRequestRemarks(rem);
									}
									model.setLanguageCode("en");
									model.setTransactionAmount(Double.valueOf(amnt));
									model.setMerchantTransactionId(txnId);
									Globals.cashDepositDataModel=model;
									goNext();
								}catch (Throwable e) {
									e.printStackTrace();
									Utils.showSimpleAlert(this, e.toString());
								}
							}else{
								Utils.showSimpleAlert(this, getString(R.string.agree_terms));
							}
						}else{
							Utils.showSimpleAlert(this, getString(R.string.out_of_range));
						}
					}else{
						Utils.showSimpleAlert(this, getString(R.string.valid_amount));
					}
				}else{
					Utils.showSimpleAlert(this, getString(R.string.valid_mobile));
				}
			}
		}else{
			Utils.showSimpleAlert(this, getString(R.string.valid_aadhaar));
		}
	}
	
	/**
	 * Reads no amount and makes no range check. The chain is Aadhaar groups, Verhoeff, a
	 * 10-character mobile and the terms box; the model gets type "BE" and goes to
	 * Globals.balanceInquiryDataModel.
	 */
	private void balanceEnquiry(){
		String adh1 = aadhaar1Et.getText().toString().trim();
		String adh2 = aadhaar2Et.getText().toString().trim();
		String adh3 = aadhaar3Et.getText().toString().trim();
		
		String mobNum=mobileNumEt.getText().toString().trim();
		String rem=remarksEt.getText().toString().trim();
		if (Utils.isValidString(adh1) && adh1.length() == 4 && Utils.isValidString(adh2) && adh2.length() == 4 && Utils.isValidString(adh3) && adh3.length() == 4) {
			String adh = adh1 + adh2 + adh3;
			boolean isValid = VerhoeffAlgorithm.validateVerhoeff(adh);
			if (!isValid) {
				Utils.showSimpleAlert(this, getString(R.string.not_valid_adh));
			} else {
				if(Utils.isValidString(mobNum)&&mobNum.length()==10){
					if(termsCb.isChecked()){
						try{
							Utils.dissmissKeyboard(mobileNumEt);
							BalanceInquiryDataModel model=new BalanceInquiryDataModel();
							if(selectedModel!=null&&Utils.isValidString(selectedModel.getIinno())){
								model.setPaymentType("B");
								if(selectedModel!=null){
									P2CardnumberORUID cardnumberORUID=new P2CardnumberORUID();
									cardnumberORUID.setNationalBankIdentificationNumber(selectedModel.getIinno());
									cardnumberORUID.setAdhaarNumber(adh);
									cardnumberORUID.setIndicatorforUID(0);
									model.setCardnumberORUID(cardnumberORUID);
								}
							}else{
								P2CardnumberORUID cardnumberORUID=new P2CardnumberORUID("",0,adh);
								model.setCardnumberORUID(cardnumberORUID);
								model.setPaymentType("LU");
							}
							String mId=dataSource.shardPreferences.getValue("MERCHANT_ID");
							if(Utils.isValidString(mId)){
								try{
									int merchantId=Integer.parseInt(mId);
									model.setMarchantId(merchantId);
								}catch (NumberFormatException e) {
									e.printStackTrace();
								}
							}else{
								model.setMarchantId(Globals.merchantMasterData.getId());
							}
							if(Utils.isValidString(mobNum)){
								model.setMobileNumber(mobNum);
							}
							model.setTimestamp(Utils.getDate(new Date(), "dd/MM/yyyy HH:mm:ss"));
							model.setTransactionType("BE");
							model.setLatitude(latitude);
							model.setLongitude(longitude);
							if(Utils.isValidString(rem)){
								model.setRequestRemarks(rem);
							}
							model.setLanguageCode("en");
							model.setMerchantTransactionId(txnId);
							Globals.balanceInquiryDataModel=model;
							goNext();
						}catch (Throwable e) {
							e.printStackTrace();
							Utils.showSimpleAlert(this, e.toString());
						}
					}else{
						Utils.showSimpleAlert(this, getString(R.string.agree_terms));
					}
				}else{
					Utils.showSimpleAlert(this, getString(R.string.valid_mobile));
				}
			}
		}else{
			Utils.showSimpleAlert(this, getString(R.string.valid_aadhaar));
		}
	}

	/**
	 * Returns false and shows a non-cancelable dialog when lastErrMsg holds text. It clears the
	 * message so it is not shown twice and dismisses any progress dialog. A finishing activity
	 * skips the dialog and returns true.
	 */
	private boolean showErrorDialogSession() {
		boolean canContinue = true;
		if (!PaymentScreen.this.isFinishing()) {
			try {

				if (Globals.lastErrMsg != null && Globals.lastErrMsg.length() > 0) {
					errDlgSession = new CustomDialog(PaymentScreen.this, Globals.lastErrMsg, true, true);
					errDlgSession.setTitle(getString(R.string.alert_dialog_title));
					errDlgSession.setCancelable(false);
					Globals.lastErrMsg = "";
					Utils.dismissProgressDialog();
					canContinue = false;
					errDlgSession.show();
				}
			} catch (Exception e) {
				Utils.logE(e.toString());
			}
		}
		return canContinue;
	}

	/**
	 * Clears in place so an adapter already bound to list sees the change on refresh.
	 */
	private void clearList() {
		if (list != null) {
			list.clear();
		} else {
			list = new ArrayList<BankDetailsMasterDataModel>();
		}
		refresh();
	}

	private void refresh() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * The parameter shadows the field. clearList and the adds act on this.list, while the
	 * iteration reads the argument. A new adapter is built on every reload, which also makes
	 * searchWatcher start filtering.
	 */
	private void reloadData(List<BankDetailsMasterDataModel> list) {
		clearList();
		Iterator<BankDetailsMasterDataModel> itr = list.iterator();
		while (itr.hasNext()) {
			BankDetailsMasterDataModel model = itr.next();
			this.list.add(model);
		}
		adapter = new MyAdapter(context, R.layout.bank_child, this.list);
		banksLv.setAdapter(adapter);	
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		refresh();
	}

	/**
	 * Passes 0 as the resource to ArrayAdapter because getView inflates layoutId itself. Each call
	 * inflates a fresh row and sets the bank name.
	 */
	public class MyAdapter extends ArrayAdapter<BankDetailsMasterDataModel> {
		private LayoutInflater inflater;
		private int layoutId;

		public MyAdapter(Context context, int id, List<BankDetailsMasterDataModel> banks) {
			super(context, 0, banks);
			layoutId = id;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View row, ViewGroup parent) {
			row = inflater.inflate(layoutId, parent, false);
			ViewHolder v = new ViewHolder();

			v.bank_tv = row.findViewById(R.id.tv_bank);
			row.setTag(v);

			// getItem reads the adapter's current, possibly filtered, items, so the row text
			// matches what onItemClick later returns for the same position.
			BankDetailsMasterDataModel data = getItem(position);
			v.bank_tv.setText(data.getBankName());
			return row;
		}
	}

	class ViewHolder {
		public TextView bank_tv;
	}

	/**
	 * Downloads the bank list for the merchant id in Globals.merchantMasterData. On success it
	 * fills Globals.banks and the local cache. onPostExecute then shows the list and chains
	 * PTypeTask.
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
		protected Void doInBackground(Object... data) {
			try {
				String serverUrl = FingPayUtils.getBanksUrl(Globals.merchantMasterData.getId());
				if (Utils.isValidString(serverUrl)) {
					// superMerchId from the starting intent is sent with every request these tasks
					// make.
					HttpResponse httpResponse = HttpRequest.getInputStreamFromUrl(serverUrl, context,superMerchId);
					if (httpResponse != null) {
						int status = httpResponse.getStatusLine().getStatusCode();
						// A status other than 200 records an error, so onPostExecute stops the
						// chain instead of using whatever Globals.banks held.
						if (status == 200) {
							BanksResponse banksResponse = (BanksResponse) Utils.parseResponse(httpResponse, BanksResponse.class);
							if (banksResponse != null) {
								Utils.logD(banksResponse.toString());
								if (banksResponse.isStatus()) {
									List<BankDetailsMasterDataModel> banks = banksResponse.getData();
									// An empty or invalid list is treated as a failure ("No
									// Banks"), which stops the chain in onPostExecute.
									if (Utils.isValidArrayList((ArrayList<BankDetailsMasterDataModel>) banks)) {
										Globals.banks = (ArrayList<BankDetailsMasterDataModel>) banks;
										dataSource.banks.cacheBanks(banks);
									} else {
										Globals.lastErrMsg = "No Banks";
									}
								} else {
									Globals.lastErrMsg = banksResponse.getMessage();
								}
							}else{
								Globals.lastErrMsg = getString(R.string.response_null);
							}
						} else {
							Globals.lastErrMsg = getString(R.string.server_not_reachable);
						}
					} else {
						Globals.lastErrMsg =getString(R.string.response_null);
					}
				}
			} catch (Exception e) {
				// An exception's text is used only when no earlier step already set a message, so
				// the first recorded cause is the one shown.
				if (!Utils.isValidString(Globals.lastErrMsg)) {
					Globals.lastErrMsg = e.toString();
				}
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			// On failure showTaskErrorDialog has already shown the message, and nothing below
			// runs.
			if (showTaskErrorDialog()) {
				try {
					Utils.dismissProgressDialog();
				} catch (Exception e) {
					Utils.logE(e.toString());
				}
				// Both fetch tasks call this on success; SessionTask uses
				// Utils.checkIfCalledTodayDate to decide between the cache and a new fetch.
				Utils.updateTimeStamp(context);
				reloadData(Globals.banks);
				bankTv.setText(Globals.banks.get(0).getBankName());
				new PTypeTask().execute();
			}
			Utils.dismissProgressDialog();
			super.onPostExecute(result);
		}
	}

	/**
	 * Asks the server whether the session is still valid, then decides where the bank list comes
	 * from.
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
		protected Void doInBackground(Object... data) {
			try {
				String sessionUrl = FingPayUtils.getSessionCheckUrl();
				if (Utils.isValidString(sessionUrl)) {
					HttpResponse httpResponse = HttpRequest.getInputStreamFromUrl(sessionUrl, context,superMerchId);
					if (httpResponse != null) {
						int status = httpResponse.getStatusLine().getStatusCode();
						// A non-200 status sets no message here, so onPostExecute goes on to load
						// banks. A 200 response whose status is false, or a null parse, sets a
						// message and stops the chain.
						if (status == 200) {
							GeneralResponse sessionResponse = (GeneralResponse) Utils.parseResponse(httpResponse, GeneralResponse.class);
							if (sessionResponse != null) {
								if (!sessionResponse.isStatus()) {
									Globals.lastErrMsg =sessionResponse.getMessage();
								}
							} else {
								Globals.lastErrMsg = getString(R.string.response_null);
							}
						}
					} else {
						Globals.lastErrMsg = getString(R.string.response_null);
					}
				}
			} catch (Exception e) {
				if (!Utils.isValidString(Globals.lastErrMsg)) {
					Globals.lastErrMsg = e.toString();
				}
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			if (showErrorDialogSession()) {
				try {
					Utils.dismissProgressDialog();
				} catch (Exception e) {
					Utils.logE(e.toString());
				}
				// The decision runs in this order. If the date check fails, banks are fetched. If
				// it passes but the cache is empty, banks are also fetched. Otherwise the cached
				// banks are shown, and payment types are fetched only when AUTH_CONSTANT_DATA is
				// missing from preferences.
				if (!Utils.checkIfCalledTodayDate(context)) {
					new BanksTask().execute();
				} else {
					List<BankDetailsMasterDataModel> cachedBanks= dataSource.banks.getAllBankss();
					if (!Utils.isValidArrayList((ArrayList<BankDetailsMasterDataModel>) cachedBanks)) {
						new BanksTask().execute();
					} else {
						// The cached list is stored in Globals.banks too, so both paths leave
						// Globals.banks holding the list currently shown.
						Globals.banks=(ArrayList<BankDetailsMasterDataModel>) cachedBanks;
						bankTv.setText(cachedBanks.get(0).getBankName());
						reloadData(cachedBanks);
						String data=dataSource.shardPreferences.getValue("AUTH_CONSTANT_DATA");
						if(!Utils.isValidString(data)){
							new PTypeTask().execute();
						}
					}
				}
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Fetches device constants and saves the UPI and auth 2.0 parts as JSON under
	 * UPI_CONSTANT_DATA and AUTH_CONSTANT_DATA. Each part is written only when it is non-null, so
	 * a missing part keeps any value already stored.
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
		protected Void doInBackground(Object... data) {
			try {
				// Built from the master data id, as the bank URL is.
				String paymentTypeUrl = FingPayUtils.getPaymentTypeUrl(Globals.merchantMasterData.getId());
				if (Utils.isValidString(paymentTypeUrl)) {
					HttpResponse httpResponse = HttpRequest.getInputStreamFromUrl(paymentTypeUrl, context,superMerchId);
					if (httpResponse != null) {
						int status = httpResponse.getStatusLine().getStatusCode();
						if (status == 200) {
							PTypeResponse pTypeResponse = (PTypeResponse) Utils.parseResponse(httpResponse, PTypeResponse.class);
							if (pTypeResponse != null) {
								if (pTypeResponse.isStatus()) {
									DeviceConstantDataModel constantData=pTypeResponse.getData();
									if(constantData!=null){
										UPIConstantData upiConstantData=constantData.getUpiConstantData();
										if(upiConstantData!=null){
											String udata=gson.toJson(upiConstantData);
											if(Utils.isValidString(udata)){
												dataSource.shardPreferences.set("UPI_CONSTANT_DATA", udata);
											}
										}
										AuthConstantData authConstantData=constantData.getAuth2_0ConstantData();
										if(authConstantData!=null){
											String udata=gson.toJson(authConstantData);
											if(Utils.isValidString(udata)){
												dataSource.shardPreferences.set("AUTH_CONSTANT_DATA", udata);
											}
										}
									}
								} else {
									Globals.lastErrMsg =pTypeResponse.getMessage();
								}
							} else {
								Globals.lastErrMsg = getString(R.string.response_null);
							}
						} else {
							Globals.lastErrMsg = getString(R.string.server_not_reachable);
						}
					} else {
						Globals.lastErrMsg = getString(R.string.response_null);
					}
				}
			} catch (Exception e) {
				if (!Utils.isValidString(Globals.lastErrMsg)) {
					Globals.lastErrMsg = e.toString();
				}
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			// The timestamp is updated only when no error message was recorded.
			if (showTaskErrorDialog()) {
				try {
					Utils.dismissProgressDialog();
				} catch (Exception e) {
					Utils.logE(e.toString());
				}
				Utils.updateTimeStamp(context);
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Works like showErrorDialogSession, but the dialog's two flags depend on isLogout: false and
	 * true when it is set (resetting it), true and false otherwise.
	 */
	private boolean showTaskErrorDialog() {
		boolean canContinue = true;
		if (!PaymentScreen.this.isFinishing()) {
			try {

				if (Globals.lastErrMsg != null && Globals.lastErrMsg.length() > 0) {
					if (isLogout) {
						isLogout = false;
						errDlg = new CustomDialog(PaymentScreen.this, Globals.lastErrMsg, false, true);
					} else {
						errDlg = new CustomDialog(PaymentScreen.this, Globals.lastErrMsg, true, false);
					}
					errDlg.setTitle(getString(R.string.alert_dialog_title));
					errDlg.setCancelable(false);
					Globals.lastErrMsg = "";
					Utils.dismissProgressDialog();
					canContinue = false;
					errDlg.show();
				}
			} catch (Exception e) {
				Utils.logE(e.toString());
			}
		}
		return canContinue;
	}
	
	/**
	 * For Aadhaar Pay the checked radio button picks the fingerprint or iris screen; when neither
	 * is checked, nothing starts and this screen stays open. Every other type goes to the
	 * fingerprint screen. FLAG_ACTIVITY_FORWARD_RESULT passes the next screen's result back to
	 * this screen's caller, and finish removes this screen from the stack.
	 */
	private void goNext(){
		if(type==Constants.AADHAAR_PAY){
			int id=radioGroup.getCheckedRadioButtonId();
			if(id==R.id.rb_fingerprint){
				Intent intent=new Intent(context,ScannerScreen.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
				intent.putExtra("TYPE", type);
				intent.putExtra("SUPER_MERCHANTID", superMerchId);
				intent.putExtra("IMEI", imei);
				intent.putExtra("IS_IRIS", false);
				startActivity(intent);
				finish();
			}else if(id==R.id.rb_iris){
				Intent intent=new Intent(context,IrisScannerScreen.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
				intent.putExtra("TYPE", type);
				intent.putExtra("SUPER_MERCHANTID", superMerchId);
				intent.putExtra("IMEI", imei);
				intent.putExtra("IS_IRIS", true);
				startActivity(intent);
				finish();
			}
		}else{
			Intent intent=new Intent(context,ScannerScreen.class);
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
	
	// Back is swallowed on key down and closes the screen on key up.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		// Every other key-up is consumed without calling super, so no other key reaches the
		// default handling here.
		return true;
	}

}
