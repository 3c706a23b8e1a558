package com.fenmeno.util;

import com.fenmeno.bean.AioCommand;
import com.fenmeno.bean.ConnectionStatus;
import com.fenmeno.bean.FileBean;
import com.fenmeno.bean.Global;
import com.fenmeno.bean.RemoteBean;
import com.fenmeno.exceptions.AioIntegrationException;
import com.fenmeno.interfaces.NetworkCallback;
import com.fenmeno.util.NetworkManager.RemoteCommands;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class DeviceCallback implements NetworkCallback {

    private FileBean bean;
    private AioCommand aioCommand;

    @Override
    public void updateGui(RemoteBean msg, NetworkManager networkManager) {

        if (msg instanceof AioCommand) {
            aioCommand = (AioCommand) msg;
            if (1 == aioCommand.getId()) {
                try {
                    networkManager.send(new ConnectionStatus());
                } catch (AioIntegrationException ex) {
                    ex.printStackTrace();
                }
            } else if (aioCommand.getcType().equals("file")) {
                handleFileMnagement(aioCommand, networkManager);
            }

        }

    }

    private void handleFileMnagement(AioCommand request, NetworkManager networkManager) {

        LogUtilPc.logDebug("handleFileMnagement - " + request);

        if (request.getId() == RemoteCommands.FILE_COMMAND_ROOT_DIRECTORIES) {
            bean = FileManager.getRootDirectories();
            if (bean != null) {
                try {
                    networkManager.send(bean);
                } catch (AioIntegrationException ex) {
                    ex.printStackTrace();
                }
            }
        } else if (request.getId() == RemoteCommands.FILE_COMMAND_DIR) {

            Map<String, Object> cParams = request.getcParams();
            if (cParams != null) {
                Object pathObject = cParams.get("path");
                if (pathObject != null) {
                    String path = (String) pathObject;
                    bean = FileManager.dir(path, null);
                    if (bean != null) {
                        try {
                            networkManager.send(bean);
                        } catch (AioIntegrationException ex) {
                            ex.printStackTrace();
                        }
                    }

                }
            }
        } else if (request.getId() == RemoteCommands.FILE_COMMAND_DIR2) {

            Map<String, Object> cParams = request.getcParams();
            if (cParams != null) {
                Object pathObject = cParams.get("path");
                if (pathObject != null) {
                    String path = (String) pathObject;
                    Object startIndexObject = cParams.get("startIndex");
                    double startIndex = (double) startIndexObject;
                    Object sizeObject = cParams.get("size");
                    double size = (double) sizeObject;
                    bean = FileManager.dir(path, null, (int) startIndex, (int) size);
                    if (bean != null) {
                        try {
                            networkManager.send(bean);
                        } catch (AioIntegrationException ex) {
                            ex.printStackTrace();
                        }
                    }

                }
            }
        } else if (request.getId() == RemoteCommands.FILE_COMMAND_EXEC) {

            Map<String, Object> cParams = request.getcParams();
            if (cParams != null) {
                Object pathObject = cParams.get("path");
                if (pathObject != null) {
                    String path = (String) pathObject;

                    if (Desktop.isDesktopSupported()) {
                        try {
                            Desktop.getDesktop().open(new File(path));
                        } catch (IOException ex) {
                            Logger.getLogger(FileManager.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }
                }
            }
        } else if (request.getId() == RemoteCommands.FILE_COMMAND_GET) {

            Map<String, Object> cParams = request.getcParams();
            if (cParams != null) {
                Object pathObject = cParams.get("path");
                if (pathObject != null) {
                    String path = (String) pathObject;

                    Global.fileToBeDownloaded = path;
                }
            }
        }
    }
}
