/*
 * Stand-in for the roundpay backend that the AEPS2 payment screen calls through UtilMethods.GetFing_Detail
 * (https://roundpay.example/api/AEPS/FingpayDetail), which can't be had here: before a Fingpay transaction is sent,
 * the app's user registers it there as "Pending" and gets back the TRANSACTION_ID that then goes to Fingpay as
 * the merchant transaction id. It keeps the users and what they registered in memory. FingpayServer.get() starts
 * it and points the code at it (system property "roundpay.fingdetail.url").
 */
package stubs.fingpay;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.StubServer;

import static stubs.StubServer.map;
import static stubs.miniatm.Processor.text;

public class RoundpayBackend {

    /** One registered transaction. */
    public static class Entry {
        public String transactionId, userId, merchantId, type, provider, requestId, status;
        public double amount;
    }

    public final StubServer http = new StubServer("/api/AEPS/");
    /** USERID -> USER_MERCHANTID of the app's users. */
    public final Map<String, String> users = new LinkedHashMap<>();
    public final List<Entry> entries = new ArrayList<>();
    private int next = 1;

    RoundpayBackend() {
        http.route("FingpayDetail", r -> {
            synchronized (this) {
                return register(JsonParser.parseString(r.body).getAsJsonObject());
            }
        });
    }

    synchronized void reset() {
        users.clear();
        entries.clear();
        http.log.clear();
        users.put("U100", "RM100");
    }

    private Object register(JsonObject body) {
        String user = text(body, "userId");
        if (!users.containsKey(user) || !users.get(user).equals(text(body, "merchantId")))
            return map("MESSAGE", "Unknown user or merchant");
        List<String> types = List.of("CW", "BE", "AP", "CD");
        if (!types.contains(text(body, "transactionType"))) return map("MESSAGE", "Unknown transaction type " + text(body, "transactionType"));
        double amount;
        try {
            amount = Double.parseDouble(text(body, "amount"));
        } catch (NumberFormatException e) {
            return map("MESSAGE", "Invalid amount");
        }
        if (!text(body, "transactionType").equals("BE") && amount <= 0) return map("MESSAGE", "Invalid amount");
        for (Entry e : entries) if (e.requestId.equals(text(body, "requestId"))) return map("MESSAGE", "Duplicate request");
        Entry e = new Entry();
        e.transactionId = "RP" + (700000 + next++);
        e.userId = user;
        e.merchantId = text(body, "merchantId");
        e.type = text(body, "transactionType");
        e.provider = text(body, "provider");
        e.requestId = text(body, "requestId");
        e.status = text(body, "status");
        e.amount = amount;
        entries.add(e);
        return map("TRANSACTION_ID", e.transactionId, "MESSAGE", "Transaction registered as " + e.status);
    }
}
