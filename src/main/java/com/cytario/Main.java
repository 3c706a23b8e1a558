/*
 * Starts the application: loads settings first, builds the main window, sizes it to its tabbed
 * pane plus a margin and centres it on screen, showing it only when start-minimized is off.
 */
package com.cytario;

import com.cytario.gui.MainWindowNew;
import com.cytario.util.Settings;

import java.awt.Dimension;
import java.awt.Toolkit;

public class Main {

    private static MainWindowNew mainWindow;

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {
        Settings.loadSettings();
        mainWindow = new MainWindowNew();
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Dimension dim = toolkit.getScreenSize();
        Dimension dim2 = mainWindow.getTabbedPane().getSize();
        mainWindow.setSize(dim2.width + 40, dim2.height + 60);

        // Centring example: on a 1920x1080 screen an 840x660 window lands at 540,210.
        mainWindow.setLocation(dim.width / 2 - mainWindow.getWidth() / 2, dim.height / 2 - mainWindow.getHeight() / 2);
        if(!Settings.isStartMinimized()) {
            mainWindow.show();
        }

    }

}
