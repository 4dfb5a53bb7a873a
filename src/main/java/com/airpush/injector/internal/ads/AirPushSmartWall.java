/*
 * Loads a full-screen ad of the smartwall type through AdLoader and, on success, gives the app's
 * listener a prepared ad whose show starts AirPushActivity. The activity's controller is picked at
 * show time from the creative's type id; an id with no case gives null, and show then does
 * nothing. Load errors reach the listener as onFailed with the exception's message, and delays are
 * ignored. The listener has to be set before load, since both callbacks read it.
 */
package com.airpush.injector.internal.ads;

import android.content.Context;

import com.airpush.injector.internal.IAdController;
import com.airpush.injector.internal.IAirPushAdListener;
import com.airpush.injector.internal.IAirPushPreparedAd;
import com.airpush.injector.internal.activity.AirPushActivity;
import com.airpush.injector.internal.ads.types.appwall.AppWallActivityController;
import com.airpush.injector.internal.ads.types.appwall.AppWallCreative;
import com.airpush.injector.internal.ads.types.landing.LandingActivityController;
import com.airpush.injector.internal.ads.types.landing.LandingCreative;
import com.airpush.injector.internal.ads.types.overlay.OverlayActivityController;
import com.airpush.injector.internal.ads.types.overlay.OverlayCreative;
import com.airpush.injector.internal.ads.types.mraid.MraidCreative;
import com.airpush.injector.internal.ads.types.mraid.fullscreen.InterstitialActivityController;
import com.airpush.injector.internal.ads.types.vast.VastCreative;
import com.airpush.injector.internal.ads.types.vast.fullscreen.VastActivityController;
import com.airpush.injector.internal.common.utils.AdUtils;
import com.airpush.injector.internal.parser.Delay;
import com.airpush.injector.internal.parser.ICreative;
import com.airpush.injector.internal.skeleton.AdLoader;

/**
 * Full-screen ad of whichever type the server chooses, shown in AirPushActivity with that type's
 * controller. setEventsListener must be called before load.
 */
public class AirPushSmartWall implements IAdController {

    /**
     * Passed to AdLoader when loading and to AirPushActivity.start when showing.
     */
    private Context ctx;
    private IAirPushAdListener listener;

    public AirPushSmartWall(Context context) {
        ctx = context;
    }

    @Override public void load() {
        AdLoader.load(ctx, "smartwall", new AdLoader.IAdLoaderListener() {
            @Override public void onCreative(final ICreative creative) {
                // The creative is captured, so show can be called long after load returns; each
                // call to show builds a new controller.
                listener.onLoaded(new IAirPushPreparedAd() {
                    @Override public void show() {
                        AirPushActivity.ActivityController controller = controllerFor(creative);
                        if (controller != null) {
                            // The activity reaches the listener only through the messenger that
                            // AdUtils makes for it.
                            AirPushActivity.start(ctx, controller, AdUtils.getMessengerForAdListener(listener));
                        }
                    }
                });
            }

            @Override public void onError(Exception exception) {
                // Only the message is passed on, and it is null for an exception built without
                // one.
                listener.onFailed(exception.getMessage());
            }

            // A delay answer produces no callback at all for the app's listener.
            @Override public void onDelay(Delay delay) {
            }
        });
    }

    /**
     * The full-screen controller of the creative's type, without the widget's animation; null for
     * a type that is not full screen.
     */
    private static AirPushActivity.ActivityController controllerFor(ICreative creative) {
        // Each case casts to the class whose TYPE_ID it matched, so a creative must report its own
        // class's id; for example, id 6 yields an AppWallActivityController.
        switch (creative.getAdTypeId()) {
            case AppWallCreative.TYPE_ID:
                return new AppWallActivityController((AppWallCreative) creative);
            case LandingCreative.TYPE_ID:
                return new LandingActivityController((LandingCreative) creative);
            case OverlayCreative.TYPE_ID:
                return new OverlayActivityController((OverlayCreative) creative);
            case MraidCreative.TYPE_ID:
                return new InterstitialActivityController((MraidCreative) creative);
            case VastCreative.TYPE_ID:
                return new VastActivityController((VastCreative) creative);
            // Any id not listed yields null, and the prepared ad's show then starts nothing.
            default:
                return null;
        }
    }

    @Override public void setEventsListener(IAirPushAdListener listener) {
        // The callbacks read this field when they run, so a listener set after load is the one
        // they use.
        this.listener = listener;
    }
}
