/*
 * Bluetooth server side of the transport layer, kept as a single eagerly created instance.
 * listenOnPort opens a btspp service notifier once and starts a BluetoothServerThreadHandler on
 * it; disConnect stops that handler and forgets both, so the next listenOnPort starts afresh. The
 * NetworkManager set here is what the listeners use to handle messages and report status, while
 * the outgoing-connection and remote-address methods do nothing.
 */
package com.cytario.util;

import com.cytario.threadhandlers.BluetoothServerThreadHandler;
import com.fenmeno.exceptions.AioIntegrationException;
import com.fenmeno.util.BluetoothNetworkStrategy;
import com.fenmeno.util.NetworkManager;

import java.io.IOException;
import java.net.InetAddress;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnectionNotifier;

public class BluetoothPcNetworkStrategy extends BluetoothNetworkStrategy {

	private StreamConnectionNotifier connectionNotifier;
	private BluetoothServerThreadHandler bluetoothServerThreadHandler;
	private static BluetoothPcNetworkStrategy singlton = new BluetoothPcNetworkStrategy();

	/**
	 * Null until setNetworkManager is called; listeners read it through getNetworkManager.
	 */
	private NetworkManager networkManager;
	
	public NetworkManager getNetworkManager() {
		return networkManager;
	}
        
        private BluetoothPcNetworkStrategy(){}

        @Override
	public void listenOnPort() throws AioIntegrationException {
		try {
			// Calls while a notifier is already open do nothing, so the server is started at most
			// once per connect and disconnect cycle.
			if (connectionNotifier == null) {
				connectionNotifier = (StreamConnectionNotifier) Connector
						.open("btspp://localhost:0000110100001000800000805F9B34FB;name=CALVETIX;authenticate=false;encrypt=false;master=false");
				if (bluetoothServerThreadHandler == null) {
					bluetoothServerThreadHandler = new BluetoothServerThreadHandler(
							connectionNotifier, this);
					bluetoothServerThreadHandler.start();
				}
			}
		} catch (IOException ex) {
                    Logger.getLogger(BluetoothPcNetworkStrategy.class.getName()).log(Level.SEVERE, null, ex);
                    // The IOException is logged with its stack and replaced by an
                    // AioIntegrationException carrying a user-facing message.
                    throw new AioIntegrationException("bluetooth", "Error while trying to start server. Please restart application.");
                }
	}

    @Override
    public void cancelOperations() {
    }

	@Override
	public void disConnect() {
		if (bluetoothServerThreadHandler != null) {
			bluetoothServerThreadHandler.disconnect();
			bluetoothServerThreadHandler = null;
			connectionNotifier = null; // closed with the handler, so listenOnPort opens a new one
		}
	}

	@Override
	public InetAddress getRemoteAddress() {
		// Always null; Bluetooth peers have no InetAddress here.
		return null;
	}

	public static BluetoothPcNetworkStrategy getInstanse() {
		if (singlton == null)
			singlton = new BluetoothPcNetworkStrategy();
		return singlton;
	}

        @Override
	public void listenOnPort(int port) throws AioIntegrationException {

	}

        @Override
	public void setNetworkManager(NetworkManager networkManager) {
		this.networkManager = networkManager;
	}

        @Override
	public void connect(String peerName) throws AioIntegrationException {

	}

        @Override
	public void setRemoteAddress(String remoteAddress) {
	}

        @Override
	public void setRemoteAddress(InetAddress remoteAddress) {
	}

        @Override
	public void setRemotePort(int remotePort) {
	}

}
