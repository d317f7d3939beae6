/*
 * Shows a tabbed settlement screen. The toolbar serves as the action bar, and its up arrow closes
 * the activity. A ViewPager holds three fragment tabs (withdrawal, bank account, history) and is
 * linked to a TabLayout.
 */
package com.zentetec.sourav.activity.retailers;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zentetec.sourav.R;
import com.zentetec.sourav.activity.NewBaseActivity;
import com.zentetec.sourav.adapters.ViewPagerAdapter;
import com.zentetec.sourav.fragments.retailers.AepsWithdrawHistoryFragment;
import com.zentetec.sourav.fragments.retailers.AepsWithdrawalAddAccountFragment;
import com.zentetec.sourav.fragments.retailers.AepsWithdrawalFragment;

/**
 * AEPS settlement, opened by the home tile "Withdrawal": move settled AEPS amounts to the wallet
 * or bank, keep the settlement bank account, and see past settlements.
 */
public class AepsWithdrawActivity extends NewBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.z_activity_view_pager);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("AEPS Withdrawal");
        // The toolbar is the action bar, so AepsWithdrawalFragment's menu (the selected total)
        // shows in it.
        setSupportActionBar(toolbar);
        // The up arrow and its icon are set only when an action bar exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        }
        init();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The up arrow just finishes this screen; it does not navigate to a parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    void init() {
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        // Tab order follows the order of the addFragment calls, and the titles given here become
        // the tab labels.
        viewPagerAdapter.addFragment(new AepsWithdrawalFragment(), "Withdrawal");
        viewPagerAdapter.addFragment(new AepsWithdrawalAddAccountFragment(), "Bank Account");
        viewPagerAdapter.addFragment(new AepsWithdrawHistoryFragment(), "History");

        // Keeps every page except the visible one alive: 3 pages give a limit of 2, so switching
        // tabs does not recreate fragments and lose their state. With a single page the limit
        // stays 1.
        int limit = (viewPagerAdapter.getCount() > 1 ? viewPagerAdapter.getCount() - 1 : 1);
        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.setOffscreenPageLimit(limit);
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        // The tabs are built from the adapter's pages and titles, and selecting a tab moves the
        // pager.
        tabLayout.setupWithViewPager(viewPager);
    }
}
