package com.fenmeno.util;

import com.esotericsoftware.kryonet.Connection;
import com.esotericsoftware.kryonet.Listener;
import com.fenmeno.bean.ConnectionStatus;

public class KryoNetworkListener extends Listener {

    private KyroNetworkStrategy kyroNetworkStrategy;

    public KryoNetworkListener(KyroNetworkStrategy kyNetworkStrategy) {
        kyroNetworkStrategy = kyNetworkStrategy;
    }

    @Override
    public void connected(Connection connection) {
        super.connected(connection);
        kyroNetworkStrategy.setConnection(connection);
        kyroNetworkStrategy.getNetworkManager().getGuiUpdater().updateGui(new ConnectionStatus("server", "KyroConnectionAccepted", "kyro accepted under construction"), kyroNetworkStrategy.getNetworkManager());
        connection.setKeepAliveTCP(0);
        connection.setTimeout(0);
    }

    @Override
    public void disconnected(Connection connection) {
        super.disconnected(connection);
        kyroNetworkStrategy.setConnection(null);
        kyroNetworkStrategy.getNetworkManager().getGuiUpdater().updateGui(new ConnectionStatus("server", "KyroConnectionClosed", "kyro connection closed under construction"), kyroNetworkStrategy.getNetworkManager());
    }

    @Override
    public void received(Connection connection, Object object) {
        super.received(connection, object);
        if (!object.getClass().getSimpleName().contains("Keep")) {
            kyroNetworkStrategy.getNetworkManager().handleRecievedObjectMessage(object);
            LogUtilPc.logDebug(object);
        }
    }
}
