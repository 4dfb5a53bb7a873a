package com.airpush.injector.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.airpush.injector.internal.ads.actions.UrlAction;
import com.airpush.injector.internal.ads.types.banners.image.ImageBannerCreative;
import com.airpush.injector.internal.common.AirPushViewContainer;
import com.airpush.injector.internal.common.ClickHandlers;
import com.airpush.injector.internal.common.utils.AdUtils;
import com.airpush.injector.internal.parser.Delay;
import com.airpush.injector.internal.parser.ICreative;
import com.airpush.injector.internal.skeleton.AdCreator;
import com.airpush.injector.internal.skeleton.AdLoader;
import com.airpush.injector.internal.skeleton.IAirPushViewEventsListener;
import com.airpush.injector.internal.statistics.Statistics;

/**
 * Loads image banners and shows them in a container.
 */
public class InlineBannerAdCreator extends AdCreator {

    /**
     * A banner of the server's default size.
     */
    public InlineBannerAdCreator(Context context) {
        this(context, "banner");
    }

    /**
     * A banner of the given size in dp; the height comes before the width.
     */
    public InlineBannerAdCreator(Context context, int height, int width) {
        this(context, "banner", "width", String.valueOf(width), "height", String.valueOf(height));
    }

    protected InlineBannerAdCreator(Context context, String adType, String... params) {
        super(context, adType, params);
    }

    /**
     * The image fills the container, with the ad-choice button over it; a tap opens the click URL.
     */
    public void showInContainer(AirPushViewContainer container, ICreative creative,
            final IAirPushViewEventsListener listener) {
        this.container = container;
        final ImageBannerCreative banner = (ImageBannerCreative) creative;
        Bitmap image = AdUtils.bitmapFromDisk(banner.getImageLocalPath());
        if (image == null) {
            listener.onError(new IllegalStateException("The banner image is missing"));
            return;
        }
        container.removeAllViews();
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageBitmap(image);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                ClickHandlers.handleAction(v.getContext(), new UrlAction(banner.getClickUrl()));
                Statistics.getInstance().logEvent(banner.getClickEvent());
                listener.onClick();
            }
        });
        container.addView(imageView, new RelativeLayout.LayoutParams(
                AdUtils.dpToPxRounded(context, banner.getWidth()), AdUtils.dpToPxRounded(context, banner.getHeight())));
        container.showAdChoiceButton(1);
        if (listener.onFullyLoaded()) {
            Statistics.getInstance().logEvent(banner.getImpressionEvent());
        }
    }

    /**
     * Loads a new banner and shows it in the container; a failed load is reported as an error.
     */
    public void loadAndShowAdContainer(final AirPushViewContainer container, final IAirPushViewEventsListener listener) {
        loadCreative(new AdLoader.IAdLoaderListener() {
            @Override public void onCreative(ICreative creative) {
                showInContainer(container, creative, listener);
            }

            @Override public void onError(Exception exception) {
                listener.onError(exception);
            }

            @Override public void onDelay(Delay delay) {
            }
        });
    }

    /**
     * Removes the shown ad; true when there was one.
     */
    public boolean destroy() {
        if (container == null || container.getChildCount() == 0) {
            return false;
        }
        container.removeAllViews();
        return true;
    }
}
