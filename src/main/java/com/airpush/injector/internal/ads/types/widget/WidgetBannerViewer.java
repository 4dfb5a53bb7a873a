/*
 * Shows an image banner creative at the bottom centre of an activity, over a full-width reveal
 * frame from WidgetAdAnimation, and passes banner events on to an IAirPushAdListener. show builds
 * the layout, hands the container to Banner360AdCreator and then plays the banner reveal, which
 * fades the container in. Load errors are retried every 45 s on a main-thread handler. destroy
 * cancels pending retries and, if show ran and the creator reports success, reports the ad as
 * closed. Every listener callback checks for null, so setEventsListener may be called at any time.
 */
package com.airpush.injector.internal.ads.types.widget;

import android.app.Activity;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.airpush.injector.internal.Banner360AdCreator;
import com.airpush.injector.internal.IAirPushAdListener;
import com.airpush.injector.internal.ads.types.banners.image.ImageBannerCreative;
import com.airpush.injector.internal.common.AirPushView;
import com.airpush.injector.internal.common.utils.AdUtils;
import com.airpush.injector.internal.common.utils.DeviceInfoUtils;
import com.airpush.injector.internal.skeleton.IAirPushViewEventsListener;

import java.util.concurrent.atomic.AtomicBoolean;

public class WidgetBannerViewer {
    private AirPushView container;
    private RelativeLayout baseView;
    private Banner360AdCreator adCreator;
    /**
     * Set by show(), so destroy() does nothing before it.
     */
    private AtomicBoolean isAlreadyShowed = new AtomicBoolean(false);
    /**
     * Bound to the main looper, so retries run on the UI thread and destroy can clear them all in
     * one call.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private View adView;
    private WidgetAdAnimation widgetAdAnimation;
    private WindowManager windowManager;
    private ImageBannerCreative creative;
    private WidgetAnimationParams widgetAnimationParams;
    private IAirPushAdListener listener;

    public WidgetBannerViewer(ImageBannerCreative creative, WidgetAnimationParams widgetAnimationParams) {
        this.creative = creative;
        this.widgetAnimationParams = widgetAnimationParams;
    }

    public void show(Activity activity) {
        isAlreadyShowed.set(true);
        windowManager = activity.getWindowManager();
        widgetAdAnimation = new WidgetAdAnimation(widgetAnimationParams);
        adCreator = new Banner360AdCreator(activity.getApplicationContext(), 0);
        final AirPushView container = new AirPushView(activity.getApplicationContext());
        // The creative's size is given in dp and converted to pixels here.
        int height = (int) AdUtils.dpToPx(activity.getApplicationContext(), creative.getHeight());
        int width = (int) AdUtils.dpToPx(activity.getApplicationContext(), creative.getWidth());

        FrameLayout layout = new FrameLayout(activity);
        layout.setClickable(false);
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(width, height);
        frameLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
        // The reveal frame spans the full device width at the banner's height, while the container
        // uses the creative's own width.
        layout.addView(widgetAdAnimation.getAnimationFrame(activity, new Point(DeviceInfoUtils.deviceWidth(windowManager), height),
                windowManager));
        container.setLayoutParams(frameLayoutParams);
        layout.addView(container);
        // addContentView places the layout over the activity's existing content, filling it.
        activity.addContentView(layout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        adCreator.showInContainer(container, creative, new IAirPushViewEventsListener() {
            @Override
            public void onClose() {
                if (listener != null) {
                    listener.onClosed();
                }
            }

            @Override
            public void onClick() {
                if (listener != null) {
                    listener.onClicked();
                    // A click is reported as both a click and a departure from the application.
                    listener.onLeaveApplication();
                }
            }

            @Override
            public void onError(Exception e) {
                // The same listener is reused so later errors keep retrying every 45 s, until
                // destroy.
                final IAirPushViewEventsListener baseListner = this;
                // Retry loading into the same container after a delay
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The retry reloads into the same container with the same listener, so
                        // each new error schedules another retry 45 s later until destroy clears
                        // the handler.
                        adCreator.loadAndShowAdContainer(container, baseListner);
                    }
                }, 45000);
            }

            @Override
            public boolean onFullyLoaded() {
                return true;
            }
        });
        // The container stays invisible until the banner reveal ends and fades it in.
        container.setVisibility(View.INVISIBLE);
        widgetAdAnimation.playShowBannerAnim(container);
        if (listener != null) {
            // onOpened is reported as soon as the animation is queued, without waiting for the ad
            // to load.
            listener.onOpened();
        }
    }

    public void destroy() {
        // Pending retries are removed even if show never ran.
        handler.removeCallbacksAndMessages(null);
        if (isAlreadyShowed.get()) {
            // adCreator exists only after show, so the flag guards this call. onClosed fires only
            // when the creator reports success.
            boolean isSuccess = adCreator.destroy();
            if (isSuccess && listener != null) {
                listener.onClosed();
            }
        }
    }

    public void setEventsListener(IAirPushAdListener listener) {
        this.listener = listener;
    }
}
