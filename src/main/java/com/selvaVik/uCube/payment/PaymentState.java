package com.selvaVik.uCube.payment;

/**
 * Where a payment stands; the final value is read when the service reports SUCCESS.
 */
public enum PaymentState {
    /** Running: waiting for the card, reading it, or waiting for the processor. */
    STARTED,
    /**
     * Approved by the processor and, for chip cards, confirmed by the card.
     */
    APPROVED,
    /** Declined by the processor, or by the card before going online. */
    DECLINED,
    /** A chip card was swiped: retry on the chip reader. */
    CHIP_REQUIRED,
    /**
     * Cancelled at the reader (STATUS_CANCELLED).
     */
    CANCELLED,
    /** The chip could not be used: retry by swiping. */
    SWIPE_CARD,
    /** No application of the card is supported. */
    UNSUPPORTED_CARD,
    /** No card presented within the card wait timeout. */
    CARD_WAIT_FAILED,
    /** The processor did not answer in time. */
    CONN_TIME_OUT,
    /** Refused by the terminal's risk management. */
    REFUSED_CARD,
    /** The processor approved but the card declined: the approval must be reversed. */
    REVERSAL
}
