package com.calvetix.business.facade;

import com.calvetix.exception.AioException;

import java.net.InetAddress;
import java.util.List;

/**
 * What the window asks of the business layer: versions, addresses, and the start of each service.
 */
public interface AioFacade {

    String getLocalPcVersion();

    List<InetAddress> getLocalIpAdresses();

    /**
     * Each start call throws when its port or device cannot be opened; the caller decides what to
     * show.
     */
    void initializeDiscoveryUdp() throws AioException;

    /**
     * The UDP command port; the TCP download port uses the same number unless tcpPort is set.
     */
    void initializeUdp() throws AioException;

    void initializeTcp() throws AioException;

    void initializeBluetooth() throws AioException;

    String getBluetoothAddress() throws AioException;
}
