package aeps.roundpay.solutions.com.mylibrary.Utils;

import org.greenrobot.eventbus.EventBus;

/**
 * The event bus shared by the library's screens and network calls: the default EventBus.
 */
public class GlobalBus {

    private static EventBus sBus;

    /**
     * Always the default EventBus, so posts here reach subscribers registered with
     * EventBus.getDefault().
     */
    public static synchronized EventBus getBus() {
        if (sBus == null) {
            sBus = EventBus.getDefault();
        }
        return sBus;
    }
}
