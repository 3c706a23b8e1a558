/*
 * Carries this program's traffic over UDP for a NetworkManager through one shared instance that
 * owns two sockets: a client socket for sending and a server socket, read by a
 * UdpServerThreadHandler that passes each packet back to handleUdpRecievedDatagramPacket. Every
 * send overload ends in send(byte[]), which sends one datagram to remoteAddress:remotePort or,
 * above 8192 bytes, splits the payload into a text header, chunks and an end marker. Incoming
 * packets are routed by shape: one byte is a command, three leading -128 bytes mark a control
 * packet, and anything else is a text message. listenOnPort(int) must run first to create both
 * sockets, and connect arms a 3-second failure timer that any received packet cancels.
 */
package com.fenmeno.util;

import com.fenmeno.bean.AioCommand;
import com.fenmeno.bean.ConnectionStatus;
import com.fenmeno.bean.FileBean;
import com.fenmeno.exceptions.AioIntegrationException;
import com.fenmeno.interfaces.NetworkConnectionStrategy;
import com.fenmeno.threadhandlers.UdpServerThreadHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

public class UdpNetworkStrategy implements NetworkConnectionStrategy {

    /**
     * Largest payload sent as a single datagram and the size of the receive buffer; a payload of
     * exactly 8192 bytes still goes in one packet.
     */
    public final static int UDP_PACKET_BUFFER_SIZE = 8192;  //8K bytes  8192
    /**
     * Created eagerly and never reset here, so getInstanse always returns this same object.
     */
    private static UdpNetworkStrategy singlton = new UdpNetworkStrategy();
    private DatagramPacket receivePacket;
    private DatagramPacket sendPacket;
    private DatagramSocket serverUdpSocket;
    private DatagramSocket clientSocket;
    private InetAddress remoteAddress;
    /**
     * Destination port for all sends until setRemotePort changes it; incoming packets never change
     * it.
     */
    private int remotePort = 19876;
    /**
     * Arms the connection-failure report; replaced on each connect and cancelled by any received
     * packet.
     */
    private Timer timer;
    private UdpServerThreadHandler udpServerThreadHandler;
    private byte[] receiveData = new byte[UDP_PACKET_BUFFER_SIZE];
    private NetworkManager networkManager;
    private ByteArrayInputStream byteArrayInputStream;
    private ObjectInputStream arrayToObjectInputStream;
    private ByteArrayOutputStream byteArrayOutputStream;
    private ObjectOutputStream objectToArrayOutStream;
    /**
     * Command ids 0 and 1, sent by connect for a "computer" target and for any other target.
     */
    private AioCommand connectionRequestPc = new AioCommand(0);
    private AioCommand connectionRequestMobile = new AioCommand(1);
    private byte[] multiPartMessageBuffer;
    /**
     * While true, incoming non-marker packets are not delivered as text messages.
     */
    private boolean isMessageInMultiPackets;
    public boolean isMultiPartPacketPartRecieved = true;
    private Object lockObject = new Object();
    private byte multiPartPacketPartRecievedStart;

    private int counter;

    private UdpNetworkStrategy() {
    }

    /**
     * Only the first length bytes are decoded, because the packet buffer can be longer than the
     * received datagram; decoding uses the platform default charset.
     */
    private void createUdpObjectMessage(byte[] data, int length) {
        String stringMessage = new String(data, 0, length);
        networkManager.handleRecievedObjectMessage(stringMessage);
    }

    public static UdpNetworkStrategy getInstanse() {
        if (singlton == null) {
            singlton = new UdpNetworkStrategy();
        }
        return singlton;
    }

    /**
     * The caller must already have matched three leading -128 bytes; bytes 3 and 4 choose the
     * kind, e.g. {-128,-128,-128,-2,-2} from sendMultiPartMessage gives MULTI_PART_END_MP3 and
     * {-128,-128,-128,-4} from cancelOperations gives MULTI_PART_CANCEL.
     */
    private UdpPacketType getUdpPacketType(byte[] data) {
        UdpPacketType result = UdpPacketType.OTHER;

        switch (data[3]) {
            case -2:
                switch (data[4]) {
                    case -1:
                        result = UdpPacketType.MULTI_PART_END_IMAGE;
                        break;
                    case -2:
                        result = UdpPacketType.MULTI_PART_END_MP3;
                        break;
                    default:
                        result = UdpPacketType.MULTI_PART_END;
                }
                break;
            case -3:
                result =  UdpPacketType.MULTI_PART_RECIEVED;
                break;
            case -4:
                result = UdpPacketType.MULTI_PART_CANCEL;
                break;
        }
        return result;
    }

    /**
     * Clears the multipart state so plain text packets are delivered again.
     */
    private void handlePostMultipartEnd() {
        setMessageInMultiPackets(false);
        multiPartMessageBuffer = null;
    }

    /**
     * Does nothing when either the socket or the address is missing, and only prints I/O errors,
     * so callers of send(byte[]) get no sign of failure.
     */
    private void sendUdpPacket(DatagramPacket packet) {
        LogUtilPc.logDebug("multipart.......try to send DATA .........");
        try {
            if (clientSocket != null && remoteAddress != null) {
                clientSocket.send(packet);
                LogUtilPc.logDebug("multipart.......data sent .........");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Deactivates any earlier handler before starting a new one so only the newest receive thread
     * is marked active.
     */
    private void startRecievingUdp() {
        if (udpServerThreadHandler != null) {
            udpServerThreadHandler.setActive(false);
        }
        udpServerThreadHandler = new UdpServerThreadHandler(this);
        udpServerThreadHandler.start();
    }

    @Override
    public void cancelOperations() {
        // This four-byte marker is what getUdpPacketType reads as MULTI_PART_CANCEL.
        send(new byte[]{-128, -128, -128, -4});
        counter = 0;
        setMessageInMultiPackets(false);
    }

    @Override
    public void connect(String targetType) throws AioIntegrationException {
        try {
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer(true);
            if ("computer".equals(targetType)) {
                networkManager.send(connectionRequestPc);
            } else {
                networkManager.send(connectionRequestMobile);
            }
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    networkManager.notifyConnectionStatusChanged(new ConnectionStatus("server", "udpConnectionFailed", "Failed to connect."));
                }
            }, 3000);
        } catch (Exception e) {
            e.printStackTrace();
            throw new AioIntegrationException("udpConnectFailed", "Failed to connect to remote server");
        }
    }

    @Override
    public void disConnect() {
        try {
            send(new ConnectionStatus("client", "closeUdpConnection", "Phone terminated connection"));
        } catch (AioIntegrationException e) {
            e.printStackTrace();
        }
        if (clientSocket != null) {
            clientSocket.close();
            clientSocket = null;
        }
        if (serverUdpSocket != null) {
            serverUdpSocket.close();
            serverUdpSocket = null;
        }
        if (udpServerThreadHandler != null) {
            udpServerThreadHandler.setActive(false);
            udpServerThreadHandler = null;
        }
    }

    public DatagramSocket getClientSocket() {
        return clientSocket;
    }

    public NetworkManager getNetworkManager() {
        return networkManager;
    }

    public DatagramPacket getReceivePacket() {
        return receivePacket;
    }

    @Override
    public InetAddress getRemoteAddress() {
        return remoteAddress;
    }

    public int getRemotePort() {
        return remotePort;
    }

    public DatagramSocket getServerUdpSocket() {
        return serverUdpSocket;
    }

    /**
     * Any packet counts as a reply: it stops the connect timer and makes the sender's address the
     * target for later sends, while the port stays as set.
     */
    public void handleUdpRecievedDatagramPacket(DatagramPacket receivePacket) {
        if (timer != null) {//a packet recieved, then stop the timer.
            timer.cancel();
        }
        setRemoteAddress(receivePacket.getAddress());
        byte[] data = receivePacket.getData();

        // One-byte datagrams, as produced by send(byte), become a command for the GUI.
        if (receivePacket.getLength() == 1) { // a command id alone, as AioCommand carries it
            networkManager.updateGui(new AioCommand(data[0]));
        } else if ((data[0] == -128) && (data[1] == -128) && (data[2] == -128)) {
            UdpPacketType status = getUdpPacketType(data);
            switch (status) {
                case MULTI_PART_END_MP3:
                    handlePostMultipartEnd();
                    break;
            }
        } else {
            // Text arriving while the multipart flag is set is dropped.
            if (!isMessageInMultiPackets()) {
                createUdpObjectMessage(data, receivePacket.getLength());
            }
        }
    }

    public void incrementCounter() {
        counter++;
    }

    /**
     * Synchronized because the flag is read on the receive thread and set from other callers.
     */
    public synchronized boolean isMessageInMultiPackets() {
        return isMessageInMultiPackets;
    }

    @Override
    public void listenOnPort() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * The client socket gets an ephemeral port and the server socket the given one; if the server
     * socket fails it is reset to null so a later call can retry, while the client socket is kept.
     */
    @Override
    public void listenOnPort(int port) throws AioIntegrationException {
        if (clientSocket == null) {
            try {
                clientSocket = new DatagramSocket();
            } catch (SocketException e) {
                e.printStackTrace();
                throw new AioIntegrationException("udpConnectFailed", "Failed to connect to remote server");
            }
        }
        if (serverUdpSocket == null) {
            try {
                serverUdpSocket = new DatagramSocket(port);
                startRecievingUdp();
            } catch (SocketException e) {
                serverUdpSocket = null;
                Logger.getLogger(UdpNetworkStrategy.class.getName()).log(Level.SEVERE, null, e);
                throw new AioIntegrationException("portInUse", "Port " + port + " is used by another application or another instance of the same application.\n"
                        + "Please make sure that you are not running multiple instances of application\n"
                        + "Or no other application uses the same TCP/UDP port\n"
                        + "Or you can change TCP/UDP port from 'Settings' tab.  make sure that you changed TCP/UDP port in mobile application also\n"
                        + "You still can use Bluetooth but you cant use WiFi untill issue fixed.");
            }
        }
    }

    public void requestFile(String fileName) {
    }

    /**
     * Sent as a one-byte datagram, which this class's receiver treats as a command id.
     */
    public void send(byte data) throws AioIntegrationException {
        send(new byte[]{data});
    }

    /**
     * Uses Java serialization; a result over 8192 bytes goes out as a multipart message.
     */
    public void send(FileBean file) throws AioIntegrationException {
        byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            objectToArrayOutStream = new ObjectOutputStream(byteArrayOutputStream);
            objectToArrayOutStream.writeObject(file);
            send(byteArrayOutputStream.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
            throw new AioIntegrationException("udpSendFailed", "Failed to send message to remote server");
        }
    }

    /**
     * Sends the toString text encoded with the platform default charset.
     */
    public void send(Object message) throws AioIntegrationException {
        send(message.toString().getBytes());
    }

    public void send(String message) throws AioIntegrationException {
        send(message.getBytes());
    }

    /**
     * Example: 8192 bytes go as one datagram; 8193 bytes go multipart.
     */
    @Override
    public void send(byte[] bytes) {
        if (bytes.length > UDP_PACKET_BUFFER_SIZE) {
            LogUtilPc.logDebug("udp message length " + bytes.length);
            sendMultiPartMessage(bytes);
        } else {
            sendPacket = new DatagramPacket(bytes, bytes.length, getRemoteAddress(), getRemotePort());

            sendUdpPacket(sendPacket);
        }
    }

    public void sendFile(FileBean file) {
    }

    public void sendFiles(List files) {
    }
    
    /**
     * Sends the header "multiPart,start,<total length>", then full 8192-byte chunks, then any
     * remainder, then the end marker. Example: 20000 bytes give chunks of 8192, 8192 and 3616;
     * 16384 bytes give two chunks, and the third pass finds nothing left and stops. Each chunk is
     * at most 8192 bytes, so send(byte[]) sends it directly with no further splitting.
     */
    public void sendMultiPartMessage(byte[] toBeSentByteArray) {

        StringBuffer sb = new StringBuffer();
        sb.append("multiPart").append(",").append("start").append(",").append(toBeSentByteArray.length);
        try {
            send(sb.toString());
        } catch (AioIntegrationException ex) {
            Logger.getLogger(UdpNetworkStrategy.class.getName()).log(Level.SEVERE, null, ex);
        }

        int offset = 0;
        byte[] toBeSentByteArrayPart = null;
        while (true) {
            if ((toBeSentByteArray.length - offset) >= UDP_PACKET_BUFFER_SIZE) {
                toBeSentByteArrayPart = new byte[UDP_PACKET_BUFFER_SIZE];
                for (int i = 0; i < UDP_PACKET_BUFFER_SIZE; i++) {
                    toBeSentByteArrayPart[i] = toBeSentByteArray[offset + i];
                }
                send(toBeSentByteArrayPart);

                offset = offset + UDP_PACKET_BUFFER_SIZE;
            } else if ((toBeSentByteArray.length - offset) > 0) {
                toBeSentByteArrayPart = new byte[toBeSentByteArray.length - offset];

                for (int i = 0; i < toBeSentByteArrayPart.length; i++) {
                    toBeSentByteArrayPart[i] = toBeSentByteArray[offset + i];
                }
                send(toBeSentByteArrayPart);
                break;
            } else {
                break;
            }
        }
        // End marker, read by getUdpPacketType as MULTI_PART_END_MP3.
        send(new byte[]{-128, -128, -128, -2, -2});
    }

    public void setClientSocket(DatagramSocket socket) {
        this.clientSocket = socket;
    }

    public synchronized void setMessageInMultiPackets(boolean isMessageInMultiPackets) {
        this.isMessageInMultiPackets = isMessageInMultiPackets;
    }

    @Override
    public void setNetworkManager(NetworkManager manager) {
        this.networkManager = manager;
    }

    public void setReceivePacket(DatagramPacket packet) {
        this.receivePacket = packet;
    }

    @Override
    public void setRemoteAddress(String address) throws AioIntegrationException {
        try {
            this.remoteAddress = InetAddress.getByName(address);
        } catch (UnknownHostException e) {
            e.printStackTrace();
            throw new AioIntegrationException("invalidIpAddress", "PC IP is invalid");
        }
    }

    @Override
    public void setRemoteAddress(InetAddress address) {
        this.remoteAddress = address;
    }

    @Override
    public void setRemotePort(int port) {
        this.remotePort = port;
    }

    public void setServerUdpSocket(DatagramSocket socket) {
        this.serverUdpSocket = socket;
    }
}
