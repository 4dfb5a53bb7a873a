package com.airpush.injector.internal;

import android.content.Context;

import com.airpush.injector.internal.skeleton.AdCreator;
import com.airpush.injector.internal.skeleton.AdLoader;

/**
 * Loads VAST video creatives.
 */
public class VastAdCreator extends AdCreator {

    public VastAdCreator(Context context) {
        super(context);
    }

    public void loadCreative(AdLoader.IAdLoaderListener listener) {
        AdLoader.load(context, "vast", listener);
    }
}
