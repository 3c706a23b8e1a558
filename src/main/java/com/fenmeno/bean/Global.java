package com.fenmeno.bean;

/**
 * Read on the TCP server thread while other threads set it, so the field is volatile.
 */
public class Global {

    /** The path that the next connection to the TCP port downloads. */
    public static volatile String fileToBeDownloaded;
}
