package com.fenmeno.bean;

/**
 * Message type "mmb". The class is also registered with Kryo for the discovery transport.
 */
public class MouseMoveBean extends RemoteBean {

    public int x;
    public int y;

    public MouseMoveBean() {
        type = "mmb";
    }
}
