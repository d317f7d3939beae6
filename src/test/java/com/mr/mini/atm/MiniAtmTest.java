/*
 * Drives the Mini ATM flow through the real screens under Robolectric. The path runs from the
 * retailer home, through the tile and the reader picker, then Proceed on the form and
 * MiniAtmActivity, to the result dialog. The backend, payment processor and report store are
 * stubs, and every test resets them. Assertions cover the dialog text, the card balance held by
 * the processor, the report sent for the transaction and the reader's command log.
 */
package com.mr.mini.atm;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.selvaVik.uCube.MyBERTLV;
import com.zentetec.sourav.R;
import com.zentetec.sourav.Ui;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.Map;

import stubs.backend.Backend;
import stubs.miniatm.CardReader;
import stubs.miniatm.MicroAtmReports;
import stubs.miniatm.Processor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home tile "Mini ATM": withdrawal and balance enquiry through the card reader, and the checks before it. */
@RunWith(RobolectricTestRunner.class)
public class MiniAtmTest {

    @Before
    public void seed() {
        // The reset gives each test a fresh card balance of 5000.00 and an empty report list. A
        // withdrawal of 500 leaves 4500.00, and a declined one leaves 5000.00.
        Backend.get().reset();
        Processor.get().reset();
        MicroAtmReports.get().reset();
    }

    @Test
    public void withdrawalIsAuthorisedReportedAndShown() throws Exception {
        // The home activity is kept so the history tab can be opened on it after the payment.
        Activity home = Ui.retailerHome();
        Activity form = openFormWithReader(home);
        String shown = pay(form, true, "500");
        // The dialog shows the status and result code on the first line and the message on the
        // next.
        assertTrue(shown, shown.contains("Success (APPROVED)\nTransaction Successful"));
        assertTrue(shown, shown.contains("\"balance\":\"4500.00\""));
        assertEquals(new BigDecimal("4500.00"), Processor.get().balances.get(CardReader.CARD_PAN));
        JsonObject report = MicroAtmReports.get().reports.get(0);
        // A success reports response code "00". The decline test below expects "51".
        assertEquals("00", report.get("responsecode").getAsString());
        assertEquals("500", report.get("amount").getAsString());
        assertEquals("Withdrawal", report.get("txn_type").getAsString());
        // rt_id is the user id of the logged-in retailer's account in the backend stub.
        assertEquals(Backend.get().accounts.get("retailer1").userId, report.get("rt_id").getAsString());

        // the micro-ATM history (bottom bar) lists it
        ((BottomNavigationView) home.findViewById(R.id.navBottom)).setSelectedItemId(R.id.nav_commission);
        // Picking the history item loads it asynchronously, so the test polls until the list
        // exists and shows this report's rrn.
        Ui.until(() -> home.findViewById(R.id.main_recycler) != null
                && Ui.text(home.findViewById(R.id.main_recycler)).contains(report.get("rrn").getAsString()));
        String row = Ui.text(home.findViewById(R.id.main_recycler));
        // The row shows the amount with two decimals, 500.00, not the 500 that was typed.
        assertTrue(row, row.contains("500.00") && row.contains("Withdrawal") && row.contains("SUCCESS"));
    }

    @Test
    public void withdrawalAboveTheCardBalanceIsDeclined() throws Exception {
        Activity form = openFormWithReader();
        // 6000 exceeds the 5000.00 balance. The processor declines it, the balance stays unchanged
        // and a report is still sent.
        String shown = pay(form, true, "6000");
        assertTrue(shown, shown.contains("Failed (DECLINED)\nTransaction Declined"));
        assertTrue(shown, shown.contains("Insufficient funds"));
        assertEquals(new BigDecimal("5000.00"), Processor.get().balances.get(CardReader.CARD_PAN));
        assertEquals("51", MicroAtmReports.get().reports.get(0).get("responsecode").getAsString());
    }

    @Test
    public void balanceEnquiryBringsBackTheBalance() throws Exception {
        Activity form = openFormWithReader();
        // Choosing balance enquiry hides the need for an amount, so pay is told not to type one.
        Ui.click(form.getWindow().getDecorView(), R.id.radioBalance);
        String shown = pay(form, false, "");
        assertTrue(shown, shown.contains("Success (APPROVED)"));
        assertTrue(shown, shown.contains("\"balance\":\"5000.00\""));
        JsonObject report = MicroAtmReports.get().reports.get(0);
        assertEquals("Inquiry", report.get("txn_type").getAsString());
        // An enquiry is reported as "Inquiry" with the amount "0".
        assertEquals("0", report.get("amount").getAsString());
    }

    @Test
    public void emptyOrBadAmountComesBackWithoutTouchingTheCard() throws Exception {
        Activity form = openFormWithReader();
        String shown = pay(form, true, "");
        // Three inputs are checked in turn: empty, below the minimum of 100, and 250, which is not
        // a multiple of 100. Each failure dialog is dismissed before the next attempt on the same
        // form.
        assertTrue(shown, shown.contains("Failed (EMPTY_FIELD)\nAmount Not Received, Please add"));
        Ui.dialog().dismiss();
        shown = pay(form, true, "50");
        assertTrue(shown, shown.contains("Failed (INVALID_FIELD)\nMinimum amount required of 100"));
        Ui.dialog().dismiss();
        shown = pay(form, true, "250");
        assertTrue(shown, shown.contains("Failed (INVALID_FIELD)\nAmount should be multiple of 100"));
        // Validation ends the flow before any reader command, processor HTTP call or report.
        assertTrue(CardReader.current.commands.isEmpty());
        assertTrue(Processor.get().http.log.isEmpty());
        assertTrue(MicroAtmReports.get().reports.isEmpty());
    }

    @Test
    public void bluetoothOffComesBackAsBluetoothDisabled() throws Exception {
        Activity form = openFormWithReader();
        // Bluetooth is turned off after the reader was picked, so the check that fails is the one
        // at Proceed.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        String shown = pay(form, true, "500");
        assertTrue(shown, shown.contains("Failed (BLUETOOTH_DISABLED)\nBluetooth is not enabled"));
        assertTrue(CardReader.current.commands.isEmpty());
    }

    @Test
    public void anAmountSetAsADoubleIsReadBack() {
        MiniAtmPayment payment = new MiniAtmPayment();
        // 500 goes in and getTxnAmount gives back 500.0, compared with zero tolerance.
        payment.setTxnAmount(500);
        assertEquals(500.0, payment.getTxnAmount(), 0);
    }

    @Test
    public void aTlvValueOf128BytesOrMoreIsReadWithTheItemsAfterIt() {
        String value = "AB".repeat(130);
        // In BER-TLV the length bytes 81 82 mean one length byte follows, and that byte 0x82 is
        // 130. This matches the 130 bytes of value. The 9F02 item after it must still be parsed.
        Map<String, String> tags = MyBERTLV.parseTLV("DF0A8182" + value + "9F0206000000050000");
        assertEquals(value, tags.get("DF0A"));
        assertEquals("000000050000", tags.get("9F02"));
    }

    private static Activity openFormWithReader() throws Exception {
        return openFormWithReader(Ui.retailerHome());
    }

    /** From the app's start: home, the "Mini ATM" tile, Bluetooth allowed, the paired reader picked. */
    private static Activity openFormWithReader(Activity home) {
        View[] tile = new View[1];
        // A one-element array holds the found view because the lambda can only capture effectively
        // final variables. Polling lasts until the grid is bound and shows the label.
        Ui.until(() -> (tile[0] = tile(home.findViewById(R.id.recyclerView), "Mini ATM")) != null);
        tile[0].performClick();
        Activity form = Ui.next(home);
        // BLUETOOTH_CONNECT is granted before the device picker opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        Ui.click(form.getWindow().getDecorView(), R.id.txtDevice);
        RecyclerView devices = Ui.dialog().findViewById(R.id.recyclerView);
        Ui.until(() -> devices.getChildCount() > 0);
        // The first listed device is picked, after which txtDevice must show the stub reader's MAC
        // address.
        devices.getChildAt(0).findViewById(R.id.lytParent).performClick();
        assertTrue(((TextView) form.findViewById(R.id.txtDevice)).getText().toString().contains(CardReader.CARD_READER_MAC));
        return form;
    }

    private static View tile(RecyclerView grid, String label) {
        if (grid == null) return null;
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView title = grid.getChildAt(i).findViewById(R.id.title);
            // Returns the clickable lyt_parent of the first row whose title equals the label
            // exactly.
            if (title != null && label.contentEquals(title.getText())) return grid.getChildAt(i).findViewById(R.id.lyt_parent);
        }
        // Null is returned while the grid is absent or not yet filled, so the caller's Ui.until
        // keeps polling.
        return null;
    }

    /** Proceeds on the form, lets MiniAtmActivity run to its end, hands its result back and returns what is shown. */
    private static String pay(Activity form, boolean withdrawal, String amount) {
        View root = form.getWindow().getDecorView();
        if (withdrawal) Ui.type(root, R.id.edtAmount, amount);
        Ui.click(root, R.id.btnProceed);
        Activity atm = Ui.next(form);
        Ui.until(atm::isFinishing);
        // The result that MiniAtmActivity set is handed to the form with receiveResult. That call
        // runs the form's onActivityResult, which then shows the dialog.
        shadowOf(form).receiveResult(atm.getIntent(), shadowOf(atm).getResultCode(), shadowOf(atm).getResultIntent());
        // Polling continues until the dialog shows a final status, either Success or Failed.
        Ui.until(() -> Ui.dialogText().startsWith("Success") || Ui.dialogText().startsWith("Failed"));
        return Ui.dialogText();
    }
}
