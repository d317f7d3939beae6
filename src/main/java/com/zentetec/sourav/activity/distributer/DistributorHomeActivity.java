/*
 * Runs the distributor's main screen with a toolbar, a side drawer menu and a bottom bar, and both
 * menus route taps into displayFragment. That method maps a State to one fragment, swaps it into
 * the frame after a short delay and updates which menu items look selected. lastState drops repeat
 * requests for the screen already shown, which also absorbs the listener call that selecting a
 * bottom item in code sets off. isHome makes Back return to the home screen before it offers to
 * exit.
 */
package com.zentetec.sourav.activity.distributer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.zentetec.sourav.R;
import com.zentetec.sourav.activity.LoginActivity;
import com.zentetec.sourav.activity.NewBaseActivity;
import com.zentetec.sourav.fragments.AboutUsFragment;
import com.zentetec.sourav.fragments.NewBaseFragment;
import com.zentetec.sourav.fragments.SupportFragment;
import com.zentetec.sourav.fragments.distributer.DistributorHomeFragment;
import com.zentetec.sourav.fragments.retailers.AccountFragment;
import com.zentetec.sourav.fragments.retailers.CommissionFragment;
import com.zentetec.sourav.fragments.retailers.FundRequestFragment;
import com.zentetec.sourav.fragments.retailers.MyDisputeFragment;
import com.zentetec.sourav.fragments.retailers.TransactionHistoryFragment;
import com.zentetec.sourav.utils.UserData;

public class DistributorHomeActivity extends NewBaseActivity {
    private ActionBar actionBar;

    private BottomNavigationView bottomNav;
    private NavigationView sideNav;
    private DrawerLayout lytDrawer;
    private Toolbar toolbar;

    /**
     * Null until the first displayFragment call; after that it holds the most recently requested
     * state, including LOG_OUT.
     */
    private State lastState;
    /**
     * Read by onBackPressed to choose between going home and asking to exit.
     */
    private boolean isHome = true;


    /**
     * LOG_OUT is an action rather than a screen: displayFragment handles it by leaving the
     * activity instead of showing a fragment.
     */
    private enum State{
        HOME, ACCOUNT, COMMISSION, TRANSACTION,FUND_REQUEST, DISPUTE,SUPPORT,ABOUT_US, LOG_OUT
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.z_activity_retailer_home);
        initToolbar();
        // Must run after initToolbar, because the drawer toggle is built with the toolbar field.
        initNavigationMenu();
        initBottomNavigationMenu();
        // Runs after both menu inits because displayFragment reaches bottomNav and sideNav through
        // setItemSelected.
        displayFragment(State.HOME, false);
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    private void initNavigationMenu() {
        sideNav = findViewById(R.id.sideNav);
        lytDrawer = findViewById(R.id.lytDrawer);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, lytDrawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close){
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };

        lytDrawer.addDrawerListener(toggle);
        // Sets the toolbar's drawer indicator to match the drawer's current open or closed state.
        toggle.syncState();
        sideNav.setNavigationItemSelectedListener(item -> {
            onItemNavigationClicked(item);
            return true;
        });

        // userName and userMobile are not declared in this class, so they come from the base
        // activity chain.
        View headerView = sideNav.getHeaderView(0);
        TextView nameText = headerView.findViewById(R.id.txtName);
        TextView mobileText = headerView.findViewById(R.id.txtEmail);
        nameText.setText(userName);
        mobileText.setText(userMobile);
    }

    private void onItemNavigationClicked(MenuItem item) {
        // The title changes for every tapped item, including ids with no branch below, which
        // change nothing else.
        actionBar.setTitle(item.getTitle());
        lytDrawer.closeDrawer(GravityCompat.START);
        if(item.getItemId() == R.id.nav_home){
            displayFragment(State.HOME, true);
        }else if(item.getItemId() == R.id.nav_fund_request){
            displayFragment(State.FUND_REQUEST, true);
        }else if(item.getItemId() == R.id.nav_commission){
            displayFragment(State.COMMISSION, true);
        }else if(item.getItemId() == R.id.nav_my_dispute){
            displayFragment(State.DISPUTE, true);
        }else if(item.getItemId() == R.id.nav_support){
            displayFragment(State.SUPPORT, true);
        }else if(item.getItemId() == R.id.nav_about){
            displayFragment(State.ABOUT_US, true);
        }else if(item.getItemId() == R.id.nav_log_out){
            displayFragment(State.LOG_OUT, true);
        }
    }



    private void initBottomNavigationMenu() {
        bottomNav = findViewById(R.id.navBottom);
        bottomNav.setOnNavigationItemSelectedListener(selectedListener);
    }

    /**
     * Returning true lets the bar mark the tapped item as selected; any other id returns false and
     * leaves the selection unchanged.
     */
    BottomNavigationView.OnNavigationItemSelectedListener selectedListener = item -> {
        switch (item.getItemId()){
            case R.id.nav_home:
                displayFragment(State.HOME, true);
                return true;
            case R.id.nav_account:
                displayFragment(State.ACCOUNT, true);
                return true;
            case R.id.nav_commission:
                displayFragment(State.COMMISSION, true);
                return true;
            case R.id.nav_transaction:
                displayFragment(State.TRANSACTION, true);
                return true;
        }
        return false;
    };

    private void displayFragment(State state, boolean hasAnimation){
        // Asking for the screen already shown does nothing, so tapping the current item again
        // neither rebuilds the fragment nor reruns the menu updates.
        if(lastState != null && ifEqual(lastState, state)){
            return;
        }
        // This is assigned before setItemSelected runs. For HOME, setItemSelected(nav_home, 0)
        // selects the bottom item, which fires selectedListener, which calls displayFragment(HOME)
        // again. That second call stops at the check above because lastState is already HOME.
        lastState = state;
        isHome = ifEqual(state, State.HOME);
        NewBaseFragment fragment = null;
        FragmentManager ft = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = ft.beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

        if(ifEqual(state, State.HOME)){
            fragment = new DistributorHomeFragment();
            // Index 0 and index 2 below are positions in the side menu, not bottom-bar ids.
            setItemSelected(R.id.nav_home, 0);
        }else if(ifEqual(state, State.FUND_REQUEST)){
            fragment = new FundRequestFragment();
            // Screens without a bottom-bar entry clear the bottom bar and uncheck every side menu
            // item.
            setItemSelected();
        }else if(ifEqual(state, State.COMMISSION)){
            fragment = new CommissionFragment();
            setItemSelected(R.id.nav_commission, 2);
        }else if(ifEqual(state, State.DISPUTE)){
            fragment = new MyDisputeFragment();
            setItemSelected();
        }else if(ifEqual(state, State.SUPPORT)){
            fragment = new SupportFragment();
            setItemSelected();
        }else if(ifEqual(state, State.ABOUT_US)){
            fragment = new AboutUsFragment();
            setItemSelected();
        }else if(ifEqual(state, State.LOG_OUT)){
            // lastState is left as LOG_OUT here, and the activity finishes without committing the
            // transaction.
            logOut();
            return;
        }else if(ifEqual(state, State.ACCOUNT)){
            fragment = new AccountFragment();
            // Position -2 leaves the side menu's checked item untouched for these bottom-only
            // screens.
            setItemSelected(R.id.nav_account);
        }else if(ifEqual(state, State.TRANSACTION)){
            fragment = new TransactionHistoryFragment();
            setItemSelected(R.id.nav_transaction);
        }
        if(fragment == null){
            return ;
        }

        fragmentTransaction.replace(R.id.lytFrame, fragment);
        // The commit is posted 200 ms later on this thread's looper. commitAllowingStateLoss lets
        // it proceed even if the activity's state was saved in the meantime.
        new Handler().postDelayed(fragmentTransaction::commitAllowingStateLoss, 200);
    }

    void logOut(){
        UserData.logOut(this);
        Intent intent= new Intent(this, LoginActivity.class);
        // CLEAR_TOP, together with finish(), keeps this screen from staying on the back stack
        // behind the login screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Compares enum names ignoring case. Because the constant names are distinct, this gives the
     * same result as comparing the constants directly.
     */
    boolean ifEqual(State state1, State state2){
        return state1.name().equalsIgnoreCase(state2.name());
    }

    /**
     * Making every item uncheckable is how the bottom bar shows no selection when the current
     * screen has no entry in it.
     */
    void setCheckable(boolean checkable){
        for (int i = 0 ; i < bottomNav.getMenu().size() ; i++){
            bottomNav.getMenu().getItem(i).setCheckable(checkable);
        }
    }

    void setItemSelected(int item) {
        setItemSelected(item, -2);
    }
    void setItemSelected() {
        setItemSelected(-1, -2);
    }

    // item -1 unchecks the bottom bar; position -2 leaves the side menu as is, -1 clears it
    void setItemSelected(int item, int position) {
        if(item != -1){
            bottomNav.setSelectedItemId(item);
            setCheckable(true);
        }else{
            setCheckable(false);
        }

        switch (position){
            case -2:
                break;
            case -1:
                for (int i = 0; i < sideNav.getMenu().size(); i++) {
                    sideNav.getMenu().getItem(i).setChecked(false);
                }

                break;
            default:
                // position must be a valid index into the side menu.
                sideNav.getMenu().getItem(position).setChecked(true);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // After going home, the programmatic selection fires the bottom listener, and that call
        // ends early because lastState is already HOME.
        if(!isHome){
            displayFragment(State.HOME, true);
            bottomNav.setSelectedItemId(R.id.nav_home);
        }else {
            showConfirmDialog();
        }
    }

    private void showConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Exit ??");
        builder.setMessage("Are you sure....");
        builder.setPositiveButton("YES", (dialogInterface, i) -> finish());
        // A null listener means NO only dismisses the dialog.
        builder.setNegativeButton("NO", null);
        builder.show();
    }

    boolean isNavigationHide = false;
    private void animateNavigation(boolean hide) {
        // Returns when the bar is already in the requested state, so repeated calls don't restart
        // the animation.
        if (isNavigationHide && hide || !isNavigationHide && !hide) return;
        isNavigationHide = hide;
        // Hiding moves the bar down by twice its height, for example 112 px for a 56 px bar, which
        // puts it fully off screen; showing resets the offset to 0.
        int translateY = hide? bottomNav.getHeight() * 2 : 0;
        bottomNav.animate().translationY(translateY)
                .setStartDelay(100)
                .setDuration(300)
                .start();
    }
}
