package com.fenmeno.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.calvetix.business.facade.AioFacade;
import com.calvetix.business.facade.impl.AioFacadeImple;
import com.calvetix.exception.AioException;
import com.cytario.ProgramRunner;
import com.cytario.util.Settings;
import com.esotericsoftware.kryonet.FrameworkMessage.DiscoverHost;
import com.esotericsoftware.kryonet.KryoSerialization;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.ByteBuffer;

import org.junit.BeforeClass;
import org.junit.Test;

public class KryoNetworkStrategyTest {

    @BeforeClass
    public static void startProgram() throws Exception {
        ProgramRunner.start();
    }

    @Test
    public void discoveryPortAnswersDiscoverHost() throws Exception {
        // Builds the same DiscoverHost message a KryoNet client sends; flip then sets the limit to
        // the bytes written.
        KryoSerialization serialization = new KryoSerialization();
        ByteBuffer buffer = ByteBuffer.allocate(256);
        serialization.write(null, buffer, new DiscoverHost());
        buffer.flip();
        try (DatagramSocket socket = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            // A missing answer fails after 5 s instead of blocking the test.
            socket.setSoTimeout(5000);
            socket.send(new DatagramPacket(buffer.array(), buffer.limit(), InetAddress.getByName("127.0.0.1"), Integer.parseInt(Settings.getUdpPort())));
            DatagramPacket answer = new DatagramPacket(new byte[256], 256);
            socket.receive(answer);
            // KryoNet's server answers discovery with an empty datagram
            assertEquals(0, answer.getLength());
        }
    }

    @Test
    public void aDiscoveryPortInUseFailsWithTheMessageTheWindowShows() throws Exception {
        AioFacade facade = AioFacadeImple.getInstanse(ProgramRunner.start());
        String port = Settings.getUdpPort();
        // The port is free when chosen and held open by the test for the whole try.
        try (ServerSocket taken = new ServerSocket(0)) {
            Settings.setUdpPort(String.valueOf(taken.getLocalPort()));
            facade.initializeDiscoveryUdp();
            fail("a port in use was bound");
        } catch (AioException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Discovery port "));
        } finally {
            // Restores the port and rebinds, so later tests in the class find discovery on the
            // configured port.
            Settings.setUdpPort(port);
            facade.initializeDiscoveryUdp();
        }
    }
}
