/*
 * Static helpers for an Android payment app: Gson parsing of JSON responses, keyboard, toast and
 * dialog helpers, device and network queries, date and amount checks, and format validators. State
 * is shared in three places: one progress dialog held in a static field, screen metrics written
 * into Globals by checkScreenSize and read by getDisplaySize, and preference values reached
 * through DataSource. Some calls depend on order: checkScreenSize must run before getDisplaySize,
 * and the updateTimeStamp methods write the day strings that the matching checkIfCalledToday
 * methods compare against. The amount validators read minimum and maximum limits that other code
 * must have saved in preferences.
 */
package com.selbetix.fingpay.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selbetix.fingpay.HistoryScreen;
import com.selbetix.fingpay.R;
import com.selbetix.fingpay.custom.CustomDialog;
import com.selbetix.fingpay.datacache.DataSource;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class Utils {
	/**
	 * The one progress dialog the class tracks; getProgressDialog replaces it and
	 * dismissProgressDialog closes it.
	 */
	private static ProgressDialog dialog;
	/**
	 * One Gson instance is reused by both parseResponse overloads.
	 */
	private static Gson gson = new Gson();

	public static Object parseResponse(InputStream inputStream, Class<?> cls)
			throws Exception {
		// Any failure, whether bad JSON or a read error, is saved in Globals.lastErrMsg and
		// rethrown as a FingPayException built from the parse message constants, so callers only
		// see that one type.
		try {
			InputStreamReader reader = new InputStreamReader(inputStream);
			return gson.fromJson(reader, cls);
		} catch (Exception e) {
			Globals.lastErrMsg = e.toString();
			throw new FingPayException(Constants.PARSEDISPMSG,
					Constants.PARSEDETMSG);
		}

	}

	/**
	 * Same as the stream overload, but it first gets the body stream from the response entity.
	 */
	public static Object parseResponse(HttpResponse response, Class<?> cls)
			throws Exception {
		try {
			HttpEntity entity = response.getEntity();
			InputStream inputStream = entity.getContent();
			InputStreamReader reader = new InputStreamReader(inputStream);
			return gson.fromJson(reader, cls);
		} catch (Exception e) {
			logE(e.toString());
			Globals.lastErrMsg = e.toString();
			throw new FingPayException(Constants.PARSEDISPMSG,
					Constants.PARSEDETMSG);
		}
	}

	public static void logI(String msg) {
	}

	public static void logE(String msg) {
	}

	public static void logD(String msg) {
	}

	public static void dissmissKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void showKeyboard(View view) {
		InputMethodManager inputMethodManager = (InputMethodManager) view
				.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	public static void showLongToast(Context ctx, String msg) {
		Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
	}

	public static String getCurrentTime() {
		return System.currentTimeMillis() + "";
	}

	public static void showToast(Context ctx, String msg) {
		Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
	}

	public static boolean isValidString(String input) {
		return input != null && input.trim().length() > 0;
	}

	public static boolean isValidArrayList(ArrayList<?> list) {
		return list != null && list.size() > 0;
	}

	public static boolean isEmailValid(CharSequence email) {
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	public static boolean getConnectivityStatus(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

		return activeNetwork != null && activeNetwork.isConnected();
	}

	/**
	 * Returns the smaller screen side in pixels, so the result does not change between portrait
	 * and landscape. It reads Globals, so checkScreenSize must have run first or the values may
	 * still be unset.
	 */
	public static int getDisplaySize() {
		return (Globals.screenHeight > Globals.screenWidth) ? Globals.screenWidth
				: Globals.screenHeight;
	}

	/**
	 * The context must be an Activity because of the cast. It stores pixel sizes in Globals and
	 * computes the diagonal in inches: for 1080x1920 at 480 dpi on both axes, that is 2.25 by 4.0
	 * inches, so sqrt(5.0625 + 16) is about 4.59.
	 */
	public static void checkScreenSize(Context ctx) {
		WindowManager windowManager = ((Activity) ctx).getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		DisplayMetrics displaymetrics = new DisplayMetrics();
		display.getMetrics(displaymetrics);
		Globals.screenWidth = displaymetrics.widthPixels;
		Globals.screenHeight = displaymetrics.heightPixels;
		float dpiX, dpiY;
		dpiX = displaymetrics.xdpi;
		dpiY = displaymetrics.ydpi;
		float wInches = Globals.screenWidth / dpiX;
		float hInches = Globals.screenHeight / dpiY;
		Globals.screenInches = Math.sqrt(Math.pow(wInches, 2)
				+ Math.pow(hInches, 2));
	}

	/**
	 * Any dialog still showing is dismissed first, so only one is tracked at a time. The new
	 * dialog cannot be cancelled by the user, so a caller must call dismissProgressDialog. If
	 * show() throws, the error is swallowed and the unshown dialog is still returned.
	 */
	public static ProgressDialog getProgressDialog(Context context) {
		dismissProgressDialog();
		dialog = new ProgressDialog(context, R.style.StyledDialog);
		try {
			SpannableString spanMsg = new SpannableString(
					"Loading. Please wait...");
			spanMsg.setSpan(new ForegroundColorSpan(Color.BLACK), 0, spanMsg.length(), 0);
			dialog.setMessage(spanMsg);
			dialog.setCancelable(false);
			dialog.show();
		} catch (Exception e) {
			logE(e.toString());
		}
		return dialog;
	}

	public static void dismissProgressDialog() {
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (Exception e) {
			logE(e.toString());
		}
	}

	/**
	 * Scales by densityDpi / 160, where 160 dpi is the baseline density: 10 dp at 480 dpi gives 10
	 * * 3 = 30 px. convertPixelsToDp applies the inverse.
	 */
	public static Float convertDpToPixel(float dp, Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		return dp * (metrics.densityDpi / 160f);
	}

	public static Float convertPixelsToDp(float px, Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		return px / (metrics.densityDpi / 160f);
	}

	/**
	 * The two alert helpers differ only in the third CustomDialog flag, which is false here and
	 * true in showUpiAlert.
	 */
	public static void showSimpleAlert(Activity activity, String msg) {
		CustomDialog dialog = new CustomDialog(activity, msg, false, false);
		dialog.setTitle(activity.getResources().getString(
				R.string.alert_dialog_title));
		dialog.show();
	}

	public static void showUpiAlert(Activity activity, String msg) {
		CustomDialog dialog = new CustomDialog(activity, msg, true, false);
		dialog.setTitle(activity.getResources().getString(
				R.string.alert_dialog_title));
		dialog.show();
	}

	/**
	 * A new formatter is built on each call with the default locale; an invalid pattern makes the
	 * SimpleDateFormat constructor throw.
	 */
	public static String getDate(Date date, String format) {
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		return formatter.format(date);
	}

	/**
	 * Always shows two decimals with grouping. In a locale with comma grouping, 1234567.5 becomes
	 * "1,234,567.50".
	 */
	public static String getFormattedPrice(double sumDouble) {
		DecimalFormat formatter = new DecimalFormat("#,##0.00");
		return formatter.format(sumDouble);
	}

	public static boolean checkForGPS(Context ctx) {
		LocationManager manager = (LocationManager) ctx
				.getSystemService(Context.LOCATION_SERVICE);
		return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * The US symbols make sure the decimal separator is '.', so Double.valueOf can parse the
	 * formatted text. Trailing zeros are dropped in the text, so 3.14159 gives "3.14" and then
	 * 3.14, and 2.0 gives "2" and then 2.0.
	 */
	public static double roundTwoDecimals(double d) {
		DecimalFormat twoDForm = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
		return Double.valueOf(twoDForm.format(d));
	}

	// notification
	public static void generateNotification(Context context, String message) {
		// Returns without doing anything on a null context or message.
		if (context == null || message == null)
			return;
		int icon = R.drawable.ic_launcher;
		long when = System.currentTimeMillis();
		String appName = context.getString(R.string.app_name);
		// Tapping the notification opens HistoryScreen with the message and a UPI_HISTORY flag.
		// CLEAR_TOP with SINGLE_TOP reuses an instance already at the top instead of stacking a
		// new one.
		Intent notificationIntent = new Intent(context, HistoryScreen.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		notificationIntent.putExtra("message", message);
		notificationIntent.putExtra("UPI_HISTORY", true);
		// Request code 0 with FLAG_UPDATE_CURRENT means each call replaces the extras of the same
		// pending intent. The immutable flag is required for pending intents on newer API levels.
		PendingIntent intent = PendingIntent.getActivity(context, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification.Builder builder = new Notification.Builder(context);
		// From Android O on, a notification needs a channel. Creating a channel with an existing
		// id again has no side effect, so doing it on every call is allowed.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			context.getSystemService(NotificationManager.class).createNotificationChannel(
					new NotificationChannel("fingpay", appName, NotificationManager.IMPORTANCE_DEFAULT));
			builder.setChannelId("fingpay");
		}
		builder.setContentTitle(appName + " sent you a message");
		builder.setSmallIcon(icon);
		builder.setWhen(when);
		builder.setContentIntent(intent);
		Notification notification = builder.getNotification();
		// DEFAULT_ALL turns on default sound, vibration and lights, and AUTO_CANCEL removes the
		// notification once it is tapped.
		notification.defaults = Notification.DEFAULT_ALL;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// A fixed id of 0 means each new notification replaces the one before rather than adding
		// another.
		manager.notify(0, notification);
	}

	public static void generateMessage(Context context, String message) {
		// Posts the notification, then broadcasts the same message under the HomeScreen action so
		// any registered receiver can react. Broadcast failures are ignored.
		generateNotification(context, message);
		try {
			context.sendBroadcast(new Intent()
					.setAction("com.selbetix.fingpay.HomeScreen").putExtra(
							"message", message));
		} catch (Exception e) {
		}

	}

	/**
	 * Saves today's date as yyyy-MM-dd in the default time zone. Day granularity means
	 * checkIfCalledTodayDate returns true until local midnight.
	 */
	public static void updateTimeStamp(Context context) {
		SimpleDateFormat formalDate = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date();
		String formattedDate = formalDate.format(date);
		new DataSource(context).shardPreferences.set("DATE_PREF", formattedDate);
	}

	/**
	 * True only when the saved string equals today's formatted date. The saved value is used
	 * directly as the receiver of equals.
	 */
	public static boolean checkIfCalledTodayDate(Context context) {
		String saved_date = new DataSource(context).shardPreferences
				.getValue("DATE_PREF");
		SimpleDateFormat formalDate = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date();
		String formattedDate = formalDate.format(date);
		if (saved_date.equals(formattedDate)) {
			return true;
		}
		return false;
	}

	/**
	 * Same pattern as updateTimeStamp, but under its own preference key, so the two daily checks
	 * are tracked separately.
	 */
	public static void updateTimeStampPType(Context context) {
		SimpleDateFormat formalDate = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date();
		String formattedDate = formalDate.format(date);
		new DataSource(context).shardPreferences.set("PTYPE_DATE_PREF",
				formattedDate);
	}

	public static boolean checkIfCalledTodayDatePType(Context context) {
		String saved_date = new DataSource(context).shardPreferences
				.getValue("PTYPE_DATE_PREF");
		SimpleDateFormat formalDate = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date();
		String formattedDate = formalDate.format(date);
		if (saved_date.equals(formattedDate)) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the MD5 digest as 32 uppercase hex characters, or null if MD5 is unavailable. The
	 * text is encoded with the platform default charset.
	 */
	public static String getMDHash(String pwd) {
		MessageDigest md;
		try {
			md = MessageDigest.getInstance("MD5");
			md.reset();
			md.update(pwd.getBytes());
			byte[] digest = md.digest();
			// Signum 1 makes the digest read as a positive number. Otherwise a first byte of 0x80
			// or higher would give a leading minus sign.
			BigInteger bigInt = new BigInteger(1, digest);
			// toString(16) drops leading zeros: a digest whose first byte is 0x0A gives 31 digits,
			// so the loop below pads it back to 32.
			String hashtext = bigInt.toString(16);
			// Zero pad to the full 32 chars.
			while (hashtext.length() < 32) {
				hashtext = "0" + hashtext;
			}
			return hashtext.toUpperCase();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * If the telephony device id is null or blank, ANDROID_ID is used instead. A value is saved
	 * under the IMEI preference only when it is non-blank, and the result can still be null or
	 * blank.
	 */
	public static String getImei(Context context) {
		DataSource sourceDB = new DataSource(context);
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String IMEINumber = telephonyManager.getDeviceId();
		if (!isValidString(IMEINumber)) {
			IMEINumber = Settings.Secure.getString(
					context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		if (isValidString(IMEINumber))
			sourceDB.shardPreferences.set("IMEI", IMEINumber);
		return IMEINumber;
	}

	/**
	 * Returns the uid attribute of the first PrintLetterBarcodeData element. Bad XML, or no such
	 * element, which makes e2 null, ends in the catch and gives null. A present element without
	 * uid gives an empty string.
	 */
	public static String getAadhaar(String xmlString) {
		String aadhaar = null;
		try {
			DocumentBuilder db = DocumentBuilderFactory.newInstance()
					.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(xmlString));

			Document doc = db.parse(is);
			doc.getDocumentElement().normalize();
			NodeList nl = doc.getElementsByTagName("PrintLetterBarcodeData");
			Element e2 = (Element) nl.item(0);
			aadhaar = e2.getAttribute("uid");
		} catch (Exception e) {
			aadhaar = null;
		}
		return aadhaar;
	}

	/**
	 * Parses both dates as dd-MM-yyyy and returns true when the first falls on or before the
	 * second. For example, "01-02-2020" against "01-02-2020" gives true. A parse failure gives
	 * false.
	 */
	public static boolean isBefore(String textDate1, String textDate2) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
			Date date1 = sdf.parse(textDate1);
			Date date2 = sdf.parse(textDate2);

			if (date1.after(date2)) {
				return false;
			} else if (date1.before(date2) || date1.equals(date2)) {
				return true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * matches() checks the whole string: five uppercase letters, four digits, then one uppercase
	 * letter, ten characters in all. Lowercase input fails.
	 */
	public static boolean validPan(String pan) {
		Pattern panNoPattern = Pattern.compile("[A-Z]{5}[0-9]{4}[A-Z]{1}");
		Matcher panNoMatcher = panNoPattern.matcher(pan);
		return panNoMatcher.matches();
	}

	/**
	 * The code must be 11 characters: four letters of either case, a literal '0', then six digits.
	 */
	public static boolean validIfsc(String ifsc) {
		Pattern ifscNoPattern = Pattern
				.compile("[A-Z|a-z]{4}[0][\\d]{6}$");
		Matcher ifscNoMatcher = ifscNoPattern.matcher(ifsc);
		return ifscNoMatcher.matches();
	}

	/**
	 * Digits, uppercase and lowercase letters each count toward their class, and other characters
	 * are ignored. The length check sits inside the loop, so an empty string returns false. For
	 * "abC123", all three classes are seen at '1' with length 6, so the loop stops and returns
	 * true.
	 */
	public static boolean validPassword(String password) {
		boolean hasUpperCase = false;
		boolean hasLowerCase = false;
		boolean hasNumber = false;
		boolean accepted = false;
		char ch;
		for (int i = 0; i < password.length(); i++) {
			ch = password.charAt(i);
			if (Character.isDigit(ch)) {
				hasNumber = true;
			} else if (Character.isUpperCase(ch)) {
				hasUpperCase = true;
			} else if (Character.isLowerCase(ch)) {
				hasLowerCase = true;
			}
			if (hasNumber && hasUpperCase && hasLowerCase && password.length() >= 6) {
				accepted = true;
				break;
			}
		}
		return accepted;
	}

	/**
	 * Returns the numeric versionCode as text, or an empty string if the package cannot be looked
	 * up.
	 */
	public static String getVersion(Context context) {
		String versionCode = "";
		try {
			versionCode = String.valueOf(context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * amount must parse as a double, or NumberFormatException reaches the caller. A missing or
	 * unparseable limit counts as 0. With min unset and max "10000", "500" passes. With max unset,
	 * only amounts up to 0 pass, so any positive amount fails. Both bounds are inclusive.
	 */
	public static boolean isAEPSAmountValid(Context context, String amount) {
		DataSource sourceDB = new DataSource(context);
		double amountDbl = Double.valueOf(amount);
		String maxAmtPref = sourceDB.shardPreferences
				.getValue("AEPS_MAX_PREF");
		double maxAmt = 0;
		if (isValidString(maxAmtPref)) {
			try {
				maxAmt = Double.valueOf(maxAmtPref);
			} catch (NumberFormatException e) {
				maxAmt = 0;
			}

		}
		double minAmt = 0;
		String minAmtStr = sourceDB.shardPreferences
				.getValue("AEPS_MIN_PREF");
		if (isValidString(minAmtStr)) {
			try {
				minAmt = Double.valueOf(minAmtStr);
			} catch (NumberFormatException e) {
				minAmt = 0;
			}
		}
		return (amountDbl >= minAmt && amountDbl <= maxAmt);
	}

	/**
	 * Same rules as isAEPSAmountValid, using the UPI_MIN_PREF and UPI_MAX_PREF limits.
	 */
	public static boolean isUPIAmountValid(Context context, String amount) {
		DataSource sourceDB = new DataSource(context);
		double amountDbl = Double.valueOf(amount);
		String maxAmtPref = sourceDB.shardPreferences
				.getValue("UPI_MAX_PREF");
		double maxAmt = 0;
		if (isValidString(maxAmtPref)) {
			try {
				maxAmt = Double.valueOf(maxAmtPref);
			} catch (NumberFormatException e) {
				maxAmt = 0;
			}

		}
		double minAmt = 0;
		String minAmtStr = sourceDB.shardPreferences
				.getValue("UPI_MIN_PREF");
		if (isValidString(minAmtStr)) {
			try {
				minAmt = Double.valueOf(minAmtStr);
			} catch (NumberFormatException e) {
				minAmt = 0;
			}
		}
		return (amountDbl >= minAmt && amountDbl <= maxAmt);
	}

	/**
	 * Same rules as isAEPSAmountValid, using the cash withdrawal min and max preferences.
	 */
	public static boolean isCwAmountValid(Context context, String amount) {
		DataSource sourceDB = new DataSource(context);
		double amountDbl = Double.valueOf(amount);
		String maxAmtPref = sourceDB.shardPreferences
				.getValue("CASHWITHDRAWAL_MAX_PREF");
		double maxAmt = 0;
		if (isValidString(maxAmtPref)) {
			try {
				maxAmt = Double.valueOf(maxAmtPref);
			} catch (NumberFormatException e) {
				maxAmt = 0;
			}

		}
		double minAmt = 0;
		String minAmtStr = sourceDB.shardPreferences
				.getValue("CASHWITHDRAWAL_MIN_PREF");
		if (isValidString(minAmtStr)) {
			try {
				minAmt = Double.valueOf(minAmtStr);
			} catch (NumberFormatException e) {
				minAmt = 0;
			}

		}

		return (amountDbl >= minAmt && amountDbl <= maxAmt);
	}

	/**
	 * Same rules as isAEPSAmountValid, using the cash deposit min and max preferences.
	 */
	public static boolean isCdAmountValid(Context context, String amount) {
		DataSource sourceDB = new DataSource(context);
		double amountDbl = Double.valueOf(amount);
		String maxAmtPref = sourceDB.shardPreferences
				.getValue("CASHDEPOSIT_MAX_PREF");
		double maxAmt = 0;
		if (isValidString(maxAmtPref)) {
			try {
				maxAmt = Double.valueOf(maxAmtPref);
			} catch (NumberFormatException e) {
				maxAmt = 0;
			}
		}
		double minAmt = 0;
		String minAmtStr = sourceDB.shardPreferences
				.getValue("CASHDEPOSIT_MIN_PREF");
		if (isValidString(minAmtStr)) {
			try {
				minAmt = Double.valueOf(minAmtStr);
			} catch (NumberFormatException e) {
				minAmt = 0;
			}

		}
		return (amountDbl >= minAmt && amountDbl <= maxAmt);
	}

	/**
	 * A package counts as installed exactly when getPackageInfo succeeds, and
	 * NameNotFoundException maps to false.
	 */
	public static boolean appInstalledOrNot(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();
		boolean app_installed = false;
		try {
			pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}

	public static String getUniqueDeviceId(Context context) {
		WifiManager manager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = manager.getConnectionInfo();
		String address = info.getMacAddress();
		// Since Android 6 the MAC is hidden behind a fixed placeholder; the Android ID identifies the device
		if(address == null || address.equals("02:00:00:00:00:00"))
			address = Settings.Secure.getString(
					context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Never returns null, so callers can use the value without a null check; an empty string
		// means no identifier was found.
		if(address == null)
			address = "";
		return address;
	}

	
	/**
	 * The dialog cannot be cancelled, so the only way out is OK, which opens the system location
	 * settings screen. Whether GPS is now on is not checked here, so callers can check again with
	 * checkForGPS.
	 */
	public static void alertDialogNoGps(Context context) {
		final Context ctx = context;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("Your GPS seems to be disabled, please enable it!");
		builder.setCancelable(false);
		builder.setPositiveButton(ctx.getString(R.string.ok_btn),
				new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog,
							final int id) {
						ctx.startActivity(new Intent(
								Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}
}
