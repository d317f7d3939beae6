/*
 * Robolectric tests for an AEPS/UPI SDK, driven only the way a host app reaches it: CallerActivity
 * starts HomeScreen for a result, and each later SDK screen is started with
 * FLAG_ACTIVITY_FORWARD_RESULT, so the last screen's result goes straight to the caller. The
 * FingpayServer stub plays the remote service and the roundpay backend, keeping a call log,
 * balances, merchant wallets and transactions that the tests read back, and RdService fakes the
 * fingerprint device. The SDK keeps state in static Globals fields, so seed clears them, and
 * closeScreens destroys every activity that build registered in controllers. The helpers chain in
 * order: home logs in, payment or upi opens a tile, fill enters the form, next moves from screen
 * to screen, scanWithMantra answers the device requests and forwardResult replays the final result
 * to the caller.
 */
package com.selbetix.fingpay;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.selbetix.fingpay.utils.Globals;
import com.zentetec.sourav.Ui;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import aeps.roundpay.solutions.com.mylibrary.AEPS2.HomeScreen;
import aeps.roundpay.solutions.com.mylibrary.AEPS2.PaymentScreen;
import aeps.roundpay.solutions.com.mylibrary.Utils.GlobalBus;
import example.fingpay.CallerActivity;
import stubs.fingpay.FingpayServer;
import stubs.fingpay.SamsungIrisLicence;
import stubs.rdservice.RdService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The AEPS/UPI SDK's jobs, each from the calling app's start (example.fingpay.CallerActivity). */
@RunWith(RobolectricTestRunner.class)
public class FingpayTest {

    static final String AADHAAR = "234567890124"; // account at State Bank of India, balance 5000
    /**
     * The bank's name as shown in the list; fill checks that tv_bank shows exactly this text after
     * the pick.
     */
    static final String SBI = "State Bank of India";

    /**
     * Keyed by instance identity, so each built activity maps to its own controller; build adds
     * entries, next removes closed screens, and recreating a screen swaps the key by hand.
     */
    private final Map<Activity, ActivityController<?>> controllers = new IdentityHashMap<>();
    private FingpayServer fp;
    private Context ctx;
    private CallerActivity caller;
    /**
     * The intent the caller used to start HomeScreen; forwardResult replays results under it,
     * because the caller is the screen that receives the forwarded result.
     */
    private Intent homeIntent;

    @Before
    public void seed() {
        fp = FingpayServer.get();
        // Clearing the stub gives each test empty sessions, transactions and call log, with the
        // seeded balances and wallets.
        fp.reset();
        ctx = RuntimeEnvironment.getApplication();
        // The stub RD service answers under this package, for the scanner chosen by
        // scanWithMantra.
        RdService.install("com.mantra.rdservice");
        RdService.fingerPlaced = true;
        // These statics outlive a test; clearing them stops an earlier test's data from leaking
        // in, and login relies on merchantMasterData starting null so it can wait for it to be
        // set.
        Globals.merchantMasterData = null;
        Globals.lastErrMsg = "";
        Globals.adhaarPayTransactionData = null;
        Globals.cashWithdrawalDataModel = null;
        Globals.cashDepositDataModel = null;
        Globals.balanceInquiryDataModel = null;
        Globals.balanceEnquiryResponse = null;
        Globals.transactionResponseAeps = null;
        Globals.upiResponse = null;
        Globals.upiResponseQr = null;
    }

    @After
    public void closeScreens() {
        // Pausing, stopping and destroying every activity built in the test keeps its screens from
        // living on into the next test.
        for (ActivityController<?> c : controllers.values()) c.pause().stop().destroy();
    }

    // ------------------------------------------------------------------ 1. merchant login

    @Test
    public void merchantLogsInOnHomeScreen() {
        HomeScreen home = home("T1001");
        FingpayServer.Call login = fp.last("auth/authenticate/login");
        // The login body carries the PIN as an MD5 digest, never the PIN as typed.
        assertTrue(login.json.contains(FingpayServer.md5("1234")));
        assertEquals("IMEI-CALLER-1", login.headers.get("deviceimei"));
        // A session is recorded for the device id sent in the header.
        assertTrue(fp.sessions.values().stream().anyMatch(s -> s.imei.equals("IMEI-CALLER-1")));
        // An empty dialog text means login raised no error.
        assertEquals("", Ui.dialogText());
        assertTrue(home.findViewById(R.id.tv_cash_withdrawal).isShown());
    }

    @Test
    public void badImeiOrTxnIdFinishesWithItsToast() {
        // An empty IMEI extra makes HomeScreen finish straight away with a toast.
        caller = caller("MERCHANT_PASSWORD", "1234", "IMEI", "");
        caller.startAeps("T1002", 28.61, 77.21);
        HomeScreen home = build(shadowOf(caller).getNextStartedActivityForResult().intent);
        assertTrue(home.isFinishing());
        assertEquals("Invalid IMEI", ShadowToast.getTextOfLatestToast());

        caller = caller("MERCHANT_PASSWORD", "1234", "IMEI", "IMEI-CALLER-1");
        // With a valid IMEI but an empty transaction id, HomeScreen again finishes with a toast,
        // and in neither case is a login request made.
        caller.startAeps("", 28.61, 77.21);
        home = build(shadowOf(caller).getNextStartedActivityForResult().intent);
        assertTrue(home.isFinishing());
        assertEquals("Invalid Transaction Id", ShadowToast.getTextOfLatestToast());
        assertNull(fp.last("auth/authenticate/login"));
    }

    @Test
    public void wrongMerchantPinIsRefused() {
        // The caller passes PIN 9999 instead of 1234, which the stub refuses, so no session is
        // created.
        caller = caller("MERCHANT_PASSWORD", "9999", "IMEI", "IMEI-CALLER-1");
        caller.startAeps("T1003", 28.61, 77.21);
        HomeScreen home = build(shadowOf(caller).getNextStartedActivityForResult().intent);
        allowPhoneState(home);
        Ui.waitDialog("Invalid merchant id or PIN");
        assertTrue(fp.sessions.isEmpty());
    }

    // ------------------------------------------------------------------ 2. cash withdrawal

    @Test
    public void cashWithdrawalWithFingerprintReturnsToTheCaller() {
        PaymentScreen pay = payment(home("T2001"), R.id.tv_cash_withdrawal);
        fill(pay, AADHAAR, "9876543210", "1500", SBI);
        Activity fps = scanWithMantra(next(pay, R.id.btn_next));
        waitFor(fps::isFinishing);
        assertFalse(GlobalBus.getBus().isRegistered(pay)); // the closed screen is off the bus

        String shown = forwardResult(fps);
        assertTrue(shown, shown.startsWith("Cash withdrawal: success"));
        assertTrue(shown, shown.contains("Amount: 1500.0"));
        // The customer's balance at 607094 drops from 5000 to 5000 - 1500 = 3500.
        assertEquals(3500, fp.balance(AADHAAR, "607094"), 0.001);
        // The merchant wallet rises by the amount withdrawn: 20000 + 1500 = 21500. It falls to
        // 19000 on a 1000 deposit and rises to 20250 on a 250 Aadhaar Pay.
        assertEquals(21500, fp.merchants.get("FPM1001").wallet, 0.001);
        // the id the roundpay backend registered is the one sent to Fingpay
        String tranId = fp.roundpay.entries.get(0).transactionId;
        assertEquals("CW", fp.roundpay.entries.get(0).type);
        assertEquals(tranId, fp.txns.get(0).merchantTranId);
        // The caller's text shows the RRN the stub gave this transaction.
        assertTrue(shown.contains("RRN: " + fp.txns.get(0).rrn));
    }

    @Test
    public void aadhaarFailingVerhoeffIsFlagged() {
        PaymentScreen pay = payment(home("T2002"), R.id.tv_cash_withdrawal);
        View root = pay.getWindow().getDecorView();
        // The three boxes hold a number that differs from AADHAAR only in its last digit, and a
        // Verhoeff check catches every single-digit change.
        Ui.type(root, R.id.et_aadhaar_one, "2345");
        Ui.type(root, R.id.et_aadhaar_two, "6789");
        Ui.type(root, R.id.et_aadhaar_three, "0125");
        Ui.waitDialog(pay.getString(R.string.not_valid_adh));
        // The valid-Aadhaar mark stays hidden.
        assertEquals(View.GONE, pay.findViewById(R.id.iv_valid_adh).getVisibility());
    }

    @Test
    public void withdrawalOverTheLimitIsStoppedBeforeCapture() {
        PaymentScreen pay = payment(home("T2003"), R.id.tv_cash_withdrawal);
        fill(pay, AADHAAR, "9876543210", "15000", SBI);
        // Emptying the started lists first means the null check below sees only starts caused by
        // this click.
        drainStarted();
        Ui.click(pay.getWindow().getDecorView(), R.id.btn_next);
        // 15000 is over the limit, so Next shows out_of_range and starts no screen.
        Ui.waitDialog(pay.getString(R.string.out_of_range));
        assertNull(shadowOf(pay).getNextStartedActivity());
    }

    @Test
    public void withdrawalOverTheCustomersBalanceIsRefusedByTheBank() {
        PaymentScreen pay = payment(home("T2004"), R.id.tv_cash_withdrawal);
        // 6000 is more than the 5000 in the account, so the transaction reaches the bank and is
        // refused there.
        fill(pay, AADHAAR, "9876543210", "6000", SBI);
        Activity fps = scanWithMantra(next(pay, R.id.btn_next));
        waitFor(fps::isFinishing);
        String shown = forwardResult(fps);
        assertTrue(shown, shown.startsWith("Cash withdrawal: failed\nInsufficient funds"));
        assertEquals(5000, fp.balance(AADHAAR, "607094"), 0.001);
        // The refused transaction is still recorded by the stub, with status FAILED.
        assertEquals("FAILED", fp.txns.get(0).status);
    }

    @Test
    public void captureWithoutAFingerIsReportedAndNothingIsSent() {
        PaymentScreen pay = payment(home("T2005"), R.id.tv_cash_withdrawal);
        fill(pay, AADHAAR, "9876543210", "500", SBI);
        // With no finger on the device, the capture reply carries no fingerprint data.
        RdService.fingerPlaced = false;
        Activity fps = scanWithMantra(next(pay, R.id.btn_next));
        // The scanner screen shows the time-out and stays open, and the assertions below find no
        // withdrawal request and the balance unchanged.
        assertEquals("Capture timed out", ((TextView) fps.findViewById(R.id.tv_status)).getText().toString());
        assertNull(fp.last("api/cashWithdrawal/"));
        assertEquals(5000, fp.balance(AADHAAR, "607094"), 0.001);
    }

    @Test
    public void unknownAppUserIsRefusedByTheRoundpayBackend() {
        // Passing USERID U999 replaces the default U100; login is called instead of home, because
        // home would rebuild the caller with the default credentials.
        caller = caller("MERCHANT_PASSWORD", "1234", "IMEI", "IMEI-CALLER-1", "USERID", "U999");
        PaymentScreen pay = payment(login("T2006"), R.id.tv_cash_withdrawal);
        fill(pay, AADHAAR, "9876543210", "500", SBI);
        Ui.click(pay.getWindow().getDecorView(), R.id.btn_next);
        Ui.waitDialog("Unknown user or merchant");
        // The roundpay backend refuses before registering a transaction, so no transaction is
        // created.
        assertTrue(fp.roundpay.entries.isEmpty());
    }

    @Test
    public void bankListServerErrorIsShownAndClosesTheScreen() {
        // With no bank list yet, the payment screen must fetch one, and setting fp.down makes that
        // path fail.
        Globals.banks = null; // a first run: no bank list yet
        fp.down = "api/bankdata/bank/";
        // next is used instead of payment, because payment would wait for the dialog to close.
        PaymentScreen pay = next(home("T2007"), R.id.tv_cash_withdrawal);
        String msg = pay.getString(R.string.server_not_reachable);
        waitFor(() -> Ui.dialogText().contains(msg));
        ((android.app.AlertDialog) Ui.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pay.isFinishing());
        assertEquals("Cancelled: " + msg, forwardResult(pay));
    }

    @Test
    public void turningThePaymentScreenKeepsItsBanks() {
        PaymentScreen pay = payment(home("T2008"), R.id.tv_cash_withdrawal);
        // The controller is taken out under the old instance and put back under the recreated one,
        // so teardown destroys the live screen.
        ActivityController<?> c = controllers.remove(pay);
        PaymentScreen turned = (PaymentScreen) c.recreate().get(); // the search box's text is restored before the banks load
        controllers.put(turned, c);
        // After recreation, the bank list loads again and shows the default bank, and no dialog
        // remains.
        waitFor(() -> SBI.equals(((TextView) turned.findViewById(R.id.tv_bank)).getText().toString()) && Ui.dialog() == null);
        // Picking a different bank afterwards shows the reloaded list can still be used.
        fill(turned, AADHAAR, "9876543210", "500", "Bank of Baroda");
    }


    // ------------------------------------------------------------------ 3. balance enquiry

    @Test
    public void balanceEnquiryShowsTheAccountBalance() {
        PaymentScreen pay = payment(home("T3001"), R.id.tv_balance_enq);
        // Balance enquiry hides the amount field, so fill is given no amount.
        assertEquals(View.GONE, pay.findViewById(R.id.layout_amount).getVisibility());
        // the bank shown first is the one used when the user picks none
        assertEquals(SBI, ((TextView) pay.findViewById(R.id.tv_bank)).getText().toString());
        // With no bank given, fill leaves the default bank picked.
        fill(pay, AADHAAR, "9876543210", null, null);
        Activity fps = scanWithMantra(next(pay, R.id.btn_next));
        waitFor(fps::isFinishing);
        String shown = forwardResult(fps);
        assertTrue(shown, shown.startsWith("Balance enquiry: success"));
        assertTrue(shown, shown.contains("Balance: 5000.0"));
        assertEquals("BE", fp.roundpay.entries.get(0).type);
    }

    @Test
    public void balanceEnquiryAtABankWithoutTheAccountFails() {
        PaymentScreen pay = payment(home("T3002"), R.id.tv_balance_enq);
        // The stub has no account for this Aadhaar at the chosen bank, so the bank refuses.
        fill(pay, AADHAAR, "9876543210", null, "Punjab National Bank");
        Activity fps = scanWithMantra(next(pay, R.id.btn_next));
        waitFor(fps::isFinishing);
        String shown = forwardResult(fps);
        assertTrue(shown, shown.startsWith("Balance enquiry: failed\nNo account linked to this Aadhaar at Punjab National Bank"));
    }

    // ------------------------------------------------------------------ 4. Aadhaar Pay

    @Test
    public void aadhaarPayWithFingerprintPaysTheMerchant() {
        PaymentScreen pay = payment(home("T4001"), R.id.tv_aadhaar_pay);
        fill(pay, AADHAAR, "9876543210", "250", SBI);
        ((RadioGroup) pay.findViewById(R.id.rg_auth_type)).check(aeps.roundpay.solutions.com.mylibrary.R.id.rb_fingerprint);
        Activity fps = scanWithMantra(next(pay, R.id.btn_next));
        waitFor(fps::isFinishing);
        String shown = forwardResult(fps);
        assertTrue(shown, shown.startsWith("Aadhaar Pay: success"));
        assertTrue(shown, shown.contains("Amount: 250.0"));
        // The customer pays 250: 5000 - 250 = 4750, and the merchant wallet goes to 20000 + 250 =
        // 20250.
        assertEquals(4750, fp.balance(AADHAAR, "607094"), 0.001);
        assertEquals(20250, fp.merchants.get("FPM1001").wallet, 0.001);
        // The stub records Aadhaar Pay transactions with kind M.
        assertEquals("M", fp.txns.get(0).kind);
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp")
    public void samsungIrisStaysLockedWithoutItsLicence() {
        PaymentScreen pay = payment(home("T4002"), R.id.tv_aadhaar_pay);
        fill(pay, AADHAAR, "9876543210", "250", SBI);
        ((RadioGroup) pay.findViewById(R.id.rg_auth_type)).check(aeps.roundpay.solutions.com.mylibrary.R.id.rb_iris);
        Activity iris = next(pay, R.id.btn_next);
        assertTrue(iris instanceof IrisScannerScreen);
        assertTrue(iris.findViewById(R.id.rb_samsung).isShown());
        ((RadioGroup) iris.findViewById(R.id.rg_scanner)).check(R.id.rb_samsung);
        Activity fps = next(iris, R.id.btn_next);
        // Choosing rb_samsung makes the scanner screen start the Activation screen for a result.
        Intent activationIntent = shadowOf(fps).getNextStartedActivityForResult().intent;
        Activity activation = build(activationIntent);
        assertTrue(activation instanceof Activation);
        // SamsungIrisLicence.refuse denies the licence for the activation screen, and the first
        // item it returns must be Activation.IRIS_PERMISSION.
        assertEquals(Activation.IRIS_PERMISSION, SamsungIrisLicence.refuse(activation)[0]);
        assertTrue(activation.isFinishing());
        // Activation's result is passed back to the scanner screen, which then finishes and sends
        // Cancelled on to the caller; no transaction was created.
        shadowOf(fps).receiveResult(activationIntent, shadowOf(activation).getResultCode(), shadowOf(activation).getResultIntent());
        assertTrue(fps.isFinishing());
        assertEquals("Cancelled", forwardResult(fps));
        assertTrue(fp.txns.isEmpty());
    }

    // ------------------------------------------------------------------ 5. cash deposit

    @Test
    public void cashDepositRaisesTheCustomersBalance() {
        PaymentScreen pay = payment(home("T5001"), R.id.tv_cash_deposit);
        fill(pay, AADHAAR, "9876543210", "1000", SBI);
        Activity fps = scanWithMantra(next(pay, R.id.btn_next));
        waitFor(fps::isFinishing);
        String shown = forwardResult(fps);
        assertTrue(shown, shown.startsWith("Cash deposit: success"));
        // A deposit raises the account from 5000 to 6000 and takes the same 1000 from the merchant
        // wallet: 20000 - 1000 = 19000.
        assertEquals(6000, fp.balance(AADHAAR, "607094"), 0.001);
        assertEquals(19000, fp.merchants.get("FPM1001").wallet, 0.001);
        assertEquals("CD", fp.roundpay.entries.get(0).type);
    }

    // ------------------------------------------------------------------ 6. UPI collect

    @Test
    public void upiCollectRequestGoesToThePayerVpa() {
        Activity upi = upi(home("T6001"));
        String shown = collect(upi, "asha@okbank");
        assertTrue(shown, shown.startsWith("UPI collect: success\nCollect request sent to asha@okbank"));
        FingpayServer.Txn t = fp.txns.get(0);
        assertEquals("asha@okbank", t.payerVa);
        // collect always asks for 300.
        assertEquals(300, t.amount, 0.001);
        // A UPI collect uses the caller's transaction id as its merchant transaction id.
        assertEquals("T6001", t.merchantTranId);
        assertTrue(shown, shown.contains("RRN: " + t.rrn));
    }

    @Test
    public void upiCollectToAnUnknownVpaFails() {
        String shown = collect(upi(home("T6002")), "nobody@okbank");
        assertTrue(shown, shown.startsWith("UPI collect: failed\nPayer VPA nobody@okbank not found"));
        // A VPA the stub does not know fails the request and creates no transaction.
        assertTrue(fp.txns.isEmpty());
    }

    @Test
    public void upiConstantsTheServiceCouldNotServeAreFetchedOnTheNextVisit() {
        HomeScreen home = home("T6003");
        // Making the constants path fail on this visit gives the UPI screen a server-not-reachable
        // dialog.
        fp.down = "api/constant/auth2_0ConstantData/";
        Activity upi = next(home, R.id.tv_upi);
        waitFor(() -> Ui.dialogText().contains(upi.getString(R.string.server_not_reachable)));
        fp.down = null;
        // A later login and a new UPI visit fetch the constants again, and the collect succeeds.
        String shown = collect(upi(home("T6004")), "asha@okbank");
        assertTrue(shown, shown.startsWith("UPI collect: success"));
    }

    // ------------------------------------------------------------------ 7. UPI dynamic QR

    @Test
    public void upiQrIsShownForTheAmount() throws Exception {
        Activity upi = upi(home("T7001"));
        View root = upi.getWindow().getDecorView();
        Ui.type(root, R.id.et_amount, "1500");
        Ui.type(root, R.id.et_bill_num, "B-18");
        Ui.type(root, R.id.et_remarks, "Rice");
        Activity qr = next(upi, R.id.btn_gen_qr);
        // The amount is shown with a thousands separator and two decimals: 1500 appears as
        // 1,500.00.
        assertEquals(qr.getString(R.string.amount) + " : 1,500.00", ((TextView) qr.findViewById(R.id.tv_amount)).getText().toString());
        Bitmap b = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_qr)).getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // Fully transparent pixels (alpha 0) are made opaque white, so the binarizer sees dark
        // modules on a light background; otherwise transparent black would read as dark.
        for (int i = 0; i < px.length; i++) if ((px[i] >>> 24) == 0) px[i] = 0xFFFFFFFF; // over a white background
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
        // The decoded UPI link must carry the caller's transaction id as tr and the amount with
        // two decimals as am.
        assertTrue(text, text.startsWith("upi://pay?pa=merchant501@fingpay") && text.contains("&tr=T7001&am=1500.00&"));

        // Tapping Home on the QR screen ends it with a success result for the caller.
        Ui.click(qr.getWindow().getDecorView(), R.id.btn_home);
        String shown = forwardResult(qr);
        assertTrue(shown, shown.startsWith("UPI QR: success\nQR generated"));
        assertTrue(shown, shown.contains("Amount: 1500.0"));
    }

    // ------------------------------------------------------------------ 8. history

    @Test
    public void historyShowsEarlierTransactionsForADateRange() {
        PaymentScreen pay = payment(home("T8001"), R.id.tv_cash_withdrawal);
        // Makes three transactions of different kinds: a 700 withdrawal, a 120 Aadhaar Pay and a
        // 300 UPI collect, which the payer then approves.
        fill(pay, AADHAAR, "9876543210", "700", SBI);
        waitFor(scanWithMantra(next(pay, R.id.btn_next))::isFinishing);
        pay = payment(home("T8002"), R.id.tv_aadhaar_pay);
        fill(pay, AADHAAR, "9876543210", "120", SBI);
        ((RadioGroup) pay.findViewById(R.id.rg_auth_type)).check(aeps.roundpay.solutions.com.mylibrary.R.id.rb_fingerprint);
        waitFor(scanWithMantra(next(pay, R.id.btn_next))::isFinishing);
        collect(upi(home("T8003")), "asha@okbank");
        fp.payerApproves("T8003");

        caller.startHistory();
        Activity hist = build(shadowOf(caller).getNextStartedActivityForResult().intent);
        // Opening the history screen fetches the history at once; waiting for that fetch and for
        // its dialog to close keeps it apart from the ranged query below.
        waitFor(() -> fp.last("api/transactionHistory/") != null && Ui.dialog() == null);
        Calendar today = Calendar.getInstance();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        ((RadioGroup) hist.findViewById(R.id.rg_date_options)).check(R.id.rb_select_date);
        pickDate(hist, R.id.tv_from, yesterday);
        pickDate(hist, R.id.tv_to, today);
        // Remembering the log size lets the wait spot the request made by the go button.
        int before = fp.log.size();
        Ui.click(hist.getWindow().getDecorView(), R.id.iv_go);
        waitFor(() -> fp.log.size() > before && Ui.dialog() == null);
        // The range in the request path is day, month plus one (Calendar months start at 0) and
        // year joined by dashes, without zero padding.
        String range = yesterday.get(Calendar.DAY_OF_MONTH) + "-" + (yesterday.get(Calendar.MONTH) + 1) + "-" + yesterday.get(Calendar.YEAR);
        assertTrue(fp.log.get(fp.log.size() - 1).path, fp.log.get(fp.log.size() - 1).path.startsWith("api/transactionHistory/aadhaarPayHistory/" + range + "/"));
        // AEPS transactions go to Fingpay under the id the roundpay backend gave them
        assertEquals(List.of(fp.roundpay.entries.get(1).transactionId + " 120.0"), rows(hist));
        // The total shown matches the only Aadhaar Pay row, 120.
        assertTrue(((TextView) hist.findViewById(R.id.tv_total)).getText().toString().endsWith("120.00"));

        // The UPI tab lists the collect under the caller's id and the AEPS tab lists the
        // withdrawal under the roundpay id, which was registered first and so sits at index 0.
        tab(hist, R.id.rb_upi, List.of("T8003 300.0"));
        tab(hist, R.id.rb_aeps, List.of(fp.roundpay.entries.get(0).transactionId + " 700.0"));
        // a tab checked while another tab's fetch runs shows its own rows
        hist.findViewById(R.id.rb_aadhaar).performClick();
        // Waits until the AEPS rows are shown even though the Aadhaar tab's fetch was started just
        // before.
        tab(hist, R.id.rb_aeps, List.of(fp.roundpay.entries.get(0).transactionId + " 700.0"));
    }

    @Test
    public void historyRowsSortNewestFirstWithTiesKeptAndUndatedLast() {
        com.google.gson.Gson gson = new com.google.gson.Gson();
        List<com.selbetix.fingpay.data.TransactionInfoHistory> rows = new ArrayList<>();
        // N has no timestamp, A and B share one timestamp, and C is a day later than A and B.
        for (String r : new String[]{"{transactionId:'N'}", "{transactionId:'A', transactionTimestamp:'01-02-2026 10:00:00'}",
                "{transactionId:'B', transactionTimestamp:'01-02-2026 10:00:00'}", "{transactionId:'C', transactionTimestamp:'02-02-2026 09:00:00'}"})
            rows.add(gson.fromJson(r, com.selbetix.fingpay.data.TransactionInfoHistory.class));
        // Newest first puts C ahead of A and B; the list sort is stable, so A stays before B, and
        // the undated N goes last, giving CABN.
        java.util.Collections.sort(rows, HistoryScreen.aadhaarByDate);
        StringBuilder order = new StringBuilder();
        for (com.selbetix.fingpay.data.TransactionInfoHistory h : rows) order.append(h.getTransactionId());
        assertEquals("CABN", order.toString());
        // Two rows with the same timestamp compare as equal.
        assertEquals(0, HistoryScreen.aadhaarByDate.compare(rows.get(1), rows.get(2)));

        List<com.selbetix.fingpay.data.UPITransactionHistoryData> upi = new ArrayList<>(List.of(
                gson.fromJson("{merchantTranId:'N'}", com.selbetix.fingpay.data.UPITransactionHistoryData.class),
                gson.fromJson("{merchantTranId:'U', transactionTimestamp:'01-02-2026 10:00:00'}", com.selbetix.fingpay.data.UPITransactionHistoryData.class)));
        // The UPI comparator also puts an undated row after a dated one.
        java.util.Collections.sort(upi, HistoryScreen.upiByDate);
        assertEquals("U", upi.get(0).getMerchantTranId());
        // A row compared with itself gives 0.
        assertEquals(0, HistoryScreen.upiByDate.compare(upi.get(0), upi.get(0)));
    }

    /** Switches the history tab and waits for its rows. */
    private void tab(Activity hist, int id, List<String> expected) {
        ((RadioGroup) hist.findViewById(R.id.rg_history_options)).check(id);
        try {
            // On a time-out, the rethrown error lists the rows shown, the paths requested so far
            // and any dialog text, so a failing tab can be diagnosed.
            Ui.until(() -> rows(hist).equals(expected) && Ui.dialog() == null);
        } catch (AssertionError e) {
            StringBuilder b = new StringBuilder();
            for (FingpayServer.Call c : fp.log) b.append(' ').append(c.path);
            throw new AssertionError("rows " + rows(hist) + ", calls" + b + ", dialog " + Ui.dialogText());
        }
    }

    private List<String> rows(Activity hist) {
        ListView lv = hist.findViewById(R.id.lv_history);
        List<String> out = new ArrayList<>();
        // Each row becomes "id amount". An item that is not an Aadhaar or AEPS row is cast to the
        // UPI type, and any other type would throw ClassCastException.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object o = lv.getAdapter().getItem(i);
            if (o instanceof com.selbetix.fingpay.data.TransactionInfoHistory) {
                com.selbetix.fingpay.data.TransactionInfoHistory h = (com.selbetix.fingpay.data.TransactionInfoHistory) o;
                out.add(h.getTransactionId() + " " + h.getAmount());
            } else {
                com.selbetix.fingpay.data.UPITransactionHistoryData h = (com.selbetix.fingpay.data.UPITransactionHistoryData) o;
                out.add(h.getMerchantTranId() + " " + h.getAmount());
            }
        }
        return out;
    }

    private void pickDate(Activity hist, int id, Calendar day) {
        Ui.click(hist.getWindow().getDecorView(), id);
        DatePickerDialog d = (DatePickerDialog) Ui.dialog();
        // Sets the picker to the given day and confirms it; running the looper then lets the date
        // listener write the chosen date into the field.
        d.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ------------------------------------------------------------------ 9. scanner choice, device id, SDK helpers

    @Test
    public void fingerprintScannerPassesTheIrisFlagOn() {
        // The scanner screen is started with IS_IRIS set, the same as coming from the iris path.
        Activity scanner = build(new Intent(ctx, ScannerScreen.class).putExtra("IS_IRIS", true));
        ((RadioGroup) scanner.findViewById(R.id.rg_scanner)).check(R.id.rb_mantra);
        Ui.click(scanner.getWindow().getDecorView(), R.id.btn_next);
        // After choosing rb_mantra, the next screen's intent still carries IS_IRIS as true.
        assertTrue(shadowOf(scanner).getNextStartedActivity().getBooleanExtra("IS_IRIS", false));
    }

    @Test
    public void requestsCarryTheAndroidIdAsTheDeviceId() {
        // The device's ANDROID_ID is set to a known value, and the login request must send it in
        // the devicemac header.
        android.provider.Settings.Secure.putString(ctx.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "5a1f0c9e7b3d2468");
        home("T9001");
        assertEquals("5a1f0c9e7b3d2468", fp.last("auth/authenticate/login").headers.get("devicemac"));
    }

    @Test
    public void messageIsNotifiedOnAChannelAndOpensTheHistory() {
        // generateMessage posts a notification, and its channel must be registered with the
        // NotificationManager.
        com.selbetix.fingpay.utils.Utils.generateMessage(ctx, "Collect request paid");
        android.app.NotificationManager nm = ctx.getSystemService(android.app.NotificationManager.class);
        android.app.Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertTrue(nm.getNotificationChannel(n.getChannelId()) != null);
        // Tapping the notification opens HistoryScreen.
        assertEquals(HistoryScreen.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void amountsRoundUnderACommaLocale() {
        java.util.Locale locale = java.util.Locale.getDefault();
        // Under the German locale the decimal separator is a comma, yet rounding must still give
        // 1234.57; the finally block restores the old default so other tests keep it.
        java.util.Locale.setDefault(java.util.Locale.GERMANY);
        try {
            assertEquals(1234.57, com.selbetix.fingpay.utils.Utils.roundTwoDecimals(1234.567), 0);
        } finally {
            java.util.Locale.setDefault(locale);
        }
    }

    // ------------------------------------------------------------------ helpers

    /** Taps the UPI tile and waits for the UPI constants. */
    private Activity upi(HomeScreen home) {
        int before = fp.log.size();
        Activity upi = next(home, R.id.tv_upi);
        // Waits for a new request, for the UPI constants to have been fetched and for no dialog.
        waitFor(() -> fp.log.size() > before && fp.last("api/constant/auth2_0ConstantData/") != null && Ui.dialog() == null);
        return upi;
    }

    /** A collect request of 300 to the VPA; returns what the caller shows of the result. */
    private String collect(Activity upi, String vpa) {
        View root = upi.getWindow().getDecorView();
        // Fills amount, VPA, bill number and remarks and collects, then waits for the UPI screen
        // to finish and returns what the caller shows.
        Ui.type(root, R.id.et_amount, "300");
        Ui.type(root, R.id.et_vpa, vpa);
        Ui.type(root, R.id.et_bill_num, "B-17");
        Ui.type(root, R.id.et_remarks, "Groceries");
        Ui.click(root, R.id.btn_collect);
        waitFor(upi::isFinishing);
        return forwardResult(upi);
    }

    /** The calling app, launched with the merchant's SDK credentials (pairs override the defaults). */
    private CallerActivity caller(String... kv) {
        // Default SDK extras. The pairs in kv are written after them, and putExtra replaces an
        // existing key, so caller("USERID", "U999") overrides U100; an odd number of arguments
        // throws at kv[k + 1].
        Intent i = new Intent(ctx, CallerActivity.class)
                .putExtra("SUPER_MERCHANTID", "SM77").putExtra("MERCHANT_USERID", "FPM1001")
                .putExtra("USERID", "U100").putExtra("USER_MERCHANTID", "RM100");
        for (int k = 0; k < kv.length; k += 2) i.putExtra(kv[k], kv[k + 1]);
        return build(i);
    }

    /** The caller starts the SDK; the merchant allows phone state and is logged in. */
    private HomeScreen home(String txnId) {
        // Valid credentials: merchant PIN 1234 and an IMEI that the stub accepts.
        caller = caller("MERCHANT_PASSWORD", "1234", "IMEI", "IMEI-CALLER-1");
        return login(txnId);
    }

    private HomeScreen login(String txnId) {
        // Starts the SDK with this transaction id and a location, and keeps the intent for
        // forwardResult.
        caller.startAeps(txnId, 28.6139, 77.2090);
        homeIntent = shadowOf(caller).getNextStartedActivityForResult().intent;
        HomeScreen home = build(homeIntent);
        allowPhoneState(home);
        // seed nulls merchantMasterData, so it becomes set only when this login answers; the
        // dialog check waits for any progress dialog to close.
        Ui.until(() -> Globals.merchantMasterData != null && Ui.dialog() == null);
        return home;
    }

    private void allowPhoneState(Activity home) {
        // Once the permission has been granted, as on a second login in the same test, there is no
        // request left to answer.
        if (ctx.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) return;
        // HomeScreen must have asked for phone state first, and the test answers that request.
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        // The permissions are granted in the shadow and the grant is then delivered to the
        // activity as the system would, with request code 100.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_WIFI_STATE);
        home.onRequestPermissionsResult(100, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
    }

    /** Taps a tile on the home screen and waits for the payment screen's startup data (session, banks, constants). */
    private PaymentScreen payment(HomeScreen home, int tile) {
        PaymentScreen pay = next(home, tile);
        waitFor(() -> fp.last("api/constant/auth2_0ConstantData/") != null && Ui.dialog() == null);
        return pay;
    }

    private void fill(Activity pay, String aadhaar, String mobile, String amount, String bank) {
        View root = pay.getWindow().getDecorView();
        // Splits the 12-digit number across the three 4-digit boxes: 0 to 4, 4 to 8, then the
        // rest.
        Ui.type(root, R.id.et_aadhaar_one, aadhaar.substring(0, 4));
        Ui.type(root, R.id.et_aadhaar_two, aadhaar.substring(4, 8));
        Ui.type(root, R.id.et_aadhaar_three, aadhaar.substring(8));
        Ui.type(root, R.id.et_mob_num, mobile);
        if (amount != null) Ui.type(root, R.id.et_amount, amount);
        if (bank != null) {
            // Opens the bank list and clicks every entry whose text contains the name, then checks
            // that tv_bank shows exactly that name.
            Ui.click(root, R.id.tv_bank);
            ListView banks = pay.findViewById(R.id.lv_banks);
            for (int i = 0; i < banks.getAdapter().getCount(); i++)
                if (banks.getAdapter().getItem(i).toString().contains(bank))
                    banks.performItemClick(banks.getAdapter().getView(i, null, banks), i, i);
            assertEquals(bank, ((TextView) pay.findViewById(R.id.tv_bank)).getText().toString());
        }
        ((CheckBox) pay.findViewById(R.id.cb_pay)).setChecked(true);
    }

    /** Picks the Mantra scanner, then the RD service answers the device-info and capture requests. */
    private Activity scanWithMantra(Activity scanner) {
        // Picks rb_mantra, then answers the two for-result requests in order: device info (INFO)
        // first, then CAPTURE. Each reply comes from RdService.result for its request, and the
        // capture request starts only after the info reply.
        assertTrue(scanner instanceof ScannerScreen);
        ((RadioGroup) scanner.findViewById(R.id.rg_scanner)).check(R.id.rb_mantra);
        Activity fps = next(scanner, R.id.btn_next);
        Intent info = shadowOf(fps).getNextStartedActivityForResult().intent;
        assertEquals(RdService.INFO, info.getAction());
        shadowOf(fps).receiveResult(info, Activity.RESULT_OK, RdService.result(info));
        Intent capture = shadowOf(fps).getNextStartedActivityForResult().intent;
        assertEquals(RdService.CAPTURE, capture.getAction());
        shadowOf(fps).receiveResult(capture, Activity.RESULT_OK, RdService.result(capture));
        return fps;
    }

    /** Each SDK screen forwards its result, so the last screen's result reaches the caller; returns what it shows. */
    private String forwardResult(Activity last) {
        // Every SDK screen passes its result on, so the caller receives the last screen's code and
        // data under homeIntent; the caller's window text is what the host shows.
        shadowOf(caller).receiveResult(homeIntent, shadowOf(last).getResultCode(), shadowOf(last).getResultIntent());
        return Ui.text(caller.getWindow().getDecorView()).trim();
    }

    /** Clicks a view and builds the activity it starts (checking it forwards the result); the old one is closed. */
    private <T extends Activity> T next(Activity from, int clickId) {
        drainStarted();
        Ui.click(from.getWindow().getDecorView(), clickId);
        Intent[] started = new Intent[1];
        Ui.until(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        // Every screen the SDK starts must carry FLAG_ACTIVITY_FORWARD_RESULT, which forwardResult
        // depends on.
        assertTrue((started[0].getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        T next = build(started[0]);
        // A screen that closed itself on moving on is destroyed now and dropped from controllers,
        // so teardown does not destroy it twice.
        if (from.isFinishing()) controllers.remove(from).pause().stop().destroy();
        return next;
    }

    /** Forgets the activities started so far (Robolectric keeps one list for all activities). */
    private void drainStarted() {
        while (shadowOf(caller).getNextStartedActivity() != null) ;
        while (shadowOf(caller).getNextStartedActivityForResult() != null) ;
    }

    /** Ui.until, telling on a time-out what the service was asked and what dialog shows. */
    private void waitFor(java.util.function.BooleanSupplier condition) {
        try {
            // On a time-out, the rethrown error names each path requested, the dialog text and the
            // latest toast.
            Ui.until(condition);
        } catch (AssertionError e) {
            StringBuilder b = new StringBuilder("timed out; calls:");
            for (FingpayServer.Call c : fp.log) b.append(' ').append(c.path);
            throw new AssertionError(b + "; dialog: " + Ui.dialogText() + "; toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> T build(Intent intent) {
        try {
            // The class is taken from the intent's component, so build creates whatever screen the
            // intent names, and records its controller for teardown.
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
            controllers.put(c.get(), c);
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
