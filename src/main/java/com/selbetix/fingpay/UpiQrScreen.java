/*
 * Shows a UPI QR code with the payment amount, then hands a result back to the activity that
 * started it. onCreate reads the "AMOUNT" extra and the static Globals.upiResponseQr response, and
 * draws that response's QR string with getQRCodeAsBitmap. Back is disabled, so the home button is
 * the only way out. It calls close, which reads the same shared response for status and message,
 * sets the result and finishes.
 */
package com.selbetix.fingpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.selbetix.fingpay.data.UPICollectQrPayResponseData;
import com.selbetix.fingpay.utils.Constants;
import com.selbetix.fingpay.utils.Globals;
import com.selbetix.fingpay.utils.Utils;

public class UpiQrScreen extends Activity {

    private Context context;
    private ImageView qrIv;
    private TextView amountTv;
    private Button homeBtn;
    private String amount;
    /**
     * Requested width and height in pixels for the encoder; the bitmap takes whatever size the
     * returned BitMatrix has.
     */
    int QRCODE_IMAGE_SIZE = 650;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upi_qr_screen);

        context = this;

        qrIv = findViewById(R.id.iv_qr);
        amountTv = findViewById(R.id.tv_amount);
        homeBtn = findViewById(R.id.btn_home);

        Intent intent = this.getIntent();
        if (intent != null) {
            amount = intent.getStringExtra("AMOUNT");
            // The extra must parse as a double, because Double.valueOf throws
            // NumberFormatException on text that is not a number.
            if (Utils.isValidString(amount)) {
                amountTv.setText(getString(R.string.amount) + " : " + Utils.getFormattedPrice(Double.valueOf(amount)));
            }
        }
        // Each level of the shared response is null-checked; if any level or the QR string is
        // missing, the image view keeps what the layout gave it.
        if (Globals.upiResponseQr != null) {
            UPICollectQrPayResponseData upiCollectPayResponse = Globals.upiResponseQr.getData();
            if (upiCollectPayResponse != null) {
                String qrString = upiCollectPayResponse.getQrString();
                if (Utils.isValidString(qrString)) {
                    try {
                        Bitmap bitmap = getQRCodeAsBitmap(qrString);
                        // A null bitmap means the encoder rejected the input, so the image is left
                        // unchanged.
                        if (bitmap != null)
                            qrIv.setImageBitmap(bitmap);
                    } catch (WriterException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        homeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goHome();
            }
        });
    }

    /**
     * Encodes the text as a QR BitMatrix and turns each module into one pixel: black when set,
     * transparent otherwise. Null input, or an IllegalArgumentException from the encoder, gives
     * null; a WriterException goes to the caller.
     */
    public Bitmap getQRCodeAsBitmap(String qrCodeData) throws WriterException {
        if (qrCodeData == null) {
            return null;
        } else {
            MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
            BitMatrix bitMatrix;
            try {
                bitMatrix = multiFormatWriter.encode(qrCodeData, BarcodeFormat.QR_CODE, QRCODE_IMAGE_SIZE, QRCODE_IMAGE_SIZE, null);
            } catch (IllegalArgumentException e) {
                return null;
            }
            int bitMatrixWidth = bitMatrix.getWidth();
            int bitMatrixHeight = bitMatrix.getHeight();
            // Row-major layout: pixel (x, y) is at y * width + x, so with width 650 the pixel (3,
            // 2) is index 1303.
            int[] pixels = new int[bitMatrixWidth * bitMatrixHeight];
            for (int y = 0; y < bitMatrixHeight; y++) {
                int offset = y * bitMatrixWidth;
                for (int x = 0; x < bitMatrixWidth; x++) {
                    pixels[offset + x] = bitMatrix.get(x, y) ? Color.BLACK : Color.TRANSPARENT;
                }
            }
            // ARGB_8888 keeps alpha, so unset modules stay transparent and show whatever is behind
            // the ImageView.
            Bitmap bitmap = Bitmap.createBitmap(bitMatrixWidth, bitMatrixHeight, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, bitMatrixWidth, 0, 0, bitMatrixWidth, bitMatrixHeight);
            return bitmap;
        }
    }

    private void goHome() {
        close();
    }

    /**
     * Builds the result from defaults: amount 0 when the extra is missing or invalid, status false
     * and an empty message when there is no shared response.
     */
    private void close() {
        double transAmount = 0;

        boolean transStatus = false;
        String message = "";
        if (Utils.isValidString(amount)) {
            transAmount = Double.valueOf(amount);
        }

        Intent intent = new Intent();

        if (Globals.upiResponseQr != null) {
            transStatus = Globals.upiResponseQr.isStatus();
            message = Globals.upiResponseQr.getMessage();
        }
        intent.putExtra("TRANS_TYPE", Constants.UPI_QR);
        intent.putExtra("TRANS_AMOUNT", transAmount);
        intent.putExtra("MESSAGE", message);
        intent.putExtra("TRANS_STATUS", transStatus);
        // The result code depends only on whether the message is a valid string, not on
        // TRANS_STATUS, so the caller must read the status extra to learn the outcome.
        if (Utils.isValidString(message))
            setResult(RESULT_OK, intent);
        else
            setResult(RESULT_CANCELED, intent);
        // setResult comes before finish so the result reaches the calling activity.
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back is disabled; the screen is left through the home button.
    }
}
