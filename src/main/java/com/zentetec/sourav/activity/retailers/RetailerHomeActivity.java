/*
 * Hosts the retailer's main screen: a toolbar, a side drawer menu and a bottom navigation bar, all
 * of which swap fragments into one frame. Both menus route through displayFragment with a State
 * value. That method skips repeats, records the last state, builds the fragment and keeps the two
 * menus' checked items in step through the setItemSelected overloads. The fragment swap itself is
 * committed after a short delay. Back goes home from any other screen and asks for confirmation on
 * the home screen. The activity also stops SessionService and runs ScreenService for its lifetime.
 * ScreenReceiver opens the lock screen whenever the screen turns on.
 */
package com.zentetec.sourav.activity.retailers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.zentetec.sourav.R;
import com.zentetec.sourav.activity.LoginActivity;
import com.zentetec.sourav.activity.NewBaseActivity;
import com.zentetec.sourav.fragments.AboutUsFragment;
import com.zentetec.sourav.fragments.NewBaseFragment;
import com.zentetec.sourav.fragments.SupportFragment;
import com.zentetec.sourav.fragments.retailers.AccountFragment;
import com.zentetec.sourav.fragments.retailers.CommissionFragment;
import com.zentetec.sourav.fragments.retailers.FundRequestFragment;
import com.zentetec.sourav.fragments.retailers.MyDisputeFragment;
import com.zentetec.sourav.fragments.retailers.RetailerHomeFragment;
import com.zentetec.sourav.fragments.retailers.TransactionHistoryFragment;
import com.zentetec.sourav.helpers.ScreenService;
import com.zentetec.sourav.helpers.SessionService;
import com.zentetec.sourav.utils.UserData;

/**
 * The fields are filled by the init methods in onCreate; initToolbar must run before
 * initNavigationMenu, because the drawer toggle needs the toolbar.
 */
public class RetailerHomeActivity extends NewBaseActivity {

    private Toolbar toolbar;
    private ActionBar actionBar;
    private NavigationView sideNav;
    private DrawerLayout lytDrawer;
    /**
     * The state most recently passed to displayFragment; it is null only until the first call, and
     * it lets repeat selections be ignored.
     */
    private State lastState;

    private BottomNavigationView bottomNav;
    /**
     * Tracks whether home is showing so that onBackPressed knows whether to go home or ask to
     * exit.
     */
    private boolean isHome = true;
    /**
     * Maps the four bottom bar items to states; returning true marks the tapped item as selected,
     * and an unknown id returns false so the selection does not change.
     */
    BottomNavigationView.OnNavigationItemSelectedListener selectedListener = item -> {
        switch (item.getItemId()) {

            case R.id.nav_home:
                displayFragment(State.HOME,true);
                return true;

            case R.id.nav_account:
                displayFragment(State.ACCOUNT,true);
                return true;

            case R.id.nav_commission:
                // The commission item maps to the MINIATM state, which displayFragment turns into
                // a CommissionFragment.
                displayFragment(State.MINIATM,true);
                return true;

            case R.id.nav_transaction:
                displayFragment(State.TRANSACTION,true);
                return true;

        }
        return false;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Below Android O the orientation is left to the system; on O and above the requested
        // orientation is left as declared elsewhere.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        setContentView(R.layout.z_activity_retailer_home);

        // SessionService is stopped here while ScreenService is started; onDestroy stops
        // ScreenService again.
        this.stopService(new Intent(this.getApplicationContext(), SessionService.class));

        // From Android O on, a service started this way must call startForeground soon after it
        // starts, otherwise the system stops it.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(new Intent(this, ScreenService.class));
        } else {
            startService(new Intent(this, ScreenService.class));
        }

        initToolbar();
        initNavigationMenu();
        initBottomNavigationMenu();
        // The first call runs while lastState is null, so it always loads the home fragment, with
        // no animation flag.
        displayFragment(State.HOME,false);
    }

    private void initToolbar(){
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
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, lytDrawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };

        lytDrawer.addDrawerListener(toggle);
        // syncState sets the toolbar's hamburger icon to match the drawer's current open or closed
        // state.
        toggle.syncState();

        // Returning true marks the tapped drawer item as the selected one.
        sideNav.setNavigationItemSelectedListener(item -> {
            onItemNavigationClicked(item);
            return true;
        });

        // The drawer header shows the signed-in user's name, with the mobile number in the email
        // field.
        View v = sideNav.getHeaderView(0);
        TextView txtName = v.findViewById(R.id.txtName);
        TextView txtEmail = v.findViewById(R.id.txtEmail);
        TextView txtBalance = v.findViewById(R.id.txtBalance);
        ImageView img = v.findViewById(R.id.avatar);
        txtName.setText(userName);
        txtEmail.setText(userMobile);
    }

    private void onItemNavigationClicked(MenuItem menuItem) {
        // The toolbar title takes the tapped item's title and the drawer closes before the
        // fragment switch, whichever item was chosen.
        actionBar.setTitle(menuItem.getTitle());
        lytDrawer.closeDrawer(GravityCompat.START);

        if (menuItem.getItemId()== R.id.nav_home) {
            displayFragment(State.HOME,true);
        }else if (menuItem.getItemId()== R.id.nav_fund_request) {
            displayFragment(State.FUND_REQUEST,true);
        }else if (menuItem.getItemId()== R.id.nav_commission) {
            displayFragment(State.MINIATM,true);
        }else if (menuItem.getItemId()== R.id.nav_my_dispute) {
            displayFragment(State.DISPUTE,true);
        }else if (menuItem.getItemId()== R.id.nav_support) {
            displayFragment(State.SUPPORT,true);
        }else if (menuItem.getItemId()== R.id.nav_about) {
            displayFragment(State.ABOUT_US,true);
        }else if (menuItem.getItemId()== R.id.nav_log_out) {
            displayFragment(State.LOG_OUT,true);
        }
    }

    private void initBottomNavigationMenu() {
        bottomNav = findViewById(R.id.navBottom);
        bottomNav.setOnNavigationItemSelectedListener(selectedListener);
    }

    /**
     * withAnim is accepted but not read; every switch uses the same open transition.
     */
    private void displayFragment(State state,boolean withAnim){
        // Repeat selections return early. This also absorbs the re-entry that happens when
        // setSelectedItemId below fires the bottom listener for the state already being shown.
        if (lastState!=null && ifEqual(lastState,state)){
            return;
        }

        // lastState is updated before the fragment is built, so LOG_OUT and PASSBOOK, which create
        // no fragment, still count as the current state.
        lastState = state;

        // isHome is updated before the transaction, so onBackPressed sees the new screen even
        // while the commit is still pending.
        isHome = ifEqual(state,State.HOME);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        NewBaseFragment fragment = null;
        
               // Each branch builds the fragment and updates the menus. Bottom-bar screens check
               // their bottom item; drawer-only screens clear the bottom bar's checkable state.
               // Only HOME and MINIATM also check a drawer item, at index 0 and 2.
               if (ifEqual(state,State.HOME)){
            fragment = new RetailerHomeFragment();
            setItemSelected(R.id.nav_home,0);

        }else if (ifEqual(state,State.FUND_REQUEST)){
            fragment = new FundRequestFragment();
            setItemSelected();

        }else if (ifEqual(state,State.MINIATM)) {
            fragment = new CommissionFragment();
            setItemSelected(R.id.nav_commission,2);

        }else if (ifEqual(state,State.DISPUTE)){
            fragment = new MyDisputeFragment();
            setItemSelected();

        }else if (ifEqual(state,State.SUPPORT)){
           fragment = new SupportFragment();
           setItemSelected();

       }else if (ifEqual(state,State.ABOUT_US)){
           fragment = new AboutUsFragment();
           setItemSelected();

       }else if (ifEqual(state,State.LOG_OUT)){
           // Log out replaces no fragment; logOut finishes the activity and fragment stays null,
           // so the method returns below.
           logOut();
       }else if (ifEqual(state,State.ACCOUNT)){
           fragment = new AccountFragment();
           setItemSelected(R.id.nav_account);
       }else if (ifEqual(state,State.PASSBOOK)){
           setItemSelected();
       }else if (ifEqual(state,State.TRANSACTION)){
           fragment = new TransactionHistoryFragment();
           setItemSelected(R.id.nav_transaction);
       }

        // A null fragment here means LOG_OUT or PASSBOOK; nothing is committed for either.
        if (fragment==null) return;

        transaction.replace(R.id.lytFrame,fragment);

        // The commit is posted 200 ms later, which lets the drawer close before the swap.
        // commitAllowingStateLoss lets it go through even if the activity's state was saved in the
        // meantime.
        new Handler().postDelayed(transaction::commitAllowingStateLoss,200L);
    }


    void logOut(){
        UserData.logOut(this);
        Intent intent = new Intent(this,LoginActivity.class);
        // CLEAR_TOP removes activities above an existing login screen; finish also removes this
        // one before the slide-left animation plays.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Compares the constants by name, ignoring case; because enum names are unique, this is true
     * only when both arguments are the same constant.
     */
    boolean ifEqual(State a ,State b){
        return a.name().equalsIgnoreCase(b.name());
    }

    /**
     * Making every bottom item uncheckable is how the bar shows no selection while a drawer-only
     * screen is open.
     */
    void setCheckable(boolean checkable){
        for (int jj=0;jj<bottomNav.getMenu().size();jj++){
            bottomNav.getMenu().getItem(jj).setCheckable(checkable);
        }
    }

    void setItemSelected(int id){
        setItemSelected(id,-2);
    }

    void setItemSelected(){
        setItemSelected(-1,-2);
    }

    /**
     * Two sentinels control this method. An id of -1 means no bottom item. sideNavIndex -2 leaves
     * the drawer untouched, -1 unchecks every drawer item, and any other value checks that index.
     * For example, (nav_home, 0) selects home in the bar and checks drawer item 0.
     */
    void setItemSelected(int id,int sideNavIndex){
        // Items are made checkable again after a bottom selection, undoing the cleared state left
        // by a drawer-only screen.
        if (id!=-1){
            bottomNav.setSelectedItemId(id);
            setCheckable(true);
        }else {
            setCheckable(false);
        }

        if (sideNavIndex != -2) {
            if (sideNavIndex != -1) {
                sideNav.getMenu().getItem(sideNavIndex).setChecked(true);
            } else {
                for (int i = 0; i < sideNav.getMenu().size(); i++) {
                    sideNav.getMenu().getItem(i).setChecked(false);
                }
            }
        }
    }

    /**
     * On any screen but home, back returns to home; on home it asks before closing.
     */
    @Override
    public void onBackPressed() {
        if (!isHome){
            displayFragment(State.HOME,true);
            // Selecting nav_home here fires the bottom listener again; the lastState guard in
            // displayFragment makes that second call return without effect.
            bottomNav.setSelectedItemId(R.id.nav_home);
        }else {
            showConfirmDialog();
        }
    }

    /**
     * YES finishes this activity; NO has no listener and only dismisses the dialog.
     */
    private void showConfirmDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Exit ??");
        builder.setMessage("Are you sure....");
        builder.setPositiveButton("YES", (dialogInterface, i) -> finish());
        builder.setNegativeButton("NO",null);
        builder.show();
    }






    boolean isNavigationHide = false;
    private void animateNavigation(boolean hide){
        if ((isNavigationHide && hide) || (!isNavigationHide && !hide)) return;
        isNavigationHide = hide;
        int moveY = hide ? (2 * bottomNav.getHeight()) : 0;
        bottomNav.animate().translationY(moveY).setStartDelay(100).setDuration(300).start();
    }


    /**
     * ScreenService is stopped when the activity is destroyed, matching its start in onCreate.
     */
    @Override
    protected void onDestroy() {
        stopService(new Intent(this, ScreenService.class));
        super.onDestroy();
    }

        /**
         * A static nested receiver, so it holds no reference to the activity and can be created by
         * the system or by ScreenService.
         */
        public static class ScreenReceiver extends BroadcastReceiver {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Screen-off events do nothing; a screen-on event starts LockScreen. NEW_TASK is
                // required because a receiver's context is not an activity.
                if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                    Intent dialogIntent = new Intent(context, LockScreen.class);
                    dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(dialogIntent);
                }
            }
        }



    /**
     * The screens displayFragment can switch to; LOG_OUT and PASSBOOK have no fragment of their
     * own.
     */
    private enum  State{
        HOME,ACCOUNT,MINIATM,TRANSACTION,PASSBOOK,FUND_REQUEST,DISPUTE,SUPPORT,ABOUT_US,LOG_OUT
    }
}
