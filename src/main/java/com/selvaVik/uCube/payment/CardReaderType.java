package com.selvaVik.uCube.payment;

/**
 * Card readers of the uCube; the code is what the reader protocol uses for each.
 */
public enum CardReaderType {
    /**
     * MyPaymentAuth compares the active reader with ICC's code; any other code is reported as MSR.
     */
    MSR((byte) 0x10),
    ICC((byte) 0x11);

    private final byte code;

    CardReaderType(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }
}
