package com.cytario.threadhandlers;

import com.cytario.util.BluetoothPcNetworkStrategy;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.io.StreamConnection;
import javax.microedition.io.StreamConnectionNotifier;

/**
 * Accepts the RFCOMM connections of the program's Bluetooth service and starts a listener for
 * each one.
 */
public class BluetoothServerThreadHandler extends Thread {

    private final StreamConnectionNotifier connectionNotifier;
    private final BluetoothPcNetworkStrategy bluetoothNetworkStrategy;
    private final List<BluetoothPcListener> listeners = new ArrayList<BluetoothPcListener>();
    /**
     * Cleared by disconnect, so the loop ends and the accept failure caused by closing is not
     * printed.
     */
    private volatile boolean active = true;

    public BluetoothServerThreadHandler(StreamConnectionNotifier connectionNotifier, BluetoothPcNetworkStrategy bluetoothNetworkStrategy) {
        this.connectionNotifier = connectionNotifier;
        this.bluetoothNetworkStrategy = bluetoothNetworkStrategy;
    }

    public BluetoothPcNetworkStrategy getBluetoothNetworkStrategy() {
        return bluetoothNetworkStrategy;
    }

    @Override
    public void run() {
        while (active) {
            StreamConnection connection;
            try {
                // Blocks until a client connects; closing the notifier in disconnect makes this
                // throw.
                connection = connectionNotifier.acceptAndOpen();
            } catch (IOException e) {
                if (active) {
                    e.printStackTrace();
                }
                // Any accept failure ends the thread; it is printed only when the handler is not
                // being stopped.
                return;
            }
            try {
                BluetoothPcListener listener = new BluetoothPcListener(connection, this);
                synchronized (listeners) {
                    // Finished listeners are dropped on each new connection, so the list does not
                    // grow without end.
                    listeners.removeIf(ended -> !ended.isAlive());
                    listeners.add(listener);
                }
                listener.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void disconnect() {
        active = false;
        try {
            connectionNotifier.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Locked as in run, because the accept thread also changes the list.
        synchronized (listeners) {
            for (BluetoothPcListener listener : listeners) {
                listener.disConnect();
            }
            listeners.clear();
        }
    }
}
