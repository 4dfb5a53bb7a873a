/*
 * Shows an app-wall creative by adding an AppWallWebView to the given container and loading the
 * creative's URL into it. The wall's four events are passed on to the caller's listener. A
 * finished load logs the impression only when the listener's onFullyLoaded returns true. An action
 * is handled, then logged as a click, then reported.
 */
package com.airpush.injector.internal;

import android.content.Context;

import com.airpush.injector.internal.ads.actions.OnAdClickAction;
import com.airpush.injector.internal.ads.types.appwall.AppWallCreative;
import com.airpush.injector.internal.ads.types.appwall.AppWallWebView;
import com.airpush.injector.internal.common.AirPushViewContainer;
import com.airpush.injector.internal.common.ClickHandlers;
import com.airpush.injector.internal.skeleton.AdCreator;
import com.airpush.injector.internal.skeleton.IAirPushViewEventsListener;
import com.airpush.injector.internal.statistics.Statistics;

/**
 * Shows app walls in an AppWallWebView.
 */
public class AppWallAdCreator extends AdCreator {

    public AppWallAdCreator(Context context) {
        super(context, "appwall");
    }

    public void showInContainer(AirPushViewContainer container, final AppWallCreative creative,
            final IAirPushViewEventsListener listener) {
        // Stored in the container field inherited from AdCreator before any view is built.
        this.container = container;
        AppWallWebView wall = new AppWallWebView(context);
        // The listener is attached before the view is added and the URL loaded, so no load or
        // error event can arrive without it.
        wall.setListener(new AppWallWebView.AppWallViewEventsListener() {
            @Override public void onLoaded() {
                if (listener.onFullyLoaded()) {
                    Statistics.getInstance().logEvent(creative.getImpressionEvent());
                }
            }

            @Override public void onError() {
                listener.onError(new Exception("The app wall could not be loaded"));
            }

            @Override public void onClose() {
                listener.onClose();
            }

            @Override public void onAction(OnAdClickAction action) {
                // The action is carried out first, then the click-tracking event is logged, and
                // only then does the listener hear of the click.
                ClickHandlers.handleAction(context, action);
                Statistics.getInstance().logEvent(creative.getClickEvent());
                listener.onClick();
            }
        });
        container.addView(wall);
        wall.loadUrl(creative.getUrl());
    }
}
