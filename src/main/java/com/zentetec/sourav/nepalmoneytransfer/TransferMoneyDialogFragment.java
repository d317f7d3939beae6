/*
 * Shows a modal confirmation dialog for a money transfer that starts in a loading state and later
 * shows text details. A caller builds it with newInstance, which stores the title and the
 * listener, then shows it. When details arrive, the caller calls setDetails to swap the progress
 * layout for the details layout. The pay button notifies the listener and then closes the dialog,
 * while the cancel button only closes it. onResume sizes the window to 95% of the screen width
 * each time the dialog comes back to the foreground.
 */
package com.zentetec.sourav.nepalmoneytransfer;

import android.app.DialogFragment;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zentetec.sourav.R;

public class TransferMoneyDialogFragment extends DialogFragment implements View.OnClickListener {
    String dialogTitle;
    TransferMoneyDialogListener transferMoneyDialogListener;
    TextView title, details;
    /**
     * Only one of these two layouts is visible at a time: progressView while waiting and
     * detailsView once setDetails has run.
     */
    LinearLayout progressView;LinearLayout detailsView;
    public interface TransferMoneyDialogListener {
        void OnTransferMoneyDialog();
    }

    /**
     * The fields are assigned directly rather than through an arguments Bundle, so the title and
     * listener live only in this instance.
     */
    public static TransferMoneyDialogFragment newInstance(
            String title, TransferMoneyDialogFragment.TransferMoneyDialogListener listener) {
        TransferMoneyDialogFragment frag = new TransferMoneyDialogFragment();
        frag.transferMoneyDialogListener = listener;
        frag.dialogTitle = title;
        return frag;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set here, before the Dialog is created, to take effect; STYLE_NO_TITLE
        // drops the system title bar because the layout has its own title view.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.my_dialog_theme);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.transfer_money_dialog_fragment, container);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Cancelable lets the back button and outside taps dismiss without calling the listener,
        // which has the same effect as the cancel button.
        getDialog().setCancelable(true);
        title = view.findViewById(R.id.dialogTitle);
        details = view.findViewById(R.id.tv_details);
        progressView = view.findViewById(R.id.layout_progressView);
        detailsView = view.findViewById(R.id.layout_detailsView);
        // Each new view starts in the loading state, so details set on an earlier view are not
        // carried over.
        progressView.setVisibility(View.VISIBLE);detailsView.setVisibility(View.GONE);
        // If newInstance was given null, or the fragment was recreated, dialogTitle is null and
        // the title view shows empty text.
        title.setText(dialogTitle);
		view.findViewById(R.id.btn_processToPay).setOnClickListener(this);
        view.findViewById(R.id.btn_cancelDialog).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.btn_cancelDialog:
                this.dismiss();
                break;
            case R.id.btn_processToPay:
                 // The listener is called before dismiss; a dialog recreated by the system has
                 // none, and then it only closes.
                 if (transferMoneyDialogListener != null) transferMoneyDialogListener.OnTransferMoneyDialog();
                 this.dismiss();
                break;
        }
    }

    /**
     * Must be called only after onViewCreated, because the view fields are null until then.
     */
    public void setDetails(String text){
        progressView.setVisibility(View.GONE);detailsView.setVisibility(View.VISIBLE);
        details.setText(text);
    }


    @Override
    public void onResume() {
        // Store access variables for window and blank point
        Window window = getDialog().getWindow();
        Point size = new Point();
        // Store dimensions of the screen in `size`
        Display display = window.getWindowManager().getDefaultDisplay();
        display.getSize(size);
        // Set the width of the dialog proportional to 95% of the screen width
        Double width = size.x * 0.95;
        window.setLayout(width.intValue(), WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        // Call super onResume after sizing
        super.onResume();
    }

}
