package com.airpush.injector.internal.ads.types.vast;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * What the native and the web VAST views share: the skip, volume and progress controls over the
 * player, the end card, and the listener they report to.
 */
public abstract class VastViewBase extends RelativeLayout {

    /** The video's duration in ms. */
    protected long duration;
    /** Pixels per dp. */
    protected final float dp;
    /** The side of the square player buttons, in pixels. */
    protected final int buttosSize;
    /** Only when the creative is skippable; disabled until the skip offset. */
    protected Button skipButton;
    protected final TextView progressTextView;
    protected final Button volumeButton;
    /** A web bar of extra content; no creative here carries one, so it stays null. */
    protected WebView contentBar;

    private VastController.VastViewEventsListener baseEventsListener;
    private boolean muted;

    public VastViewBase(Context context, VastCreative creative) {
        super(context);
        dp = getResources().getDisplayMetrics().density;
        buttosSize = (int) (40 * dp);
        setBackgroundColor(Color.BLACK);

        progressTextView = new TextView(context);
        progressTextView.setTextColor(Color.WHITE);

        volumeButton = controlButton("Mute");
        volumeButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                muted = !muted;
                volumeButton.setText(muted ? "Unmute" : "Mute");
                if (muted) {
                    baseEventsListener.muteVolume();
                } else {
                    baseEventsListener.unmuteVolume();
                }
            }
        });

        if (creative.isSkipable()) {
            skipButton = controlButton("Skip Ad ");
            skipButton.setEnabled(false);
        }
    }

    public abstract void update();

    public abstract void pause();

    public abstract void resume();

    /** The time left, in the unit the view's player reports. */
    public abstract int getRemainVideoTime();

    public abstract int getVideoDuration();

    protected abstract RelativeLayout.LayoutParams getProgressTextViewParams();

    public void setVastBaseEventsListener(VastController.VastViewEventsListener listener) {
        baseEventsListener = listener;
    }

    /**
     * Puts the controls over the player once the subclass has added its views: volume at the top
     * left (the web view's progress text is at the top right), skip at the bottom right, the
     * progress text where the subclass places it.
     */
    protected void afterChildInited() {
        addView(volumeButton, corner(ALIGN_PARENT_TOP, ALIGN_PARENT_LEFT));
        if (skipButton != null) {
            addView(skipButton, corner(ALIGN_PARENT_BOTTOM, ALIGN_PARENT_RIGHT));
        }
        addView(progressTextView, getProgressTextViewParams());
    }

    /**
     * Replaces the player with the end card, whose close button ends the ad.
     */
    public void showEndcard() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(View.GONE);
        }
        Button close = controlButton("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                baseEventsListener.onClose();
            }
        });
        addView(close, corner(CENTER_IN_PARENT, CENTER_IN_PARENT));
    }

    /**
     * Removes the views; the subclasses stop their players first.
     */
    public void destroy() {
        removeAllViews();
    }

    private Button controlButton(String text) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(Color.DKGRAY);
        return button;
    }

    private RelativeLayout.LayoutParams corner(int vertical, int horizontal) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.addRule(vertical);
        params.addRule(horizontal);
        int margin = (int) (5 * dp);
        params.setMargins(margin, margin, margin, margin);
        return params;
    }
}
