package com.selvaVik.uCube;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.SharedPreferences;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Holds which reader to talk to (preferences BT_deviceMacAddr / BT_deviceName, or setDeviceAddr)
 * and opens the link to it for RPCManager.
 */
public class BluetoothConnexionManager {
    private static final String TAG = "BluetoothConnexion";
    /** Serial Port Profile: the reader answers RFCOMM on this service. */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private static BluetoothConnexionManager instance;
    /** Link used instead of Bluetooth RFCOMM when set (see setConnexion). */
    private static IConnexion installedConnexion;

    private String deviceAddr;
    private String deviceName;

    public static synchronized BluetoothConnexionManager getInstance() {
        if (instance == null) {
            instance = new BluetoothConnexionManager();
        }
        return instance;
    }

    /**
     * Installs the link used for the next connect() in place of Bluetooth RFCOMM, e.g. a stand-in
     * that plays the reader. null goes back to Bluetooth.
     */
    public static synchronized void setConnexion(IConnexion connexion) {
        installedConnexion = connexion;
    }

    public void initialize(SharedPreferences preferences) {
        // The current value is the default, so a key absent from preferences keeps what
        // setDeviceAddr or an earlier initialize stored.
        deviceAddr = preferences.getString("BT_deviceMacAddr", deviceAddr);
        deviceName = preferences.getString("BT_deviceName", deviceName);
    }

    public void setDeviceAddr(String deviceAddr) {
        this.deviceAddr = deviceAddr;
    }

    /** Opens a link to the current reader address. */
    public IConnexion connect() throws IOException {
        if (deviceAddr == null || deviceAddr.isEmpty()) {
            throw new IOException("No reader address set");
        }
        IConnexion connexion;
        // Read under the same class lock that setConnexion takes, so a link installed on another
        // thread is seen here.
        synchronized (BluetoothConnexionManager.class) {
            // An installed link is the same instance on every connect until it is cleared.
            // Otherwise each connect builds a new RFCOMM link.
            connexion = installedConnexion != null ? installedConnexion : new RfcommConnexion();
        }
        LogManager.debug(TAG, "Connecting to " + deviceName + " (" + deviceAddr + ")");
        // If open throws, the link is not returned. RfcommConnexion closes its own socket before
        // rethrowing.
        connexion.open(deviceAddr);
        return connexion;
    }

    /** The real reader: an RFCOMM socket to the paired device. */
    private static class RfcommConnexion implements IConnexion {
        private BluetoothSocket socket;

        @Override
        public void open(String deviceAddr) throws IOException {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter == null || !adapter.isEnabled()) {
                throw new IOException("Bluetooth is not available");
            }
            try {
                // Discovery is cancelled first because an active scan slows the connect down.
                adapter.cancelDiscovery();
                socket = adapter.getRemoteDevice(deviceAddr).createRfcommSocketToServiceRecord(SPP_UUID);
                // connect blocks until linked or failed; closing the socket from another thread
                // aborts it.
                socket.connect();
            } catch (IllegalArgumentException | SecurityException e) {
                // Bad MAC address, or the Bluetooth permission is not granted.
                close();
                // Wrapped so callers only need to handle IOException.
                throw new IOException(e.getMessage(), e);
            } catch (IOException e) {
                close();
                throw e;
            }
        }

        @Override
        public InputStream getInputStream() throws IOException {
            // socket is null until open has created it; call this only after a successful open.
            return socket.getInputStream();
        }

        @Override
        public OutputStream getOutputStream() throws IOException {
            return socket.getOutputStream();
        }

        @Override
        public void close() {
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    LogManager.debug(TAG, "close: " + e.getMessage());
                }
            }
        }
    }
}
