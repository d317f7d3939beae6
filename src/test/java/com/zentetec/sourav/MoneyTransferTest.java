/*
 * Robolectric tests that drive two money transfer flows through their screens, logged in as
 * retailer1 after a Backend reset. The first flow starts from MoneyTransferCheckDmt behind the
 * home tile, and the second from MoneyTransferCheckActivity. Setup helpers post forms straight to
 * Backend's HTTP address to create senders, recipients and transfers. The tests then reach a hub
 * through its check screen, type and click, and read wallet and limit figures, list rows and
 * dialog text. OTPs come from Backend's sentOtp map, keyed by sender number. The request log shows
 * whether a refused step sent anything.
 */
package com.zentetec.sourav;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zentetec.sourav.activity.retailers.MoneyTransferActivity;
import com.zentetec.sourav.activity.retailers.MoneyTransferBankitActivity;
import com.zentetec.sourav.activity.retailers.MoneyTransferCheckActivity;
import com.zentetec.sourav.activity.retailers.MoneyTransferCheckDmt;
import com.zentetec.sourav.activity.retailers.MoneyTransferInfoBankit;
import com.zentetec.sourav.activity.retailers.MoneyTransferReceived;
import com.zentetec.sourav.fragments.retailers.MoneyTransferAddBeneficiaryBankit;
import com.zentetec.sourav.fragments.retailers.MoneyTransferAddBeneficiaryFragment;
import com.zentetec.sourav.fragments.retailers.MoneyTransferBeneficiaryListBankit;
import com.zentetec.sourav.fragments.retailers.MoneyTransferBeneficiaryListFragment;
import com.zentetec.sourav.fragments.retailers.MoneyTransferHistoryBankit;
import com.zentetec.sourav.fragments.retailers.MoneyTransferHistoryFragment;
import com.zentetec.sourav.fragments.retailers.ReceivedMoneyFragment;
import com.zentetec.sourav.nepalmoneytransfer.TransferMoneyDialogFragment;
import com.zentetec.sourav.utils.UserData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import stubs.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Money transfer: the Bankit flow from the home tile (sender check and registration, beneficiaries, sending
 * money, histories and disputes) and the InstaPay flow from its sender check screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MoneyTransferTest {

    /**
     * The sender number every test registers; sentOtp entries are looked up under it.
     */
    static final String SENDER = "9123456780";
    /**
     * First recipient: account, branch IFSC, and the holder name the account check is expected to
     * report back.
     */
    static final String HDFC_ACC = "50100012345678", HDFC_IFSC = "HDFC0001234", HDFC_HOLDER = "ASHA VERMA";
    /**
     * Second recipient, used where a beneficiary is added without verification or by IFSC alone.
     */
    static final String SBI_ACC = "30211234567", SBI_IFSC = "SBIN0004567", SBI_HOLDER = "MOHAN LAL";

    /**
     * Set from Backend.get() in seed and read by every helper that needs accounts, OTPs or the
     * request log.
     */
    Backend b;
    /**
     * The retailer home that openBankitCheck starts from; set anew for each test.
     */
    Activity home;

    @Before
    public void seed() throws Exception {
        b = Backend.get();
        b.reset();
        // Every test starts logged in as retailer1, which is the account token() and agentId()
        // read.
        home = Ui.retailerHome();
    }

    // ---------------------------------------------------------------- Bankit: sender check

    @Test
    public void bankitUnknownSenderRegistersWithOtpThenOpensHubWithWalletAndLimit() throws Exception {
        Activity check = openBankitCheck();
        Ui.type(root(check), R.id.edtCustomerNumber, SENDER);
        Ui.click(root(check), R.id.btnLogin);
        // Both conditions are required because fillBankitRegistration types the OTP recorded for
        // SENDER, which exists only after the check has asked for it.
        Ui.until(() -> check.findViewById(R.id.lytRegUserBankit).isShown() && b.sentOtp.containsKey(SENDER));
        assertFalse(check.findViewById(R.id.lytLogIn).isShown());
        // The number typed on the check screen is carried into the registration form and locked
        // there.
        assertEquals(SENDER, text(check, R.id.edtMobileNumberdmt));
        assertFalse(check.findViewById(R.id.edtMobileNumberdmt).isEnabled());

        fillBankitRegistration(check, b.sentOtp.get(SENDER));
        Ui.click(root(check), R.id.btnRegisterdmt);
        // After registration the login section is shown again, so the same Login button now leads
        // to the hub.
        expect("Registration Completed.").dismiss();
        assertTrue(check.findViewById(R.id.lytLogIn).isShown());

        Ui.click(root(check), R.id.btnLogin);
        Activity hub = Ui.next(check);
        assertTrue(hub instanceof MoneyTransferBankitActivity);
        // The check screen finishes when the hub opens, so it is not left behind it.
        assertTrue(check.isFinishing());
        View list = fragment(hub, MoneyTransferBeneficiaryListBankit.class).getView();
        // A new sender shows a wallet of 10000.00 and the full 25000.00 limit; the send tests
        // below subtract from these starting figures.
        assertEquals("10000.00", text(list, R.id.txtWalletBalance));
        assertEquals("25000.00", text(list, R.id.txtUsedAmount));
        // The hub stores the sender's number in UserData once it opens.
        assertEquals(SENDER, UserData.getDMTBankitUserMobile(hub));
    }

    @Test
    public void bankitRegistrationWithAWrongOtpIsRefusedAndStaysOnTheForm() throws Exception {
        Activity check = openBankitCheck();
        Ui.type(root(check), R.id.edtCustomerNumber, SENDER);
        Ui.click(root(check), R.id.btnLogin);
        Ui.until(() -> check.findViewById(R.id.lytRegUserBankit).isShown() && b.sentOtp.containsKey(SENDER));
        // Chooses an OTP that always differs from the one sent: 1111 if the sent one is 0000,
        // otherwise 0000.
        String wrong = b.sentOtp.get(SENDER).equals("0000") ? "1111" : "0000";
        fillBankitRegistration(check, wrong);
        Ui.click(root(check), R.id.btnRegisterdmt);
        // Checking for a quote mark makes sure the server message is shown as plain text, not as a
        // quoted JSON string; later tests repeat this check on other result dialogs.
        assertFalse(Ui.text(expect("Invalid OTP.").getWindow().getDecorView()).contains("\""));
        assertTrue(check.findViewById(R.id.lytRegUserBankit).isShown());
    }

    @Test
    public void bankitCheckRefusesAnInvalidNumberWithoutARequest() throws Exception {
        Activity check = openBankitCheck();
        // The request count before the click must be unchanged afterwards, so a five digit number
        // is refused on the device.
        int before = b.http.log.size();
        Ui.type(root(check), R.id.edtCustomerNumber, "91234");
        Ui.click(root(check), R.id.btnLogin);
        Ui.until(() -> Ui.dialog() != null);
        assertEquals(before, b.http.log.size());
        assertTrue(check.findViewById(R.id.lytLogIn).isShown());
    }

    // ---------------------------------------------------------------- Bankit: beneficiaries

    @Test
    public void bankitBeneficiariesAreAddedWithBankPickerVerifiedAndDeleted() throws Exception {
        seedBankitSender();
        Activity hub = openBankitHub();
        ViewPager pager = hub.findViewById(R.id.viewPager);
        // Page 1 of the ViewPager holds the add-recipient form.
        pager.setCurrentItem(1);
        View add = fragment(hub, MoneyTransferAddBeneficiaryBankit.class).getView();

        // Verified before it is added: picked bank, branch IFSC, holder name from the account check
        Ui.click(add, R.id.txtBankView);
        pick("HDFC BANK");
        // Picking a bank fills a default IFSC for it, which the next line replaces with the branch
        // code.
        assertEquals("HDFC0000001", text(add, R.id.edtIfsc));
        Ui.type(add, R.id.edtIfsc, HDFC_IFSC);
        Ui.type(add, R.id.edtBenfAccountNumber, HDFC_ACC);
        Ui.type(add, R.id.edtBenfMobileNUmber, "9811111111");
        Ui.click(add, R.id.btnVerify);
        Dialog verified = expect("Account verified: " + HDFC_HOLDER);
        assertFalse(Ui.text(verified.getWindow().getDecorView()).contains("\""));
        // A successful check writes the holder name it returned into the name field.
        assertEquals(HDFC_HOLDER, text(add, R.id.edtBenfName));
        verified.dismiss();
        Ui.click(add, R.id.btnSubmit);
        expect("Recipient " + HDFC_HOLDER + " added.").dismiss();
        // A successful add clears the account field for the next entry.
        assertEquals("", text(add, R.id.edtBenfAccountNumber));

        // A second one, not verified: the first one's bank is not reused for it
        Ui.type(add, R.id.edtIfsc, SBI_IFSC);
        Ui.type(add, R.id.edtBenfAccountNumber, SBI_ACC);
        Ui.type(add, R.id.edtBenfMobileNUmber, "9822222222");
        Ui.type(add, R.id.edtBenfName, SBI_HOLDER);
        Ui.click(add, R.id.btnSubmit);
        // The bank picked for the first recipient is not reused, so submitting without a new pick
        // is refused.
        expect("Please Select Bank Name").dismiss();
        Ui.click(add, R.id.txtBankView);
        pick("STATE BANK OF INDIA");
        Ui.type(add, R.id.edtIfsc, SBI_IFSC);
        Ui.click(add, R.id.btnSubmit);
        expect("Recipient " + SBI_HOLDER + " added.").dismiss();

        pager.setCurrentItem(0);
        View list = fragment(hub, MoneyTransferBeneficiaryListBankit.class).getView();
        // The refresh listener reloads the list so both recipients added on page 1 are fetched.
        pullToRefresh(list);
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        Ui.until(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);
        View asha = row(rv, 0), mohan = row(rv, 1);
        assertTrue(Ui.text(asha).contains(HDFC_ACC) && Ui.text(asha).contains("HDFC BANK") && Ui.text(asha).contains("Verified"));
        // A verified row hides its Verify button; the unverified row keeps it.
        assertFalse(asha.findViewById(R.id.btnVerify).isShown());
        assertTrue(Ui.text(mohan).contains("Not Verified"));

        // Verify from the list: the list reloads with the row verified
        RecyclerView.Adapter<?> before = rv.getAdapter();
        Ui.click(mohan, R.id.btnVerify);
        expect("Account verified: " + SBI_HOLDER).dismiss();
        Ui.until(() -> rv.getAdapter() != before);
        assertFalse(row(rv, 1).findViewById(R.id.btnVerify).isShown());

        // Delete the first one after confirming
        Ui.click(row(rv, 0), R.id.imgDelete);
        // The delete confirmation is recognised by its btn_ok view; the click on it triggers the
        // delete.
        Ui.until(() -> Ui.dialog() != null && Ui.dialog().findViewById(R.id.btn_ok) != null);
        Ui.click(Ui.dialog().getWindow().getDecorView(), R.id.btn_ok);
        expect("Recipient " + HDFC_HOLDER + " deleted.").dismiss();
        pullToRefresh(list);
        Ui.until(() -> rv.getAdapter().getItemCount() == 1);
        // After the refresh the remaining row must also be laid out before its text is read.
        Ui.until(() -> rv.findViewHolderForAdapterPosition(0) != null);
        assertTrue(Ui.text(row(rv, 0)).contains(SBI_HOLDER));

        // Deleting the last one leaves no row, and the list still takes a pull
        Ui.click(row(rv, 0), R.id.imgDelete);
        Ui.until(() -> Ui.dialog() != null && Ui.dialog().findViewById(R.id.btn_ok) != null);
        Ui.click(Ui.dialog().getWindow().getDecorView(), R.id.btn_ok);
        expect("Recipient " + SBI_HOLDER + " deleted.").dismiss();
        pullToRefresh(list);
        // With no recipients left the adapter becomes null rather than an empty one, yet the list
        // stays shown so a later pull still works.
        Ui.until(() -> rv.getAdapter() == null);
        assertTrue(rv.isShown());
    }

    @Test
    public void bankitAddBeneficiaryNeedsABankAndAVerifiableAccount() throws Exception {
        seedBankitSender();
        Activity hub = openBankitHub();
        View add = fragment(hub, MoneyTransferAddBeneficiaryBankit.class).getView();
        Ui.type(add, R.id.edtIfsc, HDFC_IFSC);
        Ui.type(add, R.id.edtBenfAccountNumber, "50100099999999");
        Ui.type(add, R.id.edtBenfMobileNUmber, "9811111111");
        Ui.type(add, R.id.edtBenfName, "SOMEONE");
        // The request count must stay the same, so a missing bank is caught before any request.
        int before = b.http.log.size();
        Ui.click(add, R.id.btnSubmit);
        expect("Please Select Bank Name").dismiss();
        assertEquals(before, b.http.log.size());

        Ui.click(add, R.id.btnVerify);
        // This account number was never seeded, so the account check fails even without a bank
        // chosen.
        expect("Account could not be verified.").dismiss();

        Ui.click(add, R.id.txtBankView);
        pick("ICICI BANK");
        Ui.type(add, R.id.edtIfsc, HDFC_IFSC);
        Ui.click(add, R.id.btnSubmit);
        // A bank and an IFSC from a different bank are refused together: the IFSC must belong to
        // the picked bank.
        expect("The IFSC does not belong to ICICI BANK.");
    }

    // ---------------------------------------------------------------- Bankit: send money

    @Test
    public void bankitSendMoneyWithPinAndConfirmationLowersWalletAndLimitAndShowsInHistory() throws Exception {
        seedBankitSender();
        seedBankitRecipient(HDFC_ACC, HDFC_IFSC, "HDFC", HDFC_HOLDER);
        Activity hub = openBankitHub();
        RecyclerView rv = fragment(hub, MoneyTransferBeneficiaryListBankit.class).getView().findViewById(R.id.recyclerView);
        // The seeded recipient's row must be laid out before startRemit types into it.
        Ui.until(() -> rv.getAdapter() != null && rv.findViewHolderForAdapterPosition(0) != null);
        startRemit(row(rv, 0), "2000", "5678");
        Ui.until(() -> Ui.dialog() != null && Ui.dialog().findViewById(R.id.tamount) != null);
        String confirm = Ui.dialogText();
        // Worked figures: IMPS 2000 carries a 20.00 charge, 2020 in total; the amount lines show
        // one decimal place, the charge two.
        assertTrue(confirm, confirm.contains("Amount : 2000.0") && confirm.contains("Service Charge : 20.00")
                && confirm.contains("Total Amount : 2020.0") && confirm.contains("Transfer Type : IMPS"));
        Ui.click(Ui.dialog().getWindow().getDecorView(), R.id.subbmit);
        Dialog done = expect("Transaction Successful.");
        assertFalse(Ui.text(done.getWindow().getDecorView()).contains("\""));
        done.dismiss();
        // Wallet 10000 minus the 2020 total leaves 7980.
        assertEquals(7980, b.accounts.get("retailer1").wallet, 0.001);

        // The history lists it, under the recipient's name
        View history = fragment(hub, MoneyTransferHistoryBankit.class).getView();
        pullToRefresh(history);
        RecyclerView hv = history.findViewById(R.id.recyclerView);
        Ui.until(() -> hv.getAdapter() != null && hv.findViewHolderForAdapterPosition(0) != null);
        String shown = Ui.text(row(hv, 0));
        assertTrue(shown, shown.contains(HDFC_HOLDER) && shown.contains("₹ 2000.00") && shown.contains("Transaction Successful"));

        // Checking the sender again shows the lower wallet and remaining limit
        hub.finish();
        Activity check = openBankitCheck();
        Ui.type(root(check), R.id.edtCustomerNumber, SENDER);
        Ui.click(root(check), R.id.btnLogin);
        View list = fragment(Ui.next(check), MoneyTransferBeneficiaryListBankit.class).getView();
        assertEquals("7980.00", text(list, R.id.txtWalletBalance));
        // The limit drops by the amount only, not the charge: 25000 - 2000 = 23000.
        assertEquals("23000.00", text(list, R.id.txtUsedAmount));
    }

    @Test
    public void bankitSendMoneyIsRefusedWithoutModeWithAWrongPinOverTheLimitOrTheWallet() throws Exception {
        seedBankitSender();
        seedBankitRecipient(HDFC_ACC, HDFC_IFSC, "HDFC", HDFC_HOLDER);
        Activity hub = openBankitHub();
        RecyclerView rv = fragment(hub, MoneyTransferBeneficiaryListBankit.class).getView().findViewById(R.id.recyclerView);
        Ui.until(() -> rv.getAdapter() != null && rv.findViewHolderForAdapterPosition(0) != null);
        View row = row(rv, 0);

        Ui.type(row, R.id.edtAmount, "500");
        Ui.click(row, R.id.btnRemit);
        // No mode is chosen yet, so the mode check fires before the amount is looked at.
        expect("Please select IMPS or NEFT").dismiss();
        ((RadioButton) row.findViewById(R.id.radioImps)).setChecked(true);
        Ui.type(row, R.id.edtAmount, ".");
        Ui.click(row, R.id.btnRemit);
        // A lone decimal point is not a number and is refused as an amount.
        expect("Please enter a valid amount").dismiss();

        startRemit(row, "500", "0000");
        // The tests pass with 5678 and are refused with 0000 or 1234 as the master PIN.
        expect("Wrong master PIN.").dismiss();

        // Over the wallet (10000): the charge is known, the remit is refused
        startRemit(row, "12000", "5678");
        Ui.until(() -> Ui.dialog() != null && Ui.dialog().findViewById(R.id.tamount) != null);
        Ui.click(Ui.dialog().getWindow().getDecorView(), R.id.subbmit);
        expect("Insufficient wallet balance.").dismiss();

        // Over the sender's remaining limit
        b.accounts.get("retailer1").wallet = 100000;
        post("bankit/dmt_remittance_bank.php", "user_token", token(), "remit_mob", SENDER, "remit_amount", "20000",
                "sel_type", "NEFT", "bene_code", recipientId());
        // 6000 is over the 5000 left, so it is refused before any confirmation.
        startRemit(row, "6000", "5678");
        expect("The sender's remaining limit is ₹ 5000.00.");
        // 100000 less 20200 (20000 plus a 200 charge) shows the refused 6000 took nothing from the
        // wallet.
        assertEquals(100000 - 20200, b.accounts.get("retailer1").wallet, 0.001);
    }

    // ---------------------------------------------------------------- Bankit: transfer history and received money

    @Test
    public void bankitTransferHistoryOpensTheDetailWhereADisputeIsRaisedOnce() throws Exception {
        // The returned id is the one the detail screen and the dispute messages must show.
        String id = seedBankitTransfer("2000");
        Activity hub = openBankitHub();
        RecyclerView hv = fragment(hub, MoneyTransferHistoryBankit.class).getView().findViewById(R.id.recyclerView);
        Ui.click(row(hv, 0), R.id.cardView);
        Activity info = Ui.next(hub);
        assertTrue(info instanceof MoneyTransferInfoBankit);
        assertEquals("2000.00", text(info, R.id.txtAmount));
        assertEquals(HDFC_HOLDER, text(info, R.id.txtName));
        assertEquals(HDFC_ACC, text(info, R.id.txtAccountNum));
        // Deducted amount is 2000 plus a 20.00 charge.
        assertEquals("2020.00", text(info, R.id.txtDeductAmount));
        assertEquals(id, text(info, R.id.txtTransId));
        assertEquals("Transaction Successful", text(info, R.id.txtStatus));

        Dialog dispute = openDispute(info);
        Ui.click(dispute.getWindow().getDecorView(), R.id.subbmit);
        // An empty dispute is refused and the dispute dialog stays open for input.
        expect("Enter Your Dispute").dismiss();
        assertTrue(dispute.isShowing());
        Ui.type(dispute.getWindow().getDecorView(), R.id.pin_edt, "Money not credited to the beneficiary");
        Ui.click(dispute.getWindow().getDecorView(), R.id.subbmit);
        assertFalse(Ui.text(expect("Dispute raised for " + id + ".").getWindow().getDecorView()).contains("\""));
        // A raised dispute closes the input dialog; the result dialog left showing is dismissed
        // before the second try.
        assertFalse(dispute.isShowing());
        Ui.dialog().dismiss();

        dispute = openDispute(info);
        Ui.type(dispute.getWindow().getDecorView(), R.id.pin_edt, "Again");
        Ui.click(dispute.getWindow().getDecorView(), R.id.subbmit);
        // Only one dispute per transaction: a second one on the same id is refused.
        expect("A dispute is already open for " + id + ".");
    }

    @Test
    public void bankitReceivedMoneyListsTheSenderAndOpensTheDetailWithADispute() throws Exception {
        String id = seedBankitTransfer("1500");
        Activity hub = openBankitHub();
        RecyclerView rv = fragment(hub, ReceivedMoneyFragment.class).getView().findViewById(R.id.recyclerView);
        View row = row(rv, 0);
        String shown = Ui.text(row);
        // The received row shows 1515.00, which is 1500 plus a 15 charge, together with the
        // sender's name, number and the transaction id.
        assertTrue(shown, shown.contains("Kiran Das") && shown.contains("₹ 1515.00") && shown.contains(SENDER) && shown.contains(id));
        Ui.click(row, R.id.cardView);
        Activity received = Ui.next(hub);
        assertTrue(received instanceof MoneyTransferReceived);
        assertEquals("Kiran Das", text(received, R.id.txtName));
        assertEquals(SENDER, text(received, R.id.txtMobile));
        assertEquals(id, text(received, R.id.txtTransId));

        Dialog dispute = openDispute(received);
        Ui.type(dispute.getWindow().getDecorView(), R.id.pin_edt, "Cash counted short");
        Ui.click(dispute.getWindow().getDecorView(), R.id.subbmit);
        assertFalse(Ui.text(expect("Dispute raised for " + id + ".").getWindow().getDecorView()).contains("\""));
    }

    // ---------------------------------------------------------------- InstaPay: sender check

    @Test
    public void instaPayNewRemitterRegistersConfirmsTheOtpThenOpensTheTransferScreen() throws Exception {
        // MoneyTransferCheckActivity is built directly rather than reached from a home tile.
        Activity check = Robolectric.buildActivity(MoneyTransferCheckActivity.class).setup().get();
        Ui.type(root(check), R.id.edtCustomerNumber, SENDER);
        Ui.click(root(check), R.id.btnLogin);
        Ui.until(() -> check.findViewById(R.id.lytRegUser).isShown());
        assertEquals(SENDER, text(check, R.id.edtMobileNumber));
        Ui.type(root(check), R.id.edtFirstName, "Kiran");
        Ui.type(root(check), R.id.edtSurName, "Das");
        Ui.type(root(check), R.id.edtPinCode, "560001");
        Ui.click(root(check), R.id.btnRegister);
        // Registering opens an OTP section; the OTP recorded for SENDER completes it.
        Ui.until(() -> check.findViewById(R.id.lytOtp).isShown());
        Ui.type(root(check), R.id.edtOtp, b.sentOtp.get(SENDER));
        Ui.click(root(check), R.id.btnOtpSubmit);
        expect("Registration Completed.").dismiss();
        assertTrue(check.findViewById(R.id.lytLogIn).isShown());

        Ui.click(root(check), R.id.btnLogin);
        Activity hub = Ui.next(check);
        assertTrue(hub instanceof MoneyTransferActivity);
        // The hub's tab strip scrolls instead of fixing its tabs to the width.
        assertEquals(TabLayout.MODE_SCROLLABLE, ((TabLayout) hub.findViewById(R.id.tabLayout)).getTabMode());
        assertEquals(SENDER, UserData.getDmtUserMobile(hub));
        assertTrue(UserData.getRemitterId(hub).startsWith("REM"));
        View list = fragment(hub, MoneyTransferBeneficiaryListFragment.class).getView();
        assertEquals("10000.00", text(list, R.id.txtWalletBalance));
        assertEquals("25000.00", text(list, R.id.txtUsedAmount));
    }

    @Test
    public void instaPayUnverifiedRemitterConfirmsWithTheOtpTheCheckSent() throws Exception {
        // Registers the remitter directly but never confirms the OTP, leaving it unverified.
        post("instapay/dmt_add_cust.php", "agent_id", agentId(), "user_token", token(), "mobile", SENDER, "fname", "Kiran",
                "surname", "Das", "pincode", "560001");
        // Clearing recorded OTPs means the condition below is met only once the check screen
        // itself sends a new OTP.
        b.sentOtp.clear();
        Activity check = Robolectric.buildActivity(MoneyTransferCheckActivity.class).setup().get();
        Ui.type(root(check), R.id.edtCustomerNumber, SENDER);
        Ui.click(root(check), R.id.btnLogin);
        Ui.until(() -> check.findViewById(R.id.lytOtp).isShown() && b.sentOtp.containsKey(SENDER));
        Ui.type(root(check), R.id.edtOtp, b.sentOtp.get(SENDER));
        Ui.click(root(check), R.id.btnOtpSubmit);
        expect("Registration Completed.");
    }

    @Test
    public void instaPayRegistrationRefusesABadPincodeAndAWrongOtp() throws Exception {
        Activity check = Robolectric.buildActivity(MoneyTransferCheckActivity.class).setup().get();
        Ui.type(root(check), R.id.edtCustomerNumber, SENDER);
        Ui.click(root(check), R.id.btnLogin);
        Ui.until(() -> check.findViewById(R.id.lytRegUser).isShown());
        Ui.type(root(check), R.id.edtFirstName, "Kiran");
        Ui.type(root(check), R.id.edtSurName, "Das");
        // A four digit pincode is refused and the form stays for correction.
        Ui.type(root(check), R.id.edtPinCode, "5600");
        Ui.click(root(check), R.id.btnRegister);
        assertFalse(Ui.text(expect("Enter a valid 6 digit pincode.").getWindow().getDecorView()).contains("\""));
        assertTrue(check.findViewById(R.id.lytRegUser).isShown());
        Ui.dialog().dismiss();

        Ui.type(root(check), R.id.edtPinCode, "560001");
        Ui.click(root(check), R.id.btnRegister);
        Ui.until(() -> check.findViewById(R.id.lytOtp).isShown());
        // Chooses an OTP that differs from the one sent, so the OTP step must refuse it and stay.
        Ui.type(root(check), R.id.edtOtp, b.sentOtp.get(SENDER).equals("0000") ? "1111" : "0000");
        Ui.click(root(check), R.id.btnOtpSubmit);
        assertFalse(Ui.text(expect("Invalid OTP.").getWindow().getDecorView()).contains("\""));
        assertTrue(check.findViewById(R.id.lytOtp).isShown());
    }

    // ---------------------------------------------------------------- InstaPay: beneficiaries, send money, log

    @Test
    public void instaPayBeneficiariesAreAddedVerifiedAndDeletedWithAnOtp() throws Exception {
        seedInstaRemitter();
        Activity hub = openInstaHub();
        View add = fragment(hub, MoneyTransferAddBeneficiaryFragment.class).getView();

        // Bank mode: pick the bank, find the branch IFSC, verify, add
        Ui.click(add, R.id.txtBankView);
        pick("HDFC BANK");
        Ui.type(add, R.id.edtBenfAccountNumber, HDFC_ACC);
        Ui.type(add, R.id.edtBenfMobileNUmber, "9811111111");
        Ui.click(add, R.id.btnFindIfsc);
        Ui.until(() -> text(add, R.id.edtIfsc).equals(HDFC_IFSC));
        Ui.click(add, R.id.btnVerify);
        assertFalse(Ui.text(expect("Account verified: " + HDFC_HOLDER).getWindow().getDecorView()).contains("\""));
        Ui.dialog().dismiss();
        Ui.type(add, R.id.edtBenfName, HDFC_HOLDER);
        Ui.click(add, R.id.btnSubmit);
        expect("Beneficiary " + HDFC_HOLDER + " added.").dismiss();

        // IFSC mode: no bank picker
        ((RadioButton) add.findViewById(R.id.radioIfsc)).setChecked(true);
        assertFalse(add.findViewById(R.id.txtBankView).isShown());
        Ui.type(add, R.id.edtBenfAccountNumber, SBI_ACC);
        Ui.type(add, R.id.edtBenfMobileNUmber, "9822222222");
        Ui.type(add, R.id.edtIfsc, SBI_IFSC);
        Ui.type(add, R.id.edtBenfName, SBI_HOLDER);
        Ui.click(add, R.id.btnSubmit);
        expect("Beneficiary " + SBI_HOLDER + " added.").dismiss();

        View list = fragment(hub, MoneyTransferBeneficiaryListFragment.class).getView();
        pullToRefresh(list);
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        Ui.until(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);
        String asha = Ui.text(row(rv, 0));
        assertTrue(asha, asha.contains(HDFC_ACC) && asha.contains("HDFC BANK") && asha.contains("Verified"));
        View mohan = row(rv, 1);
        // Unverified here, where the MoneyTransferCheckDmt flow's list shows Not Verified.
        assertTrue(Ui.text(mohan).contains("STATE BANK OF INDIA") && Ui.text(mohan).contains("Unverified"));

        // Same adapter comparison as in the other flow: a new adapter marks the reload after
        // verification.
        RecyclerView.Adapter<?> before = rv.getAdapter();
        Ui.click(mohan, R.id.btnVerify);
        expect("Account verified: " + SBI_HOLDER).dismiss();
        Ui.until(() -> rv.getAdapter() != before);
        assertFalse(row(rv, 1).findViewById(R.id.btnVerify).isShown());

        // Delete: confirm, then the OTP sent to the remitter
        b.sentOtp.clear();
        Ui.click(row(rv, 0), R.id.imgDelete);
        // The confirmation is told apart by btn_cancel and the OTP dialog by its resent view.
        Ui.until(() -> Ui.dialog() != null && Ui.dialog().findViewById(R.id.btn_cancel) != null);
        Ui.click(Ui.dialog().getWindow().getDecorView(), R.id.btn_ok);
        Ui.until(() -> Ui.dialog() != null && Ui.dialog().findViewById(R.id.resent) != null);
        View otp = Ui.dialog().getWindow().getDecorView();
        Ui.type(otp, R.id.otp, b.sentOtp.get(SENDER));
        RecyclerView.Adapter<?> beforeDelete = rv.getAdapter();
        Ui.click(otp, R.id.submit);
        expect("Beneficiary " + HDFC_HOLDER + " deleted.").dismiss();
        // Both conditions are needed, because the old adapter still holds two rows until the
        // reload replaces it.
        Ui.until(() -> rv.getAdapter() != beforeDelete && rv.getAdapter().getItemCount() == 1);
        assertTrue(Ui.text(row(rv, 0)).contains(SBI_HOLDER));

        // Deleting the last one leaves no row, and the list still takes a pull
        Ui.click(row(rv, 0), R.id.imgDelete);
        Ui.until(() -> Ui.dialog() != null && Ui.dialog().findViewById(R.id.btn_cancel) != null);
        Ui.click(Ui.dialog().getWindow().getDecorView(), R.id.btn_ok);
        Ui.until(() -> Ui.dialog() != null && Ui.dialog().findViewById(R.id.resent) != null);
        otp = Ui.dialog().getWindow().getDecorView();
        Ui.type(otp, R.id.otp, b.sentOtp.get(SENDER));
        Ui.click(otp, R.id.submit);
        expect("Beneficiary " + SBI_HOLDER + " deleted.").dismiss();
        // As in the other flow, no beneficiaries leaves a null adapter with the list still shown.
        Ui.until(() -> rv.getAdapter() == null);
        assertTrue(rv.isShown());
    }

    @Test
    public void instaPayVerifyAnsweredAfterTheListLeftItsScreenReloadsNothing() throws Exception {
        seedInstaRemitter();
        seedInstaBeneficiary();
        FragmentActivity hub = (FragmentActivity) openInstaHub();
        MoneyTransferBeneficiaryListFragment list = fragment(hub, MoneyTransferBeneficiaryListFragment.class);
        View row = row(list.getView().findViewById(R.id.recyclerView), 0);
        // Request count before the verify click.
        int loads = b.http.log.size();
        row.findViewById(R.id.btnVerify).performClick();
        // The dialog shown by the Verify click is kept so its closing can be watched after the
        // list is gone.
        Dialog wait = ShadowDialog.getLatestDialog();
        // Removes the list fragment before the verify reply is handled.
        hub.getSupportFragmentManager().beginTransaction().remove(list).commitNow();
        Ui.until(() -> !wait.isShowing());
        // Exactly one more request: the verify call itself, with no list reload from the removed
        // fragment.
        assertEquals(loads + 1, b.http.log.size());
    }

    @Test
    public void instaPayDeleteIsRefusedWithAShortOrWrongOtp() throws Exception {
        seedInstaRemitter();
        seedInstaBeneficiary();
        Activity hub = openInstaHub();
        RecyclerView rv = fragment(hub, MoneyTransferBeneficiaryListFragment.class).getView().findViewById(R.id.recyclerView);
        Ui.click(row(rv, 0), R.id.imgDelete);
        Ui.until(() -> Ui.dialog() != null && Ui.dialog().findViewById(R.id.btn_cancel) != null);
        Ui.click(Ui.dialog().getWindow().getDecorView(), R.id.btn_ok);
        Ui.until(() -> Ui.dialog() != null && Ui.dialog().findViewById(R.id.resent) != null);
        Dialog otpDialog = Ui.dialog();
        View otp = otpDialog.getWindow().getDecorView();
        // A three digit OTP is refused on length before any check against the sent one.
        Ui.type(otp, R.id.otp, "123");
        Ui.click(otp, R.id.submit);
        expect("Please enter a valid OTP.").dismiss();
        String sent = b.sentOtp.get(SENDER);
        // A six digit OTP that always differs from the one sent.
        Ui.type(otp, R.id.otp, sent.equals("000000") ? "111111" : "000000");
        Ui.click(otp, R.id.submit);
        expect("Invalid OTP.");
        // The customer validate reply still lists one beneficiary, so the refused delete removed
        // nothing.
        assertEquals(1, post("instapay/dmt_customer_validate.php", "agent_id", agentId(), "user_token", token(), "mobile", SENDER)
                .getAsJsonObject("item").getAsJsonObject("info").getAsJsonArray("beneficiary").size());
    }

    @Test
    public void instaPaySendMoneyLowersWalletAndLimitAndShowsInTheTransferLog() throws Exception {
        seedInstaRemitter();
        seedInstaBeneficiary();
        Activity hub = openInstaHub();
        View list = fragment(hub, MoneyTransferBeneficiaryListFragment.class).getView();
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        RecyclerView.Adapter<?> before = rv.getAdapter();
        startRemit(row(rv, 0), "3000", "5678");
        Ui.until(() -> Ui.dialog() != null && Ui.dialog().findViewById(R.id.tamount) != null);
        String confirm = Ui.dialogText();
        // 3000 carries a 30.00 charge, 3030 in total.
        assertTrue(confirm, confirm.contains("Service Charge : 30.00") && confirm.contains("Total Amount : 3030.0"));
        Ui.click(Ui.dialog().getWindow().getDecorView(), R.id.subbmit);
        Dialog done = expect("Transaction Successful.");
        assertFalse(Ui.text(done.getWindow().getDecorView()).contains("\""));
        done.dismiss();
        // A new adapter shows the list reloaded after the transfer, which also refreshes the
        // header figures.
        Ui.until(() -> rv.getAdapter() != before);
        // 10000 - 3030 = 6970 in the wallet, and 25000 - 3000 = 22000 of the limit.
        assertEquals("6970.00", text(list, R.id.txtWalletBalance));
        assertEquals("22000.00", text(list, R.id.txtUsedAmount));

        View log = fragment(hub, MoneyTransferHistoryFragment.class).getView();
        pullToRefresh(log);
        RecyclerView lv = log.findViewById(R.id.recyclerView);
        Ui.until(() -> lv.getAdapter() != null && lv.getAdapter().getItemCount() == 1);
        String shown = Ui.text(row(lv, 0));
        assertTrue(shown, shown.contains(HDFC_HOLDER) && shown.contains("3000.00") && shown.contains(HDFC_ACC));
    }

    @Test
    public void instaPaySendMoneyIsRefusedWithoutModeOrWithAWrongPin() throws Exception {
        seedInstaRemitter();
        seedInstaBeneficiary();
        Activity hub = openInstaHub();
        RecyclerView rv = fragment(hub, MoneyTransferBeneficiaryListFragment.class).getView().findViewById(R.id.recyclerView);
        View row = row(rv, 0);
        Ui.type(row, R.id.edtAmount, "500");
        Ui.click(row, R.id.btnRemit);
        expect("Please select IMPS or NEFT").dismiss();
        ((RadioButton) row.findViewById(R.id.radioImps)).setChecked(true);
        Ui.type(row, R.id.edtAmount, ".");
        Ui.click(row, R.id.btnRemit);
        expect("Please enter a valid amount").dismiss();
        startRemit(row, "500", "1234");
        assertFalse(Ui.text(expect("Wrong master PIN.").getWindow().getDecorView()).contains("\""));
        // The wallet still holds the full 10000 after the refused PIN.
        assertEquals(10000, b.accounts.get("retailer1").wallet, 0.001);
    }

    // ---------------------------------------------------------------- Both: a row the list reuses on scrolling

    @Test
    public void aRowReusedForAnotherBeneficiaryShowsThatOnesAmountAndMode() throws Exception {
        seedBankitSender();
        seedBankitRecipient(HDFC_ACC, HDFC_IFSC, "HDFC", HDFC_HOLDER);
        seedBankitRecipient(SBI_ACC, SBI_IFSC, "SBIN", SBI_HOLDER);
        // The same row-reuse check runs on the first flow's list here and on the second flow's
        // list below.
        reuseRow(fragment(openBankitHub(), MoneyTransferBeneficiaryListBankit.class).getView().findViewById(R.id.recyclerView));

        String remitter = seedInstaRemitter();
        seedInstaBeneficiary();
        // Adds a second beneficiary so the list has the two rows reuseRow needs.
        post("instapay/add_beneficiary.php", "agent_id", agentId(), "user_token", token(), "remitter_id", remitter,
                "bene_fname", SBI_HOLDER, "bene_acno", SBI_ACC, "bene_ifsc", SBI_IFSC, "bene_number", "9822222222");
        reuseRow(fragment(openInstaHub(), MoneyTransferBeneficiaryListFragment.class).getView().findViewById(R.id.recyclerView));
    }

    /** Amount and NEFT on the first row, which the list then binds to the second beneficiary and back. */
    @SuppressWarnings("unchecked")
    static void reuseRow(RecyclerView rv) {
        // Needs exactly two rows: position 0 is edited and its holder is then bound to position 1.
        Ui.until(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);
        View first = row(rv, 0);
        Ui.type(first, R.id.edtAmount, "500");
        ((RadioButton) first.findViewById(R.id.radioNeft)).setChecked(true);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) rv.getAdapter();
        // Binding the first row's holder to position 1 stands for the list recycling it; the
        // amount and NEFT choice made for position 0 must not appear there.
        adapter.bindViewHolder(rv.getChildViewHolder(first), 1);
        assertEquals("", text(first, R.id.edtAmount));
        assertFalse(((RadioButton) first.findViewById(R.id.radioNeft)).isChecked());
        Ui.click(first, R.id.btnRemit);
        // Remit on the rebound row sees an empty amount, so the minimum amount check fires.
        expect("Please enter minimum amount ₹ 10").dismiss();
        // Binding back to position 0 restores its NEFT choice, so the choice follows the
        // beneficiary, not the view.
        adapter.bindViewHolder(rv.getChildViewHolder(first), 0);
        assertTrue(((RadioButton) first.findViewById(R.id.radioNeft)).isChecked());
    }

    // ---------------------------------------------------------------- Transfer confirmation dialog

    @Test
    public void transferDialogRecreatedOnRotationClosesOnPayInsteadOfCrashing() {
        // A plain Activity hosts the dialog through the platform FragmentManager.
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        TransferMoneyDialogFragment.newInstance("Transfer", () -> { }).show(host.get().getFragmentManager(), "pay");
        // Idling the main looper commits the show transaction before the activity is recreated.
        shadowOf(Looper.getMainLooper()).idle();
        host.recreate();
        // After recreate() this is the fragment restored by the framework, not the instance built
        // with the callback, found again by its tag.
        TransferMoneyDialogFragment again = (TransferMoneyDialogFragment) host.get().getFragmentManager().findFragmentByTag("pay");
        again.setDetails("Amount : 500");
        Ui.click(again.getView(), R.id.btn_processToPay);
        // Pressing pay on the restored dialog must remove it, seen as no fragment under the tag.
        assertNull(host.get().getFragmentManager().findFragmentByTag("pay"));
    }

    // ---------------------------------------------------------------- helpers

    /** Waits for a dialog showing the text; on a time-out tells what the screen shows instead. */
    static Dialog expect(String part) {
        // The one-element array lets the lambda hand back the dialog it matched, since a lambda
        // cannot assign a local variable.
        Dialog[] found = new Dialog[1];
        try {
            Ui.until(() -> {
                // Every showing dialog whose text contains the part is checked; the last match in
                // the shown list is kept.
                for (Dialog d : ShadowDialog.getShownDialogs())
                    if (d.isShowing() && Ui.text(d.getWindow().getDecorView()).contains(part)) found[0] = d;
                return found[0] != null;
            });
            return found[0];
        } catch (AssertionError e) {
            StringBuilder calls = new StringBuilder();
            for (stubs.StubServer.Req r : Backend.get().http.log) calls.append(' ').append(r.path).append(r.params.keySet());
            throw new AssertionError("expected \"" + part + "\", dialog shows: " + Ui.dialogText() + "; calls:" + calls);
        }
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /**
     * The id must name a TextView or subclass such as EditText, or the cast fails.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Token of the retailer1 account; every direct post sends it.
     */
    String token() {
        return b.accounts.get("retailer1").token;
    }

    /**
     * The account's userId, sent as agent_id in MoneyTransferCheckActivity flow posts.
     */
    String agentId() {
        return b.accounts.get("retailer1").userId;
    }

    /** The InstaPay transfer screen for the seeded remitter, from its sender check. */
    Activity openInstaHub() {
        // Needs the remitter registered first; an unknown number would show the registration form
        // and start no hub.
        Activity check = Robolectric.buildActivity(MoneyTransferCheckActivity.class).setup().get();
        Ui.type(root(check), R.id.edtCustomerNumber, SENDER);
        Ui.click(root(check), R.id.btnLogin);
        Activity hub = Ui.next(check);
        assertTrue(hub instanceof MoneyTransferActivity);
        return hub;
    }

    String seedInstaRemitter() throws Exception {
        // Adds the customer and reads the remitter id from item.remitter.id in the reply.
        String id = post("instapay/dmt_add_cust.php", "agent_id", agentId(), "user_token", token(), "mobile", SENDER,
                "fname", "Kiran", "surname", "Das", "pincode", "560001").getAsJsonObject("item").getAsJsonObject("remitter").get("id").getAsString();
        // Confirms with the OTP recorded for SENDER by the add call, so the remitter is verified.
        post("instapay/dmt_otp_confirmation.php", "agent_id", agentId(), "user_token", token(), "mobile", SENDER,
                "remitterid", id, "otp", b.sentOtp.get(SENDER));
        return id;
    }

    void seedInstaBeneficiary() throws Exception {
        // The remitter id is read back through the customer validate call, so this works after
        // seedInstaRemitter without its return value.
        String id = post("instapay/dmt_customer_validate.php", "agent_id", agentId(), "user_token", token(), "mobile", SENDER)
                .getAsJsonObject("item").getAsJsonObject("info").getAsJsonObject("remitter").get("id").getAsString();
        post("instapay/add_beneficiary.php", "agent_id", agentId(), "user_token", token(), "remitter_id", id,
                "bene_fname", HDFC_HOLDER, "bene_acno", HDFC_ACC, "bene_ifsc", HDFC_IFSC, "bene_number", "9811111111");
    }

    /** A sender with one recipient and one transfer of the amount to it; returns the transaction id. */
    String seedBankitTransfer(String amount) throws Exception {
        seedBankitSender();
        seedBankitRecipient(HDFC_ACC, HDFC_IFSC, "HDFC", HDFC_HOLDER);
        String msg = post("bankit/dmt_remittance_bank.php", "user_token", token(), "remit_mob", SENDER, "remit_amount", amount,
                "sel_type", "IMPS", "bene_code", recipientId(), "bene_name", HDFC_HOLDER).get("msg").getAsString();
        // Takes the text after the last space in msg as the transaction id; with no space in msg,
        // lastIndexOf gives -1 and the whole message is returned.
        return msg.substring(msg.lastIndexOf(' ') + 1);
    }

    static Dialog openDispute(Activity detail) {
        Ui.click(root(detail), R.id.btnDispute);
        // The dispute dialog is recognised by its pin_edt field, which here takes the dispute
        // text.
        Ui.until(() -> Ui.dialog() != null && Ui.dialog().findViewById(R.id.pin_edt) != null);
        return Ui.dialog();
    }

    /** The home tile "Money transfer" opens the Bankit sender check. */
    Activity openBankitCheck() {
        // The array carries the found label out of the lambda; the label must read exactly Money
        // Transfer.
        View[] tile = new View[1];
        Ui.until(() -> (tile[0] = find(root(home), "Money Transfer")) != null);
        ((View) tile[0].getParent()).performClick();
        // The parent of the label is clicked, since find only matches labels whose parent has a
        // click listener.
        Activity check = Ui.next(home);
        assertTrue(check.getClass().getName(), check instanceof MoneyTransferCheckDmt);
        return check;
    }

    /** The Bankit hub for the seeded sender, from the home tile. */
    Activity openBankitHub() {
        Activity check = openBankitCheck();
        Ui.type(root(check), R.id.edtCustomerNumber, SENDER);
        Ui.click(root(check), R.id.btnLogin);
        // Needs the sender registered first; an unknown number would show the registration form
        // and start no hub.
        Activity hub = Ui.next(check);
        assertTrue(hub instanceof MoneyTransferBankitActivity);
        return hub;
    }

    void fillBankitRegistration(Activity check, String otp) {
        Ui.type(root(check), R.id.edtNamedmt, "Kiran Das");
        Ui.type(root(check), R.id.edtaddress, "4 Lake View");
        // The OTP is typed here, but the form is sent only when the caller clicks btnRegisterdmt.
        Ui.type(root(check), R.id.otp_dmt, otp);
        Ui.click(root(check), R.id.dob);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at zero, so month argument 2 shows as 3 in the field.
        picker.updateDate(1990, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the date callback write into the dob field before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("5/3/1990", text(check, R.id.dob));
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T fragment(Activity host, Class<T> cls) {
        // Of several matching fragments with a view, the last in the manager's list is kept.
        Fragment[] found = new Fragment[1];
        Ui.until(() -> {
            for (Fragment f : ((FragmentActivity) host).getSupportFragmentManager().getFragments())
                if (cls.isInstance(f) && f.getView() != null) found[0] = f;
            // The fragment is returned only when no dialog is showing as well, so callers act on a
            // settled screen.
            return found[0] != null && Ui.dialog() == null;
        });
        return (T) found[0];
    }

    /** Waits until the list has laid out the row and returns its view. */
    static View row(RecyclerView rv, int position) {
        // Scrolling first lets a row that is off screen get a view holder.
        rv.scrollToPosition(position);
        Ui.until(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Picks a row of the searchable pick-list dialog by its text. */
    static void pick(String label) {
        // The pick-list must be a RecyclerDialog before its search box is typed into.
        Ui.until(() -> Ui.dialog() instanceof com.pelsatec.myutils.RecyclerDialog);
        search(Ui.dialog().getWindow().getDecorView(), label);
        // Idling the main looper lets the filtered list lay out before the label is searched for.
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Ui.until(() -> Ui.dialog() != null && find(Ui.dialog().getWindow().getDecorView(), label) != null);
        } catch (AssertionError e) {
            throw new AssertionError("no " + label + " in: " + Ui.dialogText());
        }
        View v = find(Ui.dialog().getWindow().getDecorView(), label);
        ((View) v.getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types into the pick-list's search box. */
    static void search(View v, String query) {
        // The query goes into every EditText under the view, however deeply nested.
        if (v instanceof android.widget.EditText) ((android.widget.EditText) v).setText(query);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) search(((ViewGroup) v).getChildAt(i), query);
    }

    static View find(View v, String label) {
        // Matches a TextView whose text equals the label exactly and whose parent has a click
        // listener; plain headings with the same text are skipped.
        if (v instanceof TextView && label.contentEquals(((TextView) v).getText()) && v.getParent() instanceof ViewGroup
                && ((View) v.getParent()).hasOnClickListeners()) return v;
        // Depth first; the first match in child order is returned, and null when none matches.
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), label);
                if (f != null) return f;
            }
        return null;
    }

    /** What a pull on the list does: the swipe layout's refresh listener runs. */
    static void pullToRefresh(View page) throws Exception {
        SwipeRefreshLayout swipe = page.findViewById(R.id.lytSwipe);
        // SwipeRefreshLayout does not expose its listener, so the private mListener field is read
        // by reflection; getDeclaredField throws NoSuchFieldException if the field is not there.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
        // Idling the main looper runs any work the listener posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Amount and IMPS on the row, Remit, then the master PIN. */
    static void startRemit(View row, String amount, String pin) {
        Ui.type(row, R.id.edtAmount, amount);
        ((RadioButton) row.findViewById(R.id.radioImps)).setChecked(true);
        Ui.click(row, R.id.btnRemit);
        // The PIN dialog is recognised by its master_pin view; the PIN goes into its pin_edt
        // field.
        Ui.until(() -> Ui.dialog() != null && Ui.dialog().findViewById(R.id.master_pin) != null);
        View pinDialog = Ui.dialog().getWindow().getDecorView();
        Ui.type(pinDialog, R.id.pin_edt, pin);
        Ui.click(pinDialog, R.id.subbmit);
    }

    /** Calls the stand-in backend the way the app does (form POST), to set up what a test starts from. */
    JsonObject post(String path, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        // kv holds key, value pairs in order, so its length must be even or kv[i + 1] throws. Only
        // values are URL-encoded; the first pair gets no leading ampersand, giving for example
        // a=1&b=2.
        for (int i = 0; i < kv.length; i += 2)
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], StandardCharsets.UTF_8));
        HttpURLConnection c = (HttpURLConnection) new URL(b.http.url() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream o = c.getOutputStream()) {
            o.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // The reply body is read as UTF-8 JSON and must be a JSON object.
        JsonObject reply = JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        // Setup that does not return status 1 fails at once, with the whole reply as the message.
        assertEquals(reply.toString(), 1, reply.get("status").getAsInt());
        return reply;
    }

    void seedBankitSender() throws Exception {
        // The OTP request must come first, because the add call reads the OTP it records for
        // SENDER.
        post("bankit/dmt_sender_reg_otp.php", "user_token", token(), "mobile", SENDER);
        post("bankit/dmt_add_cust.php", "user_token", token(), "mobile", SENDER, "name", "Kiran Das", "address", "4 Lake View",
                "otp", b.sentOtp.get(SENDER), "dateOfBirth", "5/3/1990");
    }

    void seedBankitRecipient(String account, String ifsc, String bankCode, String name) throws Exception {
        // bank_name takes the short bank code passed in, not the name the pick-list shows.
        post("bankit/dmt_add_recipient.php", "user_token", token(), "mobile", SENDER, "bank_name", bankCode, "account_no", account,
                "ifsc_code", ifsc, "recipient_mobile", "9811111111", "recipient_name", name);
    }

    String recipientId() throws Exception {
        // Returns the first recipient's id; the callers have seeded exactly one recipient.
        return post("bankit/dmt_fetchall_recipient.php", "user_token", token(), "mobile", SENDER)
                .getAsJsonArray("item").get(0).getAsJsonObject().get("recipient_id").getAsString();
    }
}
