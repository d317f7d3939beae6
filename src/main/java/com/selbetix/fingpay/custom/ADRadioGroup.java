package com.selbetix.fingpay.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * A RadioGroup whose RadioButtons may also sit inside nested layouts (for tab-style rows).
 * RadioGroup itself only links its direct children; the nested buttons are hooked here so that
 * checking one unchecks the others and fires the group's OnCheckedChangeListener.
 */
public class ADRadioGroup extends RadioGroup {

    /**
     * Shared by every nested button. Only the turn-on event acts: check() unchecks the old button,
     * and that uncheck event is ignored here.
     */
    private final CompoundButton.OnCheckedChangeListener nestedListener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        check(buttonView.getId());
                    }
                }
            };

    public ADRadioGroup(Context context) {
        super(context);
    }

    public ADRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // RadioGroup already links RadioButtons added directly, so only containers are walked.
        // Only buttons inside the container at the moment it is added get hooked.
        if (!(child instanceof RadioButton) && child instanceof ViewGroup) {
            hookNested((ViewGroup) child);
        }
    }

    private void hookNested(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i);
            // Setting nestedListener replaces any listener the button already had.
            if (view instanceof RadioButton) {
                // check() works by id, so each button needs its own id.
                if (view.getId() == View.NO_ID) {
                    view.setId(View.generateViewId());
                }
                ((RadioButton) view).setOnCheckedChangeListener(nestedListener);
            } else if (view instanceof ViewGroup) {
                // Recurses, so buttons nested at any depth are hooked.
                hookNested((ViewGroup) view);
            }
        }
    }
}
