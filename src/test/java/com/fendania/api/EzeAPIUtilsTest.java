/*
 * Tests the payment helper through its example caller, EzeCaller, in four areas. The first turns a
 * request JSON into the SDK's Hashtable, leaving out empty or unreadable values. The second checks
 * an amount against its mode. The third reads an authorised result intent. The fourth turns a flat
 * SDK response string into a nested transaction object. Every test first runs login(), whose
 * device id later appears in the request.
 */
package com.fendania.api;

import android.content.Intent;

import com.ezetap.sdk.EzeConstants;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Hashtable;

import example.eze.EzeCaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The Ezetap helper, driven the way its example caller (examples/java/example/eze/EzeCaller) uses it. */
@RunWith(RobolectricTestRunner.class)
public class EzeAPIUtilsTest {

	@Before
	public void login() {
		// The last argument is the paired reader's id. It comes back as communicationDeviceId with
		// Bluetooth as the preferred channel.
		EzeCaller.login("agent7", "app-key-1", "1490012345");
	}

	// The SDK's request from a request JSON.

	@Test
	public void buildsTheSdkRequestFromARequestJson() throws Exception {
		// The JSON uses unquoted keys and single quotes, which org.json's lenient parser accepts.
		Hashtable<String, Object> req = EzeCaller.request(new JSONObject("{mode:'CASHBACK', amount:'250.50',"
				+ " options:{amountCashback:100, amountTip:'10',"
				+ "  references:{reference1:'ORD-1', reference2:'R2', reference3:'R3', reference7:'R7', additionalReferences:['A', 9]},"
				+ "  customer:{name:'Ravi Kumar', mobileNo:'9876543210', email:'ravi@mail.example'}},"
				+ " cheque:{chequeNumber:'000123', bankCode:'HDFC0001', bankName:'HDFC', bankAccountNo:'5010', chequeDate:'2026-12-01'},"
				+ " upi:{payerVPA:'ravi@upi'}}"));

		assertEquals("CASHBACK", req.get("mode"));
		// The amount string '250.50' becomes the Double 250.5. The integer cashback 100 becomes
		// 100.0 under the key amountCashBack, with a capital B.
		assertEquals(250.50, req.get("amount"));
		assertEquals(100.0, req.get("amountCashBack"));
		assertEquals(10.0, req.get("amountTip"));
		// reference1 is the order number, so the external references are shifted by one.
		assertEquals("ORD-1", req.get("orderNumber"));
		assertEquals("R2", req.get("externalReference1"));
		assertEquals("R3", req.get("externalReference2"));
		// reference7 maps to externalReference6. No reference4 is given, so there is no
		// externalReference3.
		assertEquals("R7", req.get("externalReference6"));
		assertFalse(req.containsKey("externalReference3"));
		// Each additional reference becomes a string, so the number 9 is stored as "9".
		assertEquals(Arrays.asList("A", "9"), req.get("additionalReferences"));
		assertEquals("Ravi Kumar", req.get("customerName"));
		assertEquals("9876543210", req.get("mobileNo"));
		assertEquals("ravi@mail.example", req.get("email"));
		assertEquals("000123", req.get("chequeNumber"));
		assertEquals("HDFC0001", req.get("bankCode"));
		assertEquals("HDFC", req.get("bankName"));
		assertEquals("5010", req.get("bankAccountNo"));
		assertEquals("2026-12-01", req.get("chequeDate"));
		assertEquals("ravi@upi", req.get("payerVPA"));
		// The paired reader from the login.
		assertEquals("1490012345", req.get("communicationDeviceId"));
		assertEquals(EzeConstants.CommunicationChannel.BT, req.get("preferredCommunication"));
	}

	@Test
	public void emptyNonPositiveOrUnreadableValuesAreLeftOut() throws Exception {
		// An empty device id adds neither communicationDeviceId nor preferredCommunication, which
		// is why only two keys remain below.
		EzeCaller.login("agent7", "app-key-1", "");
		// options as text holding JSON is read too.
		Hashtable<String, Object> req = EzeCaller.request(new JSONObject("{mode:'SALE', amount:5,"
				+ " options:\"{amountCashback:-1, amountTip:'ten', references:{reference1:''}, customer:{name:''}}\","
				+ " cheque:{chequeNumber:''}, upi:{}}"));

		assertEquals(5.0, req.get("amount"));
		// Only mode and amount survive. Cashback -1 is not positive, tip 'ten' does not parse, the
		// empty reference, name and cheque number are dropped, and upi is empty.
		assertEquals(2, req.size());
		// An unreadable cashback gives null. A bad amount, by contrast, throws (see
		// aNonNumericAmountIsRefused).
		assertNull(EzeAPIUtils.getAmountCashBack(new JSONObject("{options:{amountCashback:'x'}}")));
		// References without an additionalReferences array give null, not an empty list.
		assertNull(EzeAPIUtils.getAdditionalReferences(new JSONObject("{options:{references:{}}}")));
	}

	@Test
	public void aUpiRequestCarriesThePayersVpa() throws Exception {
		Hashtable<String, Object> req = EzeCaller.request(new JSONObject("{mode:'UPI', amount:120, upi:{payerVPA:'asha@okbank'}}"));
		assertEquals("UPI", req.get("mode"));
		assertEquals(120.0, req.get("amount"));
		assertEquals("asha@okbank", req.get("payerVPA"));
	}

	@Test
	public void aNonNumericAmountIsRefused() throws Exception {
		try {
			// A comma is not a decimal point, so '12,5' fails to parse and request throws
			// NumberFormatException.
			EzeCaller.request(new JSONObject("{mode:'SALE', amount:'12,5'}"));
			fail();
		} catch (NumberFormatException expected) {
		}
	}

	// An amount for a mode, and an authorised result intent.

	@Test
	public void checksAnAmountForItsMode() throws Exception {
		// The mode is matched without regard to case. SALE needs an amount, and a cashback alone
		// is invalid.
		assertFalse(EzeAPIUtils.isAmountInvalid(10.0, null, "sale"));
		assertTrue(EzeAPIUtils.isAmountInvalid(null, 10.0, "SALE"));
		// CASHBACK passes with both values and fails with neither.
		assertFalse(EzeAPIUtils.isAmountInvalid(10.0, 5.0, "CASHBACK"));
		assertTrue(EzeAPIUtils.isAmountInvalid(null, null, "CASHBACK"));
		// CASH@POS works the other way round: cashback alone is valid and an amount alone is not.
		assertFalse(EzeAPIUtils.isAmountInvalid(null, 5.0, "CASH@POS"));
		assertTrue(EzeAPIUtils.isAmountInvalid(10.0, null, "CASH@POS"));
		// REFUND with both an amount and a cashback is invalid.
		assertTrue(EzeAPIUtils.isAmountInvalid(10.0, 5.0, "REFUND"));
		try {
			// A zero amount counts as no amount.
			EzeCaller.request(new JSONObject("{mode:'SALE', amount:0}"));
			fail();
		} catch (IllegalArgumentException expected) {
			// The message names the mode as given in the request.
			assertEquals("Enter a valid amount for SALE", expected.getMessage());
		}
	}

	@Test
	public void anAuthorisedResultGivesItsTransaction() throws Exception {
		// The status is compared without regard to case, so 'authorized' counts. The amount comes
		// back as it was sent, the string "99.0".
		JSONObject txn = EzeCaller.result(new Intent().putExtra("responseData", "{txnId:'T100', status:'authorized', amount:'99.0'}"));
		assertEquals("T100", txn.getString("txnId"));
		assertEquals("99.0", txn.getString("amount"));
	}

	@Test
	public void otherResultsAreNotAuthorised() throws Exception {
		// Each of these returns false instead of throwing: a declined status, an empty txnId, text
		// that is not JSON, a missing extra and a null intent.
		assertFalse(EzeAPIUtils.isTransactionAuthorized(new Intent().putExtra("responseData", "{txnId:'T1', status:'DECLINED'}")));
		assertFalse(EzeAPIUtils.isTransactionAuthorized(new Intent().putExtra("responseData", "{txnId:'', status:'AUTHORIZED'}")));
		assertFalse(EzeAPIUtils.isTransactionAuthorized(new Intent().putExtra("responseData", "not json")));
		assertFalse(EzeAPIUtils.isTransactionAuthorized(new Intent()));
		assertFalse(EzeAPIUtils.isTransactionAuthorized(null));
		// A status of AUTHORIZED without a txnId is not authorised, so result returns null.
		assertNull(EzeCaller.result(new Intent().putExtra("responseData", "{status:'AUTHORIZED'}")));
	}

	// An SDK response string into the transaction object.

	@Test
	public void turnsAnSdkResponseIntoTheTransactionObject() throws Exception {
		// The flat SDK keys are regrouped into nested objects such as card, merchant, customer,
		// cheque, wallet, upi, references and receipt.
		JSONObject txn = EzeCaller.transaction("{txnId:'T7', postingDate:'2026-12-12 10:00', amount:300, amountCashBack:50,"
				+ " status:'AUTHORIZED', paymentMode:'UPI', rrNumber:'RR9', mid:'M1', tid:'T1',"
				+ " formattedPan:'4111-XXXX-XXXX-1111', paymentCardBrand:'VISA', paymentCardType:'DEBIT', issuerCode:'HDFC',"
				+ " merchantName:'Shop', merchantCode:'MC1', customerName:'Ravi', customerMobile:'9876543210', customerEmail:'r@mail.example',"
				+ " chequeNumber:'000123', bankCode:'HDFC0001', bankName:'HDFC', bankAccountNo:'5010', chequeDate:'2026-12-01',"
				+ " walletProvider:'PAYWALL', walletRefTxnId:'W1', payerVPA:'ravi@upi',"
				+ " externalRefNumber:'ORD-1', externalRefNumber2:'R2', externalRefNumbers:['A','B'],"
				+ " chargeSlipDate:'2026-12-12', customerReceiptUrl:'https://receipt.example/T7'}");

		assertEquals("T7", txn.getString("txnId"));
		// postingDate is renamed to txnDate. The numeric amount 300 is read back as the string
		// "300".
		assertEquals("2026-12-12 10:00", txn.getString("txnDate"));
		assertEquals("300", txn.getString("amount"));
		assertEquals("50", txn.getString("amountCashBack"));
		assertEquals("RR9", txn.getString("rrNumber"));
		// formattedPan becomes card.maskedCardNo, and issuerCode becomes card.cardIssuer.
		assertEquals("4111-XXXX-XXXX-1111", txn.getJSONObject("card").getString("maskedCardNo"));
		assertEquals("HDFC", txn.getJSONObject("card").getString("cardIssuer"));
		assertEquals("MC1", txn.getJSONObject("merchant").getString("merchantCode"));
		assertEquals("9876543210", txn.getJSONObject("customer").getString("mobileNo"));
		assertEquals("Ravi", txn.getJSONObject("customer").getString("name"));
		assertEquals("000123", txn.getJSONObject("cheque").getString("chequeNumber"));
		assertEquals("W1", txn.getJSONObject("wallet").getString("walletRefTxnId"));
		assertEquals("ravi@upi", txn.getJSONObject("upi").getString("payerVPA"));
		JSONObject refs = txn.getJSONObject("references");
		// externalRefNumber becomes reference1, reversing the shift seen in the request test. With
		// no externalRefNumber3 there is no reference3.
		assertEquals("ORD-1", refs.getString("reference1"));
		assertEquals("R2", refs.getString("reference2"));
		assertFalse(refs.has("reference3"));
		assertEquals("B", refs.getJSONArray("additionalReferences").getString(1));
		// customerReceiptUrl becomes receipt.receiptUrl.
		assertEquals("https://receipt.example/T7", txn.getJSONObject("receipt").getString("receiptUrl"));
	}

	@Test
	public void missingResponseFieldsComeBackEmpty() throws Exception {
		JSONObject txn = EzeCaller.transaction("{txnId:'T8'}");
		// Missing string fields come back as "" inside nested objects that are still present. upi
		// and references stay empty objects.
		assertEquals("", txn.getString("authCode"));
		assertEquals("", txn.getJSONObject("card").getString("cardBrand"));
		assertEquals("", txn.getJSONObject("receipt").getString("receiptDate"));
		assertEquals(0, txn.getJSONObject("upi").length());
		assertEquals(0, txn.getJSONObject("references").length());
		try {
			// Unlike isTransactionAuthorized, transaction lets a parse failure escape as
			// JSONException.
			EzeCaller.transaction("<html>Bad gateway</html>");
			fail();
		} catch (org.json.JSONException expected) {
		}
	}
}
