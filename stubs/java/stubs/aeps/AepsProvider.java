/*
 * Stand-in for the AEPS provider's servers (the hosts com.pelbevik.aepslib calls: Constant.BASEURL for the
 * balanceenquiry/cashwithdrawal calls, and the banklist/pidopts URLs written in BalanceEnquiry and
 * CashWithdrawal), which sit between the agent and the banks (NPCI AEPS switch) and can't be had here. Not part
 * of the app. One server answers for all three hosts; get() starts it on 127.0.0.1 and points the app at it
 * through the system properties "aeps.base.url", "aeps.services.url" and "aeps.provider.url".
 *
 * It keeps the developer accounts it issued (Basic auth developer_id:password), the bank list, and the customers'
 * bank accounts by bank IIN and Aadhaar number with their balances; an enquiry reports the balance, a withdrawal
 * lowers it. Each client transaction id is taken once. Every successful withdrawal is reported to the listeners
 * (the agent's backend credits the agent's AEPS balance with it).
 */
package stubs.aeps;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

import stubs.StubServer;
import stubs.StubServer.Req;
import stubs.StubServer.Reply;

import static stubs.StubServer.map;

public class AepsProvider {

    /** A successful cash withdrawal at an agent's outlet. */
    public interface WithdrawalListener {
        void withdrawn(String outletId, double amount, String bankRRN, String clientTransactionId);
    }

    private static AepsProvider instance;
    public final StubServer http = new StubServer("/AEPSAPI/customer/");
    /** developer id -> password, as issued to the app's developer. */
    public final Map<String, String> developers = new LinkedHashMap<>();
    /** bank IIN -> bank name. */
    public final Map<String, String> banks = new LinkedHashMap<>();
    /** "IIN/Aadhaar" -> account balance. */
    public final Map<String, Double> accounts = new LinkedHashMap<>();
    private final Set<String> usedTxnIds = ConcurrentHashMap.newKeySet();
    public final List<WithdrawalListener> listeners = new CopyOnWriteArrayList<>();
    private long nextRrn = 300000000000L;

    /** A seeded customer: this Aadhaar number (Verhoeff-valid) holds an account at State Bank of India. */
    public static final String CUSTOMER_AADHAAR = "412573065121";
    public static final String SBI = "607094";

    public static synchronized AepsProvider get() {
        if (instance == null) {
            instance = new AepsProvider();
            String url = instance.http.url();
            System.setProperty("aeps.base.url", url);
            System.setProperty("aeps.services.url", url);
            System.setProperty("aeps.provider.url", url);
        }
        return instance;
    }

    private AepsProvider() {
        reset();
        http.route("banklist", this::bankList);
        http.route("pidopts", this::pidOptions);
        http.route("balanceenquiry", r -> transaction(r, false));
        http.route("cashwithdrawal", r -> transaction(r, true));
    }

    /** Forgets the transactions and seeds the developer account, the banks and one customer. */
    public synchronized void reset() {
        developers.clear();
        banks.clear();
        accounts.clear();
        usedTxnIds.clear();
        http.log.clear();
        // the developer account the app is built with (RetailerHomeFragment passes these credentials)
        developers.put("YOUR_DEVELOPER_ID", "YOUR_PASSWORD");
        banks.put(SBI, "State Bank of India");
        banks.put("607027", "Punjab National Bank");
        banks.put("606985", "Bank of Baroda");
        banks.put("607396", "Canara Bank");
        banks.put("607152", "HDFC Bank");
        banks.put("508534", "ICICI Bank");
        accounts.put(SBI + "/" + CUSTOMER_AADHAAR, 8450.0);
    }

    public synchronized Double balance(String iin, String aadhaar) {
        return accounts.get(iin + "/" + aadhaar);
    }

    /** The developer the request's Basic authorization names, if its password is right, else null. */
    private String developer(Req r) {
        String auth = r.headers.getOrDefault("authorization", "");
        if (!auth.startsWith("Basic ")) return null;
        String plain;
        try {
            plain = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
        int colon = plain.indexOf(':');
        if (colon < 0) return null;
        String id = plain.substring(0, colon);
        return plain.substring(colon + 1).equals(developers.get(id)) ? id : null;
    }

    /** A refusal; a refused developer login (401) comes, as from the provider's gateway, as plain text. */
    private static Reply error(int code, String message) {
        return new Reply(code, code == 401 ? message : map("status", "1", "message", message));
    }

    private Object bankList(Req r) {
        synchronized (this) {
            if (developer(r) == null) return error(401, "Invalid developer credentials");
            if (r.headers.getOrDefault("agent_id", "").isEmpty()) return error(400, "agent_id missing");
            List<Map<String, Object>> list = new ArrayList<>();
            banks.forEach((iin, name) -> list.add(map("bankIIN", iin, "bankName", name)));
            return new Gson().toJson(list);
        }
    }

    /** The PidOptions XML the RD service needs for the agent's device. */
    private Object pidOptions(Req r) {
        if (developer(r) == null) return error(401, "Invalid developer credentials");
        Map<?, ?> body = new Gson().fromJson(r.body.isEmpty() ? "{}" : r.body, Map.class);
        String device = body == null || body.get("device") == null ? "" : body.get("device").toString();
        if (body == null || body.get("agent_id") == null || body.get("agent_id").toString().isEmpty())
            return error(400, "agent_id missing");
        String timeout;
        switch (device.toLowerCase()) {
            case "morpho":
            case "mantra":
                timeout = "10000";
                break;
            case "startek":
                timeout = "15000";
                break;
            default:
                return error(400, "Unsupported device: " + device);
        }
        return "<PidOptions ver=\"1.0\"><Opts fCount=\"1\" fType=\"0\" iCount=\"0\" iType=\"0\" pCount=\"0\" pType=\"0\""
                + " format=\"0\" pidVer=\"2.0\" timeout=\"" + timeout + "\" otp=\"\" wadh=\"\" posh=\"UNKNOWN\" env=\"P\"/>"
                + "<CustOpts><Param name=\"device\" value=\"" + device + "\"/></CustOpts></PidOptions>";
    }

    private Object transaction(Req r, boolean withdrawal) {
        synchronized (this) {
            if (developer(r) == null) return error(401, "Invalid developer credentials");
            Map<?, ?> body;
            try {
                body = new Gson().fromJson(r.body, Map.class);
            } catch (RuntimeException e) {
                body = null;
            }
            if (body == null) return error(400, "Invalid request");
            String agent = r.headers.getOrDefault("agent_id", "");
            if (agent.isEmpty() || !agent.equals(text(body, "agent_id"))) return error(400, "agent_id missing");
            String txnId = text(body, "clientTransactionId");
            if (txnId.length() < 6 || txnId.length() > 20) return error(400, "Invalid clientTransactionId");
            if (!"Y".equals(text(body, "consent")) || !"Y".equals(text(body, "customerconsent")))
                return map("status", "1", "message", "Consent not given");
            String iin = text(body, "bankIIN");
            if (!banks.containsKey(iin)) return map("status", "1", "message", "Invalid bank");
            String aadhaar;
            try {
                aadhaar = new String(Base64.getMimeDecoder().decode(text(body, "uidNumber")), StandardCharsets.UTF_8).trim();
            } catch (IllegalArgumentException e) {
                return map("status", "1", "message", "Invalid Aadhaar number");
            }
            String pidError = checkPid(text(body, "pidData"));
            if (pidError != null) return map("status", "1", "message", pidError);
            double lat = number(text(body, "lat")), lng = number(text(body, "lng"));
            if (lat == 0 || lng == 0) return map("status", "1", "message", "Location required");
            if (!usedTxnIds.add(txnId)) return map("status", "1", "message", "Duplicate clientTransactionId");
            String key = iin + "/" + aadhaar;
            Double balance = accounts.get(key);
            if (balance == null)
                return map("status", "1", "message", "Aadhaar number is not linked to an account at " + banks.get(iin));
            double amount = 0;
            if (withdrawal) {
                amount = number(text(body, "amount"));
                if (amount < 100 || amount > 10000 || amount != Math.floor(amount))
                    return map("status", "1", "message", "Invalid amount");
                if (amount > balance) return map("status", "1", "message", "Insufficient balance in account");
                balance -= amount;
                accounts.put(key, balance);
            }
            String rrn = String.valueOf(nextRrn++);
            String money = String.format(java.util.Locale.US, "%.2f", balance);
            Map<String, Object> data = map("transactionAmount", withdrawal ? String.valueOf((long) amount) : "0",
                    "balanceAmount", money, "bankRRN", rrn);
            if (withdrawal) for (WithdrawalListener l : listeners) l.withdrawn(agent, amount, rrn, txnId);
            return map("status", "0", "message", (withdrawal ? "Cash withdrawal successful." : "Balance enquiry successful.")
                    + " Account balance Rs " + money, "data", data);
        }
    }

    /** Null when the PID block is a successful capture with its encrypted parts, else the reason. */
    private static String checkPid(String pid) {
        try {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new java.io.ByteArrayInputStream(pid.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
            Element resp = (Element) root.getElementsByTagName("Resp").item(0);
            if (!root.getNodeName().equals("PidData") || resp == null) return "Invalid PID data";
            if (!"0".equals(resp.getAttribute("errCode"))) return "Biometric capture failed: " + resp.getAttribute("errInfo");
            for (String part : new String[]{"Skey", "Hmac", "Data"}) {
                if (root.getElementsByTagName(part).getLength() == 0 || root.getElementsByTagName(part).item(0).getTextContent().isEmpty())
                    return "Invalid PID data";
            }
            return null;
        } catch (Exception e) {
            return "Invalid PID data";
        }
    }

    private static String text(Map<?, ?> m, String k) {
        Object v = m.get(k);
        return v == null ? "" : v.toString();
    }

    private static double number(String v) {
        try {
            return Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
