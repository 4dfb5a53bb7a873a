/*
 * A banner that is itself the view the ad renders into, for the app to place in its own layout.
 * load may succeed once per instance: it builds an InlineBannerAdCreator, sized from setSize when
 * large enough and default otherwise, and requests a creative. The creative is shown right away
 * when no listener is set, or through a prepared ad the listener receives. show renders into this
 * view and maps its events to listener callbacks, and display errors schedule reloads on a
 * main-thread Handler that destroy cancels.
 */
package com.airpush.injector.internal.ads;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.airpush.injector.internal.IAdController;
import com.airpush.injector.internal.IAirPushAdListener;
import com.airpush.injector.internal.IAirPushPreparedAd;
import com.airpush.injector.internal.InlineBannerAdCreator;
import com.airpush.injector.internal.common.AirPushView;
import com.airpush.injector.internal.parser.Delay;
import com.airpush.injector.internal.parser.ICreative;
import com.airpush.injector.internal.skeleton.AdLoader;
import com.airpush.injector.internal.skeleton.IAirPushViewEventsListener;

import java.util.concurrent.atomic.AtomicBoolean;

public class AirPushBanner extends AirPushView implements IAdController {

    private InlineBannerAdCreator adCreator;
    private IAirPushAdListener listener;
    /**
     * Becomes true on the first load and is never cleared, so the instance cannot load twice.
     */
    private AtomicBoolean isAlreadyShowed = new AtomicBoolean(false);
    /**
     * Application context, so the creator does not keep the hosting Activity.
     */
    private Context ctx;
    /**
     * Stay 0 until setSize is called, which selects the default-size creator in load.
     */
    private int width, height;
    private Handler handler = new Handler(Looper.getMainLooper());

    public AirPushBanner(@NonNull Context context) {
        super(context);
        init();
    }

    public AirPushBanner(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AirPushBanner(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public AirPushBanner(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Only read in load, so it must be called before load to have any effect.
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    private void init() {
        ctx = getContext().getApplicationContext();
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Centres the banner when its parent is a RelativeLayout; adding the view with other
        // params replaces these.
        p.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        setLayoutParams(p);
    }

    @Override public void load() {
        if (!isAlreadyShowed.compareAndSet(false, true)) {
            if (listener != null) {
                listener.onFailed("Ad already active");
            }
            return;
        }
        // A custom size is used only from 300 by 50 up: setSize(320, 50) passes both checks (320 >
        // 299, 50 > 49), while setSize(300, 40) falls back to the default creator.
        if (width > 299 && height > 49) {
            // The creator takes height before width.
            adCreator = new InlineBannerAdCreator(ctx, height, width);
        } else {
            adCreator = new InlineBannerAdCreator(ctx);
        }
        adCreator.loadCreative(new AdLoader.IAdLoaderListener() {
            @Override public void onCreative(final ICreative creative) {
                // With no listener the ad is displayed immediately; otherwise the app decides when
                // through the prepared ad.
                if (listener == null) {
                    show(creative);
                } else {
                    listener.onLoaded(new IAirPushPreparedAd() {
                        @Override public void show() {
                            AirPushBanner.this.show(creative);
                        }
                    });
                }
            }

            @Override public void onError(Exception exception) {
                if (listener != null) {
                    // The exception message, possibly null, is the only failure detail the
                    // listener gets.
                    listener.onFailed(exception.getMessage());
                }
            }

            @Override public void onDelay(Delay delay) {
            }
        });
    }

    private void show(ICreative creative) {
        // This view is the container, so the creative renders directly inside the banner.
        adCreator.showInContainer(this, creative, new IAirPushViewEventsListener() {
            @Override public void onClose() {
                if (listener != null) {
                    listener.onClosed();
                }
            }

            @Override public void onClick() {
                if (listener != null) {
                    listener.onClicked();
                    // A click is reported both as a click and as leaving the application.
                    listener.onLeaveApplication();
                }
            }

            @Override public boolean onFullyLoaded() {
                return true;
            }

            @Override public void onError(Exception exception) {
                // Retries after 45000 ms (45 s) into this same view with the same listener. Every
                // error schedules another retry, until destroy.
                final IAirPushViewEventsListener baseListner = this;
                handler.postDelayed(new Runnable() {
                    @Override public void run() {
                        adCreator.loadAndShowAdContainer(AirPushBanner.this, baseListner);
                    }
                }, 45000);
            }
        });
        // Reported right after showInContainer returns, without waiting for the creative to load.
        if (listener != null) {
            listener.onOpened();
        }
    }

    @Override public void setEventsListener(IAirPushAdListener listener) {
        this.listener = listener;
    }

    /**
     * Calls onClosed only when an ad was loaded and the creator reports a successful destroy.
     * Pending retries are cancelled.
     */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        // adCreator exists only once load has run, so destroy before load does nothing.
        if (isAlreadyShowed.get()) {
            if (adCreator.destroy()) {
                if (listener != null) {
                    listener.onClosed();
                }
            }
        }
    }
}
