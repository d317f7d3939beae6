/*
 * Gson reads the upper-case ERR_STATE, MSG and DATA keys into this wrapper. DATA then carries the
 * flat outlet and KYC record as Strings. Callers check getERRSTATE() first and read getDATA() only
 * when it is 0. The DATA class can also be built by hand through its full constructor, which takes
 * every field in declaration order.
 */
package com.zentetec.sourav.models;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of aeps/yesbank_outlet_details.php: the AEPS outlet record of a user. The keys are upper
 * case, like the raw ERR_STATE / MSG reads of the registration and KYC replies; ERR_STATE 0 means a
 * record exists and DATA holds it.
 */
public class Records {

    /**
     * Because the field is boxed, a reply without ERR_STATE leaves it null rather than 0, so the
     * null case is distinct from any numeric state.
     */
    @SerializedName("ERR_STATE")
    private Integer errState;
    /**
     * This is the server's message text, read as-is; null when the key is absent.
     */
    @SerializedName("MSG")
    private String msg;
    /**
     * The field type is the nested class DATA. When ERR_STATE is not 0, the reply may carry no
     * record, and this stays null.
     */
    @SerializedName("DATA")
    private DATA data;

    /**
     * Boxed, because callers test it with equals(0).
     */
    public Integer getERRSTATE() {
        return errState;
    }

    public String getMSG() {
        return msg;
    }

    public DATA getDATA() {
        return data;
    }

    /**
     * The outlet and KYC details; the keys are the same names the KYC update sends back.
     */
    public static class DATA {
        /**
         * The annotated fields map snake_case keys to camelCase names. Unannotated ones such as
         * mobile, email or dob must match the key exactly.
         */
        private String mobile;
        @SerializedName("user_id")
        private String userId;
        @SerializedName("pan_no")
        private String panNo;
        @SerializedName("outlet_id")
        private String outletId;
        @SerializedName("first_name")
        private String firstName;
        @SerializedName("middle_name")
        private String middleName;
        @SerializedName("last_name")
        private String lastName;
        private String email;
        private String company;
        /**
         * Pincode and local_pin are separate fields read from separate keys; neither is derived
         * from the other.
         */
        private String pincode;
        private String address;
        private String district;
        private String state;
        private String city;
        @SerializedName("aadhaar_no")
        private String aadhaarNo;
        private String dob;
        @SerializedName("shop_name")
        private String shopName;
        @SerializedName("shop_in_code")
        private String shopInCode;
        @SerializedName("shop_district")
        private String shopDistrict;
        @SerializedName("shop_state")
        private String shopState;
        @SerializedName("shop_city")
        private String shopCity;
        @SerializedName("shop_area")
        private String shopArea;
        @SerializedName("alter_mobile")
        private String alterMobile;
        @SerializedName("shop_address")
        private String shopAddress;
        @SerializedName("local_address")
        private String localAddress;
        @SerializedName("local_area")
        private String localArea;
        /**
         * Both statuses are plain Strings as sent, with no conversion here.
         */
        @SerializedName("kyc_status")
        private String kycStatus;
        @SerializedName("outlet_status")
        private String outletStatus;
        /**
         * These five fields keep the snake_case key as their Java name, so they map without
         * annotations. Their getters carry the same underscores, for example getAadhaar_img.
         */
        private String aadhaar_img;
        private String local_pin;
        private String local_district;
        private String local_state;
        private String local_city;
        private String area;

        /**
         * Used by Gson, which fills the fields from the reply.
         */
        DATA() {
        }

        /**
         * This takes all 34 fields positionally, in the same order as the declarations above.
         * Every parameter is a String, so passing two arguments in the wrong order still compiles
         * and silently puts values in the wrong fields. Adding a field means adding a parameter at
         * the matching position and updating every caller.
         */
        public DATA(String mobile, String userId, String panNo, String outletId, String firstName,
                    String middleName, String lastName, String email, String company,
                    String pincode, String address, String district, String state, String city,
                    String aadhaarNo, String dob, String shopName, String shopInCode,
                    String shopDistrict, String shopState, String shopCity, String shopArea,
                    String alterMobile, String shopAddress, String localAddress, String localArea,
                    String kycStatus, String outletStatus, String aadhaar_img, String local_pin,
                    String local_district, String local_state, String local_city, String area) {
            // Each parameter is stored as given. Nothing is trimmed or checked, and nulls are
            // kept.
            this.mobile = mobile;
            this.userId = userId;
            this.panNo = panNo;
            this.outletId = outletId;
            this.firstName = firstName;
            this.middleName = middleName;
            this.lastName = lastName;
            this.email = email;
            this.company = company;
            this.pincode = pincode;
            this.address = address;
            this.district = district;
            this.state = state;
            this.city = city;
            this.aadhaarNo = aadhaarNo;
            this.dob = dob;
            this.shopName = shopName;
            this.shopInCode = shopInCode;
            this.shopDistrict = shopDistrict;
            this.shopState = shopState;
            this.shopCity = shopCity;
            this.shopArea = shopArea;
            this.alterMobile = alterMobile;
            this.shopAddress = shopAddress;
            this.localAddress = localAddress;
            this.localArea = localArea;
            this.kycStatus = kycStatus;
            this.outletStatus = outletStatus;
            this.aadhaar_img = aadhaar_img;
            this.local_pin = local_pin;
            this.local_district = local_district;
            this.local_state = local_state;
            this.local_city = local_city;
            this.area = area;
        }

        /**
         * The getters only return the stored text. A field whose key was absent from the reply
         * returns null.
         */
        public String getMobile() {
            return mobile;
        }

        public String getUserId() {
            return userId;
        }

        public String getPanNo() {
            return panNo;
        }

        public String getOutletId() {
            return outletId;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getMiddleName() {
            return middleName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getEmail() {
            return email;
        }

        public String getCompany() {
            return company;
        }

        public String getPincode() {
            return pincode;
        }

        public String getAddress() {
            return address;
        }

        public String getDistrict() {
            return district;
        }

        public String getState() {
            return state;
        }

        public String getCity() {
            return city;
        }

        public String getAadhaarNo() {
            return aadhaarNo;
        }

        public String getDob() {
            return dob;
        }

        public String getShopName() {
            return shopName;
        }

        public String getShopInCode() {
            return shopInCode;
        }

        public String getShopDistrict() {
            return shopDistrict;
        }

        public String getShopState() {
            return shopState;
        }

        public String getShopCity() {
            return shopCity;
        }

        public String getShopArea() {
            return shopArea;
        }

        public String getAlterMobile() {
            return alterMobile;
        }

        public String getShopAddress() {
            return shopAddress;
        }

        public String getLocalAddress() {
            return localAddress;
        }

        public String getLocalArea() {
            return localArea;
        }

        public String getKycStatus() {
            return kycStatus;
        }

        public String getOutletStatus() {
            return outletStatus;
        }

        public String getAadhaar_img() {
            return aadhaar_img;
        }

        public String getLocal_pin() {
            return local_pin;
        }

        public String getLocal_district() {
            return local_district;
        }

        public String getLocal_state() {
            return local_state;
        }

        public String getLocal_city() {
            return local_city;
        }

        public String getArea() {
            return area;
        }
    }
}
