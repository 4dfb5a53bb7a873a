/*
 * Builds an ad widget's icon as an ImageView that shows a solid disc, with its colour picked at
 * random from four when the view is built. The picked index stays readable through
 * getCurrentImageId. getAverageColor recovers the disc colour by averaging the bitmap's
 * non-transparent pixels. Clicks are passed on to a listener that takes no arguments, and
 * onDissmiss animates the view away before it runs its callback.
 */
package com.airpush.injector.internal.ads.types.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import java.util.Random;

/**
 * The widget's round icon, in one of a few colours.
 */
public class WidgetView extends ImageView {

    /**
     * Four fixed colours; the random index in the constructor ranges over exactly this length, so
     * it is always 0 to 3.
     */
    private static final int[] ICON_COLORS = {Color.parseColor("#E53935"), Color.parseColor("#43A047"),
            Color.parseColor("#1E88E5"), Color.parseColor("#FB8C00")};

    private final int currentImageId;
    private final Bitmap icon;

    public WidgetView(Context context, int sizePx) {
        super(context);
        currentImageId = new Random().nextInt(ICON_COLORS.length);
        icon = roundIcon(sizePx, ICON_COLORS[currentImageId]);
        setImageBitmap(icon);
    }

    /**
     * A disc of the colour on a transparent square.
     */
    private static Bitmap roundIcon(int size, int color) {
        int[] pixels = new int[size * size];
        float radius = size / 2f;
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Distances are measured from each pixel's centre. With size 4 the radius is 2,
                // and pixel (0,0) sits at (-1.5,-1.5); 4.5 against 4 squared-radius leaves it
                // transparent, which keeps the disc symmetric.
                float dx = x + 0.5f - radius;
                float dy = y + 0.5f - radius;
                pixels[y * size + x] = dx * dx + dy * dy <= radius * radius ? color : Color.TRANSPARENT;
            }
        }
        return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
    }

    public int getCurrentImageId() {
        return currentImageId;
    }

    /**
     * The average of the icon's opaque pixels.
     */
    public int getAverageColor() {
        int[] pixels = new int[icon.getWidth() * icon.getHeight()];
        // The stride equals the width, so the rows fill the array back to back with no gaps.
        icon.getPixels(pixels, 0, icon.getWidth(), 0, 0, icon.getWidth(), icon.getHeight());
        long red = 0, green = 0, blue = 0, count = 0;
        for (int pixel : pixels) {
            if (Color.alpha(pixel) != 0) {
                red += Color.red(pixel);
                green += Color.green(pixel);
                blue += Color.blue(pixel);
                count++;
            }
        }
        // Every opaque pixel holds the one disc colour, so the average is that colour. count is
        // zero only when no pixel is opaque, and then transparent is returned instead of dividing
        // by zero.
        return count == 0 ? Color.TRANSPARENT : Color.rgb((int) (red / count), (int) (green / count), (int) (blue / count));
    }

    /**
     * This overloads View's setOnClickListener and wraps the no-argument listener, so the listener
     * never sees which view was clicked.
     */
    public void setOnClickListener(final WidgetOnClickListener listener) {
        setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                listener.onClick();
            }
        });
    }

    /**
     * Shrinks and fades the icon out, then runs the callback.
     */
    public void onDissmiss(Runnable callback) {
        // Scale and alpha reach 0 over 300 ms, and the callback runs only when the animation ends;
        // the view stays attached.
        animate().scaleX(0).scaleY(0).alpha(0).setDuration(300).withEndAction(callback);
    }

    public interface WidgetOnClickListener {
        void onClick();
    }
}
