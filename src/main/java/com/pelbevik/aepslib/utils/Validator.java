/*
 * Static checks for form input; each returns false instead of throwing, and prints any exception
 * it catches.
 */
package com.pelbevik.aepslib.utils;

import com.selbetix.fingpay.utils.VerhoeffAlgorithm;

public class Validator {
    /*
        Validations
        */

    public static boolean commonValidate(String str) {
        boolean isValidate = false;
        try {
            if (str != null && str.length() > 0) {
                isValidate = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isValidate;
    }

    public static boolean amountValidate(String str) {
        boolean isValidate = false;
        try {

            // Non-numeric text, decimals or values beyond int range make parseInt throw, which
            // yields false; for example 100 and 10000 pass, while 99 and 12.5 fail.
            if (str != null && str.length() > 0 && Integer.parseInt(str) >= 100 && Integer.parseInt(str) <= 10000) {
                isValidate = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return isValidate;
    }

    public static boolean mobileValidate(String str) {
        boolean isValidate = false;
        try {

            // Accepts exactly ten characters whose first is 6, 7, 8 or 9; a ten-character string
            // starting with 5, or a nine-character one, fails.
            if (str != null && str.length() == 10) {
                if (str.startsWith("9") || str.startsWith("8") || str.startsWith("7") || str.startsWith("6")) {
                    isValidate = true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return isValidate;
    }

    public static boolean aadhaarValidate(String str){
        boolean isValidate = false;
        try {
            // The result is whatever validateVerhoeff returns; any exception it throws becomes
            // false.
            isValidate = VerhoeffAlgorithm.validateVerhoeff(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isValidate;
    }

}
