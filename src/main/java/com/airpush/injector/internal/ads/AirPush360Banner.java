/*
 * Shows a banner ad pinned to the bottom centre of an Activity's content, laid over the existing
 * layout through addContentView. load may succeed once per instance: it asks Banner360AdCreator
 * for a creative and either shows it at once, when no listener is set, or gives the listener a
 * prepared ad whose show() displays it. show places the AirPushView container inside a full-width
 * RelativeLayout and lets the creator render into it, turning view events into listener callbacks.
 * Display errors schedule reloads on a main-thread Handler, which destroy cancels.
 */
package com.airpush.injector.internal.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.airpush.injector.internal.Banner360AdCreator;
import com.airpush.injector.internal.IAdController;
import com.airpush.injector.internal.IAirPushAdListener;
import com.airpush.injector.internal.IAirPushPreparedAd;
import com.airpush.injector.internal.common.AirPushView;
import com.airpush.injector.internal.parser.Delay;
import com.airpush.injector.internal.parser.ICreative;
import com.airpush.injector.internal.skeleton.AdLoader;
import com.airpush.injector.internal.skeleton.IAirPushViewEventsListener;

import java.util.concurrent.atomic.AtomicBoolean;

public class AirPush360Banner implements IAdController {

    private Activity ctx;
    private Banner360AdCreator adCreator;
    private IAirPushAdListener listener;
    private int placementId;
    private AirPushView container;
    /**
     * Set by the first load and never reset, so every later load on this instance reports "Ad
     * already active", even after destroy.
     */
    private AtomicBoolean isAlreadyShowed = new AtomicBoolean(false);
    private RelativeLayout baseView;
    /**
     * Bound to the main looper so delayed reloads run on the UI thread, where views may be
     * touched.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public AirPush360Banner(Activity context, int placementId) {
        ctx = context;
        this.placementId = placementId;
        // These wrap_content params are replaced when prepareView adds the container with its own
        // params.
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        container = new AirPushView(context);
        container.setLayoutParams(p);
        baseView = new RelativeLayout(context);
    }

    @Override public void load() {
        // compareAndSet makes the check and the set one atomic step, so two overlapping load calls
        // cannot both get through.
        if (!isAlreadyShowed.compareAndSet(false, true)) {
            if (listener != null) {
                listener.onFailed("Ad already active");
            }
            return;
        }
        adCreator = new Banner360AdCreator(ctx, placementId);
        adCreator.loadCreative(new AdLoader.IAdLoaderListener() {
            @Override public void onCreative(final ICreative creative) {
                // Without a listener the creative is shown as soon as it arrives; with one,
                // display waits until the app calls show on the prepared ad.
                if (listener == null) {
                    show(creative);
                } else {
                    listener.onLoaded(new IAirPushPreparedAd() {
                        @Override public void show() {
                            AirPush360Banner.this.show(creative);
                        }
                    });
                }
            }

            @Override public void onError(Exception exception) {
                if (listener != null) {
                    // getMessage may be null, and the listener then receives null.
                    listener.onFailed(exception.getMessage());
                }
            }

            // Delay notices from the loader are ignored here.
            @Override public void onDelay(Delay delay) {
            }
        });
    }

    private void show(final ICreative creative) {
        // The container must be attached to the Activity before the creator renders into it.
        prepareView();
        adCreator.showInContainer(container, creative, new IAirPushViewEventsListener() {
            @Override public void onClose() {
                if (listener != null) {
                    listener.onClosed();
                }
            }

            @Override public void onClick() {
                if (listener != null) {
                    listener.onClicked();
                    // A click is reported as both a click and leaving the application, in that
                    // order.
                    listener.onLeaveApplication();
                }
            }

            @Override public boolean onFullyLoaded() {
                return true;
            }

            @Override public void onError(Exception exception) {
                // After a display error, a new ad is loaded into the same container after 45000 ms
                // (45 s), reusing this same listener. A repeated error retries again, until destroy.
                final IAirPushViewEventsListener baseListner = this;
                handler.postDelayed(new Runnable() {
                    @Override public void run() {
                        adCreator.loadAndShowAdContainer(container, baseListner);
                    }
                }, 45000);
            }
        });
        // onOpened fires as soon as showInContainer returns, not when the creative finishes
        // loading.
        if (listener != null) {
            listener.onOpened();
        }
    }

    private void prepareView() {
        RelativeLayout.LayoutParams baseParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);
        baseParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        baseParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        containerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        containerParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // A view can have only one parent, so the container is detached first; otherwise a second
        // show would make addView throw.
        baseView.removeView(container);
        baseView.addView(container, containerParams);
        // Adds baseView to the activity's content on the first call only.
        if (baseView.getParent() == null) {
            ctx.addContentView(baseView, baseParams);
        }
    }

    @Override public void setEventsListener(IAirPushAdListener listener) {
        this.listener = listener;
    }

    /**
     * Reports onClosed only when a load was started and the creator confirms it destroyed
     * something. Pending retries are cancelled.
     */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        // Skipped when load was never called, since adCreator is only assigned by load.
        if (isAlreadyShowed.get()) {
            if (adCreator.destroy()) {
                if (listener != null) {
                    listener.onClosed();
                }
            }
        }
    }
}
