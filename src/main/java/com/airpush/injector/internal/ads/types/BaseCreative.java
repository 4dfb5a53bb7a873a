package com.airpush.injector.internal.ads.types;

import com.airpush.injector.internal.parser.ICreative;

/**
 * Base of the creatives that the server's answers become.
 */
public abstract class BaseCreative implements ICreative {

    /**
     * The parser that builds this type of creative from the server's answer, when it has one.
     */
    public Class<?> getParser() {
        return null;
    }

    public boolean containsOptOut() {
        return false;
    }
}
