package com.airpush.injector.internal.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.airpush.injector.internal.ads.actions.OnAdClickAction;
import com.airpush.injector.internal.ads.actions.UrlAction;

/**
 * Carries out what a click on an ad asks for.
 */
public class ClickHandlers {

    /**
     * A URL opens in the browser, outside the app.
     */
    public static void handleAction(Context context, OnAdClickAction action) {
        if (action instanceof UrlAction) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(((UrlAction) action).getUrl()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                Logger.logInternalError(e);
            }
        }
    }
}
