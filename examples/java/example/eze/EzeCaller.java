/*
 * Example (not part of the app): plays the caller of the Ezetap helper com.fendania.api.EzeAPIUtils, which nothing
 * in the app calls. It keeps the Ezetap login, turns a request JSON into the values the Ezetap SDK's request takes,
 * and turns the SDK's answer into the transaction object a screen would show. The SDK is the stand-in in stubs/sdk.
 */
package example.eze;

import android.content.Intent;

import com.fendania.api.EzeAPIUtils;
import com.fendania.api.EzetapUserConfig;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

public class EzeCaller {

	/** The Ezetap login and the paired card reader, read back by EzeAPIUtils. */
	public static void login(String userName, String appKey, String deviceSerial) {
		EzetapUserConfig.login(userName, appKey, deviceSerial);
	}

	/** The modes EzeAPIUtils.isAmountInvalid knows; it refuses every other mode, so only these are checked. */
	private static final List<String> AMOUNT_CHECKED_MODES = Arrays.asList("SALE", "CASHBACK", "CASH@POS");

	/**
	 * The SDK's request built from a request JSON. Values the request leaves out or leaves empty are not put in.
	 * An amount that does not fit a SALE, CASHBACK or CASH@POS mode (see EzeAPIUtils.isAmountInvalid) is refused.
	 */
	public static Hashtable<String, Object> request(JSONObject json) throws Exception {
		// Upper-casing with Locale.ROOT lets "sale" or "Cash@Pos" be checked whatever the device
		// locale; isAmountInvalid still gets the mode as written.
		String mode = EzeAPIUtils.getPaymentMode(json);
		Double amount = EzeAPIUtils.getAmount(json);
		Double cashBack = EzeAPIUtils.getAmountCashBack(json);
		if (mode != null && AMOUNT_CHECKED_MODES.contains(mode.toUpperCase(Locale.ROOT))
				&& EzeAPIUtils.isAmountInvalid(amount, cashBack, mode))
			throw new IllegalArgumentException("Enter a valid amount for " + mode);

		// Starts from the device serial entries EzeAPIUtils hands back. The Hashtable copy keeps
		// the puts below out of that map.
		Hashtable<String, Object> req = new Hashtable<>(EzeAPIUtils.getDeviceSerial());
		// Hashtable throws on a null value, so every optional value goes through put.
		put(req, "mode", mode);
		put(req, "amount", amount);
		put(req, "amountCashBack", cashBack);
		// A primitive double, so only a tip above 0 is sent; 0 and negatives leave amountTip out.
		double tip = EzeAPIUtils.getTip(json);
		if (tip > 0)
			req.put("amountTip", tip);
		put(req, "orderNumber", EzeAPIUtils.getOrderNumber(json));
		put(req, "externalReference1", EzeAPIUtils.getExternalReference1(json));
		put(req, "externalReference2", EzeAPIUtils.getExternalReference2(json));
		put(req, "externalReference3", EzeAPIUtils.getExternalReference3(json));
		put(req, "externalReference4", EzeAPIUtils.getExternalReference4(json));
		put(req, "externalReference5", EzeAPIUtils.getExternalReference5(json));
		put(req, "externalReference6", EzeAPIUtils.getExternalReference6(json));
		String[] more = EzeAPIUtils.getAdditionalReferences(json);
		if (more != null)
			req.put("additionalReferences", Arrays.asList(more));
		put(req, "customerName", EzeAPIUtils.getCustomerName(json));
		put(req, "mobileNo", EzeAPIUtils.getMobileNumber(json));
		put(req, "email", EzeAPIUtils.getEmailID(json));
		put(req, "chequeNumber", EzeAPIUtils.getChequeNumber(json));
		put(req, "bankCode", EzeAPIUtils.getBankCode(json));
		put(req, "bankName", EzeAPIUtils.getBankName(json));
		put(req, "bankAccountNo", EzeAPIUtils.getBankAccNumber(json));
		put(req, "chequeDate", EzeAPIUtils.getChequeDate(json));
		put(req, "payerVPA", EzeAPIUtils.getPayerVPA(json));
		return req;
	}

	/**
	 * What the SDK's result intent comes to: the transaction object when it is an authorised transaction,
	 * otherwise null.
	 */
	public static JSONObject result(Intent data) throws Exception {
		// A cancelled, failed or unauthorised result gives null, so callers must check before
		// showing anything.
		if (!EzeAPIUtils.isTransactionAuthorized(data))
			return null;
		return transaction(data.getStringExtra("responseData"));
	}

	/** The transaction object of an SDK response string, with its card, merchant, ... and receipt parts. */
	public static JSONObject transaction(String response) throws Exception {
		JSONObject txn = EzeAPIUtils.returnTransactionObject(response);
		// org.json drops a key whose value is null, so a part that comes back null is simply not
		// there.
		txn.put("card", EzeAPIUtils.returnCardObject(response));
		txn.put("merchant", EzeAPIUtils.returnMerchantObject(response));
		txn.put("customer", EzeAPIUtils.returnCustomerObject(response));
		txn.put("cheque", EzeAPIUtils.returnChequeObject(response));
		txn.put("wallet", EzeAPIUtils.returnWalletObject(response));
		txn.put("upi", EzeAPIUtils.returnUPIObject(response));
		txn.put("references", EzeAPIUtils.returnReferencesObject(response));
		txn.put("receipt", EzeAPIUtils.returnReceiptObject(response));
		return txn;
	}

	private static void put(Hashtable<String, Object> req, String key, Object value) {
		// Only the String "" counts as empty; a string of spaces or 0.0 is still put.
		if (value != null && !"".equals(value))
			req.put(key, value);
	}
}
