/*
 * Robolectric tests that start from the retailer's home screen, open tiles of its recharge and
 * bills grid, fill the forms, choose from RecyclerDialog pickers and then check three things: the
 * dialogs shown, the wallet of account "retailer1" in Backend, and the parameters of the requests
 * in Backend's HTTP log. seed resets Backend before each test. The helpers then run in order:
 * shown finds the fragment in lytFrame, tile opens a screen, settle waits for its first requests,
 * and pick and see drive and read dialogs. The history and dispute tests place recharges by
 * posting straight to the backend and then walk the history, detail and My Disputes screens.
 */
package com.zentetec.sourav;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.pelsatec.myutils.RecyclerDialog;
import com.zentetec.sourav.activity.retailers.BbpsBillPayActivity;
import com.zentetec.sourav.activity.retailers.MobilePostpaid;
import com.zentetec.sourav.activity.retailers.MobileRechargeActivity;
import com.zentetec.sourav.activity.retailers.PassBookActivity;
import com.zentetec.sourav.activity.retailers.RechargeActivity;
import com.zentetec.sourav.activity.retailers.RechargeInfoActivity;
import com.zentetec.sourav.fragments.retailers.MyDisputeFragment;
import com.zentetec.sourav.fragments.retailers.RetailerHomeFragment;
import com.zentetec.sourav.fragments.retailers.TransactionHistoryFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import stubs.StubServer;
import stubs.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recharge, bill payment, the recharge history and disputes, each from the retailer's home. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

    /**
     * Adapter positions in the recharge and bills grid. The utility test opens LANDLINE + i for i
     * from 0 to 4, which is positions 3 to 7, so ELECTRICITY (6) is LANDLINE + 3, whose bill type
     * there is "5". PASSBOOK may share the value 3 because it indexes a different grid.
     */
    private static final int MOBILE = 0, POSTPAID = 1, DTH = 2, LANDLINE = 3, ELECTRICITY = 6;
    /** The Passbook tile of the home's top grid. */
    private static final int PASSBOOK = 3;

    /**
     * The sums below start from a wallet of 10000, and waits such as requests(...) == 1 count from
     * an empty log, so every test needs this fresh state.
     */
    @Before
    public void seed() {
        // Runs before every test, so no wallet change, dispute or logged request carries over from
        // another test.
        Backend.get().reset();
    }

    /**
     * The account is looked up again on each call, so wallet reads made after a server call see
     * the current entry.
     */
    private static Backend.Account retailer() {
        return Backend.get().accounts.get("retailer1");
    }

    /**
     * Counts every request in the log whose path matches exactly, with no leading slash, and
     * returns 0 when none match. Counts accumulate over the whole test, which is why later waits
     * use totals such as == 2.
     */
    private static int requests(String path) {
        int n = 0;
        for (StubServer.Req r : Backend.get().http.log) if (r.path.equals(path)) n++;
        return n;
    }

    /** The home screen's fragment once it has been put in place. */
    private static Fragment shown(Activity home, Class<?> type) {
        // The one-element array lets the lambda keep the fragment it found, because a captured
        // local must stay effectively final. The assignment runs inside the isInstance call.
        Fragment[] f = new Fragment[1];
        // A fragment of another type in lytFrame, or one whose view is not yet created, keeps the
        // condition false, so callers can call getView() on the result.
        Ui.until(() -> type.isInstance(f[0] = ((AppCompatActivity) home).getSupportFragmentManager()
                .findFragmentById(R.id.lytFrame)) && f[0].getView() != null);
        return f[0];
    }

    /** Taps the tile at this position of the recharge and bills grid and builds the screen it opens. */
    private static <T extends Activity> T tile(Activity home, int position) {
        // The home fragment must be showing first, and the grid is looked up in its view.
        RecyclerView grid = shown(home, RetailerHomeFragment.class).getView().findViewById(R.id.recyclerViewRecharge);
        // findViewHolderForAdapterPosition returns null until the row is laid out, so clicking
        // earlier would throw.
        Ui.until(() -> grid.findViewHolderForAdapterPosition(position) != null);
        // The click goes to lyt_parent inside the row rather than to itemView itself.
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.lyt_parent).performClick();
        // T is fixed by the caller's declared type, so if a tile opens a different screen the
        // caller's assignment throws ClassCastException.
        return Ui.next(home);
    }

    /** Waits for the screen's first calls to be answered (no wait dialog left). */
    private static void settle(BooleanSupplier loaded) {
        // Both conditions are needed: a check on the dialog alone could pass before the screen's
        // first request was even sent.
        Ui.until(() -> loaded.getAsBoolean() && Ui.dialog() == null);
    }

    /** Picks the row showing this text in the open RecyclerDialog. */
    private static void pick(String text) {
        // Only a RecyclerDialog ends the wait, so any message dialog still open must be closed
        // first, as the tests do before each pick.
        Ui.until(() -> Ui.dialog() instanceof RecyclerDialog);
        Dialog d = Ui.dialog();
        // Only the rows on screen exist, so the picker's search box narrows the list first.
        search(d.getWindow().getDecorView()).setText(text);
        // Runs the queued main-thread work so the filter is applied and the visible rows are
        // rebound before the search below.
        shadowOf(Looper.getMainLooper()).idle();
        // Matches the exact row text, for example "Airtel", and does not match a substring.
        View row = row(d.getWindow().getDecorView(), text);
        // On failure the message lists the dialog's text, so a misspelt or filtered-out entry can
        // be seen.
        assertNotNull("no row " + text + " in\n" + Ui.dialogText(), row);
        row.performClick();
        // Runs what the click queued, such as closing the picker and any request it starts, like
        // the operator status check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first, returning the first EditText in the tree, or null if there is none. pick would
     * then throw at setText.
     */
    private static EditText search(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText found = search(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    private static View row(View v, String text) {
        // The EditText is skipped because pick has just put the same text into the search box,
        // which would otherwise match first. The label's parent is returned as the clickable row.
        if (v instanceof TextView && !(v instanceof EditText) && text.contentEquals(((TextView) v).getText())) return (View) v.getParent();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = row(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** Waits for a dialog showing the text; a time-out tells what is showing instead. */
    private static void see(String part) {
        // Ui.waitDialog signals a time-out with AssertionError, which is replaced here by one
        // naming the text sought and the text actually shown.
        try {
            Ui.waitDialog(part);
        } catch (AssertionError e) {
            throw new AssertionError("no dialog with \"" + part + "\"; showing: [" + Ui.dialogText() + "]");
        }
    }

    /** Closes the message dialog showing now. */
    private static void closeDialog() {
        // Assumes a dialog is showing; with none, Ui.dialog() is null and this throws.
        Ui.dialog().dismiss();
        // Lets the dismissal finish so the next click or dialog lookup does not find the old
        // dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The view under this id must be a TextView, or the cast throws.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void mobilePrepaidRechargeQuotesCostAndTakesItFromTheWallet() throws Exception {
        Activity home = Ui.retailerHome();
        MobileRechargeActivity screen = tile(home, MOBILE);
        // The mobile screen loads circles and networks when it opens, and both must be answered
        // before the pickers have entries.
        settle(() -> requests("rechageCV1/get_circle.php") == 1 && requests("rechageCV1/get_network.php") == 1);
        View root = screen.getWindow().getDecorView();
        Ui.type(root, R.id.edtPhoneNumber, "9876543210");
        Ui.type(root, R.id.edtAmount, "200");
        Ui.click(root, R.id.edtOperator);
        pick("Airtel");
        Ui.click(root, R.id.edtCircle);
        assertTrue(Ui.dialogText().contains("Select Circle"));
        pick("Delhi Ncr");
        Ui.click(root, R.id.btnRecharge);
        // For 200 the quote is a cost of 195.00 with a commission of 5.00, so the wallet drops
        // from 10000 to 9805, the balance the passbook shows below.
        see("Your Cost: 195.00");
        assertTrue(Ui.dialogText().contains("Your Commission: 5.00"));
        assertTrue(Ui.dialogText().contains("Operator: Airtel"));
        // subbmit is the quote dialog's confirm button id, spelled as it stands.
        Ui.click(Ui.dialog().getWindow().getDecorView(), R.id.subbmit);
        see("successful");
        assertEquals(10000 - 195.0, retailer().wallet, 0.001);
        StubServer.Req sent = Backend.get().http.last("rechageCV1/rechage.php");
        assertEquals("Prepaid", sent.p("type"));
        // The picked names reach the server as codes: Delhi Ncr as circle_code 5 and Airtel as
        // network AT.
        assertEquals("5", sent.p("circle_code"));
        assertEquals("AT", sent.p("network"));
        // A successful recharge empties the number field.
        assertEquals("", text(screen, R.id.edtPhoneNumber));

        // the passbook keeps what the wallet paid
        PassBookActivity passbook = DistributorTest.tile(home, RetailerHomeFragment.class, R.id.recyclerView, PASSBOOK);
        Ui.until(() -> ((RecyclerView) passbook.findViewById(R.id.recyclerView)).getAdapter() != null);
        String shown = Ui.text(passbook.findViewById(R.id.recyclerView));
        // The row shows the debit of 195.00 and the balance after it, 9805.00.
        assertTrue(shown, shown.contains("Recharge: Airtel 9876543210\nDebit, balance ₹ 9805.00\n") && shown.contains("₹ 195.00"));
    }

    @Test
    public void mobileRechargeRefusesABadNumberOrNoOperatorAndShowsARefusedQuote() throws Exception {
        MobileRechargeActivity screen = tile(Ui.retailerHome(), MOBILE);
        settle(() -> requests("rechageCV1/get_circle.php") == 1 && requests("rechageCV1/get_network.php") == 1);
        View root = screen.getWindow().getDecorView();
        // Nine digits, so the 10-digit check refuses it before anything is sent.
        Ui.type(root, R.id.edtPhoneNumber, "987654321");
        Ui.type(root, R.id.edtAmount, "100");
        Ui.click(root, R.id.btnRecharge);
        see("Please enter a valid 10 digit mobile number.");
        closeDialog();
        Ui.type(root, R.id.edtPhoneNumber, "9876543210");
        Ui.click(root, R.id.btnRecharge);
        see("Please select operator.");
        closeDialog();
        // Both refusals come before any quote request, so neither check needs the server.
        assertEquals(0, requests("rechageCV1/get_commission.php"));

        Ui.click(root, R.id.edtOperator);
        pick("Jio");
        Ui.click(root, R.id.edtCircle);
        pick("Mumbai");
        // With operator and circle chosen, an amount of 0 is refused, and no recharge request
        // follows.
        Ui.type(root, R.id.edtAmount, "0");
        Ui.click(root, R.id.btnRecharge);
        see("Enter a valid amount.");
        // The message must be shown without any double-quote characters.
        assertFalse(Ui.dialogText().contains("\""));
        assertEquals(0, requests("rechageCV1/rechage.php"));
    }

    @Test
    public void dthTileRechargesASubscriberId() throws Exception {
        RechargeActivity screen = tile(Ui.retailerHome(), DTH);
        // The DTH tile opens the shared RechargeActivity and tells it the kind through the
        // recharge_type extra, which the network request repeats as operator_type.
        assertEquals("DTH", screen.getIntent().getStringExtra("recharge_type"));
        settle(() -> requests("rechageCV1/get_network.php") == 1);
        assertEquals("DTH", Backend.get().http.last("rechageCV1/get_network.php").p("operator_type"));
        View root = screen.getWindow().getDecorView();
        Ui.click(root, R.id.edtOperator);
        pick("Tata Play");
        Ui.type(root, R.id.edtSubscriberId, "1023456789");
        Ui.type(root, R.id.edtAmount, "300");
        Ui.click(root, R.id.btnRecharge);
        // DTH asks for confirmation with an AlertDialog rather than the quote dialog of the mobile
        // screen.
        Ui.until(() -> Ui.dialog() instanceof AlertDialog);
        ((AlertDialog) Ui.dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        see("to 1023456789 successful");
        // A face value of 300 costs the wallet 291.
        assertEquals(10000 - 291.0, retailer().wallet, 0.001);
        assertEquals("DTH", Backend.get().http.last("rechageCV1/rechage.php").p("type"));
    }

    @Test
    public void postpaidBillIsPaidAfterTheServerStatusCheck() throws Exception {
        MobilePostpaid screen = tile(Ui.retailerHome(), POSTPAID);
        settle(() -> requests("bbps/get_operator.php") == 1);
        // Postpaid operators are requested with operator_type 2.
        assertEquals("2", Backend.get().http.last("bbps/get_operator.php").p("operator_type"));
        View root = screen.getWindow().getDecorView();
        Ui.click(root, R.id.txtOperator);
        pick("Airtel Postpaid");
        // Picking an operator starts a status check, so typing waits for its answer.
        settle(() -> requests("bbps/get_bbps_operater_status.php") == 1);
        Ui.type(root, R.id.edtCustomerNumber, "9812345678");
        Ui.type(root, R.id.edtMobile, "9898989898");
        Ui.type(root, R.id.edtAmount, "499");
        Ui.click(root, R.id.btnProcessToPay);
        // The amount is echoed with two decimals: 499 becomes 499.00.
        see("Bill of Rs 499.00 for 9812345678 paid.");
        assertEquals(10000 - 499.0, retailer().wallet, 0.001);
        assertEquals("", text(screen, R.id.edtCustomerNumber));
    }

    @Test
    public void postpaidReportsADownServerAndKeepsARefusedPayment() throws Exception {
        MobilePostpaid screen = tile(Ui.retailerHome(), POSTPAID);
        settle(() -> requests("bbps/get_operator.php") == 1);
        View root = screen.getWindow().getDecorView();
        Ui.click(root, R.id.txtOperator);
        pick("Vi Postpaid");
        // Vi Postpaid's status check answers that the server is down, and the message dialog must
        // be closed before the next pick.
        see("Server is down");
        closeDialog();
        Ui.click(root, R.id.txtOperator);
        pick("Jio Postpaid");
        // The total is 2 because the Vi check is logged too.
        settle(() -> requests("bbps/get_bbps_operater_status.php") == 2);
        Ui.type(root, R.id.edtCustomerNumber, "9812345678");
        Ui.type(root, R.id.edtMobile, "9898989898");
        // 20000 is more than the 10000 in the wallet, so payment is refused. Wallet, number and
        // operator all stay as they were.
        Ui.type(root, R.id.edtAmount, "20000");
        Ui.click(root, R.id.btnProcessToPay);
        see("Insufficient wallet balance.");
        assertEquals(10000, retailer().wallet, 0.001);
        assertEquals("9812345678", text(screen, R.id.edtCustomerNumber));
        assertEquals("Jio Postpaid", text(screen, R.id.txtOperator));
    }

    @Test
    public void eachUtilityTileOpensBillPaymentWithItsBillType() throws Exception {
        Activity home = Ui.retailerHome();
        // Bill types expected for positions 3 to 7, in grid order.
        String[] types = {"14", "13", "10", "5", "6"};
        for (int i = 0; i < types.length; i++) {
            BbpsBillPayActivity screen = tile(home, LANDLINE + i);
            assertEquals(types[i], screen.getIntent().getStringExtra("bill_type"));
            // get_operator calls accumulate across iterations, since each tile opens a new screen
            // that asks again. The copy is effectively final so the lambda can use it.
            int calls = i + 1;
            settle(() -> requests("bbps/get_operator.php") == calls);
            assertEquals(types[i], Backend.get().http.last("bbps/get_operator.php").p("operator_type"));
        }
    }

    @Test
    public void electricityBillIsFetchedAndPaidWithItsTransactionId() throws Exception {
        BbpsBillPayActivity screen = tile(Ui.retailerHome(), ELECTRICITY);
        // On the electricity screen no amount is typed: Process to Pay fetches the due bill, whose
        // dialog is recognised by txtDueAmount.
        settle(() -> requests("bbps/get_operator.php") == 1);
        View root = screen.getWindow().getDecorView();
        Ui.click(root, R.id.txtOperator);
        pick("Bses Rajdhani");
        settle(() -> requests("bbps/get_bbps_operater_status.php") == 1);
        Ui.type(root, R.id.edtCustomerNumber, "100234567");
        Ui.type(root, R.id.edtMobile, "9898989898");
        Ui.click(root, R.id.btnProcessToPay);
        Ui.until(() -> Ui.dialog() != null && Ui.dialog().findViewById(R.id.txtDueAmount) != null);
        Dialog bill = Ui.dialog();
        String due = ((TextView) bill.findViewById(R.id.txtDueAmount)).getText().toString();
        assertFalse(((TextView) bill.findViewById(R.id.txtCustomerName)).getText().toString().isEmpty());
        assertTrue(((TextView) bill.findViewById(R.id.txtBillNum)).getText().toString().startsWith("BN"));
        assertFalse(((TextView) bill.findViewById(R.id.txtDueDate)).getText().toString().isEmpty());
        String labelled = Ui.dialogText();
        for (String label : new String[]{"Customer name", "Bill number", "Bill date", "Due date", "Amount", "Reference"})
            assertTrue(labelled, labelled.contains(label));
        Ui.click(bill.getWindow().getDecorView(), R.id.btnSubmit);
        see("Transaction ID is RT");
        // The wallet is debited by exactly the fetched due amount, which must parse as a number.
        assertEquals(10000 - Double.parseDouble(due), retailer().wallet, 0.001);
        assertEquals("5", Backend.get().http.last("bbps/bbps_pay_bill.php").p("operator_type"));

        // Once paid, a second fetch for the same customer finds no due bill.
        closeDialog();
        Ui.click(root, R.id.btnProcessToPay);
        see("No due bill for 100234567.");
    }

    @Test
    public void billPaymentChecksItsEntriesAndADownBiller() throws Exception {
        BbpsBillPayActivity screen = tile(Ui.retailerHome(), ELECTRICITY);
        settle(() -> requests("bbps/get_operator.php") == 1);
        View root = screen.getWindow().getDecorView();
        // The checks run in this order: customer number, then operator; a down biller is reported
        // on picking; then mobile number. None of these fetches a bill.
        Ui.click(root, R.id.btnProcessToPay);
        see("Please Enter Customer Number");
        closeDialog();
        Ui.type(root, R.id.edtCustomerNumber, "100234567");
        Ui.click(root, R.id.btnProcessToPay);
        see("Please Select Operator");
        closeDialog();
        Ui.click(root, R.id.txtOperator);
        pick("Mahavitaran Maharashtra");
        see("Server is down");
        closeDialog();
        Ui.click(root, R.id.btnProcessToPay);
        see("Please Enter Mobile Number");
        assertEquals(0, requests("bbps/bbps_fetch_due_bill.php"));
    }

    /** Recharges through the backend the way the app's recharge screen asks for it. */
    private static void recharge(String number, String amount) throws Exception {
        Backend.Account a = retailer();
        String body = "agent_id=" + a.userId + "&user_token=" + a.token + "&amount=" + amount
                + "&network=VI&type=Prepaid&numtype=Mobile&mobile=" + number + "&circle_code=14";
        java.net.http.HttpResponse<String> r = java.net.http.HttpClient.newHttpClient().send(
                java.net.http.HttpRequest.newBuilder(java.net.URI.create(Backend.get().http.url() + "rechageCV1/rechage.php"))
                        .header("Content-Type", "application/x-www-form-urlencoded")
                        .POST(java.net.http.HttpRequest.BodyPublishers.ofString(body)).build(),
                java.net.http.HttpResponse.BodyHandlers.ofString());
        assertTrue(r.body(), r.body().contains("\"status\":1"));
    }

    private static int rows(Fragment f) {
        RecyclerView rv = f.getView().findViewById(R.id.recyclerView);
        // Reports 0 until the fragment has set an adapter, so waits on a row count also wait for
        // the first load.
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    @Test
    public void historyListsRechargesAndADisputeRaisedOnOneShowsInMyDisputes() throws Exception {
        Activity home = Ui.retailerHome();
        shown(home, RetailerHomeFragment.class);
        // Placed before history opens, so its first load shows exactly one row.
        recharge("9876500001", "150");
        ((BottomNavigationView) home.findViewById(R.id.navBottom)).setSelectedItemId(R.id.nav_transaction);
        Fragment history = shown(home, TransactionHistoryFragment.class);
        settle(() -> rows(history) == 1);

        // Made after the first load, so the list shows it only after a refresh.
        recharge("9876500002", "250");
        SwipeRefreshLayout swipe = history.getView().findViewById(R.id.lytSwipe);
        // Reads SwipeRefreshLayout's private mListener by reflection and calls the listener the
        // fragment registered, as a pull gesture would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        settle(() -> rows(history) == 2);
        RecyclerView list = history.getView().findViewById(R.id.recyclerView);
        // The newest recharge is expected at position 0.
        Ui.until(() -> list.findViewHolderForAdapterPosition(0) != null);
        View newest = list.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(Ui.text(newest).contains("9876500002"));
        newest.findViewById(R.id.cardView).performClick();

        RechargeInfoActivity info = Ui.next(home);
        String txn = text(info, R.id.txtTransId);
        assertTrue(txn.startsWith("RT"));
        // 250.00 recharged costs 242.50, which is 7.50 less, and network VI is shown as "Vi".
        assertEquals("250.00", text(info, R.id.txtAmount));
        assertEquals("Vi", text(info, R.id.txtName));
        assertEquals("242.50", text(info, R.id.txtDeductAmount));
        assertEquals("SUCCESS", text(info, R.id.txtStatus));
        // The balance must match Backend.money formatting of the wallet after both recharges.
        assertEquals(Backend.money(retailer().wallet), text(info, R.id.txtBalance));

        Ui.click(info.getWindow().getDecorView(), R.id.btnDispute);
        Dialog form = Ui.dialog();
        // The dispute form is widened to the full window width.
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, form.getWindow().getAttributes().width);
        Ui.click(form.getWindow().getDecorView(), R.id.btnSubmit);
        // An empty comment is refused before anything is sent, and the form stays open for the
        // retry below.
        see("Please Enter Comment");
        closeDialog();
        Ui.type(form.getWindow().getDecorView(), R.id.edtComment, "Balance not credited");
        Ui.click(form.getWindow().getDecorView(), R.id.btnSubmit);
        see("Dispute raised for transaction " + txn + ".");
        assertFalse(Ui.dialogText().contains("\""));
        closeDialog();

        ((NavigationView) home.findViewById(R.id.sideNav)).getMenu().performIdentifierAction(R.id.nav_my_dispute, 0);
        Fragment disputes = shown(home, MyDisputeFragment.class);
        settle(() -> rows(disputes) == 1);
        RecyclerView dl = disputes.getView().findViewById(R.id.recyclerView);
        Ui.until(() -> dl.findViewHolderForAdapterPosition(0) != null);
        String row = Ui.text(dl.findViewHolderForAdapterPosition(0).itemView);
        // The dispute row carries the transaction id, the comment and the status Open.
        assertTrue(row, row.contains(txn) && row.contains("Balance not credited") && row.contains("Open"));
    }

    @Test
    public void aSecondDisputeOnTheSameTransactionShowsTheRefusal() throws Exception {
        Activity home = Ui.retailerHome();
        shown(home, RetailerHomeFragment.class);
        recharge("9876500003", "99");
        ((BottomNavigationView) home.findViewById(R.id.navBottom)).setSelectedItemId(R.id.nav_transaction);
        Fragment history = shown(home, TransactionHistoryFragment.class);
        settle(() -> rows(history) == 1);
        RecyclerView list = history.getView().findViewById(R.id.recyclerView);
        Ui.until(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cardView).performClick();
        RechargeInfoActivity info = Ui.next(home);
        // The first submission must raise a dispute; the second on the same transaction must be
        // refused with its id.
        String[] answers = {"Dispute raised", "A dispute is already open for transaction " + text(info, R.id.txtTransId) + "."};
        for (String answer : answers) {
            // The first pass may find no dialog open; the second must close the first answer
            // before tapping Dispute again.
            if (Ui.dialog() != null) closeDialog();
            Ui.click(info.getWindow().getDecorView(), R.id.btnDispute);
            View form = Ui.dialog().getWindow().getDecorView();
            Ui.type(form, R.id.edtComment, "Not received");
            Ui.click(form, R.id.btnSubmit);
            see(answer);
        }
        // Checks the refusal message, the last one shown.
        assertFalse(Ui.dialogText().contains("\""));
    }
}
