/*
 * Drives the AEPS settlement screen through Robolectric against a stub backend that is reset
 * before each test. Helpers log in as the retailer, tap the home grid's second tile, and wait
 * until three things hold: the pending list is loaded, the history page exists, and no newly
 * opened dialog is still showing. Once the screen is open, page, list and find reach views inside
 * its fragments, and confirm answers the transfer choice dialog. The tests move pending amounts to
 * the wallet or to a bank account. They check the screen's figures against the stub accounts and
 * the last request sent, then reopen the screen to read the history it fetches again.
 */
package com.zentetec.sourav;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zentetec.sourav.activity.retailers.AepsWithdrawActivity;
import com.zentetec.sourav.fragments.retailers.AepsWithdrawHistoryFragment;
import com.zentetec.sourav.fragments.retailers.AepsWithdrawalAddAccountFragment;
import com.zentetec.sourav.fragments.retailers.AepsWithdrawalFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubs.backend.AepsRoutes;
import stubs.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** AEPS settlement from the home tile "Withdrawal": pending AEPS amounts to wallet or bank, the bank account, history. */
@RunWith(RobolectricTestRunner.class)
public class AepsSettlementTest {

    @Before
    public void seed() {
        // Each test starts from the same seeded accounts and pending rows, because the tests
        // change balances and edit the stub's pending list in place.
        Backend.get().reset();
    }

    /**
     * This is the seeded retailer whose balances the assertions read after the screen has talked
     * to the backend.
     */
    static Backend.Account retailer() {
        return Backend.get().accounts.get("retailer1");
    }

    /** The settlement screen, opened from the home's "Withdrawal" tile, with the pending list loaded. */
    static AepsWithdrawActivity open(Activity home) {
        // Dialogs already shown before the tap are copied aside, so the wait below only looks at
        // dialogs opened after it and older ones cannot keep it from ending.
        List<Dialog> shownBefore = new ArrayList<>(ShadowDialog.getShownDialogs());
        RecyclerView tiles = home.findViewById(R.id.recyclerView);
        // Position 1 of the home grid is the Withdrawal tile; home() has already waited for that
        // holder to be bound.
        tiles.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.lyt_parent).performClick();
        AepsWithdrawActivity s = Ui.next(home);
        // The bank account page fetches its bank list only after its account check answers, so
        // the screen has settled once none of its wait dialogs is showing.
        Ui.until(() -> list(page(s, AepsWithdrawalFragment.class)).getAdapter() != null
                && page(s, AepsWithdrawHistoryFragment.class) != null
                && ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing() && !shownBefore.contains(d)));
        return s;
    }

    /**
     * Logs in as the retailer and polls until the home grid exists and has bound its second item,
     * which open() clicks.
     */
    static Activity home() throws Exception {
        Activity home = Ui.retailerHome();
        Ui.until(() -> home.findViewById(R.id.recyclerView) != null
                && ((RecyclerView) home.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(1) != null);
        return home;
    }

    /**
     * Returns the view of the first attached fragment of the given type, or throws an
     * AssertionError, not null, when the activity holds no such fragment; the view itself can
     * still be null before the fragment builds it.
     */
    static View page(AepsWithdrawActivity a, Class<? extends Fragment> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return f.getView();
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * A null page yields null here instead of a lookup on null.
     */
    static RecyclerView list(View page) {
        return page == null ? null : page.findViewById(R.id.recyclerView);
    }

    /** Confirms the transfer dialog, choosing the given entry (0 wallet, 1 bank). */
    static void confirm(int choice) {
        // The current dialog's list click selects the entry by position and id, and the positive
        // button then sends that choice.
        AlertDialog d = (AlertDialog) Ui.dialog();
        d.getListView().performItemClick(d.getListView(), choice, choice);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Depth-first, pre-order search: it returns the view itself if it matches, else the first
     * match among its children in order, or null when the subtree has none.
     */
    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        return null;
    }

    @Test
    public void pendingAmountMovesToWalletAndShowsInHistory() throws Exception {
        Activity home = home();
        AepsWithdrawActivity s = open(home);
        View pending = page(s, AepsWithdrawalFragment.class);
        // The seeded AEPS balance is 2500, spread over three pending rows whose first is 1500.
        assertEquals("2500.00", ((TextView) pending.findViewById(R.id.txtAepsBalance)).getText().toString());
        assertEquals(3, list(pending).getAdapter().getItemCount());
        // the agent ticks the first (1500) row
        CheckBox row = list(pending).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.chkWithdrawal);
        // The row is marked pressed before the click, as a finger on it would leave it.
        row.setPressed(true);
        row.performClick();
        Ui.click(pending, R.id.btnWithdrawal);
        // The dialog shows the amount with one decimal (1500.0), while the result message below
        // uses two.
        assertTrue(Ui.dialogText().contains("Transfer ₹ 1500.0 to..."));
        confirm(0);
        Ui.waitDialog("Rs 1500.00 moved to your wallet.");
        // The server's message must reach the dialog as plain text, with no quote marks left in
        // it.
        assertFalse(Ui.dialogText(), Ui.dialogText().contains("\""));
        // 10000 seeded wallet + 1500 moved = 11500.
        assertEquals(11500, retailer().wallet, 0.001);
        // The screen refreshes itself: 2500 − 1500 leaves 1000, and one of the three rows is gone.
        Ui.until(() -> "1000.00".equals(((TextView) pending.findViewById(R.id.txtAepsBalance)).getText().toString()));
        assertEquals(2, list(pending).getAdapter().getItemCount());

        // Opening the screen again makes the history page fetch anew; its first row holds the 1500
        // moved, its Success state and the 2500 balance it came from.
        View history = page(open(home), AepsWithdrawHistoryFragment.class);
        Ui.until(() -> list(history).getAdapter() != null);
        String shown = Ui.text(list(history).findViewHolderForAdapterPosition(0).itemView);
        assertTrue(shown, shown.contains("1500.00") && shown.contains("Success") && shown.contains("2500.00"));
    }

    @Test
    public void severalAmountsWithPaiseAreTotalledToThePaisa() throws Exception {
        // The stub's pending rows are edited before the screen loads them: 1380.75 + 2028.34 =
        // 3409.09, and the AEPS balance is set to that same figure.
        List<Map<String, Object>> rows = AepsRoutes.current.pending.get(retailer().userId);
        rows.get(0).put("amount", "1380.75");
        rows.get(1).put("amount", "2028.34");
        retailer().aepsBalance = 3409.09;
        View pending = page(open(home()), AepsWithdrawalFragment.class);
        ((CheckBox) pending.findViewById(R.id.chkAll)).setChecked(true);
        Ui.click(pending, R.id.btnWithdrawal);
        assertTrue(Ui.dialogText(), Ui.dialogText().contains("Transfer ₹ 3409.09 to..."));
        confirm(0);
        Ui.waitDialog("Rs 3409.09 moved to your wallet.");
        // The request's total_amount must read 3409.09 exactly, with no paisa lost or gained in
        // the sum.
        assertEquals("3409.09", Backend.get().http.last("instapay/aeps_withdrawal_request.php").p("total_amount"));
    }

    @Test
    public void bankSettlementNeedsTheAccountAddedFirst() throws Exception {
        Activity home = home();
        AepsWithdrawActivity s = open(home);
        View pending = page(s, AepsWithdrawalFragment.class);
        ((CheckBox) pending.findViewById(R.id.chkAll)).setChecked(true);
        Ui.click(pending, R.id.btnWithdrawal);
        // All rows together give the full 2500, shown as 2500.0.
        assertTrue(Ui.dialogText().contains("Transfer ₹ 2500.0 to..."));
        confirm(1);
        // With no account on file, the bank choice is refused and the AEPS balance stays at 2500.
        Ui.waitDialog("Please add a settlement bank account first.");
        assertEquals(2500, retailer().aepsBalance, 0.001);

        View account = page(s, AepsWithdrawalAddAccountFragment.class);
        // The add form appears only once the page's account check has answered.
        Ui.until(() -> account.findViewById(R.id.lytAdd).getVisibility() == View.VISIBLE);
        Ui.type(account, R.id.edtHolderName, "Ravi Retailer");
        Ui.type(account, R.id.edtAccountNumber, "30212345678");
        Ui.type(account, R.id.edtMobileNumber, "9800000001");
        Ui.type(account, R.id.edtIfsc, "SBIN00012");
        // the bank is picked from the backend's list
        Ui.until(() -> {
            account.findViewById(R.id.edtBankName).performClick();
            return Ui.dialog() != null && find(Ui.dialog().getWindow().getDecorView(), RecyclerView.class) != null;
        });
        RecyclerView banks = find(Ui.dialog().getWindow().getDecorView(), RecyclerView.class);
        Ui.until(() -> banks.findViewHolderForAdapterPosition(0) != null);
        banks.findViewHolderForAdapterPosition(0).itemView.performClick();
        String bank = ((TextView) account.findViewById(R.id.edtBankName)).getText().toString();
        assertTrue(!bank.isEmpty());
        Ui.click(account, R.id.btnAddAccount);
        // A nine-character IFSC is refused; the eleven-character code typed next is accepted.
        Ui.waitDialog("Invalid IFSC code.");
        Ui.type(account, R.id.edtIfsc, "SBIN0001234");
        Ui.click(account, R.id.btnAddAccount);
        // Once saved, the page swaps its add form for the added account's details.
        Ui.until(() -> account.findViewById(R.id.lytAdded).getVisibility() == View.VISIBLE);
        assertEquals("30212345678", ((TextView) account.findViewById(R.id.txtAccount)).getText().toString());

        ((CheckBox) pending.findViewById(R.id.chkAll)).setChecked(false);
        ((CheckBox) pending.findViewById(R.id.chkAll)).setChecked(true);
        Ui.click(pending, R.id.btnWithdrawal);
        confirm(1);
        // A bank payout empties the AEPS balance without touching the wallet, and its history row
        // stays Pending.
        Ui.waitDialog("Rs 2500.00 will be paid to your bank account.");
        assertEquals(0, retailer().aepsBalance, 0.001);
        assertEquals(10000, retailer().wallet, 0.001);
        View history = page(open(home), AepsWithdrawHistoryFragment.class);
        Ui.until(() -> list(history).getAdapter() != null);
        assertTrue(Ui.text(list(history).findViewHolderForAdapterPosition(0).itemView).contains("Pending"));
    }
}
