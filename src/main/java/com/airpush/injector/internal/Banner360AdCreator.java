package com.airpush.injector.internal;

import android.content.Context;

/**
 * Loads the image banners of a placement.
 */
public class Banner360AdCreator extends InlineBannerAdCreator {

    public Banner360AdCreator(Context context, int placementId) {
        super(context, "banner360", "placementId", String.valueOf(placementId));
    }
}
