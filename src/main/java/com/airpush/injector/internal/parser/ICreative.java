package com.airpush.injector.internal.parser;

import android.content.Context;

import java.io.Serializable;

/**
 * An ad as the server describes it. Creatives are Serializable because they travel inside the
 * controllers in AirPushActivity's intent.
 */
public interface ICreative extends Serializable {
    int getAdTypeId();

    /**
     * Runs on a worker thread and downloads what the creative needs; false when it can't be shown.
     */
    boolean prepare(Context context);
}
