package com.airpush.injector.internal.ads.types.vast;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import com.airpush.injector.internal.ads.actions.UrlAction;
import com.airpush.injector.internal.ads.types.vast.nativ.VastNativeView;
import com.airpush.injector.internal.ads.types.vast.web.VastWebView;
import com.airpush.injector.internal.common.ClickHandlers;
import com.airpush.injector.internal.skeleton.IAirPushViewEventsListener;
import com.airpush.injector.internal.statistics.Statistics;

/**
 * Plays a VAST creative in the view of the player it asks for, keeps the view updated while it
 * plays, and carries out what the view asks; clicks, the close and errors go to the listener.
 */
public class VastController {

    /**
     * What the VAST views ask their controller to do.
     */
    public interface VastViewEventsListener {
        /** Logs the tracking URLs of the named event. */
        void onEvent(String event, Object value);

        void onPause();

        void onResume();

        void muteVolume();

        void unmuteVolume();

        void onVideoClick();

        void onVideoEnded();

        void onClose();

        void onError();
    }

    /** How often the playing view updates its progress, skip countdown and quartiles, in ms. */
    private static final long UPDATE_INTERVAL = 100;

    private final Context context;
    private final VastCreative creative;
    private final IAirPushViewEventsListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final VastViewBase view;
    private boolean muted;

    private final Runnable updater = new Runnable() {
        @Override public void run() {
            view.update();
            handler.postDelayed(this, UPDATE_INTERVAL);
        }
    };

    private final VastViewEventsListener events = new VastViewEventsListener() {
        @Override public void onEvent(String event, Object value) {
            Statistics.getInstance().logEvent(creative.getEvents().getTrackingEvents(event));
        }

        @Override public void onPause() {
            handler.removeCallbacks(updater);
            view.pause();
        }

        @Override public void onResume() {
            view.resume();
            handler.removeCallbacks(updater);
            updater.run();
        }

        @Override public void muteVolume() {
            setMuted(true);
        }

        @Override public void unmuteVolume() {
            setMuted(false);
        }

        @Override public void onVideoClick() {
            ClickHandlers.handleAction(context, new UrlAction(creative.getVideoClickThrough()));
            listener.onClick();
        }

        @Override public void onVideoEnded() {
            handler.removeCallbacks(updater);
            view.showEndcard();
        }

        @Override public void onClose() {
            handler.removeCallbacks(updater);
            listener.onClose();
        }

        @Override public void onError() {
            handler.removeCallbacks(updater);
            listener.onError(new IllegalStateException("The video could not be played"));
        }
    };

    public VastController(Context context, VastCreative creative, IAirPushViewEventsListener listener) {
        this.context = context;
        this.creative = creative;
        this.listener = listener;
        if (creative.isWebPlayer()) {
            VastWebView webView = new VastWebView(context, creative);
            webView.setVastEventsListener(events);
            view = webView;
        } else {
            VastNativeView nativeView = new VastNativeView(context, creative);
            nativeView.setVastEventsListener(events);
            view = nativeView;
            // The native view starts playing as it is built; the web player's page reports its own
            // impression.
            if (listener.onFullyLoaded()) {
                creative.addLifeTimeEvent("impression", 1);
            }
        }
        updater.run();
    }

    public VastViewBase getView() {
        return view;
    }

    /**
     * Pauses the video, as the view's pause button does.
     */
    public void pause() {
        events.onPause();
    }

    /**
     * Stops the updates and the player, and gives the sound back if the ad muted it.
     */
    public void destroy() {
        handler.removeCallbacks(updater);
        if (muted) {
            setMuted(false);
        }
        view.destroy();
    }

    /**
     * The players have no volume of their own here, so the music stream they play on is muted.
     */
    private void setMuted(boolean mute) {
        muted = mute;
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).adjustStreamVolume(
                AudioManager.STREAM_MUSIC, mute ? AudioManager.ADJUST_MUTE : AudioManager.ADJUST_UNMUTE, 0);
    }
}
