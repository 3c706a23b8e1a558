/*
 * Builds the system tray icon and its popup menu for the main window, and later shows balloon
 * messages on it. constructSystemTray must run first; when the platform has no tray it does
 * nothing and trayIcon stays null for displayMessage. The menu toggles the window, lists local IP
 * addresses, asks a web service for a newer PC version and exits the process, and activating the
 * icon toggles the window as well.
 */
package com.cytario.util;

import com.fenmeno.bean.AppVersionStatusBean;
import com.fenmeno.util.AppVersionStatusManager;
import com.fenmeno.util.LogUtilPc;
import com.fenmeno.util.NetworkManager;

import java.awt.AWTException;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class GuiHelper {

    private TrayIcon trayIcon;
    private JFrame mainWindow;

    public void constructSystemTray(String displayMessage, Image image, JFrame mainWindow) {
        this.mainWindow = mainWindow;

        if (SystemTray.isSupported()) {
            SystemTray tray = SystemTray.getSystemTray();

            // All five handlers are empty; the icon responds only through its action listener and
            // popup menu.
            MouseListener mouseListener = new MouseListener() {

                public void mouseClicked(MouseEvent e) {
                }

                public void mousePressed(MouseEvent e) {
                }

                public void mouseReleased(MouseEvent e) {
                }

                public void mouseEntered(MouseEvent e) {
                }

                public void mouseExited(MouseEvent e) {
                }
            };

            ActionListener checkForUpdateListener = new ActionListener() {

                public void actionPerformed(ActionEvent e) {

                    BufferedReader br = null;
                    try {

                        URL url = new URL("http://updates.example/aio/AppVersionStatusServlet");
                        // The response is read whole, and its lines are joined without separators
                        // before parsing.
                        br = new BufferedReader(new InputStreamReader(url.openStream()));

                        String line = null;
                        String status = "";
                        LogUtilPc.logDebug(status);
                        while ((line = br.readLine()) != null) {
                            status += line;
                        }
                        LogUtilPc.logDebug(status);
                        AppVersionStatusBean verstionStatus = AppVersionStatusManager.getVerstionStatus(status);
                        StringBuilder sb = new StringBuilder();
                        // An update is reported only when the server's PC version code is strictly
                        // greater than the built-in current code; an equal or lower code leaves
                        // the builder empty, so the latest-version dialog is shown.
                        if (verstionStatus.getPcVersionCode() > AppVersionStatusManager.PC_CURRENT_VERSION_CODE) {
                            sb.append("\n\nThere is a newer version of PC server application.\nDetails:\n");
                            sb.append("Current version: ").append(AppVersionStatusManager.PC_CURRENT_VERSION_NAME);
                            sb.append("\nNew version: ").append(verstionStatus.getPcVersionName());
                            sb.append("\nNew features:");

                            for (String feature : verstionStatus.getPcVersionFeatures()) {
                                sb.append("\n").append(feature);
                            }
                        }
                        String updateMessage = sb.toString();
                        if (updateMessage.trim().equals("")) {
                            JOptionPane.showMessageDialog(null, "You have the latest version");
                        } else {
                            JOptionPane.showMessageDialog(null, updateMessage);
                        }
                        LogUtilPc.logDebug(verstionStatus.getMobileVersionCode());
                        LogUtilPc.logDebug(verstionStatus.getMobileVersionName());
                        LogUtilPc.logDebug(verstionStatus.getMobileVersionFeatures());
                        LogUtilPc.logDebug(verstionStatus.getPcVersionCode());
                        LogUtilPc.logDebug(verstionStatus.getPcVersionName());
                        LogUtilPc.logDebug(verstionStatus.getPcVersionFeatures());
                    } catch (Exception ex) {
                        Logger.getLogger(GuiHelper.class.getName()).log(Level.SEVERE, null, ex);
                        JOptionPane.showMessageDialog(null, "There is a problem with internet connection. Please try again in another time");
                    } finally {

                        if (br != null) {
                            try {
                                br.close();
                            } catch (IOException ex) {
                                Logger.getLogger(GuiHelper.class.getName()).log(Level.SEVERE, null, ex);
                            }
                            br = null;
                        }
                    }
                }
            };

            ActionListener exitListener = new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    LogUtilPc.logDebug("Exiting...");
                    // Ends the whole JVM with a nonzero status, -1.
                    System.exit(-1);
                }
            };

            PopupMenu popup = new PopupMenu();


            ArrayList<InetAddress> thisIp = NetworkManager.getLocalIpAddresses();
            String ips = "";
            // Each address adds " or " plus its text, and the leading separator is cut afterwards:
            // A and B give " or A or B", then " A or B", keeping one leading space. With no
            // addresses the menu label is empty.
            for (InetAddress address : thisIp) {
                ips += " or " + address.getHostAddress();
            }
            if (ips.startsWith(" or")) {
                ips = ips.substring(" or".length());
                LogUtilPc.logDebug(ips);
            }
            MenuItem showHide = new MenuItem("Show/hide application");
            showHide.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    if (mainWindow != null) {
                        if (mainWindow.isVisible()) {
                            mainWindow.hide();
                        } else {
                            mainWindow.show();
                        }
                    }
                }
            });
            popup.add(showHide);
            // The address item has no action listener, so it is display only.
            MenuItem ipItem = new MenuItem(ips);
            popup.add(ipItem);


            MenuItem checkForUpdateItem = new MenuItem("Check for update");
            checkForUpdateItem.addActionListener(checkForUpdateListener);
            popup.add(checkForUpdateItem);

            MenuItem exitItem = new MenuItem("Exit");
            exitItem.addActionListener(exitListener);
            popup.add(exitItem);

            trayIcon = new TrayIcon(image, "Aio Remote", popup);
            trayIcon.setImageAutoSize(true);

            // Same toggle as the Show/hide menu item, run on the icon's own action event.
            ActionListener actionListener = new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    if (mainWindow != null) {
                        if (mainWindow.isVisible()) {
                            mainWindow.hide();
                        } else {
                            mainWindow.show();
                        }
                    }
                }
            };

            trayIcon.setImageAutoSize(true);

            trayIcon.addActionListener(actionListener);

            trayIcon.addMouseListener(mouseListener);

            try {
                // If the tray refuses the icon, the failure is only printed, and trayIcon stays
                // set although it is not shown.
                tray.add(trayIcon);
            } catch (AWTException ex) {
                System.err.println("TrayIcon could not be added.");
            }

        }
    }

    public void displayMessage(String caption, String text, TrayIcon.MessageType messageType) {
        // Needs constructSystemTray to have run on a platform with a tray, since trayIcon is set
        // only there.
        trayIcon.displayMessage(caption, text, messageType);
    }
}
