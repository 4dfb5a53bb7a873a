package com.airpush.injector.internal;

import android.content.Context;

import com.airpush.injector.internal.skeleton.AdCreator;

/**
 * Loads the ad that a tap on the widget opens: a full-screen type or an image banner.
 */
public class WidgetAdCreator extends AdCreator {

    public WidgetAdCreator(Context context) {
        super(context, "widget");
    }
}
