package com.airpush.injector.internal;

import android.content.Context;

import com.airpush.injector.internal.skeleton.AdCreator;
import com.airpush.injector.internal.skeleton.AdLoader;

/**
 * Loads the ad that a tap on the widget opens: a full-screen type or an image banner.
 */
public class WidgetAdCreator extends AdCreator {

    public WidgetAdCreator(Context context) {
        super(context);
    }

    /**
     * Reports on the main looper after the request, never during the call.
     */
    public void loadCreative(AdLoader.IAdLoaderListener listener) {
        AdLoader.load(context, "widget", listener);
    }
}
