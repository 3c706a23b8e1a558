/*
 * Provides a TCP transport behind NetworkManager's strategy interface. One shared instance opens
 * an outgoing socket to an address and port set beforehand, reads its incoming lines on a
 * background thread, and can open a server socket handed to a TcpServerThreadHandler.
 * setRemoteAddress(String) and setRemotePort must precede connect, and disConnect resets the
 * connection fields so that connect can run again.
 */
package com.fenmeno.util;

import com.fenmeno.exceptions.AioIntegrationException;
import com.fenmeno.interfaces.NetworkConnectionStrategy;
import com.fenmeno.threadhandlers.TcpServerThreadHandler;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;

public class TcpNetworkConnectionStrategy implements NetworkConnectionStrategy {

	private Thread tcpListenerThread;
	private DataOutputStream out;
	private BufferedReader in;
	private Socket socket;
	private boolean isActive = true;
	private String remoteAddress;
	private int remotePort;
	/**
	 * Created once at class load; the private constructor leaves getInstanse as the only way to
	 * obtain it, so every caller shares the same socket state.
	 */
	private static final NetworkConnectionStrategy singlton = new TcpNetworkConnectionStrategy();
	private NetworkManager networkManager;
	private ServerSocket serverSocket;
	private TcpServerThreadHandler tcpServerThreadHandler;

	public static NetworkConnectionStrategy getInstanse() {
		return singlton;
	}

	private TcpNetworkConnectionStrategy() {

	}

	@Override
	public void setNetworkManager(NetworkManager networkManager) {
		 this.networkManager = networkManager;
		
	}

	public NetworkManager getNetworkManager() {
		return networkManager;
	}

	@Override
	public void disConnect() {
		// Each resource is closed in its own try, so a failure on one still lets the others close.
		if(out != null){
			try {
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if(in != null) {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if(socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Clearing the fields lets a later connect open a fresh socket, since connect does nothing
		// while socket is non-null.
		out = null;
		in = null;
		socket = null;
	}

	private void startListening() throws IOException, AioIntegrationException {
		tcpListenerThread = new Thread() {
			String tempMsg;

			@Override
			public void run() {
				// The loop ends when the peer closes the connection or a read fails, as after
				// disConnect.
				while (isActive) {
					try {
						// Blocks until a newline-terminated line arrives.
						tempMsg = in.readLine();
					} catch (IOException e) {
						e.printStackTrace();
						return;
					}
					if (tempMsg == null) {
						return;
					}
					// Blank lines are skipped, and lines are only printed once a manager is
					// attached.
					if (!tempMsg.trim().equals("") && networkManager != null) {
						System.out.println(tempMsg);
					}
				}
			}
		};
		tcpListenerThread.start();
	}

	@Override
	public void cancelOperations() {

	}

	@Override
	public void connect(String targetType) throws AioIntegrationException {
		// A second call while a socket is open does nothing.
		if (socket == null) {
			try {
				// create a socket
				socket = new Socket(remoteAddress, remotePort);
			} catch (UnknownHostException e) {
				// Host lookup and connection failures are mapped to AioIntegrationException; the
				// remote address and port must already have been set by setRemoteAddress(String)
				// and setRemotePort.
				throw new AioIntegrationException("UnknownHostException", "UnknownHostException");
			} catch (IOException e) {
				throw new AioIntegrationException("IOException", "IOException");
			}
			if (socket != null) {
				try {
					out = new DataOutputStream(socket.getOutputStream());
					in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
					// The reader thread starts only after both streams exist, since its loop reads
					// from in right away.
					startListening();
				} catch (IOException e) {
					throw new AioIntegrationException("IOException", "IOException");
				}
			}
		}
	}

	@Override
	public InetAddress getRemoteAddress() {
		return null;
	}

	@Override
	public void listenOnPort() throws AioIntegrationException {

	}

	@Override
	public void listenOnPort(int port) throws AioIntegrationException {
		// Once a server socket is open, any further call is ignored, whatever port it names.
		if (this.serverSocket == null) {
			try {
				// serverSocket is assigned only if binding succeeds, so after a failure a later
				// call can try again, for example with a different port.
				serverSocket = new ServerSocket(port);
				if(tcpServerThreadHandler == null){
					tcpServerThreadHandler = new TcpServerThreadHandler(serverSocket,this);
					tcpServerThreadHandler.start();
				}
			} catch (IOException e) {
				e.printStackTrace();
				// For port 8080 in use, the message reads "TCP port 8080 is used by another
				// application or another instance of the same application."
				throw new AioIntegrationException("portInUse", "TCP port " + port + " is used by another application or another instance of the same application.");
			}
		}
	}

	@Override
	public void send(byte[] bytes) throws AioIntegrationException {

	}

	@Override
	public void setRemoteAddress(String remoteAddress) throws AioIntegrationException {
		this.remoteAddress = remoteAddress;
	}

	@Override
	public void setRemoteAddress(InetAddress address) {
		
	}

	@Override
	public void setRemotePort(int port) {
		this.remotePort = port;
	}

}
