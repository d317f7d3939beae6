/*
 * Shows a Credit tab and a Debit tab in a ViewPager, each holding a CreditDebitFragment whose mode
 * comes from the "CREDIT_DEBIT" argument.
 */
package com.zentetec.sourav.activity.distributer;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zentetec.sourav.R;
import com.zentetec.sourav.activity.NewBaseActivity;
import com.zentetec.sourav.adapters.ViewPagerAdapter;
import com.zentetec.sourav.fragments.distributer.CreditDebitFragment;

public class CreditDebitActivity extends NewBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.z_activity_view_pager);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        }
        init();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar's up arrow closes this screen at once.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    void init(){

        // Both tabs use the same fragment class; only the argument bundle, set before adding them,
        // tells them apart.
        CreditDebitFragment creditFragment = new CreditDebitFragment();
        CreditDebitFragment debitFragment = new CreditDebitFragment();

        Bundle creditBundle = new Bundle();
        creditBundle.putString("CREDIT_DEBIT", "credit");
        creditFragment.setArguments(creditBundle);

        Bundle debitBundle = new Bundle();
        debitBundle.putString("CREDIT_DEBIT", "debit");
        debitFragment.setArguments(debitBundle);

        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPagerAdapter.addFragment(creditFragment, "Credit");
        viewPagerAdapter.addFragment(debitFragment, "Debit");

        // With two pages this gives 1, so the tab not shown stays loaded and switching does not
        // rebuild it. One page would also give 1.
        int limit = (viewPagerAdapter.getCount() > 1 ? viewPagerAdapter.getCount() - 1 : 1);
        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.setOffscreenPageLimit(limit);
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        // The tabs are built from the pager's adapter, with the titles passed to addFragment.
        tabLayout.setupWithViewPager(viewPager);
    }
}
