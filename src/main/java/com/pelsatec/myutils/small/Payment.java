/*
 * Generates random identifiers from a character pool followed by the current time in milliseconds.
 * getTxnId(int, String) does the work: it shuffles the pool (or a random string drawn from it),
 * keeps the start of the result and appends the timestamp. The other overloads only choose the
 * pool, a default length of 20 or a leading prefix. Randomness comes from Math.random through
 * getString and shuffle.
 */
package com.pelsatec.myutils.small;

import java.util.ArrayList;
import java.util.List;

public class Payment {

    public static final String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    public static final String mixChars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    /**
     * Draws length characters independently, so repeats are allowed; Math.random() is below 1, so
     * the index stays in range.
     */
    public static String getString(String chars, int length) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i != length; i++) {
            result.append(chars.charAt((int) (Math.random() * chars.length())));
        }
        return result.toString();
    }

    public static String getTxnId() {
        return getTxnId(20, false);
    }

    public static String getTxnId(int length, String chars) {
        if (length == 0) return "";
        String time = String.valueOf(System.currentTimeMillis());
        // A longer random string is drawn only when length exceeds the pool size plus the
        // timestamp size. Otherwise the pool itself is permuted, so the random part has no
        // repeated pool positions.
        StringBuilder shuffled = new StringBuilder(shuffle(((length) > chars.length() + time.length() ? getString(chars, length) : chars)));

        // Ids shorter than the timestamp are purely random, carry no time and may start with a
        // digit.
        if (length < time.length()) {
            return (shuffled.toString().substring(0, length));
        } else {
            // Worked case with the 36-character pool, length 20 and a 13-digit timestamp: 20 is
            // not above 49, so the pool is shuffled and 7 characters are kept. A leading digit is
            // then replaced by the first character of a fresh shuffle, repeating while that is
            // still a digit, and the 13 digits follow, giving 20 characters. When length equals
            // the timestamp size, the id is the time alone.
            int digits = length - time.length();
            shuffled = (digits > 0 ? new StringBuilder(shuffled.toString().substring(0, digits)) : new StringBuilder());
            // the id must not start with a digit
            while (shuffled.length() > 0 && Character.isDigit(shuffled.charAt(0)))
                shuffled = new StringBuilder(shuffled.replace(0, 1, (shuffle(chars).charAt(0) + "")));

            return shuffled + time;
        }
    }

    public static String getTxnId(int length, boolean isMixedCase) {
        return getTxnId(length, isMixedCase ? mixChars : chars);
    }

    /**
     * length counts only the generated part, so the result has prefix.length() + length
     * characters.
     */
    public static String getTxnId(String prefix, int length) {
        return getTxnId(prefix, length, false);
    }

    public static String getTxnId(String prefix, int length, boolean isMixedCase) {
        return prefix + getTxnId(length, isMixedCase ? mixChars : chars);
    }


    /**
     * Each step removes a random remaining character, so every input character appears exactly
     * once in the output.
     */
    public static String shuffle(String input) {
        List<Character> characters = new ArrayList<Character>();
        for (char c : input.toCharArray()) {
            characters.add(c);
        }
        StringBuilder output = new StringBuilder(input.length());
        while (characters.size() != 0) {
            int randPicker = (int) (Math.random() * characters.size());
            output.append(characters.remove(randPicker));
        }
        return output.toString();
    }
}
