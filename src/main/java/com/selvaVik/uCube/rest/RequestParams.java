package com.selvaVik.uCube.rest;

/**
 * Body of the authorisation request (sent as JSON; the field names are the JSON names).
 */
public class RequestParams {
    /**
     * Gson reads these fields by reflection. Renaming a field renames its JSON key, and no getters
     * are needed.
     */
    private String remark;
    private String amt;
    private String tipamt;
    private String requestcode;
    private String imei;
    private String imsi;
    private String mid;
    private String srno;
    private String username;
    /**
     * Sent as plain JSON in the request body, like every other field here.
     */
    private String password;
    private String companyid;
    /** "ICC" or "MSR". */
    private String cardtype;
    /** Hex TLV of the card's plain EMV tags. */
    private String emvdata;
    /** Hex of the reader's encrypted block (PAN, track data, PIN block). */
    private String encdata;
    /** Serial number of the card reader. */
    private String deviceserial;

    /**
     * Fields never set stay null, and Gson's default settings leave null fields out of the JSON.
     */
    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public void setTipamt(String tipamt) {
        this.tipamt = tipamt;
    }

    public void setRequestcode(String requestcode) {
        this.requestcode = requestcode;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setSrno(String srno) {
        this.srno = srno;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setCompanyid(String companyid) {
        this.companyid = companyid;
    }

    public void setCardtype(String cardtype) {
        this.cardtype = cardtype;
    }

    public void setEmvdata(String emvdata) {
        this.emvdata = emvdata;
    }

    public void setEncdata(String encdata) {
        this.encdata = encdata;
    }

    public void setDeviceserial(String deviceserial) {
        this.deviceserial = deviceserial;
    }
}
