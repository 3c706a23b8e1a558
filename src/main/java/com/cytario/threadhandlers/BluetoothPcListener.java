package com.cytario.threadhandlers;

import com.fenmeno.bean.ConnectionStatus;
import com.fenmeno.util.LogUtilPc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.StreamConnection;

public class BluetoothPcListener extends Thread {

    private BluetoothServerThreadHandler bluetoothServerThreadHandler;
    private StreamConnection streamConnection;
    private DataInputStream input;
    private DataOutputStream output;
    public boolean active = true;
    private String stringMessage;

    private byte[] bufferByteArray = new byte[8192];
    private int tempReadCount;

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

            while (active) {
                tempReadCount = input.read(bufferByteArray);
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

                try {
                    stringMessage = new String(bufferByteArray, 0,
                            tempReadCount);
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
            if (this.bluetoothServerThreadHandler
                    .getBluetoothNetworkStrategy().getDefaultOutput() == output) {

                this.bluetoothServerThreadHandler
                        .getBluetoothNetworkStrategy()
                        .setDefaultOutput(null);
            }
        }

    }

}
