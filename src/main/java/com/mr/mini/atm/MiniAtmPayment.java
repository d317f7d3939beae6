/*
 * Carries the data for one mini-ATM request: the terminal and merchant ids, login credentials,
 * device identifiers, card reader and tag lists, and the payment context and service objects. The
 * amount is kept as text. getTxnAmount parses it only after MkUtil.isValidAmount accepts it, and
 * setTxnAmount writes it back as text. getRequestCode turns the transaction type into the request
 * code string. The ResourceBundle is static, so every instance reads the same one. The server URL
 * comes from a system property, with a built-in default when the property is unset.
 */
package com.mr.mini.atm;

import com.selvaVik.uCube.payment.CardReaderType;
import com.selvaVik.uCube.payment.PaymentContext;
import com.selvaVik.uCube.payment.PaymentService;

import java.io.Serializable;
import java.util.List;
import java.util.ResourceBundle;

public class MiniAtmPayment implements Serializable{
	private String userTId;
	private String userMId;
	private TransactionType txnType;
	/**
	 * Kept as text. setTxnAmount fills it through String.valueOf, so 150 is stored as "150.0".
	 * That value still passes isValidAmount.
	 */
	private String strTxnAmount;
	private PaymentContext paymentContext;
	private PaymentService paymentService;
	/**
	 * The setter stores the caller's list reference itself, so later changes to that list show
	 * through the getter.
	 */
	private List<CardReaderType> readerList;
	private List<byte[]> tagList;
	private String optionalString ="";
    /**
     * The string fields start at these defaults rather than null: tip "0", remark and optional
     * string empty, and a swipe/insert prompt for display.
     */
    private String tipAmount = "0";
    private String remark ="";
	private String displayMsg="SWIPE/INSERT";
	private String refCompany="EXAMPLECO";
    private String userPassword;
    private String userName;
    private String macAddress;
    private String swipeType = "";
    private String deviceImei;
    private String deviceImsi;
    private static ResourceBundle resourceBundle;

    public String getStrTxnAmount() {
        return strTxnAmount;
    }

    public void setStrTxnAmount(String strTxnAmount) {
        this.strTxnAmount = strTxnAmount;
    }

    /**
     * Returns 0 instead of throwing when the text is null or fails validation. For example,
     * "150.50" gives 150.5, while "12.345" gives 0.0 because the pattern allows at most two
     * decimals.
     */
    public Double getTxnAmount() {
        return  MkUtil.isValidAmount(strTxnAmount)?Double.parseDouble(strTxnAmount):0D;
    }

    public void setTxnAmount(double txnAmount) {
        this.strTxnAmount = String.valueOf(txnAmount);
    }

    /**
     * Only WITHDRAWAL and INQUIRY have request codes. A null type and every other TransactionType
     * give "".
     */
    public String getRequestCode(){

        if(getTxnType() == null)
            return "";
        else if(getTxnType() == TransactionType.WITHDRAWAL) {
            return "sdkwithdraw";}
        else if(getTxnType() == TransactionType.INQUIRY) {
            return "sdkenquiry";}
        return "";
    }

    public String getSwipeType() {
        return swipeType;
    }

    public void setSwipeType(String swipeType) {
        this.swipeType = swipeType;
    }


    public TransactionType getTxnType() {
        return txnType;
    }

    public void setTxnType(TransactionType txnType) {
        this.txnType = txnType;
    }

    public PaymentContext getPaymentContext() {
        return paymentContext;
    }

	public void setPaymentContext(PaymentContext paymentContext) {
        this.paymentContext = paymentContext;
    }

    public List<CardReaderType> getReaderList() {
        return readerList;
    }

    public void setReaderList(List<CardReaderType> readerList) {
        this.readerList = readerList;
    }

    public List<byte[]> getTagList() {
        return tagList;
    }

    public void setTagList(List<byte[]> tagList) {
        this.tagList = tagList;
    }

    public String getTipAmount() {
        return tipAmount;
    }

    public void setTipAmount(String tipAmount) {
        this.tipAmount = tipAmount;
    }
    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public PaymentService getPaymentService() {
        return paymentService;
    }

    public void setPaymentService(PaymentService paymentService) {
        this.paymentService = paymentService;
    }

    public String getDisplayMsg() {
        return displayMsg;
    }

    public void setDisplayMsg(String displayMsg) {
        this.displayMsg = displayMsg;
    }

    public String getRefCompany() {
        return refCompany;
    }

    public void setRefCompany(String refCompany) {
        this.refCompany = refCompany;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String  getUserTId() {
        return userTId;
    }

    public void setUserTId(String userTId) {
        this.userTId = userTId;
    }

    public String getUserMId() {
        return userMId;
    }

    public void setUserMId(String userMId) {
        this.userMId = userMId;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
    // The bundle is shared by all instances
    public void setResourceBundle(ResourceBundle res) {
        MiniAtmPayment.resourceBundle=res;
    }
    /**
     * Returns null until setResourceBundle has been called on some instance, since the field is
     * static.
     */
    public ResourceBundle getResourceBundle() {
        return resourceBundle;
    }

    public String getOptionalString() {
        return optionalString;
    }

    public void setOptionalString(String optionalString) {
        this.optionalString = optionalString;
    }

    public String getDeviceImsi() {
        return this.deviceImsi;
    }

    public void setDeviceImsi(String deviceImsi) {
        this.deviceImsi = deviceImsi;
    }

    public String getDeviceImei() {
        return deviceImei;
    }

    public void setDeviceImei(String deviceImei) {
        this.deviceImei = deviceImei;
    }

    /**
     * The property is read again on every call, so changing it at runtime affects the next call.
     * When the property is unset, the default URL is returned.
     */
    public static String getServerUrl(){
		return System.getProperty("miniatm.server.url", "https://merchant.example/AppController/");
	}
}
