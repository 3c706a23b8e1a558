package com.fenmeno.util;

import com.fenmeno.exceptions.AioIntegrationException;
import com.fenmeno.interfaces.NetworkConnectionStrategy;

import java.io.DataOutputStream;
import java.io.IOException;

public abstract class BluetoothNetworkStrategy implements NetworkConnectionStrategy {

    private DataOutputStream defaultOutput;

    public DataOutputStream getDefaultOutput() {
        return defaultOutput;
    }

    public void setDefaultOutput(DataOutputStream defaultOutput) {
        this.defaultOutput = defaultOutput;
    }

    @Override
    public void send(byte[] msg) throws AioIntegrationException {

        if (defaultOutput != null) {
            try {
                defaultOutput.write(msg);
                defaultOutput.flush();
            } catch (IOException ex) {
                ex.printStackTrace();
                throw new AioIntegrationException("bluetoothSendFailed", "Failed to send message to remote device");
            }
        }
    }

}
