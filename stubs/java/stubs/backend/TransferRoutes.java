/*
 * Part of the stand-in for the app's payment backend (see Backend.java): the money-transfer paths, Bankit
 * (bankit/...) and InstaPay (instapay/..., bank_list.php), with the state they keep: registered senders, their
 * beneficiaries, the transfers made (which lower the sender's monthly limit and the agent's wallet) and disputes.
 * OTPs go to Backend.sentOtp, as an SMS gateway would deliver them. Not part of the app.
 */
package stubs.backend;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Function;

import stubs.StubServer.Req;

import static stubs.StubServer.map;
import static stubs.backend.Backend.fail;
import static stubs.backend.Backend.money;
import static stubs.backend.Backend.now;
import static stubs.backend.Backend.ok;

/**
 * Every path is registered through route, which runs its handler under a lock on the shared
 * Backend after finding the calling agent (by agent_id through Backend.agent, else by a matching
 * user_token), and answers with the refusal map when no agent is found. Both partners' transfer
 * paths go through remit, which checks the amount, IMPS or NEFT, the sender's remaining limit and
 * the wallet, then deducts amount plus charge: ₹ 2,500 costs ₹ 2,525, since charge gives max(10,
 * 25). The limit counts every booked transfer for that mobile, from either partner. A successful
 * account check records the account in verifiedAccounts, so beneficiaries added later with it
 * start verified.
 */
class TransferRoutes implements Backend.Part {
    /** What a sender may send in a month, and the bounds of one transfer. */
    static final double MONTHLY_LIMIT = 25000, MIN_AMOUNT = 10, MAX_AMOUNT = 25000;

    /** The banks the transfer partners serve: name, code, the bank's universal IFSC. */
    static final String[][] BANKS = {
            {"STATE BANK OF INDIA", "SBIN", "SBIN0000001"},
            {"HDFC BANK", "HDFC", "HDFC0000001"},
            {"ICICI BANK", "ICIC", "ICIC0000001"},
            {"PUNJAB NATIONAL BANK", "PUNB", "PUNB0000001"},
            {"AXIS BANK", "UTIB", "UTIB0000001"},
    };

    /**
     * Accounts the banks hold (account number, branch IFSC, holder): what an account check (penny drop) finds.
     * An account not listed here cannot be verified.
     */
    static final String[][] BANK_ACCOUNTS = {
            {"50100012345678", "HDFC0001234", "ASHA VERMA"},
            {"30211234567", "SBIN0004567", "MOHAN LAL"},
            {"112233445566", "ICIC0000789", "PRIYA NAIR"},
    };

    /** A sender (remitter) registered with one of the two transfer partners. */
    static class Sender {
        String id, mobile, name, dateOfBirth;
        boolean verified;
        final List<Bene> benes = new ArrayList<>();
    }

    /** A beneficiary (recipient) of one sender. */
    static class Bene {
        String id, name, mobile, account, ifsc, bankName;
        boolean verified;
    }

    /** One money transfer made by an agent for a sender. */
    static class Transfer {
        String id, oprId, agentId, partner, senderMobile, senderName, beneId, beneName, beneMobile, account, ifsc,
                date, walletAfter;
        double amount, charge;
    }

    private final Backend b;
    private final Map<String, Sender> bankitSenders = new LinkedHashMap<>();
    private final Map<String, Sender> instaSenders = new LinkedHashMap<>();
    private final List<Transfer> transfers = new ArrayList<>();
    /** Accounts an account check has confirmed ("account|IFSC"): beneficiaries added with them are verified. */
    private final Set<String> verifiedAccounts = new HashSet<>();
    /** transaction id -> dispute message. */
    final Map<String, String> disputes = new LinkedHashMap<>();
    private int nextId = 1;

    TransferRoutes(Backend b) {
        this.b = b;
    }

    @Override
    public void reset() {
        bankitSenders.clear();
        instaSenders.clear();
        transfers.clear();
        disputes.clear();
        verifiedAccounts.clear();
        nextId = 1;
    }

    /** The agent a request speaks for: agent_id with its token when sent, else the token alone (Bankit calls). */
    private Backend.Account agent(Req r) {
        if (!r.p("agent_id").isEmpty()) return b.agent(r);
        for (Backend.Account a : b.accounts.values())
            if (!a.token.isEmpty() && a.token.equals(r.p("user_token"))) return a;
        return null;
    }

    /** Registers a path whose calls need a logged-in agent; a bad token gets the given refusal. */
    private void route(String path, Map<String, Object> refusal, BiFunction<Req, Backend.Account, Object> f) {
        b.http.route(path, r -> {
            synchronized (b) {
                Backend.Account a = agent(r);
                return a == null ? refusal : f.apply(r, a);
            }
        });
    }

    private void route(String path, BiFunction<Req, Backend.Account, Object> f) {
        route(path, fail("Session expired."), f);
    }

    private String id(String prefix) {
        return prefix + (100000 + nextId++);
    }

    private static String[] bankByName(String name) {
        for (String[] k : BANKS) if (k[0].equalsIgnoreCase(name.trim())) return k;
        return null;
    }

    private static String[] bankByCode(String code) {
        for (String[] k : BANKS) if (k[1].equalsIgnoreCase(code.trim())) return k;
        return null;
    }

    /** The bank an IFSC belongs to (its first four letters), or null. */
    private static String[] bankByIfsc(String ifsc) {
        return ifsc.matches("[A-Za-z]{4}0[A-Za-z0-9]{6}") ? bankByCode(ifsc.substring(0, 4)) : null;
    }

    private static String[] bankAccount(String account, String ifsc) {
        for (String[] a : BANK_ACCOUNTS) if (a[0].equals(account.trim()) && a[1].equalsIgnoreCase(ifsc.trim())) return a;
        return null;
    }

    /** What a sender (by mobile number) has sent this month, through either partner. */
    private double used(String mobile) {
        double sum = 0;
        for (Transfer t : transfers) if (t.senderMobile.equals(mobile)) sum += t.amount;
        return sum;
    }

    private double remaining(String mobile) {
        return MONTHLY_LIMIT - used(mobile);
    }

    /** The charge on one transfer: 1 %, at least ₹ 10. */
    static double charge(double amount) {
        return Math.max(10, Math.round(amount) / 100.0);
    }

    private static double amount(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static Bene bene(Sender s, String id) {
        for (Bene e : s.benes) if (e.id.equals(id)) return e;
        return null;
    }

    private static Map<String, Object> refused(String error) {
        Map<String, Object> m = fail(error);
        m.put("error", error);
        return m;
    }

    @Override
    public void register() {
        bankit();
        instaPay();
        shared();
    }

    /** Checks the amount, the mode, the sender's limit and the agent's wallet, then books the transfer. */
    private Object remit(Req r, Backend.Account a, Sender s, Bene e, String partner, Function<Transfer, Object> reply) {
        double amount = amount(r.p("remit_amount"));
        if (amount < MIN_AMOUNT || amount > MAX_AMOUNT) return refused("Amount must be between ₹ 10 and ₹ 25,000.");
        if (!r.p("sel_type").equals("IMPS") && !r.p("sel_type").equals("NEFT")) return refused("Select IMPS or NEFT.");
        if (amount > remaining(s.mobile))
            return refused("The sender's remaining limit is ₹ " + money(remaining(s.mobile)) + ".");
        double charge = charge(amount);
        if (a.wallet < amount + charge) return refused("Insufficient wallet balance.");
        a.wallet -= amount + charge;
        Transfer t = new Transfer();
        t.id = id("TR");
        t.oprId = b.code(12);
        t.agentId = a.userId;
        t.partner = partner;
        t.senderMobile = s.mobile;
        t.senderName = s.name;
        t.beneId = e.id;
        t.beneName = r.p("bene_name").isEmpty() ? e.name : r.p("bene_name");
        t.beneMobile = e.mobile;
        t.account = e.account;
        t.ifsc = e.ifsc;
        t.amount = amount;
        t.charge = charge;
        t.date = now();
        t.walletAfter = money(a.wallet);
        transfers.add(0, t);
        b.passbook(a, false, amount + charge, "Money transfer to " + t.beneName + " (" + t.account + "), charge ₹ "
                + money(charge), t.id, t.oprId);
        return reply.apply(t);
    }

    private void bankit() {
        // A sender check answers 2 (not 0, which means "unknown sender, register") to a bad token.
        route("bankit/dmt_customer_validate_bank.php", map("status", 2, "msg", "Session expired."), (r, a) -> {
            Sender s = bankitSenders.get(r.p("mobile"));
            if (s == null) return map("status", 0, "msg", "Sender not registered.");
            Map<String, Object> m = ok("Sender found");
            m.put("item", map("account", s.mobile, "walletRemainingBal", money(remaining(s.mobile)),
                    "walletBalance", money(a.wallet),
                    "info", map("customerId", s.id, "name", s.name, "kycstatus", 0, "dateOfBirth", s.dateOfBirth)));
            return m;
        });
        route("bankit/dmt_sender_reg_otp.php", (r, a) -> {
            if (!r.p("mobile").matches("\\d{10}")) return fail("Enter a valid mobile number.");
            if (bankitSenders.containsKey(r.p("mobile"))) return fail("Sender already registered.");
            b.sentOtp.put(r.p("mobile"), b.code(4));
            return ok("OTP sent to " + r.p("mobile"));
        });
        route("bankit/dmt_add_cust.php", (r, a) -> {
            String mobile = r.p("mobile");
            if (bankitSenders.containsKey(mobile)) return fail("Sender already registered.");
            String otp = b.sentOtp.get(mobile);
            if (otp == null || !otp.equals(r.p("otp"))) return fail("Invalid OTP.");
            if (r.p("name").isEmpty() || r.p("address").isEmpty()) return fail("Name and address are required.");
            try {
                LocalDate.parse(r.p("dateOfBirth"), DateTimeFormatter.ofPattern("d/M/yyyy"));
            } catch (RuntimeException e) {
                return fail("Invalid date of birth.");
            }
            b.sentOtp.remove(mobile);
            Sender s = new Sender();
            s.id = id("CUST");
            s.mobile = mobile;
            s.name = r.p("name");
            s.dateOfBirth = r.p("dateOfBirth");
            bankitSenders.put(mobile, s);
            return ok("Sender registered.");
        });
        route("bankit/dmt_fetchall_recipient.php", (r, a) -> {
            Sender s = bankitSenders.get(r.p("mobile"));
            if (s == null) return fail("Sender not registered.");
            List<Map<String, Object>> list = Backend.list();
            for (Bene e : s.benes)
                list.add(map("recipient_id", e.id, "recipient_name", e.name, "bank_name", e.bankName, "mobile_no", e.mobile,
                        "udf1", e.account, "udf2", e.ifsc, "ac_status", e.verified ? "Verified" : "Not Verified"));
            Map<String, Object> m = ok("Recipients");
            m.put("item", list);
            return m;
        });
        route("bankit/dmt_bank_details.php", (r, a) -> {
            List<Map<String, Object>> list = Backend.list();
            for (String[] k : BANKS) list.add(map("bank_name", k[0], "bank_code", k[1], "ifsc", k[2]));
            Map<String, Object> m = ok("Banks");
            m.put("item", map("bank_list", list));
            return m;
        });
        route("bankit/dmt_beneficiary_account_verification.php", (r, a) -> {
            Sender s = bankitSenders.get(r.p("remittermobile"));
            if (s == null) return refused("Sender not registered.");
            String[] acc = bankAccount(r.p("bene_acc"), r.p("ifsc"));
            if (acc == null) return refused("Account could not be verified.");
            verifiedAccounts.add(acc[0] + "|" + acc[1]);
            for (Bene e : s.benes) if (e.account.equals(acc[0]) && e.ifsc.equalsIgnoreCase(acc[1])) e.verified = true;
            Map<String, Object> m = ok("Account verified: " + acc[2]);
            m.put("item", acc[2]);
            return m;
        });
        route("bankit/dmt_add_recipient.php", (r, a) -> {
            Sender s = bankitSenders.get(r.p("mobile"));
            if (s == null) return fail("Sender not registered.");
            String[] bank = bankByCode(r.p("bank_name"));
            if (bank == null) return fail("Select a bank.");
            if (!r.p("account_no").matches("\\d{9,18}")) return fail("Invalid account number.");
            if (bankByIfsc(r.p("ifsc_code")) != bank) return fail("The IFSC does not belong to " + bank[0] + ".");
            if (!r.p("recipient_mobile").matches("\\d{10}") || r.p("recipient_name").isEmpty())
                return fail("Enter the recipient's name and mobile number.");
            for (Bene e : s.benes) if (e.account.equals(r.p("account_no"))) return fail("This account is already added.");
            Bene e = new Bene();
            e.id = id("R");
            e.name = r.p("recipient_name");
            e.mobile = r.p("recipient_mobile");
            e.account = r.p("account_no");
            e.ifsc = r.p("ifsc_code").toUpperCase();
            e.bankName = bank[0];
            e.verified = verifiedAccounts.contains(e.account + "|" + e.ifsc);
            s.benes.add(e);
            return ok("Recipient " + e.name + " added.");
        });
        route("bankit/dmt_delete_recipient.php", (r, a) -> {
            Sender s = bankitSenders.get(r.p("mobile"));
            Bene e = s == null ? null : bene(s, r.p("recipient_id"));
            if (e == null) return fail("Recipient not found.");
            s.benes.remove(e);
            return ok("Recipient " + e.name + " deleted.");
        });
        route("bankit/dmt_remittance_bank.php", (r, a) -> {
            Sender s = bankitSenders.get(r.p("remit_mob"));
            Bene e = s == null ? null : bene(s, r.p("bene_code"));
            if (e == null) return refused("Recipient not found.");
            return remit(r, a, s, e, "bankit", t -> ok("Transaction Successful. Transaction ID " + t.id));
        });
        route("bankit/dmt_wallet_history.php", (r, a) -> {
            List<Map<String, Object>> list = Backend.list();
            for (Transfer t : transfers)
                if (t.partner.equals("bankit") && t.agentId.equals(a.userId) && t.senderMobile.equals(r.p("user_mobile")))
                    list.add(map("amount", money(t.amount), "bene_name", t.beneName, "mobile", t.beneMobile, "bene_ac", t.account,
                            "charged_amount", money(t.amount + t.charge), "opr_id", t.oprId, "topup_trid", t.id,
                            "date", t.date, "wallet_balance", t.walletAfter, "status", "Transaction Successful"));
            Map<String, Object> m = ok("History");
            m.put("item", list);
            return m;
        });
        // Money the agent received from senders over the counter for the transfers it made.
        route("bankit/receive_money_history.php", (r, a) -> {
            List<Map<String, Object>> list = Backend.list();
            for (Transfer t : transfers)
                if (t.partner.equals("bankit") && t.agentId.equals(a.userId))
                    list.add(map("amount", money(t.amount + t.charge), "sender_name", t.senderName, "sender_mobile", t.senderMobile,
                            "transaction_id", t.id, "received_date", t.date, "received_status", "SUCCESS"));
            Map<String, Object> m = ok("Received");
            m.put("received_list", list);
            return m;
        });
    }

    private Sender instaSender(Req r) {
        for (Sender s : instaSenders.values()) if (s.id.equals(r.p("remitter_id"))) return s;
        return null;
    }

    private void instaPay() {
        // Read both as the Dmt model (beneficiary list) and raw by the sender check (status 1/0/2, is_verified).
        route("instapay/dmt_customer_validate.php", map("status", 2, "msg", "Session expired."), (r, a) -> {
            Sender s = instaSenders.get(r.p("mobile"));
            if (s == null) return map("status", 0, "msg", "Remitter not registered.");
            Map<String, Object> remitter = map("id", s.id, "name", s.name, "mobile", s.mobile);
            if (!s.verified) {
                b.sentOtp.put(s.mobile, b.code(4));
                Map<String, Object> m = ok("Remitter not verified. OTP sent to " + s.mobile);
                m.put("is_verified", 0);
                m.put("item", map("info", map("remitter", remitter)));
                return m;
            }
            List<Map<String, Object>> list = Backend.list();
            for (Bene e : s.benes)
                list.add(map("id", e.id, "name", e.name, "mobile", e.mobile, "account", e.account, "bank", e.bankName,
                        "ifsc", e.ifsc, "imps", e.verified ? "1" : "0"));
            String left = money(remaining(s.mobile));
            Map<String, Object> m = ok("Remitter found");
            m.put("item", map("retailer_avl_bal", money(a.wallet), "wallet_balance", left,
                    "info", map("remitter", remitter, "beneficiary", list,
                            "remitter_limit", List.of(map("limit", map("total", money(MONTHLY_LIMIT),
                                    "consumed", money(used(s.mobile)), "remaining", left))))));
            return m;
        });
        route("instapay/dmt_add_cust.php", (r, a) -> {
            String mobile = r.p("mobile");
            if (!mobile.matches("\\d{10}")) return fail("Enter a valid mobile number.");
            if (instaSenders.containsKey(mobile)) return fail("Remitter already registered.");
            if (r.p("fname").isEmpty() || r.p("surname").isEmpty()) return fail("Enter first name and surname.");
            if (!r.p("pincode").matches("\\d{6}")) return fail("Enter a valid 6 digit pincode.");
            Sender s = new Sender();
            s.id = id("REM");
            s.mobile = mobile;
            s.name = r.p("fname") + " " + r.p("surname");
            instaSenders.put(mobile, s);
            b.sentOtp.put(mobile, b.code(4));
            Map<String, Object> m = ok("OTP sent to " + mobile);
            m.put("item", map("remitter", map("id", s.id, "mobile", mobile)));
            return m;
        });
        route("instapay/dmt_otp_confirmation.php", (r, a) -> {
            Sender s = instaSenders.get(r.p("mobile"));
            if (s == null || !s.id.equals(r.p("remitterid"))) return fail("Remitter not found.");
            String otp = b.sentOtp.get(s.mobile);
            if (otp == null || !otp.equals(r.p("otp"))) return fail("Invalid OTP.");
            b.sentOtp.remove(s.mobile);
            s.verified = true;
            return ok("Remitter verified.");
        });
        route("instapay/add_beneficiary.php", (r, a) -> {
            Sender s = instaSender(r);
            if (s == null || !s.verified) return refused("Remitter not found.");
            String[] byIfsc = bankByIfsc(r.p("bene_ifsc"));
            String[] bank = r.params.containsKey("bank_name") ? bankByName(r.p("bank_name")) : byIfsc;
            if (bank == null || byIfsc != bank) return refused("Invalid IFSC for the bank.");
            if (!r.p("bene_acno").matches("\\d{9,18}")) return refused("Invalid account number.");
            if (r.p("bene_fname").isEmpty() || !r.p("bene_number").matches("\\d{10}"))
                return refused("Enter the beneficiary's name and mobile number.");
            for (Bene e : s.benes) if (e.account.equals(r.p("bene_acno"))) return refused("This account is already added.");
            Bene e = new Bene();
            e.id = id("B");
            e.name = r.p("bene_fname");
            e.mobile = r.p("bene_number");
            e.account = r.p("bene_acno");
            e.ifsc = r.p("bene_ifsc").toUpperCase();
            e.bankName = bank[0];
            e.verified = verifiedAccounts.contains(e.account + "|" + e.ifsc);
            s.benes.add(e);
            return ok("Beneficiary " + e.name + " added.");
        });
        route("instapay/ifsc_finder.php", (r, a) -> {
            String[] bank = bankByName(r.p("bank_name"));
            if (bank == null) return fail("Unknown bank.");
            for (String[] acc : BANK_ACCOUNTS)
                if (acc[0].equals(r.p("bene_acc")) && acc[1].startsWith(bank[1])) return map("status", 1, "msg", "IFSC found", "item", acc[1]);
            return map("status", 1, "msg", "IFSC found", "item", bank[2]);
        });
        route("instapay/beneficiary_account_verification.php", (r, a) -> {
            String[] acc = bankAccount(r.p("account"), r.p("ifsc"));
            if (acc == null) return refused("Account could not be verified.");
            verifiedAccounts.add(acc[0] + "|" + acc[1]);
            for (Sender s : instaSenders.values())
                for (Bene e : s.benes) if (e.account.equals(acc[0]) && e.ifsc.equalsIgnoreCase(acc[1])) e.verified = true;
            return ok("Account verified: " + acc[2]);
        });
        route("instapay/delete_beneficiary.php", (r, a) -> {
            Sender s = instaSender(r);
            if (s == null || bene(s, r.p("ben_id")) == null) return refused("Beneficiary not found.");
            b.sentOtp.put(s.mobile, b.code(6));
            return ok("OTP sent to " + s.mobile);
        });
        route("instapay/dmt_otc_delete_beneficiary.php", (r, a) -> {
            Sender s = instaSender(r);
            Bene e = s == null ? null : bene(s, r.p("ben_id"));
            if (e == null) return refused("Beneficiary not found.");
            String otp = b.sentOtp.get(s.mobile);
            if (otp == null || !otp.equals(r.p("otp"))) return refused("Invalid OTP.");
            b.sentOtp.remove(s.mobile);
            s.benes.remove(e);
            return ok("Beneficiary " + e.name + " deleted.");
        });
        route("instapay/dmt_remittance.php", (r, a) -> {
            Sender s = instaSenders.get(r.p("remit_mob"));
            Bene e = s == null ? null : bene(s, r.p("ben_id"));
            if (e == null) return refused("Beneficiary not found.");
            return remit(r, a, s, e, "instapay", t -> ok("Transaction Successful. Transaction ID " + t.id));
        });
        // The transfer log of one remitter (the path sits with the Bankit ones).
        route("bankit/dmt_history.php", (r, a) -> {
            List<Map<String, Object>> list = Backend.list();
            for (Transfer t : transfers)
                if (t.partner.equals("instapay") && t.agentId.equals(a.userId) && t.senderMobile.equals(r.p("remitter_mobile")))
                    list.add(map("bene_name", t.beneName, "amount", money(t.amount), "mobile", t.beneMobile, "bene_code", t.beneId,
                            "date", t.date, "bene_ac", t.account, "ifsc_code", t.ifsc, "status", "Transaction Successful",
                            "topup_trid", t.id));
            Map<String, Object> m = ok("History");
            m.put("item", list);
            return m;
        });
    }

    /** Paths both partners' screens call. */
    private void shared() {
        route("bank_list.php", (r, a) -> {
            List<Map<String, Object>> list = Backend.list();
            for (String[] k : BANKS) list.add(map("bank_name", k[0]));
            Map<String, Object> m = ok("Banks");
            m.put("item", list);
            return m;
        });
        route("bankit/verify_mpin.php", (r, a) -> a.mpin.equals(r.p("mpin")) ? ok("PIN verified") : fail("Wrong master PIN."));
        route("bankit/get_surcharge.php", (r, a) -> {
            double amount = amount(r.p("remit_amount"));
            if (amount < MIN_AMOUNT || amount > MAX_AMOUNT) return fail("Amount must be between ₹ 10 and ₹ 25,000.");
            String mobile = r.p("remit_mob");
            if (!bankitSenders.containsKey(mobile) && !instaSenders.containsKey(mobile)) return fail("Sender not registered.");
            double left = remaining(mobile);
            if (amount > left) return fail("The sender's remaining limit is ₹ " + money(left) + ".");
            return map("status", 1, "msg", "Surcharge", "item", money(charge(amount)));
        });
        route("bankit/dmt_raise_dispute.php", (r, a) -> {
            Transfer found = null;
            for (Transfer t : transfers) if (t.id.equals(r.p("transactionid")) && t.agentId.equals(a.userId)) found = t;
            if (found == null) return fail("Transaction not found.");
            if (disputes.containsKey(found.id)) return fail("A dispute is already open for " + found.id + ".");
            if (r.p("message").isEmpty()) return fail("Enter your dispute.");
            disputes.put(found.id, r.p("message"));
            return ok("Dispute raised for " + found.id + ".");
        });
    }
}
