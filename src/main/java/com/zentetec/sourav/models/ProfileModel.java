/*
 * A plain holder with one getter and setter for each field and no logic. All ten fields are
 * Strings and stay null until their setter is called.
 */
package com.zentetec.sourav.models;

/**
 * The signed-in user's profile as kept in the local database. It is filled by hand from the PIN
 * confirmation reply (LoginActivity) and read back by the base screens, so it carries no Gson
 * mapping.
 */
public class ProfileModel {
    /**
     * The setters return void, so unlike Home they cannot be chained. Each value must be set in
     * its own statement.
     */
    private String userId;
    private String userName;
    private String emailId;
    private String mobile;
    private String walletBalance;
    private String address;
    /**
     * The token and mobile_session_key are kept as separate fields. Code that restores a session
     * needs to set both of them.
     */
    private String token;
    private String userType;
    private String retailerId;
    /**
     * The snake_case name is kept, and the accessors follow it as getMobile_session_key and
     * setMobile_session_key. Renaming the field means renaming both accessors and every caller.
     */
    private String mobile_session_key;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getWalletBalance() {
        return walletBalance;
    }

    public void setWalletBalance(String walletBalance) {
        this.walletBalance = walletBalance;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getRetailerId() {
        return retailerId;
    }

    public void setRetailerId(String retailerId) {
        this.retailerId = retailerId;
    }

    public String getMobile_session_key() {
        return mobile_session_key;
    }

    public void setMobile_session_key(String mobile_session_key) {
        this.mobile_session_key = mobile_session_key;
    }
}
