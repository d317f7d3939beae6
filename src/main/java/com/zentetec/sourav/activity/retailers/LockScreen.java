/*
 * Keeps a PIN screen open until the typed PIN matches the one stored through UserData, then
 * finishes with a slide transition. A wrong PIN shows a message and clears the entry.
 */
package com.zentetec.sourav.activity.retailers;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.zentetec.sourav.R;
import com.zentetec.sourav.utils.UserData;

public class LockScreen extends Activity {
    String pin;
    TextView pin_wrong;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        pin_wrong=findViewById(R.id.pin_wrong);
        // An absent or empty stored PIN only triggers a notice and the screen still opens; if the
        // stored PIN is null, pin stays null, no entry can equal it, and the screen cannot be
        // dismissed by entry.
        if (UserData.getUserPin(this) == null || UserData.getUserPin(this).isEmpty()){
            Toast.makeText(this, "Please Uninstall app and install again!",
                    Toast.LENGTH_LONG).show();
        }
        if (UserData.getUserPin(this)!=null) {
            pin = UserData.getUserPin(this);
        }
        final PinEntryEditText txtPinEntry = findViewById(R.id.txt_pin_entry);
        if (txtPinEntry != null) {
            txtPinEntry.setOnPinEnteredListener(new PinEntryEditText.OnPinEnteredListener() {
                @Override
                public void onPinEntered(CharSequence enteredPin) {
                    if (enteredPin.toString().equals(pin)) {
                        LockScreen.this.finish();
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    } else {
                        pin_wrong.setText("oops you have entered wrong pin!");
                        // Clearing the field lets the user type a full PIN again without deleting
                        // the rejected digits.
                        txtPinEntry.setText(null);
                    }
                }

            });
        }
    }

    // Back navigation is blocked on the lock screen
    @Override
    public void onBackPressed() {
    }
}
