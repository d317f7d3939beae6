/*
 * Base for the app's screens. In onCreate it reads the stored profile once and copies the user
 * type, id, token, mobile and wallet balance into public fields that subclasses send with their
 * requests. Subclasses supply their layout through createView, and onCreateView then connects any
 * lytNoInt view to onRetry.
 */
package com.zentetec.sourav.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.zentetec.sourav.R;
import com.zentetec.sourav.helpers.DBHandler;
import com.zentetec.sourav.models.ProfileModel;

public abstract class NewBaseFragment extends Fragment {

    /**
     * Set from setUserVisibleHint and while resumed; subclasses check it before showing error dialogs.
     */
    public boolean isVisible = false;
    public View viewParent;
    /**
     * Holds the profile read in onCreate. The string fields below are assigned only there, so they
     * keep those values even if the database changes while the fragment lives.
     */
    ProfileModel profileDB;

    public String userType;
    public String userId;
    public String token;
    public String userMobile;
    public String walletAmount;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
    }

    // A fragment shown by a plain replace() never gets setUserVisibleHint: it is visible while resumed.
    @Override
    public void onResume() {
        super.onResume();
        // getUserVisibleHint defaults to true, so a fragment that was never hinted counts as
        // visible while it is resumed.
        isVisible = getUserVisibleHint();
    }

    @Override
    public void onPause() {
        // Cleared before super.onPause, so callbacks that arrive while or after the fragment
        // pauses treat it as hidden.
        isVisible = false;
        super.onPause();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        profileDB = new DBHandler(getActivity()).getAllData();
        userType = profileDB.getUserType();
        userId = profileDB.getUserId();
        token = profileDB.getToken();
        userMobile = profileDB.getMobile();
        walletAmount = profileDB.getWalletBalance();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = createView(inflater, container, savedInstanceState);
        // Only layouts that contain lytNoInt get the retry hook; any other layout is returned
        // unchanged.
        View viewNoInt = view.findViewById(R.id.lytNoInt);
        if (viewNoInt != null) {
            viewNoInt.setOnClickListener(this::onRetry);
        }
        return view;
    }

    public abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * Does nothing here. Subclasses override it to reload their data when the lytNoInt view is
     * tapped.
     */
    public void onRetry(View view) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
