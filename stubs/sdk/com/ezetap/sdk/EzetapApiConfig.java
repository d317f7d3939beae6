/*
 * Stand-in for the Ezetap card-payment SDK's com.ezetap.sdk.EzetapApiConfig (a vendor SDK that no registry serves):
 * the SDK's login configuration. It keeps only the app key, the one member com.fendania.api.EzeAPIUtils sets.
 */
package com.ezetap.sdk;

public class EzetapApiConfig {

	private String appKey;

	public EzetapApiConfig(String appKey) {
		this.appKey = appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}
}
