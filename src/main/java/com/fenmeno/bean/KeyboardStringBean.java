package com.fenmeno.bean;

/**
 * Message type "ksb". For example, letter "control--c" with state 3 names two keys, each pressed
 * and released.
 */
public class KeyboardStringBean extends RemoteBean {

    /** Key names joined by "--". */
    public String letter;
    /** 1 press, 2 release, 3 press and release. */
    public int state;

    public KeyboardStringBean() {
        type = "ksb";
    }
}
