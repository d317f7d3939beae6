/*
 * Exercises the distributor's home tools, Jio booking and the insurance page through Robolectric
 * against a stub backend reset before each test. A test logs in and waits in shown() for the home
 * fragment to be in place. It then taps a grid tile with tile() and receives the screen that tap
 * started. The helpers type, pick, pickImage, settle and closeDialog fill forms, choose rows in
 * list dialogs, hand back a gallery image, and wait out or close dialogs. Results are checked on
 * both sides: the stub accounts' balances and the last request the stub server recorded, against
 * the dialogs, toasts and fields the screen shows.
 */
package com.zentetec.sourav;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pelsatec.myutils.RecyclerDialog;
import com.zentetec.sourav.activity.distributer.AddRetailerActivity;
import com.zentetec.sourav.activity.distributer.CreditDebitActivity;
import com.zentetec.sourav.activity.retailers.InsuranceActivity;
import com.zentetec.sourav.activity.retailers.JioBookingActivity;
import com.zentetec.sourav.activity.retailers.RetailerHomeActivity;
import com.zentetec.sourav.fragments.distributer.DistributorHomeFragment;
import com.zentetec.sourav.utils.MsgConst;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

import stubs.StubServer;
import stubs.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The distributor's tools (add a retailer, credit/debit), Jio booking and the insurance portal. */
@RunWith(RobolectricTestRunner.class)
public class DistributorTest {

    /**
     * Tile positions: adding a retailer and credit/debit sit in the main grid (recyclerView),
     * insurance and Jio booking in the recharge grid (recyclerViewRecharge).
     */
    private static final int ADD_RETAILER = 0, CREDIT_DEBIT = 3, INSURANCE = 8, JIO = 9;

    @Before
    public void seed() {
        // Restores the seeded accounts and balances, which the credit and debit tests change.
        Backend.get().reset();
    }

    static Backend.Account account(String user) {
        return Backend.get().accounts.get(user);
    }

    static Activity distributorHome() throws Exception {
        // Logs in with the distributor's user name, password and PIN, and returns the screen
        // reached.
        return Ui.loginAs("distributor1", "pass123", "4321");
    }

    /** The home screen's fragment once it has been put in place. */
    static Fragment shown(Activity home, Class<?> type) {
        // A one-element array lets the polling lambda keep the fragment it found, since a lambda
        // cannot assign a local variable.
        Fragment[] f = new Fragment[1];
        // Polls until the fragment in the home's frame is of the wanted type and has built its
        // view; a fragment of another type keeps the wait going.
        Ui.until(() -> type.isInstance(f[0] = ((AppCompatActivity) home).getSupportFragmentManager()
                .findFragmentById(R.id.lytFrame)) && f[0].getView() != null);
        return f[0];
    }

    /** Taps the tile at this position of a home grid and builds the screen it opens. */
    static <T extends Activity> T tile(Activity home, Class<?> homeFragment, int grid, int position) {
        RecyclerView rv = shown(home, homeFragment).getView().findViewById(grid);
        // The holder at that position exists only once the grid has laid it out.
        Ui.until(() -> rv.findViewHolderForAdapterPosition(position) != null);
        rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.lyt_parent).performClick();
        // Ui.next returns the activity the tap started from home.
        return Ui.next(home);
    }

    /** Waits until no wait dialog is left (the screen's first calls are answered). */
    static void settle() {
        // A dialog with text is taken as a message, not a wait dialog, so the wait ends when there
        // is no dialog or the current one has text.
        Ui.until(() -> Ui.dialog() == null || !Ui.dialogText().isEmpty());
    }

    /** Closes the message dialog showing now. */
    static void closeDialog() {
        Ui.dialog().dismiss();
        // Idling the main looper runs the dismissal's queued work before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps the button that opens the gallery and hands back the content Uri of a picked image, whose bytes the
     * returned file holds (the gallery's provider reads it; once the file is deleted the image can't be read).
     * Android 13 and later never grant the storage write permission; the gallery needs none.
     */
    static File pickImage(Activity a, View button) throws Exception {
        // Write permission is denied, so the pick runs as on a device that never grants it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The pick must be started for a result; the plain started-activity queue is read too, so
        // both record the same ACTION_PICK and neither is left over.
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(Intent.ACTION_PICK, shadowOf(a).getNextStartedActivity().getAction());
        // An 8 by 8 RGB PNG is written to a temp file that is removed at JVM exit.
        File image = File.createTempFile("picked", ".png");
        image.deleteOnExit();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", image);
        // The counter gives each pick its own Uri, so an earlier registration never answers a
        // later pick.
        Uri uri = Uri.parse("content://gallery.example/images/" + (++picked));
        // The supplier reopens the file on each request; once the file is deleted, it returns a
        // stream whose first read throws the FileNotFoundException, so the screen sees an
        // unreadable image, not empty bytes.
        shadowOf(a.getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(image);
            } catch (FileNotFoundException gone) {
                return new InputStream() {
                    @Override
                    public int read() throws IOException {
                        throw gone;
                    }
                };
            }
        });
        // Delivers the gallery's answer to the waiting request as RESULT_OK with the Uri as data,
        // then idles so the screen handles it.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        shadowOf(Looper.getMainLooper()).idle();
        return image;
    }

    /**
     * Counter for the content Uris; it only grows, and it carries over across tests run in the
     * same JVM.
     */
    private static int picked;

    static void type(View root, int id, String value) {
        Ui.type(root, id, value);
    }

    /** Picks the row showing this text in the open RecyclerDialog. */
    static void pick(String text) {
        // The picker may open only after its list arrives, so the wait is for a dialog of that
        // type.
        Ui.until(() -> Ui.dialog() instanceof RecyclerDialog);
        Dialog d = Ui.dialog();
        View row = row(d.getWindow().getDecorView(), text);
        // On failure, the message includes the dialog's text, showing which rows were there.
        assertNotNull("no row " + text + " in\n" + Ui.dialogText(), row);
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(View v, String text) {
        // The TextView's whole text must match; its parent is taken as the row, so the text is
        // expected to sit directly in the row's root layout.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (View) v.getParent();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = row(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    // ---- Add a retailer -------------------------------------------------------------------------------------

    private static AddRetailerActivity addRetailerForm() throws Exception {
        // Every field gets a valid entry: a ten-digit mobile, matching passwords, a six-digit PIN
        // code and a twelve-digit Aadhaar number. The PAN fields stay empty and no image is
        // attached, so each test adds or breaks one thing.
        AddRetailerActivity a = tile(distributorHome(), DistributorHomeFragment.class, R.id.recyclerView, ADD_RETAILER);
        View root = a.getWindow().getDecorView();
        type(root, R.id.edtName, "Asha Stores");
        type(root, R.id.edtPhoneNumber, "9811122233");
        type(root, R.id.edtEmail, "asha@shop.example");
        type(root, R.id.edtPassword, "asha1234");
        type(root, R.id.edtConfirmPassword, "asha1234");
        type(root, R.id.edtCity, "Pune");
        type(root, R.id.edtShopName, "Asha General Store");
        type(root, R.id.edtShopAddress, "4 Station Road");
        type(root, R.id.edtPinCode, "411001");
        type(root, R.id.edtAadhaar, "123412341234");
        ((CheckBox) a.findViewById(R.id.chkRecharge)).setChecked(true);
        ((CheckBox) a.findViewById(R.id.chkBill)).setChecked(true);
        return a;
    }

    @Test
    public void distributorAddsARetailerWhoCanThenLogIn() throws Exception {
        AddRetailerActivity a = addRetailerForm();
        pickImage(a, a.findViewById(R.id.btnAadhaarFile));
        Ui.click(a.getWindow().getDecorView(), R.id.btnCreate);
        // The screen closes only after the server has accepted the new retailer.
        Ui.until(a::isFinishing);

        assertTrue(ShadowToast.getTextOfLatestToast().contains("Asha Stores added"));
        StubServer.Req sent = Backend.get().http.last("add_retailer.php");
        // Only the Aadhaar image goes up as a file; the empty PAN fields add neither a file nor a
        // parameter.
        assertTrue(sent.files.containsKey("aadhaar_image"));
        assertFalse(sent.files.containsKey("pan_image"));
        assertFalse(sent.params.containsKey("pan_number"));
        // The checked recharge and bill boxes become one comma-joined service value.
        assertEquals("recharge,bill", sent.p("service"));
        // The backend files the new account under its mobile and links it to the distributor who
        // created it.
        Backend.Account added = account("9811122233");
        assertEquals(account("distributor1").userId, added.parentId);

        // The new retailer logs in with the PIN the backend assigned and lands on the retailer
        // home.
        Activity home = Ui.loginAs("9811122233", "asha1234", added.pin);
        assertTrue(home instanceof RetailerHomeActivity);
    }

    @Test
    public void badMobileBadAadhaarOrNoAadhaarImageSendNothing() throws Exception {
        AddRetailerActivity a = addRetailerForm();
        View root = a.getWindow().getDecorView();
        // Eight digits fail the ten-digit mobile check, and the error is set on that field.
        type(root, R.id.edtPhoneNumber, "98111222");
        Ui.click(root, R.id.btnCreate);
        assertEquals("Enter valid phone number", ((EditText) a.findViewById(R.id.edtPhoneNumber)).getError().toString());

        type(root, R.id.edtPhoneNumber, "9811122233");
        // Eleven digits fail the twelve-digit Aadhaar check, again as an error on the field.
        type(root, R.id.edtAadhaar, "12341234123");
        Ui.click(root, R.id.btnCreate);
        assertEquals("Enter Valid Aadhaar number", ((EditText) a.findViewById(R.id.edtAadhaar)).getError().toString());

        type(root, R.id.edtAadhaar, "123412341234");
        Ui.click(root, R.id.btnCreate);
        // With both numbers valid, the missing Aadhaar image is the last check; nothing reaches
        // the server and the screen stays open.
        assertEquals("Please Select Aadhar Image", ShadowToast.getTextOfLatestToast());
        assertNull(Backend.get().http.last("add_retailer.php"));
        assertFalse(a.isFinishing());

        // The up arrow goes back as the back key does: a second press within 5 s leaves.
        shadowOf(a).clickMenuItem(android.R.id.home);
        // The first press only arms the exit; the second, within the window, finishes the screen.
        assertFalse(a.isFinishing());
        shadowOf(a).clickMenuItem(android.R.id.home);
        assertTrue(a.isFinishing());
    }

    @Test
    public void aMobileAlreadyRegisteredShowsTheServersMessageAndStays() throws Exception {
        AddRetailerActivity a = addRetailerForm();
        // The seeded retailer's mobile is reused, so the server refuses it, and the accounts stay
        // at the two seeded ones.
        type(a.getWindow().getDecorView(), R.id.edtPhoneNumber, account("retailer1").mobile);
        pickImage(a, a.findViewById(R.id.btnAadhaarFile));
        Ui.click(a.getWindow().getDecorView(), R.id.btnCreate);
        Ui.waitDialog("is already registered");
        assertFalse(a.isFinishing());
        assertEquals(2, Backend.get().accounts.size());
    }

    // ---- Credit / debit -------------------------------------------------------------------------------------

    /** The tab's fragment view, "credit" or "debit". */
    private static View tab(CreditDebitActivity a, String type) {
        ViewPager pager = a.findViewById(R.id.viewPager);
        // Page 0 is credit and page 1 debit; the fragment is then found by its CREDIT_DEBIT
        // argument, since the pager can keep both pages attached.
        pager.setCurrentItem(type.equals("credit") ? 0 : 1);
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (type.equals(f.getArguments().getString("CREDIT_DEBIT"))) return f.getView();
        throw new AssertionError("no " + type + " tab");
    }

    private static void move(View tab, String retailer, String amount) {
        // The picker opens once the retailer list has arrived.
        Ui.until(() -> {
            // Tapping only while no picker is open keeps a slow list from stacking a second
            // dialog.
            if (!(Ui.dialog() instanceof RecyclerDialog)) tab.findViewById(R.id.edtSelectRetailer).performClick();
            return Ui.dialog() instanceof RecyclerDialog;
        });
        pick(retailer);
        type(tab, R.id.edtAmount, amount);
        type(tab, R.id.edtComment, "weekly float");
        Ui.click(tab, R.id.btnConfirm);
    }

    @Test
    public void creditRaisesTheRetailersWalletAndDebitLowersIt() throws Exception {
        CreditDebitActivity a = tile(distributorHome(), DistributorHomeFragment.class, R.id.recyclerView, CREDIT_DEBIT);
        // The screen's first call loads the retailer list; settle waits until that call has
        // answered.
        settle();
        View credit = tab(a, "credit");
        move(credit, "Ravi Retailer", "750");
        Ui.waitDialog("Rs 750.00 credited to Ravi Retailer");
        // Credit moves money from the distributor: retailer 10000 + 750 = 10750, distributor 50000
        // − 750 = 49250; the amount field is cleared after success.
        assertEquals(10750, account("retailer1").wallet, 0.001);
        assertEquals(49250, account("distributor1").wallet, 0.001);
        assertEquals("", ((EditText) credit.findViewById(R.id.edtAmount)).getText().toString());
        // The message must be closed before the debit picker can become the current dialog.
        closeDialog();

        View debit = tab(a, "debit");
        move(debit, "Ravi Retailer", "250");
        Ui.waitDialog("Rs 250.00 debited from Ravi Retailer");
        // Debit moves it back: 10750 − 250 = 10500 and 49250 + 250 = 49500, sent to the same
        // endpoint with type debit.
        assertEquals(10500, account("retailer1").wallet, 0.001);
        assertEquals(49500, account("distributor1").wallet, 0.001);
        assertEquals("debit", Backend.get().http.last("credit.php").p("type"));
    }

    @Test
    public void debitBeyondTheRetailersBalanceIsRefusedAndKeepsTheForm() throws Exception {
        CreditDebitActivity a = tile(distributorHome(), DistributorHomeFragment.class, R.id.recyclerView, CREDIT_DEBIT);
        settle();
        View debit = tab(a, "debit");
        // Confirming with no retailer chosen is caught before any credit request is recorded.
        Ui.click(debit, R.id.btnConfirm);
        Ui.waitDialog("Select Retailer");
        assertNull(Backend.get().http.last("credit.php"));
        closeDialog();

        move(debit, "Ravi Retailer", "20000");
        // 20000 exceeds the retailer's 10000, so it is refused, both balances stay, and the
        // entered amount is kept for correction.
        Ui.waitDialog("Ravi Retailer has only Rs 10000.00");
        assertEquals(10000, account("retailer1").wallet, 0.001);
        assertEquals(50000, account("distributor1").wallet, 0.001);
        assertEquals("20000", ((EditText) debit.findViewById(R.id.edtAmount)).getText().toString());
    }

    @Test
    public void aDistributorWithoutRetailersIsToldSo() throws Exception {
        // A second distributor with no retailers under it and a wallet of 1000; its PIN is set so
        // it can log in.
        Backend.get().add("distributor2", "New Distributor", "9800000003", "DISTRIBUTOR", 1000).pin = "2468";
        Activity home = Ui.loginAs("distributor2", "pass123", "2468");
        tile(home, DistributorHomeFragment.class, R.id.recyclerView, CREDIT_DEBIT);
        Ui.waitDialog("No retailer found under your account.");
    }

    // ---- Jio booking and insurance --------------------------------------------------------------------------

    @Test
    public void jioBookingShowsTheServersMessage() throws Exception {
        JioBookingActivity a = tile(distributorHome(), DistributorHomeFragment.class, R.id.recyclerViewRecharge, JIO);
        View root = a.getWindow().getDecorView();
        type(root, R.id.edtFirstName, "Meera");
        type(root, R.id.edtLastName, "Nair");
        type(root, R.id.edtMobile, "9822200011");
        type(root, R.id.edtEmail, "meera@mail.example");
        type(root, R.id.edtPinCode, "560001");
        Ui.click(root, R.id.btnPay);
        // The server's answer names the booked customer, and the mobile is sent as typed.
        Ui.waitDialog("registered for Meera Nair");
        assertEquals("9822200011", Backend.get().http.last("book_my_jio.php").p("mobile"));
        closeDialog();
        // Unlike the add-retailer screen, one up press here finishes at once.
        shadowOf(a).clickMenuItem(android.R.id.home);
        assertTrue(a.isFinishing());
    }

    @Test
    public void jioBookingWithABadMobileSendsNothing() throws Exception {
        JioBookingActivity a = tile(distributorHome(), DistributorHomeFragment.class, R.id.recyclerViewRecharge, JIO);
        View root = a.getWindow().getDecorView();
        type(root, R.id.edtFirstName, "Meera");
        type(root, R.id.edtLastName, "Nair");
        // Five digits fail the mobile check, so the standard message shows and no booking request
        // is sent.
        type(root, R.id.edtMobile, "98222");
        Ui.click(root, R.id.btnPay);
        Ui.waitDialog(MsgConst.MOBILE_VALID);
        assertNull(Backend.get().http.last("book_my_jio.php"));
    }

    @Test
    public void insuranceOpensThePortalForThisAgent() throws Exception {
        InsuranceActivity a = tile(distributorHome(), DistributorHomeFragment.class, R.id.recyclerViewRecharge, INSURANCE);
        Backend.Account d = account("distributor1");
        // The portal page loads in the WebView with the agent's user id and token as query
        // parameters.
        assertEquals("https://portal.example/api/ws/ws/insurance.php?agent_id=" + d.userId + "&user_token=" + d.token,
                shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
