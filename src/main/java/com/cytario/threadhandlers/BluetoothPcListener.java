/*
 * Serves one Bluetooth stream connection on its own thread, turning the incoming character stream
 * into separate JSON messages for the strategy's NetworkManager. The constructor opens both
 * streams and registers the output as the strategy's default output, and the read loop registers
 * it again before each message. Read text is buffered until messageEnd finds a complete object,
 * which is handled and then cut off the buffer's front. End of stream or any read error calls
 * disConnect and reports bluetoothConnectionLost through the NetworkManager's GUI updater.
 */
package com.cytario.threadhandlers;

import com.fenmeno.bean.ConnectionStatus;
import com.fenmeno.util.LogUtilPc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

import javax.microedition.io.StreamConnection;

public class BluetoothPcListener extends Thread {

    private BluetoothServerThreadHandler bluetoothServerThreadHandler;
    private StreamConnection streamConnection;
    private DataInputStream input;
    private DataOutputStream output;
    /**
     * Public so the loop can be stopped from outside; disConnect clears it and the while loop
     * checks it before each read.
     */
    public boolean active = true;
    private String stringMessage;

    /**
     * Each read takes at most 8192 characters; a longer message simply spans several reads.
     */
    private char[] bufferCharArray = new char[8192];
    private int tempReadCount;
    /**
     * Holds text read but not yet handled, which may end with a partial message.
     */
    private final StringBuilder receivedText = new StringBuilder();

    public BluetoothPcListener(StreamConnection streamConnection,
            BluetoothServerThreadHandler bluetoothServerThreadHandler)
            throws IOException {
        this.streamConnection = streamConnection;
        this.bluetoothServerThreadHandler = bluetoothServerThreadHandler;
        this.input = streamConnection.openDataInputStream();
        this.output = streamConnection.openDataOutputStream();
        bluetoothServerThreadHandler
                .getBluetoothNetworkStrategy().setDefaultOutput(this.output);
    }

    @Override
    public void run() {
        startListening();
    }

    private void startListening() {
        try {
            Reader reader = new InputStreamReader(input);

            while (active) {
                tempReadCount = reader.read(bufferCharArray);
                // After disConnect clears active, continue ends the loop without appending a count
                // of -1, which StringBuilder.append would reject.
                if (tempReadCount == -1) {
                    LogUtilPc.logDebug("Remote device disconnected");
                    disConnect();
                    bluetoothServerThreadHandler
                            .getBluetoothNetworkStrategy()
                            .getNetworkManager().getGuiUpdater()
                            .updateGui(new ConnectionStatus("server",
                                            "bluetoothConnectionLost",
                                            "Remote Bluetooth Device Disconnected"),
                                    bluetoothServerThreadHandler.getBluetoothNetworkStrategy().getNetworkManager());
                    
                    continue;
                }

                // a read may hold part of a message or several; each whole JSON message is handled
                // on its own
                receivedText.append(bufferCharArray, 0, tempReadCount);
                // Each message is deleted from the front after its handling, even when handling
                // throws, so one bad message is printed and the next is still reached; text
                // without a closing brace waits for the next read.
                for (int end; (end = messageEnd()) > 0; receivedText.delete(0, end)) {
                    try {
                        stringMessage = receivedText.substring(0, end);
                        // Setting the default output here means the connection that sent the
                        // latest message holds it, even if another listener set its own in
                        // between.
                        bluetoothServerThreadHandler
                                .getBluetoothNetworkStrategy()
                                .setDefaultOutput(this.output);
                        bluetoothServerThreadHandler
                                .getBluetoothNetworkStrategy()
                                .getNetworkManager()
                                .handleRecievedObjectMessage(stringMessage);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception ex) {
            LogUtilPc.logDebug("howa da :)");
            ex.printStackTrace();
            disConnect();
            bluetoothServerThreadHandler
            .getBluetoothNetworkStrategy()
            .getNetworkManager().getGuiUpdater()
            .updateGui(new ConnectionStatus("server",
                            "bluetoothConnectionLost",
                            "Remote Bluetooth Device Disconnected"),
                    bluetoothServerThreadHandler.getBluetoothNetworkStrategy().getNetworkManager());
            
        }
    }

    /** The length of the first whole JSON object in receivedText, or 0 while its end is still to come. */
    private int messageEnd() {
        // Braces inside quoted strings are ignored and a backslash skips the next character, so
        // escaped quotes don't end a string. Example: {"a":"}"}{"b" returns 9, leaving {"b"
        // buffered; a closing brace before any opening one drops depth to -1 and ends a message
        // too.
        int depth = 0;
        boolean inString = false;
        for (int i = 0; i < receivedText.length(); i++) {
            char c = receivedText.charAt(i);
            if (inString) {
                if (c == '\\') {
                    i++;
                } else if (c == '"') {
                    inString = false;
                }
            } else if (c == '"') {
                inString = true;
            } else if (c == '{') {
                depth++;
            } else if (c == '}' && --depth <= 0) {
                return i + 1;
            }
        }
        return 0;
    }

    public void disConnect() {
        this.active = false;
        if (input != null) {
            try {
                input.close();

            } catch (IOException e) {
                e.printStackTrace();
            }
            input = null;
        }
        if (output != null) {
            try {
                output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The strategy's default output is cleared only when it is still this stream, so
            // another connection's output is left in place.
            if (this.bluetoothServerThreadHandler
                    .getBluetoothNetworkStrategy().getDefaultOutput() == output) {

                this.bluetoothServerThreadHandler
                        .getBluetoothNetworkStrategy()
                        .setDefaultOutput(null);
            }
        }
        try {
            streamConnection.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

}
