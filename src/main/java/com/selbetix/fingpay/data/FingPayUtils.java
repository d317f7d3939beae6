/*
 * Builds the service endpoint URLs by appending a fixed path tag to baseUrl. Most getters return
 * baseUrl plus a single tag. The bank-list and payment-type getters also append a bank id, and the
 * history getters append two dates and a merchant transaction id as path segments. Every method is
 * static and keeps no state beyond the constants.
 */
package com.selbetix.fingpay.data;

public class FingPayUtils {

    /**
     * Read once, when the class loads, from the system property fingpay.base.url, with a built-in
     * default. It must end with a slash because every tag is appended directly after it.
     */
    public static final String baseUrl = System.getProperty("fingpay.base.url", "https://service.example/fpaepsservice/");
    public static final String aepsTransUrlTag = "api/aadhaarPay/pay";

    public static final String beUrlTag = "api/balanceInquiry/getBalance";

    public static final String cwUrlTag = "api/cashWithdrawal/withdrawal";

    public static final String cdUrlTag = "api/CashDeposit/deposit";

    public static final String collectPayTag = "api/upi/collect";

    public static final String qrPayServiceTag = "api/upiqr/collect";

    public static final String irisTransUrl = "api/IRISServices/withdrawal";

    public static final String fromTag = "&fromDate=";
    public static final String toTag = "&toDate=";
    public static final String historyTag = "api/transactionHistory/aadhaarPayHistory/";
    public static final String upiTransHistoryUrlTag = "api/transactionHistory/UPIHistory/";
    public static final String aepsHistoryTag = "api/transactionHistory/withdrawalHistory/";
    public static final String banksListUrlTag = "api/bankdata/bank/";
    public static final String paymentTypeTag = "api/constant/auth2_0ConstantData/";
    public static final String loginUrlTag = "auth/authenticate/login";
    public static final String logoutTag = "auth/authenticate/logout";
    public static final String appSessionCheckerTag = "auth/authenticate/sessionCheck";
    /**
     * These two tags use a different path prefix from the "api/" and "auth/" tags, but are still
     * joined to the same baseUrl.
     */
    public static final String statusCheckUrlTag = "fingpay/transactionStatusCheckServiceV2";
    public static final String refundUrlTag = "fingpay/upiRefundRequestServiceV2";
    public static final String devRegUrlTag = "api/posdevice/saveDeviceInfo";

    /**
     * The id is appended as decimal text, so bankMid 7 gives baseUrl + "api/bankdata/bank/7".
     */
    public static String getBanksUrl(int bankMid) {
        return baseUrl + banksListUrlTag + bankMid;
    }

    public static String getPaymentTypeUrl(int bankMid) {
        return baseUrl + paymentTypeTag + bankMid;
    }

    /**
     * The path order is fromDate, toDate, then merchantTranId, which differs from the parameter
     * order. ("M1", "F", "T") gives baseUrl + historyTag + "F/T/M1", with values inserted
     * unencoded.
     */
    public static String getHistoryUrl(String merchantTranId, String fromDate, String toDate) {
        return baseUrl + historyTag + fromDate + "/" + toDate + "/" + merchantTranId;
    }

    /**
     * Same segment order as getHistoryUrl, under the UPI history tag.
     */
    public static String getUpiHistoryUrl(String merchantTranId, String fromDate, String toDate) {
        return baseUrl + upiTransHistoryUrlTag + fromDate + "/" + toDate + "/" + merchantTranId;
    }

    /**
     * Same segment order as getHistoryUrl, under the withdrawal history tag.
     */
    public static String getAepsHistoryUrl(String merchantTranId, String fromDate, String toDate) {
        return baseUrl + aepsHistoryTag + fromDate + "/" + toDate + "/" + merchantTranId;
    }


    public static String getAepsTransactionUrl() {
        return baseUrl + aepsTransUrlTag;
    }

    public static String getBeUrl() {
        return baseUrl + beUrlTag;
    }

    public static String getCdUrl() {
        return baseUrl + cdUrlTag;
    }

    public static String getCollectPayUrl() {
        return baseUrl + collectPayTag;
    }

    public static String getQrPayServiceUrl() {
        return baseUrl + qrPayServiceTag;
    }

    public static String getCwUrl() {
        return baseUrl + cwUrlTag;
    }

    public static String getDeviceRegUrl() {
        return baseUrl + devRegUrlTag;
    }

    public static String getIrisTransUrl() {
        return baseUrl + irisTransUrl;
    }

    public static String getLoginUrl() {
        return baseUrl + loginUrlTag;
    }

    public static String getLogoutUrl() {
        return baseUrl + logoutTag;
    }

    public static String getSessionCheckUrl() {
        return baseUrl + appSessionCheckerTag;
    }

    public static String getStatusCheckUrl() {
        return baseUrl + statusCheckUrlTag;
    }

    public static String getRefundUrl() {
        return baseUrl + refundUrlTag;
    }
}
