package com.cytario.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cytario.ProgramRunner;
import com.cytario.util.Settings;
import com.fenmeno.util.NetworkManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class MainWindowNewTest {

    @Test
    public void opensWithItsFourTabsTheAddressesAndTheBluetoothAddress() throws Exception {
        // Each test calls start() again, so the window here is whatever start() returns on this
        // call.
        MainWindowNew window = ProgramRunner.start();

        assertEquals("Aio Remote Server v1.8", window.getTitle());
        assertEquals(4, window.getTabbedPane().getTabCount());
        String[] titles = { "General", "Settings", "Help", "About" };
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], window.getTabbedPane().getTitleAt(i));
        }
        // The address list is the first combo box found in find()'s depth-first order; it must
        // hold one item per local IP address.
        JComboBox<?> ips = find(window, JComboBox.class).get(0);
        assertEquals(NetworkManager.getLocalIpAddresses().size(), ips.getItemCount());
        List<String> labels = new ArrayList<String>();
        for (JLabel label : find(window, JLabel.class)) {
            labels.add(label.getText());
        }
        // the emulated radio's address, in place of "Unknown" or "Bluetooth is turned off"
        assertTrue(labels.toString(), labels.stream().anyMatch(text -> text != null && text.matches("[0-9A-F]{12}")));
    }

    @Test
    public void savedSettingsAreReadBackWithTheTcpPortFromTheUdpTcpField() throws Exception {
        MainWindowNew window = ProgramRunner.start();
        String discoveryPort = Settings.getUdpPort();
        String udpPort = Settings.getUdpPortBB();
        JTextField udpTcpField = null;
        // The loop keeps the last editable field, so the UDP/TCP port field must stay the last
        // editable text field in component order.
        for (JTextField field : find(window, JTextField.class)) {
            if (field.isEditable()) {
                udpTcpField = field;
            }
        }
        udpTcpField.setText("23456");
        JButton save = null;
        for (JButton button : find(window, JButton.class)) {
            if ("Save settings".equals(button.getText())) {
                save = button;
            }
        }
        try {
            // invokeLater keeps the test thread free to close the dialog the save shows;
            // invokeAndWait would block until doClick returns.
            SwingUtilities.invokeLater(save::doClick);
            closeDialog();

            // Overwriting the value in memory first proves that loadSettings reads it back from
            // the saved settings.
            Settings.setUdpPortBB("1");
            Settings.loadSettings();
            assertEquals("23456", Settings.getUdpPortBB());
            assertEquals("23456", Settings.getTcpPort());
            assertEquals(discoveryPort, Settings.getUdpPort());
        } finally {
            // Both take the old UDP/TCP value, since the save sets the TCP port from that same
            // field.
            Settings.setUdpPortBB(udpPort);
            Settings.setTcpPort(udpPort);
        }
    }

    /**
     * Polls up to 100 times, 50 ms apart (about 5 s), and disposes the first showing dialog; fails
     * if none appears.
     */
    private static void closeDialog() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (Window shown : Window.getWindows()) {
                if (shown instanceof JDialog && shown.isShowing()) {
                    shown.dispose();
                    return;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog shown");
    }

    /**
     * Depth-first in getComponents order, so a parent comes before its children and matches nested
     * in a match are also returned.
     */
    static <T> List<T> find(Container container, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Component component : container.getComponents()) {
            if (type.isInstance(component)) {
                found.add(type.cast(component));
            }
            if (component instanceof Container) {
                found.addAll(find((Container) component, type));
            }
        }
        return found;
    }
}
