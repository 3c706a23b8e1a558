/*
 * Routes messages between a GUI-side callback and a pluggable connection strategy. Outgoing beans
 * are serialized to JSON bytes and handed to the strategy. Incoming JSON strings are first read as
 * a RemoteBean to get their type tag, then decoded again into the matching bean class and passed
 * to the NetworkCallback. A strategy must be installed through setNetworkConnectionStrategy, which
 * also links it back to this manager, before the forwarding methods are called, and a callback
 * must be set before messages arrive. Static helpers list local IPv4 addresses and find a host by
 * UDP broadcast.
 */
package com.fenmeno.util;

import com.esotericsoftware.kryonet.Client;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.fenmeno.bean.AioCommand;
import com.fenmeno.bean.ConnectionStatus;
import com.fenmeno.bean.FileBean;
import com.fenmeno.bean.KeyboardIntegerBean;
import com.fenmeno.bean.KeyboardStringBean;
import com.fenmeno.bean.MouseMoveBean;
import com.fenmeno.bean.RemoteBean;
import com.fenmeno.exceptions.AioIntegrationException;
import com.fenmeno.interfaces.NetworkCallback;
import com.fenmeno.interfaces.NetworkConnectionStrategy;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;

public class NetworkManager {

	/**
	 * Equals 0x41, the value of MOUSE_MIDDLE_RELEASE, the highest of the single-byte input
	 * commands in RemoteCommands.
	 */
	public static final byte BYTE_COMMANDS_LIMIT = 65;
	/**
	 * One Gson instance is reused both for encoding in send and for decoding in
	 * handleRecievedObjectMessage.
	 */
	private Gson gson = new Gson();
	/**
	 * Each of these bean fields holds the most recent bean of its type and is replaced by every
	 * new incoming message of that type.
	 */
	private MouseMoveBean mouseMoveBean = new MouseMoveBean();
	private KeyboardIntegerBean keyboardIntegerBean = new KeyboardIntegerBean();
	private KeyboardStringBean keyboardStringBean = new KeyboardStringBean();
	private ConnectionStatus connectionStatus = new ConnectionStatus();
	private FileBean fileBean = new FileBean();
	/**
	 * Envelope decoded from every incoming message only to read its type tag; it is null until the
	 * first message arrives.
	 */
	private RemoteBean remoteBean;
	private AioCommand aioCommand = new AioCommand();
	private NetworkConnectionStrategy networkConnectionStrategy;
	private NetworkCallback guiUpdater;

	/**
	 * Returns a list of IP addresses that are associated with your machine.
	 * 
	 * @return a list of your IP addresses as ArrayList<InetAddress>
	 */
	public static ArrayList<InetAddress> getLocalIpAddresses() {
		// Keeps only non-loopback IPv4 addresses, so IPv6 addresses on the same interfaces are
		// dropped.
		ArrayList<InetAddress> result = new ArrayList<InetAddress>();
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
						result.add(inetAddress);
					}
				}
			}
		} catch (SocketException e) {
		}
		// If enumerating interfaces throws SocketException, the list collected up to that point is
		// returned, possibly empty, and no error reaches the caller.
		return result;

	}

	/**
	 * Like most forwarding methods here, this has no null check and throws NullPointerException if
	 * no strategy was set; disConnect and send are the only ones that tolerate a missing strategy.
	 */
	public void cancelOperations() {
		networkConnectionStrategy.cancelOperations();
	}

	public void connect(String string) throws AioIntegrationException {
		networkConnectionStrategy.connect(string);
	}

	public void disConnect() {
		if (networkConnectionStrategy != null)
			networkConnectionStrategy.disConnect();
	}

	public NetworkCallback getGuiUpdater() {
		return guiUpdater;
	}

	public NetworkConnectionStrategy getNetworkConnectionStrategy() {
		return networkConnectionStrategy;
	}

	public InetAddress getRemoteAddress() {
		return networkConnectionStrategy.getRemoteAddress();
	}

	/**
	 * Expects the message to be a String (a 1-byte UDP command reaches updateGui as an AioCommand
	 * instead), so any other payload type throws ClassCastException before the try block and is
	 * not caught here.
	 */
	public void handleRecievedObjectMessage(Object msg) {
		String stringMessage = (String) msg;
		try {
			LogUtilPc.logDebug("got " + stringMessage);
			// The whole message is decoded once as the base RemoteBean just to read getType(),
			// then the matching branch decodes the same string again into its concrete class; a
			// message whose type is "mmb", for example, becomes a MouseMoveBean passed to the
			// callback.
			remoteBean = gson.fromJson(stringMessage, RemoteBean.class);
			// A type tag matching none of the six values falls through, and the message is dropped
			// without notice.
			if ("kib".equals(remoteBean.getType())) {
				keyboardIntegerBean = gson.fromJson(stringMessage, KeyboardIntegerBean.class);
				guiUpdater.updateGui(keyboardIntegerBean, this);
			} else if ("ksb".equals(remoteBean.getType())) {
				keyboardStringBean = gson.fromJson(stringMessage, KeyboardStringBean.class);
				guiUpdater.updateGui(keyboardStringBean, this);
			} else if ("mmb".equals(remoteBean.getType())) {
				mouseMoveBean = gson.fromJson(stringMessage, MouseMoveBean.class);
				guiUpdater.updateGui(mouseMoveBean, this);
			} else if ("cs".equals(remoteBean.getType())) {
				connectionStatus = gson.fromJson(stringMessage, ConnectionStatus.class);
				guiUpdater.updateGui(connectionStatus, this);
			} else if ("fb".equals(remoteBean.getType())) {
				fileBean = gson.fromJson(stringMessage, FileBean.class);
				guiUpdater.updateGui(fileBean, this);
			} else if ("aioc".equals(remoteBean.getType())) {
				aioCommand = gson.fromJson(stringMessage, AioCommand.class);
				guiUpdater.updateGui(aioCommand, this);
			}

		} catch (JsonSyntaxException e) {
			// Malformed JSON is printed and the message dropped; nothing is reported to the
			// callback.
			e.printStackTrace();
		} catch (Exception e) {
			// This also catches NullPointerException, for example when an empty string decodes to
			// null and getType() is called on it, or when no callback has been set; the message is
			// then only logged to stderr.
			e.printStackTrace();
		}
	}

	public void listenOnPort() throws AioIntegrationException {
		networkConnectionStrategy.listenOnPort();
	}

	public void listenOnPort(int port) throws AioIntegrationException {
		networkConnectionStrategy.listenOnPort(port);
	}

	public void send(RemoteBean msg) throws AioIntegrationException {
		// Returns quietly, sending nothing, when no strategy is installed or the bean is null.
		if (networkConnectionStrategy == null || msg == null)
			return;
		// String.getBytes() uses the platform default charset, so non-ASCII text only round-trips
		// if the receiving side decodes with the same charset.
		byte[] toBeSentByteArray = gson.toJson(msg).getBytes();
		networkConnectionStrategy.send(toBeSentByteArray);
	}

	public void setGuiUpdater(NetworkCallback guiUpdater) {
		this.guiUpdater = guiUpdater;
	}

	public void setNetworkConnectionStrategy(NetworkConnectionStrategy strategy) {
		// The back-reference lets the strategy hand received data and status changes to this
		// manager; a null strategy throws NullPointerException here after the field has already
		// been set to null.
		networkConnectionStrategy = strategy;
		strategy.setNetworkManager(this);
	}

	public void setRemoteAddress(String remoteAddress) throws AioIntegrationException {
		networkConnectionStrategy.setRemoteAddress(remoteAddress);
	}

	public void setRemoteAddress(InetAddress remoteAddress) {
		networkConnectionStrategy.setRemoteAddress(remoteAddress);
	}

	public void setRemotePort(int remotePort) {
		networkConnectionStrategy.setRemotePort(remotePort);
	}

	/**
	 * Passes an already decoded bean straight to the callback, skipping the JSON step used in
	 * handleRecievedObjectMessage; setGuiUpdater must be called first.
	 */
	public void updateGui(RemoteBean msg) {
		guiUpdater.updateGui(msg, this);
	}

	/**
	 * Shared protocol codes: single-byte command values, class markers from 0x79 to 0x7f at the
	 * top of the signed byte range, and text prefixes for file requests.
	 */
	public static class RemoteCommands {
		public static final byte CONNECTION_RECIEVED = 0x00;
		public static final byte CONNECTION_REQUEST = 0x01;
		public static final byte NOTHING = 0x00;
		public static final byte BUTTON_PRESS = 0x01;
		public static final byte BUTTON_RELEASE = 0x02;
		public static final byte BUTTON_BOTH = 0x03;
		public static final byte GAME_COMMAND = 0x05;
		public static final byte FILE_COMMAND_ROOT_DIRECTORIES = 0x05;
		public static final byte FILE_COMMAND_DIR = 0x06;
		public static final byte FILE_COMMAND_EXEC = 0x07;
		public static final byte FILE_COMMAND_GET = 0x08;
		public static final byte FILE_COMMAND_DIR2 = 0x09;
		public static final byte KEYBOARD_CHANGE = 0x0a;
		public static final int VOLUME_DOWN = 0x0b;
		public static final int VOLUME_UP = 0x0c;
		public static final byte MOUSE_LEFT_PRESS = 0x38;
		public static final byte MOUSE_LEFT_RELEASE = 0x39;
		public static final byte MOUSE_RIGHT_PRESS = 0x3a;
		public static final byte MOUSE_RIGHT_RELEASE = 0x3b;
		public static final byte MOUSE_WHEEL_DOWN = 0x3c;
		public static final byte MOUSE_WHEEL_UP = 0x3d;
		public static final byte MOUSE_ZOOM_DOWN = 0x3e;
		public static final byte MOUSE_ZOOM_UP = 0x3f;
		public static final byte MOUSE_MIDDLE_PRESS = 0x40;
		public static final byte MOUSE_MIDDLE_RELEASE = 0x41;

		public static final byte CLASS_KEYBOARD_STRING = 0x79;
		public static final byte CLASS_KEYBOARD_INTEGER = 0x7a;
		public static final byte CLASS_FILE_RESPONSE = 0x7b;
		public static final byte REQUEST_FILE = 0x7c;
		public static final byte CLASS_FILE_BEAN = 0x7d;
		public static final byte CLASS_STRING = 0x7e;
		public static final byte CLASS_MOUSE_MOVE_BEAN = 0x7f;

		public static final String BROWSE_MP3 = "f,dmp3,";
		public static final String FILE_EXEC = "f,exec,";
		public static final String MP3_GET_FILE = "f,gf,";
		public static final String BROWSE_ROOT = "f,r,";
		public static final String BROWSE_ALL = "f,dAll,";

	}

	/**
	 * This method notifies its owner in case of a connection status change.
	 * 
	 * @param connectionStatus
	 */
	public void notifyConnectionStatusChanged(ConnectionStatus connectionStatus) {
		// Takes the same path as updateGui, so it throws NullPointerException if no callback has
		// been set.
		guiUpdater.updateGui(connectionStatus, this);
	}

	public static InetAddress discoverHost(int udpPort, int timeOut) {
		// A KryoNet Client with an 8192-byte write buffer and a 3000-byte object buffer, created
		// only for this lookup.
		Client client = new Client(8192, 3000);
		InetAddress address = null;
		try {
			// Broadcasts on udpPort and waits up to timeOut milliseconds; null is returned when no
			// server replies.
			address = client.discoverHost(udpPort, timeOut);
		} finally {
			// The finally block closes the temporary client even when discovery throws.
			client.close();
		}
		return address;
	}

	/**
	 * Returns your network addresses excluding the loopback address as a String
	 * ArrayList.
	 * 
	 * @return your network addresses excluding the loopback address as a String
	 *         ArrayList
	 */
	public static ArrayList<String> getNetworkAddresses() {
		Enumeration<NetworkInterface> ifaces;
		ArrayList<String> addrs = new ArrayList<String>();
		try {
			ifaces = NetworkInterface.getNetworkInterfaces();
			while (ifaces.hasMoreElements()) {
				NetworkInterface iface = ifaces.nextElement();
				// An interface named "lo" is skipped outright; the isLoopbackAddress check below
				// still filters loopback addresses on interfaces with other names.
				if ("lo".equals(iface.getName())) {
					continue;
				}
				Enumeration<InetAddress> addresses = iface.getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress addr = addresses.nextElement();
					if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
						// getHostAddress yields the dotted textual form rather than an
						// InetAddress, as getLocalIpAddresses returns.
						addrs.add(addr.getHostAddress());
					}
				}
			}
			// Unlike getLocalIpAddresses, a SocketException is printed here, and then the partial
			// list is returned.
			return addrs;
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return addrs;
	}

}
