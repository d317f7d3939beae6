/*
 * Runs a biometric capture through an external capture app and then posts a transaction to a
 * server. onCreate reads the transaction type and the iris flag from the launching Intent and
 * starts one of two paths. The fingerprint path runs CaptureFinger, then the INFO_REQUEST result,
 * then the CAPTURE_REQUEST result. The iris path may run activation first, then captureIris, then
 * the CAPTURE_IRIS_CODE result. Both paths end in onActivityResult, which puts a CaptureResponse
 * on a shared model in Globals and starts TransactionTask, with isTransInitialised blocking a
 * second concurrent task. The task stores the server response in Globals, and close() turns it
 * into result extras for the calling activity.
 */
package com.selbetix.fingpay;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selbetix.fingpay.custom.CustomDialog;
import com.selbetix.fingpay.data.AadhaarPayDataModel;
import com.selbetix.fingpay.data.AuthConstantData;
import com.selbetix.fingpay.data.BalanceEnquiryResponse;
import com.selbetix.fingpay.data.BalanceInquiryDataModel;
import com.selbetix.fingpay.data.BalanceInquiryResponseModel;
import com.selbetix.fingpay.data.CaptureResponse;
import com.selbetix.fingpay.data.CashDepositDataModel;
import com.selbetix.fingpay.data.CashWithdrawalDataModel;
import com.selbetix.fingpay.data.DeviceInfo;
import com.selbetix.fingpay.data.FingPayUtils;
import com.selbetix.fingpay.data.RDServiceInfo;
import com.selbetix.fingpay.data.TransactionPrintModel;
import com.selbetix.fingpay.data.TransactionResponse;
import com.selbetix.fingpay.datacache.DataSource;
import com.selbetix.fingpay.utils.Constants;
import com.selbetix.fingpay.utils.FormXML;
import com.selbetix.fingpay.utils.Globals;
import com.selbetix.fingpay.utils.HttpRequest;
import com.selbetix.fingpay.utils.SplitXML;
import com.selbetix.fingpay.utils.Utils;

import java.io.ByteArrayInputStream;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class FingerPrintScreen extends Activity{
	
	/**
	 * Holds this activity; DataSource, the progress dialog and the background task all use it.
	 */
	private Context context ;
	
	/**
	 * Set true in TransactionTask.onPreExecute and false in onPostExecute; capture results that
	 * arrive in between still update the shared model but start no second task.
	 */
	private boolean isTransInitialised = false ;
	/**
	 * Set by the background task when the server returns the invalid-session status code;
	 * showErrorDialog reads it once, passes true as the last CustomDialog argument and resets it
	 * to false.
	 */
	private boolean isLogout = false ;
	
	private Gson gson = new Gson() ;
	private DataSource dataSource ;
	
	/**
	 * Transaction type from the TYPE extra, defaulting to Constants.AADHAAR_PAY. It selects which
	 * Globals model receives the capture, which URL the task posts to, and which amount extra
	 * close() writes.
	 */
	private int type ;
	private String superMerchId ;
	private String imei ;
	/**
	 * Chooses the iris or the fingerprint path in onCreate and on retry, and chooses the iris URL
	 * for Aadhaar pay in the task.
	 */
	private boolean isIris = false ;

	private TextView statusTv ;
	private TextView scannerTv ;
	private TextView fingerPrintTv ;
	private Button retryBtn ;
	
	/**
	 * Parsed from the INFO_REQUEST result and read in the CAPTURE_REQUEST result, where its fields
	 * are copied onto the capture response; the iris path never sets it.
	 */
	private DeviceInfo deviceInfo ;
	private CustomDialog errDlg ;

	/**
	 * Request codes for startActivityForResult; onActivityResult branches on them, so these two
	 * must differ from INFO_REQUEST (0) and CAPTURE_REQUEST (1).
	 */
	private static final int ACTIVATION_CODE = 2; 
	private static final int CAPTURE_IRIS_CODE = 3; 

	/**
	 * Parsed service info from the INFO result; its status must equal Ready, ignoring case, before
	 * a capture is requested.
	 */
	RDServiceInfo rdServiceInfo =null;

	private int INFO_REQUEST=0;
	private int CAPTURE_REQUEST=1;
	/**
	 * Extra keys for the Intents exchanged with the capture app; results are read and options are
	 * sent under these names.
	 */
	private String DeviceINFO_KEY="DEVICE_INFO";
	private String RD_SERVICE_INFO="RD_SERVICE_INFO";
	private String PID_DATA="PID_DATA";
	private String PID_OPTIONS="PID_OPTIONS";


	/**
	 * Capture options that CaptureFinger fills from stored AUTH_CONSTANT_DATA or from defaults,
	 * then copied into FormXML's static fields before the capture request is built.
	 */
	String fCount="";
	String fType="";
	String format="";
	String fingerpos="";
	String timeout="";
	String env="";
	String wadh="";
	/**
	 * Intent actions for the external capture services: device info and capture for fingerprint,
	 * and capture for iris.
	 */
	String CUSTOM_ACTION_INFO_FINGERPRINT="in.gov.uidai.rdservice.fp.INFO";
	String CUSTOM_ACTION_CAPTURE_FINGERPRINT="in.gov.uidai.rdservice.fp.CAPTURE";
	String CUSTOM_ACTION_CAPTURE_IRIS="in.gov.uidai.rdservice.iris.CAPTURE";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_SECURE keeps the window content out of screenshots and off non-secure displays
		// while biometric data is on screen.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
				WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(R.layout.fingerprint_screen) ;

		context = this ;
		dataSource = new DataSource(context) ;

		Intent intent = getIntent() ;
		if (intent != null) {
			type = intent.getIntExtra("TYPE", Constants.AADHAAR_PAY) ;
			superMerchId = intent.getStringExtra("SUPER_MERCHANTID") ;
			imei = intent.getStringExtra("IMEI") ;
			isIris = intent.getBooleanExtra("IS_IRIS", false) ;
		}

		scannerTv = findViewById(R.id.tv_scanner) ;
		statusTv = findViewById(R.id.tv_status) ;
		fingerPrintTv = findViewById(R.id.tv_finger_print) ;
		retryBtn = findViewById(R.id.btn_retry) ;

		/*
		 * Finger Print or Iris header
		 * 
		 * */
		if (isIris) {
			fingerPrintTv.setText(getString(R.string.iris_text)) ;

			// The stored iris scanner code picks the display suffix; an unrecognised code leaves
			// only the selected_scanner label.
			String irisScanner = dataSource.shardPreferences.getValue("IRIS_SCANNER") ;

			if (Utils.isValidString(irisScanner)) {

				String scannerText = getString(R.string.selected_scanner) ;

				if(irisScanner.equalsIgnoreCase("101")){
					scannerText += " "+getString(R.string.samsung_iris_tab) ;
				}else if(irisScanner.equalsIgnoreCase("102")){
					scannerText += " "+getString(R.string.biomatiques) ;
				};

				if (Utils.isValidString(scannerText)) {
					scannerTv.setText(scannerText) ;
				}
			}
		}else {
			fingerPrintTv.setText(getString(R.string.fp_text)) ;

			// Same mapping for the fingerprint scanner with codes 1 to 8; any other stored value
			// shows the bare label.
			String scannerName = dataSource.shardPreferences.getValue("SCANNER") ;

			if (Utils.isValidString(scannerName)) {

				String scannerText = getString(R.string.selected_scanner) ;

				if(scannerName.equalsIgnoreCase("1")){
					scannerText += " "+getString(R.string.three_m) ;
				}else if(scannerName.equalsIgnoreCase("2")){
					scannerText += " "+getString(R.string.secugen) ;
				}else if(scannerName.equalsIgnoreCase("3")){
					scannerText += " "+getString(R.string.precision) ;
				}else if(scannerName.equalsIgnoreCase("4")){
					scannerText += " "+getString(R.string.mantra) ;
				}else if(scannerName.equalsIgnoreCase("5")){
					scannerText += " "+getString(R.string.morpho) ;
				}else if(scannerName.equalsIgnoreCase("6")){
					scannerText += " "+getString(R.string.startek) ;
				}else if(scannerName.equalsIgnoreCase("7")){
					scannerText += " "+getString(R.string.evolute_scanner) ;
				}else if(scannerName.equalsIgnoreCase("8")){
					scannerText += " "+getString(R.string.tatvik) ;
				} ;

				if (Utils.isValidString(scannerText)) {
					scannerTv.setText(scannerText) ;
				}
			}
		}


		/*
		 * Initiate for Device Discovery
		 * */

		if (isIris) {
			// Only scanner code 101 needs the permission check. Without the permission, the
			// Activation screen starts, and its ACTIVATION_CODE result either retries captureIris
			// or finishes this screen.
			String irisScanner = dataSource.shardPreferences.getValue("IRIS_SCANNER") ;
			if (Utils.isValidString(irisScanner)) 
			{
				if(irisScanner.equalsIgnoreCase("101"))
				{
					if(!hasPermission())
					{
						Intent activationIntent = new Intent(this, Activation.class);
						startActivityForResult(activationIntent,ACTIVATION_CODE);
					}
					else
					{
						captureIris();  
					}						
				}
				else
				{
					// Other iris scanner codes go straight to capture; when no iris scanner is
					// stored, nothing is started.
					captureIris();  
				}
			}
		}else{
			// The fingerprint path always begins with a device-info request; the capture itself
			// follows from the result.
			CaptureFinger();
		}

		/*
		 * Retry
		 * 
		 * */

		retryBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry repeats the same first step the path used in onCreate, without the
				// activation check for iris.
				if(isIris){
					captureIris();
				}else{
					CaptureFinger();
				}
			}
		}) ;
	}



	/*
	 * Capture finger scan
	 */
	public void CaptureFinger()
	{				
		// Options come from the stored AUTH_CONSTANT_DATA JSON when it is non-empty. Every field
		// is trimmed except wadh, which is kept as stored.
		String authConstantData = dataSource.shardPreferences.getValue("AUTH_CONSTANT_DATA") ;
		if (Utils.isValidString(authConstantData)) 
		{
			Utils.logD(authConstantData) ;
			AuthConstantData data = gson.fromJson(authConstantData, AuthConstantData.class) ;			
			fCount=data.getfCount().trim();			
			fType=data.getfType().trim();			
			format=data.getFormat().trim();			
			fingerpos=data.getFingerpos().trim();			
			timeout=data.getTimeout().trim();			
			env=data.getEnv().trim();			
			wadh=data.getWadh();
		}
		else
		{
			// Defaults when nothing is stored: one finger, format 0, position 1, a 15000 timeout
			// and env P.
			fCount="1";
			fType="0";
			format="0";
			fingerpos="1";
			timeout="15000";
			env="P";
			wadh="";
		}
		try 
		{		
			// Only the INFO action is sent here; onActivityResult requests the actual capture once
			// the info result reports a ready device.
			Intent intent = new Intent();
			intent.setAction(CUSTOM_ACTION_INFO_FINGERPRINT);
			startActivityForResult(intent, INFO_REQUEST);
		} 
		catch (ActivityNotFoundException e)
		{
			// No app handles the INFO action, so this screen is replaced by ScannerScreen.
			Intent intent = new Intent(context, ScannerScreen.class);
			startActivity(intent);
			finish();
		}
	}


	/**
	 * Starts an iris capture with fixed PID options that depend on the stored scanner code; if no
	 * IRIS_SCANNER value is stored, it does nothing.
	 */
	private void captureIris()
	{
		String irisScanner = dataSource.shardPreferences.getValue("IRIS_SCANNER") ;
		if (Utils.isValidString(irisScanner)) 
		{
			if(irisScanner.equalsIgnoreCase("101"))
			{

				// count becomes the iCount attribute. String.format gets no arguments here, so the
				// concatenated XML is used as it is.
				int count = 1;
				String Irisoptions = String
						.format("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?><PidOptions ver=\"1.0\" ><Opts iCount=\"" + count + "\" format=\"0\" iType=\"0\" pidVer=\"2.0\" env=\"P\" timeout=\"10000\" /></PidOptions>");


				Intent intent = new Intent(CUSTOM_ACTION_CAPTURE_IRIS);
				// Resolves the activities that handle the iris capture action and targets the
				// first one explicitly; an empty list shows the not-connected status and starts
				// nothing.
				List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
				if (list.isEmpty()) {
					statusTv.setText(getString(R.string.dev_not_connected)) ;
					return ;
				}

				intent.setClassName(list.get(0).activityInfo.packageName, list.get(0).activityInfo.name);
				intent.putExtra(PID_OPTIONS, Irisoptions);
				startActivityForResult(intent, CAPTURE_IRIS_CODE);

			}
			else
			{
				// Other codes need a specific service package to be installed. If it is missing,
				// or the action cannot be started, IrisScannerScreen opens and this screen
				// finishes.
				if(Utils.appInstalledOrNot(context,"com.biomatiques.rdservice.iris"))
				{
					try {
						Intent intent = new Intent(CUSTOM_ACTION_CAPTURE_IRIS);
						intent.putExtra("PID_OPTIONS", "<PidOptions ver=\"1.0\"><Opts env=\"P\" timeout=\"10000\"  iCount=\"1\" iType=\"0\" format=\"0\" pidVer=\"2.0\"></Opts><CustOpts></CustOpts>" + "</PidOptions>" ) ;
						startActivityForResult(intent, CAPTURE_IRIS_CODE);

					} catch (ActivityNotFoundException e) {
						Intent intent = new Intent(context, IrisScannerScreen.class) ;
						startActivity(intent) ;
						finish();
					}
				}
				else
				{
					Intent intent = new Intent(context, IrisScannerScreen.class) ;
					startActivity(intent) ;
					finish();
				}
			}
		}
	}

	/**
	 * Reports whether this app holds the iris-recognition permission named in the call; an
	 * exception is logged and treated as not granted.
	 */
	private boolean hasPermission()
	{
		boolean status = false;
		try
		{
			
			if(getApplicationContext().getPackageManager().checkPermission("com.sec.enterprise.biometric.permission.IRIS_RECOGNITION", getApplicationContext().getPackageName()) 
					== PackageManager.PERMISSION_GRANTED)
				status = true;
			else
				status = false;
		}
		catch(Exception ex)
		{
			Utils.logE(ex.toString());
		}

		Utils.logD(">>> hasPermission : "+status);
		return status;
	}


	/**
	 * One dispatcher for all four request codes. resultCode is checked only for the iris capture,
	 * so fingerprint results are read from the extras whatever the result code. An exception in
	 * any branch, including a null data Intent, reaches the outer catch and shows the reinit text.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try 
		{
			if (requestCode == INFO_REQUEST)  //CaptureFinger						
			{
				String dnc = data.getStringExtra("DNC");
				String dnr = data.getStringExtra("DNR");
				String deviceInfoXml = data.getStringExtra(DeviceINFO_KEY);
				final String rdServiceInfo  = data.getStringExtra(RD_SERVICE_INFO);
				// DNC and DNR extras report a device that is not connected or not registered, and
				// they take priority over the service info.
				if (dnc != null) {
					statusTv.setText(getString(R.string.dev_not_connected)) ;
				} else if (dnr != null)
				{
					statusTv.setText(getString(R.string.dev_not_registered)) ;
				}
				else if (rdServiceInfo != null && !rdServiceInfo.isEmpty())
				{
					Utils.logD(rdServiceInfo) ;
					SplitXML splitXML = new SplitXML();
					// If the parser returns null, no status is set and no capture starts.
					this.rdServiceInfo =splitXML.SplitRDServiceInfo(rdServiceInfo);
					if(this.rdServiceInfo!=null)
					{
						Utils.logD(this.rdServiceInfo.toString()) ;
						if(this.rdServiceInfo.status.equalsIgnoreCase("Ready"))
						{
							if(Utils.isValidString(deviceInfoXml))
							{
								this.deviceInfo =splitXML.SplitDeviceInfo(deviceInfoXml);
								Utils.logD(this.deviceInfo.toString());
								FormXML formXML=new FormXML();

								// FormXML reads its options from static fields, so they are
								// assigned before formCaptureRequestXML runs; the values stay set
								// for any later FormXML use.
								FormXML.fCount = fCount;
								FormXML.fType = fType;
								FormXML.format = format;
								FormXML.posh = fingerpos;
								FormXML.timeout = timeout;
								FormXML.wadh =wadh;
								FormXML.env =env;

								String captureRequest=formXML.formCaptureRequestXML();
								// For scanner codes 2, 4, 5, 6, 7 and 8, the built XML is replaced
								// by a fixed options string. For example, code 4 sends fCount 1,
								// timeout 15000 and posh UNKNOWN. Other codes, or no stored
								// scanner, keep the FormXML output.
								String fingerScanner=dataSource.shardPreferences.getValue("SCANNER");
								if(Utils.isValidString(fingerScanner))
								{
									Utils.logD(fingerScanner);
									//1-3m
									//2-Secugen
									//3-Precision
									//4-Mantra
									//5-Morpho
									//6-Startek
									//7-Evolute
									//8-TatvikBio

									if(fingerScanner.equalsIgnoreCase("2"))
									{
										captureRequest="<PidOptions ver=\"1.0\"><Opts fCount=\"1\" fType=\"0\" format=\"0\" timeout=\"10000\" pidVer=\"2.0\" posh=\"LEFT_THUMB\"  /></PidOptions>";
									}
									else if(fingerScanner.equalsIgnoreCase("4"))
									{
										captureRequest="<PidOptions ver=\"1.0\"><Opts env=\"P\" fCount=\"1\" fType=\"0\" iCount=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"15000\" posh=\"UNKNOWN\"  /></PidOptions>";										
									}									
									else if(fingerScanner.equalsIgnoreCase("5") || fingerScanner.equalsIgnoreCase("8"))
									{
										FormXML.posh="UNKNOWN";
										captureRequest="<PidOptions ver=\"1.0\"><Opts env=\"P\" fCount=\"1\" fType=\"0\" iCount=\"0\" iType=\"\" pCount=\"0\" pType=\"\" format=\"0\" pidVer=\"2.0\" timeout=\"200\" wadh=\"\" posh=\"UNKNOWN\" /><Demo></Demo><CustOpts><Param name=\"\" value=\"\" /></CustOpts></PidOptions>";																			
									}
									else if(fingerScanner.equalsIgnoreCase("6"))
									{
										captureRequest="<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?><PidOptions><Opts fCount=\"1\" fType=\"0\" iCount=\"0\" iType=\"\" pCount=\"0\" pType=\"\" format=\"0\" pidVer=\"2.0\" timeout=\"20000\" otp=\"\" env=\"P\" wadh=\"\" posh=\"UNKNOWN\"/><Demo/><CustOpts><Param name=\"\" value=\"\"/></CustOpts></PidOptions>";										
									}
									else if(fingerScanner.equalsIgnoreCase("7"))
									{
										captureRequest="<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?><PidOptions ver =\"1.0\"><Opts env=\"P\" fCount=\"1\" fType=\"0\" iCount=\"1\" iType=\"0\" pCount=\"1\" pType=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\" otp=\"\" wadh=\"\" posh=\"UNKNOWN\"/><Demo></Demo><CustOpts><Param name=\"\" value=\"\"/> <Param name=\"Connection\" value=\"Y\"/></CustOpts></PidOptions>";										
									}	

								}

								Utils.logD(captureRequest);
								// The capture Intent is sent only when the options string is
								// non-empty; its result comes back under CAPTURE_REQUEST.
								if(captureRequest!=null && !captureRequest.isEmpty())
								{
									Intent intent = new Intent();
									intent.setAction(CUSTOM_ACTION_CAPTURE_FINGERPRINT);
									intent.putExtra(PID_OPTIONS, captureRequest);
									startActivityForResult(intent, CAPTURE_REQUEST);
								}							
							}
							else
							{
								statusTv.setText(getString(R.string.dev_info_null)) ;
							}
						}
						else
						{
							statusTv.setText(getString(R.string.dev_not_ready)) ;
						}
					}
				}
				else
				{
					statusTv.setText(getString(R.string.rd_info_empty)) ;
				}
			} 
			else if (requestCode == CAPTURE_REQUEST) //onCaptureFinger
			{				
				// Handles the PID data from the fingerprint capture; an empty value shows a toast
				// and leaves the screen waiting for a retry.
				String captureResponse = data.getStringExtra(PID_DATA);
				if (Utils.isValidString(captureResponse)) 
				{
					Utils.logD(captureResponse) ;
					String text = statusTv.getText().toString();
					if (text != null && text.length() > 0) {
						text += "\n\n" + captureResponse;
					}
					SplitXML splitXML = new SplitXML();

					CaptureResponse response =splitXML.SplitCaptureResponse(captureResponse);
					if(response!=null)
					{
						Utils.logD(response.toString()) ;
						String sessionKey=response.getSessionKey();
						String hmac=response.getHmac();
						String pidDdata=response.getPiddata();

						// A capture is usable only when the session key, HMAC and PID data are all
						// non-empty. Otherwise the capture's errInfo is shown and no transaction
						// starts.
						if(Utils.isValidString(sessionKey) && Utils.isValidString(hmac) && Utils.isValidString(pidDdata))
						{
							if (text != null && text.length() > 0) {
								text += "\n\n" + response.toString();
							}

							// Device fields from the earlier INFO result are copied onto the
							// response, each one only when non-empty, so an empty field keeps the
							// parser's value.
							if(deviceInfo !=null){

								String dpId = deviceInfo.getDpId() ;
								if (Utils.isValidString(dpId)) {
									response.setDpID(dpId);
								}

								String rdsId = deviceInfo.getRdsId() ;
								if (Utils.isValidString(rdsId)) {
									response.setRdsID(rdsId);
								}

								String rdsVer = deviceInfo.getRdsVer() ;
								if (Utils.isValidString(rdsVer)) {
									response.setRdsVer(rdsVer);
								}

								String dc = deviceInfo.getDc() ;
								if (Utils.isValidString(dc)) {
									response.setDc(dc);
								}

								String mi = deviceInfo.getMi() ;
								if (Utils.isValidString(mi)) {
									response.setMi(mi);
								}

								String mc = deviceInfo.getMc() ;
								if (Utils.isValidString(mc)) {
									response.setMc(mc);
								}
							} 

							// The response goes onto the Globals model that matches type, and that
							// model is the task's parameter. An unrecognised type stores nothing
							// and starts nothing.
							switch (type) {
							case Constants.AADHAAR_PAY:
								Globals.adhaarPayTransactionData.setCaptureResponse(response) ;
								if (!isTransInitialised) {
									new TransactionTask().execute(Globals.adhaarPayTransactionData) ;
								}
								break;
							case Constants.CASH_WITHDRAWAL:
								Globals.cashWithdrawalDataModel.setCaptureResponse(response) ;
								if (!isTransInitialised) {
									new TransactionTask().execute(Globals.cashWithdrawalDataModel) ;
								}
								break;
							case Constants.CASH_DEPOSIT:
								Globals.cashDepositDataModel.setCaptureResponse(response) ;
								if (!isTransInitialised) {
									new TransactionTask().execute(Globals.cashDepositDataModel) ;
								}
								break;
							case Constants.BALANCE_ENQUIRY:
								Globals.balanceInquiryDataModel.setCaptureResponse(response) ;
								if (!isTransInitialised) {
									new TransactionTask().execute(Globals.balanceInquiryDataModel) ;
								}
								break;
							default:
								break;
							}						

						}
						else
						{
							statusTv.setText(response.getErrInfo());
						}
					}
					else
					{						
						// The PID XML could not be parsed into a response, so the user is asked to
						// reinitialise.
						Utils.showSimpleAlert(this,getString(R.string.reinit));											

					}					

				}
				else
				{							
					Utils.showLongToast(context, getString(R.string.captured_xml_null));					
				}							
			}
			else if(requestCode==ACTIVATION_CODE)
			{
				// The activation result code is only logged; the permission check alone decides
				// between retrying the capture and finishing.
				Utils.logD("onActivityResult requestCode : "+requestCode+" / resultCode : "+resultCode) ;
				if(!hasPermission())
				{
					finish();
				}
				else
				{
					captureIris();
				}
			}
			else if(requestCode==CAPTURE_IRIS_CODE)
			{				
				// Only RESULT_OK is processed; any other result leaves the screen as it is.
				if (resultCode == RESULT_OK) {
					try{
						String pid_Data = data.getStringExtra(PID_DATA);
						Utils.logD(pid_Data);

						String errCode="";
						String errInfo="";

						String ci="";
						String skey="";
						String hmac="";
						String dataType="";
						String iCount="";

						// Parses the PID XML with DOM; a missing element or attribute throws and
						// falls to the catch below, which shows the reinit_iris alert.
						ByteArrayInputStream inputStream = new ByteArrayInputStream(pid_Data.getBytes());

						DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
						documentBuilderFactory.setIgnoringComments(true);
						DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
						Document doc = documentBuilder.parse(inputStream);



						errCode=doc.getElementsByTagName("Resp").item(0).getAttributes().getNamedItem("errCode").getTextContent();

						Utils.logD("Error Code : "+errCode);
						// Only errCode 0 is a successful capture; any other code shows the
						// reinit_iris alert.
						if(errCode.equalsIgnoreCase("0"))
						{
							errInfo=doc.getElementsByTagName("Resp").item(0).getAttributes().getNamedItem("errInfo").getTextContent();
							iCount=doc.getElementsByTagName("Resp").item(0).getAttributes().getNamedItem("iCount").getTextContent();

							String pidData=doc.getElementsByTagName("Data").item(0).getTextContent();

							skey=doc.getElementsByTagName("Skey").item(0).getTextContent();
							ci=doc.getElementsByTagName("Skey").item(0).getAttributes().getNamedItem("ci").getTextContent();

							hmac=doc.getElementsByTagName("Hmac").item(0).getTextContent();


							dataType=doc.getElementsByTagName("Data").item(0).getAttributes().getNamedItem("type").getTextContent();
							String dpId=doc.getElementsByTagName("DeviceInfo").item(0).getAttributes().getNamedItem("dpId").getTextContent();

							String rdsId=doc.getElementsByTagName("DeviceInfo").item(0).getAttributes().getNamedItem("rdsId").getTextContent();
							String rdsVer=doc.getElementsByTagName("DeviceInfo").item(0).getAttributes().getNamedItem("rdsVer").getTextContent();

							String dc =doc.getElementsByTagName("DeviceInfo").item(0).getAttributes().getNamedItem("dc").getTextContent();
							String mi =doc.getElementsByTagName("DeviceInfo").item(0).getAttributes().getNamedItem("mi").getTextContent();
							String mc =doc.getElementsByTagName("DeviceInfo").item(0).getAttributes().getNamedItem("mc").getTextContent();

							// The response is built by hand from the parsed elements, including
							// device fields, because the iris path has no deviceInfo.
							CaptureResponse response = new CaptureResponse() ;
							response.setDc(dc);
							response.setPidDatatype(dataType);
							response.setCi(ci);
							response.setPiddata(pidData);
							response.setHmac(hmac);
							response.setDpID(dpId);
							response.setErrCode(errCode);
							response.setiCount(iCount);
							response.setRdsID(rdsId);
							response.setErrInfo(errInfo);
							response.setMc(mc);
							response.setMi(mi);
							response.setSessionKey(skey);
							response.setRdsVer(rdsVer);



							// The response is always stored on the Aadhaar pay model. The task
							// starts only when none is running and the PID data, HMAC and session
							// key are non-empty; otherwise the alert is shown.
							Globals.adhaarPayTransactionData.setCaptureResponse(response) ;
							if (!isTransInitialised && Utils.isValidString(pidData) && Utils.isValidString(hmac) && Utils.isValidString(skey)) {
								new TransactionTask().execute(Globals.adhaarPayTransactionData) ;
							}
							else{
								Utils.showSimpleAlert(this,getString(R.string.reinit_iris));
							}
						}
						else
						{
							Utils.showSimpleAlert(this,getString(R.string.reinit_iris));
						}
					}
					catch(Exception e){
						Utils.logE(e.toString()) ;
						Utils.showSimpleAlert(this,getString(R.string.reinit_iris));
					}
				}
			}
		} 
		catch (Exception e) {
			Utils.logE(e.toString()) ;
			statusTv.setText(getString(R.string.reinit)) ;
		}
	}

	/**
	 * Returns false after showing a non-cancelable dialog for Globals.lastErrMsg, which tells
	 * onPostExecute not to close the screen. Returns true when there is no message or the activity
	 * is finishing. The message is cleared before the dialog shows, so it appears once.
	 */
	private boolean showErrorDialog() {

		boolean canContinue = true;
		if (!FingerPrintScreen.this.isFinishing()) {
			try {
				if (Globals.lastErrMsg != null && Globals.lastErrMsg.length() > 0) {

					if (isLogout) {
						isLogout = false;
						errDlg = new CustomDialog(FingerPrintScreen.this, Globals.lastErrMsg, false, true);
					} else {
						errDlg = new CustomDialog(FingerPrintScreen.this, Globals.lastErrMsg, false, false);
					}
					errDlg.setTitle(getString(R.string.alert_dialog_title));
					errDlg.setCancelable(false);
					Globals.lastErrMsg = "";
					Utils.dismissProgressDialog() ;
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
	 * Posts the stored transaction model off the main thread. params[0] must be the model that
	 * matches type, because each case casts it to that class.
	 */
	class TransactionTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected void onPreExecute() {
			isTransInitialised = true ;
			// Clears any earlier message so that a message seen after the run comes from this
			// task.
			Globals.lastErrMsg = "" ;
			try {
				Utils.dismissProgressDialog() ;
				Utils.getProgressDialog(context) ;
			} catch (Exception e) {
				Utils.logE(e.toString()) ;
			}
		}

		@Override
		protected Object doInBackground(Object... params) {
			try {
				String transactionUrl = "" ;
				String transactionData = "" ;
				// Picks the URL and serialises the model to JSON. An empty URL or a null model
				// leaves transactionData empty, and then no request is sent.
				switch (type) {
				case Constants.AADHAAR_PAY:
					if(isIris)
					{
						transactionUrl = FingPayUtils.getIrisTransUrl();
					}
					else
					{
						transactionUrl = FingPayUtils.getAepsTransactionUrl() ;	
					}

					AadhaarPayDataModel adhaarPayDataModel = (AadhaarPayDataModel)params[0] ;	
					if (Utils.isValidString(transactionUrl) && adhaarPayDataModel != null) {
						transactionData = gson.toJson(adhaarPayDataModel) ;
					}
					break;
				case Constants.CASH_WITHDRAWAL:
					CashWithdrawalDataModel cashWithdrawalDataModel = (CashWithdrawalDataModel)params[0] ;
					transactionUrl = FingPayUtils.getCwUrl() ;

					if (Utils.isValidString(transactionUrl) && cashWithdrawalDataModel != null) {
						transactionData = gson.toJson(cashWithdrawalDataModel) ;
					}
					break;
				case Constants.CASH_DEPOSIT:
					CashDepositDataModel cashDepositDataModel = (CashDepositDataModel)params[0] ;
					transactionUrl = FingPayUtils.getCdUrl() ;

					if (Utils.isValidString(transactionUrl) && cashDepositDataModel != null) {
						transactionData = gson.toJson(cashDepositDataModel) ;
					}
					break;
				case Constants.BALANCE_ENQUIRY:
					BalanceInquiryDataModel balanceInquiryDataModel = (BalanceInquiryDataModel)params[0] ;
					transactionUrl = FingPayUtils.getBeUrl() ;

					if (Utils.isValidString(transactionUrl) && balanceInquiryDataModel != null) {
						transactionData = gson.toJson(balanceInquiryDataModel) ;
					}
					break;
				default:
					break;
				}
				if (Utils.isValidString(transactionData)) {
					Utils.logD(transactionData) ;
					// A balance enquiry parses into BalanceEnquiryResponse and every other type
					// into TransactionResponse. An invalid-session status sets isLogout and the
					// dialog message instead of storing the response, and a null response sets the
					// response_null message.
					if (type == Constants.BALANCE_ENQUIRY) {
						BalanceEnquiryResponse balanceEnquiryResponse = (BalanceEnquiryResponse)
								HttpRequest.postTransactionData(transactionUrl, transactionData,
										context, BalanceEnquiryResponse.class, superMerchId);
						if (balanceEnquiryResponse != null) {
							Utils.logD(balanceEnquiryResponse.toString());
							if (balanceEnquiryResponse.getStatusCode() == Constants.ERROR_INVAILD_SESSION_STATUS_CODE) {
								isLogout = true ;
								Globals.lastErrMsg = balanceEnquiryResponse.getMessage() ;
							} else {
								Globals.balanceEnquiryResponse = balanceEnquiryResponse ;
							}
						} else {
							Globals.lastErrMsg = getString(R.string.response_null) ;
						}
					} else {
						TransactionResponse transactionResponse = (TransactionResponse)
								HttpRequest.postTransactionData(transactionUrl, transactionData,
										context, TransactionResponse.class, superMerchId);
						if (transactionResponse != null) {
							Utils.logD(transactionResponse.toString());
							if (transactionResponse.getStatusCode() == Constants.ERROR_INVAILD_SESSION_STATUS_CODE) {
								isLogout = true ;
								Globals.lastErrMsg = transactionResponse.getMessage() ;
							} else {
								Globals.transactionResponseAeps = transactionResponse ;
							}
						} else {
							Globals.lastErrMsg = getString(R.string.response_null) ;
						}
					}
				}
			} catch (Exception e) {
				// An exception keeps any message already set and otherwise uses the exception
				// text.
				if (!Utils.isValidString(Globals.lastErrMsg)) {
					Globals.lastErrMsg = e.toString() ;
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			// Clears the flag first so a retry can start a new task, then drops the capture
			// response from the Aadhaar pay, withdrawal and balance models.
			isTransInitialised = false ;

			if (Globals.adhaarPayTransactionData != null) {
				Globals.adhaarPayTransactionData.setCaptureResponse(null) ;
			}
			if (Globals.cashWithdrawalDataModel != null) {
				Globals.cashWithdrawalDataModel.setCaptureResponse(null) ;
			}
			if (Globals.balanceInquiryDataModel != null) {
				Globals.balanceInquiryDataModel.setCaptureResponse(null) ;
			}

			// With no error message, the shared models are released and the screen closes with its
			// result; with an error, the dialog is shown and the screen stays open.
			if (showErrorDialog()) {
				try {
					Utils.dismissProgressDialog() ;
				} catch (Exception e) {
					Utils.logE(e.toString()) ;
				}
				Globals.adhaarPayTransactionData = null ;
				Globals.cashWithdrawalDataModel = null ;
				Globals.balanceInquiryDataModel = null ;

				goNext() ;
			}
			super.onPostExecute(result);
		}
	}

	private void goNext() {
		close() ;
	}

	/**
	 * Builds the result extras from the stored response for type: balance enquiry reads
	 * Globals.balanceEnquiryResponse and every other type reads Globals.transactionResponseAeps.
	 * For example, a null response gives status false, amount 0 and an empty message, so the
	 * result is RESULT_CANCELED.
	 */
	private void close() {
		Intent data = new Intent() ;
		boolean status = false ;
		double amount = 0;
		String message = "" ;
		String referenceNo = "" ;
		if (type == Constants.BALANCE_ENQUIRY) {

			if (Globals.balanceEnquiryResponse != null) {
				status = Globals.balanceEnquiryResponse.isStatus() ;
				message = Globals.balanceEnquiryResponse.getMessage() ;

				BalanceInquiryResponseModel balanceInquiryResponseModel = Globals.balanceEnquiryResponse.getData() ;
				if (balanceInquiryResponseModel != null) {
					amount = balanceInquiryResponseModel.getBalanceAmount() ;
					referenceNo = balanceInquiryResponseModel.getBankRRN() ;
				}
			}
		} else {
			if (Globals.transactionResponseAeps != null) {
				status = Globals.transactionResponseAeps.isStatus() ;
				message = Globals.transactionResponseAeps.getMessage() ;

				TransactionPrintModel transactionPrintModel = Globals.transactionResponseAeps.getData() ;
				if (transactionPrintModel != null) {
					amount = transactionPrintModel.getTransactionAmount() ;
					referenceNo = transactionPrintModel.getBankRRN() ;
				}
			}
		}

		// A null or empty bank RRN becomes an empty string, so the RRN extra is never null.
		if (!Utils.isValidString(referenceNo)) {
			referenceNo = "" ;
		}

		data.putExtra("TRANS_TYPE", type) ;

		// The amount goes under BALANCE_AMOUNT for a balance enquiry and under TRANS_AMOUNT for
		// every other type.
		if (type == Constants.BALANCE_ENQUIRY) {
			data.putExtra("BALANCE_AMOUNT", amount) ;
		} else {
			data.putExtra("TRANS_AMOUNT", amount) ;
		}
		data.putExtra("MESSAGE", message) ;

		// TRANS_ID is always sent empty.
		data.putExtra("TRANS_ID", "") ;

		data.putExtra("TRANS_STATUS", status) ;
		data.putExtra("RRN", referenceNo) ;

		// A non-empty message alone makes the result RESULT_OK; status carries success or failure
		// separately.
		if (Utils.isValidString(message)) {
			setResult(RESULT_OK, data) ;
		} else {
			setResult(RESULT_CANCELED, data) ;
		}
		finish() ;
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back key-down is consumed so the default back handling does not run; the screen closes
		// on key-up instead.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true ;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back on key-up finishes the screen; every key-up event is reported as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish() ;
			return true ;
		}
		return true ;
	}
}
