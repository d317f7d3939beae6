package com.zentetec.sourav.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.zentetec.sourav.R;

/**
 * Switches a screen part between its content and its status views. The status views are found by
 * id inside the given parent only: R.id.lytNoInt (no internet / load failed, tapped to retry) and
 * R.id.lytEmpty (nothing to show). Every other direct child of the parent is content.
 */
public class Page {

    private static final int CONTENT = 1;
    private static final int NO_INTERNET = 2;
    private static final int EMPTY = 3;

    /**
     * state 1 shows the content, 2 the no-internet/retry view, 3 the empty view; the others are
     * hidden. A null parent is ignored.
     */
    public static void setPageContent(View parent, int state) {
        if (parent == null) return;
        View noInternet = parent.findViewById(R.id.lytNoInt);
        View empty = parent.findViewById(R.id.lytEmpty);

        // When parent is itself a status view, findViewById returns parent, so its children are
        // not content and stay as they are; its own visibility is set by the status lines below.
        if (parent instanceof ViewGroup && parent != noInternet && parent != empty) {
            ViewGroup group = (ViewGroup) parent;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                // A child that holds a status view stays shown so that status view can show.
                if (holds(child, noInternet) || holds(child, empty)) {
                    child.setVisibility(View.VISIBLE);
                } else {
                    child.setVisibility(state == CONTENT ? View.VISIBLE : View.GONE);
                }
            }
        } else if (noInternet == null && empty == null) {
            // A plain view with no status views inside is the content itself, so it is hidden
            // outside state 1.
            parent.setVisibility(state == CONTENT ? View.VISIBLE : View.GONE);
        }

        // Runs after the children loop, so a status view's own setting wins over the content
        // setting.
        if (noInternet != null) noInternet.setVisibility(state == NO_INTERNET ? View.VISIBLE : View.GONE);
        if (empty != null) empty.setVisibility(state == EMPTY ? View.VISIBLE : View.GONE);
    }

    /**
     * True when target is view itself or one of its descendants.
     */
    private static boolean holds(View view, View target) {
        if (target == null) return false;
        View current = target;
        while (current != null) {
            if (current == view) return true;
            ViewParent parent = current.getParent();
            // Stops at the view root, whose parent is not a View.
            current = parent instanceof View ? (View) parent : null;
        }
        return false;
    }
}
