/*
 * Collects one capture's PID values so they travel as one object inside a transaction request.
 * Callers fill each of the eighteen fields through its own setter. Only errInfo, sessionKey, hmac
 * and piddata can be read back through getters. Nothing is checked or derived here, so each value
 * is stored exactly as given.
 */
package com.selbetix.fingpay.data;

/**
 * PID data returned by an RD service capture (PID_DATA), flattened: Resp attributes,
 * DeviceInfo attributes, Skey, Hmac and Data. Sent inside the transaction JSON.
 */
public class CaptureResponse {

    /**
     * Error code of the Resp element, as text. There is no getter for it, so errInfo is the only
     * failure detail a caller can read back.
     */
    private String errCode;
    private String errInfo;
    /**
     * The Resp counts and quality values (fCount, fType, iCount, nmPoints, qScore) are kept as the
     * reported strings, not parsed to numbers.
     */
    private String fCount;
    private String fType;
    private String iCount;
    private String nmPoints;
    private String qScore;
    /**
     * These device attributes match the fields of DeviceInfo, but here each one is written through
     * its own setter.
     */
    private String dpID;
    private String rdsID;
    private String rdsVer;
    private String dc;
    private String mi;
    private String mc;
    /**
     * Certificate identifier (Skey@ci) of the UIDAI key that encrypted the session key.
     */
    private String ci;
    /**
     * Skey text.
     */
    private String sessionKey;
    private String hmac;
    /**
     * Data@type, "X" (XML) or "P" (protobuf).
     */
    private String pidDatatype;
    /**
     * Data text: the encrypted PID block.
     */
    private String piddata;

    /**
     * Every field starts null and is filled one setter at a time.
     */
    public CaptureResponse() {
    }

    public String getErrInfo() {
        return errInfo;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public String getHmac() {
        return hmac;
    }

    public String getPiddata() {
        return piddata;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public void setErrInfo(String errInfo) {
        this.errInfo = errInfo;
    }

    public void setfCount(String fCount) {
        this.fCount = fCount;
    }

    public void setfType(String fType) {
        this.fType = fType;
    }

    public void setiCount(String iCount) {
        this.iCount = iCount;
    }

    public void setNmPoints(String nmPoints) {
        this.nmPoints = nmPoints;
    }

    public void setqScore(String qScore) {
        this.qScore = qScore;
    }

    public void setDpID(String dpID) {
        this.dpID = dpID;
    }

    public void setRdsID(String rdsID) {
        this.rdsID = rdsID;
    }

    public void setRdsVer(String rdsVer) {
        this.rdsVer = rdsVer;
    }

    public void setDc(String dc) {
        this.dc = dc;
    }

    public void setMi(String mi) {
        this.mi = mi;
    }

    public void setMc(String mc) {
        this.mc = mc;
    }

    public void setCi(String ci) {
        this.ci = ci;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public void setHmac(String hmac) {
        this.hmac = hmac;
    }

    public void setPidDatatype(String pidDatatype) {
        this.pidDatatype = pidDatatype;
    }

    public void setPiddata(String piddata) {
        this.piddata = piddata;
    }

    @Override
    public String toString() {
        // Lists all eighteen fields in declaration order, each in single quotes, so an unset field
        // reads 'null'.
        return "CaptureResponse{" +
                "errCode='" + errCode + '\'' +
                ", errInfo='" + errInfo + '\'' +
                ", fCount='" + fCount + '\'' +
                ", fType='" + fType + '\'' +
                ", iCount='" + iCount + '\'' +
                ", nmPoints='" + nmPoints + '\'' +
                ", qScore='" + qScore + '\'' +
                ", dpID='" + dpID + '\'' +
                ", rdsID='" + rdsID + '\'' +
                ", rdsVer='" + rdsVer + '\'' +
                ", dc='" + dc + '\'' +
                ", mi='" + mi + '\'' +
                ", mc='" + mc + '\'' +
                ", ci='" + ci + '\'' +
                ", sessionKey='" + sessionKey + '\'' +
                ", hmac='" + hmac + '\'' +
                ", pidDatatype='" + pidDatatype + '\'' +
                ", piddata='" + piddata + '\'' +
                '}';
    }
}
