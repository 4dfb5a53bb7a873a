/*
 * Shows a VAST creative through a web-based player view and turns each player callback into a call
 * on the controller's events listener, while driving the base view's skip button and countdown
 * text. The constructor builds the player, adds it as a child and only then calls
 * afterChildInited. setVastEventsListener must be called before the player reports events, because
 * most callbacks call the listener field directly and it starts out null. Remaining time and
 * duration arrive through player callbacks, are stored in fields and are read back, cast to int,
 * by the getters.
 */
package com.airpush.injector.internal.ads.types.vast.web;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.airpush.injector.internal.ads.types.vast.VastController;
import com.airpush.injector.internal.ads.types.vast.VastCreative;
import com.airpush.injector.internal.ads.types.vast.VastViewBase;
import com.airpush.injector.internal.common.utils.AdUtils;
import com.airpush.injector.internal.common.utils.TimeUtils;
import com.airpush.injector.internal.statistics.Statistics;

/**
 * Vast ad view type Web.
 */

public class VastWebView extends VastViewBase {
    private VastWebPlayerView videoView;
    private VastController.VastViewEventsListener vastEventsListener;
    /**
     * Last remaining-seconds value reported by the player. It stays 0 until the first progress
     * callback and is read by getRemainVideoTime.
     */
    long remainingTime;

    public VastWebView(final Context context, final VastCreative creative) {
        super(context, creative);

        videoView = new VastWebPlayerView(getContext(), creative, new VastWebPlayerView.VastWebPlayerEventsListener() {
            @Override
            public void onImpression() {
                // The impression is recorded on the creative itself rather than through the
                // listener, so this callback does not need a listener to be set.
                creative.addLifeTimeEvent("impression", 1);
            }

            @Override
            public void onAdLoaded() {
                vastEventsListener.onEvent("creativeView", 1);
            }

            @Override
            void onPause() {
                vastEventsListener.onPause();
            }

            @Override
            void onEvent(String event, Object value) {
                vastEventsListener.onEvent(event, value);
            }

            @Override
            void onMute() {
                vastEventsListener.muteVolume();
            }

            @Override
            void onUnmute() {
                vastEventsListener.unmuteVolume();
            }

            @Override
            void onAdClosed() {
                vastEventsListener.onClose();
            }

            @Override
            void onVideoCompleted() {
                // The endcard is shown before the complete event is passed on to the listener.
                showEndcard();
                vastEventsListener.onEvent("complete", 1);
            }

            @Override
            public void onAdClicked(String url) {
                vastEventsListener.onVideoClick();

                // A click logs both the standard and the custom click-tracking lists of the
                // creative, after the listener has been told of the click.
                Statistics.getInstance().logEvent(creative.getEvents().getClickEvents());
                Statistics.getInstance().logEvent(creative.getEvents().getCustomClickEvents());
            }

            @Override
            public void onError() {
                vastEventsListener.onError();
            }

            @Override
            public void setSkipableButtonState(boolean show) {
                if (show) {
                    // skipButton belongs to VastViewBase. Each call with true installs a fresh
                    // click listener, and tapping the button reports onVideoEnded to the events
                    // listener.
                    skipButton.setEnabled(true);
                    skipButton.setVisibility(View.VISIBLE);
                    skipButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            vastEventsListener.onVideoEnded();
                        }
                    });
                } else {
                    skipButton.setEnabled(false);
                    skipButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onVideoProgressChanged(long remainingSeconds) {
                remainingTime = remainingSeconds;
                // The countdown text is rebuilt by TimeUtils on every progress callback from the
                // same value that is stored in remainingTime.
                progressTextView.setText(TimeUtils.longTimeToString(remainingSeconds));
            }

            @Override
            public void onDurationReceived(long duration) {
                // The qualified name is needed because duration is a field inherited from the base
                // class, not a member of the anonymous listener.
                VastWebView.this.duration = duration;
            }
        });

        addView(videoView);
        // Called only after the player has been added, so the base view's setup runs with the
        // player already in its hierarchy.
        afterChildInited();
    }

    public void setVastEventsListener(VastController.VastViewEventsListener vastEventsListener) {
        this.vastEventsListener = vastEventsListener;
        // The listener is kept in this class for the player callbacks and also handed to the base
        // class.
        super.setVastBaseEventsListener(vastEventsListener);
    }

    /**
     * update, pause and resume do nothing here, so the web player gets no pause or resume from
     * this view.
     */
    @Override
    public void update() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void destroy() {
        // Loading is stopped before the player is destroyed.
        videoView.stopLoading();
        videoView.destroy();
    }

    @Override
    public int getRemainVideoTime() {
        return (int) remainingTime;
    }

    @Override
    public int getVideoDuration() {
        return (int) duration;
    }

    @Override
    protected RelativeLayout.LayoutParams getProgressTextViewParams() {
        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams
                .WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        progressParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        // The right margin is 77 passed through AdUtils.pxToDpRounded. The top margin is 3 scaled
        // by the base class's dp factor, so a factor of 2.0 gives 6.
        progressParams.rightMargin = AdUtils.pxToDpRounded(getContext(), 77);
        progressParams.topMargin = (int) (dp * 3);
        return progressParams;
    }
}
