/*
 * Builds a retailer home screen of four icon grids and an auto-advancing banner slider, and turns
 * each icon tap into the screen or web page it stands for. init fills each grid from a pair of
 * label and image arrays through DataGenerator and binds a handler that switches on the tapped
 * position, so the order inside each array pair decides what each position opens. The AEPS tile
 * first asks the server for the user's record, then either starts the AepsActivity screen for a
 * result or opens MyAepsActivity. That result returns through onActivityResult and is shown in a
 * dialog. One Handler runnable drives the slider, and onDestroy removes it.
 */
package com.zentetec.sourav.fragments.retailers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pelbevik.aepslib.AepsActivity;
import com.google.gson.JsonObject;
import com.zentetec.sourav.R;
import com.zentetec.sourav.activity.retailers.AccountOpen;
import com.zentetec.sourav.activity.retailers.AepsWithdrawActivity;
import com.zentetec.sourav.activity.retailers.BbpsBillPayActivity;
import com.zentetec.sourav.activity.retailers.LoanActivity;
import com.zentetec.sourav.activity.retailers.MobilePostpaid;
import com.zentetec.sourav.activity.retailers.MobileRechargeActivity;
import com.zentetec.sourav.activity.retailers.MoneyTransferCheckDmt;
import com.zentetec.sourav.activity.retailers.MyAepsActivity;
import com.zentetec.sourav.activity.retailers.MyMiniATMActivity;
import com.zentetec.sourav.activity.retailers.PassBookActivity;
import com.zentetec.sourav.activity.retailers.RechargeActivity;
import com.zentetec.sourav.adapters.AdapterHome;
import com.zentetec.sourav.adapters.AdapterImageSlider;
import com.zentetec.sourav.api.Api;
import com.zentetec.sourav.fragments.NewBaseFragment;
import com.zentetec.sourav.models.Home;
import com.zentetec.sourav.models.Image;
import com.zentetec.sourav.models.Records;
import com.zentetec.sourav.utils.DataGenerator;
import com.zentetec.sourav.utils.MyDialog;
import com.zentetec.sourav.utils.MyUtils;
import com.pelsatec.myutils.small.Convert;
import com.pelsatec.myutils.small.Payment;
import com.pelsatec.myutils.small.SpacingItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressWarnings("All")
public class RetailerHomeFragment extends NewBaseFragment {

    /**
     * Ties the result of the screen started in validateAEPS to the check in onActivityResult; both
     * places must use this same value.
     */
    private static final int AEPS_REQUEST_CODE = 300;
    AdapterImageSlider adapterImageSlider;
    LinearLayout lytDots;
    ViewPager viewPager;
    /**
     * The current slide step, kept in a field so the step can repost itself and so startAutoSlider
     * and onDestroy can remove exactly this instance.
     */
    private Runnable runnable = null;
    /**
     * Bound to the looper of the thread that creates the fragment, so posted slide steps run on
     * that thread and may touch the pager.
     */
    private Handler handler = new Handler();
    // Define top arrays
    int[] topLbl = {R.string.hint_aeps, R.string.withdrawal, R.string.hint_money_transfer_one, R.string.hint_passbook, R.string.hint_mini};

    /**
     * Paired by index with topLbl; handleTopClick maps positions 0 to 4 in this order, so
     * reordering either array changes what a tile opens.
     */
    int[] topImg = {R.drawable.aeps, R.drawable.pay, R.drawable.money_tranfer, R.drawable.passbook, R.drawable.mposs};

    // Define bottom arrays
    int[] bottomLbl = {R.string.hint_mobile, R.string.hint_mob_instant, R.string.hint_dth,
            R.string.hint_land_line, R.string.hint_broadband, R.string.hint_water, R.string.hint_electricity, R.string.hint_gas};

    /**
     * Paired by index with bottomLbl; positions 0 to 7 match the cases in handleBottomClick.
     */
    int[] bottomImg = {R.drawable.mobile, R.drawable.smartphone, R.drawable.dth,
            R.drawable.landline, R.drawable.broadband, R.drawable.water_bill, R.drawable.electricity, R.drawable.gas};

    // Define Kyc arrays
    int[] kycLbl = {R.string.aadharcard, R.string.pancard, R.string.udhyog_dow};

    /**
     * Paired by index with kycLbl; handleKyc opens one web page for each position 0 to 2.
     */
    int[] kycImg = {R.drawable.adhar, R.drawable.pancard, R.drawable.udhyogadhar};

    /**
     * Banner drawables in slide order; their count sets both the number of dots and the point
     * where the auto slide wraps to 0.
     */
    int[] mBanners = {R.drawable.banner_home_1, R.drawable.banner_home_2, R.drawable.banner_home_3, R.drawable.banner_home_4};

    // define finance services
    int[] financeServices = {R.string.personal_loan, R.string.insurance_health, R.string.bank_acc};
    /**
     * Paired by index with financeServices; handleFinance maps positions 0 to 2.
     */
    int[] financeImg = {R.drawable.loan, R.drawable.healthinsurance, R.drawable.openbank};

    public RetailerHomeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.z_fragment_retailer_home, container, false);

        // Both the grids and the slider are built before the view is handed back.
        return init(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Builds the four grids and then the slider; each grid gets its own click handler, which
     * receives the tapped position within that grid only.
     */
    View init(View v) {
        initRecycler(v, R.id.recyclerView, DataGenerator.getCategory(getActivity(), topLbl, topImg), (view, home, pos) -> handleTopClick(view, home, pos));

        initRecycler(v, R.id.recyclerViewfinanace, DataGenerator.getCategory(getActivity(), financeServices, financeImg), (view, home, pos) -> handleFinance(view, home, pos));

        initRecycler(v, R.id.recyclerViewRecharge, DataGenerator.getCategory(getActivity(), bottomLbl, bottomImg), (view, home, pos) -> handleBottomClick(view, home, pos));

        initRecycler(v, R.id.recyclerViewkyc, DataGenerator.getCategory(getActivity(), kycLbl, kycImg), (view, home, pos) -> handleKyc(view, home, pos));

        initSlider(v);

        return v;
    }

    /**
     * Sets up one grid with four columns and 8 dp spacing. Nested scrolling is turned off, so the
     * grid does not scroll on its own inside the page.
     */
    void initRecycler(View v, int id, List<Home> items, AdapterHome.OnItemClickListener listener) {

        RecyclerView recyclerView = v.findViewById(id);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        // requireNonNull throws when the fragment has no activity, because the dp-to-pixel step
        // needs one.
        int spacingInPixels = MyUtils.dpToPx(Objects.requireNonNull(getActivity()), 8);
        // The column count given here must match the 4 spans of the layout manager above.
        recyclerView.addItemDecoration(new SpacingItemDecoration(4, spacingInPixels, true));
        // The item count is fixed once the adapter is set, so the grid's size does not depend on
        // its contents.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        //set data and list adapter
        AdapterHome mAdapter = new AdapterHome(getActivity(), items);
        recyclerView.setAdapter(mAdapter);

        // on item list clicked
        mAdapter.setOnItemClickListener(listener);

    }

    /**
     * Loads each banner drawable into an Image, gives the list to the pager, draws dots for page
     * 0, redraws them on each page change, and starts the timed slide.
     */
    void initSlider(View v) {

        lytDots = v.findViewById(R.id.lytDots);
        viewPager = v.findViewById(R.id.viewPager);
        // The adapter starts empty and receives the banner list through setItems below.
        adapterImageSlider = new AdapterImageSlider(getActivity(), new ArrayList<>());
        List<Image> items = new ArrayList<>();
        for (int media : mBanners) {
            Image image = new Image();
            image.image = media;
            // Each Image carries both the resource id and the drawable loaded from it.
            image.imageDrw = getResources().getDrawable(image.image);

            items.add(image);
        }
        adapterImageSlider.setItems(items);

        viewPager.setAdapter(adapterImageSlider);
        viewPager.setCurrentItem(0);
        // Dots are drawn once for the first page here; the listener below redraws them for every
        // later page.
        addBottomDots(lytDots, adapterImageSlider.getCount(), 0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                addBottomDots(lytDots, adapterImageSlider.getCount(), i);
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // start auto slide images
        startAutoSlider(adapterImageSlider.getCount());

    }

    /**
     * Rebuilds the indicator from scratch: it clears the layout and adds size outline circles of
     * 15 by 15 px with 10 px margins, then fills the one at current. For size 4 and current 2, the
     * third dot is filled. With size 0 the layout stays empty and no index is read.
     */
    private void addBottomDots(LinearLayout layout_dots, int size, int current) {

        ImageView[] arrDots = new ImageView[size];

        layout_dots.removeAllViews();
        for (int i = 0; i < arrDots.length; i++) {
            arrDots[i] = new ImageView(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(15, 15));
            params.setMargins(10, 10, 10, 10);
            arrDots[i].setLayoutParams(params);
            arrDots[i].setImageResource(R.drawable.shape_circle_outline);
            layout_dots.addView(arrDots[i]);
        }

        if (arrDots.length > 0) {
            arrDots[current].setImageResource(R.drawable.shape_circle);
        }

    }

    /**
     * Every 3000 ms the step moves the pager one page forward and wraps past the end. With count
     * 4, pages run 0, 1, 2, 3, 0 and so on.
     */
    private void startAutoSlider(final int count) {
        // A new view starts a new loop, so the loop of the view before it is removed first.
        if (runnable != null) handler.removeCallbacks(runnable);
        runnable = () -> {
            int pos = viewPager.getCurrentItem();
            pos = pos + 1;
            if (pos >= count) pos = 0;
            viewPager.setCurrentItem(pos);
            // The step reposts the field's runnable, so the loop runs until that callback is
            // removed.
            handler.postDelayed(runnable, 3000);
        };
        handler.postDelayed(runnable, 3000);
    }

    @Override
    public void onDestroy() {
        // Removes the pending step so it no longer advances the pager after the fragment is
        // destroyed.
        if (runnable != null) handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    /**
     * Maps a tapped top tile to its screen. Position 0 leaves intent null, because validateAEPS
     * checks the server first and launches from its own callback.
     */
    private void handleTopClick(View v, Home obj, int position) {

        Intent intent = null;
        switch (position) {
            case 0:
                validateAEPS();

                break;


            case 1:
                intent = new Intent(getActivity(), AepsWithdrawActivity.class);
                break;

            case 2:
                intent = new Intent(getActivity(), MoneyTransferCheckDmt.class);
                break;

            case 3:
                intent = new Intent(getActivity(), PassBookActivity.class);
                break;


            case 4:
                intent = new Intent(getActivity(), MyMiniATMActivity.class);
                break;

        }
        // A null intent covers the AEPS tile and any position without a case. The activity check
        // keeps a detached fragment from starting anything.
        if (intent != null && getActivity() != null) {
            getActivity().startActivity(intent);
            getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    /**
     * Position 0 opens the loan screen, 1 hands a fixed web address to whatever app handles
     * ACTION_VIEW, and 2 opens account opening with the slide animation.
     */
    private void handleFinance(View v, Home obj, int position) {

        Intent intent = null;

        switch (position) {

            case 0:
                intent = new Intent(getActivity(), LoanActivity.class);
                break;
            case 1:
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.easypolicy.com/epnew/Partners/index.html?y4HB3Qxc0OepYJfDj2EDziBg3KHh8zh7468M2QnTwgWVdM2EQGMszcaTg7QbY4Y8BHQmAINRPPKDWF2nIPZH2iiyooUasANKbGOZ8pz3Rp90aHwocX9L738e0t8DufpW0RSohy1vhfw2N04PbSOOzgZOEvlNBMjBaHzxcIKtpn77SH+3bnJ1VAG77JRsUkJN11CDmAmBiWL+2gVmXsZ5AkRS5TmmIU8JyWW9ebE1Umf2mUeqgl9VSoALh1K7VG0Fs+V8jpQf4uXGw2WaQkcXIhpH7w+FJI3bmn1/zg1Rgozf2vklw3rYBtgnCGHB3yiiVMBx7o1pbDrtVPmPz2G193E2Eoaw5nqWMkG+X4AFRjC6tJG0EqgGZgG5rlI/g+YVIlkmnXTSu5/Wi8gjXSY2XzwbURvCr/vLep2lBjNmfg0yDoTZnv2hjTPI7jq606JL1GabiRXGwk/bjxaA3MTe8mXfsoJZZdcFIeUrQREPER9NH8sy9DfnJPKv+WmpB1vd/Q75gbySp8ncVTdM+2Kd1rdOWt0psyeF6Lo3biDjmsf5ZJGVDpMlAHRCF/hnbhESk1GbSXu9p+QIUz1sLqFyTIU4b5frOT+qPzfLV6Hffmx74rp1jkuixidKEojHSOsL3GX+vHj3CyCAHw9eMuraL6WdpYtGF8YSLtG7MFv62U+t3M2P3bo5npNM3X+bNbscfvZex9Kg5XwfQ+jTpfKCOyotqRmCcOHorylpI4O2qqsZwk7ePnkLRJG/3PPawDBUcc/TUOYjdU2MpaJtJt8tJSP8rXYwO2ldac/Ai6QNmnY="));
                // The web case is started directly from the fragment and skips the slide animation
                // used for the in-app screens.
                startActivity(i);
                break;

            case 2:
                intent = new Intent(getActivity(), AccountOpen.class);
                break;
            case 3:
                Toast.makeText(getActivity(),"coming soon",Toast.LENGTH_SHORT).show();
                break;
        }

        if (intent != null && getActivity() != null) {
            getActivity().startActivity(intent);
            getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }


    /**
     * Each position opens a fixed public web page through ACTION_VIEW; any other position does
     * nothing.
     */
    private void handleKyc(View v, Home obj, int position) {


        switch (position) {

            case 0:

                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://eaadhaar.uidai.gov.in")));
                break;

            case 1:

                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.myutiitsl.com/PAN_ONLINE/ePANCard")));
                break;

            case 2:

                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://udyogaadhaar.gov.in/UA/UAM_Registration.aspx")));
                break;
        }
    }

    /**
     * Positions 0 and 1 open the prepaid and postpaid mobile screens. Position 2 opens the shared
     * recharge screen with recharge_type DTH. Positions 3 to 7 all open BbpsBillPayActivity and
     * differ only in the bill_type string passed as an extra.
     */
    private void handleBottomClick(View v, Home obj, int position) {
        Intent intent = null;

        switch (position) {

            case 0:

                intent = new Intent(getActivity(), MobileRechargeActivity.class);
                break;

            case 1:

                intent = new Intent(getActivity(), MobilePostpaid.class);
                break;

            case 2:

                intent = new Intent(getActivity(), RechargeActivity.class);
                intent.putExtra("recharge_type", "DTH");
                break;

            case 3:

                intent = new Intent(getActivity(), BbpsBillPayActivity.class);
                intent.putExtra("bill_type", "14");
                break;

            case 4:
                intent = new Intent(getActivity(), BbpsBillPayActivity.class);
                intent.putExtra("bill_type", "13");
                break;
            case 5:

                intent = new Intent(getActivity(), BbpsBillPayActivity.class);
                intent.putExtra("bill_type", "10");
                break;
            case 6:

                intent = new Intent(getActivity(), BbpsBillPayActivity.class);
                intent.putExtra("bill_type", "5");
                break;

            case 7:

                 intent = new Intent(getActivity(), BbpsBillPayActivity.class);
                intent.putExtra("bill_type", "6");
                break;

            case 8:
                Toast.makeText(getActivity(),"coming soon",Toast.LENGTH_SHORT).show();
                break;

        }

        if (intent != null && getActivity() != null) {
            getActivity().startActivity(intent);
            getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data != null) MyUtils.dumpIntent(data);
        // An OK result, or a declined one with its message (a user exit carries an empty
        // message), from the AEPS screen is shown.
        if (requestCode == AEPS_REQUEST_CODE && data != null && (resultCode == Activity.RESULT_OK || !TextUtils.isEmpty(data.getStringExtra("message")))) {
            MyUtils.dumpIntent(data);
            String message = data.getStringExtra("message");
            String statusCode = data.getStringExtra("statusCode");
            // Only statusCode "0" gets the amount appended. Any other code, including a missing
            // one, shows the message as returned.
            if ("0".equalsIgnoreCase(statusCode)) {

                String serverData;
                JsonObject resp;
                String transactionAmount;

                // A missing data extra, unparsable JSON or an absent transactionAmount throws into
                // the catch, which leaves message unchanged so it is still shown.
                try {
                    serverData = data.getStringExtra("data");
                    resp = Convert.toJsonObject(serverData);

                    if (resp != null) {

                        transactionAmount = resp.get("transactionAmount").getAsString();

                        if (!transactionAmount.equalsIgnoreCase("0")) {
                            message = message + "\nAmount : " + transactionAmount;
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // An OK result without a message reaches the generic error dialog.
            if (message != null && !message.isEmpty()) {
                MyDialog.aepsDialog(getActivity(), message);
            } else {
                MyDialog.errorDialog(getActivity(), "Invalid Result..");
            }
        }

    }

    //check aeps status
    private void validateAEPS() {

        // Checks the user's AEPS record before launching. ERRSTATE 0 with outlet status exactly
        // "Approved" and a non-empty outlet id starts AepsActivity for a result. Any other
        // ERRSTATE or status opens MyAepsActivity. An approved record with an empty outlet id
        // starts nothing.
        Dialog dialog = MyDialog.getFullWaitDialog(getActivity());
        MyDialog.show(dialog);

        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", userId);

        Api.getService().findRecord(map).enqueue(new Callback<Records>() {
            @Override
            public void onResponse(@NonNull Call<Records> call, @NonNull Response<Records> response) {

                // The wait dialog closes first on every response, so no later branch can leave it
                // open.
                MyDialog.exit(dialog);
                // For an unsuccessful response, an empty body or a fragment no longer attached, the
                // dialog is closed and nothing else is shown.
                if (isAdded() && response.isSuccessful() && response.body() != null) {
                    if(response.body().getERRSTATE().equals(0)){
                        String outletId=response.body().getDATA().getOutletId();

                        // The status comparison is case-sensitive, so "approved" takes the
                        // MyAepsActivity branch.
                        if (response.body().getDATA().getOutletStatus().equals("Approved"))
                        {
                            if (!outletId.isEmpty()) {
                                Intent intent = new Intent(getActivity(), AepsActivity.class);
                                intent.putExtra("agent_id", outletId);
                                intent.putExtra("developer_id", "YOUR_DEVELOPER_ID");
                                intent.putExtra("password", "YOUR_PASSWORD");
                                // A fresh transaction id for each launch, built by
                                // Payment.getTxnId from the prefix AEPS and the length argument
                                // 16.
                                intent.putExtra("clientTransactionId", Payment.getTxnId("AEPS", 16));
                                // The three colour extras are resource ids, not resolved colour
                                // values.
                                intent.putExtra("primary_color", R.color.colorPrimary);
                                intent.putExtra("accent_color", R.color.colorAccent);
                                intent.putExtra("primary_dark_color", R.color.colorPrimaryDark);

                                // The result comes back to onActivityResult under
                                // AEPS_REQUEST_CODE.
                                startActivityForResult(intent, AEPS_REQUEST_CODE);
                            }
                        }
                        else
                        {
                            // An outlet that is not approved goes to MyAepsActivity instead of the
                            // AEPS screen.
                            Intent intent = new Intent(getActivity(), MyAepsActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        }



                    }
                    else
                    {
                        // A non-zero ERRSTATE also goes to MyAepsActivity.
                        Intent intent = new Intent(getActivity(), MyAepsActivity.class);
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    }

                }
            }

            @Override
            public void onFailure(@NonNull Call<Records> call, @NonNull Throwable t) {
                // A network or conversion failure closes the dialog and shows the throwable's
                // message.
                MyDialog.exit(dialog);
                MyDialog.errorDialog(getActivity(), t.getLocalizedMessage());
            }
        });
    }

}
