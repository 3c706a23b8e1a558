package com.fenmeno.util;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryonet.Client;
import com.esotericsoftware.kryonet.Connection;
import com.esotericsoftware.kryonet.Server;
import com.fenmeno.bean.FileBean;
import com.fenmeno.bean.KeyboardIntegerBean;
import com.fenmeno.bean.KeyboardStringBean;
import com.fenmeno.bean.MouseMoveBean;
import com.fenmeno.exceptions.AioIntegrationException;
import com.fenmeno.interfaces.NetworkConnectionStrategy;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public class KryoNetworkStrategy implements NetworkConnectionStrategy {

    public Client client;
    private InetAddress remoteAddress;
    private Server server;
    private int remoteport;
    private NetworkManager networkManager;

    private Connection connection;
    /**
     * Created when the class loads, so the null check in getInstanse matters only if singlton is
     * cleared.
     */
    private static KryoNetworkStrategy singlton = new KryoNetworkStrategy();

    public static KryoNetworkStrategy getInstanse() {
        if (singlton == null) {
            singlton = new KryoNetworkStrategy();
        }
        return singlton;
    }

    @Override
    public void setRemoteAddress(InetAddress remoteAddress) {
        this.remoteAddress = remoteAddress;
    }

    @Override
    public void setRemoteAddress(String remoteAddress) {

    }

    @Override
    public void setRemotePort(int port) {
        this.remoteport = port;
    }

    @Override
    public void setNetworkManager(NetworkManager nManager) {
        this.networkManager = nManager;
    }

    public NetworkManager getNetworkManager() {
        return networkManager;
    }

    @Override
    public void listenOnPort(int port) throws AioIntegrationException {
        if (server == null) {
            // The write buffer is 8192 bytes and the object buffer 3000, so one serialized object
            // must fit in 3000 bytes.
            server = new Server(8192, 3000);
            Kryo kryo = server.getKryo();
            // Kryo numbers classes by registration order, so this list must match the client's
            // list below in the same order.
            kryo.register(FileBean.class);
            kryo.register(byte[].class);
            kryo.register(ArrayList.class);
            kryo.register(MouseMoveBean.class);
            kryo.register(KeyboardIntegerBean.class);
            kryo.register(char[].class);
            kryo.register(String.class);
            kryo.register(KeyboardStringBean.class);
            // The server is created, registered and started only on the first call; later calls
            // only bind again.
            server.start();
            server.addListener(new KryoNetworkListener(this));
        }
        try {
            // The same port is used for TCP and UDP.
            server.bind(port, port);
        } catch (IOException ex) {
            ex.printStackTrace();
            throw new AioIntegrationException("kryoConnection", "Discovery port " + port + " already in use. You still can use WiFi connection but you will need to enter IP manually in your mobile settings page");
        }
    }

    @Override
    public void listenOnPort() throws AioIntegrationException {
    }

    @Override
    public void connect(String remoteName) throws AioIntegrationException {
        if (client == null) {
            client = new Client(8192, 3000);
            Kryo kryo = client.getKryo();
            kryo.register(FileBean.class);
            kryo.register(byte[].class);
            kryo.register(ArrayList.class);
            kryo.register(MouseMoveBean.class);
            kryo.register(KeyboardIntegerBean.class);
            kryo.register(char[].class);
            kryo.register(String.class);
            kryo.register(KeyboardStringBean.class);
            // A value of 0 turns off the keep-alive and the timeout, so an idle connection is
            // never dropped.
            client.setKeepAliveTCP(0);
            client.setTimeout(0);
            client.start();
            client.addListener(new KryoNetworkListener(this));
        }
        try {
            // Waits up to 5000 ms. remoteAddress and remoteport must be set first, and the same
            // port serves TCP and UDP.
            client.connect(5000, remoteAddress, remoteport, remoteport);
            System.out.println("aio connected");
        } catch (IOException ex) {
            ex.printStackTrace();
            // The client is closed after a failure, so the next connect starts from a closed
            // client.
            client.close();
            throw new AioIntegrationException("kryoConnection", "Cant connect to port " + remoteport + " on address " + remoteAddress);
        }
    }

    public void send(byte v) throws AioIntegrationException {
        if (connection != null) {
            // The send methods do nothing until setConnection supplies a connection. All use UDP
            // except the FileBean form, which uses TCP.
            connection.sendUDP(v);
        }
    }

    @Override
    public void disConnect() {
        if (client != null) {
            client.close();
        }
        if (server != null) {
            server.close();
        }
    }

    public void requestFile(String picpath) {
    }

    public void sendFiles(List files) {
    }

    @Override
    public void cancelOperations() {
    }

    public void sendFilesImproved(String picpath) {
    }

    private void send(FileBean fileBean) throws AioIntegrationException {
        if (connection != null) {
            connection.sendTCP(fileBean);
        }
    }

    private void send(MouseMoveBean mouseMoveBean) throws AioIntegrationException {
        if (connection != null) {
            connection.sendUDP(mouseMoveBean);
        }
    }

    private void send(String message) throws AioIntegrationException {
        if (connection != null) {
            connection.sendUDP(message);
        }
    }

    public void send(Object messageObject) throws AioIntegrationException {
        if (connection != null && messageObject != null) {
            connection.sendUDP(messageObject);
        }
    }

    @Override
    public InetAddress getRemoteAddress() {
        return null;
    }

    /**
     * This is the connection every send method uses; setting null stops all sending.
     */
    public void setConnection(Connection connection) {
        this.connection = connection;
    }

    @Override
    public void send(byte[] msg) throws AioIntegrationException {

    }

    public void sendFile(FileBean file) {

    }
}
