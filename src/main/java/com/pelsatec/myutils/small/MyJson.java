package com.pelsatec.myutils.small;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Reads the common "status" and "msg" fields of a server reply.
 */
public class MyJson {

    /**
     * The "status" value as an int; missing, null or not a number gives 0.
     */
    public static int getStatus(JsonObject json) {
        JsonElement status = json == null ? null : json.get("status");
        if (status == null || !status.isJsonPrimitive()) return 0;
        try {
            // A string "1" parses to 1, and a number 1.5 gives 1. Text such as "ok", or "1.5" as a
            // string, throws and gives 0.
            return status.getAsInt();
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The "msg" text without JSON quotes; missing or null gives "".
     */
    public static String getJsonMsg(JsonObject json) {
        JsonElement msg = json == null ? null : json.get("msg");
        if (msg == null || msg.isJsonNull()) return "";
        // Arrays and objects come back as their JSON text.
        return msg.isJsonPrimitive() ? msg.getAsString() : msg.toString();
    }
}
