/*
 * Builds the two pages of the AEPS tab pager. Position 0 becomes the balance enquiry page and any
 * other position the cash withdrawal page. Every page gets the same four strings in its arguments.
 * The constructor stores those strings once, so pages made later, for example after the pager
 * drops and rebuilds a fragment, carry the same values.
 */
package com.pelbevik.aepslib.adaptors;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.pelbevik.aepslib.R;
import com.pelbevik.aepslib.fragments.BalanceEnquiry;
import com.pelbevik.aepslib.fragments.CashWithdrawal;

/**
 * The two AEPS tabs: Balance Enquiry and Cash Withdrawal. Each page gets the credentials and the
 * client transaction id as arguments. The fragments react to setUserVisibleHint, so that
 * behaviour is kept.
 */
public class SimpleFragmentPagerAdapter extends FragmentPagerAdapter {

    private final Context mContext;
    private final String password;
    private final String agent_id;
    private final String developer_id;
    private final String clientTransactionId;

    public SimpleFragmentPagerAdapter(Context context, FragmentManager fm, String password, String agent_id, String developer_id, String clientTransactionId) {
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.mContext = context;
        this.password = password;
        this.agent_id = agent_id;
        this.developer_id = developer_id;
        this.clientTransactionId = clientTransactionId;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Only position 0 is tested, so every other position yields CashWithdrawal, and getCount
        // keeps positions to 0 and 1.
        Fragment fragment = position == 0 ? new BalanceEnquiry() : new CashWithdrawal();
        // Each call makes a new bundle. The pager calls getItem only when it holds no fragment for
        // that position, so the arguments are set before the fragment is attached.
        Bundle args = new Bundle();
        args.putString("agent_id", agent_id);
        args.putString("password", password);
        args.putString("developer_id", developer_id);
        args.putString("clientTransactionId", clientTransactionId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        // This is fixed at 2 to match the two branches in getItem and getPageTitle. A third page
        // would need all three methods changed.
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // This uses the same 0-or-else split as getItem, so each title stays paired with its page.
        return position == 0 ? mContext.getString(R.string.aeps_tab_balance_enquiry) : mContext.getString(R.string.aeps_tab_cash_withdrawal);
    }
}
