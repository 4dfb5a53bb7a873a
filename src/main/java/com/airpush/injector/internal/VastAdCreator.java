/*
 * Requests creatives of the vast ad type through AdCreator; it adds no display code of its own.
 */
package com.airpush.injector.internal;

import android.content.Context;

import com.airpush.injector.internal.skeleton.AdCreator;

/**
 * Loads VAST video creatives.
 */
public class VastAdCreator extends AdCreator {

    public VastAdCreator(Context context) {
        super(context, "vast");
    }
}
