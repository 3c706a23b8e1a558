package com.fenmeno.util;

import com.esotericsoftware.kryonet.Connection;
import com.esotericsoftware.kryonet.Listener;
import com.fenmeno.bean.ConnectionStatus;

public class KryoNetworkListener extends Listener {

    private KryoNetworkStrategy kryoNetworkStrategy;

    public KryoNetworkListener(KryoNetworkStrategy kryoNetworkStrategy) {
        this.kryoNetworkStrategy = kryoNetworkStrategy;
    }

    @Override
    public void connected(Connection connection) {
        super.connected(connection);
        kryoNetworkStrategy.setConnection(connection);
        kryoNetworkStrategy.getNetworkManager().getGuiUpdater().updateGui(new ConnectionStatus("server", "KryoConnectionAccepted", "kryo accepted under construction"), kryoNetworkStrategy.getNetworkManager());
        connection.setKeepAliveTCP(0);
        connection.setTimeout(0);
    }

    @Override
    public void disconnected(Connection connection) {
        super.disconnected(connection);
        kryoNetworkStrategy.setConnection(null);
        kryoNetworkStrategy.getNetworkManager().getGuiUpdater().updateGui(new ConnectionStatus("server", "KryoConnectionClosed", "kryo connection closed under construction"), kryoNetworkStrategy.getNetworkManager());
    }

    @Override
    public void received(Connection connection, Object object) {
        super.received(connection, object);
        if (!object.getClass().getSimpleName().contains("Keep")) {
            kryoNetworkStrategy.getNetworkManager().handleRecievedObjectMessage(object);
            LogUtilPc.logDebug(object);
        }
    }
}
