/*
 * Builds its whole layout in the constructor, so the title, empty-state text and scroller exist
 * before any setter is called. The items are never reordered: order holds their indices in display
 * order, and setSortList sorts only that index list. refresh rebuilds shown as the entries of
 * order whose first or second text contains the search query, and the adapter reads rows only
 * through shown. So a sort or a search both end in refresh, and a click reports the item's index
 * in the constructor's list, not its row in the adapter.
 */
package com.pelsatec.myutils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelsatec.myutils.small.Convert;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * A pick-list dialog over RecyclerItems: a title, a close button, an optional search box and the
 * list with a {@link FastScroller}. Tapping a row calls the item click listener and closes the
 * dialog. The setters may be called before or after {@link #show()}.
 */
public class RecyclerDialog extends Dialog {

    public interface OnItemClickListener {
        /**
         * position is the item's index in the list given to the constructor.
         */
        void onItemClick(View view, RecyclerItem item, int position);
    }

    private static final String SEARCH_HINT = "Search";
    private static final String NO_MATCH = "No match found";

    private final List<RecyclerItem> items;
    /** Indices into items in display order (after sorting). */
    private final List<Integer> order = new ArrayList<>();
    /** Indices into items that match the search text, in display order. */
    private final List<Integer> shown = new ArrayList<>();

    private final TextView txtTitle;
    private final TextView txtEmpty;
    private final FastScroller scroller;
    private final ItemAdapter adapter = new ItemAdapter();

    private boolean camelCase = false;
    private String query = "";
    private OnItemClickListener onItemClickListener;

    /**
     * @param searchable shows a search box that filters the rows by their texts
     */
    public RecyclerDialog(@NonNull Context context, List<RecyclerItem> list, boolean searchable) {
        super(context);
        // A null list is treated as empty; order starts as 0 to n-1, so an unsorted dialog shows
        // the list's own order.
        this.items = list == null ? new ArrayList<>() : list;
        for (int i = 0; i < items.size(); i++) order.add(i);

        // Window features have to be requested before setContentView; the dialog's own header
        // replaces the window title.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(dp(16), dp(8), dp(8), dp(8));

        // Header: title and close button
        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        txtTitle = new TextView(context);
        txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        txtTitle.setTypeface(Typeface.DEFAULT_BOLD);
        txtTitle.setTextColor(0xFF212121);
        // Zero width with weight 1 lets the title take all width the 48 dp close button leaves.
        header.addView(txtTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        ImageButton btnClose = new ImageButton(context);
        btnClose.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        btnClose.setBackgroundColor(Color.TRANSPARENT);
        btnClose.setContentDescription("Close");
        btnClose.setOnClickListener(v -> dismiss());
        header.addView(btnClose, new LinearLayout.LayoutParams(dp(48), dp(48)));
        root.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        if (searchable) {
            EditText edtSearch = new EditText(context);
            edtSearch.setHint(SEARCH_HINT);
            edtSearch.setSingleLine(true);
            edtSearch.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            edtSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Trimmed and lower-cased with Locale.ROOT, as refresh lower-cases the row
                    // texts, so matching ignores case: " SBI " matches "Sbi Bank".
                    query = s.toString().trim().toLowerCase(Locale.ROOT);
                    refresh();
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.rightMargin = dp(8);
            root.addView(edtSearch, lp);
        }

        // List with the fast scroller over its right edge, and the no-match text
        FrameLayout frame = new FrameLayout(context);
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        // The built-in scrollbar is off because the FastScroller draws its own handle.
        recyclerView.setVerticalScrollBarEnabled(false);
        frame.addView(recyclerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        txtEmpty = new TextView(context);
        txtEmpty.setText(NO_MATCH);
        txtEmpty.setGravity(Gravity.CENTER);
        txtEmpty.setVisibility(View.GONE);
        // Sits at the top of the list area; refresh makes it visible only when no row is shown.
        frame.addView(txtEmpty, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(96), Gravity.TOP));

        scroller = new FastScroller(context);
        scroller.setRecyclerView(recyclerView);
        // Added last, so it is drawn above the list and gets touches first; touches outside its
        // strip are not consumed and reach the list.
        frame.addView(scroller, new FrameLayout.LayoutParams(scroller.getPreferredWidth(), ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));

        root.addView(frame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        Window window = getWindow();
        if (window != null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // The dialog takes the full width and 80% of the screen height, e.g. 1600 px on a 2000
            // px tall display.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, (int) (metrics.heightPixels * 0.8f));
        }
        // The first refresh fills shown with every item in order, since the query is still empty.
        refresh();
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics()));
    }

    @Override
    public void setTitle(CharSequence title) {
        // Both setTitle overrides write to the header text view, as the window title was removed.
        txtTitle.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        txtTitle.setText(titleId);
    }

    /**
     * Orders the rows by the given value, ascending or descending (text ignores letter case).
     */
    public void setSortList(Sort sort, boolean ascending) {
        Comparator<Integer> comparator = (a, b) -> compare(items.get(a), items.get(b), sort);
        // Descending uses the reversed comparator; the sort is stable, so rows with equal keys
        // keep their earlier relative order. refresh then reapplies the current search to the new
        // order.
        Collections.sort(order, ascending ? comparator : Collections.reverseOrder(comparator));
        refresh();
    }

    private static int compare(RecyclerItem a, RecyclerItem b, Sort sort) {
        switch (sort) {
            case SECOND_TEXT_VALUE:
                // Null texts compare as "", so they come first when ascending.
                return String.CASE_INSENSITIVE_ORDER.compare(text(a.getSecondTextValue()), text(b.getSecondTextValue()));
            case STRING_ID:
                return String.CASE_INSENSITIVE_ORDER.compare(text(a.getStringId()), text(b.getStringId()));
            case INTEGER_ID:
                return Integer.compare(a.getIntId(), b.getIntId());
            case FIRST_TEXT_VALUE:
            default:
                return String.CASE_INSENSITIVE_ORDER.compare(text(a.getFirstTextValue()), text(b.getFirstTextValue()));
        }
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    /**
     * Shows the row texts with each word capitalised; the items themselves are not changed.
     */
    public void setCamelCase(boolean camelCase) {
        this.camelCase = camelCase;
        // Only a rebind is needed, because filtering and sorting use the raw texts, not the
        // displayed ones.
        adapter.notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public FastScroller getScroller() {
        return scroller;
    }

    private String display(String value) {
        if (value == null) return "";
        return camelCase ? Convert.toCamelCase(value) : value;
    }

    private void refresh() {
        shown.clear();
        for (Integer index : order) {
            RecyclerItem item = items.get(index);
            if (query.isEmpty()
                    || text(item.getFirstTextValue()).toLowerCase(Locale.ROOT).contains(query)
                    || text(item.getSecondTextValue()).toLowerCase(Locale.ROOT).contains(query)) {
                shown.add(index);
            }
        }
        // Also shows when the list itself is empty, not only after a search.
        txtEmpty.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    private class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.Holder> implements FastScroller.SectionTitleProvider {

        class Holder extends RecyclerView.ViewHolder {
            final TextView txtFirst, txtSecond;

            Holder(LinearLayout row, TextView txtFirst, TextView txtSecond) {
                super(row);
                this.txtFirst = txtFirst;
                this.txtSecond = txtSecond;
            }
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setPadding(dp(4), dp(12), dp(48), dp(12));
            TypedValue outValue = new TypedValue();
            // The theme's selectable background gives rows touch feedback; it is set only when the
            // attribute resolves to a real resource.
            if (context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
                    && outValue.resourceId != 0) {
                row.setBackgroundResource(outValue.resourceId);
            }
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            TextView txtFirst = new TextView(context);
            txtFirst.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            txtFirst.setTextColor(0xFF212121);
            row.addView(txtFirst);
            TextView txtSecond = new TextView(context);
            txtSecond.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            txtSecond.setTextColor(0xFF757575);
            row.addView(txtSecond);
            return new Holder(row, txtFirst, txtSecond);
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            // The adapter position is mapped through shown to the item's index in the
            // constructor's list.
            int index = shown.get(position);
            RecyclerItem item = items.get(index);
            holder.txtFirst.setText(display(item.getFirstTextValue()));
            String second = item.getSecondTextValue();
            if (second == null || second.isEmpty()) {
                holder.txtSecond.setVisibility(View.GONE);
            } else {
                // The second text is shown as given; camel case applies only to the first text.
                holder.txtSecond.setText(second);
                holder.txtSecond.setVisibility(View.VISIBLE);
            }
            // The listener gets the original index, and the dialog closes after the callback even
            // when no listener is set.
            holder.itemView.setOnClickListener(v -> {
                if (onItemClickListener != null) onItemClickListener.onItemClick(v, item, index);
                dismiss();
            });
        }

        @Override
        public int getItemCount() {
            return shown.size();
        }

        @Override
        public String getSectionTitle(int position) {
            String text = text(items.get(shown.get(position)).getFirstTextValue()).trim();
            // The first letter of the trimmed first text, upper-cased, becomes the scroll bubble
            // text; blank text gives "", which the scroller does not draw.
            return text.isEmpty() ? "" : text.substring(0, 1).toUpperCase(Locale.ROOT);
        }
    }
}
