package com.fenmeno.bean;

/**
 * Base of every message exchanged as JSON with the phone; type tells which class the text holds.
 */
public class RemoteBean {

    /**
     * Set by each subclass's no-argument constructor; a plain RemoteBean keeps a null type.
     */
    protected String type;

    public String getType() {
        return type;
    }
}
