package com.selvaVik.uCube.rpc;

/**
 * Reader protocol constants, and the last processor answer of a payment.
 *
 * Frame, both ways: STX | command (2 bytes, big-endian) | length of data (2 bytes, big-endian) |
 * data | ETX. The reader answers each command with the same command code; the first data byte of
 * the answer is a status (STATUS_*), the rest is the command's payload.
 */
public class MyConst {
    /**
     * Each frame adds 6 bytes to its data (STX, 2 command, 2 length, ETX), so 3 data bytes make a
     * 9-byte frame.
     */
    public static final int STX = 0x02;
    public static final int ETX = 0x03;

    /**
     * Data: none. Payload: TLV with TAG_DEVICE_SERIAL and TAG_PART_NUMBER (ASCII values).
     */
    public static final int CMD_GET_INFO = 0x5001;
    /**
     * Data: timeout in seconds (1) | number of readers (1) | reader codes (CardReaderType) |
     * language (2 ASCII) | message to show (ASCII, rest). Payload: code of the reader the card
     * was presented to (1).
     */
    public static final int CMD_WAIT_CARD = 0x5002;
    /**
     * Data: amount in minor units (6, BCD) | currency code (2, BCD) | currency exponent (1) |
     * transaction type (1) | date YYMMDD (3, BCD) | force online PIN (1) |
     * number of plain tags (1) | plain tags (2 each) | number of secured tags (1) | secured tags (2 each).
     * Payload: length of the plain TLV (2) | plain TLV of the requested plain tags | secured
     * (encrypted) block of the requested secured tags (rest).
     */
    public static final int CMD_READ_CARD = 0x5003;
    /**
     * Chip cards only, after the processor answered. Data: response code (2 ASCII) | issuer
     * authentication data (rest, may be empty). Status OK: the card accepts; STATUS_DECLINED: the
     * card declines.
     */
    public static final int CMD_COMPLETE = 0x5004;

    /**
     * Any other status ends the payment as FAILED.
     */
    public static final int STATUS_OK = 0x00;
    public static final int STATUS_TIMEOUT = 0x01;
    public static final int STATUS_CANCELLED = 0x02;
    public static final int STATUS_DECLINED = 0x03;
    public static final int STATUS_CHIP_REQUIRED = 0x04;
    public static final int STATUS_SWIPE_CARD = 0x05;
    public static final int STATUS_UNSUPPORTED_CARD = 0x06;

    /**
     * Hex strings, as MyBERTLV.parseTLV uses them as map keys.
     */
    public static final String TAG_DEVICE_SERIAL = "C1";
    public static final String TAG_PART_NUMBER = "C2";

    /** Processor answer (JSON) of the current payment; "" when there is none. */
    private static volatile String responsejson = "";

    public static String getResponsejson() {
        return responsejson;
    }

    public static void setResponsejson(String json) {
        responsejson = json;
    }
}
