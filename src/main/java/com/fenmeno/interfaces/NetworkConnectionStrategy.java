package com.fenmeno.interfaces;

import com.fenmeno.exceptions.AioIntegrationException;
import com.fenmeno.util.NetworkManager;

import java.net.InetAddress;

/**
 * One transport (UDP, TCP, KryoNet, Bluetooth) behind a NetworkManager.
 */
public interface NetworkConnectionStrategy {

    void cancelOperations();

    void connect(String target) throws AioIntegrationException;

    void disConnect();

    InetAddress getRemoteAddress();

    /**
     * This form is for transports without a port number, such as Bluetooth. The KryoNet strategy
     * does nothing here.
     */
    void listenOnPort() throws AioIntegrationException;

    void listenOnPort(int port) throws AioIntegrationException;

    void send(byte[] msg) throws AioIntegrationException;

    /**
     * Links the transport back to the manager that drives it.
     */
    void setNetworkManager(NetworkManager networkManager);

    void setRemoteAddress(String remoteAddress) throws AioIntegrationException;

    void setRemoteAddress(InetAddress remoteAddress);

    void setRemotePort(int remotePort);
}
