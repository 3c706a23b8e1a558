package com.calvetix.business.service.impl;

import com.calvetix.exception.AioSystemException;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.LocalDevice;

/**
 * The local Bluetooth radio, through the JSR-82 stack (BlueCove).
 */
public class BluetoothServiceImpl {

    /** False where no Bluetooth stack can start on this machine. */
    public static boolean isBluetoothPowerOn() {
        // LinkageError covers a native library that fails to load; every such failure reads as
        // power off.
        try {
            return LocalDevice.isPowerOn();
        } catch (RuntimeException | LinkageError e) {
            return false;
        }
    }

    /**
     * Throws AioSystemException with the stack's message when the local device cannot be reached.
     */
    public static String getBluetoothAddress() throws AioSystemException {
        try {
            return LocalDevice.getLocalDevice().getBluetoothAddress();
        } catch (BluetoothStateException e) {
            throw new AioSystemException(e.getMessage());
        }
    }
}
