package com.zentetec.sourav.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.zentetec.sourav.R;

/**
 * Shared dialogs: the blocking full-screen wait dialog and the simple message dialogs. Every
 * method is safe to call after the screen has gone (a null context or a finishing activity is
 * ignored), because the callers use them from network callbacks.
 */
public class MyDialog {

    /**
     * A full-screen, not cancelable dialog with a spinner. Show it with {@link #show(Dialog)} and
     * close it with {@link #exit(Dialog)}.
     */
    public static Dialog getFullWaitDialog(Context context) {
        // The translucent no-title theme, together with the transparent window below, lets the
        // layout cover the screen without a frame.
        Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.dialog_full_wait);
        // Neither back nor an outside tap closes it; only exit() does. Every path that shows it,
        // failures included, must therefore reach exit.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    /**
     * Shows any dialog (the wait dialog, a ProgressDialog, ...) unless it is already showing or
     * its screen is closing.
     */
    public static void show(Dialog dialog) {
        if (dialog == null || dialog.isShowing() || !isAlive(dialog.getContext())) return;
        dialog.show();
    }

    /**
     * Dismisses the dialog if it is showing. A dialog whose window was already removed with its
     * activity is ignored.
     */
    public static void exit(Dialog dialog) {
        if (dialog == null || !dialog.isShowing()) return;
        try {
            dialog.dismiss();
        } catch (IllegalArgumentException ignored) {
            // the window is no longer attached
        }
    }

    /**
     * Shows msg (simple HTML allowed, line breaks kept) in a message dialog with an OK button.
     * Used for errors and for success messages alike.
     */
    public static void errorDialog(Context context, String msg) {
        messageDialog(context, null, msg);
    }

    /**
     * Shows the result message returned by the AEPS screen.
     */
    public static void aepsDialog(Context context, String msg) {
        // Checks context for null before getString; messageDialog then returns early on that same
        // null.
        messageDialog(context, context == null ? null : context.getString(R.string.my_dialog_aeps_title), msg);
    }

    private static void messageDialog(Context context, String title, String msg) {
        if (!isAlive(context)) return;
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alertdialogcustom);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        TextView txtTitle = dialog.findViewById(R.id.title_txv);
        // Hidden, not left blank, so an untitled dialog leaves no empty gap.
        if (title == null || title.isEmpty()) {
            txtTitle.setVisibility(View.GONE);
        } else {
            txtTitle.setText(title);
            txtTitle.setVisibility(View.VISIBLE);
        }

        TextView textView = dialog.findViewById(R.id.msg_txv);
        // Html.fromHtml drops plain newlines, so they become <br> first. A null msg gives an empty
        // message, and a < or & in msg is read as markup.
        String text = msg == null ? "" : msg.replace("\n", "<br>");
        textView.setText(Html.fromHtml(text));
        // The dialog stays cancelable by default, so back or an outside tap also closes it, not
        // only OK.
        dialog.findViewById(R.id.btn_ok).setOnClickListener(view -> dialog.dismiss());
        dialog.show();
    }

    /**
     * False for a null context or one whose activity is finishing, where showing a window would
     * throw.
     */
    private static boolean isAlive(Context context) {
        // Unwraps ContextWrapper layers until an Activity is found. An application context ends
        // the loop without one and counts as alive.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return !((Activity) context).isFinishing();
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        // Reached for a context with no Activity under it; only null is refused here.
        return context != null;
    }
}
