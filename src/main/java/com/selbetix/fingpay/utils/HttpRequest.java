/*
 * Sends GET and encrypted JSON POST requests to the server with a shared set of headers, records a
 * message for failed statuses in Globals.lastErrMsg, and turns transport failures into
 * FingPayException. Each POST makes a fresh session key and encrypts the JSON body with it. It
 * sends that key wrapped by EncrptionMethodV2.encryptUsingPublicKey in "eskey" and a Base64
 * SHA-256 of the plaintext JSON in "hash". Session ID, token and IMEI come from shared preferences
 * through DataSource. The two parsing variants return a Utils.parseResponse object on status 200
 * and the raw HttpResponse otherwise.
 */
package com.selbetix.fingpay.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.selbetix.fingpay.datacache.DataSource;

import java.net.UnknownHostException;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.bouncycastle.util.encoders.Base64;

/**
 * This class lists methods to get and post data using http requests.
 */
public class HttpRequest {
	private static Gson gson = new Gson();
	private static final String CONTENT_TYPE = "application/json";

//	This method will get data and return the http response.
	public static HttpResponse getInputStreamFromUrl(String url, Context context,String superMerchantId)throws FingPayException {
		Utils.logD(url);

		try {
			// A new DefaultHttpClient per call means no cookie store or connection carries over
			// between requests; continuity depends on the JSESSIONID and token headers read below.
			HttpClient client = new DefaultHttpClient();
			HttpGet get = new HttpGet(url);
			DataSource dataSource = new DataSource(context);
			// The stored IMEI wins, the device IMEI is the fallback, and the header is omitted
			// when neither is valid; this GET path never writes the value back to preferences.
			String imei = dataSource.shardPreferences.getValue("IMEI");
			if (!Utils.isValidString(imei)) {
				imei = Utils.getImei(context);
			}
			if (Utils.isValidString(imei)) {
				get.addHeader("deviceIMEI", imei);
			}
			String seassionId = dataSource.shardPreferences
					.getValue("SESSION_ID");
			if (Utils.isValidString(seassionId)) {
				get.addHeader("JSESSIONID", seassionId);
			}
			String token = dataSource.shardPreferences
					.getValue("TOKEN");
			if (Utils.isValidString(token)) {
				get.addHeader("token", token);
			}
			// The timestamp is day/month/year with 24-hour time, built fresh for each request.
			get.addHeader("trnTimestamp", Utils.getDate(new Date(),
					"dd/MM/yyyy HH:mm:ss"));

			String apkVersion = Utils.getVersion(context);
			if (Utils.isValidString(apkVersion)) {
				get.addHeader("apkVersion", apkVersion);
			}

			get.addHeader("superMerchantId",superMerchantId);

			// A status of 200 returns at once; 400, 500 and anything else first set lastErrMsg and
			// then return the same response, so the caller must check the status itself.
			HttpResponse response = client.execute(get);
			int status = response.getStatusLine().getStatusCode();
			Utils.logD("Status Code : " + status);
			if (status == 200) {
				return response;
			} else if (status == 400) {
				Globals.lastErrMsg = Constants.BAD_REQUEST;
			} else if (status == 500) {
				Globals.lastErrMsg = Constants.INTERNAL_ERROR;
			} else {
				Globals.lastErrMsg = Constants.SERVER_ISSUE;
			}
			return response;

		} catch (UnknownHostException e) {
			// The two specific catches come before the general one, so DNS and refused-connection
			// failures map to DEVICE_CONNECTIVITY while any other exception thrown inside the try
			// becomes NETWORK_UNAVAILABLE; the original exception is not passed on.
			Globals.lastErrMsg = Constants.DEVICE_CONNECTIVITY;
			throw new FingPayException(Constants.DEVICE_CONNECTIVITY, "");
		} catch (HttpHostConnectException e) {
			Utils.logE(e.toString());
			Globals.lastErrMsg = Constants.DEVICE_CONNECTIVITY;
			throw new FingPayException(Constants.DEVICE_CONNECTIVITY, "");
		} catch (Exception e) {
			Globals.lastErrMsg = Constants.NETWORK_UNAVAILABLE;
			throw new FingPayException(Constants.NETWORK_UNAVAILABLE, "");
		}
	}

	/*
	 * This method will post data.
	 */
	public static HttpResponse postData(String url, String json,
										Context context, String imei,String superMerchantId)throws FingPayException {
		Utils.logD(url);
		// The JSON is logged as plaintext before it is encrypted.
		Utils.logD(json);

		try {
			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(url);

			// The key must exist before both the body encryption and the eskey step, because the
			// same bytes are used for each.
			byte[] secretKey = EncrptionMethodV2.generateSessionKey();
			String encryptedString = EncrptionMethodV2
					.encryptUsingSessionKey(secretKey, json.getBytes());
			StringEntity se = new StringEntity(encryptedString, "UTF8");

			post.setEntity(se);

			DataSource dataSource = new DataSource(context);
			HashGenerator hashGenerator = new HashGenerator();
			// The hash covers the plaintext JSON bytes in the platform default charset, the same
			// bytes that were encrypted, not the encrypted entity.
			byte[] hash = hashGenerator.generateSha256Hash(json.getBytes());
			String hash64BString = new String(Base64.encode(hash));
			post.addHeader("hash", hash64BString);

			String hashString = "\nHash : " +hash64BString;
			String request = json + hashString;

			String eSkey = EncrptionMethodV2.encryptUsingPublicKey(secretKey,
					context);

			post.addHeader("eskey", eSkey);
			post.addHeader("trnTimestamp", Utils.getDate(new Date(),
					"dd/MM/yyyy HH:mm:ss"));
			post.addHeader("deviceMac", Utils.getUniqueDeviceId(context));

			// Unlike the GET path, a caller-supplied IMEI is used first. The device IMEI is only a
			// fallback when that one is invalid. It is kept as pref "IMEI" for the later calls.
			if (!Utils.isValidString(imei)) {
				imei = Utils.getImei(context);
			}
			if (Utils.isValidString(imei)) {
				post.addHeader("deviceIMEI", imei);
				dataSource.shardPreferences.set("IMEI", imei);
			}
			// Because Content-type is set on the request itself, HttpClient does not add the
			// StringEntity's own text/plain type, so the server sees application/json for the
			// encrypted body.
			post.setHeader("Content-type", CONTENT_TYPE);
			String sessionId = dataSource.shardPreferences
					.getValue("SESSION_ID");
			if (Utils.isValidString(sessionId)) {
				post.addHeader("JSESSIONID", sessionId);
			}
			String token = dataSource.shardPreferences
					.getValue("TOKEN");
			if (Utils.isValidString(token)) {
				post.addHeader("token", token);
			}

			String apkVersion = Utils.getVersion(context);
			if (Utils.isValidString(apkVersion)) {
				post.addHeader("apkVersion", apkVersion);
			}

			post.addHeader("superMerchantId",superMerchantId);

			HttpResponse response = client.execute(post);
			// A null response skips the status mapping and is returned as null.
			if (response != null) {
				int status = response.getStatusLine().getStatusCode();
				Utils.logD("Status Code " + status);
				if (status == 200) {
					return response;
				} else if (status == 400) {
					Globals.lastErrMsg = Constants.BAD_REQUEST;
				} else if (status == 500) {
					Globals.lastErrMsg = Constants.INTERNAL_ERROR;
				} else {
					Globals.lastErrMsg = Constants.SERVER_ISSUE;
				}
			}
			return response;

		} catch (UnknownHostException e) {
			// Unlike the other catches in this method, this one leaves Globals.lastErrMsg
			// unchanged.
			Utils.logE(e.toString());
			throw new FingPayException(Constants.DEVICE_CONNECTIVITY, "");
		} catch (HttpHostConnectException e) {
			Utils.logE(e.toString());
			Globals.lastErrMsg = Constants.DEVICE_CONNECTIVITY;
			throw new FingPayException(Constants.DEVICE_CONNECTIVITY, "");
		} catch (Exception e) {
			Utils.logE(e.toString());
			Globals.lastErrMsg = Constants.NETWORK_UNAVAILABLE;
			throw new FingPayException(Constants.NETWORK_UNAVAILABLE, "");
		}
	}

	/**
	 * This method will post transaction data and parse the response.
	 */
	public static Object postTransactionData(String url, String json, Context context,
											 Class responceClass,String superMerchantId) throws FingPayException {

		// Works like postData, except that the IMEI comes only from preferences or the device and
		// a 200 body is parsed before it is returned.
		Utils.logD(url);
		Utils.logD(json);

		try {
			Utils.logD(url);
			Utils.logD(json);

			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(url);

			byte[] secretKey = EncrptionMethodV2.generateSessionKey();
			String encryptedString = EncrptionMethodV2
					.encryptUsingSessionKey(secretKey, json.getBytes());
			StringEntity se = new StringEntity(encryptedString, "UTF8");

			post.setEntity(se);

			String eSkey = EncrptionMethodV2.encryptUsingPublicKey(secretKey,
					context);

			post.addHeader("eskey", eSkey);
			HashGenerator hashGenerator = new HashGenerator();
			byte[] hash = hashGenerator.generateSha256Hash(json.getBytes());
			String hash64BString = new String(Base64.encode(hash));
			post.addHeader("hash", hash64BString);

			String hashString = "\nHash : " +hash64BString;
			String request = json + hashString;

			post.addHeader("trnTimestamp", Utils.getDate(new Date(),
					"dd/MM/yyyy HH:mm:ss"));
			post.addHeader("deviceMac", Utils.getUniqueDeviceId(context));

			DataSource dataSource = new DataSource(context);
			// There is no IMEI parameter here, and the value found is not saved back to
			// preferences.
			String imei = dataSource.shardPreferences.getValue("IMEI");
			if (!Utils.isValidString(imei)) {
				imei = Utils.getImei(context);
			}
			if (Utils.isValidString(imei)) {
				post.addHeader("deviceIMEI", imei);
			}
			post.setHeader("Content-type", CONTENT_TYPE);
			String sessionId = dataSource.shardPreferences
					.getValue("SESSION_ID");
			if (Utils.isValidString(sessionId)) {
				post.addHeader("JSESSIONID", sessionId);
			}
			String token = dataSource.shardPreferences
					.getValue("TOKEN");
			if (Utils.isValidString(token)) {
				post.addHeader("token", token);
			}

			String apkVersion = Utils.getVersion(context);
			if (Utils.isValidString(apkVersion)) {
				post.addHeader("apkVersion", apkVersion);
			}

			post.addHeader("superMerchantId",superMerchantId);

			Utils.logD("Before execute");
			HttpResponse response = client.execute(post);
			Utils.logD("After execute");
			if (response != null) {
				int status = response.getStatusLine().getStatusCode();
				Utils.logD("Status Code " + status);
				if (status == 200) {
					// The return type is Object, so the caller gets a responceClass instance on
					// 200 and the raw HttpResponse on other statuses and must check which one
					// arrived. A parse failure falls into the general catch below.
					return Utils.parseResponse(response, responceClass);
				} else if (status == 400) {
					Globals.lastErrMsg = Constants.BAD_REQUEST;
				} else if (status == 500) {
					Globals.lastErrMsg = Constants.INTERNAL_ERROR;
				} else {
					Globals.lastErrMsg = Constants.SERVER_ISSUE;
				}
			}
			return response;

		} catch (UnknownHostException e) {
			Utils.logE(e.toString());
			throw new FingPayException(Constants.DEVICE_CONNECTIVITY, "");
		} catch (HttpHostConnectException e) {
			Utils.logE(e.toString());
			Globals.lastErrMsg = Constants.DEVICE_CONNECTIVITY;
			throw new FingPayException(Constants.DEVICE_CONNECTIVITY, "");
		} catch (Exception e) {
			// Any exception from encryption, hashing or parsing also ends here and is reported as
			// NETWORK_UNAVAILABLE.
			Utils.logE(e.toString());
			Globals.lastErrMsg = Constants.NETWORK_UNAVAILABLE;
			throw new FingPayException(Constants.NETWORK_UNAVAILABLE, "");
		}
	}

	/**
	 * This method will post UPI data and parse the response.
	 */
	public static Object postUpiData(String url, String json, Context context,Class responseClass,
									 String superMerchantId) throws FingPayException {

		// Same request build and status mapping as postTransactionData, but the status code is not
		// logged.
		Utils.logD(url);
		Utils.logD(json);

		try {

			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(url);

			byte[] secretKey = EncrptionMethodV2.generateSessionKey();
			String encryptedString = EncrptionMethodV2
					.encryptUsingSessionKey(secretKey, json.getBytes());
			StringEntity se = new StringEntity(encryptedString, "UTF8");

			post.setEntity(se);

			String eSkey = EncrptionMethodV2.encryptUsingPublicKey(secretKey,
					context);

			post.addHeader("eskey", eSkey);
			HashGenerator hashGenerator = new HashGenerator();
			byte[] hash = hashGenerator.generateSha256Hash(json.getBytes());
			String hash64BString = new String(Base64.encode(hash));
			post.addHeader("hash", hash64BString);

			String hashString = "\nHash : " +hash64BString;
			String request = json + hashString;

			post.addHeader("trnTimestamp", Utils.getDate(new Date(),
					"dd/MM/yyyy HH:mm:ss"));
			post.addHeader("deviceMac", Utils.getUniqueDeviceId(context));

			DataSource dataSource = new DataSource(context);
			// The IMEI comes from preferences first, then from the device, and is not stored back.
			String imei = dataSource.shardPreferences.getValue("IMEI");
			if (!Utils.isValidString(imei)) {
				imei = Utils.getImei(context);
			}
			if (Utils.isValidString(imei)) {
				post.addHeader("deviceIMEI", imei);
			}
			post.setHeader("Content-type", CONTENT_TYPE);
			String sessionId = dataSource.shardPreferences
					.getValue("SESSION_ID");
			if (Utils.isValidString(sessionId)) {
				post.addHeader("JSESSIONID", sessionId);
			}
			String token = dataSource.shardPreferences
					.getValue("TOKEN");
			if (Utils.isValidString(token)) {
				post.addHeader("token", token);
			}

			String apkVersion = Utils.getVersion(context);
			if (Utils.isValidString(apkVersion)) {
				post.addHeader("apkVersion", apkVersion);
			}

			post.addHeader("superMerchantId",superMerchantId);

			HttpResponse response = client.execute(post);
			if (response != null) {
				int status = response.getStatusLine().getStatusCode();
				if (status == 200) {
					// On 200 the body is parsed into responseClass; other statuses fall through to
					// return the raw response after setting lastErrMsg.
					return Utils.parseResponse(response, responseClass);
				} else if (status == 400) {
					Globals.lastErrMsg = Constants.BAD_REQUEST;
				} else if (status == 500) {
					Globals.lastErrMsg = Constants.INTERNAL_ERROR;
				} else {
					Globals.lastErrMsg = Constants.SERVER_ISSUE;
				}
			}
			return response;

		} catch (UnknownHostException e) {
			// This catch neither logs nor sets lastErrMsg.
			throw new FingPayException(Constants.DEVICE_CONNECTIVITY, "");
		} catch (HttpHostConnectException e) {
			Utils.logE(e.toString());
			Globals.lastErrMsg = Constants.DEVICE_CONNECTIVITY;
			throw new FingPayException(Constants.DEVICE_CONNECTIVITY, "");
		} catch (Exception e) {
			// The general catch sets lastErrMsg but, unlike the other methods, does not log the
			// exception.
			Globals.lastErrMsg = Constants.NETWORK_UNAVAILABLE;
			throw new FingPayException(Constants.NETWORK_UNAVAILABLE, "");
		}
	}
}
