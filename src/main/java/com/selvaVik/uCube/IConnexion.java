package com.selvaVik.uCube;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A byte link to the uCube card reader. BluetoothConnexionManager opens one per payment and
 * RPCManager speaks the reader protocol over its streams (frames described in rpc.MyConst).
 * The default link is Bluetooth RFCOMM; another one (e.g. a stand-in that plays the reader) is
 * installed with BluetoothConnexionManager.setConnexion.
 */
public interface IConnexion {
    /** Opens the link to the reader at the given Bluetooth address; throws when it cannot. */
    void open(String deviceAddr) throws IOException;

    /**
     * Valid only after open succeeded; RPCManager reads reader frames from it.
     */
    InputStream getInputStream() throws IOException;

    /**
     * Valid only after open succeeded; RPCManager writes reader frames to it.
     */
    OutputStream getOutputStream() throws IOException;

    /** Closes the link. It must also end a read that is blocked on getInputStream(). */
    void close();
}
