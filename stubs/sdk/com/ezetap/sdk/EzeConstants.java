/*
 * Stand-in for the Ezetap card-payment SDK's com.ezetap.sdk.EzeConstants (a vendor SDK that no registry serves).
 * It holds only the constants com.fendania.api.EzeAPIUtils uses; nothing here talks to a device or a server.
 */
package com.ezetap.sdk;

public class EzeConstants {

	/** How the SDK reaches the card reader. */
	public enum CommunicationChannel {
		MOCK, NONE, USBA, BT
	}

	/** The Ezetap environment the SDK logs in to. */
	public enum AppMode {
		EZETAP_DEMO, EZETAP_QA, EZETAP_QA_RC, EZETAP_PROD, EZETAP_UAT, EZETAP_ENV1, EZETAP_ENV2, EZETAP_ENV3, EZETAP_SANDBOX
	}

	/** How the SDK logs the user in. */
	public enum LoginAuthMode {
		EZETAP_LOGIN_BYPASS
	}
}
