/*
 * Builds the view of an MRAID interstitial: it clears the container, then stacks a full-size
 * MraidWebView under a small close button pinned to the top right. The same TextView is handed to
 * the web view, so the creative can hide it when it draws its own close. A tap on it calls the
 * listener's onClose.
 */
package com.airpush.injector.internal;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airpush.injector.internal.ads.types.mraid.MraidCreative;
import com.airpush.injector.internal.ads.types.mraid.MraidWebView;
import com.airpush.injector.internal.common.AirPushView;
import com.airpush.injector.internal.common.utils.AdUtils;
import com.airpush.injector.internal.skeleton.AdCreator;
import com.airpush.injector.internal.skeleton.IAirPushViewEventsListener;

/**
 * Loads interstitials, which the server sends as MRAID or VAST creatives, and shows MRAID ones in
 * a container.
 */
public class InterstitialAdCreator extends AdCreator {

    public InterstitialAdCreator(Context context) {
        super(context, "interstitial");
    }

    /**
     * The creative's page fills the container, with a close button at its top right.
     */
    public void showInContainer(AirPushView container, MraidCreative creative,
            final IAirPushViewEventsListener listener) {
        this.container = container;
        // Clearing old children first means a second call replaces the ad instead of layering two
        // web views.
        container.removeAllViews();
        TextView closeButton = new TextView(container.getContext());
        closeButton.setText("X");
        closeButton.setTextColor(Color.WHITE);
        closeButton.setBackgroundColor(Color.DKGRAY);
        closeButton.setGravity(Gravity.CENTER);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                listener.onClose();
            }
        });
        // Added before the button: RelativeLayout draws later children on top, so the button stays
        // above the page.
        container.addView(new MraidWebView(container.getContext(), creative, closeButton, listener),
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT));
        // The button's side, 32 dp turned into pixels for this screen, is used for both width and
        // height.
        int size = AdUtils.dpToPxRounded(context, 32);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        container.addView(closeButton, params);
    }
}
