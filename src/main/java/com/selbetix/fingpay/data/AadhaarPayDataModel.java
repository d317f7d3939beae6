package com.selbetix.fingpay.data;

/**
 * Request body of an Aadhaar Pay (merchant payment, transactionType "M"), sent as JSON to
 * api/aadhaarPay/pay or api/IRISServices/withdrawal: the same fields as a cash withdrawal.
 */
public class AadhaarPayDataModel extends CashWithdrawalDataModel {
}
