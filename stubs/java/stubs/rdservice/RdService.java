/*
 * Stand-in for a biometric RD service app (UIDAI Registered Device service: Morpho, Mantra, Startek, ... apps that
 * drive a fingerprint or iris scanner), which can't be had here. Not part of the app. The app reaches such an app
 * through implicit intents:
 *   in.gov.uidai.rdservice.fp.INFO      -> result extras RD_SERVICE_INFO, DEVICE_INFO (XML)
 *   in.gov.uidai.rdservice.fp.CAPTURE   -> extra PID_OPTIONS (XML) in, result extra PID_DATA (XML) out
 *   in.gov.uidai.rdservice.iris.CAPTURE -> the same for an iris scanner
 * install(pkg) makes the app present on the phone (its package and an activity answering those actions);
 * captureResult(request) is what the app hands back: a PID block built from the PidOptions it was given, as a
 * certified device would (the PID encrypted with a fresh AES session key, the key wrapped with the stand-in
 * UIDAI public key, the HMAC over the PID's SHA-256). Bad PidOptions give the RD error codes instead.
 * A test hands the result back with shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result).
 */
package stubs.rdservice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Element;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

import static org.robolectric.Shadows.shadowOf;

public class RdService {

    public static final String CAPTURE = "in.gov.uidai.rdservice.fp.CAPTURE";
    public static final String INFO = "in.gov.uidai.rdservice.fp.INFO";
    public static final String IRIS_CAPTURE = "in.gov.uidai.rdservice.iris.CAPTURE";

    private static final SecureRandom RANDOM = new SecureRandom();
    /** The stand-in UIDAI key pair: the session key of each PID block is wrapped with its public half. */
    public static final KeyPair UIDAI;

    static {
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(2048);
            UIDAI = g.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether a finger (or eye) is on the scanner when a capture runs; off gives the RD timeout error. */
    public static boolean fingerPlaced = true;

    /** Puts the RD service app with this package on the phone, answering the INFO and CAPTURE intents. */
    public static void install(String packageName) {
        Context ctx = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.name = "RD Service";
        shadowOf(ctx.getPackageManager()).installPackage(info);
        ComponentName activity = new ComponentName(packageName, packageName + ".RdServiceActivity");
        shadowOf(ctx.getPackageManager()).addActivityIfNotPresent(activity);
        for (String action : new String[]{INFO, CAPTURE, IRIS_CAPTURE}) {
            IntentFilter f = new IntentFilter(action);
            f.addCategory(Intent.CATEGORY_DEFAULT);
            shadowOf(ctx.getPackageManager()).addIntentFilterForActivity(activity, f);
        }
    }

    /** The result Intent the RD service app returns for a request (INFO or CAPTURE). */
    public static Intent result(Intent request) {
        if (INFO.equals(request.getAction())) return infoResult();
        return captureResult(request.getStringExtra("PID_OPTIONS"));
    }

    /** The INFO answer: the service is ready and a registered device is attached. */
    public static Intent infoResult() {
        Intent out = new Intent();
        out.putExtra("RD_SERVICE_INFO", "<RDService status=\"READY\" info=\"Stand-in RD service\">"
                + "<Interface id=\"CAPTURE\" path=\"" + CAPTURE + "\"/>"
                + "<Interface id=\"DEVICEINFO\" path=\"" + INFO + "\"/></RDService>");
        out.putExtra("DEVICE_INFO", deviceInfo());
        return out;
    }

    public static Intent captureResult(String pidOptions) {
        Intent out = new Intent();
        out.putExtra("PID_DATA", pidData(pidOptions));
        out.putExtra("DNC", "");
        out.putExtra("serial_number", SERIAL);
        return out;
    }

    private static final String SERIAL = "RD" + (100000 + RANDOM.nextInt(900000));

    private static String deviceInfo() {
        return "<DeviceInfo dpId=\"STANDIN.RD\" rdsId=\"STANDIN.AND.001\" rdsVer=\"1.0.0\" mi=\"FP100\" mc=\"MIIC\" dc=\""
                + SERIAL + "-DC\"><additional_info><Param name=\"srno\" value=\"" + SERIAL + "\"/></additional_info></DeviceInfo>";
    }

    /**
     * A PID block for the given PidOptions XML: Resp errCode 0 with the counts asked for, or the RD error
     * (errCode 710 for missing or bad options, 730 for a wrong environment, 700 when nothing was placed on
     * the scanner before the timeout).
     */
    public static String pidData(String pidOptions) {
        Element opts;
        try {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(pidOptions.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
            opts = root.getNodeName().equals("PidOptions") ? (Element) root.getElementsByTagName("Opts").item(0) : null;
        } catch (Exception e) {
            opts = null;
        }
        if (opts == null) return error("710", "Invalid PidOptions input");
        int fCount = count(opts.getAttribute("fCount"));
        int iCount = count(opts.getAttribute("iCount"));
        String env = opts.getAttribute("env");
        if (fCount < 0 || iCount < 0 || fCount + iCount == 0) return error("710", "Invalid PidOptions input");
        if (!env.isEmpty() && !env.matches("P|PP|S")) return error("730", "Invalid environment");
        if (!fingerPlaced) return error("700", "Capture timed out");
        String ts = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date());
        StringBuilder bios = new StringBuilder();
        String posh = opts.getAttribute("posh").isEmpty() ? "UNKNOWN" : opts.getAttribute("posh");
        for (int i = 0; i < fCount; i++) bios.append("<Bio type=\"FMR\" posh=\"").append(posh).append("\">").append(template()).append("</Bio>");
        for (int i = 0; i < iCount; i++) bios.append("<Bio type=\"IIR\" posh=\"UNKNOWN\">").append(template()).append("</Bio>");
        String pid = "<Pid ts=\"" + ts + "\" ver=\"2.0\" wadh=\"" + opts.getAttribute("wadh") + "\"><Bios>" + bios + "</Bios></Pid>";
        try {
            byte[] session = new byte[32];
            RANDOM.nextBytes(session);
            byte[] iv = ts.substring(ts.length() - 12).getBytes(StandardCharsets.US_ASCII);
            byte[] data = aes(session, iv, pid.getBytes(StandardCharsets.UTF_8));
            byte[] hmac = aes(session, iv, MessageDigest.getInstance("SHA-256").digest(pid.getBytes(StandardCharsets.UTF_8)));
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.ENCRYPT_MODE, UIDAI.getPublic());
            String ci = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(System.currentTimeMillis() + 365L * 86400000L));
            Base64.Encoder b64 = Base64.getEncoder();
            return "<PidData><Resp errCode=\"0\" errInfo=\"Capture Success\" fCount=\"" + fCount + "\" fType=\""
                    + attr(opts, "fType", "0") + "\" iCount=\"" + iCount + "\" iType=\"" + attr(opts, "iType", "0")
                    + "\" pCount=\"0\" pType=\"\" nmPoints=\"" + (28 + RANDOM.nextInt(20)) + "\" qScore=\"" + (60 + RANDOM.nextInt(35))
                    + "\"/>" + deviceInfo() + "<Skey ci=\"" + ci + "\">" + b64.encodeToString(rsa.doFinal(session)) + "</Skey>"
                    + "<Hmac>" + b64.encodeToString(hmac) + "</Hmac><Data type=\"" + ("1".equals(opts.getAttribute("format")) ? "P" : "X")
                    + "\">" + b64.encodeToString(data) + "</Data></PidData>";
        } catch (Exception e) {
            return error("999", "Internal error");
        }
    }

    private static String error(String code, String info) {
        return "<PidData><Resp errCode=\"" + code + "\" errInfo=\"" + info + "\" fCount=\"0\" fType=\"0\" nmPoints=\"0\" qScore=\"0\"/>"
                + deviceInfo() + "<Skey ci=\"\"></Skey><Hmac></Hmac><Data type=\"X\"></Data></PidData>";
    }

    private static int count(String v) {
        try {
            return v.isEmpty() ? 0 : Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String attr(Element e, String name, String dflt) {
        return e.getAttribute(name).isEmpty() ? dflt : e.getAttribute(name);
    }

    private static String template() {
        byte[] t = new byte[256];
        RANDOM.nextBytes(t);
        return Base64.getEncoder().encodeToString(t);
    }

    private static byte[] aes(byte[] key, byte[] iv, byte[] plain) throws Exception {
        Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
        return c.doFinal(plain);
    }
}
