/*
 * Robolectric tests that drive the retailer home's AEPS tile end to end against stub servers. The
 * tile's outlet lookup decides whether AepsActivity or a registration screen opens. In
 * AepsActivity, the balance enquiry and cash withdrawal pages load a bank list, capture a
 * fingerprint through the stub RD service and submit. seed resets the backend, fakes location and
 * the RD service, and empties the Room bank table before each test. The helpers home, tapAeps,
 * fill, capture and submit are called in that order, each waiting for the step before it. Because
 * the test builds every activity itself, AepsActivity's result is handed back to the home by hand,
 * and the assertions then read the stubs' request logs and balances.
 */
package com.pelbevik.aepslib;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pelbevik.aepslib.fragments.BalanceEnquiry;
import com.pelbevik.aepslib.fragments.CashWithdrawal;
import com.pelbevik.aepslib.model.BankData;
import com.pelbevik.aepslib.roomdb.AEPSDatabase;
import com.zentetec.sourav.Ui;
import com.zentetec.sourav.activity.retailers.AEPSRegistration;
import com.zentetec.sourav.activity.retailers.MyAepsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubs.StubServer;
import stubs.aeps.AepsProvider;
import stubs.backend.AepsRoutes;
import stubs.backend.Backend;
import stubs.rdservice.RdService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** AEPS from the home tile: the outlet check, balance enquiry and cash withdrawal in com.pelbevik.aepslib. */
@RunWith(RobolectricTestRunner.class)
public class AepsTest {

    static final String AADHAAR = AepsProvider.CUSTOMER_AADHAAR; // 6 fifth from the right: a Verhoeff permutation row that once was wrong

    @Before
    public void seed() throws Exception {
        // Resetting first leaves the retailer with no outlet record, which is why a test that
        // never calls approvedOutlet lands on MyAepsActivity.
        Backend.get().reset();
        Application app = RuntimeEnvironment.getApplication();
        // Location and storage permissions are granted before any screen starts, so the screens
        // find them already held and raise no permission request.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled and given a last-known fix stamped with the current time, so a location
        // read by the screens returns this fix.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(22.5726);
        here.setLongitude(88.3639);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // The stub RD service is installed under this package, and capture checks that the capture
        // intent is addressed to the same package.
        RdService.install("com.scl.rdservice");
        // With a finger present, the stub's capture reply holds a PID block instead of a failure.
        RdService.fingerPlaced = true;
        // the bank list kept by an earlier test's screen is forgotten (Room refuses the main thread)
        Thread t = new Thread(() -> AEPSDatabase.getAppDatabase(app).clearAllTables());
        // Waiting on the thread ensures the table is empty before the test's first screen reads
        // the kept bank list.
        t.start();
        t.join();
    }

    /**
     * The user id of the seeded retailer1 account, which is the key the outlet routes file records
     * under.
     */
    static String retailerId() {
        return Backend.get().accounts.get("retailer1").userId;
    }

    /** The retailer's home with its tiles shown. */
    static Activity home() throws Exception {
        Activity home = Ui.retailerHome();
        // Waits until the tiles list has bound a holder at position 1, so tapTile can find holder
        // 0 and its click target; before layout the holder lookup returns null.
        Ui.until(() -> tiles(home) != null && tiles(home).findViewHolderForAdapterPosition(1) != null);
        return home;
    }

    static RecyclerView tiles(Activity home) {
        return home.findViewById(com.zentetec.sourav.R.id.recyclerView);
    }

    /**
     * Position 0 is the AEPS tile; this throws a NullPointerException if the list has not laid out
     * that holder yet, so call it only after home.
     */
    static void tapTile(Activity home, int position) {
        tiles(home).findViewHolderForAdapterPosition(position).itemView.findViewById(com.zentetec.sourav.R.id.lyt_parent).performClick();
    }

    /** Taps the AEPS tile and waits for the screen it opens (the intent, for-result or not). */
    static Intent tapAeps(Activity home) {
        // Empties the shared list of started intents so the wait below can only pick up the intent
        // from this tap.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // screens started before this tap (the list is shared by all activities)
        }
        tapTile(home, 0);
        // A one-element array lets the lambda hand the intent out; the wait repeats until the
        // outlet lookup has answered and the home has started a screen.
        Intent[] next = new Intent[1];
        Ui.until(() -> (next[0] = shadowOf(home).getNextStartedActivity()) != null);
        return next[0];
    }

    static AepsActivity openAeps(Activity home) {
        Intent intent = tapAeps(home);
        assertEquals(AepsActivity.class.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume, and building from the tile's intent passes its
        // extras on to the activity.
        return Robolectric.buildActivity(AepsActivity.class, intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T page(AepsActivity aeps, Class<T> type) {
        // Returns the first attached fragment of the wanted type; if the ViewPager has not
        // attached one yet, the AssertionError names the missing page.
        for (Fragment f : aeps.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return (T) f;
        throw new AssertionError("no " + type.getSimpleName() + " page");
    }

    static Spinner banks(View page) {
        return page.findViewById(R.id.bank_name_spinner);
    }

    /** Fills a page as the agent would: mobile, bank, Aadhaar, both consents and the Morpho device. */
    static void fill(View page, String bank, String aadhaar) {
        Ui.type(page, R.id.edittextMobileNo, "9812345678");
        Spinner b = banks(page);
        // Selects the entry whose text equals the given name exactly; a name that is not listed
        // leaves the current selection as it was.
        for (int i = 0; i < b.getCount(); i++) if (b.getItemAtPosition(i).toString().equals(bank)) b.setSelection(i);
        Ui.type(page, R.id.edittextAdharNo, aadhaar);
        ((CheckBox) page.findViewById(R.id.check_agent)).setChecked(true);
        ((CheckBox) page.findViewById(R.id.check_customer)).setChecked(true);
        ((Spinner) page.findViewById(R.id.biometric_spinner_device)).setSelection(1);
        // Running the main looper lets the spinner and check box listeners fire before the caller
        // clicks capture.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Capture: the PID options from the provider go to the RD service app, whose PID block comes back. */
    static void capture(AepsActivity aeps, View page) {
        // The click first fetches PID options from the provider (logged as pidopts) and only then
        // starts the RD service for a result.
        Ui.click(page, R.id.capture_finger_txt);
        ShadowActivity.IntentForResult[] req = new ShadowActivity.IntentForResult[1];
        // Each loop pass removes one for-result start, so a start with any other action is skipped
        // until the capture request shows up.
        Ui.until(() -> (req[0] = shadowOf(aeps).getNextStartedActivityForResult()) != null
                && RdService.CAPTURE.equals(req[0].intent.getAction()));
        assertEquals(RdService.CAPTURE, req[0].intent.getAction());
        assertEquals("com.scl.rdservice", req[0].intent.getPackage());
        // RdService.result builds the device's reply to this very request, returned as RESULT_OK
        // just as the RD app would return it.
        shadowOf(aeps).receiveResult(req[0].intent, Activity.RESULT_OK, RdService.result(req[0].intent));
        // This dialog proves the page accepted the returned PID block; submit expects it.
        Ui.waitDialog("Fingerprint captured successfully.");
    }

    /** Submits the captured page and hands the AEPS screen's result back to the home, as the system would. */
    static ShadowActivity submit(Activity home, Intent aepsIntent, AepsActivity aeps, View page) {
        Ui.click(page, R.id.submit);
        // AepsActivity finishes itself once the transaction answers, so finishing marks the end of
        // the request.
        Ui.until(aeps::isFinishing);
        ShadowActivity s = shadowOf(aeps);
        // The code and intent that AepsActivity set are replayed to the home under the intent the
        // home used to start it, so the home's result handling shows the outcome dialog.
        shadowOf(home).receiveResult(aepsIntent, s.getResultCode(), s.getResultIntent());
        return s;
    }

    /**
     * Counts the provider stub's requests whose path matches exactly. The tests use it to show
     * that nothing was sent, or that the bank list was not fetched again.
     */
    static int count(String path) {
        int n = 0;
        for (StubServer.Req r : AepsProvider.get().http.log) if (r.path.equals(path)) n++;
        return n;
    }

    @Test
    public void approvedOutletOpensAepsWithItsExtras() throws Exception {
        // Seeds an approved outlet for the retailer and returns its record; the record's outlet_id
        // is what the intent must carry as agent_id.
        Map<String, Object> outlet = AepsRoutes.current.approvedOutlet(retailerId());
        Activity home = home();
        Intent intent = tapAeps(home);
        assertEquals(AepsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(outlet.get("outlet_id"), intent.getStringExtra("agent_id"));
        assertEquals("YOUR_DEVELOPER_ID", intent.getStringExtra("developer_id"));
        assertEquals("YOUR_PASSWORD", intent.getStringExtra("password"));
        String txnId = intent.getStringExtra("clientTransactionId");
        // The id must start with AEPS and be 6 to 20 characters long, both limits included.
        assertTrue(txnId, txnId.startsWith("AEPS") && txnId.length() >= 6 && txnId.length() <= 20);
        assertEquals(com.zentetec.sourav.R.color.colorPrimary, intent.getIntExtra("primary_color", 0));
        // Shows that the outlet lookup was made for this retailer's user id.
        assertEquals(retailerId(), Backend.get().http.last("aeps/yesbank_outlet_details.php").p("user_id"));
    }

    @Test
    public void transactionIdWithOneRandomCharacterIsMade() throws Exception {
        // the tile's Payment.getTxnId("AEPS", 16) with 14: one random character before the 13-digit time
        String[] bad = new String[1];
        // The loop runs on a daemon thread joined for at most ten seconds, so a getTxnId that
        // never returns fails the test instead of stalling the run.
        Thread t = new Thread(() -> {
            for (int i = 0; i < 100; i++) {
                String id = com.pelsatec.myutils.small.Payment.getTxnId("AEPS", 14);
                // With length 14, the id is AEPS (4) plus one random character plus 13 time
                // digits, so 4 + 1 + 13 = 18; index 4 is the random character, and it must not be
                // a digit. A hundred tries make a digit likely to turn up if one can.
                if (id.length() != 18 || Character.isDigit(id.charAt(4))) bad[0] = id;
            }
        });
        t.setDaemon(true);
        t.start();
        t.join(10000);
        assertFalse("getTxnId hangs", t.isAlive());
        assertNull(bad[0]);
    }

    @Test
    public void missingOrUnapprovedOutletOpensRegistration() throws Exception {
        Activity home = home();
        // With no outlet record after the reset, the tile opens registration.
        assertEquals(MyAepsActivity.class.getName(), tapAeps(home).getComponent().getClassName());
        // An existing record whose status is Pending still sends the retailer to registration.
        AepsRoutes.current.approvedOutlet(retailerId()).put("outlet_status", "Pending");
        assertEquals(MyAepsActivity.class.getName(), tapAeps(home).getComponent().getClassName());
    }

    @Test
    public void homeLeftBeforeTheOutletCheckAnswersOpensNothing() throws Exception {
        Activity home = home();
        while (shadowOf(home).getNextStartedActivity() != null) {
            // screens started before this tap
        }
        // Counting the log before the tap lets the wait below know when the outlet lookup has
        // reached the backend.
        int before = Backend.get().http.log.size();
        tapTile(home, 0);
        FragmentManager fm = ((FragmentActivity) home).getSupportFragmentManager();
        // The home's fragment is removed right after the tap, before the lookup answers; commitNow
        // makes the removal happen at once instead of on a later looper pass.
        fm.beginTransaction().remove(fm.findFragmentById(com.zentetec.sourav.R.id.lytFrame)).commitNow();
        // Waits for the lookup's answer and for no dialog to be showing; after that, no screen may
        // have been started.
        Ui.until(() -> Backend.get().http.log.size() > before && Ui.dialog() == null);
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void balanceEnquiryShowsTheBalanceOnHome() throws Exception {
        AepsRoutes.current.approvedOutlet(retailerId());
        Activity home = home();
        Intent aepsIntent = tapAeps(home);
        AepsActivity aeps = Robolectric.buildActivity(AepsActivity.class, aepsIntent).setup().get();
        View page = page(aeps, BalanceEnquiry.class).getView();
        // the list from the server is kept in Room, each bank in its own row
        Ui.until(() -> banks(page).getCount() == 7 && AEPSDatabase.getAppDatabase(aeps).BankListDaoDao().getAll().size() == 7);
        List<BankData> kept = AEPSDatabase.getAppDatabase(aeps).BankListDaoDao().getAll();
        Set<String> names = new HashSet<>();
        for (BankData d : kept) names.add(d.getBankName());
        // Seven distinct names across seven kept rows means no bank was stored twice.
        assertEquals(7, names.size());
        fill(page, "State Bank of India", AADHAAR);
        capture(aeps, page);
        ShadowActivity result = submit(home, aepsIntent, aeps, page);
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        // The home shows this dialog after receiving the replayed result, and it includes the stub
        // account's balance.
        Ui.waitDialog("Balance enquiry successful. Account balance Rs 8450.00");
        StubServer.Req sent = AepsProvider.get().http.last("balanceenquiry");
        // The bank picked by name must reach the provider as that bank's IIN in the request body.
        assertTrue(sent.body.contains("\"bankIIN\":\"" + AepsProvider.SBI + "\""));
    }

    @Test
    public void badAadhaarOrNoBankShowsItsMessageAndSendsNothing() throws Exception {
        AepsRoutes.current.approvedOutlet(retailerId());
        Activity home = home();
        AepsActivity aeps = openAeps(home);
        View page = page(aeps, BalanceEnquiry.class).getView();
        Ui.until(() -> banks(page).getCount() == 7);
        // A 12-digit number that the page rejects as an Aadhaar, so the capture click stops at a
        // toast.
        fill(page, "State Bank of India", "999941057059");
        Ui.click(page, R.id.capture_finger_txt);
        assertEquals("Invalid ADHAAR No.", ShadowToast.getTextOfLatestToast());
        // Picking the list's placeholder entry counts as picking no bank.
        fill(page, "Select Bank Name", AADHAAR);
        Ui.click(page, R.id.capture_finger_txt);
        assertEquals("Please select bank name.", ShadowToast.getTextOfLatestToast());
        // Neither refusal asked the provider for PID options.
        assertEquals(0, count("pidopts"));
        // No request to the RD service to capture may have been started either.
        for (ShadowActivity.IntentForResult r; (r = shadowOf(aeps).getNextStartedActivityForResult()) != null; )
            assertTrue(!RdService.CAPTURE.equals(r.intent.getAction()));
    }

    @Test
    public void cashWithdrawalShowsTheAmountAndLowersTheBalance() throws Exception {
        AepsRoutes.current.approvedOutlet(retailerId());
        Activity home = home();
        Intent aepsIntent = tapAeps(home);
        AepsActivity aeps = Robolectric.buildActivity(AepsActivity.class, aepsIntent).setup().get();
        ((ViewPager) aeps.findViewById(R.id.viewpager)).setCurrentItem(1);
        View page = page(aeps, CashWithdrawal.class).getView();
        Ui.until(() -> banks(page).getCount() == 7);
        fill(page, "State Bank of India", AADHAAR);
        Ui.type(page, R.id.edittextAmount, "1000");
        capture(aeps, page);
        submit(home, aepsIntent, aeps, page);
        Ui.waitDialog("Amount : 1000");
        // The stub account goes from 8450 to 8450 - 1000 = 7450.
        assertEquals(7450.0, AepsProvider.get().balance(AepsProvider.SBI, AADHAAR), 0.001);
        // The retailer's AEPS balance rises by the amount: it stays at 2500 when the bank
        // declines, and 2500 + 1000 = 3500 here.
        assertEquals(3500.0, Backend.get().accounts.get("retailer1").aepsBalance, 0.001);

        // the next visit takes the bank list kept in Room
        int asked = count("banklist");
        AepsActivity again = openAeps(home);
        assertEquals(7, banks(page(again, CashWithdrawal.class).getView()).getCount());
        assertEquals(asked, count("banklist"));
    }

    @Test
    public void withdrawalOutOfRangeOrAboveTheBalanceIsRefused() throws Exception {
        AepsRoutes.current.approvedOutlet(retailerId());
        Activity home = home();
        Intent aepsIntent = tapAeps(home);
        AepsActivity aeps = Robolectric.buildActivity(AepsActivity.class, aepsIntent).setup().get();
        ((ViewPager) aeps.findViewById(R.id.viewpager)).setCurrentItem(1);
        View page = page(aeps, CashWithdrawal.class).getView();
        Ui.until(() -> banks(page).getCount() == 7);
        fill(page, "State Bank of India", AADHAAR);
        Ui.type(page, R.id.edittextAmount, "50");
        Ui.click(page, R.id.capture_finger_txt);
        // 50 is below the 100 minimum, so the page refuses before fetching PID options.
        assertEquals("Amount must be 100 to 10000 Rs.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("pidopts"));

        // the bank declines: the AEPS screen closes and the home shows why
        AepsProvider.get().accounts.put(AepsProvider.SBI + "/" + AADHAAR, 900.0);
        Ui.type(page, R.id.edittextAmount, "1000");
        capture(aeps, page);
        ShadowActivity result = submit(home, aepsIntent, aeps, page);
        // A declined withdrawal ends AepsActivity with RESULT_CANCELED, and the home still shows
        // the reason.
        assertEquals(Activity.RESULT_CANCELED, result.getResultCode());
        Ui.waitDialog("Insufficient balance in account");
        // After a decline neither balance moves: the account keeps 900 and the retailer keeps
        // 2500.
        assertEquals(900.0, AepsProvider.get().balance(AepsProvider.SBI, AADHAAR), 0.001);
        assertEquals(2500.0, Backend.get().accounts.get("retailer1").aepsBalance, 0.001);
    }

    @Test
    public void aPlainTextRefusalOfEitherRequestComesBackToHome() throws Exception {
        AepsRoutes.current.approvedOutlet(retailerId());
        Activity home = home();
        // Round 0 uses the balance enquiry tab and round 1 the cash withdrawal tab, so both
        // requests are checked against the same refusal.
        for (int tab = 0; tab < 2; tab++) {
            // Restores the developer password each round, because the round before changed it
            // after capture.
            AepsProvider.get().developers.put("YOUR_DEVELOPER_ID", "YOUR_PASSWORD");
            Intent aepsIntent = tapAeps(home);
            AepsActivity aeps = Robolectric.buildActivity(AepsActivity.class, aepsIntent).setup().get();
            ((ViewPager) aeps.findViewById(R.id.viewpager)).setCurrentItem(tab);
            View page = (tab == 0 ? page(aeps, BalanceEnquiry.class) : page(aeps, CashWithdrawal.class)).getView();
            Ui.until(() -> banks(page).getCount() == 7);
            fill(page, "State Bank of India", AADHAAR);
            if (tab == 1) Ui.type(page, R.id.edittextAmount, "1000");
            capture(aeps, page);
            // the provider has changed the developer's password meanwhile: its gateway refuses in plain text
            AepsProvider.get().developers.put("YOUR_DEVELOPER_ID", "changed");
            assertEquals(Activity.RESULT_CANCELED, submit(home, aepsIntent, aeps, page).getResultCode());
            Ui.waitDialog("Unauthorized");
            // Dismissing the dialog lets the next round's wait find its own Unauthorized dialog.
            Ui.dialog().dismiss();
        }
        // Neither refused request moved money: the balance is still 8450.
        assertEquals(8450.0, AepsProvider.get().balance(AepsProvider.SBI, AADHAAR), 0.001);
    }

    /** Fills the registration panel of MyAepsActivity or AEPSRegistration and sends it. */
    static void register(Activity a, String pan) {
        // Searching from the decor view finds these ids in the layout of either registration
        // activity.
        View root = a.getWindow().getDecorView();
        Ui.type(root, R.id.edtMobileNumber, "9800000001");
        Ui.type(root, R.id.edtFirstName, "Ravi");
        Ui.type(root, R.id.middle, "K");
        Ui.type(root, R.id.edtSurName, "Retailer");
        // An empty PAN lets a test check that the PAN rule is enforced before any registration
        // request.
        Ui.type(root, R.id.edtPanNum, pan);
        Ui.click(root, R.id.btnRegister);
    }

    /** Fills the KYC panel, picks the Aadhaar image from the gallery and sends it. */
    static void kyc(Activity a) throws Exception {
        View root = a.getWindow().getDecorView();
        Ui.type(root, R.id.email, "ravi@mail.example");
        ((TextView) root.findViewById(R.id.dob)).setText("5/3/1990");
        Ui.type(root, R.id.address, "12 Market Road");
        Ui.type(root, R.id.city, "Kolkata");
        Ui.type(root, R.id.district, "Kolkata");
        Ui.type(root, R.id.state, "West Bengal");
        Ui.type(root, R.id.postal, "700012");
        Ui.type(root, R.id.local_pin, "700001");
        Ui.type(root, R.id.shop_name, "Ravi Stores");
        Ui.type(root, R.id.shop_add, "14 Market Road");
        // Android 13 and later never grant the storage write permission; the gallery needs none
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Ui.click(root, R.id.Aadhar_doc);
        // Tapping the Aadhaar document button must start a gallery pick for a result.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // the gallery app hands back a content URI of the photo
        Uri image = Uri.parse("content://com.android.gallery3d.provider/picasa/item/42");
        // A real 40 by 25 PNG is encoded with ImageIO and served for the URI, so the screen can
        // read actual image bytes and the upload carries a non-empty file.
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 25, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        shadowOf(a.getContentResolver()).registerInputStreamSupplier(image, () -> new ByteArrayInputStream(png.toByteArray()));
        // Returns the URI as the gallery's result data, the way a picker answers ACTION_PICK.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        Ui.click(root, R.id.update);
    }

    @Test
    public void outletRegistrationThenKycOpensAeps() throws Exception {
        Activity home = home();
        Intent first = tapAeps(home);
        assertEquals(MyAepsActivity.class.getName(), first.getComponent().getClassName());
        Activity reg = Robolectric.buildActivity(MyAepsActivity.class, first).setup().get();
        Ui.waitDialog("No AEPS outlet found. Please register.");
        assertTrue(reg.findViewById(R.id.lytRegUser).isShown());
        // An empty PAN is rejected with a dialog, and the assertion below confirms no registration
        // request was sent.
        register(reg, "");
        Ui.waitDialog("Please Enter PAN Number");
        assertNull(Backend.get().http.last("aeps/yesbank_aeps_registartion.php"));
        register(reg, "ABCDE1234F");
        // A successful registration reveals the upload panel, and the stub now holds an outlet
        // record whose id is read back.
        Ui.until(() -> reg.findViewById(R.id.upload_lyt).isShown());
        String outletId = (String) AepsRoutes.current.outlets.get(retailerId()).get("outlet_id");

        // the next visit: the record fills the KYC panel, identity fields locked
        Activity again = Robolectric.buildActivity(MyAepsActivity.class, tapAeps(home)).setup().get();
        // The second visit fills the KYC panel from the stored record; waiting on the PAN field
        // ensures that record has arrived.
        Ui.until(() -> "ABCDE1234F".equals(((EditText) again.findViewById(R.id.pan)).getText().toString()));
        assertEquals("Ravi", ((EditText) again.findViewById(R.id.f_name)).getText().toString());
        assertFalse(again.findViewById(R.id.m_num).isEnabled());
        kyc(again);
        Ui.waitDialog("KYC updated. Outlet " + outletId + " is approved for AEPS.");
        // The KYC upload must carry the aadhaar_img file with more than zero bytes, plus the
        // postal code typed in kyc.
        assertTrue(Backend.get().http.last("aeps/yesbank_aeps_kyc_update.php").files.get("aadhaar_img") > 0);
        assertEquals("700012", Backend.get().http.last("aeps/yesbank_aeps_kyc_update.php").p("pincode"));

        // Once KYC approves the outlet, the tile opens AepsActivity, with the new outlet id as
        // agent_id.
        Intent aeps = tapAeps(home);
        assertEquals(AepsActivity.class.getName(), aeps.getComponent().getClassName());
        assertEquals(outletId, aeps.getStringExtra("agent_id"));
    }

    @Test
    public void aepsRegistrationScreenRegistersAndUpdatesKyc() throws Exception {
        Activity home = home();
        // AEPSRegistration is built directly with no intent, the same as opening it from outside
        // the tile.
        Activity reg = Robolectric.buildActivity(AEPSRegistration.class).setup().get();
        Ui.waitDialog("No AEPS outlet found. Please register.");
        register(reg, "ABCDE1234F");
        Ui.until(() -> reg.findViewById(R.id.upload_lyt).isShown());
        assertEquals("ABCDE1234F", ((EditText) reg.findViewById(R.id.pan)).getText().toString());
        kyc(reg);
        // Waits until the stub has marked the outlet Approved after the KYC update.
        Ui.until(() -> "Approved".equals(AepsRoutes.current.outlets.get(retailerId()).get("outlet_status")));
        assertEquals("700012", Backend.get().http.last("aeps/yesbank_aeps_kyc_update.php").p("pincode"));
        // A fresh visit fills the shop name from the record and keeps the upload panel shown.
        Activity again = Robolectric.buildActivity(AEPSRegistration.class).setup().get();
        Ui.until(() -> "Ravi Stores".equals(((EditText) again.findViewById(R.id.shop_name)).getText().toString()));
        assertTrue(again.findViewById(R.id.upload_lyt).isShown());
        assertEquals(AepsActivity.class.getName(), tapAeps(home).getComponent().getClassName());
    }
}
