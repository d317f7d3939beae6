/*
 * Holds process-wide state in public static fields, so any class can read or write it without
 * passing references around. Only the two scan flags get an initial value; every object, list and
 * number field keeps its Java default (null or zero) until other code assigns it. Nothing here
 * synchronises access or resets the fields.
 */
package com.selbetix.fingpay.utils;

import com.selbetix.fingpay.data.AadhaarPayDataModel;
import com.selbetix.fingpay.data.BalanceEnquiryResponse;
import com.selbetix.fingpay.data.BalanceInquiryDataModel;
import com.selbetix.fingpay.data.BankDetailsMasterDataModel;
import com.selbetix.fingpay.data.CashDepositDataModel;
import com.selbetix.fingpay.data.CashWithdrawalDataModel;
import com.selbetix.fingpay.data.MerchantMasterData;
import com.selbetix.fingpay.data.MerchantPermissionData;
import com.selbetix.fingpay.data.TransactionInfoHistory;
import com.selbetix.fingpay.data.TransactionResponse;
import com.selbetix.fingpay.data.UPITransactionHistoryData;
import com.selbetix.fingpay.data.UpiCollectQrResponse;
import com.selbetix.fingpay.data.UpiCollectResponse;

import java.util.ArrayList;
import java.util.List;

public class Globals {

	public static MerchantMasterData merchantMasterData;
	/**
	 * HttpRequest writes this when a status other than 200 comes back and in most of its catch
	 * blocks. No path shown clears it after a success, so it can still hold the message from an
	 * earlier failed request.
	 */
	public static String lastErrMsg;

	/**
	 * Both scan flags start false explicitly; no code shown here changes them.
	 */
	public static boolean aadhaarScan = false;

	public static boolean toAadhaarScan = false;

	public static String registrationId;

	public static AadhaarPayDataModel adhaarPayTransactionData;

	public static ArrayList<TransactionInfoHistory> aadhaarHistory;

	public static ArrayList<TransactionInfoHistory> aepsHistory;

	public static ArrayList<UPITransactionHistoryData> upiHistory;

	public static ArrayList<BankDetailsMasterDataModel> banks;

	public static CashWithdrawalDataModel cashWithdrawalDataModel;

	public static CashDepositDataModel cashDepositDataModel;
	public static BalanceInquiryDataModel balanceInquiryDataModel;
	public static MerchantPermissionData merchantPermissionData;
	public static BalanceEnquiryResponse balanceEnquiryResponse;
	public static TransactionResponse transactionResponseAeps;
	public static UpiCollectResponse upiResponse;
	public static UpiCollectQrResponse upiResponseQr;
	public static UPITransactionHistoryData selectedUpiHistory;

	public static double screenInches;

	public static int screenWidth, screenHeight;

	/**
	 * Starts null like the other list fields, so a reader must assign or null-check it before
	 * iterating.
	 */
	public static List<Double> calculatedAmountList;

}
