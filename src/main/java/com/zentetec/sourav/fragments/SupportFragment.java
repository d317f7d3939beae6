/*
 * Shows the support layout with no logic of its own; apart from the profile fields the base class
 * loads, it holds no state and makes no requests.
 */
package com.zentetec.sourav.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.zentetec.sourav.R;

public class SupportFragment extends NewBaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.z_fragment_support, container, false);
    }

}
