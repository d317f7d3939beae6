/*
 * Keeps one shared reader link and runs request/answer exchanges over it. connect opens a fresh
 * link through the connexion manager; call frames a command, writes it and blocks until the
 * matching answer frame arrives or the timeout passes; disconnect closes the link. Every public
 * instance method is synchronized, so commands never interleave and the link cannot be swapped
 * during an exchange. setConnexionManager has to be called before connect.
 */
package com.selvaVik.uCube.rpc;

import com.selvaVik.uCube.BluetoothConnexionManager;
import com.selvaVik.uCube.IConnexion;
import com.selvaVik.uCube.LogManager;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Sends commands to the reader and reads its answers (frames in MyConst) over the link that
 * the connexion manager opens. One command at a time.
 */
public class RPCManager {
    private static final String TAG = "RPCManager";
    private static RPCManager instance;

    private BluetoothConnexionManager connexionManager;
    private IConnexion connexion;

    public static synchronized RPCManager getInstance() {
        if (instance == null) {
            instance = new RPCManager();
        }
        return instance;
    }

    public synchronized void setConnexionManager(BluetoothConnexionManager connexionManager) {
        this.connexionManager = connexionManager;
    }

    public synchronized void connect() throws IOException {
        if (connexionManager == null) {
            throw new IOException("No connexion manager set");
        }
        // The previous link is closed first, so a repeated connect never leaves an old link open.
        disconnect();
        connexion = connexionManager.connect();
    }

    public synchronized void disconnect() {
        if (connexion != null) {
            connexion.close();
            connexion = null;
        }
    }

    /**
     * Sends one command and waits at most timeoutSeconds for its answer; the link is closed
     * when the reader stays silent. Returns the answer's data: status byte, then payload.
     */
    public synchronized byte[] call(int command, byte[] data, int timeoutSeconds) throws IOException {
        if (connexion == null) {
            throw new IOException("Reader not connected");
        }
        final IConnexion link = connexion;
        // Data plus six framing bytes: command 0x5002 with 3 data bytes d1 d2 d3 gives 02 50 02 00
        // 03 d1 d2 d3 03.
        byte[] frame = new byte[data.length + 6];
        frame[0] = (byte) MyConst.STX;
        frame[1] = (byte) (command >> 8);
        frame[2] = (byte) command;
        frame[3] = (byte) (data.length >> 8);
        frame[4] = (byte) data.length;
        System.arraycopy(data, 0, frame, 5, data.length);
        frame[frame.length - 1] = (byte) MyConst.ETX;
        LogManager.debug(TAG, String.format("-> %04X (%d bytes)", command, data.length));
        OutputStream out = link.getOutputStream();
        out.write(frame);
        out.flush();

        final AtomicBoolean timedOut = new AtomicBoolean(false);
        // The read below has no timeout of its own. Closing the link from this thread after
        // timeoutSeconds makes that blocked read fail.
        Thread watchdog = new Thread(() -> {
            try {
                Thread.sleep(timeoutSeconds * 1000L);
                timedOut.set(true);
                link.close();
            } catch (InterruptedException ignored) {
                // answer arrived in time
            }
        });
        watchdog.start();
        try {
            byte[] answer = readFrame(link.getInputStream(), command);
            LogManager.debug(TAG, String.format("<- %04X status %02X", command, answer[0]));
            return answer;
        } catch (IOException e) {
            // The flag separates a watchdog close from a real link error, so the message says the
            // reader stayed silent.
            if (timedOut.get()) {
                throw new IOException("Reader did not answer within " + timeoutSeconds + " s", e);
            }
            throw e;
        } finally {
            // Stops the watchdog once the read ends either way, so a late wake-up cannot close a
            // link that answered in time.
            watchdog.interrupt();
        }
    }

    private static byte[] readFrame(InputStream in, int command) throws IOException {
        int b;
        do {
            // Bytes before STX are skipped, so stray bytes on the link do not break framing.
            b = in.read();
            if (b < 0) {
                throw new EOFException("Reader closed the link");
            }
        } while (b != MyConst.STX);
        DataInputStream din = new DataInputStream(in);
        int answerCommand = din.readUnsignedShort();
        int length = din.readUnsignedShort();
        byte[] data = new byte[length];
        din.readFully(data);
        // The whole frame is read before the command code is checked, so a mismatched answer
        // leaves no half frame in the stream.
        if (din.read() != MyConst.ETX) {
            throw new IOException("Bad frame end");
        }
        if (answerCommand != command) {
            throw new IOException(String.format("Answer %04X to command %04X", answerCommand, command));
        }
        // Guarantees callers a status byte at answer[0].
        if (length == 0) {
            throw new IOException("Answer without status");
        }
        return data;
    }
}
