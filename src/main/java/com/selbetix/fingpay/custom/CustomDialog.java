package com.selbetix.fingpay.custom;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.selbetix.fingpay.R;
import com.selbetix.fingpay.datacache.DataSource;

/**
 * The SDK's alert: a message with one OK button.
 * <ul>
 * <li>isSession: the screen cannot go on (startup data or session check failed), so OK also
 * closes the activity.</li>
 * <li>isLogout: the server reported an invalid session (status 10006), so OK also drops the
 * stored session (SESSION_ID, TOKEN), forcing a new login, and closes the activity.</li>
 * </ul>
 * A closing activity hands back RESULT_CANCELED with the message in the MESSAGE extra.
 */
public class CustomDialog extends AlertDialog {

	private final Activity activity;
	private final String message;
	private final boolean isSession;
	private final boolean isLogout;

	public CustomDialog(Activity activity, String message, boolean isSession, boolean isLogout) {
		super(activity);
		this.activity = activity;
		this.message = message;
		this.isSession = isSession;
		this.isLogout = isLogout;
		setMessage(message);
		setButton(BUTTON_POSITIVE, activity.getString(R.string.ok_btn),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						onOk();
					}
				});
	}

	private void onOk() {
		// Closes the dialog first, so it is not left showing while the activity finishes.
		dismiss();
		// Both keys are dropped together, so neither a session id nor a token survives alone.
		if (isLogout) {
			DataSource dataSource = new DataSource(activity);
			dataSource.shardPreferences.delete("SESSION_ID");
			dataSource.shardPreferences.delete("TOKEN");
		}
		// When both flags are false, OK only closes the alert and the screen stays usable.
		if (isSession || isLogout) {
			Intent data = new Intent();
			data.putExtra("MESSAGE", message);
			// Set before finish() so the caller receives the result and message.
			activity.setResult(Activity.RESULT_CANCELED, data);
			activity.finish();
		}
	}
}
