/*
 * Robolectric tests of LoginActivity, each starting after Backend.get().reset(). They type into
 * the login form, click the button and check the outcome. A retailer reaches the retailer home,
 * and a distributor reaches the distributor home. An unsupported user type, an empty user name and
 * a wrong password each get a dialog and stay on the login screen. The profile that DBHandler
 * stores after login is also checked.
 */
package com.zentetec.sourav;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zentetec.sourav.activity.LoginActivity;
import com.zentetec.sourav.activity.distributer.DistributorHomeActivity;
import com.zentetec.sourav.activity.retailers.RetailerHomeActivity;
import com.zentetec.sourav.helpers.DBHandler;
import com.zentetec.sourav.models.ProfileModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.AppStart;
import stubs.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void seed() {
        // Runs before every test, so accounts and the request log start fresh;
        // emptyUserNameIsRefusedWithoutARequest relies on the log being empty after this reset.
        Backend.get().reset();
    }

    @Test
    public void appStartsOnTheLoginScreen() throws Exception {
        Activity a = AppStart.launch();
        assertTrue(a instanceof LoginActivity);
        assertTrue(a.findViewById(R.id.btnLogin).isShown());
    }

    @Test
    public void retailerLogsInToHomeWithTilesAndStoredProfile() throws Exception {
        Activity home = Ui.retailerHome();
        assertTrue(home instanceof RetailerHomeActivity);
        // The tiles count as shown only once the home's recyclerView has an adapter with at least
        // one item, not merely once the view exists.
        Ui.until(() -> home.findViewById(R.id.recyclerView) != null
                && ((RecyclerView) home.findViewById(R.id.recyclerView)).getAdapter().getItemCount() > 0);
        ProfileModel p = new DBHandler(home).getAllData();
        assertEquals("RETAILER", p.getUserType());
        // The stored token must equal the one Backend holds for retailer1, so the profile was
        // saved from this login's reply.
        assertEquals(Backend.get().accounts.get("retailer1").token, p.getToken());
    }

    @Test
    public void distributorLogsInToDistributorHome() throws Exception {
        Activity home = Ui.loginAs("distributor1", "pass123", "4321");
        assertTrue(home instanceof DistributorHomeActivity);
        assertEquals("DISTRIBUTOR", new DBHandler(home).getAllData().getUserType());
    }

    @Test
    public void aUserTypeWithNoHomeScreenIsToldSoAndStays() throws Exception {
        // An ADMIN account is added here because no home screen handles that type, so the login
        // must stop at a dialog.
        Backend.get().add("admin1", "Asha Admin", "9800000009", "ADMIN", 0);
        Activity a = Ui.submitLogin("admin1", "pass123", "1234");
        Ui.waitDialog("This user type can not log in here.");
        // No activity was started, so the user is still on the login screen.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void emptyUserNameIsRefusedWithoutARequest() throws Exception {
        Activity a = AppStart.launch();
        View root = a.getWindow().getDecorView();
        Ui.type(root, R.id.edtPassword, "pass123");
        Ui.click(root, R.id.btnLogin);
        Ui.waitDialog("Please enter user Name.");
        // The request log stays empty, so the user name is checked on the device before anything
        // is sent.
        assertTrue(Backend.get().http.log.isEmpty());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() throws Exception {
        Activity a = AppStart.launch();
        View root = a.getWindow().getDecorView();
        Ui.type(root, R.id.edtUserName, "retailer1");
        Ui.type(root, R.id.edtPassword, "wrong99");
        Ui.click(root, R.id.btnLogin);
        Ui.waitDialog("Invalid user name or password.");
        // Not finishing, nothing started and no stored profile: a refused login leaves no session
        // behind.
        assertFalse(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertNull(new DBHandler(a).getAllData());
    }
}
