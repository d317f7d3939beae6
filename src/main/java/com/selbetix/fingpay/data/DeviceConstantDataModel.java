/*
 * Pairs a UPI constant-data object with an auth constant-data object in one mutable bean, with an
 * empty constructor and getter and setter pairs, so it can be filled either at once or field by
 * field. Either field may be null.
 */
package com.selbetix.fingpay.data;

public class DeviceConstantDataModel {

    private UPIConstantData upiConstantData;
    private AuthConstantData auth2_0ConstantData;

    public DeviceConstantDataModel() {
    }

    /**
     * Keeps the two references as given, with no null check.
     */
    public DeviceConstantDataModel(UPIConstantData upiConstantData, AuthConstantData auth2_0ConstantData) {
        this.upiConstantData = upiConstantData;
        this.auth2_0ConstantData = auth2_0ConstantData;
    }

    public UPIConstantData getUpiConstantData() {
        return upiConstantData;
    }

    public void setUpiConstantData(UPIConstantData upiConstantData) {
        this.upiConstantData = upiConstantData;
    }

    public AuthConstantData getAuth2_0ConstantData() {
        return auth2_0ConstantData;
    }

    public void setAuth2_0ConstantData(AuthConstantData auth2_0ConstantData) {
        this.auth2_0ConstantData = auth2_0ConstantData;
    }

    /**
     * Each part prints through its own toString, and a null field prints as "null".
     */
    @Override
    public String toString() {
        return "DeviceConstantDataModel{" +
                "upiConstantData=" + upiConstantData +
                ", auth2_0ConstantData=" + auth2_0ConstantData +
                '}';
    }
}
