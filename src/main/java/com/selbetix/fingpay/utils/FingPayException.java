package com.selbetix.fingpay.utils;

/**
 * Checked exception of the SDK's network and parsing layer. It carries two texts: the one fit
 * to show the user (the exception message) and a technical detail for the log.
 */
public class FingPayException extends Exception {

	private final String detailMessage;

	public FingPayException(String displayMessage, String detailMessage) {
		super(displayMessage);
		this.detailMessage = detailMessage;
	}

	/**
	 * The screens show e.toString() in their error dialogs, so this gives the display text, or
	 * the detail when there is no display text.
	 */
	@Override
	public String toString() {
		// Display text comes first, so the detail reaches the user only when no usable display
		// text was given.
		if (Utils.isValidString(getMessage())) {
			return getMessage();
		}
		if (Utils.isValidString(detailMessage)) {
			return detailMessage;
		}
		// With neither text, falls back to Throwable's own form, starting with the class name.
		return super.toString();
	}
}
