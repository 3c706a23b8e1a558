package com.fenmeno.bean;

import java.util.Map;

/**
 * Message type "aioc". The fields have no setters and stay at their defaults unless a decoder
 * fills them.
 */
public class AioCommand extends RemoteBean {

    private int id;
    private String cType;
    private Map<String, Object> cParams;

    public AioCommand() {
        type = "aioc";
    }

    public AioCommand(int id) {
        this();
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getcType() {
        return cType;
    }

    public Map<String, Object> getcParams() {
        return cParams;
    }
}
