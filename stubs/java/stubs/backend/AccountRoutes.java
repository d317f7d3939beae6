/*
 * Part of the stand-in for the app's payment backend (see Backend.java): the paths of one area, with the state
 * they keep. Not part of the app.
 *
 * Account area: the agent's own profile and balances (agent_profile.php), changing the personal details
 * (update_profile.php) and the session check (manage_session.php). Logging in, the OTP reset and changing a
 * credential are answered by Backend.java itself. The state is the accounts Backend keeps.
 */
package stubs.backend;

import java.util.Map;

import static stubs.StubServer.map;

class AccountRoutes implements Backend.Part {
    private final Backend b;

    AccountRoutes(Backend b) {
        this.b = b;
    }

    @Override
    public void register() {
        // GET {user_token, agent_id} -> Profile: status, msg, item {name, email, mobile, balance, aepsBalance}
        b.http.route("agent_profile.php", r -> {
            synchronized (b) {
                Backend.Account a = b.agent(r);
                if (a == null) return Backend.fail("Session expired.");
                Map<String, Object> m = Backend.ok("Profile");
                m.put("item", map("name", a.userName, "email", a.email, "mobile", a.mobile,
                        "balance", Backend.money(a.wallet), "aepsBalance", Backend.money(a.aepsBalance)));
                return m;
            }
        });
        // GET {agent_id, user_token, user_name, email_id, mobile, address} (the keys ProfileUpdateActivity sends)
        b.http.route("update_profile.php", r -> {
            synchronized (b) {
                Backend.Account a = b.agent(r);
                if (a == null) return Backend.fail("Session expired.");
                String name = r.p("user_name").trim(), email = r.p("email_id").trim();
                String mobile = r.p("mobile").trim(), address = r.p("address").trim();
                if (name.isEmpty() || address.isEmpty()) return Backend.fail("Name and address are required.");
                if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return Backend.fail("Invalid email address.");
                if (!mobile.matches("\\d{10}")) return Backend.fail("Invalid mobile number.");
                Backend.Account owner = b.byMobile(mobile);
                if (owner != null && owner != a) return Backend.fail("This mobile number belongs to another account.");
                a.userName = name;
                a.email = email;
                a.mobile = mobile;
                a.address = address;
                return Backend.ok("Profile updated.");
            }
        });
        // POST {agent_id, user_token, mobile_session_key}: 1 while this is the agent's current session, else 0
        b.http.route("manage_session.php", r -> {
            synchronized (b) {
                Backend.Account a = b.agent(r);
                if (a == null || a.sessionKey.isEmpty() || !a.sessionKey.equals(r.p("mobile_session_key")))
                    return Backend.fail("Your session has ended. Please log in again.");
                return Backend.ok("Session active");
            }
        });
    }

    @Override
    public void reset() {
        // Nothing of its own: the profile lives in Backend's accounts, which reset() seeds afresh.
    }
}
