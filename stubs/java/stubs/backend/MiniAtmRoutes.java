/*
 * Part of the stand-in for the app's payment backend (see Backend.java): the paths of one area, with the state
 * they keep. Not part of the app.
 *
 * Mini ATM: micro_atm/micro_atm_info.php gives the agent's micro-ATM account (merchant id, terminal id, password,
 * and the IMEI/IMSI of the phone registered for it), which the app hands to the card-reader screen. Every retailer
 * is enrolled at reset; distributors are not.
 */
package stubs.backend;

import java.util.LinkedHashMap;
import java.util.Map;

import static stubs.StubServer.map;

class MiniAtmRoutes implements Backend.Part {
    private final Backend b;

    /** One agent's micro-ATM account. */
    static class MicroAtmAccount {
        String mid, tid, password, imei, imsi;
    }

    /** Accounts by agent id. */
    private final Map<String, MicroAtmAccount> enrolled = new LinkedHashMap<>();

    MiniAtmRoutes(Backend b) {
        this.b = b;
    }

    @Override
    public void register() {
        b.http.route("micro_atm/micro_atm_info.php", r -> {
            synchronized (b) {
                Backend.Account a = b.agent(r);
                if (a == null) return Backend.fail("Session expired.");
                MicroAtmAccount m = enrolled.get(a.userId);
                if (m == null) return Backend.fail("Mini ATM is not activated for your account.");
                Map<String, Object> reply = Backend.ok("Mini ATM account found");
                reply.put("data", map("mid", m.mid, "tid", m.tid, "password", m.password, "imei", m.imei, "imsi", m.imsi));
                return reply;
            }
        });
    }

    @Override
    public void reset() {
        enrolled.clear();
        for (Backend.Account a : b.accounts.values()) {
            if (!"RETAILER".equals(a.userType)) continue;
            MicroAtmAccount m = new MicroAtmAccount();
            m.mid = b.code(8);
            m.tid = b.code(8);
            m.password = b.code(6);
            m.imei = "35" + b.code(13);
            m.imsi = "404" + b.code(12);
            enrolled.put(a.userId, m);
        }
    }
}
