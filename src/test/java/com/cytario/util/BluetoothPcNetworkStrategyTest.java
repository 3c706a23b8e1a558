package com.cytario.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.calvetix.business.facade.impl.AioFacadeImple;
import com.calvetix.common.Global;
import com.cytario.ProgramRunner;
import com.intel.bluetooth.BlueCoveImpl;
import com.intel.bluetooth.EmulatorTestsHelper;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.bluetooth.LocalDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

import org.junit.Test;

/** The phone is a second device of BlueCove's emulator, in a Bluetooth stack of its own. */
public class BluetoothPcNetworkStrategyTest {

    /**
     * With false, the 32 hex digits are read as a full 128-bit UUID rather than a short one.
     */
    private static final UUID SERVICE = new UUID("0000110100001000800000805F9B34FB", false);
    private static final String HANDSHAKE = "{\"type\":\"aioc\",\"id\":0}";
    private static final String ACCEPTED = "\"status\":\"acceptUdpConnection\"";

    private interface PhoneSide {
        void run(String url) throws Exception;
    }

    /** Runs the phone with the URL of the program's service; the phone's failure, or its wait for a reply, fails the test. */
    private static void asPhone(PhoneSide phone) throws Exception {
        ProgramRunner.start();
        // The lambda cannot assign a local, so the phone thread's failure comes back through this
        // one-element array.
        Throwable[] failure = new Throwable[1];
        Thread phoneThread = EmulatorTestsHelper.runNewEmulatorStack(() -> {
            try {
                String url = LocalDevice.getLocalDevice().getDiscoveryAgent().selectService(SERVICE, ServiceRecord.NOAUTHENTICATE_NOENCRYPT, false);
                assertNotNull("service not found", url);
                phone.run(url);
            } catch (Throwable e) {
                failure[0] = e;
            } finally {
                // the phone leaves the emulator, so that the next one finds only the program's device
                BlueCoveImpl.shutdownThreadBluetoothStack();
            }
        });
        // Waits at most 20 s, so a phone blocked in read fails the test instead of hanging it.
        phoneThread.join(20000);
        assertFalse("the phone still waits for a reply", phoneThread.isAlive());
        if (failure[0] != null) {
            throw new AssertionError(failure[0]);
        }
    }

    /** Writes each text in turn on one connection, then reads until the replies hold expectedReplies answers. */
    private static String exchange(String url, int expectedReplies, String... writes) throws Exception {
        StreamConnection phone = (StreamConnection) Connector.open(url);
        try (OutputStream out = phone.openOutputStream(); DataInputStream in = phone.openDataInputStream()) {
            for (String text : writes) {
                out.write(text.getBytes(StandardCharsets.UTF_8));
                out.flush();
                // Spaces the writes so that each piece is sent before the next one starts.
                Thread.sleep(200);
            }
            String replies = "";
            byte[] reply = new byte[1024];
            // With limit -1, trailing empty parts are kept, so n matches give n + 1 parts; one
            // reply holding ACCEPTED once gives 2 parts, which ends the loop for expectedReplies
            // 1.
            while (replies.split(ACCEPTED, -1).length <= expectedReplies) {
                // Reads are joined before counting, so a reply that spans reads is still counted
                // once.
                replies += new String(reply, 0, in.read(reply), StandardCharsets.UTF_8);
            }
            return replies;
        } finally {
            phone.close();
        }
    }

    @Test
    public void phoneIsAnsweredOverRfcommAndCanConnectAgain() throws Exception {
        List<String> replies = new ArrayList<String>();
        asPhone(url -> {
            // The second connection checks that the service accepts a new phone after the first
            // has closed.
            for (int connection = 0; connection < 2; connection++) {
                replies.add(exchange(url, 1, HANDSHAKE));
            }
        });
        assertEquals(2, replies.size());
        for (String reply : replies) {
            assertTrue(reply, reply.contains(ACCEPTED));
        }
    }

    @Test
    public void aMessageSplitAcrossWritesAndTwoInOneWriteAreEachAnswered() throws Exception {
        // The first write is 10 characters of the handshake and the second is the rest plus a
        // whole handshake, so two answers are expected.
        asPhone(url -> exchange(url, 2, HANDSHAKE.substring(0, 10), HANDSHAKE.substring(10) + HANDSHAKE));
    }

    @Test
    public void theServiceStartsAgainAfterItIsStopped() throws Exception {
        // The service is stopped and then started again through the facade before the phone looks
        // for it.
        Global.bluetoothNetworkManager.disConnect();
        AioFacadeImple.getInstanse(ProgramRunner.start()).initializeBluetooth();
        asPhone(url -> assertTrue(exchange(url, 1, HANDSHAKE).contains(ACCEPTED)));
    }
}
