package com.zentetec.sourav;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.AppStart;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Test helpers: drive screens the way a person would and wait for the stand-in servers' answers. */
public class Ui {

    /**
     * Runs the main looper, its clock moving with real time, until the condition holds (server answers arrive on
     * other threads).
     */
    public static void until(BooleanSupplier condition) {
        // A 15-second wall-clock limit; reaching it fails the test rather than hanging.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Moves the looper's clock on by 10 ms, so posts delayed in the app run as well, not
            // only those due now.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            try {
                // Gives other threads real time to deliver server answers before the next check.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** All text shown in a view tree, one piece per line. */
    public static String text(View v) {
        StringBuilder b = new StringBuilder();
        collect(v, b);
        return b.toString();
    }

    private static void collect(View v, StringBuilder b) {
        // Hidden views and their whole subtrees add nothing, so text in a hidden layout never
        // matches.
        if (v == null || v.getVisibility() != View.VISIBLE) return;
        // EditText extends TextView; leaving it out keeps typed input out of the collected text.
        if (v instanceof TextView && !(v instanceof EditText)) b.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), b);
    }

    /** The newest dialog still showing, or null. */
    public static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // The latest dialog stays the latest after it is dismissed, so it counts as none once it
        // is no longer showing.
        return d != null && d.isShowing() ? d : null;
    }

    /** Text of the newest dialog still showing ("" when none). */
    public static String dialogText() {
        Dialog d = dialog();
        return d == null ? "" : text(d.getWindow().getDecorView());
    }

    /** Waits until a dialog showing the text is up. */
    public static void waitDialog(String part) {
        until(() -> dialogText().contains(part));
    }

    public static void type(View root, int id, String value) {
        ((EditText) root.findViewById(id)).setText(value);
    }

    public static void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the activity to start another one and builds that one. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        Intent[] next = new Intent[1];
        // The array carries the intent out of the lambda. getNextStartedActivity removes what it
        // returns, so the intent from the successful call must be kept.
        until(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        try {
            Class<T> cls = (Class<T>) Class.forName(next[0].getComponent().getClassName());
            return Robolectric.buildActivity(cls, next[0]).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** From the app's own start: the login screen, user name and password, then the PIN dialog. */
    public static Activity loginAs(String user, String password, String pin) throws Exception {
        return next(submitLogin(user, password, pin));
    }

    /** The login screen after its user name, password and PIN were submitted. */
    public static Activity submitLogin(String user, String password, String pin) throws Exception {
        Activity login = AppStart.launch();
        View root = login.getWindow().getDecorView();
        type(root, R.id.edtUserName, user);
        type(root, R.id.edtPassword, password);
        click(root, R.id.btnLogin);
        // Waits for the PIN dialog itself, recognised by its pin_edt field, and not for just any
        // dialog.
        until(() -> dialog() != null && dialog().findViewById(R.id.pin_edt) != null);
        View pin_dialog = dialog().getWindow().getDecorView();
        type(pin_dialog, R.id.pin_edt, pin);
        click(pin_dialog, R.id.subbmit);
        // Returns the login screen, not the next one, so callers can wait for whatever it starts.
        return login;
    }

    /** The seeded retailer's home screen. */
    public static Activity retailerHome() throws Exception {
        return loginAs("retailer1", "pass123", "1234");
    }
}
