package com.fenmeno.util;

public class LogUtilPc {
    private static  final boolean IS_DEBUG_ENABLED=false;

    public static void logDebug(Object message ){
        if(IS_DEBUG_ENABLED){
            System.err.println(message);
        }
    }
}
