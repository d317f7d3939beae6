/*
 * Stand-in for the card processor that authorises micro-ATM card transactions (NetworkController, path
 * "paymentAuth" under MiniAtmPayment.getServerUrl(), https://merchant.example/AppController/), which can't be had
 * here. Not part of the app. It plays the issuer too: it keeps a balance per card (PAN from the track-2 data in the
 * reader's secured block, tag DF62), answers a balance enquiry with the balance, takes a withdrawal off it, and
 * declines one above it (responsecode "51"). get() starts it once on 127.0.0.1 and points the app at it through the
 * system property "miniatm.server.url".
 */
package stubs.miniatm;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

import stubs.StubServer;

import static stubs.StubServer.map;

public class Processor {
    private static Processor instance;
    public final StubServer http = new StubServer("/AppController/");
    /** Balance of each card the issuer knows, by PAN. */
    public final Map<String, BigDecimal> balances = new LinkedHashMap<>();
    private long nextRrn = 400000000001L;

    public static synchronized Processor get() {
        if (instance == null) {
            System.setProperty("java.vm.name", "Dalvik");
            instance = new Processor();
            System.setProperty("miniatm.server.url", instance.http.url());
        }
        return instance;
    }

    private Processor() {
        reset();
        http.route("paymentAuth", r -> authorise(r.body));
    }

    /** Forgets earlier transactions: the card in the stand-in reader holds 5000.00 again. */
    public synchronized void reset() {
        http.log.clear();
        balances.clear();
        balances.put(CardReader.CARD_PAN, new BigDecimal("5000.00"));
    }

    private synchronized Map<String, Object> authorise(String body) {
        JsonObject request;
        try {
            request = JsonParser.parseString(body).getAsJsonObject();
        } catch (RuntimeException e) {
            return answer("30", "Format error", null, null);
        }
        String code = text(request, "requestcode");
        if (!code.equals("sdkwithdraw") && !code.equals("sdkenquiry")) return answer("12", "Invalid transaction", null, null);
        for (String f : new String[]{"mid", "srno", "username", "password", "imei"})
            if (text(request, f).isEmpty()) return answer("03", "Invalid merchant", null, null);
        String pan = pan(text(request, "encdata"));
        if (pan == null || !balances.containsKey(pan)) return answer("14", "Invalid card number", pan, null);
        BigDecimal balance = balances.get(pan);
        if (code.equals("sdkenquiry")) return answer("00", "Balance enquiry successful", pan, balance);
        BigDecimal amount;
        try {
            amount = new BigDecimal(text(request, "amt"));
        } catch (NumberFormatException e) {
            return answer("13", "Invalid amount", pan, null);
        }
        if (amount.signum() <= 0) return answer("13", "Invalid amount", pan, null);
        if (amount.compareTo(balance) > 0) return answer("51", "Insufficient funds", pan, balance);
        balance = balance.subtract(amount);
        balances.put(pan, balance);
        Map<String, Object> m = answer("00", "Withdrawal successful", pan, balance);
        m.put("amount", amount.setScale(2).toPlainString());
        return m;
    }

    private Map<String, Object> answer(String responseCode, String message, String pan, BigDecimal balance) {
        Map<String, Object> m = map("responsecode", responseCode, "message", message, "rrn", String.valueOf(nextRrn++));
        if (pan != null) m.put("cardnumber", pan.substring(0, 6) + "XXXXXX" + pan.substring(pan.length() - 4));
        if (balance != null) m.put("balance", balance.setScale(2).toPlainString());
        return m;
    }

    /** The PAN: the track-2 equivalent data (tag DF62) up to its separator "D". */
    static String pan(String securedHex) {
        String track2 = tlv(securedHex).get("DF62");
        if (track2 == null || track2.indexOf('D') < 12) return null;
        return track2.substring(0, track2.indexOf('D'));
    }

    /** Tag to value (hex), for one- and two-byte tags with one-byte lengths. */
    static Map<String, String> tlv(String hex) {
        Map<String, String> out = new LinkedHashMap<>();
        int i = 0;
        try {
            while (i + 4 <= hex.length()) {
                int tagLen = (Integer.parseInt(hex.substring(i, i + 2), 16) & 0x1F) == 0x1F ? 4 : 2;
                String tag = hex.substring(i, i + tagLen).toUpperCase();
                i += tagLen;
                int len = Integer.parseInt(hex.substring(i, i + 2), 16);
                i += 2;
                out.put(tag, hex.substring(i, i + len * 2).toUpperCase());
                i += len * 2;
            }
        } catch (RuntimeException e) {
            // a cut item ends the list
        }
        return out;
    }

    /** A member of a JSON object as text; empty when it is missing or null. */
    public static String text(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
