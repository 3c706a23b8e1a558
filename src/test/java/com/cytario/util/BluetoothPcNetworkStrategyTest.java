package com.cytario.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.cytario.ProgramRunner;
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

    private static final UUID SERVICE = new UUID("0000110100001000800000805F9B34FB", false);

    @Test
    public void phoneIsAnsweredOverRfcommAndCanConnectAgain() throws Exception {
        ProgramRunner.start();
        List<String> replies = new ArrayList<String>();
        Throwable[] failure = new Throwable[1];
        EmulatorTestsHelper.runNewEmulatorStack(() -> {
            try {
                String url = LocalDevice.getLocalDevice().getDiscoveryAgent().selectService(SERVICE, ServiceRecord.NOAUTHENTICATE_NOENCRYPT, false);
                assertNotNull("service not found", url);
                for (int connection = 0; connection < 2; connection++) {
                    StreamConnection phone = (StreamConnection) Connector.open(url);
                    try (OutputStream out = phone.openOutputStream(); DataInputStream in = phone.openDataInputStream()) {
                        out.write("{\"type\":\"aioc\",\"id\":0}".getBytes(StandardCharsets.UTF_8));
                        out.flush();
                        byte[] reply = new byte[1024];
                        replies.add(new String(reply, 0, in.read(reply), StandardCharsets.UTF_8));
                    } finally {
                        phone.close();
                    }
                }
            } catch (Throwable e) {
                failure[0] = e;
            }
        }).join(20000);
        if (failure[0] != null) {
            throw new AssertionError(failure[0]);
        }
        assertEquals(2, replies.size());
        for (String reply : replies) {
            assertTrue(reply, reply.contains("\"status\":\"acceptUdpConnection\""));
        }
    }
}
