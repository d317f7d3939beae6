/*
 * Runs a UPI payment screen with two flows. One sends a collect request to a payer's VPA, and the
 * other creates a QR payment request. onCreate reads merchant and prefill values from the
 * launching Intent and restores merchant data into Globals if needed. If
 * Utils.checkIfCalledTodayDatePType fails, it starts PTypeTask, which caches UPI constant data in
 * shared preferences under UPI_CONSTANT_DATA. Each button validates the form, builds a request
 * model merged with those cached constants and posts it on an AsyncTask. Results and errors pass
 * through Globals (upiResponse, upiResponseQr, lastErrMsg). Each task clears lastErrMsg before it
 * starts and shows it in a dialog after it ends, before returning a result or opening the QR
 * screen.
 */
package com.selbetix.fingpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selbetix.fingpay.custom.CustomDialog;
import com.selbetix.fingpay.data.DeviceConstantDataModel;
import com.selbetix.fingpay.data.FingPayUtils;
import com.selbetix.fingpay.data.MerchantMasterData;
import com.selbetix.fingpay.data.PTypeResponse;
import com.selbetix.fingpay.data.UPICollectPayResponseData;
import com.selbetix.fingpay.data.UPIConstantData;
import com.selbetix.fingpay.data.UpiCollectPayDataModel;
import com.selbetix.fingpay.data.UpiCollectQrPayDataModel;
import com.selbetix.fingpay.data.UpiCollectQrResponse;
import com.selbetix.fingpay.data.UpiCollectResponse;
import com.selbetix.fingpay.datacache.DataSource;
import com.selbetix.fingpay.utils.Constants;
import com.selbetix.fingpay.utils.Globals;
import com.selbetix.fingpay.utils.HttpRequest;
import com.selbetix.fingpay.utils.Utils;

import java.util.Date;

import org.apache.http.HttpResponse;

public class UPIScreen extends Activity {

	/**
	 * Set in onCreate to this activity and used by the tasks for progress dialogs, HTTP calls and
	 * string lookups.
	 */
	private Context context;
	private TextView screenTv;
	private Button collectBtn, genQrBtn;
	private CustomDialog errDlg;
	private DataSource dataSource;
	private Gson gson = new Gson();
	
	private EditText mobileEt, amountEt, remarksEt, vpaEt, billEt;
	/**
	 * Set true by a task's background step when the server returns the invalid-session status
	 * code. The dialog methods read it to choose the dialog flags and reset it.
	 */
	private boolean isLogout;
	/**
	 * txnId is sent as the merchant transaction id in both request types, and superMerchId is
	 * passed to every HTTP call made here.
	 */
	private String mobileNumber, amount, remarks, superMerchId, txnId,imei, merchId;
	/**
	 * Decides whether a prefilled amount can still be edited. It stays false when the extra is
	 * absent.
	 */
	private boolean amountEditable = false;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upi_screen);
		
		context = this;
		dataSource = new DataSource(context);
		
		Intent i=getIntent();
		// Without an Intent every field here stays null. With one, mobile, amount and remarks that
		// Utils.isValidString rejects are stored as "" so the prefill checks below have a string
		// to test.
		if(i!=null){
			superMerchId=i.getStringExtra("SUPER_MERCHANTID");
			merchId=i.getStringExtra("MERCHANT_USERID");
			
			mobileNumber=i.getStringExtra("MOBILE_NUMBER");
			if(!Utils.isValidString(mobileNumber))
				mobileNumber = "";
			
			amount = i.getStringExtra("AMOUNT");
			if(!Utils.isValidString(amount))
				amount = "";
			
			remarks = i.getStringExtra("REMARKS");
			if(!Utils.isValidString(remarks))
				remarks = "";
			
			txnId = i.getStringExtra("TXN_ID");
			imei=i.getStringExtra("IMEI");
			amountEditable = i.getBooleanExtra("AMOUNT_EDITABLE", false);
		}
		
		screenTv = findViewById(R.id.tv_screen_name);
		screenTv.setText(getString(R.string.upi));
		
		mobileEt = findViewById(R.id.et_mob_num);
		amountEt = findViewById(R.id.et_amount);
		remarksEt = findViewById(R.id.et_remarks);
		vpaEt = findViewById(R.id.et_vpa);
		billEt = findViewById(R.id.et_bill_num);
		
		collectBtn = findViewById(R.id.btn_collect);
		genQrBtn = findViewById(R.id.btn_gen_qr);
		
		// Restores merchant data from the JSON cached under MERCHANT_DATA when the global holder
		// is empty. collect, generateQr and PTypeTask all read Globals.merchantMasterData.
		if (Globals.merchantMasterData == null) {
			String mStr = dataSource.shardPreferences
					.getValue("MERCHANT_DATA");
			if (Utils.isValidString(mStr)) {

				MerchantMasterData md = gson.fromJson(mStr,
						MerchantMasterData.class);
				if (md != null) {
					Globals.merchantMasterData = md;
				}
			}
		}
		
		// When the check fails, PTypeTask fetches the constants and records the timestamp in its
		// onPostExecute. Otherwise only the cache is inspected, and the UPI alert is shown if it
		// is empty.
		if(!Utils.checkIfCalledTodayDatePType(context)){
			PTypeTask ptt = new PTypeTask();
			ptt.execute();
		}else{
			String constantStr = dataSource.shardPreferences.getValue("UPI_CONSTANT_DATA");
			if(! Utils.isValidString(constantStr))
				Utils.showUpiAlert(UPIScreen.this, UPIScreen.this.getString(R.string.upi_alert));
		}
		
		collectBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				collect();
			}
		});
		
		genQrBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				generateQr();
			}
		});
		
		// The mobile number is prefilled only when it is exactly 10 characters, the same length
		// collect and generateQr accept.
		if(Utils.isValidString(mobileNumber) && mobileNumber.length() == 10)
			mobileEt.setText(mobileNumber);
		
		// "0" and "." count as no amount, so the field stays empty and editable. For example,
		// AMOUNT "250" with AMOUNT_EDITABLE false is shown disabled at alpha 0.5.
		if(Utils.isValidString(amount) && !amount.equalsIgnoreCase("0") && !amount.equalsIgnoreCase(".")){
			amountEt.setText(amount);
			if(amountEditable)
				enableView(amountEt);
			else
				disableView(amountEt);
		}else 
			enableView(amountEt);
		
		if(Utils.isValidString(remarks))
			remarksEt.setText(remarks);
	}
	
	/**
	 * Pairs the enabled state with full opacity so an editable field looks active. disableView
	 * uses half opacity.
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
	 * Checks run in a fixed order: mobile, amount, amount range, VPA, then bill number. The first
	 * failing check shows its alert, and nothing is sent.
	 */
	private void collect(){
		String mobileStr = mobileEt.getText().toString().trim();
		String amountStr = amountEt.getText().toString().trim();
		String remarksStr = remarksEt.getText().toString().trim();
		String billStr = billEt.getText().toString().trim();
		String vpaStr = vpaEt.getText().toString().trim();
		
		// Mobile is optional, so an empty field passes, but any text must be 10 characters. For
		// example, "98765" fails with valid_mobile.
		if(!Utils.isValidString(mobileStr) || (Utils.isValidString(mobileStr) && mobileStr.length() == 10)){
			// Only the literal strings "0" and "." are rejected here. Other values such as "0.0"
			// are left to Utils.isUPIAmountValid, which shows out_of_range when it fails.
			if(Utils.isValidString(amountStr) && (! amountStr.equalsIgnoreCase("0")) && (! amountStr.equalsIgnoreCase("."))){
				if(Utils.isUPIAmountValid(context, amountStr)){
					
					if(Utils.isValidString(vpaStr)){
						
						if(Utils.isValidString(billStr)){
							
							collectBtn.setEnabled(true);
							
							Utils.dissmissKeyboard(vpaEt);
							
							Date rightNow = new Date();
							
							UpiCollectPayDataModel ucdm = new UpiCollectPayDataModel();
							ucdm.setAmount(Double.valueOf(amountStr));
							
							if(Utils.isValidString(remarksStr))
								ucdm.setRequestedRemarks(remarksStr);
							
							ucdm.setPayerVa(vpaStr);
							
							ucdm.setBillNumber(billStr);
							
							// The collect-by date is the current time in the pattern "dd/MM/yyyy
							// h:mm aaa". It is set only if formatting yields a valid string.
							String dateSt = Utils.getDate(rightNow, "dd/MM/yyyy h:mm aaa");
							if(Utils.isValidString(dateSt))
								ucdm.setCollectByDate(dateSt);
							
							// The master-data merchant name is the default. A non-empty
							// upiMerchantName from the cached constants replaces it below.
							ucdm.setMerchantName(Globals.merchantMasterData.getMerchantName());
							
							ucdm.setLanguageCode("en");
							
							ucdm.setMerchantTranId(txnId);
							
							if(Utils.isValidString(mobileStr))
								ucdm.setMobileNumber(mobileStr);
							
							// Cached constants fill in merchant, sub-merchant and terminal fields
							// when present. The id values go through Integer.parseInt, so they
							// must be numeric strings.
							String constantStr = dataSource.shardPreferences.getValue("UPI_CONSTANT_DATA");
							if(Utils.isValidString(constantStr)){
								UPIConstantData  cd = gson.fromJson(constantStr, UPIConstantData.class);
								if(cd != null){
									String idStr = cd.getUpiMerchantId();
									if(Utils.isValidString(idStr))
										ucdm.setMerchantId(Integer.parseInt(idStr));
									
									String nameStr = cd.getUpiMerchantName();
									if(Utils.isValidString(nameStr))
										ucdm.setMerchantName(nameStr);
									
									String noteStr = cd.getUpiNote();
									if(Utils.isValidString(noteStr))
										ucdm.setNote(noteStr);
									
									String smidStr = cd.getUpiSubMerchantId();
									if(Utils.isValidString(smidStr))
										ucdm.setSubMerchantId(Integer.parseInt(smidStr));
									
									String smnameStr = cd.getUpiSubMerchantName();
									if(Utils.isValidString(smnameStr))
										ucdm.setSubMerchantName(smnameStr);
									
									String termidStr = cd.getUpiTerminalId();
									if(Utils.isValidString(termidStr))
										ucdm.setTerminalId(Integer.parseInt(termidStr));
								}
							}
							
							// The request is posted off the UI thread.
							// TransactionTask.onPostExecute then either shows an error dialog or
							// returns the result through close().
							TransactionTask tt = new TransactionTask();
							tt.execute(ucdm);
							
						}else{
							Utils.showSimpleAlert(UPIScreen.this, getString(R.string.bill_no_err));
						}
					}else{
						Utils.showSimpleAlert(UPIScreen.this, getString(R.string.vpa_err));
					}
				}else{
					Utils.showSimpleAlert(UPIScreen.this, getString(R.string.out_of_range));
				}
			}else{
				Utils.showSimpleAlert(UPIScreen.this, getString(R.string.valid_amount));
			}
		}else{
			Utils.showSimpleAlert(UPIScreen.this, getString(R.string.valid_mobile));
		}
	}
	
/**
 * Uses the same mobile and amount checks as collect but needs no VPA, only a bill number. The QR
 * model takes the merchant id from master data and a requested timestamp. From the cached
 * constants it reads only the merchant and terminal ids.
 */
private void generateQr(){
		
		String mobileStr = mobileEt.getText().toString().trim();
		String amountStr = amountEt.getText().toString().trim();
		String remarksStr = remarksEt.getText().toString().trim();
		String billStr=billEt.getText().toString().trim();
		
		if(!Utils.isValidString(mobileStr) || (Utils.isValidString(mobileStr) && mobileStr.length() == 10)){
			if(Utils.isValidString(amountStr) && (! amountStr.equalsIgnoreCase("0")) && (! amountStr.equalsIgnoreCase("."))){
				if(Utils.isUPIAmountValid(context, amountStr)){
					
					if(Utils.isValidString(billStr)){

						Utils.dissmissKeyboard(billEt);
						
						Date rightNow = new Date();
						
						UpiCollectQrPayDataModel ucdm = new UpiCollectQrPayDataModel();
						ucdm.setAmount(Double.valueOf(amountStr));
						
						if(Utils.isValidString(remarksStr))
							ucdm.setRequestedRemarks(remarksStr);
						
						ucdm.setBillNumber(billStr);
						
						ucdm.setFingpayMerchantId(Globals.merchantMasterData.getId());
						
						ucdm.setLanguageCode("en");
						
						ucdm.setMerchantTranId(txnId);
						
						String dateSt = Utils.getDate(rightNow, "dd/MM/yyyy h:mm aaa");
						if(Utils.isValidString(dateSt))
							ucdm.setRequestedTimestamp(dateSt);
						
						if(Utils.isValidString(mobileStr))
							ucdm.setMobileNumber(mobileStr);
						
						String constantStr = dataSource.shardPreferences.getValue("UPI_CONSTANT_DATA");
						if(Utils.isValidString(constantStr)){
							UPIConstantData  cd = gson.fromJson(constantStr, UPIConstantData.class);
							if(cd != null){
								String idStr = cd.getUpiMerchantId();
								if(Utils.isValidString(idStr))
									ucdm.setMerchantId(Integer.parseInt(idStr));
								
								
								String termidStr = cd.getUpiTerminalId();
								if(Utils.isValidString(termidStr))
									ucdm.setTerminalId(Integer.parseInt(termidStr));
							}
						}
						
						TransactionTaskQr tt = new TransactionTaskQr();
						tt.execute(ucdm);
						
					}else{
						Utils.showSimpleAlert(UPIScreen.this, getString(R.string.bill_no_err));
					}
				}else{
					Utils.showSimpleAlert(UPIScreen.this, getString(R.string.out_of_range));
				}
			}else{
				Utils.showSimpleAlert(UPIScreen.this, getString(R.string.valid_amount));
			}
		}else{
			Utils.showSimpleAlert(UPIScreen.this, getString(R.string.valid_mobile));
		}
	}
	
	/**
	 * Returns true when no message is pending or the activity is finishing, and the caller then
	 * carries on. Otherwise it shows the message in a non-cancelable dialog and returns false. It
	 * differs from showErrorDialog only in the flags passed in the non-logout case.
	 */
	private boolean showPTyeErrorDialog() {

		// stays false once the error dialog is about to be shown, even if showing it fails
		boolean noError = true;
		try {
			if (!isFinishing()) {

				if (Globals.lastErrMsg != null
						&& Globals.lastErrMsg.length() > 0) {

					// Resetting here means the next failure gets the non-logout flags unless a
					// task sets isLogout again.
					if (isLogout) {
						isLogout = false;
						errDlg = new CustomDialog(UPIScreen.this,
								Globals.lastErrMsg, false, true);
					} else {
						errDlg = new CustomDialog(UPIScreen.this,
								Globals.lastErrMsg, true, false);
					}
					errDlg.setTitle(getString(R.string.alert_dialog_title));
					errDlg.setCancelable(false);
					// The message is cleared before the dialog is shown so a later check does not
					// show it a second time.
					Globals.lastErrMsg = "";
					Utils.dismissProgressDialog();
					noError = false;
					errDlg.show();
				}
			}
		} catch (Exception e) {
			Utils.logE(e.toString());
		}
		return noError;
	}
	
	/**
	 * Used by both transaction tasks. It returns false after showing a pending Globals.lastErrMsg,
	 * and the task then stops before close() or goNextQr().
	 */
	private boolean showErrorDialog() {

		// stays false once the error dialog is about to be shown, even if showing it fails
		boolean noError = true;
		try {
			if (!isFinishing()) {

				if (Globals.lastErrMsg != null
						&& Globals.lastErrMsg.length() > 0) {

					if (isLogout) {
						isLogout = false;
						errDlg = new CustomDialog(UPIScreen.this,
								Globals.lastErrMsg, false, true);
					} else {
						errDlg = new CustomDialog(UPIScreen.this,
								Globals.lastErrMsg, false, false);
					}
					errDlg.setTitle(getString(R.string.alert_dialog_title));
					errDlg.setCancelable(false);
					Globals.lastErrMsg = "";
					Utils.dismissProgressDialog();
					noError = false;
					errDlg.show();
				}
			}
		} catch (Exception e) {
			Utils.logE(e.toString());
		}
		return noError;
	}
	
	/**
	 * amountEt was already validated as a number in generateQr. This screen finishes after
	 * starting the QR screen, which returns the result to this screen's caller.
	 */
	private void goNextQr(){
		// String.valueOf on the parsed Double normalises the text. For example, "250" is passed on
		// as "250.0".
		Double amount2=Double.valueOf(amountEt.getText().toString().trim());
		Intent intent=new Intent(UPIScreen.this,UpiQrScreen.class);
		intent.putExtra("AMOUNT",String.valueOf(amount2));
		intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		startActivity(intent);
		finish();
	}
	
	
	
	/**
	 * Builds the result for the caller from Globals.upiResponse. Without a response, TRANS_STATUS
	 * is false and MESSAGE and RRN stay empty. The amount comes from the field, and an empty field
	 * gives 0.0.
	 */
	private void close(){
		String message = "";
		boolean status = false;
		
		String bankRrn = "";
		
		String amountStr = amountEt.getText().toString().trim();
		double amount = 0.0;
		if(Utils.isValidString(amountStr))
			amount = Double.valueOf(amountStr);
		
		if(Globals.upiResponse != null){
			status = Globals.upiResponse.isStatus();
			message = Globals.upiResponse.getMessage();
			// The bank RRN is read only from a response whose status is true.
			if(Globals.upiResponse != null && status){
				UPICollectPayResponseData rd = Globals.upiResponse.getData();
				if(rd != null){
					bankRrn = rd.getBankRrn();
				}
			}
		}
		
		Intent rData = new Intent();
		rData.putExtra("TRANS_TYPE",Constants.UPI);
		rData.putExtra("TRANS_AMOUNT",amount);
		rData.putExtra("MESSAGE",message);
		rData.putExtra("TRANS_STATUS",status);
		rData.putExtra("RRN", bankRrn);
		
		// RESULT_OK depends only on a non-empty message, not on the status. A response with status
		// false and message "Declined" still returns RESULT_OK, with TRANS_STATUS false.
		if(Utils.isValidString(message))
			setResult(RESULT_OK, rData);
		else
			setResult(RESULT_CANCELED, rData);
		finish();
	}
	
	/**
	 * Posts a collect request model as JSON and leaves the outcome in Globals for onPostExecute to
	 * act on.
	 */
	class TransactionTask extends AsyncTask<UpiCollectPayDataModel, Object, Object> {

		protected void onPreExecute() {

			// Clears the logout flag and any old message, and replaces any open progress dialog,
			// so a run never shows an earlier run's error.
			isLogout = false;
			Utils.dismissProgressDialog();
			Globals.lastErrMsg = "";
			Utils.getProgressDialog(context);
			// Display an your ProgressDialog
		}

		@Override
		protected Object doInBackground(UpiCollectPayDataModel... param) {

			try {
				String collectPayUrl = FingPayUtils.getCollectPayUrl();
				
				UpiCollectPayDataModel data = param[0];
				
				// If the URL or the JSON is not valid, nothing is posted and no message is set, so
				// onPostExecute goes straight on to close().
				if (Utils.isValidString(collectPayUrl) && data!=null) {
					
					String jData = gson.toJson(data);
					if (Utils.isValidString(jData)) {
						
						UpiCollectResponse response = (UpiCollectResponse) HttpRequest
								.postUpiData(collectPayUrl, jData, context,UpiCollectResponse.class,superMerchId);
						if(response != null){
							
							Utils.logD(response.toString());
							
							// Only the invalid-session code is handled as an error. Any other
							// reply, whatever its status, is stored in Globals.upiResponse and
							// reported by close().
							if (response.getStatusCode()==Constants.ERROR_INVAILD_SESSION_STATUS_CODE) {
								isLogout = true;
								Globals.lastErrMsg = response.getMessage();
							} else {
								isLogout = false;
								Globals.upiResponse = response;
							}
						}else{
							Globals.lastErrMsg = getString(R.string.response_null);
						}
					} 
				}
			} catch (Exception e) {
				// An exception's text is used only when no message is already set, so a message
				// set earlier in the run is kept.
				if (!Utils.isValidString(Globals.lastErrMsg))
					Globals.lastErrMsg = e.toString();
			}
			return null;
		}

		protected void onPostExecute(Object result) {

			// close() runs only when no error dialog was shown.
			if (!showErrorDialog()) {
				return;
			}

			try {
				Utils.dismissProgressDialog();
			} catch (Exception e) {
				Utils.logE(e.toString());
			}

			
			close();
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Posts a QR request model and, on success, leaves the response in Globals.upiResponseQr for
	 * the QR screen.
	 */
	class TransactionTaskQr extends AsyncTask<UpiCollectQrPayDataModel, Object, Object> {

		protected void onPreExecute() {

			isLogout = false;
			Utils.dismissProgressDialog();
			Globals.lastErrMsg = "";
			Utils.getProgressDialog(context);
			// Display an your ProgressDialog
		}

		@Override
		protected Object doInBackground(UpiCollectQrPayDataModel... param) {

			try {
				String collectPayUrl = FingPayUtils.getQrPayServiceUrl();
				
				UpiCollectQrPayDataModel data = param[0];
				
				if (Utils.isValidString(collectPayUrl) && data!=null) {
					
					String jData = gson.toJson(data);
					if (Utils.isValidString(jData)) {
						
						UpiCollectQrResponse response = (UpiCollectQrResponse) HttpRequest
								.postUpiData(collectPayUrl, jData, context,UpiCollectQrResponse.class,superMerchId);
						if(response != null){
							
							Utils.logD(response.toString());
							
							if (response.getStatusCode()==Constants.ERROR_INVAILD_SESSION_STATUS_CODE) {
								isLogout = true;
								Globals.lastErrMsg = response.getMessage();
							} else {
								isLogout = false;
								// Unlike the collect task, a reply with status false becomes an
								// error message. That makes onPostExecute show a dialog instead of
								// opening the QR screen.
								if(response.isStatus())
								Globals.upiResponseQr = response;
								else
								Globals.lastErrMsg =response.getMessage();
							}
						}else{
							Globals.lastErrMsg = getString(R.string.response_null);
						}
					} 
				}
			} catch (Exception e) {
				if (!Utils.isValidString(Globals.lastErrMsg))
					Globals.lastErrMsg = e.toString();
			}
			return null;
		}

		protected void onPostExecute(Object result) {

			if (!showErrorDialog()) {
				return;
			}

			try {
				Utils.dismissProgressDialog();
			} catch (Exception e) {
				Utils.logE(e.toString());
			}

			
		 // Reached only when no error dialog was shown. It opens UpiQrScreen and finishes this
		 // activity.
		 goNextQr();
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Fetches the payment type data and caches its UPI constant data as JSON under
	 * UPI_CONSTANT_DATA. A non-200 reply leaves the cache unchanged and records an error.
	 */
	public class PTypeTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected void onPreExecute() {
			Globals.lastErrMsg = "";
			Utils.dismissProgressDialog();
			// Display an your ProgressDialog
			Utils.getProgressDialog(context);
		}

		@Override
		protected Void doInBackground(Object... params) {
			try {
				// The URL is built from the merchant id in Globals.merchantMasterData, which
				// onCreate restores before this task starts.
				String ptypeUrl = FingPayUtils.getPaymentTypeUrl(
						Globals.merchantMasterData.getId());
				if (Utils.isValidString(ptypeUrl)) {
					HttpResponse ptypeResponseObject = HttpRequest
							.getInputStreamFromUrl(ptypeUrl, context,superMerchId);
					if (ptypeResponseObject!=null) {
						// Only HTTP 200 replies are parsed. Any other code records
						// server_not_reachable and leaves the cache unchanged.
						if (ptypeResponseObject.getStatusLine().getStatusCode() == 200) {
							PTypeResponse ptResponse = (PTypeResponse) Utils
									.parseResponse(ptypeResponseObject,
											PTypeResponse.class);
						
							if (ptResponse != null) {
								  // The constants are cached only when the parsed reply has status
								  // true. Otherwise the server's message becomes the error shown
								  // in onPostExecute.
								  if (ptResponse.isStatus()) {
									  Utils.logD(ptResponse.toString());
		
										DeviceConstantDataModel dcm = ptResponse.getData();
										if(dcm != null){
											UPIConstantData cdm = dcm.getUpiConstantData();
											if(cdm != null){
												String cdmStr = gson.toJson(cdm);
												if(Utils.isValidString(cdmStr))
													dataSource.shardPreferences.set("UPI_CONSTANT_DATA", cdmStr);
											}
										}
		
									} else {
										Globals.lastErrMsg = ptResponse.getMessage();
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
				if (!Utils
						.isValidString(Globals.lastErrMsg)) {
					Globals.lastErrMsg = e.toString();
				}
	
			}
			return null;
		}

		@Override
		// can use UI thread here
		protected void onPostExecute(Object result) {

			// Returning here skips updateTimeStampPType, so no fetch timestamp is recorded after a
			// failed run.
			if (!showPTyeErrorDialog()) {
				return;
			}

			try {
				Utils.dismissProgressDialog();
			} catch (Exception e) {
				Utils.logE(e.toString());
			}
			
			// The timestamp is recorded after any run without a pending error, even if the reply
			// carried no UPI constants. In that case the cache stays empty and the alert below is
			// shown.
			Utils.updateTimeStampPType(context);
			String constantStr = dataSource.shardPreferences.getValue("UPI_CONSTANT_DATA");
			if(! Utils.isValidString(constantStr))
				Utils.showUpiAlert(UPIScreen.this, UPIScreen.this.getString(R.string.upi_alert));
						
			super.onPostExecute(result);
		}
	}
}
