package com.selbetix.fingpay.data;

/**
 * Request body of an AEPS cash deposit (transactionType "CD"), sent as JSON to
 * api/CashDeposit/deposit: the same fields as a cash withdrawal.
 */
public class CashDepositDataModel extends CashWithdrawalDataModel {
}
