package com.selvaVik.uCube;

/**
 * Hex helpers for the reader protocol. Decimal digits written as hex give BCD, e.g. "000000010000"
 * gives the six BCD bytes of an EMV amount.
 */
public class MyDataConverter {

    /**
     * "9F02" gives {0x9F, 0x02}. Throws IllegalArgumentException for an odd length or a non-hex
     * character (MyBERTLV catches it and returns null).
     */
    public static byte[] hexStringToByteArray(String hex) {
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("Odd hex length: " + hex.length());
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int hi = Character.digit(hex.charAt(i * 2), 16);
            int lo = Character.digit(hex.charAt(i * 2 + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new IllegalArgumentException("Not a hex string: " + hex);
            }
            // Example: 'F' and '2' give hi 15 and lo 2, so (15<<4)|2 = 242, which becomes byte -14
            // (0xF2).
            bytes[i] = (byte) ((hi << 4) | lo);
        }
        return bytes;
    }

    /** Upper-case hex, so MyBERTLV keys read like "9F02". */
    public static String bytesToHexString(byte[] bytes, int offset, int length) {
        StringBuilder sb = new StringBuilder(length * 2);
        // offset plus length must stay within the array; otherwise this throws
        // ArrayIndexOutOfBoundsException.
        for (int i = offset; i < offset + length; i++) {
            // & 0xFF drops the sign extension, so byte -14 prints as F2 and not FFFFFFF2.
            sb.append(String.format("%02X", bytes[i] & 0xFF));
        }
        return sb.toString();
    }
}
