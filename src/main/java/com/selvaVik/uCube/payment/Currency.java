package com.selvaVik.uCube.payment;

/**
 * An ISO 4217 currency: numeric code (e.g. 0x0164 = 356 for INR), number of minor digits and label.
 */
public class Currency {
    private final int code;
    /**
     * Count of minor digits: 2 for INR, so 10000 minor units is 100.00.
     */
    private final int exponent;
    private final String label;

    public Currency(int code, int exponent, String label) {
        this.code = code;
        this.exponent = exponent;
        this.label = label;
    }

    public int getCode() {
        return code;
    }

    public int getExponent() {
        return exponent;
    }

    public String getLabel() {
        return label;
    }
}
