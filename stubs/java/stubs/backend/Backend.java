/*
 * Stand-in for the app's payment backend (Api.BASE_URL, a server that commands banks and operators), which can't
 * be had here. It keeps agent accounts, wallets and what earlier calls stored in memory, and answers each path
 * the app calls with the fields the app reads. get() starts it once on 127.0.0.1 and points the app at it through
 * the system property "api.base.url".
 */
package stubs.backend;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubs.StubServer;
import stubs.StubServer.Req;

import static stubs.StubServer.map;

public class Backend {

    /** One agent (retailer or distributor) as the backend keeps it. */
    public static class Account {
        public String userId, userName, email, mobile, password, pin, mpin, userType, address, token = "";
        public String sessionKey = "";
        public String parentId = "";
        public double wallet, aepsBalance;
    }

    private static Backend instance;
    public final StubServer http = new StubServer("/api/ws/");
    private final SecureRandom random = new SecureRandom();
    public final Map<String, Account> accounts = new LinkedHashMap<>();
    /** The last OTP sent to each mobile number, as the SMS gateway would deliver it. */
    public final Map<String, String> sentOtp = new LinkedHashMap<>();
    private final Map<String, String> resetCodes = new LinkedHashMap<>();
    /** Each agent's passbook by agent id: every change of the wallet, oldest first, in the rows passbook.php gives. */
    private final Map<String, List<Map<String, Object>>> passbooks = new LinkedHashMap<>();
    private int nextId = 1000;

    public static synchronized Backend get() {
        if (instance == null) {
            // As on a device, Retrofit then hands its callbacks to the main thread (it looks for Android's VM).
            System.setProperty("java.vm.name", "Dalvik");
            instance = new Backend();
            System.setProperty("api.base.url", instance.http.url());
        }
        return instance;
    }

    /** The paths of one area of the backend, with the state they keep. */
    interface Part {
        void register();

        /** Forgets what earlier calls stored (runs after the accounts are seeded). */
        void reset();
    }

    private final List<Part> parts = List.of(new AccountRoutes(this), new RechargeRoutes(this), new TransferRoutes(this),
            new AepsRoutes(this), new DistributorRoutes(this), new MiniAtmRoutes(this));

    private Backend() {
        reset();
        routes();
        for (Part p : parts) p.register();
    }

    /** Forgets all that earlier calls stored and seeds one retailer under one distributor. */
    public synchronized void reset() {
        accounts.clear();
        sentOtp.clear();
        resetCodes.clear();
        passbooks.clear();
        http.log.clear();
        Account d = add("distributor1", "Dev Distributor", "9800000002", "DISTRIBUTOR", 50000);
        d.pin = "4321";
        Account r = add("retailer1", "Ravi Retailer", "9800000001", "RETAILER", 10000);
        r.parentId = d.userId;
        r.aepsBalance = 2500;
        if (parts != null) for (Part p : parts) p.reset();
    }

    public Account add(String userName, String name, String mobile, String type, double wallet) {
        Account a = new Account();
        a.userId = String.valueOf(nextId++);
        a.userName = name;
        a.email = userName + "@mail.example";
        a.mobile = mobile;
        a.password = "pass123";
        a.pin = "1234";
        a.mpin = "5678";
        a.userType = type;
        a.address = "12 Market Road";
        a.wallet = wallet;
        accounts.put(userName, a);
        return a;
    }

    public Account byMobile(String mobile) {
        for (Account a : accounts.values()) if (a.mobile.equals(mobile)) return a;
        return null;
    }

    public Account byId(String id) {
        for (Account a : accounts.values()) if (a.userId.equals(id)) return a;
        return null;
    }

    /** The agent a request speaks for: agent_id with its current user_token, else null. */
    public Account agent(Req r) {
        Account a = byId(r.p("agent_id"));
        return a != null && !a.token.isEmpty() && a.token.equals(r.p("user_token")) ? a : null;
    }

    /** Keeps a change just made to the agent's wallet in the agent's passbook: what it was for, and its ids. */
    void passbook(Account a, boolean credit, double amount, String what, String ref, String liveId) {
        passbooks.computeIfAbsent(a.userId, k -> new ArrayList<>()).add(map("bene_name", what, "amount", money(amount),
                "mobile", (credit ? "Credit" : "Debit") + ", balance ₹ " + money(a.wallet), "opr_id", liveId, "topup_trid", ref,
                "date", now(), "status", "Transaction Successful"));
    }

    /** The time now, as the backend writes it in its replies. */
    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    public static Map<String, Object> fail(String msg) {
        return map("status", 0, "msg", msg);
    }

    public static Map<String, Object> ok(String msg) {
        return map("status", 1, "msg", msg);
    }

    public static String money(double v) {
        return String.format(java.util.Locale.US, "%.2f", v);
    }

    public String code(int digits) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < digits; i++) b.append(random.nextInt(10));
        return b.toString();
    }

    private void routes() {
        http.route("login_access.php", r -> {
            synchronized (this) {
                Account a = accounts.get(r.p("username"));
                return a != null && a.password.equals(r.p("password")) ? ok("Enter your PIN") : fail("Invalid user name or password.");
            }
        });
        http.route("pin_confirm.php", r -> {
            synchronized (this) {
                Account a = accounts.get(r.p("username"));
                if (a == null || !a.password.equals(r.p("password"))) return fail("Invalid user name or password.");
                if (!a.pin.equals(r.p("pin"))) return fail("Wrong PIN.");
                a.token = code(16);
                a.sessionKey = code(12);
                Map<String, Object> m = ok("Login successful");
                m.put("userid", a.userId);
                m.put("user_name", a.userName);
                m.put("email_id", a.email);
                m.put("mobile", a.mobile);
                m.put("wallet_balance", money(a.wallet));
                m.put("address", a.address);
                m.put("token", a.token);
                m.put("usertype", a.userType);
                m.put("retailer_id", a.userId);
                m.put("mobile_session_key", a.sessionKey);
                return m;
            }
        });
        http.route("get_reset_otp.php", r -> {
            synchronized (this) {
                if (byMobile(r.p("mobile")) == null) return fail("This mobile number is not registered.");
                sentOtp.put(r.p("mobile"), code(4));
                return ok("OTP sent to " + r.p("mobile"));
            }
        });
        http.route("verify_reset_otp.php", r -> {
            synchronized (this) {
                String otp = sentOtp.get(r.p("mobile"));
                if (otp == null || !otp.equals(r.p("otp"))) return fail("Invalid OTP.");
                sentOtp.remove(r.p("mobile"));
                String resetCode = code(10);
                resetCodes.put(resetCode, r.p("mobile") + "/" + r.p("reset_type"));
                Map<String, Object> m = ok("OTP verified");
                m.put("reset_code", resetCode);
                return m;
            }
        });
        http.route("reset_login_access.php", r -> {
            synchronized (this) {
                String type = r.p("reset_type");
                if (!(r.p("mobile") + "/" + type).equals(resetCodes.get(r.p("reset_code")))) return fail("Reset request expired.");
                if (r.p("password").isEmpty() || !r.p("password").equals(r.p("confirm_password")))
                    return fail("Both entries must match.");
                Account a = byMobile(r.p("mobile"));
                resetCodes.remove(r.p("reset_code"));
                if (type.equals("pin")) a.pin = r.p("password");
                else a.password = r.p("password");
                return ok("Your " + type + " has been reset.");
            }
        });
        http.route("passbook.php", r -> {
            synchronized (this) {
                Account a = agent(r);
                if (a == null) return fail("Session expired.");
                List<Map<String, Object>> items = new ArrayList<>(passbooks.getOrDefault(a.userId, list()));
                if (items.isEmpty()) return fail("No entries in your passbook yet.");
                Collections.reverse(items);
                Map<String, Object> m = ok(items.size() + " entries");
                m.put("item", items);
                return m;
            }
        });
        http.route("change_login_access.php", r -> {
            synchronized (this) {
                Account a = agent(r);
                if (a == null) return fail("Session expired.");
                String action = r.p("action");
                String old = action.equals("pin") ? a.pin : action.equals("mpin") ? a.mpin : a.password;
                if (!old.equals(r.p("old_credential"))) return fail("Current " + action + " is wrong.");
                if (r.p("credential").isEmpty() || !r.p("credential").equals(r.p("confirm_credential")))
                    return fail("Both entries must match.");
                if (action.equals("pin")) a.pin = r.p("credential");
                else if (action.equals("mpin")) a.mpin = r.p("credential");
                else a.password = r.p("credential");
                a.token = "";
                return ok("Changed. Please log in again.");
            }
        });
    }

    /** Builds a list of JSON objects for a reply. */
    public static List<Map<String, Object>> list() {
        return new ArrayList<>();
    }
}
