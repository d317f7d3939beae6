package com.selvaVik.uCube.payment;

import android.content.Context;

import com.selvaVik.uCube.AbstractTask;
import com.selvaVik.uCube.MyBERTLV;
import com.selvaVik.uCube.MyDataConverter;
import com.selvaVik.uCube.SessionConst;
import com.selvaVik.uCube.TaskEvent;

import java.util.TreeMap;

/**
 * Terminal risk management on a chip card's Terminal Verification Results (tag 95) as the reader
 * reported them: refuses cards on the exception file, expired or not yet effective, or not
 * allowed for the requested service. Swiped cards carry no TVR and pass. Reports SUCCESS when the
 * card may go online, FAILED when it is refused (the reason goes to the session log).
 */
public class RiskManagementTask extends AbstractTask {
    private final Context context;
    private PaymentContext paymentContext;

    public RiskManagementTask(Context context) {
        this.context = context;
    }

    public void setPaymentContext(PaymentContext paymentContext) {
        this.paymentContext = paymentContext;
    }

    @Override
    protected void start() {
        String reason = refusalReason();
        if (reason != null) {
            SessionConst.appendLog(context, "Card refused: " + reason);
            // PaymentService turns FAILED into REFUSED_CARD.
            notifyMonitor(TaskEvent.FAILED, this);
        } else {
            notifyMonitor(TaskEvent.SUCCESS, this);
        }
    }

    private String refusalReason() {
        if (paymentContext == null) {
            return "no payment";
        }
        // Only chip cards are checked; cards read on any other reader pass.
        if (paymentContext.getActiveReader() != CardReaderType.ICC.getCode()) {
            return null;
        }
        TreeMap<String, String> tags = MyBERTLV.parseTLV(paymentContext.getPlainTagTLV());
        String tvrHex = tags == null ? null : tags.get("95");
        // The TVR is 5 bytes, that is 10 hex characters. Any other length refuses the card.
        if (tvrHex == null || tvrHex.length() != 10) {
            return "ICC data missing";
        }
        byte[] tvr = MyDataConverter.hexStringToByteArray(tvrHex);
        // Checks run in this order, and only the first matching reason is logged.
        if ((tvr[0] & 0x10) != 0) {
            return "card appears on exception file";
        }
        if ((tvr[1] & 0x40) != 0) {
            return "expired application";
        }
        if ((tvr[1] & 0x20) != 0) {
            return "application not yet effective";
        }
        if ((tvr[1] & 0x10) != 0) {
            return "requested service not allowed for card product";
        }
        return null;
    }
}
