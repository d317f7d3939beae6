/*
 * Part of the stand-in for the app's payment backend (see Backend.java): the paths of one area, with the state
 * they keep. Not part of the app.
 *
 * Recharge and bill payment: the operator catalogue (mobile circles, recharge operators per type with their
 * commission rates, BBPS billers per bill type), commission quotes, recharges, due bills fetched per consumer
 * number and their payment, the agent's recharge history, and disputes raised on its transactions. Every
 * payment takes its cost from the agent's wallet and is kept in the history.
 */
package stubs.backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubs.StubServer.Req;

import static stubs.StubServer.map;
import static stubs.backend.Backend.fail;
import static stubs.backend.Backend.money;
import static stubs.backend.Backend.ok;

class RechargeRoutes implements Backend.Part {
    private final Backend b;

    /** One recharge operator: its code, name, the recharge type it serves and the agent's commission in percent. */
    private static class RechargeOperator {
        final String code, name, type;
        final double commissionPercent;

        RechargeOperator(String code, String name, String type, double commissionPercent) {
            this.code = code;
            this.name = name;
            this.type = type;
            this.commissionPercent = commissionPercent;
        }
    }

    /** One BBPS biller: its value, name, bill type, and whether its biller system answers at present. */
    private static class Biller {
        final String value, name, billType;
        final boolean up;

        Biller(String value, String name, String billType, boolean up) {
            this.value = value;
            this.name = name;
            this.billType = billType;
            this.up = up;
        }
    }

    /** A due bill handed out by a fetch, waiting for its payment. */
    private static class DueBill {
        String referenceId, consumerNumber, operatorValue, customerName, billNumber, billDate, dueDate;
        double dueAmount;
    }

    /** A recharge or bill payment as the history lists it. */
    private static class Txn {
        String agentId, operator, amount, mobile, liveId, transactionId, dateTime, status, debit, walletBalance, credit;
    }

    private static class DisputeEntry {
        String agentId, transactionId, message, created, status;
    }

    private static final String[][] CIRCLES = {
            {"1", "Andhra Pradesh"}, {"2", "Assam"}, {"3", "Bihar Jharkhand"}, {"4", "Chennai"}, {"5", "Delhi NCR"},
            {"6", "Gujarat"}, {"7", "Haryana"}, {"8", "Himachal Pradesh"}, {"9", "Jammu Kashmir"}, {"10", "Karnataka"},
            {"11", "Kerala"}, {"12", "Kolkata"}, {"13", "Madhya Pradesh Chhattisgarh"}, {"14", "Maharashtra Goa"},
            {"15", "Mumbai"}, {"16", "North East"}, {"17", "Orissa"}, {"18", "Punjab"}, {"19", "Rajasthan"},
            {"20", "Tamil Nadu"}, {"21", "Uttar Pradesh East"}, {"22", "Uttar Pradesh West"}, {"23", "West Bengal"}};

    private static final List<RechargeOperator> OPERATORS = List.of(
            new RechargeOperator("AT", "Airtel", "Prepaid", 2.5),
            new RechargeOperator("RJ", "Jio", "Prepaid", 2.0),
            new RechargeOperator("VI", "Vi", "Prepaid", 3.0),
            new RechargeOperator("BS", "BSNL", "Prepaid", 4.0),
            new RechargeOperator("ATP", "Airtel Postpaid", "Postpaid", 1.0),
            new RechargeOperator("VIP", "Vi Postpaid", "Postpaid", 1.0),
            new RechargeOperator("TP", "Tata Play", "DTH", 3.0),
            new RechargeOperator("DT", "Dish TV", "DTH", 3.5),
            new RechargeOperator("AD", "Airtel Digital TV", "DTH", 3.0),
            new RechargeOperator("SD", "Sun Direct", "DTH", 3.5));

    private static final List<Biller> BILLERS = List.of(
            new Biller("BAIR00000NAT01", "Airtel Postpaid", "2", true),
            new Biller("BJIO00000NAT01", "Jio Postpaid", "2", true),
            new Biller("BVIP00000NAT01", "Vi Postpaid", "2", false),
            new Biller("BBSE00000NATEL", "BSES Rajdhani", "5", true),
            new Biller("BTPD00000DEL01", "Tata Power Delhi", "5", true),
            new Biller("BMSE00000MAH01", "Mahavitaran Maharashtra", "5", false),
            new Biller("GIGL00000DEL01", "Indraprastha Gas", "6", true),
            new Biller("GMGL00000MUM01", "Mahanagar Gas", "6", true),
            new Biller("WDJB00000DEL01", "Delhi Jal Board", "10", true),
            new Biller("WBMC00000BNG01", "Bangalore Water Supply", "10", true),
            new Biller("BACT00000NAT01", "ACT Fibernet", "13", true),
            new Biller("BHAT00000NAT01", "Hathway Broadband", "13", true),
            new Biller("LBSN00000NAT01", "BSNL Landline", "14", true),
            new Biller("LMTN00000DEL01", "MTNL Delhi Landline", "14", true));

    private static final String[] NAMES = {"Asha Verma", "Rakesh Kumar", "Sunita Devi", "Mohan Lal", "Priya Nair",
            "Imran Khan", "Kavita Joshi", "Suresh Patel"};

    private final List<Txn> txns = new ArrayList<>();
    private final List<DisputeEntry> disputes = new ArrayList<>();
    private final Map<String, DueBill> dueBills = new LinkedHashMap<>();
    /** Consumer numbers (per biller) whose current bill has been paid. */
    private final List<String> paidBills = new ArrayList<>();
    private int nextTxn = 1;

    RechargeRoutes(Backend b) {
        this.b = b;
    }

    @Override
    public void reset() {
        synchronized (b) {
            txns.clear();
            disputes.clear();
            dueBills.clear();
            paidBills.clear();
            nextTxn = 1;
        }
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    private static String day(long offsetDays) {
        return new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date(System.currentTimeMillis() + offsetDays * 86400000L));
    }

    private static Double amount(String s) {
        try {
            double v = Double.parseDouble(s.trim());
            return v > 0 && v <= 100000 ? v : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static RechargeOperator operator(String code) {
        for (RechargeOperator o : OPERATORS) if (o.code.equals(code)) return o;
        return null;
    }

    private static Biller biller(String value) {
        for (Biller x : BILLERS) if (x.value.equals(value)) return x;
        return null;
    }

    private static String circle(String id) {
        for (String[] c : CIRCLES) if (c[0].equals(id)) return c[1];
        return null;
    }

    private static double commission(RechargeOperator o, double amount) {
        return Math.round(amount * o.commissionPercent) / 100.0;
    }

    /** Takes the cost from the agent's wallet and keeps the payment, "what" it was, in the history and the passbook. */
    private Txn charge(Backend.Account a, String what, String operatorName, double amount, double cost, String number) {
        a.wallet -= cost;
        Txn t = new Txn();
        t.agentId = a.userId;
        t.operator = operatorName;
        t.amount = money(amount);
        t.mobile = number;
        t.transactionId = "RT" + now("yyMMdd") + String.format(Locale.US, "%05d", nextTxn++);
        t.liveId = b.code(10);
        t.dateTime = now("yyyy-MM-dd HH:mm:ss");
        t.status = "SUCCESS";
        t.debit = money(cost);
        t.walletBalance = money(a.wallet);
        t.credit = money(amount - cost);
        txns.add(t);
        b.passbook(a, false, cost, what + ": " + operatorName + " " + number, t.transactionId, t.liveId);
        return t;
    }

    @Override
    public void register() {
        b.http.route("rechageCV1/get_circle.php", r -> {
            List<Map<String, Object>> data = Backend.list();
            for (String[] c : CIRCLES) data.add(map("circle_name", c[1], "circle_id", c[0]));
            Map<String, Object> m = ok("Circle list");
            m.put("data", data);
            return m;
        });
        b.http.route("rechageCV1/get_network.php", r -> {
            List<Map<String, Object>> item = Backend.list();
            for (RechargeOperator o : OPERATORS)
                if (o.type.equalsIgnoreCase(r.p("operator_type"))) item.add(map("operator_name", o.name, "operator_code", o.code));
            if (item.isEmpty()) return fail("No operator for type " + r.p("operator_type") + ".");
            Map<String, Object> m = ok("Operator list");
            m.put("item", item);
            return m;
        });
        b.http.route("rechageCV1/get_commission.php", r -> {
            synchronized (b) {
                if (b.agent(r) == null) return fail("Session expired.");
                RechargeOperator o = operator(r.p("network"));
                if (o == null) return fail("Unknown operator.");
                Double amt = amount(r.p("amount"));
                if (amt == null) return fail("Enter a valid amount.");
                double comm = commission(o, amt);
                Map<String, Object> m = ok("Commission for " + o.name);
                m.put("your_cost", money(amt - comm));
                m.put("commission", money(comm));
                return m;
            }
        });
        b.http.route("rechageCV1/rechage.php", this::recharge);
        b.http.route("bbps/get_operator.php", r -> {
            synchronized (b) {
                if (!tokenKnown(r.p("user_token"))) return fail("Session expired.");
                List<Map<String, Object>> item = Backend.list();
                for (Biller x : BILLERS)
                    if (x.billType.equals(r.p("operator_type"))) item.add(map("operator_name", x.name, "operator_value", x.value));
                if (item.isEmpty()) return fail("No biller for this bill type.");
                Map<String, Object> m = ok("Biller list");
                m.put("item", item);
                return m;
            }
        });
        b.http.route("bbps/get_bbps_operater_status.php", r -> {
            synchronized (b) {
                if (b.agent(r) == null) return fail("Session expired.");
                Biller x = biller(r.p("operator_value"));
                if (x == null) return fail("Unknown biller.");
                return x.up ? ok(x.name + " is up") : fail(x.name + " is not answering.");
            }
        });
        b.http.route("bbps/bbps_fetch_due_bill.php", this::fetchBill);
        b.http.route("bbps/bbps_pay_bill.php", this::payBill);
        b.http.route("bbps/bbps_pay_bill_postpaid.php", this::payPostpaid);
        b.http.route("instapay/recharge/recharge_history.php", r -> {
            synchronized (b) {
                Backend.Account a = b.agent(r);
                if (a == null) return fail("Session expired.");
                List<Map<String, Object>> item = Backend.list();
                for (int i = txns.size() - 1; i >= 0; i--) {
                    Txn t = txns.get(i);
                    if (!t.agentId.equals(a.userId)) continue;
                    item.add(map("operator", t.operator, "amount", t.amount, "mobile", t.mobile, "live_id", t.liveId,
                            "transaction_id", t.transactionId, "date_time", t.dateTime, "status", t.status, "debit", t.debit,
                            "wallet_balance", t.walletBalance, "credit", t.credit));
                }
                Map<String, Object> m = ok(item.isEmpty() ? "No transactions yet." : "Transaction history");
                m.put("item", item);
                return m;
            }
        });
        b.http.route("instapay/raise_dispute.php", r -> {
            synchronized (b) {
                Backend.Account a = b.agent(r);
                if (a == null) return fail("Session expired.");
                Txn t = null;
                for (Txn x : txns) if (x.agentId.equals(a.userId) && x.transactionId.equals(r.p("transactionid"))) t = x;
                if (t == null) return fail("No such transaction.");
                if (r.p("message").isEmpty()) return fail("Please enter your complaint.");
                for (DisputeEntry d : disputes)
                    if (d.transactionId.equals(t.transactionId) && d.status.equals("Open"))
                        return fail("A dispute is already open for transaction " + t.transactionId + ".");
                DisputeEntry d = new DisputeEntry();
                d.agentId = a.userId;
                d.transactionId = t.transactionId;
                d.message = r.p("message");
                d.created = now("yyyy-MM-dd HH:mm:ss");
                d.status = "Open";
                disputes.add(d);
                return ok("Dispute raised for transaction " + t.transactionId + ".");
            }
        });
        b.http.route("view_dispute.php", r -> {
            synchronized (b) {
                Backend.Account a = b.agent(r);
                if (a == null) return fail("Session expired.");
                List<Map<String, Object>> item = Backend.list();
                for (int i = disputes.size() - 1; i >= 0; i--) {
                    DisputeEntry d = disputes.get(i);
                    if (d.agentId.equals(a.userId))
                        item.add(map("transaction_id", d.transactionId, "message", d.message, "dispute_created", d.created,
                                "status", d.status));
                }
                Map<String, Object> m = ok(item.isEmpty() ? "No disputes." : "Disputes");
                m.put("item", item);
                return m;
            }
        });
    }

    private boolean tokenKnown(String token) {
        if (token.isEmpty()) return false;
        for (Backend.Account a : b.accounts.values()) if (token.equals(a.token)) return true;
        return false;
    }

    private Object recharge(Req r) {
        synchronized (b) {
            Backend.Account a = b.agent(r);
            if (a == null) return fail("Session expired.");
            RechargeOperator o = operator(r.p("network"));
            if (o == null || !o.type.equalsIgnoreCase(r.p("type"))) return fail("Select an operator for " + r.p("type") + ".");
            Double amt = amount(r.p("amount"));
            if (amt == null) return fail("Enter a valid amount.");
            String number = r.p("mobile");
            if (r.p("numtype").equals("Mobile")) {
                if (!number.matches("[6-9][0-9]{9}")) return fail("Invalid mobile number.");
                if (circle(r.p("circle_code")) == null) return fail("Select a circle.");
            } else if (!number.matches("[0-9]{6,14}")) return fail("Invalid subscriber id.");
            double cost = amt - commission(o, amt);
            if (cost > a.wallet) return fail("Insufficient wallet balance.");
            Txn t = charge(a, "Recharge", o.name, amt, cost, number);
            return ok("Recharge of Rs " + t.amount + " to " + number + " successful. Transaction ID " + t.transactionId);
        }
    }

    private Object fetchBill(Req r) {
        synchronized (b) {
            if (b.agent(r) == null) return fail("Session expired.");
            Biller x = biller(r.p("operator_value"));
            if (x == null) return fail("Unknown biller.");
            if (!x.up) return fail(x.name + " is not answering.");
            String consumer = r.p("consumer_number");
            if (!consumer.matches("[0-9A-Za-z]{6,16}")) return fail("Invalid consumer number for " + x.name + ".");
            if (paidBills.contains(x.value + "/" + consumer)) return fail("No due bill for " + consumer + ".");
            int h = Math.abs((x.value + consumer).hashCode());
            DueBill bill = new DueBill();
            bill.referenceId = "REF" + b.code(12);
            bill.consumerNumber = consumer;
            bill.operatorValue = x.value;
            bill.customerName = NAMES[h % NAMES.length].toLowerCase(Locale.ROOT);
            bill.billNumber = "BN" + (h % 1000000);
            bill.billDate = day(-10);
            bill.dueDate = day(5);
            bill.dueAmount = 100 + h % 2400;
            dueBills.put(bill.referenceId, bill);
            Map<String, Object> m = ok("Bill fetched");
            m.put("data", map("customername", bill.customerName, "billnumber", bill.billNumber, "billdate", bill.billDate,
                    "duedate", bill.dueDate, "dueamount", money(bill.dueAmount), "reference_id", bill.referenceId));
            return m;
        }
    }

    private Object payBill(Req r) {
        synchronized (b) {
            Backend.Account a = b.agent(r);
            if (a == null) return fail("Session expired.");
            DueBill bill = dueBills.get(r.p("reference_id"));
            if (bill == null || !bill.consumerNumber.equals(r.p("consumer_number"))
                    || !bill.operatorValue.equals(r.p("operator_value"))) return fail("Fetch the bill again.");
            Biller x = biller(bill.operatorValue);
            if (!x.billType.equals(r.p("operator_type"))) return fail("Wrong bill type.");
            Double amt = amount(r.p("amount"));
            if (amt == null || Math.abs(amt - bill.dueAmount) > 0.001) return fail("Amount must be the due amount " + money(bill.dueAmount) + ".");
            if (amt > a.wallet) return fail("Insufficient wallet balance.");
            Txn t = charge(a, "Bill payment", x.name, amt, amt, bill.consumerNumber);
            dueBills.remove(bill.referenceId);
            paidBills.add(x.value + "/" + bill.consumerNumber);
            Map<String, Object> m = ok("Bill of Rs " + t.amount + " paid.");
            m.put("data", map("transaction_id", t.transactionId));
            return m;
        }
    }

    private Object payPostpaid(Req r) {
        synchronized (b) {
            Backend.Account a = b.agent(r);
            if (a == null) return fail("Session expired.");
            Biller x = biller(r.p("operator_value"));
            if (x == null || !x.billType.equals(r.p("operator_type"))) return fail("Unknown biller.");
            if (!x.up) return fail(x.name + " is not answering.");
            String consumer = r.p("consumer_number");
            if (!consumer.matches("[6-9][0-9]{9}")) return fail("Invalid postpaid number.");
            Double amt = amount(r.p("amount"));
            if (amt == null) return fail("Enter a valid amount.");
            if (amt > a.wallet) return fail("Insufficient wallet balance.");
            Txn t = charge(a, "Postpaid bill", x.name, amt, amt, consumer);
            return ok("Bill of Rs " + t.amount + " for " + consumer + " paid. Transaction ID " + t.transactionId);
        }
    }
}
