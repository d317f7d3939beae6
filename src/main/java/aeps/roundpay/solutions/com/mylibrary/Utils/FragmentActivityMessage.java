package aeps.roundpay.solutions.com.mylibrary.Utils;

/**
 * Event posted on GlobalBus: who sent it (a tag such as "bc_fingpay_detail") and its text, for
 * GetFing_Detail the backend's JSON reply.
 */
public class FragmentActivityMessage {

    /**
     * Final fields, so every subscriber of a posted event sees the same sender and text.
     */
    private final String from;
    private final String message;

    public FragmentActivityMessage(String from, String message) {
        this.from = from;
        this.message = message;
    }

    public String getFrom() {
        return from;
    }

    public String getMessage() {
        return message;
    }
}
