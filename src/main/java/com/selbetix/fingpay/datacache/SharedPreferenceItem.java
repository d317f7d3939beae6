package com.selbetix.fingpay.datacache;

/**
 * One KEY/VALUE row of the sharedpreferences table.
 */
public class SharedPreferenceItem {

	private String key;
	private String value;

	/**
	 * Both parts are kept as given; no null check is made.
	 */
	public SharedPreferenceItem(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
