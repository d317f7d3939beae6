package com.fendania.api;

import com.ezetap.sdk.EzetapApiConfig;

/**
 * Keeps the Ezetap login (user name and the SDK configuration with its app key) and the serial of the
 * paired card reader, for EzeAPIUtils to read. The caller fills it once with {@link #login}.
 */
public class EzetapUserConfig {

	/**
	 * Static: one login per process, replaced by each login call and null before the first.
	 */
	private static String userName;
	private static String deviceSerial;
	private static EzetapApiConfig ezeUserConfig;

	/**
	 * Stores a new login. An empty device serial means no reader is paired and is kept as null.
	 */
	public static void login(String userName, String appKey, String deviceSerial) {
		EzetapUserConfig.userName = userName;
		// A new SDK configuration per login, so a changed app key takes effect.
		EzetapUserConfig.ezeUserConfig = new EzetapApiConfig(appKey);
		EzetapUserConfig.deviceSerial = (deviceSerial == null || deviceSerial.isEmpty()) ? null : deviceSerial;
	}

	public static EzetapApiConfig getEzeUserConfig() {
		return ezeUserConfig;
	}

	public static String getUserName() {
		return userName;
	}

	public static String getDeviceSerial() {
		return deviceSerial;
	}
}
