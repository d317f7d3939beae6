/*
 * Stand-in for the FingPay AEPS/UPI service that the SDK (com.selbetix.fingpay, AEPS2 screens) calls at
 * FingPayUtils.baseUrl (https://service.example/fpaepsservice/), which can't be had here. It speaks the SDK's
 * transport: each POST body is Base64(IV || AES-256-GCM) under a session key that comes RSA-OAEP encrypted in the
 * "eskey" header; it decrypts them with stubs/fingpay/server-private-key.pem and checks the "hash" header
 * (Base64 SHA-256 of the plain JSON). It keeps merchants, their sessions (token + JSESSIONID, bound to the
 * device IMEI and super merchant they logged in with), customers' bank accounts by Aadhaar, and every
 * transaction in memory, and answers login, session check, bank list, constants, AEPS (withdrawal, balance,
 * Aadhaar Pay, deposit), UPI collect and QR, and the three histories from them.
 * It is a plain socket server, as the SDK reads the login's "token" and "Set-Cookie" headers in their exact case.
 * get() starts it once on 127.0.0.1 and points the SDK at it through the system property "fingpay.base.url"
 * (and at the roundpay stand-in through "roundpay.fingdetail.url").
 */
package stubs.fingpay;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;
import javax.crypto.spec.SecretKeySpec;

import static stubs.StubServer.map;
import static stubs.miniatm.Processor.text;

public class FingpayServer {

    public static final String PREFIX = "/fpaepsservice/";
    /** Status codes of the service: 10000 done, 10006 invalid session. */
    public static final int OK = 10000, FAILED = 10001, INVALID_SESSION = 10006;

    /** One merchant (agent) of a super merchant. */
    public static class Merchant {
        public int id;
        public String loginId, pinHash, name, superMerchantId;
        /** The merchant's settlement wallet: AEPS cash out and Aadhaar Pay raise it, cash deposit lowers it. */
        public double wallet;
        public double aepsMin = 1, aepsMax = 10000, cwMin = 100, cwMax = 10000, cdMin = 100, cdMax = 20000,
                upiMin = 1, upiMax = 100000;
    }

    /** A logged-in device: the token and JSESSIONID handed out at login, bound to its IMEI. */
    public static class Session {
        public String token, jsessionId, imei;
        public Merchant merchant;
    }

    /** One AEPS or UPI transaction as the service records it. */
    public static class Txn {
        public String kind; // M (Aadhaar Pay), CW, CD, BE, UPI (collect), UPIQR
        public int merchantId;
        public String merchantTranId, aadhaar, bankIin, payerVa, remarks, rrn, status;
        public double amount;
        public boolean success;
        public Date when = new Date();
    }

    /** Every request served, oldest first, with its decrypted JSON (tests read what the SDK sent). */
    public static class Call {
        public String path, method, json;
        public Map<String, String> headers = new HashMap<>();
    }

    private static FingpayServer instance;
    /** A plain socket server: the service's headers (token, Set-Cookie) must go out in their exact case. */
    private final ServerSocket server;
    public final RoundpayBackend roundpay = new RoundpayBackend();
    private final PrivateKey privateKey;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();

    public final Map<String, Merchant> merchants = new LinkedHashMap<>();
    public final Map<String, Session> sessions = new LinkedHashMap<>();
    /** Bank IIN -> bank name. */
    public final Map<String, String> banks = new LinkedHashMap<>();
    /** Aadhaar -> (bank IIN -> balance). */
    public final Map<String, Map<String, Double>> accounts = new LinkedHashMap<>();
    /** Aadhaar -> IIN of the bank last used with it ("LU" payments go there). */
    public final Map<String, String> lastBank = new HashMap<>();
    /** Payer VPAs known to the UPI switch. */
    public final List<String> vpas = new ArrayList<>();
    public final List<Txn> txns = new CopyOnWriteArrayList<>();
    public final List<Call> log = new CopyOnWriteArrayList<>();
    /** Paths starting with this answer 503, as when the service is down for them; null for none. */
    public volatile String down;
    private int nextRrn = 100000;

    public static synchronized FingpayServer get() {
        if (instance == null) {
            instance = new FingpayServer();
            System.setProperty("fingpay.base.url", instance.url());
            System.setProperty("roundpay.fingdetail.url", instance.roundpay.http.url() + "FingpayDetail");
        }
        return instance;
    }

    private FingpayServer() {
        try {
            String pem = new String(Files.readAllBytes(Paths.get("stubs/fingpay/server-private-key.pem")), StandardCharsets.UTF_8)
                    .replaceAll("-----(BEGIN|END) PRIVATE KEY-----", "").replaceAll("\\s", "");
            privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(pem)));
            server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Socket socket = server.accept();
                    Thread t = new Thread(() -> serve(socket), "fingpay-stand-in");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "fingpay-stand-in-accept");
        accept.setDaemon(true);
        accept.start();
        reset();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getLocalPort() + PREFIX;
    }

    /** Forgets all that earlier calls stored and seeds one merchant, three banks and two customers. */
    public synchronized void reset() {
        merchants.clear();
        sessions.clear();
        banks.clear();
        accounts.clear();
        lastBank.clear();
        vpas.clear();
        txns.clear();
        log.clear();
        down = null;
        Merchant m = new Merchant();
        m.id = 501;
        m.loginId = "FPM1001";
        m.pinHash = md5("1234");
        m.name = "Ravi Stores";
        m.superMerchantId = "SM77";
        m.wallet = 20000;
        merchants.put(m.loginId, m);
        banks.put("607094", "State Bank of India");
        banks.put("607027", "Punjab National Bank");
        banks.put("606985", "Bank of Baroda");
        account("234567890124", "607094", 5000);
        account("345678901238", "607027", 1200);
        vpas.add("asha@okbank");
        vpas.add("9800000009@upi");
        roundpay.reset();
    }

    public void account(String aadhaar, String iin, double balance) {
        accounts.computeIfAbsent(aadhaar, k -> new LinkedHashMap<>()).put(iin, balance);
    }

    public double balance(String aadhaar, String iin) {
        Map<String, Double> a = accounts.get(aadhaar);
        return a == null || a.get(iin) == null ? 0 : a.get(iin);
    }

    /** The last request to a path starting with this, or null. */
    public Call last(String pathStart) {
        for (int i = log.size() - 1; i >= 0; i--) if (log.get(i).path.startsWith(pathStart)) return log.get(i);
        return null;
    }

    public static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
                b.append(String.format("%02X", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- transport

    /** One HTTP/1.1 exchange per connection: request line, headers, Content-Length body; the answer closes it. */
    private void serve(Socket socket) {
        try (Socket s = socket; InputStream in = s.getInputStream(); OutputStream out = s.getOutputStream()) {
            String[] line = readLine(in).split(" ");
            Call call = new Call();
            call.method = line[0];
            String target = line[1].contains("?") ? line[1].substring(0, line[1].indexOf('?')) : line[1];
            call.path = target.startsWith(PREFIX) ? target.substring(PREFIX.length()) : target;
            for (String h; !(h = readLine(in)).isEmpty(); ) {
                int colon = h.indexOf(':');
                if (colon > 0) call.headers.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
            }
            byte[] raw = new byte[Integer.parseInt(call.headers.getOrDefault("content-length", "0"))];
            for (int n = 0; n < raw.length; ) {
                int r = in.read(raw, n, raw.length - n);
                if (r < 0) break;
                n += r;
            }
            handle(call, raw, out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != -1 && c != '\n'; ) if (c != '\r') b.write(c);
        return b.toString(StandardCharsets.ISO_8859_1);
    }

    private void handle(Call call, byte[] raw, OutputStream out) throws IOException {
        Map<String, String> outHeaders = new LinkedHashMap<>();
        int code = 200;
        Object reply;
        try {
            if (call.method.equals("POST")) {
                call.json = decrypt(call.headers.get("eskey"), new String(raw, StandardCharsets.UTF_8));
                String hash = Base64.getEncoder().encodeToString(
                        MessageDigest.getInstance("SHA-256").digest(call.json.getBytes(StandardCharsets.UTF_8)));
                if (!hash.equals(call.headers.get("hash"))) throw new BadRequest("Request hash does not match its body");
            }
            log.add(call);
            if (down != null && call.path.startsWith(down)) {
                code = 503;
                reply = map("status", false, "message", "Service unavailable", "statusCode", FAILED);
            } else synchronized (this) {
                reply = route(call, outHeaders);
            }
        } catch (BadRequest e) {
            log.add(call);
            code = 400;
            reply = map("status", false, "message", e.getMessage(), "statusCode", FAILED);
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            reply = map("status", false, "message", "Server error", "statusCode", FAILED);
        }
        byte[] bytes = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        StringBuilder head = new StringBuilder("HTTP/1.1 " + code + (code == 200 ? " OK" : code == 400 ? " Bad Request" : " Server Error") + "\r\n");
        outHeaders.forEach((k, v) -> head.append(k).append(": ").append(v).append("\r\n"));
        head.append("Content-Type: application/json\r\nContent-Length: ").append(bytes.length).append("\r\nConnection: close\r\n\r\n");
        out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
        out.write(bytes);
        out.flush();
    }

    static class BadRequest extends RuntimeException {
        BadRequest(String msg) {
            super(msg);
        }
    }

    /** eskey: Base64 RSA-OAEP(SHA-256) of the AES key; body: Base64(12-byte IV || AES-GCM ciphertext+tag). */
    private String decrypt(String eskey, String body) {
        if (eskey == null || eskey.isEmpty()) throw new BadRequest("eskey header missing");
        try {
            Cipher rsa = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding");
            rsa.init(Cipher.DECRYPT_MODE, privateKey,
                    new OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, PSource.PSpecified.DEFAULT));
            byte[] key = rsa.doFinal(Base64.getDecoder().decode(eskey.trim()));
            byte[] in = Base64.getDecoder().decode(body.trim());
            Cipher aes = Cipher.getInstance("AES/GCM/NoPadding");
            aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, in, 0, 12));
            return new String(aes.doFinal(in, 12, in.length - 12), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new BadRequest("Request could not be decrypted");
        }
    }

    // ---------------------------------------------------------------- paths

    private Object route(Call c, Map<String, String> outHeaders) {
        if (c.path.equals("auth/authenticate/login")) return login(c, outHeaders);
        Session s = session(c);
        if (s == null) return map("status", false, "statusCode", INVALID_SESSION,
                "message", "Session expired. Please log in again.");
        String p = c.path;
        if (p.equals("auth/authenticate/sessionCheck")) return map("status", true, "statusCode", OK, "message", "Session active");
        if (p.equals("auth/authenticate/logout")) {
            sessions.remove(s.jsessionId);
            return map("status", true, "statusCode", OK, "message", "Logged out");
        }
        if (p.startsWith("api/bankdata/bank/")) return bankList(s, p.substring("api/bankdata/bank/".length()));
        if (p.startsWith("api/constant/auth2_0ConstantData/")) return constants(s, p.substring("api/constant/auth2_0ConstantData/".length()));
        if (p.equals("api/cashWithdrawal/withdrawal")) return aeps(s, c, "CW");
        if (p.equals("api/aadhaarPay/pay") || p.equals("api/IRISServices/withdrawal")) return aeps(s, c, "M");
        if (p.equals("api/CashDeposit/deposit")) return aeps(s, c, "CD");
        if (p.equals("api/balanceInquiry/getBalance")) return aeps(s, c, "BE");
        if (p.equals("api/upi/collect")) return upiCollect(s, c);
        if (p.equals("api/upiqr/collect")) return upiQr(s, c);
        if (p.startsWith("api/transactionHistory/")) return history(s, p.substring("api/transactionHistory/".length()));
        throw new BadRequest("Unknown path " + p);
    }

    private Object login(Call c, Map<String, String> outHeaders) {
        JsonObject body = JsonParser.parseString(c.json).getAsJsonObject();
        Merchant m = merchants.get(text(body, "merchantId"));
        if (m == null || !m.pinHash.equalsIgnoreCase(text(body, "merchantPin")))
            return map("status", false, "statusCode", FAILED, "message", "Invalid merchant id or PIN");
        if (!m.superMerchantId.equals(c.headers.get("supermerchantid")))
            return map("status", false, "statusCode", FAILED, "message", "Merchant is not mapped to this super merchant");
        String imei = c.headers.get("deviceimei");
        if (imei == null || imei.isEmpty()) return map("status", false, "statusCode", FAILED, "message", "Device IMEI missing");
        Session s = new Session();
        s.token = hex(16);
        s.jsessionId = hex(12);
        s.imei = imei;
        s.merchant = m;
        sessions.put(s.jsessionId, s);
        outHeaders.put("token", s.token);
        outHeaders.put("Set-Cookie", "JSESSIONID=" + s.jsessionId + "; Path=/fpaepsservice; HttpOnly");
        Map<String, Object> master = map("id", m.id, "merchantName", m.name);
        Map<String, Object> limits = map("aepsMaximumAmount", m.aepsMax, "aepsMinimumAmount", m.aepsMin,
                "cashDepositMaximumAmount", m.cdMax, "cashDepositMinimumAmount", m.cdMin,
                "cashWithdrawalMaximumAmount", m.cwMax, "cashWithdrawalMinimumAmount", m.cwMin,
                "fundTransferMaximumAmount", 0.0, "fundTransferMinimumAmount", 0.0,
                "upiMaximumAmount", m.upiMax, "upiMinimumAmount", m.upiMin);
        return map("status", true, "statusCode", OK, "message", "Login successful",
                "data", map("merchantMasterData", master, "merchantPermissionData", limits));
    }

    /** The session the JSESSIONID and token headers name, if the device and super merchant match it. */
    private Session session(Call c) {
        Session s = sessions.get(c.headers.getOrDefault("jsessionid", ""));
        if (s == null || !s.token.equals(c.headers.get("token"))) return null;
        if (!s.imei.equals(c.headers.get("deviceimei"))) return null;
        if (!s.merchant.superMerchantId.equals(c.headers.get("supermerchantid"))) return null;
        return s;
    }

    private Object bankList(Session s, String id) {
        if (!id.equals(String.valueOf(s.merchant.id)))
            return map("status", false, "statusCode", FAILED, "message", "Merchant id does not match the session");
        List<Object> list = new ArrayList<>();
        int n = 1;
        for (Map.Entry<String, String> b : banks.entrySet())
            list.add(map("id", n++, "activeFlag", 1, "bankName", b.getValue(), "iinno", b.getKey(),
                    "details", "", "remarks", "", "timestamp", stamp(new Date())));
        return map("status", true, "statusCode", OK, "message", "Banks", "data", list);
    }

    private Object constants(Session s, String id) {
        if (!id.equals(String.valueOf(s.merchant.id)))
            return map("status", false, "statusCode", FAILED, "message", "Merchant id does not match the session");
        Merchant m = s.merchant;
        return map("status", true, "statusCode", OK, "message", "Constants", "data", map(
                "upiConstantData", map("upiMerchantId", String.valueOf(upiMerchantId(m)), "upiMerchantName", m.name,
                        "upiNote", "Payment to " + m.name, "upiSubMerchantId", String.valueOf(upiMerchantId(m) + 1),
                        "upiSubMerchantName", m.name + " counter 1", "upiTerminalId", String.valueOf(upiTerminalId(m))),
                "auth2_0ConstantData", map("fCount", "1", "fType", "0", "format", "0", "fingerpos", "UNKNOWN",
                        "timeout", "15000", "env", "P", "wadh", "")));
    }

    private static int upiMerchantId(Merchant m) {
        return 400000 + m.id;
    }

    private static int upiTerminalId(Merchant m) {
        return 700000 + m.id;
    }

    /** Withdrawal (CW), Aadhaar Pay (M), deposit (CD) or balance enquiry (BE) with the customer's biometric. */
    private Object aeps(Session s, Call c, String kind) {
        JsonObject b = JsonParser.parseString(c.json).getAsJsonObject();
        Merchant m = s.merchant;
        if (num(b, "marchantId") != m.id) return fail("Merchant id does not match the session");
        if (!kind.equals(text(b, "transactionType"))) return fail("Transaction type " + text(b, "transactionType") + " is not valid here");
        String tranId = text(b, "merchantTransactionId");
        if (tranId.isEmpty()) return fail("Merchant transaction id missing");
        for (Txn t : txns) if (tranId.equals(t.merchantTranId)) return fail("Duplicate merchant transaction id " + tranId);
        JsonObject pid = b.has("captureResponse") && b.get("captureResponse").isJsonObject() ? b.getAsJsonObject("captureResponse") : null;
        // Only checks that the PID fields are present and not empty. The biometric is never
        // verified, so any capture with these fields filled passes, whereas a real AEPS
        // transaction succeeds only once UIDAI authenticates it.
        if (pid == null || text(pid, "piddata").isEmpty() || text(pid, "sessionKey").isEmpty() || text(pid, "hmac").isEmpty())
            return fail("Biometric data missing");
        if (!"0".equals(text(pid, "errCode"))) return fail("Biometric capture failed: " + text(pid, "errInfo"));
        if (text(pid, "dpID").isEmpty() || text(pid, "rdsID").isEmpty() || text(pid, "mi").isEmpty() || text(pid, "dc").isEmpty())
            return fail("Registered device information missing");
        JsonObject card = b.has("cardnumberORUID") && b.get("cardnumberORUID").isJsonObject() ? b.getAsJsonObject("cardnumberORUID") : null;
        String aadhaar = card == null ? "" : text(card, "adhaarNumber");
        if (!verhoeff(aadhaar)) return fail("Invalid Aadhaar number");
        String iin = card == null ? "" : text(card, "nationalBankIdentificationNumber");
        if (text(b, "paymentType").equals("LU")) {
            iin = lastBank.get(aadhaar);
            if (iin == null) return fail("No bank used before with this Aadhaar; select a bank");
        } else if (!text(b, "paymentType").equals("B") || !banks.containsKey(iin)) {
            return fail("Unknown bank IIN " + iin);
        }
        Map<String, Double> acc = accounts.get(aadhaar);
        if (acc == null || !acc.containsKey(iin))
            return fail("No account linked to this Aadhaar at " + banks.get(iin));
        lastBank.put(aadhaar, iin);
        double amount = kind.equals("BE") ? 0 : dbl(b, "transactionAmount");
        Txn t = new Txn();
        t.kind = kind;
        t.merchantId = m.id;
        t.merchantTranId = tranId;
        t.aadhaar = aadhaar;
        t.bankIin = iin;
        t.amount = amount;
        t.remarks = text(b, "requestRemarks");
        t.rrn = rrn();
        String refused = null;
        double bal = acc.get(iin);
        if (!kind.equals("BE")) {
            double min = kind.equals("CW") ? m.cwMin : kind.equals("CD") ? m.cdMin : m.aepsMin;
            double max = kind.equals("CW") ? m.cwMax : kind.equals("CD") ? m.cdMax : m.aepsMax;
            if (amount < min || amount > max) refused = "Amount out of the allowed range";
            else if (!kind.equals("CD") && amount > bal) refused = "Insufficient funds in the customer's account";
            else if (kind.equals("CD") && amount > m.wallet) refused = "Insufficient balance in the merchant wallet";
        }
        t.success = refused == null;
        t.status = t.success ? "SUCCESS" : "FAILED";
        txns.add(t);
        if (!t.success) return map("status", false, "statusCode", FAILED, "message", refused,
                "data", map("transactionAmount", amount, "bankRRN", t.rrn));
        if (kind.equals("CW") || kind.equals("M")) {
            acc.put(iin, bal - amount);
            m.wallet += amount;
        } else if (kind.equals("CD")) {
            acc.put(iin, bal + amount);
            m.wallet -= amount;
        }
        if (kind.equals("BE"))
            return map("status", true, "statusCode", OK, "message", "Request Completed",
                    "data", map("balanceAmount", acc.get(iin), "bankRRN", t.rrn));
        String what = kind.equals("CW") ? "Cash withdrawal" : kind.equals("CD") ? "Cash deposit" : "Aadhaar Pay";
        return map("status", true, "statusCode", OK, "message", what + " successful",
                "data", map("transactionAmount", amount, "bankRRN", t.rrn));
    }

    private Object upiCollect(Session s, Call c) {
        JsonObject b = JsonParser.parseString(c.json).getAsJsonObject();
        Merchant m = s.merchant;
        if (num(b, "merchantId") != upiMerchantId(m) || num(b, "terminalId") != upiTerminalId(m))
            return fail("UPI merchant or terminal does not match the session");
        String tranId = text(b, "merchantTranId");
        if (tranId.isEmpty()) return fail("Merchant transaction id missing");
        for (Txn t : txns) if (tranId.equals(t.merchantTranId)) return fail("Duplicate merchant transaction id " + tranId);
        double amount = dbl(b, "amount");
        if (amount < m.upiMin || amount > m.upiMax) return fail("Amount out of the allowed range");
        String vpa = text(b, "payerVa");
        if (!vpas.contains(vpa)) return fail("Payer VPA " + vpa + " not found");
        Txn t = upiTxn(m, "UPI", tranId, amount, text(b, "requestedRemarks"));
        t.payerVa = vpa;
        return map("status", true, "statusCode", OK, "message", "Collect request sent to " + vpa,
                "data", map("response", "92", "BankRRN", t.rrn, "merchantId", String.valueOf(upiMerchantId(m)),
                        "merchantTranId", tranId, "message", "Collect request initiated",
                        "subMerchantId", text(b, "subMerchantId"), "success", "true",
                        "terminalId", String.valueOf(upiTerminalId(m))));
    }

    private Object upiQr(Session s, Call c) {
        JsonObject b = JsonParser.parseString(c.json).getAsJsonObject();
        Merchant m = s.merchant;
        if (num(b, "fingpayMerchantId") != m.id || num(b, "merchantId") != upiMerchantId(m)
                || num(b, "terminalId") != upiTerminalId(m))
            return fail("UPI merchant or terminal does not match the session");
        String tranId = text(b, "merchantTranId");
        if (tranId.isEmpty()) return fail("Merchant transaction id missing");
        for (Txn t : txns) if (tranId.equals(t.merchantTranId)) return fail("Duplicate merchant transaction id " + tranId);
        double amount = dbl(b, "amount");
        if (amount < m.upiMin || amount > m.upiMax) return fail("Amount out of the allowed range");
        Txn t = upiTxn(m, "UPIQR", tranId, amount, text(b, "requestedRemarks"));
        String qr = "upi://pay?pa=merchant" + m.id + "@fingpay&pn=" + m.name.replace(" ", "%20") + "&tr=" + tranId
                + "&am=" + String.format(Locale.US, "%.2f", amount) + "&cu=INR&tn=" + t.remarks.replace(" ", "%20");
        return map("status", true, "statusCode", OK, "message", "QR generated", "data", map("qrString", qr));
    }

    private Txn upiTxn(Merchant m, String kind, String tranId, double amount, String remarks) {
        Txn t = new Txn();
        t.kind = kind;
        t.merchantId = m.id;
        t.merchantTranId = tranId;
        t.amount = amount;
        t.remarks = remarks;
        t.rrn = rrn();
        t.status = "PENDING";
        t.success = false;
        txns.add(t);
        return t;
    }

    /** Marks a pending UPI request paid, as the payer's approval would. */
    public synchronized void payerApproves(String merchantTranId) {
        for (Txn t : txns)
            if (merchantTranId.equals(t.merchantTranId)) {
                t.status = "SUCCESS";
                t.success = true;
                merchants.values().stream().filter(m -> m.id == t.merchantId).forEach(m -> m.wallet += t.amount);
            }
    }

    /** {aadhaarPayHistory|withdrawalHistory|UPIHistory}/{from}/{to}/{merchant id}, dates d-M-yyyy. */
    private Object history(Session s, String rest) {
        String[] parts = rest.split("/");
        if (parts.length != 4) throw new BadRequest("Bad history path");
        if (!parts[3].equals(String.valueOf(s.merchant.id)))
            return map("status", false, "statusCode", FAILED, "message", "Merchant id does not match the session");
        Date from, to;
        try {
            SimpleDateFormat f = new SimpleDateFormat("d-M-yyyy", Locale.US);
            f.setLenient(false);
            from = f.parse(parts[1]);
            Calendar end = Calendar.getInstance();
            end.setTime(f.parse(parts[2]));
            end.add(Calendar.DATE, 1);
            to = end.getTime();
        } catch (ParseException e) {
            return map("status", false, "statusCode", FAILED, "message", "Invalid date");
        }
        if (from.after(to)) return map("status", false, "statusCode", FAILED, "message", "From date is after to date");
        List<String> kinds = parts[0].equals("aadhaarPayHistory") ? Arrays.asList("M")
                : parts[0].equals("withdrawalHistory") ? Arrays.asList("CW", "CD", "BE")
                : parts[0].equals("UPIHistory") ? Arrays.asList("UPI", "UPIQR") : null;
        if (kinds == null) throw new BadRequest("Unknown history " + parts[0]);
        List<Object> rows = new ArrayList<>();
        for (Txn t : txns) {
            if (t.merchantId != s.merchant.id || !kinds.contains(t.kind) || t.when.before(from) || !t.when.before(to)) continue;
            if (parts[0].equals("UPIHistory"))
                rows.add(map("transactionTimestamp", stamp(t.when), "transactionStatus", t.status,
                        "merchantTranId", t.merchantTranId, "payeeVA", t.payerVa == null ? "" : t.payerVa,
                        "bankRRN", t.rrn, "amount", t.amount, "success", t.success));
            else
                rows.add(map("transactionId", t.merchantTranId, "amount", t.amount, "transactionStatus", t.status,
                        "transactionTimestamp", stamp(t.when), "remarks", t.remarks, "bankRrn", t.rrn,
                        // withdrawal history: 1 marks a cash withdrawal
                        "transactionType", t.kind.equals("CW") ? 1 : t.kind.equals("CD") ? 3 : t.kind.equals("BE") ? 4 : 2,
                        "success", t.success));
        }
        return map("status", true, "statusCode", OK, "message", rows.size() + " transactions", "data", rows);
    }

    // ---------------------------------------------------------------- helpers

    private static Map<String, Object> fail(String msg) {
        return map("status", false, "statusCode", FAILED, "message", msg);
    }

    private static long num(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsLong() : -1;
    }

    private static double dbl(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsDouble() : 0;
    }

    private static String stamp(Date d) {
        return new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.US).format(d);
    }

    private String rrn() {
        return String.valueOf(System.currentTimeMillis() / 1000 % 1000000) + (nextRrn++);
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    private static final int[][] D = {{0, 1, 2, 3, 4, 5, 6, 7, 8, 9}, {1, 2, 3, 4, 0, 6, 7, 8, 9, 5},
            {2, 3, 4, 0, 1, 7, 8, 9, 5, 6}, {3, 4, 0, 1, 2, 8, 9, 5, 6, 7}, {4, 0, 1, 2, 3, 9, 5, 6, 7, 8},
            {5, 9, 8, 7, 6, 0, 4, 3, 2, 1}, {6, 5, 9, 8, 7, 1, 0, 4, 3, 2}, {7, 6, 5, 9, 8, 2, 1, 0, 4, 3},
            {8, 7, 6, 5, 9, 3, 2, 1, 0, 4}, {9, 8, 7, 6, 5, 4, 3, 2, 1, 0}};
    private static final int[][] P = {{0, 1, 2, 3, 4, 5, 6, 7, 8, 9}, {1, 5, 7, 6, 2, 8, 3, 0, 9, 4},
            {5, 8, 0, 3, 7, 9, 6, 1, 4, 2}, {8, 9, 1, 6, 0, 4, 3, 5, 2, 7}, {9, 4, 5, 3, 1, 2, 6, 8, 7, 0},
            {4, 2, 8, 6, 5, 7, 3, 9, 0, 1}, {2, 7, 9, 3, 8, 0, 6, 4, 1, 5}, {7, 0, 4, 6, 9, 1, 3, 2, 5, 8}};

    /** UIDAI checks the Aadhaar checksum itself too. */
    static boolean verhoeff(String n) {
        if (!n.matches("\\d{12}")) return false;
        int c = 0;
        for (int i = 0; i < n.length(); i++) c = D[c][P[i % 8][n.charAt(n.length() - 1 - i) - '0']];
        return c == 0;
    }
}
