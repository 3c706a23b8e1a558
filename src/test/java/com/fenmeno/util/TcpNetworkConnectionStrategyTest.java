package com.fenmeno.util;

import static com.cytario.ProgramRunner.waitFor;

import com.fenmeno.interfaces.NetworkConnectionStrategy;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

public class TcpNetworkConnectionStrategyTest {

    private static boolean listenerRunning() {
        // Matches a thread whose outermost frame is in a nested class of
        // TcpNetworkConnectionStrategy; empty stacks are skipped.
        return Thread.getAllStackTraces().values().stream().anyMatch(stack -> stack.length > 0
                && stack[stack.length - 1].getClassName().startsWith(TcpNetworkConnectionStrategy.class.getName() + "$"));
    }

    @Test
    public void theClientsListenerEndsWhenThePeerCloses() throws Exception {
        NetworkConnectionStrategy client = TcpNetworkConnectionStrategy.getInstanse();
        try (ServerSocket peer = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            client.setRemoteAddress("127.0.0.1");
            client.setRemotePort(peer.getLocalPort());
            client.connect("computer");
            // Closing the accepted socket ends the client's stream, and the listener thread must
            // then exit.
            try (Socket accepted = peer.accept()) {
                waitFor(TcpNetworkConnectionStrategyTest::listenerRunning, true);
            }
            waitFor(TcpNetworkConnectionStrategyTest::listenerRunning, false);
        } finally {
            client.disConnect();
        }
    }
}
