/*
 * Robolectric tests that drive the retailer and distributor screens through fund requests,
 * micro-ATM history, passbooks, the loan enquiry, bank account opening and the browser tiles. Each
 * test checks what the screen shows and what reached the stub backend. A test logs in through Ui,
 * opens a screen from a home fragment's tile, side menu or bottom bar, and fills it with the
 * helpers here and in DistributorTest. Ui.until then steps the main looper in 10 ms ticks for up
 * to 15 seconds while server answers arrive on other threads. Sent requests are read back from the
 * backend's HTTP log, which is reset before every test, so checks for absent or repeated calls
 * count on that reset.
 */
package com.zentetec.sourav;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.zentetec.sourav.activity.retailers.AccountOpen;
import com.zentetec.sourav.activity.retailers.LoanActivity;
import com.zentetec.sourav.activity.retailers.PassBookActivity;
import com.zentetec.sourav.activity.retailers.WebActivity;
import com.zentetec.sourav.fragments.distributer.DistributorHomeFragment;
import com.zentetec.sourav.fragments.retailers.CommissionFragment;
import com.zentetec.sourav.fragments.retailers.FundRequestFragment;
import com.zentetec.sourav.fragments.retailers.RetailerHomeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import stubs.StubServer;
import stubs.backend.Backend;
import stubs.miniatm.MicroAtmReports;

import static com.zentetec.sourav.DistributorTest.account;
import static com.zentetec.sourav.DistributorTest.pickImage;
import static com.zentetec.sourav.DistributorTest.shown;
import static com.zentetec.sourav.DistributorTest.tile;
import static com.zentetec.sourav.DistributorTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Fund request, micro-ATM history, passbook, loan enquiry, bank account opening and the browser tiles. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    /**
     * Adapter positions of tiles, each meaningful only for the list it is used with. That is why
     * DISTRIBUTOR_PASSBOOK and HEALTH_INSURANCE can both be 1: the first indexes the distributor
     * home's recyclerView, the second the retailer's recyclerViewfinanace.
     */
    private static final int LOAN = 0, HEALTH_INSURANCE = 1, OPEN_ACCOUNT = 2, RETAILER_PASSBOOK = 3, DISTRIBUTOR_PASSBOOK = 1;

    @Before
    public void seed() {
        // Runs before every test, so request-log checks such as assertNull on a last request, or
        // the exact offset lists, begin from the backend's reset state.
        Backend.get().reset();
    }

    /**
     * Walks the whole HTTP log in arrival order and keeps the named parameter of every request to
     * this path, duplicates included, so a retried page shows up twice, as in "0", "1", "1".
     */
    private static List<String> sent(String path, String param) {
        List<String> values = new ArrayList<>();
        for (StubServer.Req r : Backend.get().http.log) if (r.path.equals(path)) values.add(r.p(param));
        return values;
    }

    /**
     * Runs only what is already due on the main looper, without waiting or moving on. That is
     * enough after a click or spinner change whose handler posts work at once, but not for server
     * answers, which need Ui.until.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads typed content, which Ui.text skips because it leaves out EditText. The id must name an
     * EditText, or the cast fails.
     */
    private static String text(View v, int id) {
        return ((EditText) v.findViewById(id)).getText().toString();
    }

    // ---- Fund request ---------------------------------------------------------------------------------------

    /** Taps the field and picks the entry at this index in its choice dialog. */
    private static void choose(View root, int id, int index) {
        root.findViewById(id).performClick();
        // The choice dialog may open only after the field's click handler has run on the looper,
        // so it is awaited rather than read at once.
        Ui.until(() -> Ui.dialog() instanceof AlertDialog);
        AlertDialog d = (AlertDialog) Ui.dialog();
        ListView list = d.getListView();
        // Passes the index as both position and id, so the list's item listener sees the entry as
        // a real tap would.
        list.performItemClick(list, index, index);
        // The choice counts only once the dialog's positive button confirms it. The idle that
        // follows lets the handler write it into the field before the next step reads or submits
        // it.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static View fundRequestForm(Activity home) throws Exception {
        ((NavigationView) home.findViewById(R.id.sideNav)).getMenu().performIdentifierAction(R.id.nav_fund_request, 0);
        // shown comes from DistributorTest and gives the fragment now on screen. Its view is the
        // root for every field lookup below.
        View form = shown(home, FundRequestFragment.class).getView();
        // Picks the first bank and the third payment mode. The receipt test later expects those as
        // the "12345678901 - SBI" banklist value and "IMPS" in the success text.
        choose(form, R.id.edtSelectBank, 0);
        choose(form, R.id.edtPaymentMode, 2);
        form.findViewById(R.id.edtDatePicker).performClick();
        // The date is not changed: confirming the picker's preset date is enough to fill the date
        // field.
        Ui.until(() -> Ui.dialog() instanceof DatePickerDialog);
        ((DatePickerDialog) Ui.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Fills the form but picks no receipt, so each test decides whether the upload image is
        // present.
        type(form, R.id.edtPhoneNumber, "9800000001");
        type(form, R.id.edtRequestAmount, "5000");
        type(form, R.id.edtTransId, "IMPS778899");
        return form;
    }

    @Test
    public void fundRequestWithReceiptIsSentAndTheFormCleared() throws Exception {
        Activity home = Ui.retailerHome();
        View form = fundRequestForm(home);
        pickImage(home, form.findViewById(R.id.btnBrowse));
        Ui.click(form, R.id.btnPayRequest);
        Ui.waitDialog("of Rs 5000.00 by IMPS submitted");
        // The success message must not contain a double quote, so it is plain text and not a
        // quoted server string.
        assertFalse(Ui.dialogText().contains("\""));
        assertEquals("", text(form, R.id.edtRequestAmount));
        assertEquals("", text(form, R.id.edtSelectBank));
        StubServer.Req r = Backend.get().http.last("fund_request.php");
        // The receipt travels as a multipart file named deposit_slip, and agent_id must be the
        // logged-in retailer's user id.
        assertTrue(r.files.containsKey("deposit_slip"));
        assertEquals("12345678901 - SBI", r.p("banklist"));
        assertEquals(account("retailer1").userId, r.p("agent_id"));
    }

    @Test
    public void fundRequestWithoutReceiptSendsNothingAndAReusedTransactionIdIsRefused() throws Exception {
        Activity home = Ui.retailerHome();
        View form = fundRequestForm(home);
        Ui.click(form, R.id.btnPayRequest);
        Ui.waitDialog("Please Select Receipt Image");
        // The missing receipt is caught on the device: no fund_request.php call is logged at all.
        assertNull(Backend.get().http.last("fund_request.php"));
        DistributorTest.closeDialog();

        pickImage(home, form.findViewById(R.id.btnBrowse));
        Ui.click(form, R.id.btnPayRequest);
        Ui.waitDialog("submitted");
        DistributorTest.closeDialog();
        // Refills the form with the same values, so the only thing that changes between the second
        // and third submits is that the id is now used.
        fundRequestForm(home);
        pickImage(home, form.findViewById(R.id.btnBrowse));
        Ui.click(form, R.id.btnPayRequest);
        Ui.waitDialog("transaction id IMPS778899 was already made");
        // The refused request keeps the form filled, unlike the success case where the amount
        // field is emptied.
        assertEquals("5000", text(form, R.id.edtRequestAmount));
    }

    // ---- Micro-ATM history ----------------------------------------------------------------------------------

    /** Reports 23 card transactions of the retailer to the report server, as the card reader's screen does. */
    private static void reportCardTransactions() throws Exception {
        // Posts 23 JSON reports straight to the report server's HTTP endpoint, all for retailer1's
        // user id. Their rrn values run from 631000000000 to 631000000022, since each adds the
        // loop index.
        MicroAtmReports.get().reset();
        for (int i = 0; i < 23; i++) {
            HttpURLConnection c = (HttpURLConnection) new URL(MicroAtmReports.get().http.url() + "microatm_transaction.php").openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            c.getOutputStream().write(("{responsecode:'00', message:'Withdrawal successful', rrn:'" + (631000000000L + i)
                    + "', cardnumber:'652200XXXXXX2222', username:'retailer1', amount:'100', txn_type:'Withdrawal', rt_id:'"
                    + account("retailer1").userId + "'}").getBytes(StandardCharsets.UTF_8));
            // Each report must be accepted with HTTP 200, or the history counts below would be
            // off.
            assertEquals(200, c.getResponseCode());
        }
    }

    /** Opens the bottom bar's micro-ATM history once its first page of the reported transactions shows. */
    private static RecyclerView microAtmHistory() throws Exception {
        // The reports go in before login, so they are already on the server when the history
        // screen first loads.
        reportCardTransactions();
        Activity home = Ui.retailerHome();
        shown(home, RetailerHomeFragment.class);
        ((BottomNavigationView) home.findViewById(R.id.navBottom)).setSelectedItemId(R.id.nav_commission);
        RecyclerView rv = shown(home, CommissionFragment.class).getView().findViewById(R.id.main_recycler);
        // The first page holds 11 of the 23 rows. Waiting for no dialog as well makes sure any
        // loading dialog has closed before the test scrolls.
        Ui.until(() -> rv.getAdapter().getItemCount() == 11 && Ui.dialog() == null);
        return rv;
    }

    @Test
    public void microAtmHistoryListsTheAgentsTransactionsPageByPage() throws Exception {
        RecyclerView rv = microAtmHistory();
        // rrn 631000000022, the last one reported, is already on the first page.
        assertTrue(Ui.text(rv).contains("631000000022"));

        // Scrolling to the end asks for the next page until the server's last one.
        Ui.until(() -> {
            // Each tick scrolls far past the end, so the list keeps asking for the next page until
            // the 4th request has been made and all 23 rows are loaded.
            rv.scrollBy(0, 20000);
            return rv.getAdapter().getItemCount() == 23 && sent("micro_atm/micro_atm_transaction_history.php", "offset").size() == 4;
        });
        // Offsets are page numbers, not row counts: after 11 rows the next request asks for offset
        // 1, not 11.
        assertEquals(List.of("0", "1", "2", "3"), sent("micro_atm/micro_atm_transaction_history.php", "offset"));
        assertTrue(Ui.text(rv).contains("631000000000"));
    }

    @Test
    public void aLaterMicroAtmPageThatFailsIsToldAndAskedAgainOnTheNextScroll() throws Exception {
        RecyclerView rv = microAtmHistory();
        // Saves the real token, then swaps in a bad one, so only the second page's request fails.
        String token = account("retailer1").token;
        account("retailer1").token = "expired";
        Ui.until(() -> {
            rv.scrollBy(0, 20000);
            // The failed page is reported in a dialog, not silently dropped.
            return Ui.dialogText().contains("Session expired.");
        });
        Ui.dialog().dismiss();
        account("retailer1").token = token;
        // Moving back up first lets the next scroll reach the end again and ask once more for the
        // page that failed.
        rv.scrollBy(0, -500);
        Ui.until(() -> {
            rv.scrollBy(0, 20000);
            return rv.getAdapter().getItemCount() > 12;
        });
        // Page 1 was asked for twice, the failure and the retry, and the list grew past the first
        // 11 rows.
        assertEquals(List.of("0", "1", "1"), sent("micro_atm/micro_atm_transaction_history.php", "offset"));
    }

    @Test
    public void anAgentWithoutMicroAtmTransactionsIsToldSo() throws Exception {
        // The transactions belong to retailer1 only, so the distributor's history has nothing to
        // show and must say so in a dialog.
        reportCardTransactions();
        Activity home = DistributorTest.distributorHome();
        shown(home, DistributorHomeFragment.class);
        ((NavigationView) home.findViewById(R.id.sideNav)).getMenu().performIdentifierAction(R.id.nav_commission, 0);
        Ui.waitDialog("No micro-ATM transactions found.");
    }

    // ---- Passbook -------------------------------------------------------------------------------------------

    private static PassBookActivity passbook(Activity home, Class<?> homeFragment, int tile) {
        // Returns once loading is over: no dialog, no no-internet layout, and either the empty
        // view or a list adapter in place.
        PassBookActivity p = tile(home, homeFragment, R.id.recyclerView, tile);
        Ui.until(() -> Ui.dialog() == null && p.findViewById(R.id.lytNoInt).getVisibility() != View.VISIBLE
                && (p.findViewById(R.id.lytEmpty).isShown() || ((RecyclerView) p.findViewById(R.id.recyclerView)).getAdapter() != null));
        return p;
    }

    @Test
    public void bothPassbooksListTheWalletMovementsOfACredit() throws Exception {
        Activity home = DistributorTest.distributorHome();
        // The credit is a direct HTTP GET made with the distributor's own token, outside the app,
        // moving 750.
        Backend.Account d = account("distributor1"), r = account("retailer1");
        // The distributor credits the retailer (from another session of the same login).
        try (InputStream in = new URL(Backend.get().http.url() + "credit.php?type=credit&amount=750&comments=float&userid="
                + r.userId + "&agent_id=" + d.userId + "&user_token=" + d.token).openStream()) {
            assertTrue(new String(in.readAllBytes()).contains("credited"));
        }

        PassBookActivity p = passbook(home, DistributorHomeFragment.class, DISTRIBUTOR_PASSBOOK);
        String shown = Ui.text(p.findViewById(R.id.recyclerView));
        // The distributor side shows the credit as a Debit, with the comment "float" in brackets
        // and a balance of 49250.00.
        assertTrue(shown, shown.contains("Credit (float) to Ravi Retailer\nDebit, balance ₹ 49250.00\n") && shown.contains("₹ 750.00"));
        assertTrue(shown, shown.contains("Tran Id: CD") && shown.contains("Transaction Successful"));

        p = passbook(Ui.retailerHome(), RetailerHomeFragment.class, RETAILER_PASSBOOK);
        shown = Ui.text(p.findViewById(R.id.recyclerView));
        // The retailer side shows the same 750 as a Credit, with a balance of 10750.00. The two
        // balances move by the same amount in opposite directions.
        assertTrue(shown, shown.contains("Credit (float) by Dev Distributor\nCredit, balance ₹ 10750.00\n"));
    }

    @Test
    public void anEmptyPassbookShowsTheEmptyView() throws Exception {
        // No movement was made for the retailer after the reset, so the empty view must be
        // visible.
        PassBookActivity p = passbook(Ui.retailerHome(), RetailerHomeFragment.class, RETAILER_PASSBOOK);
        assertTrue(p.findViewById(R.id.lytEmpty).isShown());
    }

    // ---- Loan enquiry ---------------------------------------------------------------------------------------

    private static void select(Activity a, int spinner, int position) {
        ((Spinner) a.findViewById(spinner)).setSelection(position);
        // Runs the spinner's selection listener before the next field is set.
        idle();
    }

    /** The loan form filled in, with every choice made except the marital status. */
    private static LoanActivity loanForm() throws Exception {
        // Opens the loan tile and makes every choice but marital status. The name and PAN are
        // typed in lower case to show how the app recases them.
        LoanActivity a = tile(Ui.retailerHome(), RetailerHomeFragment.class, R.id.recyclerViewfinanace, LOAN);
        View root = a.getWindow().getDecorView();
        select(a, R.id.spLoanType, 1);
        select(a, R.id.spLoanPurpose, 2);
        select(a, R.id.spOccupation, 1);
        select(a, R.id.spTypeOfLand, 1);
        select(a, R.id.spHouseStatus, 3);
        type(root, R.id.edtFullName, "kiran rao");
        type(root, R.id.edtMobile, "9833344455");
        type(root, R.id.edtEmail, "kiran@mail.example");
        type(root, R.id.edtPropertyAddress, "Plot 7, Lake View");
        type(root, R.id.edtLoanAmount, "500000");
        type(root, R.id.edtResidenceAddress, "22 Hill Road");
        type(root, R.id.edtCity, "Nagpur");
        type(root, R.id.edtPinCode, "440001");
        type(root, R.id.edtPan, "abcde1234f");
        type(root, R.id.edtAadhaar, "432143214321");
        return a;
    }

    @Test
    public void loanEnquiryWithDocumentsIsSentAndTheFormReset() throws Exception {
        LoanActivity a = loanForm();
        // Position 2 is sent as "Married". Leaving the spinner at its start position, as loanForm
        // does, counts as no choice.
        select(a, R.id.spMaritalStatus, 2);
        pickImage(a, a.findViewById(R.id.btnBrowseAadhaar));
        pickImage(a, a.findViewById(R.id.btnBrowsePan));
        Ui.click(a.getWindow().getDecorView(), R.id.btnSubmit);
        // Lower-case "kiran rao" comes back as "Kiran Rao", and 500000 as 500000.00. The emptied
        // name field shows the form was reset.
        Ui.waitDialog("Rs 500000.00 (HL) for Kiran Rao");
        assertEquals("", text(a.getWindow().getDecorView(), R.id.edtFullName));
        StubServer.Req r = Backend.get().http.last("loan/loan_enquiry_api.php");
        // The PAN typed as "abcde1234f" is sent upper-cased, and both document images go as
        // multipart files.
        assertEquals("ABCDE1234F", r.p("loan_form_pancard"));
        assertEquals("Construction", r.p("loan_form_loantype"));
        assertEquals("Married", r.p("loan_form_martialstatus"));
        assertTrue(r.files.containsKey("loan_form_aadharimage") && r.files.containsKey("loan_form_pancardimage"));
    }

    @Test
    public void aMissingChoiceKeepsWhatWasTypedAndSendsNothing() throws Exception {
        LoanActivity a = loanForm();
        // Without a marital status, submitting must show a prompt, send no request and keep every
        // typed value.
        Ui.click(a.getWindow().getDecorView(), R.id.btnSubmit);
        Ui.waitDialog("Please select marital status.");
        assertEquals("Kiran Rao", text(a.getWindow().getDecorView(), R.id.edtFullName));
        assertEquals("500000", text(a.getWindow().getDecorView(), R.id.edtLoanAmount));
        assertNull(Backend.get().http.last("loan/loan_enquiry_api.php"));
    }

    @Test
    public void aFailedUploadShowsTheErrorText() throws Exception {
        LoanActivity a = loanForm();
        select(a, R.id.spMaritalStatus, 1);
        // pickImage returns the chosen file, so the test can delete it after choosing.
        File aadhaar = pickImage(a, a.findViewById(R.id.btnBrowseAadhaar));
        pickImage(a, a.findViewById(R.id.btnBrowsePan));
        // The picked document is gone before the form is sent: the upload fails.
        assertTrue(aadhaar.delete());
        Ui.click(a.getWindow().getDecorView(), R.id.btnSubmit);
        Ui.waitDialog("We are unable to process your request for now. Please retry!!!");
        // The error dialog shows the fixed retry message and not a text containing "MyResponse",
        // while the typed form stays as it was.
        assertFalse(Ui.dialogText().contains("MyResponse"));
        assertEquals("Kiran Rao", text(a.getWindow().getDecorView(), R.id.edtFullName));
    }

    // ---- Bank account, insurance and KYC pages --------------------------------------------------------------

    @Test
    public void openingABankAccountLoadsThatBanksPage() throws Exception {
        AccountOpen banks = tile(Ui.retailerHome(), RetailerHomeFragment.class, R.id.recyclerViewfinanace, OPEN_ACCOUNT);
        GridView grid = banks.findViewById(R.id.grid_view_image_text);
        // Taps the sixth grid entry. The item extra passed to WebActivity must be that position,
        // 5, and that bank's page is the URL the web view loads.
        grid.performItemClick(null, 5, 5);
        WebActivity web = Ui.next(banks);
        assertEquals(5, web.getIntent().getIntExtra("item", -1));
        assertEquals("https://abacus.rblbank.com/rbl/DigiAqui/default/index.html",
                shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void insuranceAndKycTilesOpenTheirPagesInTheBrowser() throws Exception {
        Activity home = Ui.retailerHome();
        Fragment f = shown(home, RetailerHomeFragment.class);
        List<String> hosts = new ArrayList<>();
        // Each pair is a list id and a tile position: one insurance tile from the finance list and
        // three KYC tiles.
        int[][] tiles = {{R.id.recyclerViewfinanace, HEALTH_INSURANCE}, {R.id.recyclerViewkyc, 0}, {R.id.recyclerViewkyc, 1},
                {R.id.recyclerViewkyc, 2}};
        for (int[] t : tiles) {
            RecyclerView rv = f.getView().findViewById(t[0]);
            // Waits until that position is bound, since a row only exists once the list has laid
            // it out.
            Ui.until(() -> rv.findViewHolderForAdapterPosition(t[1]) != null);
            rv.findViewHolderForAdapterPosition(t[1]).itemView.findViewById(R.id.lyt_parent).performClick();
            // Taking the next started activity also removes it, so each pass sees only the intent
            // from its own click.
            Intent i = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, i.getAction());
            hosts.add(i.getData().getHost());
        }
        // The hosts must appear in the same order as the tiles, each opened as ACTION_VIEW in an
        // outside browser.
        assertEquals(List.of("www.easypolicy.com", "eaadhaar.uidai.gov.in", "www.myutiitsl.com", "udyogaadhaar.gov.in"), hosts);
    }
}
