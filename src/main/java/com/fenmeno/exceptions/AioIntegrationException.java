package com.fenmeno.exceptions;

/**
 * A failure of a network or device operation. The message is the text shown to the user.
 */
public class AioIntegrationException extends Exception {

    /**
     * Appears only in toString, as in "[kryoConnection]: Cant connect ..."; getMessage leaves it
     * out.
     */
    private final String code;

    public AioIntegrationException(String code, String message) {
        super(message);
        this.code = code;
    }

    @Override
    public String toString() {
        return getClass().getName() + " [" + code + "]: " + getMessage();
    }
}
