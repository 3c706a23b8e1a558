/*
 * Holds process-wide shared objects: one PcCallback and four separate NetworkManager instances,
 * one per transport, each created when the class loads and never replaced.
 */
package com.calvetix.common;

import com.fenmeno.util.NetworkManager;

public class Global {

    public final static PcCallback pcCallback = new PcCallback();

    public final static NetworkManager bluetoothNetworkManager = new NetworkManager();

    public final static NetworkManager kryoNetworkManager = new NetworkManager();

    public final static NetworkManager udpNetworkManager = new NetworkManager();

    public final static NetworkManager tcpNetworkManager = new NetworkManager();

}
