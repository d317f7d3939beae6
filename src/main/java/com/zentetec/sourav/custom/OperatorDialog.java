/*
 * Shows a full-width dialog with no title that lists operator items in a vertical RecyclerView and
 * passes the tapped item to a listener supplied by the caller. The caller builds it with the list
 * and sets the listener; the click wrapper reads the field on every tap, so the listener may be
 * set before or after show(). The dialog closes through its close button, a released back key, or
 * a tap that is passed on.
 */
package com.zentetec.sourav.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zentetec.sourav.R;
import com.zentetec.sourav.adapters.AdapterOperator;
import com.zentetec.sourav.models.Operator;

import java.util.List;

public class OperatorDialog extends Dialog {


    private Context ctx;
    private AdapterOperator.OnItemClickListener mOnItemClickListener;
    private List<Operator.Item> itemList;

    public OperatorDialog(@NonNull Context context, List<Operator.Item> itemList) {
        super(context);
        this.itemList = itemList;
        ctx = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.z_dialog_operator_selection);
        // The dialog is not cancelable, so touching outside it does nothing; the close button and
        // the key listener below are the only ways to dismiss it.
        setCancelable(false);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        if (getWindow() != null) {
            lp.copyFrom(getWindow().getAttributes());
        }
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        final OperatorDialog dialog = this;
        findViewById(R.id.btnXClose).setOnClickListener(v -> dialog.dismiss());

        // Returns true for every key, so all key events stop here. Only the release (ACTION_UP) of
        // the back key dismisses, so one back press closes the dialog once rather than on both
        // down and up.
        dialog.setOnKeyListener((dialogInterface, keyCode, event) -> {

            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
            return true;
        });

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(ctx));
        AdapterOperator adapterOperator = new AdapterOperator(ctx, itemList);
        recyclerView.setAdapter(adapterOperator);
        adapterOperator.setOnItemClickListener(mOnItemClickListener);
        // When a listener is set, an item whose operator code is empty is ignored and the dialog
        // stays open. With no listener, any tap simply closes the dialog.
        adapterOperator.setOnItemClickListener((view, item, pos) -> {
            if (mOnItemClickListener != null) {
                if (!item.getOperatorCode().equals("")) {
                    mOnItemClickListener.onItemClick(view, item, pos);
                }else return;
            }
            dialog.dismiss();
        });
        // lp was copied from the window's own attributes and then set to MATCH_PARENT width and
        // WRAP_CONTENT height; applying it here makes the dialog span the screen width.
        getWindow().setAttributes(lp);
    }


    public void setOnItemClickListener(AdapterOperator.OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, Operator.Item item, int pos);
    }
}
