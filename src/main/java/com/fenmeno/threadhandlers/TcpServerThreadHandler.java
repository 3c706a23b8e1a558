package com.fenmeno.threadhandlers;

import com.fenmeno.bean.Global;
import com.fenmeno.util.TcpNetworkConnectionStrategy;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

/**
 * Serves the download of file command 8: each connection to the TCP port receives the bytes of
 * the file at Global.fileToBeDownloaded, then is closed.
 */
public class TcpServerThreadHandler extends Thread {

    private final ServerSocket serverSocket;

    public TcpServerThreadHandler(ServerSocket serverSocket, TcpNetworkConnectionStrategy tcpNetworkConnectionStrategy) {
        this.serverSocket = serverSocket;
    }

    @Override
    public void run() {
        // Runs until the server socket is closed elsewhere; closing makes accept throw, and the
        // loop then ends.
        while (!serverSocket.isClosed()) {
            try (Socket socket = serverSocket.accept(); OutputStream out = socket.getOutputStream()) {
                // Read once for each connection, so a new path applies from the next download on.
                String path = Global.fileToBeDownloaded;
                File file = path == null ? null : new File(path);
                // With no path set, or no such file, the client gets no bytes and the socket
                // simply closes.
                if (file != null && file.isFile()) {
                    Files.copy(file.toPath(), out);
                }
            } catch (IOException e) {
                // The error raised by the close that stops the server is not printed.
                if (!serverSocket.isClosed()) {
                    e.printStackTrace();
                }
            }
        }
    }
}
