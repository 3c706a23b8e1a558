package com.cytario.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The user's settings, kept in a properties file in the home folder; each value has a default
 * for when the file or the key is absent.
 */
public class Settings {

    /**
     * These are the keys in the settings file; renaming one loses the value stored under the old
     * name.
     */
    private static final String START_MINIMIZED = "startMinimized";
    private static final String BLUETOOTH_ENABLED = "bluetoothEnabled";
    private static final String WIFI_ENABLED = "wifiEnabled";
    private static final String UDP_PORT = "udpPort";
    private static final String UDP_PORT_BB = "udpPortBB";
    private static final String TCP_PORT = "tcpPort";

    /**
     * Shared by every caller and empty until loadSettings runs, so until then every getter returns
     * its default.
     */
    private static final Properties properties = new Properties();

    private static File getSettingsFile() {
        return new File(System.getProperty("user.home"), ".remote-server.properties");
    }

    public static void loadSettings() {
        // Cleared first, so keys removed from the file do not survive a reload. With no file, only
        // the defaults apply.
        properties.clear();
        File file = getSettingsFile();
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                properties.load(in);
            } catch (IOException ex) {
                // A read failure is logged, not thrown, and the program goes on.
                Logger.getLogger(Settings.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    public static void saveSettings() {
        // Writes every current property over the whole file, including the keys that were loaded
        // from it.
        try (OutputStream out = new FileOutputStream(getSettingsFile())) {
            properties.store(out, "Remote server settings");
        } catch (IOException ex) {
            Logger.getLogger(Settings.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public static boolean isStartMinimized() {
        return Boolean.parseBoolean(properties.getProperty(START_MINIMIZED, "false"));
    }

    public static void setStartMinimized(boolean startMinimized) {
        properties.setProperty(START_MINIMIZED, String.valueOf(startMinimized));
    }

    public static boolean isBluetoothEnabled() {
        return Boolean.parseBoolean(properties.getProperty(BLUETOOTH_ENABLED, "true"));
    }

    public static void setBluetoothEnabled(boolean bluetoothEnabled) {
        properties.setProperty(BLUETOOTH_ENABLED, String.valueOf(bluetoothEnabled));
    }

    public static boolean isWifiEnabled() {
        return Boolean.parseBoolean(properties.getProperty(WIFI_ENABLED, "true"));
    }

    public static void setWifiEnabled(boolean wifiEnabled) {
        properties.setProperty(WIFI_ENABLED, String.valueOf(wifiEnabled));
    }

    /** The discovery port (KryoNet TCP and UDP). */
    public static String getUdpPort() {
        return properties.getProperty(UDP_PORT, "54777");
    }

    public static void setUdpPort(String udpPort) {
        properties.setProperty(UDP_PORT, udpPort);
    }

    /** The port of the UDP commands; the TCP download port shares it by default. */
    public static String getUdpPortBB() {
        return properties.getProperty(UDP_PORT_BB, "19875");
    }

    public static void setUdpPortBB(String udpPortBB) {
        properties.setProperty(UDP_PORT_BB, udpPortBB);
    }

    public static String getTcpPort() {
        // With no tcpPort key this follows udpPortBB: both are 19875 by default, and with
        // udpPortBB=20000 and no tcpPort, TCP is 20000 too.
        return properties.getProperty(TCP_PORT, getUdpPortBB());
    }

    public static void setTcpPort(String tcpPort) {
        properties.setProperty(TCP_PORT, tcpPort);
    }

    public static boolean isMac() {
        // os.name "Mac OS X" lowercases to "mac os x" and matches.
        return System.getProperty("os.name").toLowerCase().startsWith("mac");
    }

    public static void volumeUp() {
        changeVolume(true);
    }

    public static void volumeDown() {
        changeVolume(false);
    }

    /** One step of the system's master volume, with the platform's own command. */
    private static void changeVolume(boolean up) {
        String os = System.getProperty("os.name").toLowerCase();
        String[] command;
        if (isMac()) {
            // Each call moves the output volume by 6 here, and by 5% through pactl on other
            // systems.
            command = new String[] { "osascript", "-e",
                    "set volume output volume ((output volume of (get volume settings)) " + (up ? "+" : "-") + " 6)" };
        } else if (os.startsWith("windows")) {
            // SendKeys sends the volume up or volume down key, and Windows applies its own step
            // size.
            command = new String[] { "powershell", "-NoProfile", "-Command",
                    "(New-Object -ComObject WScript.Shell).SendKeys([char]" + (up ? 175 : 174) + ")" };
        } else {
            // Any system other than macOS and Windows is expected to have pactl and a default
            // sink.
            command = new String[] { "pactl", "set-sink-volume", "@DEFAULT_SINK@", up ? "+5%" : "-5%" };
        }
        try {
            // Blocks the caller until the command ends. A command that cannot be found shows up as
            // a logged IOException.
            new ProcessBuilder(command).inheritIO().start().waitFor();
        } catch (IOException ex) {
            Logger.getLogger(Settings.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InterruptedException ex) {
            // Restores the interrupt flag so the caller can still see it.
            Thread.currentThread().interrupt();
        }
    }
}
