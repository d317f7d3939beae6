/*
 * Stand-in for the micro-ATM report server (com.mr.mini.atm.Api / NPSApi: POST microatm_transaction.php under
 * https://payments.example/api/microatm/), which can't be had here. Not part of the app. It keeps each transaction
 * report (the processor's answer plus username, amount, rt_id and txn_type) with the time it came, and
 * acknowledges it; the backend stand-in lists them as each agent's micro-ATM history. get() starts it once on
 * 127.0.0.1 and points the app at it through the system property "microatm.api.url".
 */
package stubs.miniatm;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.StubServer;

import static stubs.StubServer.map;

public class MicroAtmReports {
    private static MicroAtmReports instance;
    public final StubServer http = new StubServer("/api/microatm/");
    /** The member of a kept report that holds the time it came. */
    public static final String RECEIVED = "received_at";
    /** The reports received, oldest first. */
    public final List<JsonObject> reports = new CopyOnWriteArrayList<>();

    public static synchronized MicroAtmReports get() {
        if (instance == null) {
            System.setProperty("java.vm.name", "Dalvik");
            instance = new MicroAtmReports();
            System.setProperty("microatm.api.url", instance.http.url());
        }
        return instance;
    }

    private MicroAtmReports() {
        http.route("microatm_transaction.php", r -> {
            JsonObject report;
            try {
                report = JsonParser.parseString(r.body).getAsJsonObject();
            } catch (RuntimeException e) {
                return new StubServer.Reply(400, map("status", 0, "msg", "Invalid report"));
            }
            if (!report.has("username") || !report.has("txn_type"))
                return new StubServer.Reply(400, map("status", 0, "msg", "Invalid report"));
            report.addProperty(RECEIVED, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
            reports.add(report);
            return map("status", 1, "msg", "Transaction saved", "id", reports.size());
        });
    }

    public void reset() {
        http.log.clear();
        reports.clear();
    }
}
