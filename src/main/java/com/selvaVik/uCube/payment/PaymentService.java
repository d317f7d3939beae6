/*
 * Runs one card payment against the reader as a blocking sequence. start connects, reads the
 * device info, then passes control from step to step; each step returns STARTED to go on or a
 * final PaymentState to stop. The reader steps (waitCard, readCard, complete) build command data
 * in the CMD_* layouts and write the answers into the shared PaymentContext, and checkRisk and
 * authorize run the inherited tasks on that same context. A reader status other than OK becomes a
 * state through stateOf, and any IOException ends the payment as FAILED with no final state
 * written.
 */
package com.selvaVik.uCube.payment;

import android.content.Context;

import com.selvaVik.uCube.LogManager;
import com.selvaVik.uCube.MyBERTLV;
import com.selvaVik.uCube.MyDataConverter;
import com.selvaVik.uCube.TaskEvent;
import com.selvaVik.uCube.mdm.MDMManager;
import com.selvaVik.uCube.rpc.MyConst;
import com.selvaVik.uCube.rpc.RPCManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TreeMap;

/**
 * One card payment on the uCube: connect, wait for the card, read it, terminal risk management,
 * online authorisation, and for chip cards the card's final decision. Runs on the calling
 * thread (blocking); reports PROGRESS (state STARTED) once, then SUCCESS with the final
 * PaymentState in the context, or FAILED when the reader link or the authorisation broke down.
 */
public class PaymentService extends AbstractPaymentService {
    private static final String TAG = "PaymentService";
    /** Seconds the reader gets beyond the card wait timeout to answer CMD_WAIT_CARD. */
    private static final int WAIT_CARD_MARGIN = 15;
    /** Reading a chip includes the cardholder's PIN entry at the reader. */
    private static final int READ_CARD_TIMEOUT = 120;
    private static final int COMMAND_TIMEOUT = 30;

    private final byte[] cardReaderTypes;
    private final String displayMsg;
    private int cardWaitTimeout = 30;

    public PaymentService(Context ctx, PaymentContext paymentContext, byte[] cardReaderTypes, String displayMsg) {
        super(paymentContext);
        this.cardReaderTypes = cardReaderTypes;
        this.displayMsg = displayMsg;
        // Default risk management; setRiskManagementTask replaces it.
        this.riskManagementTask = new RiskManagementTask(ctx);
    }

    /** Seconds the reader waits for a card (1..255). */
    public void setCardWaitTimeout(int cardWaitTimeout) {
        // Clamped because waitCard writes it as a single byte; e.g. 0 becomes 1 and 300 becomes
        // 255.
        this.cardWaitTimeout = Math.max(1, Math.min(255, cardWaitTimeout));
    }

    @Override
    protected void start() {
        // STARTED is also the go-on value between steps, and authorize relies on it still being
        // STARTED to tell whether the processor wrote a decision.
        context.setPaymentStatus(PaymentState.STARTED);
        notifyMonitor(TaskEvent.PROGRESS, this);

        RPCManager rpc = RPCManager.getInstance();
        PaymentState state;
        try {
            rpc.connect();
            readDeviceInfo(rpc);
            // Each later step runs only while the previous one returned STARTED; any other value,
            // e.g. CANCELLED from the reader, skips the rest and becomes the final state.
            state = waitCard(rpc);
            if (state == PaymentState.STARTED) state = readCard(rpc);
            if (state == PaymentState.STARTED) state = checkRisk();
            if (state == PaymentState.STARTED) state = authorize();
            // Only a chip card gets CMD_COMPLETE; a swiped card keeps the processor's APPROVED or
            // DECLINED, and CONN_TIME_OUT never reaches the card.
            if ((state == PaymentState.APPROVED || state == PaymentState.DECLINED)
                    && context.getActiveReader() == CardReaderType.ICC.getCode()) {
                state = complete(rpc, state);
            }
        } catch (IOException e) {
            // Covers link errors, watchdog timeouts and unknown reader statuses from stateOf; null
            // then means FAILED rather than a payment result.
            LogManager.debug(TAG, "Reader: " + e.getMessage());
            state = null;
        } finally {
            // Closed before reporting: the monitor may start the next payment straight away.
            rpc.disconnect();
        }

        // On FAILED the context status is left as it was; only SUCCESS writes the final state.
        if (state == null) {
            notifyMonitor(TaskEvent.FAILED, this);
        } else {
            context.setPaymentStatus(state);
            notifyMonitor(TaskEvent.SUCCESS, this);
        }
    }

    private void readDeviceInfo(RPCManager rpc) throws IOException {
        byte[] answer = rpc.call(MyConst.CMD_GET_INFO, new byte[0], COMMAND_TIMEOUT);
        // Here any status other than OK is a link failure, not a payment state.
        if ((answer[0] & 0xFF) != MyConst.STATUS_OK) {
            throw new IOException("Reader info refused");
        }
        // The payload after the status byte is turned into hex for the TLV parser; a null result
        // counts as a malformed answer.
        TreeMap<String, String> info = MyBERTLV.parseTLV(MyDataConverter.bytesToHexString(answer, 1, answer.length - 1));
        if (info == null) {
            throw new IOException("Bad reader info");
        }
        // A missing tag gives an empty serial or part number through ascii instead of failing the
        // payment.
        MDMManager.getInstance().setDeviceInfo(ascii(info.get(MyConst.TAG_DEVICE_SERIAL)), ascii(info.get(MyConst.TAG_PART_NUMBER)));
    }

    private PaymentState waitCard(RPCManager rpc) throws IOException {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        // ByteArrayOutputStream.write(int) keeps only the low byte, so the timeout and the reader
        // count take one byte each.
        data.write(cardWaitTimeout);
        data.write(cardReaderTypes.length);
        data.write(cardReaderTypes, 0, cardReaderTypes.length);
        byte[] language = language().getBytes(StandardCharsets.US_ASCII);
        // language() returns exactly two characters, so exactly two bytes are sent.
        data.write(language, 0, 2);
        byte[] message = displayMessage().getBytes(StandardCharsets.US_ASCII);
        data.write(message, 0, message.length);

        // The reader gets its own timeout plus WAIT_CARD_MARGIN, e.g. 30 + 15 = 45 s, so an
        // expired card wait arrives as STATUS_TIMEOUT before the RPC watchdog closes the link.
        byte[] answer = rpc.call(MyConst.CMD_WAIT_CARD, data.toByteArray(), cardWaitTimeout + WAIT_CARD_MARGIN);
        if ((answer[0] & 0xFF) != MyConst.STATUS_OK) {
            return stateOf(answer[0]);
        }
        if (answer.length < 2) {
            throw new IOException("No reader in card answer");
        }
        context.setActiveReader(answer[1]);
        return PaymentState.STARTED;
    }

    private PaymentState readCard(RPCManager rpc) throws IOException {
        Currency currency = context.getCurrency();
        // Amount in minor units by the currency exponent: 100.5 with exponent 2 gives 10050, sent
        // as "000000010050", i.e. six BCD bytes 00 00 00 01 00 50.
        long minorUnits = Math.round(context.getAmount() * Math.pow(10, currency.getExponent()));
        Date date = context.getTransactionDate() != null ? context.getTransactionDate() : new Date();

        ByteArrayOutputStream data = new ByteArrayOutputStream();
        writeHex(data, String.format(Locale.US, "%012d", minorUnits));
        writeHex(data, String.format(Locale.US, "%04d", currency.getCode()));
        data.write(currency.getExponent());
        data.write(context.getTransactionType());
        writeHex(data, new SimpleDateFormat("yyMMdd", Locale.US).format(date));
        data.write(context.isForceOnlinePIN() ? 1 : 0);
        // Plain tags go before secured tags to match the CMD_READ_CARD layout.
        writeTags(data, context.getRequestedPlainTagList());
        writeTags(data, context.getRequestedSecuredTagList());

        byte[] answer = rpc.call(MyConst.CMD_READ_CARD, data.toByteArray(), READ_CARD_TIMEOUT);
        if ((answer[0] & 0xFF) != MyConst.STATUS_OK) {
            return stateOf(answer[0]);
        }
        if (answer.length < 3) {
            throw new IOException("Short card data");
        }
        // Big-endian plain TLV length: bytes 00 2A give 42, so answer bytes 3 to 44 are the plain
        // TLV and everything after is the secured block, which may be empty.
        int plainLength = ((answer[1] & 0xFF) << 8) | (answer[2] & 0xFF);
        if (3 + plainLength > answer.length) {
            throw new IOException("Bad card data length");
        }
        context.setPlainTagTLV(MyDataConverter.bytesToHexString(answer, 3, plainLength));
        context.setSecuredTagBlock(MyDataConverter.bytesToHexString(answer, 3 + plainLength, answer.length - 3 - plainLength));
        return PaymentState.STARTED;
    }

    private PaymentState checkRisk() {
        if (riskManagementTask == null) {
            return PaymentState.STARTED;
        }
        riskManagementTask.setPaymentContext(context);
        // Any event other than SUCCESS refuses the card and stops the payment before
        // authorisation.
        return runTask(riskManagementTask) == TaskEvent.SUCCESS ? PaymentState.STARTED : PaymentState.REFUSED_CARD;
    }

    /** APPROVED, DECLINED or CONN_TIME_OUT as the processor task decided; null when it failed. */
    private PaymentState authorize() {
        if (authorizationProcessor == null) {
            LogManager.debug(TAG, "No authorization processor");
            return null;
        }
        // The processor reports its decision by writing the context status; a run that does not
        // end in SUCCESS is a failure.
        if (runTask(authorizationProcessor) != TaskEvent.SUCCESS) {
            return null;
        }
        PaymentState state = context.getPaymentStatus();
        // A status still at STARTED means no decision was written, which also counts as failure.
        return state == PaymentState.STARTED ? null : state;
    }

    /**
     * Gives the processor's answer to the chip. An approval the card does not confirm has to be
     * reversed.
     */
    private PaymentState complete(RPCManager rpc, PaymentState hostState) {
        // Without a response code there is nothing to give the card, so the processor's state
        // stands.
        if (context.getAuthorizationResponseCode() == null) {
            return hostState;
        }
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        // Padded with spaces and cut to exactly two ASCII characters, e.g. "5" becomes "5 ".
        byte[] responseCode = (context.getAuthorizationResponseCode() + "  ").substring(0, 2).getBytes(StandardCharsets.US_ASCII);
        data.write(responseCode, 0, 2);
        writeHex(data, context.getIssuerAuthenticationData());
        try {
            byte[] answer = rpc.call(MyConst.CMD_COMPLETE, data.toByteArray(), COMMAND_TIMEOUT);
            // For a processor decline the card's answer is not used: the result stays DECLINED.
            if (hostState != PaymentState.APPROVED) {
                return PaymentState.DECLINED;
            }
            // An approval stands only if the card accepts it; any other status turns it into
            // REVERSAL.
            return (answer[0] & 0xFF) == MyConst.STATUS_OK ? PaymentState.APPROVED : PaymentState.REVERSAL;
        } catch (IOException e) {
            LogManager.debug(TAG, "Completion: " + e.getMessage());
            // If the card cannot be told, an approval is reversed as well.
            return hostState == PaymentState.APPROVED ? PaymentState.REVERSAL : PaymentState.DECLINED;
        }
    }

    /**
     * Maps a non-OK reader status to the state that ends the payment; an unknown status throws,
     * which start reports as FAILED.
     */
    private static PaymentState stateOf(byte status) throws IOException {
        switch (status & 0xFF) {
            case MyConst.STATUS_TIMEOUT:
                return PaymentState.CARD_WAIT_FAILED;
            case MyConst.STATUS_CANCELLED:
                return PaymentState.CANCELLED;
            case MyConst.STATUS_DECLINED:
                return PaymentState.DECLINED;
            case MyConst.STATUS_CHIP_REQUIRED:
                return PaymentState.CHIP_REQUIRED;
            case MyConst.STATUS_SWIPE_CARD:
                return PaymentState.SWIPE_CARD;
            case MyConst.STATUS_UNSUPPORTED_CARD:
                return PaymentState.UNSUPPORTED_CARD;
            default:
                throw new IOException(String.format("Reader status %02X", status & 0xFF));
        }
    }

    private String language() {
        List<String> languages = context.getPreferredLanguageList();
        // First preferred language, e.g. "fr-FR" gives "fr"; no list, an empty list or an entry
        // shorter than two characters gives "en".
        String language = languages == null || languages.isEmpty() ? "en" : String.valueOf(languages.get(0));
        return language.length() >= 2 ? language.substring(0, 2).toLowerCase(Locale.US) : "en";
    }

    /** The message for the reader's screen, translated when the context's bundle has it. */
    private String displayMessage() {
        String message = displayMsg == null ? "" : displayMsg;
        ResourceBundle bundle = context.getMsgBundle();
        if (bundle != null && bundle.containsKey(message)) {
            message = bundle.getString(message);
        }
        return message;
    }

    private static void writeTags(ByteArrayOutputStream data, int[] tags) {
        int[] list = tags == null ? new int[0] : tags;
        data.write(list.length);
        for (int tag : list) {
            // Each tag as two bytes, high byte first: 0x9F02 is sent as 9F 02.
            data.write(tag >> 8);
            data.write(tag);
        }
    }

    private static void writeHex(ByteArrayOutputStream data, String hex) {
        // Callers pass decimal digit strings here, which makes the bytes BCD.
        byte[] bytes = MyDataConverter.hexStringToByteArray(hex);
        data.write(bytes, 0, bytes.length);
    }

    private static String ascii(String hex) {
        // Decodes a hex TLV value to ASCII text; a missing tag gives "".
        return hex == null ? "" : new String(MyDataConverter.hexStringToByteArray(hex), StandardCharsets.US_ASCII);
    }
}
