/*
 * Part of the stand-in for the app's payment backend (see Backend.java): the paths of one area, with the state
 * they keep. Not part of the app.
 *
 * Distributor tools and the other services: adding retailers under a distributor, crediting and debiting their
 * wallets (each side's passbook keeps the movement), Jio bookings, fund requests, loan enquiries and the agent's
 * micro-ATM transaction history, paged: the transactions the card reader's app reported to the micro-ATM report
 * server (stubs.miniatm.MicroAtmReports) for this agent.
 */
package stubs.backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.StubServer.Req;
import stubs.miniatm.MicroAtmReports;

import static stubs.StubServer.map;
import static stubs.backend.Backend.fail;
import static stubs.backend.Backend.list;
import static stubs.backend.Backend.money;
import static stubs.backend.Backend.ok;
import static stubs.miniatm.Processor.text;

class DistributorRoutes implements Backend.Part {
    /** Rows in one page of the micro-ATM history. */
    static final int PAGE_SIZE = 10;

    private final Backend b;
    /** Requests kept as the app sent them (text parts, plus "files" = names of the file parts). */
    final List<Map<String, String>> jioBookings = new ArrayList<>(), fundRequests = new ArrayList<>();
    private int nextRef = 1;

    DistributorRoutes(Backend b) {
        this.b = b;
    }

    @Override
    public void register() {
        b.http.route("add_retailer.php", r -> {
            synchronized (b) {
                return addRetailer(r);
            }
        });
        b.http.route("get_retailer.php", r -> {
            synchronized (b) {
                Backend.Account d = b.agent(r);
                if (d == null) return fail("Session expired.");
                List<Map<String, Object>> items = list();
                for (Backend.Account a : b.accounts.values())
                    if (a.parentId.equals(d.userId))
                        items.add(map("user_name", a.userName, "mobile", a.mobile, "user_id", a.userId));
                if (items.isEmpty()) return fail("No retailer found under your account.");
                Map<String, Object> m = ok(items.size() + " retailer(s)");
                m.put("item", items);
                return m;
            }
        });
        b.http.route("credit.php", r -> {
            synchronized (b) {
                return credit(r);
            }
        });
        b.http.route("book_my_jio.php", r -> {
            synchronized (b) {
                Backend.Account a = b.agent(r);
                if (a == null) return fail("Session expired.");
                if (!r.p("mobile").matches("\\d{10}")) return fail("Invalid mobile number.");
                if (!r.p("pincode").matches("\\d{6}")) return fail("Invalid pin code.");
                for (Map<String, String> j : jioBookings)
                    if (j.get("mobile").equals(r.p("mobile"))) return fail("A Jio booking for " + r.p("mobile") + " already exists.");
                Map<String, String> j = kept(r, "JIO");
                jioBookings.add(j);
                return ok("Jio booking " + j.get("ref") + " registered for " + r.p("fname") + " " + r.p("lname")
                        + ". Delivery to pin code " + r.p("pincode") + "; updates go to " + r.p("mobile") + ".");
            }
        });
        b.http.route("fund_request.php", r -> {
            synchronized (b) {
                Backend.Account a = b.agent(r);
                if (a == null) return fail("Session expired.");
                if (!r.files.containsKey("deposit_slip")) return fail("Please attach the deposit slip.");
                double amount = amount(r.p("amount"));
                if (amount <= 0) return fail("Invalid amount.");
                for (Map<String, String> f : fundRequests)
                    if (f.get("agent_id").equals(a.userId) && f.get("transaction_id").equals(r.p("transaction_id")))
                        return fail("A request with transaction id " + r.p("transaction_id") + " was already made.");
                Map<String, String> f = kept(r, "FR");
                fundRequests.add(f);
                return ok("Fund request " + f.get("ref") + " of Rs " + money(amount) + " by " + r.p("mode")
                        + " submitted. It will be credited after verification.");
            }
        });
        b.http.route("loan/loan_enquiry_api.php", r -> {
            synchronized (b) {
                Backend.Account a = b.byId(r.p("user_id"));
                if (a == null || a.token.isEmpty() || !a.token.equals(r.p("user_token"))) return fail("Session expired.");
                if (!r.files.containsKey("loan_form_aadharimage") || !r.files.containsKey("loan_form_pancardimage"))
                    return fail("Aadhaar and PAN images are required.");
                if (!r.p("loan_form_pancard").matches("[A-Z]{5}\\d{4}[A-Z]")) return fail("Invalid PAN number.");
                if (amount(r.p("loan_form_loanamount")) <= 0) return fail("Invalid loan amount.");
                Map<String, String> l = kept(r, "LN");
                return ok("Loan enquiry " + l.get("ref") + " received: Rs " + money(amount(r.p("loan_form_loanamount")))
                        + " (" + r.p("source") + ") for " + r.p("loan_form_fullname") + ". We will call "
                        + r.p("loan_form_mobile") + ".");
            }
        });
        b.http.route("micro_atm/micro_atm_transaction_history.php", r -> {
            synchronized (b) {
                return microAtmPage(r);
            }
        });
    }

    @Override
    public void reset() {
        jioBookings.clear();
        fundRequests.clear();
        nextRef = 1;
    }

    private Object addRetailer(Req r) {
        Backend.Account d = b.agent(r);
        if (d == null) return fail("Session expired.");
        if (!d.userType.equals("DISTRIBUTOR")) return fail("Only a distributor can add retailers.");
        String mobile = r.p("mobile_number");
        if (r.p("name").isEmpty()) return fail("Name is required.");
        if (!mobile.matches("\\d{10}")) return fail("Invalid mobile number.");
        if (b.byMobile(mobile) != null || b.accounts.containsKey(mobile))
            return fail("The mobile number " + mobile + " is already registered.");
        for (Backend.Account a : b.accounts.values())
            if (a.email.equalsIgnoreCase(r.p("email"))) return fail("The email " + r.p("email") + " is already registered.");
        if (!r.p("aadhaar_number").matches("\\d{12}")) return fail("Invalid Aadhaar number.");
        if (!r.files.containsKey("aadhaar_image")) return fail("Please upload the Aadhaar image.");
        if (r.p("password").length() < 6) return fail("Password must have at least 6 characters.");
        if (r.p("service").isEmpty()) return fail("Select at least one service.");
        // The new retailer logs in with the mobile number as user name and a PIN sent to that mobile.
        Backend.Account a = b.add(mobile, r.p("name"), mobile, "RETAILER", 0);
        a.email = r.p("email");
        a.password = r.p("password");
        a.pin = b.code(4);
        a.address = r.p("shop_name") + ", " + r.p("address") + ", " + r.p("city") + " " + r.p("pin_code");
        a.parentId = d.userId;
        return ok("Retailer " + a.userName + " added. User name " + mobile + "; the login PIN was sent to " + mobile + ".");
    }

    private Object credit(Req r) {
        Backend.Account d = b.agent(r);
        if (d == null) return fail("Session expired.");
        Backend.Account ret = b.byId(r.p("userid"));
        if (ret == null || !ret.parentId.equals(d.userId)) return fail("This retailer is not under your account.");
        double amount = amount(r.p("amount"));
        if (amount <= 0) return fail("Invalid amount.");
        boolean credit = r.p("type").equals("credit");
        if (!credit && !r.p("type").equals("debit")) return fail("Invalid request type.");
        Backend.Account from = credit ? d : ret, to = credit ? ret : d;
        if (from.wallet < amount)
            return fail(credit ? "Insufficient balance in your wallet." : ret.userName + " has only Rs " + money(ret.wallet) + " in the wallet.");
        from.wallet -= amount;
        to.wallet += amount;
        String txn = "CD" + (100000 + nextRef++);
        String what = (credit ? "Credit" : "Debit") + (r.p("comments").isEmpty() ? "" : " (" + r.p("comments") + ")");
        b.passbook(d, !credit, amount, what + (credit ? " to " : " from ") + ret.userName, txn, "-");
        b.passbook(ret, credit, amount, what + " by " + d.userName, txn, "-");
        return ok("Rs " + money(amount) + (credit ? " credited to " : " debited from ") + ret.userName
                + ". Your balance: Rs " + money(d.wallet) + ". Transaction id " + txn + ".");
    }

    /** One page of the agent's micro-ATM transactions, newest first; "page" is the number of pages. */
    private Object microAtmPage(Req r) {
        Backend.Account a = b.agent(r);
        if (a == null) return fail("Session expired.");
        int offset;
        try {
            offset = Integer.parseInt(r.p("offset"));
        } catch (NumberFormatException e) {
            return fail("Invalid offset.");
        }
        List<JsonObject> reports = MicroAtmReports.get().reports, mine = new ArrayList<>();
        for (int i = reports.size() - 1; i >= 0; i--) if (a.userId.equals(text(reports.get(i), "rt_id"))) mine.add(reports.get(i));
        if (mine.isEmpty()) return fail("No micro-ATM transactions found.");
        List<Map<String, Object>> data = list();
        for (int i = offset * PAGE_SIZE; offset >= 0 && i < Math.min(mine.size(), (offset + 1) * PAGE_SIZE); i++) {
            JsonObject t = mine.get(i);
            boolean approved = "00".equals(text(t, "responsecode"));
            data.add(map("cardNo", text(t, "cardnumber"), "txnType", text(t, "txn_type"), "refrenceId", text(t, "rrn"),
                    "status", approved ? "SUCCESS" : "FAILED", "transactionDate", text(t, MicroAtmReports.RECEIVED),
                    "amount", money(amount(text(t, "amount"))), "msg", text(t, "message")));
        }
        Map<String, Object> m = ok(data.size() + " transactions");
        m.put("page", (mine.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        m.put("data", data);
        return m;
    }

    /** The request's text parts with a new reference, and the names of its file parts. */
    private Map<String, String> kept(Req r, String prefix) {
        Map<String, String> m = new LinkedHashMap<>(r.params);
        m.put("ref", prefix + (100000 + nextRef++));
        m.put("files", String.join(",", r.files.keySet()));
        return m;
    }

    private static double amount(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
