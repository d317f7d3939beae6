/*
 * Builds a three-tab money-transfer screen (beneficiary list, add beneficiary, history) under a
 * toolbar with a back arrow. onCreate inflates the shared pager layout and installs the toolbar,
 * then calls init. init creates each fragment fresh, adds them to the adapter in tab order and
 * binds that adapter to both the ViewPager and the TabLayout. The activity keeps no fields of its
 * own.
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
import com.zentetec.sourav.fragments.retailers.MoneyTransferAddBeneficiaryFragment;
import com.zentetec.sourav.fragments.retailers.MoneyTransferBeneficiaryListFragment;
import com.zentetec.sourav.fragments.retailers.MoneyTransferHistoryFragment;

/**
 * InstaPay money-transfer hub, opened by MoneyTransferCheckActivity once the sender is known. The
 * sender's mobile and remitter id were stored in UserData by that check.
 */
public class MoneyTransferActivity extends NewBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.z_activity_view_pager);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Money Transfer");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        }
        init();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's home arrow only closes this screen, returning to whatever started it.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    void init() {
        // Fragments are added in the order their tabs appear, and the titles given here become the
        // tab labels once setupWithViewPager runs.
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPagerAdapter.addFragment(new MoneyTransferBeneficiaryListFragment(), "Beneficiaries");
        viewPagerAdapter.addFragment(new MoneyTransferAddBeneficiaryFragment(), "Add Beneficiary");
        viewPagerAdapter.addFragment(new MoneyTransferHistoryFragment(), "History");

        // Every page stays alive off-screen, so switching tabs does not reload them.
        int limit = (viewPagerAdapter.getCount() > 1 ? viewPagerAdapter.getCount() - 1 : 1);
        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(viewPagerAdapter);
        // With three pages the limit is 3 - 1 = 2, so from any tab the other two are kept. The
        // adapter is set before this call, and the tabs are bound afterwards because
        // setupWithViewPager reads its titles from the pager's adapter.
        viewPager.setOffscreenPageLimit(limit);
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        // Scrollable mode lets each tab keep its full label instead of squeezing the labels into
        // the screen width.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setupWithViewPager(viewPager);
    }
}
