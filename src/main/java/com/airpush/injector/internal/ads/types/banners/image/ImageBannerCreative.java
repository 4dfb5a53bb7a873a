/*
 * Holds an image banner parsed from the server's answer: the image and click URLs and its size in
 * dp, plus the tracking URLs kept by BaseCreative. prepare downloads the image through
 * ImagesCacheManager and records the local path, which the banner creator later reads from disk.
 */
package com.airpush.injector.internal.ads.types.banners.image;

import android.content.Context;

import com.airpush.injector.internal.ads.types.BaseCreative;
import com.airpush.injector.internal.common.ImagesCacheManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A banner that is one image, with the URL a tap opens. Sizes are in dp.
 */
public class ImageBannerCreative extends BaseCreative {
    public static final int TYPE_ID = 1;

    private final String imageUrl;
    private final String clickUrl;
    private final int width;
    private final int height;
    private String imageLocalPath;

    /**
     * getString and getInt throw JSONException when a field is missing or can't be read as that
     * type, so an answer lacking any of the four gives no creative.
     */
    public ImageBannerCreative(JSONObject answer) throws JSONException {
        super(answer);
        imageUrl = answer.getString("imageUrl");
        clickUrl = answer.getString("clickUrl");
        width = answer.getInt("width");
        height = answer.getInt("height");
    }

    @Override public int getAdTypeId() {
        return TYPE_ID;
    }

    /**
     * Downloads the image; false when it can't be had.
     */
    @Override public boolean prepare(Context context) {
        // The path stays null until prepare runs, and a download that yields null also makes
        // prepare return false.
        imageLocalPath = ImagesCacheManager.downloadImage(context, imageUrl);
        return imageLocalPath != null;
    }

    public String getImageLocalPath() {
        return imageLocalPath;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
