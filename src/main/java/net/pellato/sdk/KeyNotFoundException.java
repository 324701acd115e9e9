package net.pellato.sdk;

/**
 * Thrown by KeyValueStore when nothing is stored under the key.
 */
public class KeyNotFoundException extends Exception {
    /**
     * The message is the key that was looked up.
     */
    public KeyNotFoundException(String key) {
        super(key);
    }
}
