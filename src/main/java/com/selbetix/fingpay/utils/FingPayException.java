package com.selbetix.fingpay.utils;

/**
 * Checked exception of the SDK's network and parsing layer. It carries two texts: the one fit
 * to show the user (the exception message) and a technical detail for the log.
 */
public class FingPayException extends Exception {

	private final String displayMessage;
	private final String detailMessage;

	public FingPayException(String displayMessage, String detailMessage) {
		super(displayMessage);
		this.displayMessage = displayMessage;
		this.detailMessage = detailMessage;
	}

	public String getDisplayMessage() {
		return displayMessage;
	}

	public String getDetailMessage() {
		return detailMessage;
	}
}
