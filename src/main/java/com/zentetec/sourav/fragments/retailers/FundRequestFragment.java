/*
 * Collects a fund request (bank account, payment mode, deposit date, phone, amount, transaction
 * id, optional message and a receipt image) and uploads it as one multipart request. The bank,
 * mode and date fields are filled only through pickers opened on click. The receipt is chosen from
 * the gallery once storage permission is held, and onActivityResult passes it to setUri, which
 * keeps it in URI_RECEIPT. sendRequest checks the fields in a fixed order and stops at the first
 * one that fails, then shows a wait dialog and posts the form. processRequest shows the server's
 * message and, on status 1, clears the whole form including the receipt.
 */
package com.zentetec.sourav.fragments.retailers;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.google.gson.JsonObject;
import com.zentetec.sourav.R;
import com.zentetec.sourav.api.Api;
import com.zentetec.sourav.fragments.NewBaseFragment;
import com.zentetec.sourav.utils.MyDialog;
import com.zentetec.sourav.utils.MyUtils;
import com.zentetec.sourav.utils.Rt;
import com.pelsatec.myutils.small.Convert;
import com.pelsatec.myutils.small.FilePickUtils;
import com.selbetix.fingpay.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FundRequestFragment extends NewBaseFragment {

    /**
     * Request code given to startActivityForResult and matched in onActivityResult and setUri, so
     * the picked image lands in the receipt slot.
     */
    private static final int CODE_RECEIPT = 101;

    /**
     * Null until a gallery pick succeeds, and set to null again after a successful submission;
     * sendRequest will not send while it is null.
     */
    Uri URI_RECEIPT;

    /**
     * The chosen label string itself is sent as "mode".
     */
    final String[] paymentModes = new String[]{ "NEFT", "RTGS", "IMPS", "THIRD PARTY TRANSFER", "CDM DEPOSITE", "CASH COUNTER DEPOSITE"};
    /**
     * The whole label of the chosen entry is sent as "banklist".
     */
    final String[] bankAccounts = new String[]{"12345678901 - SBI"};

    EditText edtSelectBank, edtPaymentMode, edtDatePicker, edtPhoneNumber, edtRequestAmount, edtTransId, edtMsg;
    ImageView imgReceipt;

    public FundRequestFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return init(inflater.inflate(R.layout.z_fragment_fund_request, container, false));
    }

    private View init(View view) {
        edtSelectBank = view.findViewById(R.id.edtSelectBank);
        edtPaymentMode = view.findViewById(R.id.edtPaymentMode);
        edtDatePicker = view.findViewById(R.id.edtDatePicker);
        edtPhoneNumber = view.findViewById(R.id.edtPhoneNumber);
        edtRequestAmount = view.findViewById(R.id.edtRequestAmount);
        edtTransId = view.findViewById(R.id.edtTransId);
        edtMsg = view.findViewById(R.id.edtMsg);
        imgReceipt = view.findViewById(R.id.imgReceipt);


        // The picker's month is zero-based, hence the +1; picking the fifth of March gives day 5,
        // month 2, so the text reads "5/3/" and then the year, with no zero padding.
        DatePickerDialog.OnDateSetListener dateSetListener = (picker, year, month, dayOfMonth) -> {
            String date = dayOfMonth + "/" + (month+1) + "/" + year;
            edtDatePicker.setText(date);
        };

        edtDatePicker.setOnClickListener(v -> {
            // Each time it opens on today's date in the device time zone, not on the date already
            // chosen.
            Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
            new DatePickerDialog(Objects.requireNonNull(getActivity()), dateSetListener
            ,calendar.get(Calendar.YEAR)
            ,calendar.get(Calendar.MONTH)
            ,calendar.get(Calendar.DAY_OF_MONTH)).show();
        });

        edtPaymentMode.setOnClickListener(v -> selectMode());

        edtSelectBank.setOnClickListener(v -> selectAccount());

        // The image picked here comes back through onActivityResult with CODE_RECEIPT.
        view.findViewById(R.id.btnBrowse).setOnClickListener(v -> pickImage(v,CODE_RECEIPT));

        view.findViewById(R.id.btnPayRequest).setOnClickListener(v -> sendRequest());

        return view;
    }

    /**
     * Without permission, the first tap raises the system prompt and shows a toast; the user must
     * tap Browse again after granting, because the pick is not resumed.
     */
    void pickImage(View anchor, int code) {
        if (checkAndRequestPermissions()) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, code);
        } else {
            Toast.makeText(getActivity(), "Please Allow Requested Permission", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shared by checkAndRequestPermissions and onRequestPermissionsResult to match the answer to
     * the request.
     */
    private static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 105;

    /**
     * Returns true only when write storage permission is already granted, or on Android 13 and later,
     * which no longer grants it. If it is missing, it starts the system request and returns false at
     * once without waiting for the answer.
     */
    private boolean checkAndRequestPermissions() {
        int externalStorage = ActivityCompat.checkSelfPermission(Objects.requireNonNull(getActivity()), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> listPermissionsNeeded = new ArrayList<>();

        // On API 33 and later the grant state is ignored and nothing is requested.
        if (externalStorage != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(getActivity(), Convert.toArray(listPermissionsNeeded), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_ID_MULTIPLE_PERMISSIONS) {
            // A grant only shows a toast, and a denial shows nothing; neither starts the pick.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getActivity(), "Permission granted", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves any earlier receipt in place.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CODE_RECEIPT:
                    setUri(imgReceipt,CODE_RECEIPT,data);
                    break;
            }
        }
    }

    /**
     * Downloads-provider URIs are refused with a toast and the earlier receipt is kept. Setting
     * null first makes the ImageView reload even when the same URI is picked again.
     */
    private void setUri(ImageView img, int code, Intent data) {
        if (data.getData() != null) {
            if (FilePickUtils.isDownloadsDocument(data.getData())) {
                Utils.showToast(getActivity(), "Please Select From Gallery");
                return;
            }
            if (code == CODE_RECEIPT) {
                URI_RECEIPT = data.getData();
            }
            img.setImageURI(null);
            img.setImageURI(data.getData());
        } else {
            Utils.showToast(getActivity(), "Please Select Again or Invalid Path");
        }
    }

    private void selectMode() {
        AlertDialog.Builder builder = new AlertDialog.Builder(Objects.requireNonNull(getActivity()));
        builder.setTitle("Select Payment Mode");

        // With -1 nothing starts checked. Tapping an item writes it to the field at once, so
        // CANCEL does not undo a tap.
        builder.setSingleChoiceItems(paymentModes, -1, (dialog, which) -> {
            edtPaymentMode.setText(paymentModes[which]);
        });
        builder.setPositiveButton("OK", (dialog, which) -> dialog.dismiss());
        builder.setNegativeButton("CANCEL", null);

        builder.show();
    }

    private void selectAccount() {
        AlertDialog.Builder builder = new AlertDialog.Builder(Objects.requireNonNull(getActivity()));
        builder.setTitle("Select Bank Account");

        // As in selectMode, a tap fills the field immediately, whichever button closes the dialog.
        builder.setSingleChoiceItems(bankAccounts, -1, (dialog, which) -> edtSelectBank.setText(bankAccounts[which]));
        builder.setPositiveButton("OK", (dialog, which) -> dialog.dismiss());
        builder.setNegativeButton("CANCEL", null);

        builder.show();
    }



    /**
     * Each failing check shows an error dialog and returns before any network call. The phone must
     * pass MyUtils.isValidNumber, while the amount and other fields are only checked for being
     * non-empty and are sent as typed after trimming.
     */
    void sendRequest() {
        String bankName = edtSelectBank.getText().toString().trim();
        if (bankName.isEmpty()) {
            MyDialog.errorDialog(getActivity(), "Please Select Bank Account");
            return;
        }

        String mode = edtPaymentMode.getText().toString().trim();
        if (mode.isEmpty()) {
            MyDialog.errorDialog(getActivity(), "Please Select Payment Mode");
            return;
        }

        String date = edtDatePicker.getText().toString().trim();
        if (date.isEmpty()) {
            MyDialog.errorDialog(getActivity(), "Please Select Date");
            return;
        }

        String mobile = edtPhoneNumber.getText().toString().trim();
        if (!MyUtils.isValidNumber(mobile)) {
            MyDialog.errorDialog(getActivity(), "Please Enter Valid Phone Number");
            return;
        }

        String amount = edtRequestAmount.getText().toString().trim();
        if (amount.isEmpty()) {
            MyDialog.errorDialog(getActivity(), "Please Enter Amount");
            return;
        }

        String transId = edtTransId.getText().toString().trim();
        if (transId.isEmpty()) {
            MyDialog.errorDialog(getActivity(), "Please Enter Transaction Id");
            return;
        }

        if (URI_RECEIPT == null) {
            MyDialog.errorDialog(getActivity(), "Please Select Receipt Image");
            return;
        }

        String msg = edtMsg.getText().toString().trim();


        // Both callbacks close this dialog before showing any result.
        Dialog dialog = MyDialog.getFullWaitDialog(getActivity());
        MyDialog.show(dialog);

        List<MultipartBody.Part> list = new ArrayList<>();

        // The receipt travels as the file part "deposit_slip"; the text fields go in the map below
        // as separate string parts.
        list.add(Rt.toRequestFilePart(getActivity(), "deposit_slip", URI_RECEIPT));

        HashMap<String, RequestBody> map = new HashMap<>();
        // token and userId are inherited from NewBaseFragment.
        map.put("user_token", Rt.toRequestStringPart(token));
        map.put("agent_id", Rt.toRequestStringPart(userId));
        map.put("banklist", Rt.toRequestStringPart(bankName));
        map.put("date", Rt.toRequestStringPart(date));
        map.put("mode", Rt.toRequestStringPart(mode));
        map.put("mobile", Rt.toRequestStringPart(mobile));
        map.put("amount", Rt.toRequestStringPart(amount));
        map.put("transaction_id", Rt.toRequestStringPart(transId));

        // A blank message leaves the "message" part out entirely rather than sending an empty one.
        if (!msg.isEmpty()) {
            map.put("message", Rt.toRequestStringPart(msg));
        }

        Api.getService().raiseFundRequest(map, list).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                MyDialog.exit(dialog);
                // A non-2xx status or a missing body shows a generic error and keeps the form for
                // another try.
                if (response.isSuccessful() && response.body() != null) {
                    processRequest(response.body());
                } else {
                    MyDialog.errorDialog(getActivity(), "Invalid Request Response");
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                MyDialog.exit(dialog);
                MyDialog.errorDialog(getActivity(), t.getLocalizedMessage());
            }
        });

    }

    /**
     * Both "msg" and an integer "status" must be present.
     */
    private void processRequest(JsonObject response){
        String msg = response.get("msg").getAsString();
        if (response.get("status").getAsInt() == 1) {
            MyDialog.errorDialog(getActivity(), msg);
            edtSelectBank.setText("");
            edtPaymentMode.setText("");
            edtDatePicker.setText("");
            edtPhoneNumber.setText("");
            edtRequestAmount.setText("");
            edtTransId.setText("");
            edtMsg.setText("");
            // Clearing the URI along with the image means the next request needs a fresh receipt
            // pick.
            URI_RECEIPT = null;
            imgReceipt.setImageDrawable(null);

        } else {
            MyDialog.errorDialog(getActivity(), msg);
        }
    }
}
