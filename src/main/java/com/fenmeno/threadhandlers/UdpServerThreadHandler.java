package com.fenmeno.threadhandlers;

import com.fenmeno.util.UdpNetworkStrategy;

import java.net.DatagramPacket;
import java.net.DatagramSocket;

/**
 * Receives the datagrams of the strategy's server socket and hands each one to the strategy,
 * until it is made inactive or the socket is closed.
 */
public class UdpServerThreadHandler extends Thread {

    private final UdpNetworkStrategy udpNetworkStrategy;
    private final DatagramSocket socket;
    private volatile boolean active = true;

    public UdpServerThreadHandler(UdpNetworkStrategy udpNetworkStrategy) {
        this.udpNetworkStrategy = udpNetworkStrategy;
        // The socket is taken once here; a socket the strategy opens later is not seen by this
        // thread.
        this.socket = udpNetworkStrategy.getServerUdpSocket();
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public void run() {
        while (active && !socket.isClosed()) {
            // receive truncates a longer datagram to UDP_PACKET_BUFFER_SIZE bytes.
            DatagramPacket packet = new DatagramPacket(new byte[UdpNetworkStrategy.UDP_PACKET_BUFFER_SIZE], UdpNetworkStrategy.UDP_PACKET_BUFFER_SIZE);
            try {
                socket.receive(packet);
                // Checked again after the blocking receive, so a packet arriving after
                // setActive(false) is dropped.
                if (active) {
                    udpNetworkStrategy.handleUdpRecievedDatagramPacket(packet);
                }
            } catch (Exception e) {
                if (!socket.isClosed()) {
                    e.printStackTrace();
                }
            }
        }
    }
}
