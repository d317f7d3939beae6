/*
 * Home screen with two grids of tiles, four columns each, and a banner slider that advances on its
 * own. Tiles are built from paired label and image arrays, and a tap's position is mapped to an
 * activity in handleTopClick or handleBottomClick, so array order and case numbers must change
 * together. The slider is moved by a Handler loop every 3000 ms, which is replaced for each new
 * view and removed in onDestroy, and the dot row is redrawn on every page change.
 */
package com.zentetec.sourav.fragments.distributer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zentetec.sourav.R;
import com.zentetec.sourav.activity.distributer.AddRetailerActivity;
import com.zentetec.sourav.activity.distributer.CreditDebitActivity;
import com.zentetec.sourav.activity.retailers.BbpsBillPayActivity;
import com.zentetec.sourav.activity.retailers.InsuranceActivity;
import com.zentetec.sourav.activity.retailers.JioBookingActivity;
import com.zentetec.sourav.activity.retailers.MobileRechargeActivity;
import com.zentetec.sourav.activity.retailers.PassBookActivity;
import com.zentetec.sourav.adapters.AdapterHome;
import com.zentetec.sourav.adapters.AdapterImageSlider;
import com.zentetec.sourav.fragments.NewBaseFragment;
import com.zentetec.sourav.models.Home;
import com.zentetec.sourav.models.Image;
import com.zentetec.sourav.utils.DataGenerator;
import com.zentetec.sourav.utils.MyUtils;
import com.pelsatec.myutils.small.SpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class DistributorHomeFragment extends NewBaseFragment {

    LinearLayout lytDots;
    ViewPager viewPager;
    AdapterImageSlider adapterImageSlider;

    /**
     * Paired by index with topImg; the positions are the cases of handleTopClick.
     */
    int[] topLbl = {
            R.string.hint_add_retailer,
            R.string.hint_passbook,
            R.string.hint_package,
            R.string.hint_send_receive_fund
    };

    int[] topImg = {
            R.drawable.businessman,
            R.drawable.passbook,
            R.drawable.money_tranfer,
            R.drawable.rupees1
    };

    /**
     * Paired by index like topLbl/topImg; the positions are the cases of handleBottomClick.
     */
    int[] bottomLbl = {R.string.hint_mobile, R.string.hint_mob_instant, R.string.hint_dth,
            R.string.hint_land_line, R.string.hint_broadband, R.string.hint_water, R.string.hint_electricity,
            R.string.hint_gas, R.string.hint_insurance, R.string.hint_jio_booking};

    int[] bottomImg = {R.drawable.mobile, R.drawable.smartphone, R.drawable.dth, R.drawable.landline,
            R.drawable.broadband, R.drawable.water_bill, R.drawable.electricity, R.drawable.gas,
            R.drawable.healthinsurance, R.drawable.smartphone};

    /**
     * Slides appear in this order; their count sets the number of dots and the point where the
     * auto loop wraps back to the first.
     */
    int[] mBanners = {
            R.drawable.banner_home_3,
            R.drawable.banner1,
            R.drawable.banner2,
            R.drawable.banner3,
            R.drawable.banner4
    };

    /**
     * The Handler is made with the looper of the thread that constructs the fragment, and runnable
     * holds the current slider loop so it can be removed.
     */
    private Runnable runnable = null;
    private Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.z_fragment_retailer_home, container, false);
        return init(view);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    View init(View view) {
        // Each grid gets its own click handler, so a tap's position is read against that grid's
        // arrays only.
        initRecycler(view, R.id.recyclerView, DataGenerator.getCategory(getActivity(), topLbl, topImg),
                this::handleTopClick);
        initRecycler(view, R.id.recyclerViewRecharge, DataGenerator.getCategory(getActivity(), bottomLbl, bottomImg),
                this::handleBottomClick);
        initSlider(view);
        return view;
    }

    void initRecycler(View view, int vId, List<Home> list, AdapterHome.OnItemClickListener listener) {
        RecyclerView recyclerView = view.findViewById(vId);
        // The column count of 4 here must match the 4 given to SpacingItemDecoration so the gaps
        // line up with the columns.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        recyclerView.addItemDecoration(new SpacingItemDecoration(4,
                MyUtils.dpToPx(Objects.requireNonNull(getActivity()), 8), true));
        recyclerView.setHasFixedSize(true);
        // Nested scrolling is off, so the grids move with the surrounding scroll view instead of
        // scrolling on their own.
        recyclerView.setNestedScrollingEnabled(false);
        AdapterHome adapterHome = new AdapterHome(getActivity(), list);
        recyclerView.setAdapter(adapterHome);
        adapterHome.setOnItemClickListener(listener);
    }

    void initSlider(View view) {
        lytDots = view.findViewById(R.id.lytDots);
        viewPager = view.findViewById(R.id.viewPager);
        // The adapter starts with an empty list and gets its banners through setItems below.
        adapterImageSlider = new AdapterImageSlider(getActivity(), new ArrayList<>());

        // build slider items from banner drawables
        List<Image> items = new ArrayList<>();
        Image image;
        for (int banner : mBanners) {
            image = new Image();
            image.image = banner;
            // Each drawable is resolved here once, so the adapter receives banners that are ready
            // to draw.
            image.imageDrw = getResources().getDrawable(image.image);
            items.add(image);
        }
        adapterImageSlider.setItems(items);

        viewPager.setAdapter(adapterImageSlider);
        viewPager.setCurrentItem(0);
        // The first dot is filled to match setCurrentItem(0) before any page change has fired.
        addBottomDots(lytDots, adapterImageSlider.getCount(), 0);

        // refresh bottom dots on page change
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Swipes and the auto loop both land here, so the dots follow every page change.
                addBottomDots(lytDots, adapterImageSlider.getCount(), position);
            }
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }
            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        startAutoSlider(adapterImageSlider.getCount());
    }

    /**
     * Rebuilds the row on each call: all old dots are removed, then size outline dots of 15x15 px
     * with 10 px margins are added and the current one is filled. For size 5 and current 2 this
     * gives five dots with the third filled; for size 0 the guard skips the fill, which would
     * otherwise index an empty array.
     */
    private void addBottomDots(LinearLayout layout_dots, int size, int current) {
        ImageView[] dots = new ImageView[size];
        layout_dots.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new ImageView(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(15, 15));
            params.setMargins(10, 10, 10, 10);
            dots[i].setLayoutParams(params);
            dots[i].setImageResource(R.drawable.shape_circle_outline);
            layout_dots.addView(dots[i]);
        }

        if (dots.length > 0) {
            dots[current].setImageResource(R.drawable.shape_circle);
        }
    }

    private void startAutoSlider(final int count) {
        // A new view starts a new loop, so the loop of the view before it is removed first.
        if (runnable != null) handler.removeCallbacks(runnable);
        // The loop advances from whatever page is showing, so after a manual swipe it continues
        // from there. With count 5 the pages go 0, 1, 2, 3, 4, then back to 0, and each run
        // schedules the next one 3000 ms later.
        runnable = () -> {
            int pos = viewPager.getCurrentItem();
            pos = pos + 1;
            if (pos >= count) pos = 0;
            viewPager.setCurrentItem(pos);
            handler.postDelayed(runnable, 3000);
        };
        handler.postDelayed(runnable, 3000);
    }

    @Override
    public void onDestroy() {
        // Removing the pending callback ends the self-rescheduling loop, so it no longer moves the
        // ViewPager after the fragment is destroyed.
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
        super.onDestroy();
    }

    private void handleTopClick(View view, Home homeCategory, int pos) {
        // Maps the tapped top tile's position to a screen. Any position without a case leaves
        // intent null, and nothing is started.
        Intent intent = null;
        switch (pos) {
            case 0:
                intent = new Intent(getActivity(), AddRetailerActivity.class);
                break;
            case 1:
                intent = new Intent(getActivity(), PassBookActivity.class);
                break;
            case 3:
                intent = new Intent(getActivity(), CreditDebitActivity.class);
                break;
        }

        // If the fragment is no longer attached, getActivity() is null and the tap is ignored.
        if (intent != null && getActivity() != null)
            getActivity().startActivity(intent);
    }

    private void handleBottomClick(View view, Home homeCategory, int pos) {
        // Positions 3 to 7 all open BbpsBillPayActivity and differ only by their "bill_type" code,
        // so moving a tile in bottomLbl means moving its case and code with it. Positions without
        // a case start nothing.
        Intent intent = null;
        switch (pos) {
            case 0:
                intent = new Intent(getActivity(), MobileRechargeActivity.class);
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
                intent = new Intent(getActivity(), InsuranceActivity.class);
                break;
            case 9:
                intent = new Intent(getActivity(), JioBookingActivity.class);
                break;
        }

        if (intent != null && getActivity() != null)
            getActivity().startActivity(intent);
    }

}
