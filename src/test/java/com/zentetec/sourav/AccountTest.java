/*
 * Drives the app under Robolectric through its account tasks, each test starting either at the
 * login screen or at a logged-in home screen, and checks screens, toasts, dialogs, the local
 * database and what the backend recorded. Backend.get() is state shared by every test: seed resets
 * it, tests change its accounts, read its sentOtp map and its http request log, and one test swaps
 * a route through reflection. The helpers at the bottom click tabs, drawer items and tiles, then
 * idle the main looper so posted fragment work runs before the next assertion. Inside a test the
 * order matters: each successful credential change is checked as a logout before the next login
 * uses the new value.
 */
package com.zentetec.sourav;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.zentetec.sourav.activity.ChangeAccessActivity;
import com.zentetec.sourav.activity.ForgetPassword;
import com.zentetec.sourav.activity.ForgotPin;
import com.zentetec.sourav.activity.LoginActivity;
import com.zentetec.sourav.activity.distributer.AddRetailerActivity;
import com.zentetec.sourav.activity.distributer.CreditDebitActivity;
import com.zentetec.sourav.activity.distributer.DistributorHomeActivity;
import com.zentetec.sourav.activity.retailers.LockScreen;
import com.zentetec.sourav.activity.retailers.ProfileUpdateActivity;
import com.zentetec.sourav.activity.retailers.RetailerHomeActivity;
import com.zentetec.sourav.fragments.AboutUsFragment;
import com.zentetec.sourav.fragments.SupportFragment;
import com.zentetec.sourav.fragments.distributer.DistributorHomeFragment;
import com.zentetec.sourav.fragments.retailers.AccountFragment;
import com.zentetec.sourav.fragments.retailers.CommissionFragment;
import com.zentetec.sourav.fragments.retailers.FundRequestFragment;
import com.zentetec.sourav.fragments.retailers.MyDisputeFragment;
import com.zentetec.sourav.fragments.retailers.RetailerHomeFragment;
import com.zentetec.sourav.fragments.retailers.TransactionHistoryFragment;
import com.zentetec.sourav.helpers.DBHandler;
import com.zentetec.sourav.helpers.ScreenService;
import com.zentetec.sourav.utils.UserData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.Function;

import stubs.AppStart;
import stubs.StubServer;
import stubs.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account tasks from the app's own start: forgot password / PIN, changing a credential, the home screens'
 * tabs and drawer, the account page, profile update, log out, the PIN lock and the support / about pages.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * The mobile of the account retailer1, as the profile tests show; the forgot flows ask the OTP
     * for it and the account page must show it.
     */
    private static final String MOBILE = "9800000001";

    @Before
    public void seed() {
        // Changed passwords, PINs, balances, tokens and sent codes would otherwise carry into the
        // next test, which relies on the account's starting values such as pass123 and 1234.
        Backend.get().reset();
    }

    // ---------------------------------------------------------------- forgot password / PIN

    @Test
    public void forgotPasswordByOtpSetsANewPasswordAndTheOldOneIsRefused() throws Exception {
        Activity login = AppStart.launch();
        Ui.click(login.getWindow().getDecorView(), R.id.txtForgetPassword);
        askOtp(MOBILE);
        // Reads the code the backend recorded for this number, so the test types exactly what was
        // sent.
        enterOtp(otpSentTo(MOBILE));
        // The activity started from the login screen once the OTP is accepted.
        Activity reset = Ui.next(login);
        assertTrue(reset instanceof ForgetPassword);
        View r = reset.getWindow().getDecorView();
        Ui.type(r, R.id.edtPassword, "fresh77");
        Ui.type(r, R.id.edtConfirmPassword, "fresh77");
        Ui.click(r, R.id.btnReset);
        // Waiting for the reset screen to finish makes sure the request has been answered and the
        // toast is shown before it is read.
        Ui.until(reset::isFinishing);
        assertEquals("Your password has been reset.", ShadowToast.getTextOfLatestToast());

        // The old password fails and the new one succeeds with the unchanged PIN 1234, so the
        // reset reached the server.
        passwordRefused("retailer1", "pass123");
        assertTrue(Ui.loginAs("retailer1", "fresh77", "1234") instanceof RetailerHomeActivity);
    }

    @Test
    public void forgotPinByOtpSetsANewPinAndTheOldOneIsRefused() throws Exception {
        Activity login = AppStart.launch();
        Ui.click(login.getWindow().getDecorView(), R.id.txtForgetPin);
        askOtp(MOBILE);
        enterOtp(otpSentTo(MOBILE));
        Activity reset = Ui.next(login);
        assertTrue(reset instanceof ForgotPin);
        View r = reset.getWindow().getDecorView();
        Ui.type(r, R.id.edtPin, "2468");
        Ui.type(r, R.id.edtConfirmPin, "2468");
        Ui.click(r, R.id.btnReset);
        Ui.until(reset::isFinishing);
        assertEquals("Your pin has been reset.", ShadowToast.getTextOfLatestToast());

        // pinRefused logs in with pass123, so only the PIN is under test here.
        pinRefused("1234");
        assertTrue(Ui.loginAs("retailer1", "pass123", "2468") instanceof RetailerHomeActivity);
    }

    @Test
    public void wrongOtpShowsTheServersMessageAndAsksAgain() throws Exception {
        Activity login = AppStart.launch();
        Ui.click(login.getWindow().getDecorView(), R.id.txtForgetPassword);
        askOtp(MOBILE);
        String otp = otpSentTo(MOBILE);
        // Changes only the first digit to get a wrong code of the same length: 9 wraps to 0, any
        // other digit goes up by one, so 4821 becomes 5821 and 9821 becomes 0821.
        enterOtp(otp.charAt(0) == '9' ? "0" + otp.substring(1) : (char) (otp.charAt(0) + 1) + otp.substring(1));
        // The toast and the still open OTP dialog together show the failure was reported and the
        // user can try again.
        Ui.until(() -> "Invalid OTP.".equals(ShadowToast.getTextOfLatestToast()) && otpDialogShowing());
        assertNull(shadowOf(login).getNextStartedActivity());

        // The right code typed into the same dialog still passes after a failed try.
        enterOtp(otp);
        assertTrue(Ui.next(login) instanceof ForgetPassword);
    }

    @Test
    public void unknownMobileGetsNoOtpAndShowsTheServersMessage() throws Exception {
        Activity login = AppStart.launch();
        Ui.click(login.getWindow().getDecorView(), R.id.txtForgetPin);
        askOtp("9811111111");
        Ui.waitDialog("This mobile number is not registered.");
        assertFalse(otpDialogShowing());
        // An empty sentOtp map means the backend generated no code for the unknown number.
        assertTrue(Backend.get().sentOtp.isEmpty());
    }

    // ---------------------------------------------------------------- change password / PIN / master PIN

    @Test
    public void changePasswordPinAndMasterPinFromAccountLogsOutAndTheNewOneWorks() throws Exception {
        Activity change = change(Ui.retailerHome(), R.id.lytChangePass, "pass123", "newpass9", "newpass9");
        assertEquals("Change Password", text(change, R.id.txtTitle));
        // Each successful change must log the user out; the next step logs in again with the
        // changed value.
        loggedOutTo(change);
        passwordRefused("retailer1", "pass123");

        // Logging in with newpass9 proves the password change; the PIN then goes from 1234 to
        // 2468.
        change = change(Ui.loginAs("retailer1", "newpass9", "1234"), R.id.lytChangePin, "1234", "2468", "2468");
        assertEquals("Change PIN", text(change, R.id.txtTitle));
        loggedOutTo(change);

        // The test gives 5678 as the current master PIN; logging in with 2468 proves the PIN
        // change.
        change = change(Ui.loginAs("retailer1", "newpass9", "2468"), R.id.lytChangeMPin, "5678", "1357", "1357");
        assertEquals("Change Master PIN", text(change, R.id.txtTitle));
        loggedOutTo(change);
        // The new master PIN is now the current one: the server takes it as the old one.
        loggedOutTo(change(Ui.loginAs("retailer1", "newpass9", "2468"), R.id.lytChangeMPin, "1357", "9753", "9753"));
    }

    @Test
    public void wrongCurrentPasswordShowsTheServersMessageAndStaysLoggedIn() throws Exception {
        Activity change = change(Ui.retailerHome(), R.id.lytChangePass, "pass999", "newpass9", "newpass9");
        Ui.waitDialog("Current password is wrong.");
        assertFalse(change.isFinishing());
        // The stored profile is still there, so a refused change does not log out.
        assertNotNull(new DBHandler(change).getAllData());
        // The backend keeps the old password, so nothing was changed on the server.
        assertEquals("pass123", Backend.get().accounts.get("retailer1").password);
    }

    @Test
    public void differingNewPinsAreRefusedWithoutARequest() throws Exception {
        Activity change = change(Ui.retailerHome(), R.id.lytChangePin, "1234", "2468", "2469");
        Ui.waitDialog("Pin Should Be Same.");
        // No request to the change endpoint was logged: the mismatch is caught in the app before
        // sending.
        assertNull(Backend.get().http.last("change_login_access.php"));
        assertFalse(change.isFinishing());
    }

    // ---------------------------------------------------------------- home screens

    @Test
    public void retailerHomeTabsAndDrawerOpenTheirScreensBackGoesHomeThenAsksBeforeExit() throws Exception {
        Activity home = Ui.retailerHome();
        shows(home, RetailerHomeFragment.class);
        walkTabsAndDrawer(home, RetailerHomeFragment.class);
    }

    @Test
    public void distributorHomeShowsItsTilesTabsAndDrawerBackGoesHomeThenAsksBeforeExit() throws Exception {
        // The distributor logs in with its own password and PIN and must land on the distributor
        // home.
        Activity home = Ui.loginAs("distributor1", "pass123", "4321");
        assertTrue(home instanceof DistributorHomeActivity);
        shows(home, DistributorHomeFragment.class);
        RecyclerView tiles = shown(home).getView().findViewById(R.id.recyclerView);
        // Waits until the fourth tile's holder is laid out, since tiles bind after the list is
        // attached.
        Ui.until(() -> tiles.findViewHolderForAdapterPosition(3) != null);
        String shownText = Ui.text(tiles);
        // The whole shown text is the assertion message, so a failure lists what was on screen.
        for (String t : new String[]{"Add Retailer", "Passbook", "Package", "Credit / Debit"})
            assertTrue(shownText, shownText.contains(t));
        tile(tiles, 0);
        // getNextStartedActivity takes the intent off the queue, so the next check sees only tile
        // 3's start.
        assertEquals(AddRetailerActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        tile(tiles, 3);
        assertEquals(CreditDebitActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        walkTabsAndDrawer(home, DistributorHomeFragment.class);
        // Left within 200 ms of a tab tap: the delayed commit runs after the state was saved and must not throw.
        tab(home, R.id.nav_account);
        // Saves the activity state right after the tab tap, before its delayed fragment commit has
        // run.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(home, new Bundle());
        // Idling 300 ms runs the commit delayed by 200 ms after the state save; if that commit
        // throws, the test fails.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    // ---------------------------------------------------------------- account page and profile update

    @Test
    public void accountShowsThisUsersProfileAndBalancesFromTheServer() throws Exception {
        Activity home = Ui.retailerHome();
        Backend.Account me = Backend.get().accounts.get("retailer1");
        // The balances are changed after login, so the page can only show them if it fetches the
        // profile when opened.
        me.wallet = 9876.5;
        me.aepsBalance = 321.25;
        View page = account(home);
        Ui.until(() -> text(page, R.id.txtName).length() > 0);
        assertEquals("Ravi Retailer", text(page, R.id.txtName));
        assertEquals("retailer1@mail.example", text(page, R.id.txtEmailId));
        assertEquals(MOBILE, text(page, R.id.txtMobile));
        // 9876.5 is shown with two decimals as 9876.50.
        assertEquals("9876.50", text(page, R.id.txtBalance));
        assertEquals("321.25", text(page, R.id.txtAepsBalance));
        // The profile request must name this account's user id as agent_id.
        assertEquals(me.userId, Backend.get().http.last("agent_profile.php").p("agent_id"));
    }

    @Test
    public void accountShowsTheServersMessageWhenTheSessionHasEnded() throws Exception {
        Activity home = Ui.retailerHome();
        // A token the backend no longer matches makes the profile request fail as an ended
        // session.
        Backend.get().accounts.get("retailer1").token = "replaced-by-another-login";
        View page = account(home);
        Ui.waitDialog("Session expired.");
        // An empty name shows the page filled in nothing from the failed reply.
        assertEquals("", text(page, R.id.txtName));
    }

    @Test
    public void accountShowsAnErrorWhenTheServerFails() throws Exception {
        Activity home = Ui.retailerHome();
        // The map the server reads, so a put here changes its answer right away.
        Map<String, Function<StubServer.Req, Object>> routes = routes();
        Function<StubServer.Req, Object> real = routes.get("agent_profile.php");
        // Every profile request now gets a 500 reply.
        routes.put("agent_profile.php", r -> new StubServer.Reply(500, "Internal Server Error"));
        try {
            View page = account(home);
            Ui.waitDialog("Invalid Server Response");
            assertEquals("", text(page, R.id.txtName));
        } finally {
            // Puts the real handler back even when an assertion fails.
            routes.put("agent_profile.php", real);
        }
    }

    @Test
    public void profileUpdateSendsTheNewDetailsAndAccountShowsThem() throws Exception {
        // A controller lets the test stop and restart the home screen around the update screen.
        ActivityController<Activity> home = homeController();
        View page = account(home.get());
        // Waiting for the original name first means the later name can only come from a new load.
        Ui.until(() -> text(page, R.id.txtName).equals("Ravi Retailer"));
        Ui.click(page, R.id.latPersonalDetails);
        Activity update = Ui.next(home.get());
        assertTrue(update instanceof ProfileUpdateActivity);
        // Home is stopped while the update screen runs, as on a device when one screen covers
        // another.
        home.pause().stop();
        View r = update.getWindow().getDecorView();
        Ui.type(r, R.id.edtName, "Ravi Kumar");
        Ui.type(r, R.id.edtEmail, "ravi.kumar@mail.example");
        Ui.click(r, R.id.btnUpdate);
        Ui.until(update::isFinishing);
        // Restart and resume are where the account page must load the profile again.
        home.restart().resume();

        Ui.until(() -> text(page, R.id.txtName).equals("Ravi Kumar"));
        assertEquals("ravi.kumar@mail.example", text(page, R.id.txtEmailId));
        assertEquals(MOBILE, text(page, R.id.txtMobile));
        StubServer.Req sent = Backend.get().http.last("update_profile.php");
        assertEquals("Ravi Kumar", sent.p("user_name"));
        // The address was never typed, so the update still sends the value it held from the
        // profile.
        assertEquals("12 Market Road", sent.p("address"));
    }

    @Test
    public void profileUpdateWithAnotherAgentsMobileShowsTheServersMessage() throws Exception {
        Activity home = Ui.retailerHome();
        Ui.click(account(home), R.id.latPersonalDetails);
        Activity update = Ui.next(home);
        View r = update.getWindow().getDecorView();
        // Uses the distributor's mobile so the server finds it taken.
        Ui.type(r, R.id.edtMobile, Backend.get().accounts.get("distributor1").mobile);
        Ui.click(r, R.id.btnUpdate);
        Ui.waitDialog("This mobile number belongs to another account.");
        assertFalse(update.isFinishing());
        // Neither the backend nor the local profile took the refused number.
        assertEquals(MOBILE, Backend.get().accounts.get("retailer1").mobile);
        assertEquals(MOBILE, new DBHandler(update).getAllData().getMobile());
    }

    // ---------------------------------------------------------------- log out

    @Test
    public void logOutFromTheDrawerForgetsProfileAndPin() throws Exception {
        Activity home = Ui.retailerHome();
        drawer(home, R.id.nav_log_out);
        loggedOutTo(home);
    }

    @Test
    public void logOutFromAccountForgetsProfileAndPin() throws Exception {
        // The distributor home has an account page too, with its own log out row.
        Activity home = Ui.loginAs("distributor1", "pass123", "4321");
        Ui.click(account(home), R.id.lytLogOut);
        loggedOutTo(home);
    }

    // ---------------------------------------------------------------- PIN lock

    @Test
    public void screenOnShowsThePinLockWhichOnlyTheStoredPinCloses() throws Exception {
        Activity home = Ui.retailerHome();
        Application app = RuntimeEnvironment.getApplication();
        // Login started ScreenService; Robolectric only records the intent, so the test builds and
        // starts the service itself to run it.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(ScreenService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(ScreenService.class, service).create().startCommand(0, 1);

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // Idling delivers the screen on broadcast to the service's receiver, which starts the lock
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
        Intent lockIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(LockScreen.class.getName(), lockIntent.getComponent().getClassName());
        Activity lock = Robolectric.buildActivity(LockScreen.class, lockIntent).setup().get();
        PinEntryEditText pin = lock.findViewById(R.id.txt_pin_entry);

        // 4321 is the distributor's PIN, wrong for retailer1.
        typePin(pin, "4321");
        Ui.until(() -> text(lock, R.id.pin_wrong).equals("oops you have entered wrong pin!"));
        // A wrong PIN clears the field for another try.
        assertEquals("", pin.getText().toString());
        assertFalse(lock.isFinishing());
        // Back must not dismiss the lock.
        lock.onBackPressed();
        assertFalse(lock.isFinishing());

        // The retailer's stored PIN 1234 closes the lock.
        typePin(pin, "1234");
        Ui.until(lock::isFinishing);
        // Home stays open under the lock.
        assertFalse(home.isFinishing());
    }

    // ---------------------------------------------------------------- support and about

    @Test
    public void supportAndAboutPagesShowTheirContent() throws Exception {
        Activity home = Ui.retailerHome();
        drawer(home, R.id.nav_support);
        shows(home, SupportFragment.class);
        // The support page is checked by a phrase in its text, not by a single view.
        assertTrue(Ui.text(shown(home).getView()).contains("contact your distributor"));

        drawer(home, R.id.nav_about);
        shows(home, AboutUsFragment.class);
        View about = shown(home).getView();
        // The about page shows fixed version, update date and website strings.
        assertEquals("1.00.0.00.1", text(about, R.id.txtAppVersion));
        assertEquals("06 Jun 2020", text(about, R.id.txtUpdateTime));
        assertEquals("https://www.paymentsapp.example/", text(about, R.id.txtWebsite));
    }

    // ---------------------------------------------------------------- helpers

    /** Types the digits one at a time, as the keyboard does (the field checks the PIN after its animation). */
    private static void typePin(PinEntryEditText pin, String digits) {
        // Each digit gets 500 ms of looper time so the field's animation and its check after it
        // can run.
        for (char c : digits.toCharArray()) {
            pin.append(String.valueOf(c));
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        }
    }

    /** Waits for the number dialog of the reset flow and asks for an OTP. */
    private static void askOtp(String mobile) {
        // The dialog is read again on each check, so a dialog replaced meanwhile is still found;
        // btnOtpGet marks the number dialog.
        Ui.until(() -> Ui.dialog() != null && Ui.dialog().findViewById(R.id.btnOtpGet) != null);
        View d = Ui.dialog().getWindow().getDecorView();
        Ui.type(d, R.id.mobile, mobile);
        Ui.click(d, R.id.btnOtpGet);
    }

    private static boolean otpDialogShowing() {
        // edtOtp marks the OTP dialog, which takes the place of the number dialog.
        return Ui.dialog() != null && Ui.dialog().findViewById(R.id.edtOtp) != null;
    }

    /** The code sent to the mobile, read once the OTP dialog shows (the server has answered by then). */
    private static String otpSentTo(String mobile) {
        Ui.until(AccountTest::otpDialogShowing);
        // Returns null when no code was sent to the number.
        return Backend.get().sentOtp.get(mobile);
    }

    /** Waits for the OTP dialog and submits the code. */
    private static void enterOtp(String otp) {
        // Waits for the OTP dialog before typing, since it opens only after the backend answers.
        Ui.until(AccountTest::otpDialogShowing);
        View d = Ui.dialog().getWindow().getDecorView();
        Ui.type(d, R.id.edtOtp, otp);
        Ui.click(d, R.id.btnSubmit);
    }

    /**
     * Starts the app afresh and expects the server's refusal of the user and password.
     */
    private static void passwordRefused(String user, String password) throws Exception {
        Activity login = AppStart.launch();
        View root = login.getWindow().getDecorView();
        Ui.type(root, R.id.edtUserName, user);
        Ui.type(root, R.id.edtPassword, password);
        Ui.click(root, R.id.btnLogin);
        Ui.waitDialog("Invalid user name or password.");
    }

    private static void pinRefused(String pin) throws Exception {
        Activity login = AppStart.launch();
        View root = login.getWindow().getDecorView();
        Ui.type(root, R.id.edtUserName, "retailer1");
        Ui.type(root, R.id.edtPassword, "pass123");
        Ui.click(root, R.id.btnLogin);
        // The PIN dialog opens only after the password is accepted, so reaching it also proves the
        // password works.
        Ui.until(() -> Ui.dialog() != null && Ui.dialog().findViewById(R.id.pin_edt) != null);
        View pinDialog = Ui.dialog().getWindow().getDecorView();
        Ui.type(pinDialog, R.id.pin_edt, pin);
        Ui.click(pinDialog, R.id.subbmit);
        Ui.waitDialog("Wrong PIN.");
        // A wrong PIN must not start any screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /** Account → one of the change rows → ChangeAccessActivity with the three entries submitted. */
    private static Activity change(Activity home, int row, String old, String fresh, String confirm) {
        // The entries are submitted without waiting; callers wait for the dialog or the logout
        // they expect.
        Ui.click(account(home), row);
        Activity change = Ui.next(home);
        assertTrue(change instanceof ChangeAccessActivity);
        View r = change.getWindow().getDecorView();
        Ui.type(r, R.id.edtOld, old);
        Ui.type(r, R.id.edtNew, fresh);
        Ui.type(r, R.id.edtConfirm, confirm);
        Ui.click(r, R.id.btnChange);
        return change;
    }

    /** The activity has sent the user to the login screen with the stored profile and PIN gone; so does a new start. */
    private static void loggedOutTo(Activity from) throws Exception {
        // The screen opened next is the login screen and the changing screen closes.
        assertTrue(Ui.next(from) instanceof LoginActivity);
        assertTrue(from.isFinishing());
        // No profile row is left in the local database and the stored PIN is empty.
        assertNull(new DBHandler(from).getAllData());
        assertEquals("", UserData.getUserPin(from));
        // A new app start must go to login, not to a home screen.
        assertTrue(AppStart.launch() instanceof LoginActivity);
    }

    private static Fragment shown(Activity home) {
        // Home screens show their pages in the lytFrame container.
        return ((FragmentActivity) home).getSupportFragmentManager().findFragmentById(R.id.lytFrame);
    }

    private static void shows(Activity home, Class<? extends Fragment> screen) {
        // A replacing fragment can be found before it is resumed, so both its type and resumed
        // state are required.
        Ui.until(() -> screen.isInstance(shown(home)) && shown(home).isResumed());
    }

    private static void tab(Activity home, int id) {
        // Clicks the item view inside the bottom bar, then idles so the fragment change runs.
        home.findViewById(R.id.navBottom).findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void drawer(Activity home, int id) {
        ((NavigationView) home.findViewById(R.id.sideNav)).getMenu().performIdentifierAction(id, 0);
        // Idles so the page change posted by the drawer item runs before the caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tile(RecyclerView tiles, int pos) {
        // Clicks the tile's lyt_parent view, then idles so the started activity is recorded.
        tiles.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.lyt_parent).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the Account tab and returns its page. */
    private static View account(Activity home) {
        // The page is returned only once the account fragment is resumed and its view exists.
        tab(home, R.id.nav_account);
        shows(home, AccountFragment.class);
        return shown(home).getView();
    }

    private static void walkTabsAndDrawer(Activity home, Class<? extends Fragment> homeScreen) {
        // Tabs and screens are paired by index; the last pair returns to the home page.
        int[] tabs = {R.id.nav_account, R.id.nav_commission, R.id.nav_transaction, R.id.nav_home};
        Class<?>[] tabScreens = {AccountFragment.class, CommissionFragment.class, TransactionHistoryFragment.class, homeScreen};
        for (int i = 0; i < tabs.length; i++) {
            tab(home, tabs[i]);
            shows(home, tabScreens[i].asSubclass(Fragment.class));
        }
        // Drawer items are paired with screens by index; commission is reachable from both drawer
        // and bottom bar.
        int[] items = {R.id.nav_fund_request, R.id.nav_commission, R.id.nav_my_dispute, R.id.nav_support, R.id.nav_about, R.id.nav_home};
        Class<?>[] itemScreens = {FundRequestFragment.class, CommissionFragment.class, MyDisputeFragment.class,
                SupportFragment.class, AboutUsFragment.class, homeScreen};
        for (int i = 0; i < items.length; i++) {
            drawer(home, items[i]);
            shows(home, itemScreens[i].asSubclass(Fragment.class));
        }

        // Back on a tab page shows the home page and selects the home tab again.
        BottomNavigationView bottom = home.findViewById(R.id.navBottom);
        tab(home, R.id.nav_transaction);
        shows(home, TransactionHistoryFragment.class);
        home.onBackPressed();
        shows(home, homeScreen);
        assertEquals(R.id.nav_home, bottom.getSelectedItemId());
        // Back from a drawer page also returns home.
        drawer(home, R.id.nav_about);
        shows(home, AboutUsFragment.class);
        home.onBackPressed();
        shows(home, homeScreen);

        // Back on the home page asks before exit; the negative button keeps the activity, the
        // positive one finishes it.
        home.onBackPressed();
        Ui.waitDialog("Exit ??");
        ((AlertDialog) Ui.dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        Ui.waitDialog("Exit ??");
        ((AlertDialog) Ui.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }

    /** The seeded retailer's home, built by a controller so its life cycle can be driven. */
    @SuppressWarnings("unchecked")
    private static ActivityController<Activity> homeController() throws Exception {
        // Submits the login and takes the intent it starts instead of letting Robolectric start
        // it.
        Activity login = Ui.submitLogin("retailer1", "pass123", "1234");
        // A one slot array lets the lambda store the intent, since lambdas may only capture
        // effectively final locals.
        Intent[] next = new Intent[1];
        Ui.until(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        Class<Activity> cls = (Class<Activity>) Class.forName(next[0].getComponent().getClassName());
        // setup drives the new home through create, start and resume, so it can later be paused
        // and restarted.
        return Robolectric.buildActivity(cls, next[0]).setup();
    }

    /** The stand-in backend's routes, to make one of them fail for a while. */
    @SuppressWarnings("unchecked")
    private static Map<String, Function<StubServer.Req, Object>> routes() throws Exception {
        // Reads the private routes field of the server behind Backend.get().http by reflection.
        Field f = StubServer.class.getDeclaredField("routes");
        f.setAccessible(true);
        return (Map<String, Function<StubServer.Req, Object>>) f.get(Backend.get().http);
    }

    private static String text(Activity a, int id) {
        // Throws if the id is absent or not a TextView, which fails the test.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        // Searches within the given view, such as a fragment page or dialog, instead of the whole
        // window.
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
