package com.cytario;

import static org.junit.Assert.assertEquals;

import com.cytario.gui.MainWindowNew;
import com.cytario.util.Settings;
import com.intel.bluetooth.BlueCoveImpl;
import com.intel.bluetooth.EmulatorTestsHelper;

import java.awt.Frame;
import java.io.Closeable;
import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

/**
 * Starts the program once per test JVM as a user does (Main), on the default settings and the
 * in-process Bluetooth emulator, and plays the phone's side of the UDP protocol on 127.0.0.1.
 */
public final class ProgramRunner {

    private static MainWindowNew window;

    public static synchronized MainWindowNew start() throws Exception {
        // Starts once per JVM; later calls return the same window.
        if (window == null) {
            File home = new File(System.getProperty("user.home"));
            home.mkdirs();
            // With the settings file deleted, the program runs on its defaults, such as the UDP
            // command port 19875.
            new File(home, ".remote-server.properties").delete();
            EmulatorTestsHelper.startInProcessServer();
            // the program's radio is one device of the emulator, the default for its threads;
            // a phone's stack gets another
            EmulatorTestsHelper.useThreadLocalEmulator();
            BlueCoveImpl.setDefaultThreadBluetoothStackID(BlueCoveImpl.getThreadBluetoothStackID());
            // The window is looked up among the open frames once Main.main returns.
            Main.main(new String[0]);
            for (Frame frame : Frame.getFrames()) {
                if (frame instanceof MainWindowNew) {
                    window = (MainWindowNew) frame;
                }
            }
        }
        return window;
    }

    /** Waits up to five seconds for the program's effect, then asserts it. */
    public static <T> void waitFor(Callable<T> actual, T expected) throws Exception {
        // 100 polls 50 ms apart make about 5 s. The final check asserts whatever the value is at
        // that point.
        for (int i = 0; i < 100 && !expected.equals(actual.call()); i++) {
            Thread.sleep(50);
        }
        assertEquals(expected, actual.call());
    }

    /** The phone: sends to the program's UDP port and receives its replies on port 19876. */
    public static class Phone implements Closeable {

        private final InetAddress localhost = InetAddress.getByName("127.0.0.1");
        /**
         * Bound to port 19876, so only one Phone can be open at a time; close it after each test.
         */
        private final DatagramSocket socket = new DatagramSocket(19876, localhost);

        public Phone() throws Exception {
            // Makes sure the program is listening before the first send.
            start();
            // receive throws SocketTimeoutException after 5 s without a datagram.
            socket.setSoTimeout(5000);
        }

        public void send(String json) throws Exception {
            send(json.getBytes(StandardCharsets.UTF_8));
        }

        public void send(byte[] data) throws Exception {
            socket.send(new DatagramPacket(data, data.length, localhost, Integer.parseInt(Settings.getUdpPortBB())));
        }

        /** The next reply, put together again where the program split it into several datagrams. */
        public String receive() throws Exception {
            String reply = receivePart();
            if (reply.startsWith("multiPart,start,")) {
                StringBuilder whole = new StringBuilder();
                // Parts are joined up to the end marker; the start datagram itself is not kept.
                for (String part = receivePart(); !part.startsWith("\u0080\u0080\u0080"); part = receivePart()) {
                    whole.append(part);
                }
                reply = whole.toString();
            }
            // Parts are read as ISO-8859-1, one char per byte, so a UTF-8 sequence split across
            // datagrams survives the join and is decoded once here.
            return new String(reply.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        }

        private String receivePart() throws Exception {
            // A 65536-byte buffer holds any UDP datagram whole.
            DatagramPacket packet = new DatagramPacket(new byte[65536], 65536);
            socket.receive(packet);
            return new String(packet.getData(), 0, packet.getLength(), StandardCharsets.ISO_8859_1);
        }

        @Override
        public void close() {
            socket.close();
        }
    }
}
