package com.airpush.injector.internal.common;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The container the SDK's ads are shown in; AirPushBanner is one that layouts can hold.
 */
public class AirPushView extends AirPushViewContainer {

    public AirPushView(Context context) {
        super(context);
    }

    public AirPushView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AirPushView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AirPushView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
