/*
 * Shows the logged-in agent's profile and account menu. createView inflates the layout, and init
 * binds the text views and wires each menu row to startAct or logOut. Every onResume sends the
 * inherited token and userId to getAgentProfile, and processProfile copies name, email, mobile and
 * both balances into the bound views when the reply's status is 1. startAct maps a row position to
 * the next screen, while logOut clears the session and replaces the host activity with the login
 * screen.
 */
package com.zentetec.sourav.fragments.retailers;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zentetec.sourav.R;
import com.zentetec.sourav.activity.ChangeAccessActivity;
import com.zentetec.sourav.activity.LoginActivity;
import com.zentetec.sourav.activity.retailers.ProfileUpdateActivity;
import com.zentetec.sourav.api.Api;
import com.zentetec.sourav.fragments.NewBaseFragment;
import com.zentetec.sourav.models.Profile;
import com.zentetec.sourav.utils.MyDialog;
import com.zentetec.sourav.utils.Page;
import com.zentetec.sourav.utils.UserData;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccountFragment extends NewBaseFragment {

    ImageView imgUserPhoto;
    TextView txtName, txtEmailId, txtMobile, txtBalance, txtAepsBalance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.z_fragment_retailer_account, container, false);
        return init(rootView);
    }

    /**
     * Binds the views and attaches the click handlers, passing positions 0 to 4 to startAct for
     * the rows from personal details to refer; the same root view is returned so createView can
     * hand it back.
     */
    private View init(View rootView) {
        imgUserPhoto    = rootView.findViewById(R.id.imgUserPhoto);
        txtName         = rootView.findViewById(R.id.txtName);
        txtEmailId      = rootView.findViewById(R.id.txtEmailId);
        txtMobile       = rootView.findViewById(R.id.txtMobile);
        txtBalance      = rootView.findViewById(R.id.txtBalance);
        txtAepsBalance  = rootView.findViewById(R.id.txtAepsBalance);

        rootView.findViewById(R.id.latPersonalDetails).setOnClickListener(view -> startAct(0));
        rootView.findViewById(R.id.lytChangePass).setOnClickListener(view -> startAct(1));
        rootView.findViewById(R.id.lytChangePin).setOnClickListener(view -> startAct(2));
        rootView.findViewById(R.id.lytChangeMPin).setOnClickListener(view -> startAct(3));
        rootView.findViewById(R.id.lytRefer).setOnClickListener(view -> startAct(4));
        rootView.findViewById(R.id.lytLogOut).setOnClickListener(view -> logOut());

        return rootView;
    }

    // Loaded on every return to this screen, so details changed in ProfileUpdateActivity show.
    @Override
    public void onResume() {
        super.onResume();
        loadProfileData();
    }


    /**
     * Turns a row position into an Intent: 0 opens ProfileUpdateActivity, and 1, 2 and 3 open
     * ChangeAccessActivity with access_type set to password, pin or mpin, so one screen handles
     * all three changes. Any other position leaves intent null and nothing starts.
     */
    void startAct(int pos) {
        Intent intent = null;
        switch (pos) {
            case 0:
                intent = new Intent(getActivity(), ProfileUpdateActivity.class);
                break;
            case 1:
                intent = new Intent(getActivity(), ChangeAccessActivity.class);
                intent.putExtra("access_type", "password");
                break;
            case 2:
                intent = new Intent(getActivity(), ChangeAccessActivity.class);
                intent.putExtra("access_type", "pin");
                break;
            case 3:
                intent = new Intent(getActivity(), ChangeAccessActivity.class);
                intent.putExtra("access_type", "mpin");
                break;
        }
        if (intent != null) {
            // The fragment may have been detached from its activity by now, and the activity is
            // needed again for the transition below.
            if (getActivity()==null) return;
            startActivity(intent);
            // Called right after startActivity so this slide animation replaces the default one
            // for the transition.
            getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }


    /**
     * The stored session is cleared through UserData before LoginActivity opens, so the login
     * screen starts without the old user's data.
     */
    void logOut(){
        if (getActivity()==null) return;
        UserData.logOut(getActivity());

        Intent intent = new Intent(getActivity(), LoginActivity.class);
        // CLEAR_TOP removes activities above an existing LoginActivity in the task, and finishing
        // the host activity below keeps Back from returning to this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }


    /**
     * A full wait dialog blocks the screen while the request runs; both callbacks dismiss it
     * before doing anything else.
     */
    void loadProfileData() {
        Dialog dialog = MyDialog.getFullWaitDialog(getActivity());
        MyDialog.show(dialog);
        HashMap<String,String> param=new HashMap<>();
        param.put("user_token", token);
        param.put("agent_id", userId);
        
        Api.getService().getAgentProfile(param).enqueue(new Callback<Profile>() {
            @Override
            public void onResponse(@NonNull Call<Profile> call, @NonNull Response<Profile> response) {
                MyDialog.exit(dialog);
                if (response.isSuccessful() && response.body()!=null) {
                    processProfile(response.body());
                }
                else if(isVisible) MyDialog.errorDialog(getActivity(), "Invalid Server Response");
            }
            @Override
            public void onFailure(@NonNull Call<Profile> call, @NonNull Throwable throwable) {
                MyDialog.exit(dialog);
                Page.setPageContent(viewParent, 2);
                if(isVisible) MyDialog.errorDialog(getActivity(), throwable.getLocalizedMessage());
            }
        });
    }


    /**
     * Status 1 means the item holds the profile; any other status shows the server's msg and
     * leaves the views unchanged.
     */
    private void processProfile(Profile profile) {
        if (profile.getStatus()==1) {
            Profile.Item item = profile.getItem();
            txtName.setText(item.getName());
            txtEmailId.setText(item.getEmail());
            txtMobile.setText(item.getMobile());
            txtBalance.setText(item.getBalance());
            txtAepsBalance.setText(item.getAepsBalance());
            setTextImage(item.getName());
        }
        else MyDialog.errorDialog(getActivity(), profile.getMsg());
    }

    void setTextImage(String fullName) {
    }
}
