package net.pellato.sdk;

/**
 * Thrown when a required argument is missing.
 */
public class InvalidArgumentException extends Exception {
    /**
     * Checked, so callers must handle a missing argument.
     */
    public InvalidArgumentException(String message) {
        super(message);
    }
}
