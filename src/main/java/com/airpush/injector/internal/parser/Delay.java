package com.airpush.injector.internal.parser;

/**
 * The server's answer asking the app to wait before it asks for an ad again.
 */
public class Delay {
    private final long millis;

    public Delay(long millis) {
        this.millis = millis;
    }

    public long getMillis() {
        return millis;
    }
}
