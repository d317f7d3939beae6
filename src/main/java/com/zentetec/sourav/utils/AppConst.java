/*
 * Collects fixed string constants for the app: history and transaction type codes, user roles,
 * credit and debit labels, operator and recharge type names, bill type codes, bundle-style key
 * names, service credentials, and external web addresses. Every field is public static final
 * String, so the compiler copies each value into the code that reads it, and changing one requires
 * rebuilding every user. Values are compared as Strings, so a code such as "2" must be matched
 * with equals, not as a number.
 */
package com.zentetec.sourav.utils;

public class AppConst {

    /**
     * These three history types share the value "2", so code that receives only the value cannot
     * tell which of them was meant.
     */
    public static final String RECEIVE_MONEY_TYPE_HISTORY = "2";
    public static final String DMT_TYPE_HISTORY = "2";
    public static final String TRANS_TYPE_HISTORY = "2";
    public static final String USER_TYPE_RETAILER = "retailer";
    public static final String USER_TYPE_DISTRIBUTOR = "distributor";
    /**
     * CREDIT_DEBIT is upper case while CREDIT and DEBIT are lower case, so a case-sensitive match
     * against one form will not accept the other.
     */
    public static final String CREDIT_DEBIT = "CREDIT_DEBIT";
    public static final String CREDIT = "credit";
    public static final String DEBIT = "debit";
    /**
     * The operator names are mixed case while the two RECHARGE_TYPE values are upper case, so
     * "Dth" and "DTH" are distinct strings.
     */
    public static final String OPERATOR_MOBILE_PREPAID = "Prepaid";
    public static final String OPERATOR_MOBILE_POSTPAID = "Postpaid";
    public static final String OPERATOR_DTH = "Dth";
    public static final String OPERATOR_DATA_CARD = "Datacard";
    public static final String RECHARGE_TYPE_DATA_CARD = "DATACARD";
    public static final String RECHARGE_TYPE_DTH = "DTH";

    public static final String URL_TERMS = "https://www.portal.example";
    public static final String URL_POLICY = "https://www.portal.example/privacy_policy.php";

    public static final String AEPS_R_MERCHANT_ID = "YOUR_AEPS_MERCHANT_ID";
    public static final String AEPS_R_MERCHANT_PW = "YOUR_AEPS_MERCHANT_PASSWORD";


    public static final String BANK_IT_AGENT_ID = "YOUR_BANK_IT_AGENT_ID";
    public static final String BANK_IT_DEV_ID = "YOUR_BANK_IT_DEV_ID";
    public static final String BANK_IT_PASSWORD = "YOUR_BANK_IT_PASSWORD";


    /**
     * A key name, kept separate from the bill type codes below, which are the values that go with
     * it.
     */
    public static final String BILL_KEY_BILL_TYPE = "bill_type";

    /**
     * The bill type codes are sparse numeric strings, and each one is different from the others;
     * the gaps between them are not filled by any constant here.
     */
    public static final String BILL_TYPE_POSTPAID = "2";
    public static final String BILL_TYPE_ELECTRIC = "5";
    public static final String BILL_TYPE_GAS = "6";
    public static final String BILL_TYPE_WATER = "10";
    public static final String BILL_TYPE_BROADBAND = "13";
    public static final String BILL_TYPE_LAND_LINE = "14";

    /**
     * A key name like BILL_KEY_BILL_TYPE; the values that go with it are not defined in this
     * class.
     */
    public static final String RECHARGE_KEY_TYPE = "recharge_type";

    /**
     * Each of these constants is a complete external web address with its query string, if any, to
     * be used exactly as written.
     */
    public static final String HDFC = "https://apply.hdfcbank.com/SavingsAccount/Login";
    public static final String ICICI = "https://www.icicibank.com/Personal-Banking/account-deposit/personal-banking-accounts-deposits.page?";
    public static final String AXIS = "https://www.axisbank.com/retail/accounts";
    public static final String KOTAK = "https://www.kotak.com/811-savingsaccount-ZeroBalanceAccount/811/ahome2.action";
    public static final String RBL = "https://abacus.rblbank.com/rbl/DigiAqui/default/index.html";
    public static final String INDUS = "https://myaccount.indusind.com/SavingsAccount/index.aspx";
    public static final String IDFC = "https://www.idfcbank.com/content/idfcsecure/en/AadharConsent.html";
    public static final String IDBI = "https://www.idbibank.in/onlinesavingaccount/default.aspx";
    public static final String ANDHRA = "https://customer.andhrabank.in/onlinesb/SBAcct.aspx";
    public static final String CBI = "https://www.centralbank.net.in/servlet/ibs.onlineAccountOpening.servlets.IBSOnlineACOpeningServlet?HandleID=NewUser";
    public static final String UBI = "https://icmt.unionbankofindia.co.in/account/";


    /**
     * The long query string is part of the constant and must be kept byte for byte; changing any
     * character produces a different address.
     */
    public static final String INSURANCE = "https://www.easypolicy.com/epnew/Partners/index.html?y4HB3Qxc0OepYJfDj2EDziBg3KHh8zh7468M2QnTwgWVdM2EQGMszcaTg7QbY4Y8BHQmAINRPPKDWF2nIPZH2iiyooUasANKbGOZ8pz3Rp90aHwocX9L738e0t8DufpW0RSohy1vhfw2N04PbSOOzgZOEvlNBMjBaHzxcIKtpn77SH+3bnJ1VAG77JRsUkJN11CDmAmBiWL+2gVmXsZ5AkRS5TmmIU8JyWW9ebE1Umf2mUeqgl9VSoALh1K7VG0Fs+V8jpQf4uXGw2WaQkcXIhpH7w+FJI3bmn1/zg1Rgozf2vklw3rYBtgnCGHB3yiiVMBx7o1pbDrtVPmPz2G193E2Eoaw5nqWMkG+X4AFRjC6tJG0EqgGZgG5rlI/g+YVIlkmnXTSu5/Wi8gjXSY2XzwbURvCr/vLep2lBjNmfg0yDoTZnv2hjTPI7jq606JL1GabiRXGwk/bjxaA3MTe8mXfsoJZZdcFIeUrQREPER9NH8sy9DfnJPKv+WmpB1vd/Q75gbySp8ncVTdM+2Kd1rdOWt0psyeF6Lo3biDjmsf5ZJGVDpMlAHRCF/hnbhESk1GbSXu9p+QIUz1sLqFyTIU4b5frOT+qPzfLV6Hffmx74rp1jkuixidKEojHSOsL3GX+vHj3CyCAHw9eMuraL6WdpYtGF8YSLtG7MFv62U+t3M2P3bo5npNM3X+bNbscfvZex9Kg5XwfQ+jTpfKCOyotqRmCcOHorylpI4O2qqsZwk7ePnkLRJG/3PPawDBUcc/TUOYjdU2MpaJtJt8tJSP8rXYwO2ldac/Ai6QNmnY=";
    public static final String AADHARCARD = "https://eaadhaar.uidai.gov.in";
    public static final String UDHYOG_ADHAR = "https://udyogaadhaar.gov.in/UA/UAM_Registration.aspx";
    public static final String PANCARD = "https://www.myutiitsl.com/PAN_ONLINE/ePANCard";


}
