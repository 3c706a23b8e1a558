package com.fenmeno.interfaces;

import com.fenmeno.bean.RemoteBean;
import com.fenmeno.util.NetworkManager;

public interface NetworkCallback {

    /**
     * One callback serves several managers, so networkManager tells which one delivered msg.
     */
    void updateGui(RemoteBean msg, NetworkManager networkManager);
}
