package com.calvetix.business.facade.impl;

import com.calvetix.business.facade.AioFacade;
import com.calvetix.business.service.impl.BluetoothServiceImpl;
import com.calvetix.common.Global;
import com.calvetix.common.GuiCallback;
import com.calvetix.exception.AioException;
import com.calvetix.exception.AioSystemException;
import com.cytario.util.BluetoothPcNetworkStrategy;
import com.cytario.util.Settings;
import com.fenmeno.exceptions.AioIntegrationException;
import com.fenmeno.interfaces.NetworkConnectionStrategy;
import com.fenmeno.util.AppVersionStatusManager;
import com.fenmeno.util.KryoNetworkStrategy;
import com.fenmeno.util.NetworkManager;
import com.fenmeno.util.TcpNetworkConnectionStrategy;
import com.fenmeno.util.UdpNetworkStrategy;

import java.net.InetAddress;
import java.util.List;

/**
 * Joins each service's network manager to its transport and to the PC callback, then starts it on
 * the port from Settings.
 */
public class AioFacadeImple implements AioFacade {

    private static AioFacadeImple instance;

    private AioFacadeImple() {
    }

    /**
     * Every call sets the UI listener on the shared PC callback, even when the instance already
     * exists, so the last caller's guiCallback receives all updates.
     */
    public static synchronized AioFacade getInstanse(GuiCallback guiCallback) {
        if (instance == null) {
            instance = new AioFacadeImple();
        }
        Global.pcCallback.setUiListener(guiCallback);
        return instance;
    }

    @Override
    public String getLocalPcVersion() {
        return AppVersionStatusManager.PC_CURRENT_VERSION_NAME;
    }

    @Override
    public List<InetAddress> getLocalIpAdresses() {
        return NetworkManager.getLocalIpAddresses();
    }

    @Override
    public void initializeDiscoveryUdp() throws AioException {
        // Discovery binds the KryoNet server to this one port for both TCP and UDP.
        listen(Global.kryoNetworkManager, KryoNetworkStrategy.getInstanse(), Settings.getUdpPort());
    }

    @Override
    public void initializeUdp() throws AioException {
        listen(Global.udpNetworkManager, UdpNetworkStrategy.getInstanse(), Settings.getUdpPortBB());
    }

    @Override
    public void initializeTcp() throws AioException {
        listen(Global.tcpNetworkManager, TcpNetworkConnectionStrategy.getInstanse(), Settings.getTcpPort());
    }

    @Override
    public void initializeBluetooth() throws AioException {
        // Bluetooth has no port number, so listen takes the no-argument path.
        listen(Global.bluetoothNetworkManager, BluetoothPcNetworkStrategy.getInstanse(), null);
    }

    @Override
    public String getBluetoothAddress() throws AioException {
        return BluetoothServiceImpl.getBluetoothAddress();
    }

    /** A null port listens on the transport's own address, as Bluetooth does. */
    private static void listen(NetworkManager networkManager, NetworkConnectionStrategy strategy, String port) throws AioException {
        // The strategy and the callback are both set before the listen call that starts the
        // service.
        networkManager.setNetworkConnectionStrategy(strategy);
        networkManager.setGuiUpdater(Global.pcCallback);
        try {
            if (port == null) {
                networkManager.listenOnPort();
            } else {
                // Blanks around the stored port are ignored: " 19875 " becomes 19875. Text that is
                // not a number throws NumberFormatException, which is not turned into an
                // AioSystemException.
                networkManager.listenOnPort(Integer.parseInt(port.trim()));
            }
        } catch (AioIntegrationException e) {
            // Only the message is carried over, since it is the text shown to the user; the error
            // code is not passed on.
            throw new AioSystemException(e.getMessage());
        }
    }
}
