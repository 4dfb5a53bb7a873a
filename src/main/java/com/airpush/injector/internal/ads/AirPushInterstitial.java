/*
 * Loads a full-screen interstitial through InterstitialAdCreator and, when the app calls show on
 * the prepared ad, opens AirPushActivity with a controller chosen by creative type, MRAID or VAST.
 * The listener is turned into a Messenger that travels with the activity launch, so the controller
 * can report events to it. setEventsListener must be called before load, because the load
 * callbacks use the listener without a null check.
 */
package com.airpush.injector.internal.ads;

import android.content.Context;

import com.airpush.injector.internal.IAdController;
import com.airpush.injector.internal.IAirPushAdListener;
import com.airpush.injector.internal.IAirPushPreparedAd;
import com.airpush.injector.internal.InterstitialAdCreator;
import com.airpush.injector.internal.activity.AirPushActivity;
import com.airpush.injector.internal.ads.types.mraid.MraidCreative;
import com.airpush.injector.internal.ads.types.mraid.fullscreen.InterstitialActivityController;
import com.airpush.injector.internal.ads.types.vast.VastCreative;
import com.airpush.injector.internal.ads.types.vast.fullscreen.VastActivityController;
import com.airpush.injector.internal.common.utils.AdUtils;
import com.airpush.injector.internal.parser.Delay;
import com.airpush.injector.internal.parser.ICreative;
import com.airpush.injector.internal.skeleton.AdLoader;

public class AirPushInterstitial implements IAdController {

    private Context ctx;
    private IAirPushAdListener listener;

    public AirPushInterstitial(Context context) {
        ctx = context;
    }

    @Override public void load() {
        // Each call creates a new creator and issues a new request; unlike the banners, there is
        // no once-only guard.
        new InterstitialAdCreator(ctx)
            .loadCreative(new AdLoader.IAdLoaderListener() {
                @Override public void onCreative(final ICreative creative) {
                    listener.onLoaded(new IAirPushPreparedAd() {
                        @Override public void show() {
                            // A creative whose type id matches neither MRAID nor VAST makes show
                            // do nothing and raises no callback.
                            if (creative.getAdTypeId() == MraidCreative.TYPE_ID) {
                                AirPushActivity
                                    .start(ctx,
                                        new InterstitialActivityController((MraidCreative) creative),
                                        AdUtils.getMessengerForAdListener(listener));
                            } else if (creative.getAdTypeId() == VastCreative.TYPE_ID) {
                                AirPushActivity
                                    .start(ctx,
                                        new VastActivityController((VastCreative) creative),
                                        AdUtils.getMessengerForAdListener(listener));
                            }
                        }
                    });
                }

                @Override public void onError(Exception exception) {
                    // getMessage may be null, in which case the listener receives null.
                    listener.onFailed(exception.getMessage());
                }

                // Delay notices are ignored.
                @Override public void onDelay(Delay delay) {
                }
            });
    }

    @Override public void setEventsListener(IAirPushAdListener listener) {
        this.listener = listener;
    }
}
