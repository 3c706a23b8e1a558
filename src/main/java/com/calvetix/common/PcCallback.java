/*
 * Routes each message received from a remote device. Keyboard and mouse beans go straight to
 * GameManager for input simulation, while AioCommand objects are split by id and command type. An
 * id of 0 marks a new connection and is answered with a ConnectionStatus describing this machine's
 * operating system. Other commands with a non-empty command type, and any message type not matched
 * here, fall through to the DeviceCallback base handling.
 */
package com.calvetix.common;

import com.cytario.util.GameManager;
import com.fenmeno.bean.AioCommand;
import com.fenmeno.bean.ConnectionStatus;
import com.fenmeno.bean.KeyboardIntegerBean;
import com.fenmeno.bean.KeyboardStringBean;
import com.fenmeno.bean.MouseMoveBean;
import com.fenmeno.bean.RemoteBean;
import com.fenmeno.exceptions.AioIntegrationException;
import com.fenmeno.util.DeviceCallback;
import com.fenmeno.util.NetworkManager;

public class PcCallback extends DeviceCallback {

    private GuiCallback uiListener;

    /**
     * Holds the most recent AioCommand seen by updateGui; it starts as an empty instance and is
     * overwritten by each command that arrives.
     */
    private AioCommand aioCommand = new AioCommand();

    public GuiCallback getUiListener() {
        return uiListener;
    }

    public void setUiListener(GuiCallback uiListener) {
        this.uiListener = uiListener;
    }

    @Override
    public void updateGui(RemoteBean msg, NetworkManager networkManager) {
        if (msg instanceof KeyboardIntegerBean) {
            GameManager.handleMessage((KeyboardIntegerBean) msg);
        } else if (msg instanceof KeyboardStringBean) {
            GameManager.handleMessage((KeyboardStringBean) msg);
        } else if (msg instanceof MouseMoveBean) {
            GameManager.handleMessage((MouseMoveBean) msg);
        } else if (msg instanceof AioCommand) {

            aioCommand = (AioCommand) msg;
            if (aioCommand.getId() == 0) {
                handleConnectionStarted(networkManager);
            } else {
                // A null or empty command type sends the command to GameManager's id switch; any
                // other type is left to the base class.
                if (aioCommand.getcType() != null && !"".equals(aioCommand.getcType())) {
                    super.updateGui(msg, networkManager);
                } else {
                    GameManager.handleMessage((AioCommand) msg);
                }
            }

        } else {
            super.updateGui(msg, networkManager);
        }

    }

    private void handleConnectionStarted(NetworkManager networkManager) {
        String nameOS = System.getProperty("os.name");
        String versionOS = System.getProperty("os.version");
        String architectureOS = System.getProperty("os.arch");
        
        try {
            
            // The reply text joins name, version and architecture with dashes, e.g. Linux, 5.15
            // and amd64 give Linux-5.15-amd64; a failed send is only printed.
            networkManager.send(new ConnectionStatus("server", "acceptUdpConnection",
                    new StringBuilder(nameOS).
                    append("-").append(versionOS).
                    append("-").append(architectureOS).toString()));
            
        } catch (AioIntegrationException e) {
            e.printStackTrace();
        }
    }

}
