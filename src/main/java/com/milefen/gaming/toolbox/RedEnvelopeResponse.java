package com.milefen.gaming.toolbox;

/**
 * The server's answer: code 0 when it did what was asked, and the data.
 */
public class RedEnvelopeResponse {
    private int code;
    private String message;
    private RedEnvelopeInfo data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public RedEnvelopeInfo getData() {
        return data;
    }
}
