package com.fenmeno.bean;

/**
 * Message type "kib". The public field is read and written directly, with no accessors.
 */
public class KeyboardIntegerBean extends RemoteBean {

    /** The code of the character to type. */
    public int letter;

    public KeyboardIntegerBean() {
        type = "kib";
    }
}
