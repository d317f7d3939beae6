/*
 * Part of the stand-in for the app's payment backend (see Backend.java): the paths of one area, with the state
 * they keep. Not part of the app.
 *
 * AEPS: the agents' AEPS outlets (aeps/...: registration, KYC, the outlet record) and the settlement of what the
 * agents earned through AEPS cash withdrawals (instapay/aeps_...: pending amounts to wallet or bank, the
 * settlement bank account, the settlement history). The outlet is approved once its KYC is complete with the
 * Aadhaar image. The AEPS provider stand-in (stubs.aeps.AepsProvider) reports each withdrawal at an outlet; it
 * becomes a pending amount of the outlet's agent and raises the agent's AEPS balance.
 */
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.StubServer.Req;
import stubs.aeps.AepsProvider;

import static stubs.StubServer.map;
import static stubs.backend.Backend.fail;
import static stubs.backend.Backend.money;
import static stubs.backend.Backend.now;
import static stubs.backend.Backend.ok;

public class AepsRoutes implements Backend.Part {
    /** The part the running backend uses (tests read and seed its state). */
    public static AepsRoutes current;
    private final Backend b;
    /** user id -> outlet record (the keys of findRecord's DATA). */
    public final Map<String, Map<String, Object>> outlets = new LinkedHashMap<>();
    /** user id -> AEPS transactions not yet settled (keys of the pending list's rows). */
    public final Map<String, List<Map<String, Object>>> pending = new LinkedHashMap<>();
    /** user id -> settlement bank account. */
    public final Map<String, Map<String, Object>> bankAccounts = new LinkedHashMap<>();
    /** user id -> settlements, newest first. */
    public final Map<String, List<Map<String, Object>>> settlements = new LinkedHashMap<>();
    private int nextTxn = 5000;

    /** The fields the KYC update stores into the outlet record. */
    private static final String[] KYC_FIELDS = {"email", "company", "dob", "address", "pincode", "district", "state",
            "city", "shop_name", "shop_in_code", "shop_district", "shop_state", "shop_city", "shop_area", "alter_mobile",
            "shop_address", "local_address", "local_area", "area", "local_pin", "local_district", "local_state", "local_city"};

    AepsRoutes(Backend b) {
        this.b = b;
        current = this;
    }

    @Override
    public void register() {
        AepsProvider.get().listeners.add(this::creditWithdrawal);
        b.http.route("aeps/yesbank_outlet_details.php", r -> {
            synchronized (b) {
                Map<String, Object> outlet = outlets.get(r.p("user_id"));
                if (outlet == null) return map("ERR_STATE", 1, "MSG", "No AEPS outlet found. Please register.");
                return map("ERR_STATE", 0, "MSG", "Outlet " + outlet.get("outlet_id") + ": " + outlet.get("outlet_status"),
                        "DATA", outlet);
            }
        });
        b.http.route("aeps/yesbank_aeps_registartion.php", r -> {
            synchronized (b) {
                Backend.Account a = b.byId(r.p("user_id"));
                if (a == null) return map("ERR_STATE", 1, "MSG", "Unknown user.");
                if (outlets.containsKey(a.userId)) return map("ERR_STATE", 1, "MSG", "This user already has an AEPS outlet.");
                if (!r.p("mobile").matches("[6-9][0-9]{9}")) return map("ERR_STATE", 1, "MSG", "Invalid mobile number.");
                if (!r.p("pan_no").toUpperCase().matches("[A-Z]{5}[0-9]{4}[A-Z]")) return map("ERR_STATE", 1, "MSG", "Invalid PAN number.");
                if (r.p("first_name").isEmpty() || r.p("last_name").isEmpty()) return map("ERR_STATE", 1, "MSG", "Name is required.");
                Map<String, Object> outlet = new LinkedHashMap<>();
                outlet.put("user_id", a.userId);
                outlet.put("outlet_id", "OT" + b.code(6));
                outlet.put("mobile", r.p("mobile"));
                outlet.put("pan_no", r.p("pan_no").toUpperCase());
                outlet.put("first_name", r.p("first_name"));
                outlet.put("middle_name", r.p("middle_name"));
                outlet.put("last_name", r.p("last_name"));
                outlet.put("kyc_status", "Pending");
                outlet.put("outlet_status", "Pending");
                outlets.put(a.userId, outlet);
                Map<String, Object> m = map("ERR_STATE", 0, "MSG", "Outlet registered. Please complete the KYC.");
                for (String k : new String[]{"mobile", "first_name", "last_name", "pan_no", "outlet_id", "middle_name"})
                    m.put(k, outlet.get(k));
                return m;
            }
        });
        b.http.route("aeps/yesbank_aeps_kyc_update.php", r -> {
            synchronized (b) {
                Map<String, Object> outlet = outlets.get(r.p("user_id"));
                if (outlet == null || !outlet.get("outlet_id").equals(r.p("outlet_id")))
                    return map("ERR_STATE", 1, "MSG", "No AEPS outlet found. Please register.");
                for (String k : new String[]{"dob", "address", "pincode", "state", "city", "shop_name", "shop_address"})
                    if (r.p(k).isEmpty()) return map("ERR_STATE", 1, "MSG", "Please fill in " + k.replace('_', ' ') + ".");
                if (!r.p("pincode").matches("[1-9][0-9]{5}")) return map("ERR_STATE", 1, "MSG", "Invalid pincode.");
                boolean image = r.files.getOrDefault("aadhaar_img", 0) > 0;
                if (!image && outlet.get("aadhaar_img") == null)
                    return map("ERR_STATE", 1, "MSG", "Please upload the Aadhaar image.");
                for (String k : KYC_FIELDS) outlet.put(k, r.p(k));
                if (image) outlet.put("aadhaar_img", b.http.url() + "aeps/kyc/" + outlet.get("outlet_id") + "_aadhaar.jpg");
                outlet.put("kyc_status", "Verified");
                outlet.put("outlet_status", "Approved");
                return map("ERR_STATE", 0, "MSG", "KYC updated. Outlet " + outlet.get("outlet_id") + " is approved for AEPS.");
            }
        });

        b.http.route("instapay/aeps_pending_withdrawal_info.php", r -> {
            synchronized (b) {
                Backend.Account a = b.agent(r);
                if (a == null) return fail("Session expired.");
                Map<String, Object> m = ok("Pending AEPS transactions");
                m.put("aeps_bal", money(a.aepsBalance));
                m.put("data", pending.getOrDefault(a.userId, new ArrayList<>()));
                return m;
            }
        });
        b.http.route("instapay/aeps_withdrawal_request.php", this::settle);
        b.http.route("instapay/aeps_get_bank_account.php", r -> {
            synchronized (b) {
                Backend.Account a = b.agent(r);
                if (a == null) return fail("Session expired.");
                Map<String, Object> account = bankAccounts.get(a.userId);
                if (account == null) return fail("No settlement bank account added.");
                Map<String, Object> m = ok("Settlement bank account");
                m.put("data", account);
                return m;
            }
        });
        b.http.route("instapay/aeps_add_withdrawal_account.php", r -> {
            synchronized (b) {
                Backend.Account a = b.agent(r);
                if (a == null) return fail("Session expired.");
                if (bankAccounts.containsKey(a.userId)) return fail("A settlement bank account is already added.");
                if (!r.p("account_number").matches("[0-9]{9,18}")) return fail("Invalid account number.");
                if (!r.p("ifsc_code").toUpperCase().matches("[A-Z]{4}0[A-Z0-9]{6}")) return fail("Invalid IFSC code.");
                if (!r.p("mobile").matches("[6-9][0-9]{9}")) return fail("Invalid mobile number.");
                if (r.p("account_name").isEmpty() || r.p("bank_name").isEmpty()) return fail("Account name and bank are required.");
                bankAccounts.put(a.userId, map("account_name", r.p("account_name"), "account_number", r.p("account_number"),
                        "bank_name", r.p("bank_name"), "ifsc_code", r.p("ifsc_code").toUpperCase(), "mobile", r.p("mobile")));
                return ok("Settlement bank account added.");
            }
        });
        b.http.route("instapay/aeps_withdrawal_history.php", r -> {
            synchronized (b) {
                Backend.Account a = b.agent(r);
                if (a == null) return fail("Session expired.");
                Map<String, Object> m = ok("Settlement history");
                m.put("data", settlements.getOrDefault(a.userId, new ArrayList<>()));
                return m;
            }
        });
    }

    /** Moves the chosen pending AEPS amounts to the agent's wallet, or to the settlement bank account. */
    private Object settle(Req r) {
        synchronized (b) {
            Backend.Account a = b.agent(r);
            if (a == null) return fail("Session expired.");
            String type = r.p("withdrawal_type");
            if (!type.equals("wallet") && !type.equals("bank")) return fail("Choose wallet or bank.");
            if (type.equals("bank") && !bankAccounts.containsKey(a.userId))
                return fail("Please add a settlement bank account first.");
            JsonArray chosen;
            try {
                chosen = new Gson().fromJson(r.p("data"), JsonArray.class);
            } catch (RuntimeException e) {
                chosen = null;
            }
            if (chosen == null || chosen.size() == 0) return fail("Select minimum one transaction.");
            List<Map<String, Object>> rows = pending.getOrDefault(a.userId, new ArrayList<>());
            List<Map<String, Object>> taken = new ArrayList<>();
            double total = 0;
            for (JsonElement e : chosen) {
                JsonObject o = e.getAsJsonObject();
                String id = o.has("transaction_id") ? o.get("transaction_id").getAsString() : "";
                Map<String, Object> row = null;
                for (Map<String, Object> p : rows) if (p.get("transaction_id").equals(id)) row = p;
                if (row == null || taken.contains(row)) return fail("Transaction " + id + " is not pending.");
                if (!"SUCCESS".equals(row.get("txn_status"))) return fail("Transaction " + id + " cannot be settled.");
                taken.add(row);
                total += Double.parseDouble((String) row.get("amount"));
            }
            double claimed;
            try {
                claimed = Double.parseDouble(r.p("total_amount"));
            } catch (NumberFormatException e) {
                claimed = -1;
            }
            if (Math.abs(claimed - total) > 0.005) return fail("Total amount does not match the chosen transactions.");
            if (total > a.aepsBalance + 0.005) return fail("Insufficient AEPS balance.");
            double opening = a.aepsBalance;
            a.aepsBalance -= total;
            if (type.equals("wallet")) a.wallet += total;
            rows.removeAll(taken);
            String id = "ST" + (nextTxn++);
            if (type.equals("wallet")) b.passbook(a, true, total, "AEPS settlement to wallet", id, "-");
            settlements.computeIfAbsent(a.userId, k -> new ArrayList<>()).add(0, map("transaction_id", id,
                    "amount", money(total), "opening_balance", money(opening), "closing_balance", money(a.aepsBalance),
                    "status", type.equals("wallet") ? "Success" : "Pending", "payment_date", now()));
            return ok(type.equals("wallet") ? "Rs " + money(total) + " moved to your wallet."
                    : "Rs " + money(total) + " will be paid to your bank account.");
        }
    }

    /** The provider's report of a cash withdrawal at an outlet: the agent earns the amount as AEPS balance. */
    private void creditWithdrawal(String outletId, double amount, String rrn, String clientTxnId) {
        synchronized (b) {
            for (Map<String, Object> outlet : outlets.values()) {
                if (!outlet.get("outlet_id").equals(outletId)) continue;
                Backend.Account a = b.byId((String) outlet.get("user_id"));
                if (a == null) return;
                a.aepsBalance += amount;
                pendingRow(a.userId, amount, clientTxnId, "SUCCESS");
            }
        }
    }

    private void pendingRow(String userId, double amount, String agentTrid, String status) {
        pending.computeIfAbsent(userId, k -> new ArrayList<>()).add(map("transaction_id", "AE" + (nextTxn++),
                "amount", money(amount), "transaction_date", now(), "agent_trid", agentTrid, "txn_status", status));
    }

    /** Gives the agent an approved outlet, as registration and a complete KYC would. */
    public Map<String, Object> approvedOutlet(String userId) {
        synchronized (b) {
            Backend.Account a = b.byId(userId);
            Map<String, Object> outlet = map("user_id", userId, "outlet_id", "OT" + b.code(6), "mobile", a.mobile,
                    "pan_no", "ABCDE1234F", "first_name", a.userName.split(" ")[0], "middle_name", "",
                    "last_name", a.userName.substring(a.userName.indexOf(' ') + 1), "kyc_status", "Verified",
                    "outlet_status", "Approved");
            outlets.put(userId, outlet);
            return outlet;
        }
    }

    @Override
    public void reset() {
        outlets.clear();
        pending.clear();
        bankAccounts.clear();
        settlements.clear();
        AepsProvider.get().reset();
        // the seeded retailer's AEPS balance (2500) is what its earlier withdrawals earned; one more failed
        Backend.Account r = b.accounts.get("retailer1");
        if (r != null) {
            pendingRow(r.userId, 1500, "AEPS" + b.code(12), "SUCCESS");
            pendingRow(r.userId, 1000, "AEPS" + b.code(12), "SUCCESS");
            pendingRow(r.userId, 700, "AEPS" + b.code(12), "FAILED");
        }
    }
}
