/*
 * Shows fixed About details by writing a version string, an update time and a website address into
 * three TextViews of the inflated layout.
 */
package com.zentetec.sourav.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentetec.sourav.R;
import com.zentetec.sourav.utils.MyUtils;

public class AboutUsFragment extends NewBaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.z_fragment_about_us, container, false);
        // The timestamp is a constant, so the update text is the same on every run and does not
        // follow the device's current date.
        String currentDate = MyUtils.getDate(1591443284626L);
        TextView txtAppVersion = view.findViewById(R.id.txtAppVersion);
        TextView txtUpdateTime = view.findViewById(R.id.txtUpdateTime);
        TextView txtWebsite = view.findViewById(R.id.txtWebsite);
        // The version is a literal string and is not read from the installed package, so it must
        // be edited by hand.
        txtAppVersion.setText("1.00.0.00.1");
        txtUpdateTime.setText(currentDate);
        txtWebsite.setText("https://www.paymentsapp.example/");
        return view;
    }

}
