/*
 * Static helpers that convert between JSON payloads and Ezetap SDK types. Request readers pull
 * single values out of a request object, mostly from its nested "options", "customer",
 * "references", "cheque", "upi" or "image" sections. They turn blanks and non-positive amounts
 * into null, or into "" or 0 for some families, and most of them swallow parse errors. Response
 * builders parse an SDK response string and copy selected fields into new objects under renamed
 * keys, through getValueForKey. A few helpers also read the user name and device serial from
 * EzetapUserConfig and put them into the labels and maps passed on. The class holds no state, so
 * the methods can be called in any order.
 */
package com.fendania.api;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.ezetap.sdk.EzeConstants;
import com.ezetap.sdk.EzetapApiConfig;

import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class EzeAPIUtils {

	/**
	 * Returns the field as text, or "" when the key is absent or anything throws, including a null
	 * response. A nested object or array comes back as its JSON text, so callers always get a
	 * non-null String.
	 */
	public static String getValueForKey(JSONObject response, String field) {
		String val = "";
		try {
			// has() is also true for a key whose value is JSON null, and that value's toString()
			// gives the text "null", not "".
			if (response.has(field)) {
				val = response.get(field).toString();
			}
		} catch (Exception e) {
			val = "";
		}
		return val;
	}

	public static boolean isEmailValid(String email) {
		if (email.length() > 0) {
			return email.trim().matches(
					"^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@" +
							"[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\" +
							".[A-Za-z]{2,})$");
		}
		return false;
	}

	/**
	 * Case-insensitive match of the mode against the toString() of three channel constants. Blank
	 * or unrecognised text gives null, and so does "BT", even though BT is used elsewhere in this
	 * class. A null mode throws.
	 */
	public static EzeConstants.CommunicationChannel getCommunicationChannel(String mode) {
		if(mode.equalsIgnoreCase("")) {
			return null;
		}else if(mode.equalsIgnoreCase(EzeConstants.CommunicationChannel.MOCK.toString())) {
			return EzeConstants.CommunicationChannel.MOCK;
		}else if(mode.equalsIgnoreCase(EzeConstants.CommunicationChannel.NONE.toString())) {
			return EzeConstants.CommunicationChannel.NONE;
		}else if(mode.equalsIgnoreCase(EzeConstants.CommunicationChannel.USBA.toString())) {
			return EzeConstants.CommunicationChannel.USBA;
		}else {
			return null;
		}
	}

	/**
	 * Parses the raw response and always emits every listed key, because getValueForKey gives ""
	 * for anything missing. A response that is not valid JSON makes the constructor throw, and the
	 * exception goes to the caller.
	 */
	public static JSONObject returnTransactionObject(String response) throws Exception {

		JSONObject res = new JSONObject(response);
		JSONObject responseObject = new JSONObject();
		responseObject.put("txnId", EzeAPIUtils.getValueForKey(res, "txnId"));
		// txnDate and postingDate are both filled from the response's postingDate field.
		responseObject.put("txnDate", EzeAPIUtils.getValueForKey(res, "postingDate"));
		responseObject.put("amount", EzeAPIUtils.getValueForKey(res, "amount"));
		responseObject.put("amountOriginal", EzeAPIUtils.getValueForKey(res, "amountOriginal"));
		responseObject.put("amountCashBack", EzeAPIUtils.getValueForKey(res, "amountCashBack"));
		responseObject.put("amountAdditional", EzeAPIUtils.getValueForKey(res, "amountAdditional"));
		responseObject.put("currencyCode", EzeAPIUtils.getValueForKey(res, "currencyCode"));
		responseObject.put("paymentMode", EzeAPIUtils.getValueForKey(res, "paymentMode"));
		responseObject.put("authCode", EzeAPIUtils.getValueForKey(res, "authCode"));
		responseObject.put("deviceSerial", EzeAPIUtils.getValueForKey(res, "deviceSerial"));
		responseObject.put("mid", EzeAPIUtils.getValueForKey(res, "mid"));
		responseObject.put("tid", EzeAPIUtils.getValueForKey(res, "tid"));
		responseObject.put("emiId", EzeAPIUtils.getValueForKey(res, "emiId"));
		responseObject.put("signReqd", EzeAPIUtils.getValueForKey(res, "signReqd"));
		responseObject.put("status", EzeAPIUtils.getValueForKey(res, "status"));
		responseObject.put("txnType", EzeAPIUtils.getValueForKey(res, "txnType"));
		responseObject.put("settlementStatus", EzeAPIUtils.getValueForKey(res, "settlementStatus"));
		responseObject.put("postingDate", EzeAPIUtils.getValueForKey(res, "postingDate"));
		responseObject.put("rrNumber", EzeAPIUtils.getValueForKey(res, "rrNumber"));
		responseObject.put("invoiceNumber", EzeAPIUtils.getValueForKey(res, "invoiceNumber"));
		responseObject.put("pgInvoiceNumber", EzeAPIUtils.getValueForKey(res, "pgInvoiceNumber"));
		responseObject.put("batchNumber", EzeAPIUtils.getValueForKey(res, "batchNumber"));

		return responseObject;
	}

	/**
	 * Renames SDK fields to output keys, for example formattedPan becomes maskedCardNo and
	 * issuerCode becomes cardIssuer. Missing fields give "".
	 */
	public static JSONObject returnCardObject(String response) throws Exception {

		JSONObject res = new JSONObject(response);
		JSONObject cardObject = new JSONObject();

		cardObject.put("maskedCardNo", EzeAPIUtils.getValueForKey(res,"formattedPan"));
		cardObject.put("cardBrand", EzeAPIUtils.getValueForKey(res,"paymentCardBrand"));
		cardObject.put("cardType", EzeAPIUtils.getValueForKey(res,"paymentCardType"));
		cardObject.put("cardIssuer", EzeAPIUtils.getValueForKey(res,"issuerCode"));

		return cardObject;
	}

	public static JSONObject returnMerchantObject(String response) throws Exception {

		JSONObject res = new JSONObject(response);
		JSONObject merchantObject = new JSONObject();

		merchantObject.put("merchantName", EzeAPIUtils.getValueForKey(res,"merchantName"));

		merchantObject.put("merchantCode", EzeAPIUtils.getValueForKey(res,"merchantCode"));

		return merchantObject;
	}

	/**
	 * Maps customerEmail, customerMobile and customerName to email, mobileNo and name. Every key
	 * is present even when the response has none of them.
	 */
	public static JSONObject returnCustomerObject(String response) throws Exception {

		JSONObject res = new JSONObject(response);
		JSONObject customerObject = new JSONObject();

		customerObject.put("email", EzeAPIUtils.getValueForKey(res,"customerEmail"));
		customerObject.put("mobileNo", EzeAPIUtils.getValueForKey(res,"customerMobile"));
		customerObject.put("name", EzeAPIUtils.getValueForKey(res,"customerName"));

		return customerObject;
	}

	public static JSONObject returnChequeObject(String response) throws Exception {

		JSONObject res = new JSONObject(response);
		JSONObject chequeObject = new JSONObject();

		chequeObject.put("bankCode", EzeAPIUtils.getValueForKey(res,"bankCode"));
		chequeObject.put("chequeNumber", EzeAPIUtils.getValueForKey(res,"chequeNumber"));
		chequeObject.put("chequeDate", EzeAPIUtils.getValueForKey(res,"chequeDate"));
		chequeObject.put("bankName", EzeAPIUtils.getValueForKey(res,"bankName"));
		chequeObject.put("bankAccountNo", EzeAPIUtils.getValueForKey(res,"bankAccountNo"));

		return chequeObject;
	}

	public static JSONObject returnWalletObject(String response) throws Exception {

		JSONObject res = new JSONObject(response);
		JSONObject walletObject = new JSONObject();

		walletObject.put("walletProvider", EzeAPIUtils.getValueForKey(res,"walletProvider"));
		walletObject.put("walletCustomerAuthId", EzeAPIUtils.getValueForKey(res,"walletCustomerAuthId"));
		walletObject.put("walletChannelId", EzeAPIUtils.getValueForKey(res,"walletChannelId"));
		walletObject.put("walletMid", EzeAPIUtils.getValueForKey(res,"walletMid"));
		walletObject.put("walletAcquirer", EzeAPIUtils.getValueForKey(res,"walletAcquirer"));
		walletObject.put("walletRefTxnId", EzeAPIUtils.getValueForKey(res,"walletRefTxnId"));

		return walletObject;
	}

	/**
	 * Unlike most builders here, a key is added only when the response contains it, so the result
	 * can be an empty object.
	 */
	public static JSONObject returnUPIObject(String response) throws Exception {

		JSONObject res = new JSONObject(response);
		JSONObject upiObject = new JSONObject();

		if (res.has("payerVPA"))
			upiObject.put("payerVPA", EzeAPIUtils.getValueForKey(res,"payerVPA"));

		return upiObject;
	}

	/**
	 * Returns a fresh empty array when the key is absent. If the key holds something that is not
	 * an array, getJSONArray throws and the exception propagates.
	 */
	public static JSONArray getJSONArrayFromObject(JSONObject jsonObject, String jsonArrayName) throws Exception {
		JSONArray jsonArray = new JSONArray();
		if (jsonObject.has(jsonArrayName)){
			jsonArray = jsonObject.getJSONArray(jsonArrayName);
		}
		return jsonArray;
	}

	/**
	 * Each reference key is copied only if present, so callers must not assume reference1 to
	 * reference3 exist. externalRefNumber maps to reference1, externalRefNumber2 to reference2,
	 * and so on.
	 */
	public static JSONObject returnReferencesObject(String response) throws Exception {

		JSONObject res = new JSONObject(response);
		JSONObject refObject = new JSONObject();

		if (res.has("externalRefNumber"))
			refObject.put("reference1", EzeAPIUtils.getValueForKey(res,"externalRefNumber"));
		if (res.has("externalRefNumber2"))
			refObject.put("reference2", EzeAPIUtils.getValueForKey(res,"externalRefNumber2"));
		if (res.has("externalRefNumber3"))
			refObject.put("reference3", EzeAPIUtils.getValueForKey(res,"externalRefNumber3"));
		if (res.has("externalRefNumbers"))
			refObject.put("additionalReferences", EzeAPIUtils.getJSONArrayFromObject(res,"externalRefNumbers"));

		return refObject;
	}

	/**
	 * Maps chargeSlipDate to receiptDate and customerReceiptUrl to receiptUrl, both "" when
	 * absent.
	 */
	public static JSONObject returnReceiptObject(String response) throws Exception {

		JSONObject res = new JSONObject(response);
		JSONObject chargeSlipObject = new JSONObject();

		chargeSlipObject.put("receiptDate", EzeAPIUtils.getValueForKey(res,"chargeSlipDate"));
		chargeSlipObject.put("receiptUrl", EzeAPIUtils.getValueForKey(res,"customerReceiptUrl"));

		return chargeSlipObject;
	}

	/**
	 * Top-level txnId as text, with an empty value treated like a missing one (null). A JSON null
	 * value comes back as the text "null".
	 */
	public static String getTransactionID(JSONObject jsonRequest) throws Exception{
		String refNum = null;
		if(jsonRequest.has("txnId")){
			refNum = jsonRequest.get("txnId").toString();
			if("".equalsIgnoreCase(refNum)){
				return null;
			}else{
				return refNum;
			}
		}
		return null;
	}

	/**
	 * Same rule as getTransactionID, applied to the top-level "mode" field.
	 */
	public static String getPaymentMode(JSONObject jsonRequest) throws Exception{
		if(jsonRequest.has("mode")){
			String mode =jsonRequest.get("mode").toString();
			if("".equalsIgnoreCase(mode)){
				return null;
			}else{
				return mode;
			}
		}
		return null;
	}

	/**
	 * Case-insensitive lookup of an environment name such as "qa_rc" to its AppMode constant.
	 * Blank or unknown names give null, and a null argument throws.
	 */
	public static EzeConstants.AppMode getAppMode(String mode) {
		if(mode.equalsIgnoreCase("")) {
			return null;
		}else if (mode.equalsIgnoreCase("DEMO")) {
			return EzeConstants.AppMode.EZETAP_DEMO;
		}else if (mode.equalsIgnoreCase("QA")) {
			return EzeConstants.AppMode.EZETAP_QA;
		}else if (mode.equalsIgnoreCase("QA_RC")) {
			return EzeConstants.AppMode.EZETAP_QA_RC;
		}else if (mode.equalsIgnoreCase("PROD")) {
			return EzeConstants.AppMode.EZETAP_PROD;
		}else if (mode.equalsIgnoreCase("UAT")) {
			return EzeConstants.AppMode.EZETAP_UAT;
		}else if (mode.equalsIgnoreCase("ENV1")) {
			return EzeConstants.AppMode.EZETAP_ENV1;
		}else if (mode.equalsIgnoreCase("ENV2")) {
			return EzeConstants.AppMode.EZETAP_ENV2;
		}else if (mode.equalsIgnoreCase("ENV3")) {
			return EzeConstants.AppMode.EZETAP_ENV3;
		}else if (mode.equalsIgnoreCase("SANDBOX")) {
			return EzeConstants.AppMode.EZETAP_SANDBOX;
		}else{
			return null;
		}
	}

	/**
	 * Takes no input and returns the same bypass constant on every call.
	 */
	public static EzeConstants.LoginAuthMode getLoginAuthCode() {
		return EzeConstants.LoginAuthMode.EZETAP_LOGIN_BYPASS;
	}

	/**
	 * Unlike the options readers below, this does not catch errors. A non-numeric amount throws
	 * NumberFormatException to the caller.
	 */
	public static Double getAmount(JSONObject jsonRequest) throws Exception{
		//Current inputted amount, if any.
		if(jsonRequest.has("amount")){
			// toString() before parsing accepts both a JSON number and a numeric string: 12.5 and
			// "12.50" both give 12.5, while 0 or -3 give null.
			Double amount =Double.parseDouble(jsonRequest.get("amount").toString());
			if(amount <= 0){
				return null;
			}else{
				return amount;
			}
		}
		return null;
	}

	/**
	 * Reads options.amountCashback. Any parse failure, including a non-object options value, gives
	 * null, as does a value of 0 or less.
	 */
	public static Double getAmountCashBack(JSONObject jsonRequest)  {
		try {
			if (jsonRequest.has("options")) {
				// Re-parsing the toString() form accepts options either as a nested object or as a
				// string holding JSON.
				JSONObject optionObject = new JSONObject(jsonRequest.get("options").toString());
				if (optionObject.has("amountCashback")) {
					Double cb = Double.parseDouble(optionObject.get("amountCashback").toString());
					if (cb <= 0) {
						return null;
					} else
						return cb;
				}
			}
			return null;
		}catch(Exception e){
			return null;
		}
	}

	/**
	 * Returns the top-level agentName, with an empty value mapped to null.
	 */
	public static String getUserNameForTransHistory(JSONObject jsonRequest) throws Exception{
		if(jsonRequest.has("agentName")){
			String username =jsonRequest.get("agentName").toString();
			if("".equalsIgnoreCase(username)){
				return null;
			}else{
				return username;
			}
		}
		return null;
	}

	/**
	 * Reads options.references.reference1. A missing section at any level, an empty value or a
	 * parse error each give null.
	 */
	public static String getOrderNumber(JSONObject jsonRequest)  {
		try {
			if (jsonRequest.has("options")) {
				JSONObject optionObject = new JSONObject(jsonRequest.get("options").toString());
				if (optionObject.has("references")) {
					JSONObject ref = new JSONObject(optionObject.get("references").toString());
					if (ref.has("reference1")) {
						String reference1 = ref.get("reference1").toString();
						if ("".equalsIgnoreCase(reference1)) {
							return null;
						} else
							return reference1;
					}
				}
			}
			return null;
		}catch(Exception e){
			return null;
		}
	}

	/**
	 * Reads reference2 from options.references; each getExternalReferenceN below reads
	 * reference(N+1) in the same way.
	 */
	public static String getExternalReference1(JSONObject jsonRequest)  {
		try {
			if (jsonRequest.has("options")) {
				JSONObject optionObject = new JSONObject(jsonRequest.get("options").toString());
				if (optionObject.has("references")) {
					JSONObject ref = new JSONObject(optionObject.get("references").toString());
					if (ref.has("reference2")) {
						String reference2 = ref.get("reference2").toString();
						if ("".equalsIgnoreCase(reference2)) {
							return null;
						} else
							return reference2;
					}
				}
			}
			return null;
		}catch(Exception e){
			return null;
		}
	}

	public static String getExternalReference2(JSONObject jsonRequest) {
		try {
			if (jsonRequest.has("options")) {
				JSONObject optionObject = new JSONObject(jsonRequest.get("options").toString());
				if (optionObject.has("references")) {
					JSONObject ref = new JSONObject(optionObject.get("references").toString());
					if (ref.has("reference3")) {
						String reference3 = ref.get("reference3").toString();
						if ("".equalsIgnoreCase(reference3)) {
							return null;
						} else
							return reference3;
					}
				}
			}
			return null;
		}catch(Exception e){
			return null;
		}
	}

	public static String getExternalReference3(JSONObject jsonRequest)  {
		try {
			if (jsonRequest.has("options")) {
				JSONObject optionObject = new JSONObject(jsonRequest.get("options").toString());
				if (optionObject.has("references")) {
					JSONObject ref = new JSONObject(optionObject.get("references").toString());
					if (ref.has("reference4")) {
						String reference4 = ref.get("reference4").toString();
						if ("".equalsIgnoreCase(reference4)) {
							return null;
						} else
							return reference4;
					}
				}
			}
			return null;
		}catch(Exception e){
			return null;
		}
	}

	public static String getExternalReference4(JSONObject jsonRequest) {
		try {
			if (jsonRequest.has("options")) {
				JSONObject optionObject = new JSONObject(jsonRequest.get("options").toString());
				if (optionObject.has("references")) {
					JSONObject ref = new JSONObject(optionObject.get("references").toString());
					if (ref.has("reference5")) {
						String reference5 = ref.get("reference5").toString();
						if ("".equalsIgnoreCase(reference5)) {
							return null;
						} else
							return reference5;
					}
				}
			}
			return null;
		}catch(Exception e){
			return null;
		}
	}

	public static String getExternalReference5(JSONObject jsonRequest)  {
		try {
			if (jsonRequest.has("options")) {
				JSONObject optionObject = new JSONObject(jsonRequest.get("options").toString());
				if (optionObject.has("references")) {
					JSONObject ref = new JSONObject(optionObject.get("references").toString());
					if (ref.has("reference6")) {
						String reference6 = ref.get("reference6").toString();
						if ("".equalsIgnoreCase(reference6)) {
							return null;
						} else
							return reference6;
					}
				}
			}
			return null;
		}catch(Exception e){
			return null;
		}
	}

	public static String getExternalReference6(JSONObject jsonRequest) {
		try {
			if (jsonRequest.has("options")) {
				JSONObject optionObject = new JSONObject(jsonRequest.get("options").toString());
				if (optionObject.has("references")) {
					JSONObject ref = new JSONObject(optionObject.get("references").toString());
					if (ref.has("reference7")) {
						String reference7 = ref.get("reference7").toString();
						if ("".equalsIgnoreCase(reference7)) {
							return null;
						} else
							return reference7;
					}
				}
			}
			return null;
		}catch(Exception e){
			return null;
		}
	}

	/**
	 * Converts options.references.additionalReferences to a String array by calling toString() on
	 * each element. Returns null when options or references is missing, when the array is missing,
	 * or when it is not an array. An empty JSON array gives a zero-length array.
	 */
	public static String[] getAdditionalReferences(JSONObject jsonRequest) {
		try {
			if (jsonRequest.has("options")) {
				JSONObject optionObject = new JSONObject(jsonRequest.get("options").toString());
				if (optionObject.has("references")) {
					JSONObject refObj = new JSONObject(optionObject.get("references").toString());
					String[] references = null;
					if (refObj.has("additionalReferences")) {
						JSONArray refArray = refObj.getJSONArray("additionalReferences");
						references = new String[refArray.length()];
						for (int i = 0; i < refArray.length(); i++) {
							references[i] = refArray.get(i).toString();
						}
					}
					return references;
				}
			}
			return null;
		}catch(Exception e){
			return null;
		}
	}

	public static String getCustomerName(JSONObject jsonRequest) {
		try {
			if (jsonRequest.has("options")) {
				JSONObject optionObject = new JSONObject(jsonRequest.get("options").toString());
				if (optionObject.has("customer")) {
					JSONObject customer = new JSONObject(optionObject.get("customer").toString());
					if (customer.has("name")) {
						String name = customer.get("name").toString();
						if ("".equalsIgnoreCase(name)) {
							return null;
						} else
							return name;
					}
				}
			}
			return null;
		}catch(Exception e){
			return null;
		}
	}

	/**
	 * Builds a one-element array whose only label is "WALLET_USER_" followed by the user name from
	 * EzetapUserConfig.
	 */
	public static String[] getLabels(){
		String[] labels = { "WALLET_USER_" + EzetapUserConfig.getUserName() };
		return labels;
	}

	/**
	 * Copies options.labels into a String array of the same length. Gives null when there is no
	 * options or labels key, or on any parse error, and a zero-length array for an empty list.
	 */
	public static String[] getLabels(JSONObject jsonRequest)  {
		//get labels if any that were included in the request
		String[] labels = null;
		try {
			if (jsonRequest.has("options")) {
				JSONObject optionObject = new JSONObject(jsonRequest.get("options").toString());
				if (optionObject.has("labels")) {
					JSONArray arr = optionObject.getJSONArray("labels");
					labels = new String[arr.length()];
					for (int i = 0; i < arr.length(); i++) {
						labels[i] = arr.get(i).toString();
					}
				}
			}
			return labels;
		}catch(Exception e){
			return null;
		}
	}

	public static String getMobileNumber(JSONObject jsonRequest) {
		try {
			if (jsonRequest.has("options")) {
				JSONObject optionObject = new JSONObject(jsonRequest.get("options").toString());
				if (optionObject.has("customer")) {
					JSONObject customer = new JSONObject(optionObject.get("customer").toString());
					if (customer.has("mobileNo")) {
						String mobile = customer.get("mobileNo").toString();
						if ("".equalsIgnoreCase(mobile)) {
							return null;
						} else
							return mobile;
					}
				}
			}
			return null;
		}catch(Exception e){
			return null;
		}
	}

	public static String getEmailID(JSONObject jsonRequest) {
		try {
			if (jsonRequest.has("options")) {
				JSONObject optionObject = new JSONObject(jsonRequest.get("options").toString());
				if (optionObject.has("customer")) {
					JSONObject customer = new JSONObject(optionObject.get("customer").toString());
					if (customer.has("email")) {
						String email = customer.get("email").toString();
						if ("".equalsIgnoreCase(email)) {
							return null;
						} else
							return email;
					}
				}
			}
			return null;
		}catch(Exception e){
			return null;
		}
	}

	/**
	 * Returns a primitive, so "no tip" comes back as 0 rather than null: a missing tip, a value of
	 * 0 or less, or an unparseable value all give 0. "15" gives 15.0.
	 */
	public static double getTip(JSONObject jsonRequest)  {
		try{
			if (jsonRequest.has("options")) {
				JSONObject optionObject = new JSONObject(jsonRequest.get("options").toString());
				if (optionObject.has("amountTip")) {
					Double amountTip = Double.parseDouble(optionObject.get("amountTip").toString());

					if (amountTip <= 0) {
						return 0;
					} else
						return amountTip;
				}
			}
			return 0;
		}catch(Exception e){
			return 0;
		}
	}

	/**
	 * Reading "image" uses get(), which throws when the key is absent, so callers must check for
	 * an image first. Only jpeg, png and webp are recognised, case-insensitively; other types give
	 * null.
	 */
	public static Bitmap.CompressFormat getImageFormat(JSONObject jsonRequest) throws Exception{
		JSONObject imageObject = new JSONObject(jsonRequest.get("image").toString());
		if(imageObject.has("imageType")) {
			if (imageObject.get("imageType").toString().equalsIgnoreCase(""))
				return null;
			if (imageObject.get("imageType").toString().equalsIgnoreCase("jpeg")) {
				return Bitmap.CompressFormat.JPEG;
			} else if (imageObject.get("imageType").toString().equalsIgnoreCase("png")) {
				return Bitmap.CompressFormat.PNG;
			} else if (imageObject.get("imageType").toString().equalsIgnoreCase("webp")) {
				return Bitmap.CompressFormat.WEBP;
			} else
				return null;
		}else
			return null;
	}

	/**
	 * Expects imageData to be Base64 text. Like getImageFormat, this throws when the request has
	 * no "image" key.
	 */
	public static Bitmap getImageBitmap(JSONObject jsonRequest) throws Exception{
		JSONObject imageObject = new JSONObject(jsonRequest.get("image").toString());
		if(imageObject.has("imageData")) {

			String base64Image = imageObject.get("imageData").toString();

			// Base64.DEFAULT also accepts line breaks in the input, and text that is not valid
			// Base64 throws IllegalArgumentException.
			byte[] decodedString = Base64.decode(base64Image, Base64.DEFAULT);
			// decodeByteArray returns null when the bytes are not a decodable image, so a null
			// result does not always mean that imageData was absent.
			return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
		} else
			return null;
	}

	/**
	 * The cheque readers return "" instead of null for a missing cheque section, a missing field
	 * or a parse error, so callers can pass the result straight on as a string.
	 */
	public static String getChequeNumber(JSONObject jsonRequest){
		try {
			if (jsonRequest.has("cheque")) {
				JSONObject chequeObject = new JSONObject(jsonRequest.get("cheque").toString());
				if (chequeObject.has("chequeNumber")) {
					String chequeNumber = chequeObject.get("chequeNumber").toString();
					// Both branches yield the stored text; an empty value simply comes back as "".
					if ("".equalsIgnoreCase(chequeNumber)) {
						return "";
					} else {
						return chequeNumber;
					}
				}
				return "";
			}
			return "";
		}catch (Exception e){
			return "";
		}
	}

	public static String getBankCode(JSONObject jsonRequest){
		try {
			if (jsonRequest.has("cheque")) {
				JSONObject chequeObject = new JSONObject(jsonRequest.get("cheque").toString());
				if (chequeObject.has("bankCode")) {
					String bankCode = chequeObject.get("bankCode").toString();
					if ("".equalsIgnoreCase(bankCode)) {
						return "";
					} else {
						return bankCode;
					}
				}
				return "";
			}
			return "";
		}catch (Exception e){
			return "";
		}
	}

	public static String getBankName(JSONObject jsonRequest){
		try {
			if (jsonRequest.has("cheque")) {
				JSONObject chequeObject = new JSONObject(jsonRequest.get("cheque").toString());
				if (chequeObject.has("bankName")) {
					String bankName = chequeObject.get("bankName").toString();
					if ("".equalsIgnoreCase(bankName)) {
						return "";
					} else {
						return bankName;
					}
				}
				return "";
			}
			return "";
		}catch (Exception e){
			return "";
		}
	}

	public static String getBankAccNumber(JSONObject jsonRequest){
		try {
			if (jsonRequest.has("cheque")) {
				JSONObject chequeObject = new JSONObject(jsonRequest.get("cheque").toString());
				if (chequeObject.has("bankAccountNo")) {
					String accountNumber = chequeObject.get("bankAccountNo").toString();
					if ("".equalsIgnoreCase(accountNumber)) {
						return "";
					} else {
						return accountNumber;
					}
				}
				return "";
			}
			return "";
		}catch (Exception e){
			return "";
		}
	}

	public static String getChequeDate (JSONObject jsonRequest){
		try {
			if (jsonRequest.has("cheque")) {
				JSONObject chequeObject = new JSONObject(jsonRequest.get("cheque").toString());
				if (chequeObject.has("chequeDate")) {
					String chequeDate = chequeObject.get("chequeDate").toString();
					if ("".equalsIgnoreCase(chequeDate)) {
						return "";
					} else {
						return chequeDate;
					}
				}
				return "";
			}
			return "";
		}catch (Exception e){
			return "";
		}
	}

	/**
	 * Reads upi.payerVPA, returning "" when any level is missing or the upi value cannot be
	 * parsed.
	 */
	public static String getPayerVPA(JSONObject jsonRequest){
		try {
			if (jsonRequest.has("upi")) {
				JSONObject upiObject = new JSONObject(jsonRequest.get("upi").toString());
				if (upiObject.has("payerVPA")) {
					String payerVPA = upiObject.get("payerVPA").toString();
					if ("".equalsIgnoreCase(payerVPA)) {
						return "";
					} else {
						return payerVPA;
					}
				}
				return "";
			}
			return "";
		}catch(Exception e) {
			return "";
		}
	}

	/**
	 * Validity depends on the mode: SALE needs an amount, CASH@POS needs a cashback, and CASHBACK
	 * needs at least one of the two. For example, CASHBACK with amount null and cashback 50 is
	 * valid (false). Any other or null mode counts as invalid.
	 */
	public static boolean isAmountInvalid(Double amount, Double amountCashBack, String paymentMode) {
		if ("SALE".equalsIgnoreCase(paymentMode)) {
			return amount == null;
		} else if ("CASHBACK".equalsIgnoreCase(paymentMode)) {
			return amount == null && amountCashBack == null;
		} else if ("CASH@POS".equalsIgnoreCase(paymentMode)) {
			return amountCashBack == null;
		} else {
			return true;
		}
	}

	/**
	 * Starts from the config returned by EzetapUserConfig and, when options.payToAccount is
	 * non-empty, calls setAppKey on that same object before returning it. A parse error returns
	 * the config with no app key change.
	 */
	public static EzetapApiConfig getPayToAccAppKey(JSONObject jsonRequest){
		EzetapApiConfig apiConfig = EzetapUserConfig.getEzeUserConfig();
		try {
			if (jsonRequest.has("options")) {
				JSONObject optionObject = new JSONObject(jsonRequest.get("options").toString());

				if (optionObject.has("payToAccount")){
					String appKey = optionObject.get("payToAccount").toString();

					if (!"".equals(appKey) && appKey != null)
						apiConfig.setAppKey(appKey);
				}
			}
			return apiConfig;
		}catch (Exception e){
			return apiConfig;
		}
	}

	/**
	 * Gives an empty table when no serial is set. Hashtable rejects null values, so the check must
	 * stay before put().
	 */
	public static Hashtable<String, Object> getDeviceSerial() {
		Hashtable<String, Object> deviceInfo = new Hashtable<>();
		if (EzetapUserConfig.getDeviceSerial() != null) {
			deviceInfo.put("communicationDeviceId", EzetapUserConfig.getDeviceSerial());
			deviceInfo.put("preferredCommunication", EzeConstants.CommunicationChannel.BT);
		}
		return deviceInfo;
	}

	/**
	 * Fills the table in three steps, and later steps overwrite earlier keys. First payToAccount
	 * goes in as preSelectedTerminalLabel, then every options.addlData entry, then the device
	 * serial entries. A parse error midway returns whatever was added before the failure.
	 */
	public static Hashtable<String, Object> getAddlData(JSONObject jsonRequest) {
		Hashtable<String, Object> appData = new Hashtable<>();

		try {
			if (jsonRequest.has("options")) {
				JSONObject optionObject = new JSONObject(jsonRequest.get("options").toString());

				if (optionObject.has("payToAccount")){
					String appKey = optionObject.get("payToAccount").toString();
					if (!"".equals(appKey) && appKey != null)
						appData.put("preSelectedTerminalLabel", appKey);
				}

				// addlData values are copied as returned by get(); a JSON null becomes
				// JSONObject.NULL, which Hashtable accepts.
				if (optionObject.has("addlData")) {
					JSONObject appDataJSON = new JSONObject(optionObject.get("addlData").toString());
					Iterator<?> keys = appDataJSON.keys();

					while (keys.hasNext()) {
						String key = (String) keys.next();
						appData.put(key, appDataJSON.get(key));
					}
				}
			}
			// Applied last, so the serial and BT channel replace any addlData entries with the
			// same keys.
			if (EzetapUserConfig.getDeviceSerial() != null) {
				appData.put("communicationDeviceId", EzetapUserConfig.getDeviceSerial());
				appData.put("preferredCommunication", EzeConstants.CommunicationChannel.BT);
			}

			return appData;
		} catch (Exception e) {
			return appData;
		}
	}

	/**
	 * Copies each options.appData entry into the table unchanged. It returns an empty table when
	 * that section is missing, and a partial one if parsing fails partway.
	 */
	public static Hashtable<String, Object> getAppData(JSONObject jsonRequest) {
		Hashtable<String, Object> appData = new Hashtable<>();

		try {
			if (jsonRequest.has("options")) {
				JSONObject optionObject = new JSONObject(jsonRequest.get("options").toString());

				if (optionObject.has("appData")) {
					JSONObject appDataJSON = new JSONObject(optionObject.get("appData").toString());
					Iterator<?> keys = appDataJSON.keys();

					while ( keys.hasNext() ) {
						String key = (String) keys.next();
						appData.put(key, appDataJSON.get(key));
					}
				}
			}

			return appData;
		} catch (Exception e) {
			return appData;
		}
	}

	/**
	 * Authorized means the result Intent's responseData extra holds a non-empty txnId and a status
	 * of AUTHORIZED, in any case. A null Intent or responseData that cannot be parsed gives false.
	 */
	public static boolean isTransactionAuthorized(Intent data) {
		if (data != null) {
			try {
				String txnId = "";
				String status = "";

				JSONObject responseData = new JSONObject(data.getStringExtra("responseData"));
				if (responseData.has("txnId"))
					txnId = responseData.get("txnId").toString();
				if (responseData.has("status"))
					status = responseData.get("status").toString();

				if (!"".equals(txnId) && txnId != null && "AUTHORIZED".equalsIgnoreCase(status)) {
					return true;
				}
			} catch (Exception e) {
				return false;
			}
		}
		return false;
	}

	/**
	 * Returns one of four codes: 9 without an image, 10 or 11 when imageData is present (11 when
	 * emiId is also present), and 12 otherwise.
	 */
	public static int getAttachSignFlow(JSONObject jsonRequest) {
		// Determine if image object is present
		if (jsonRequest.has("image")) {
			try {
				JSONObject imageObject = new JSONObject(jsonRequest.get("image").toString());
				if (imageObject.has("imageData")) {
					// if it has emi id, it's the attach sign EMI flow
					if(jsonRequest.has("emiId")) {
						return 11;
					}
					// else attach sign flow
					else {
						return 10;
					}
				}
				// if image data not present, only image type, it's fetch sign flow
				else{
					return 12;
				}
			} catch (Exception e) {
				// An image value that cannot be parsed as an object is treated like an image
				// without data.
				return 12;
			}
		}else{
			// no image object: skip attaching a signature
			return 9;
		}
	}

	/**
	 * Top-level emiId, with an empty value mapped to null. Unlike the options readers, this passes
	 * exceptions to the caller.
	 */
	public static String getEmiID (JSONObject jsonRequest) throws Exception{
		if(jsonRequest.has("emiId")){
			String emiId = jsonRequest.get("emiId").toString();
			if("".equalsIgnoreCase(emiId)){
				return null;
			}else {
				return emiId;
			}
		}else
			return null;
	}
}
