package com.fenmeno.bean;

/**
 * Message type "cs". Its fields have no getters and are set only through the constructor.
 */
public class ConnectionStatus extends RemoteBean {

    private String sender;
    private String status;
    private String message;

    public ConnectionStatus() {
        type = "cs";
    }

    public ConnectionStatus(String sender, String status, String message) {
        this();
        this.sender = sender;
        this.status = status;
        this.message = message;
    }
}
