package com.pelsatec.myutils.small;

import com.google.gson.JsonObject;
import com.mr.mini.atm.MkUtil;

import java.util.List;
import java.util.Locale;

/**
 * Small conversions between strings, arrays, amounts and JSON.
 */
public class Convert {

    /**
     * The list as an array, e.g. for requestPermissions.
     */
    public static String[] toArray(List<String> list) {
        // Null gives an empty array, never null.
        return list == null ? new String[0] : list.toArray(new String[0]);
    }

    /**
     * Upper-cases the first letter of each word and lower-cases the rest: "credit" gives "Credit",
     * "STATE BANK" gives "State Bank". Spaces are kept as they are. Null gives "".
     */
    public static String toCamelCase(String text) {
        if (text == null) return "";
        StringBuilder sb = new StringBuilder(text.length());
        boolean wordStart = true;
        for (char c : text.toCharArray()) {
            // Only whitespace starts a new word: "ABC-DEF" gives "Abc-def".
            if (Character.isWhitespace(c)) {
                wordStart = true;
                sb.append(c);
            } else if (wordStart) {
                sb.append(Character.toUpperCase(c));
                wordStart = false;
            } else {
                sb.append(Character.toLowerCase(c));
            }
        }
        return sb.toString();
    }

    /**
     * Parses a JSON object text (same rule as {@link MkUtil#toJsonObject(String)}); null or text
     * that is not a JSON object gives an empty object.
     */
    public static JsonObject toJsonObject(String json) {
        // Trims first, so surrounding whitespace does not turn valid JSON into an empty object.
        return json == null ? new JsonObject() : MkUtil.toJsonObject(json.trim());
    }

    /**
     * An amount text such as "1,250.50" or "₹ 500" as a float; text without a number gives 0.
     */
    public static float amountToFloat(String amount) {
        if (amount == null) return 0f;
        // Keeps only digits, '.' and '-'. "1,250.50" becomes "1250.50", which is 1250.5, and "₹
        // 500" becomes "500". Leftovers such as "1.2.3" fail to parse and give 0.
        String clean = amount.replaceAll("[^0-9.\\-]", "");
        if (clean.isEmpty()) return 0f;
        try {
            return Float.parseFloat(clean);
        } catch (NumberFormatException e) {
            return 0f;
        }
    }
}
