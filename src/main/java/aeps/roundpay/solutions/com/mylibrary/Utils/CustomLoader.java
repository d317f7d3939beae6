package aeps.roundpay.solutions.com.mylibrary.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Full-screen busy indicator shown over a screen while a request runs; the theme (for example
 * Theme_Translucent_NoTitleBar_Fullscreen) keeps the screen visible behind it.
 */
public class CustomLoader extends Dialog {

    /**
     * Tied to the activity's window, so it must be dismissed before that activity goes away.
     */
    public CustomLoader(Activity activity, int themeResId) {
        super(activity, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(getContext());
        ProgressBar progressBar = new ProgressBar(getContext());
        // WRAP_CONTENT with CENTER keeps the spinner at its own size in the middle of the full
        // dialog.
        root.addView(progressBar, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        setContentView(root);
    }
}
