package com.milefen.gaming.toolbox;

/**
 * A red envelope call that failed, or that the server refused.
 */
public class RedEnvelopeException extends Exception {
    public RedEnvelopeException(String message) {
        super(message);
    }

    public RedEnvelopeException(RedEnvelopeResponse response) {
        super(response.getMessage() + " (code " + response.getCode() + ")");
    }
}
