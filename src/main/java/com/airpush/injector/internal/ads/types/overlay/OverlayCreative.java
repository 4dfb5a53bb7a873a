/*
 * Serializable model of an overlay ad holding its markup, API URL, display flags, box size,
 * close-button image and tracking URLs. Setters fill it in. prepare, run on a worker thread,
 * caches the close-button image to disk, and getCloseButtonImage later decodes it from that local
 * path. getImpressionEvents and getClickEvents each build a statistics event list with the AirPush
 * event first, followed by one event per third-party URL.
 */
package com.airpush.injector.internal.ads.types.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.airpush.injector.internal.ads.types.BaseCreative;
import com.airpush.injector.internal.common.ImagesCacheManager;
import com.airpush.injector.internal.common.utils.AdUtils;
import com.airpush.injector.internal.statistics.StatisticsEvent;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * AirPush JSON API based Markup format.
 *
 */
public class OverlayCreative extends BaseCreative implements Serializable {
    /**
     * The value returned by getAdTypeId.
     */
    public static final int TYPE_ID = 9;

    private String content;
    private String apiUrl;
    private boolean containsOptOut = false;
    private boolean isDialog = false;
    private boolean isFullPage;
    private boolean needAddClose;
    private int width;
    private int height;
    private String closeButtonUrl;
    /**
     * Set only by prepare, so it stays null when prepare has not run or no close URL was given.
     */
    private String closeButtonLocalUri;

    private String apImpressionEvent;
    private String apClickEvent;
    private String[] thirdPartyImpressionEvents;
    private String[] thirdPartyClickEvents;


    @Override
    public Class<? extends OverlayParser> getParser() {
        return null;
    }

    @Override
    public int getAdTypeId() {
        return TYPE_ID;
    }

    @Override
    public boolean containsOptOut() {
        return containsOptOut;
    }

    @WorkerThread
    @Override
    public boolean prepare(@NonNull Context context) {
        // With no close URL, or an empty one, nothing is downloaded and preparation succeeds.
        if (closeButtonUrl != null && !closeButtonUrl.isEmpty()) {
            closeButtonLocalUri = ImagesCacheManager.downloadImage(context, closeButtonUrl);
            // A failed download makes prepare return false, so the creative is reported as not
            // prepared.
            if (closeButtonLocalUri == null)
                return false;
        }
        return true;
    }

    @Nullable
    public Bitmap getCloseButtonImage() {
        // Decodes the file that prepare cached, and may return null as the annotation allows.
        return AdUtils.bitmapFromDisk(closeButtonLocalUri);
    }


    public void setCloseButtonUrl(String closeButtonUrl) {
        this.closeButtonUrl = closeButtonUrl;
    }

    public boolean isDialog() {
        return isDialog;
    }

    public void setDialog(boolean dialog) {
        isDialog = dialog;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public boolean isFullPage() {
        return isFullPage;
    }

    public void setFullPage(boolean fullPage) {
        isFullPage = fullPage;
    }

    public boolean isNeedAddClose() {
        return needAddClose;
    }

    public void setNeedAddClose(boolean needAddClose) {
        this.needAddClose = needAddClose;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setContainsOptOut(boolean containsOptOut) {
        this.containsOptOut = containsOptOut;
    }

    public void setThirdPartyImpressionEvents(String[] thirdPartyImpressionEvents) {
        this.thirdPartyImpressionEvents = thirdPartyImpressionEvents;
    }

    public void setThirdPartyClickEvents(String[] thirdPartyClickEvents) {
        this.thirdPartyClickEvents = thirdPartyClickEvents;
    }

    public void setApImpressionEvent(String apImpressionEvent) {
        this.apImpressionEvent = apImpressionEvent;
    }

    public void setApClickEvent(String apClickEvent) {
        this.apClickEvent = apClickEvent;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public StatisticsEvent[] getImpressionEvents() {
        ArrayList<StatisticsEvent> impressionEvents = new ArrayList<>();
        impressionEvents.add(StatisticsEvent.createAirPushEvent(apImpressionEvent));
        // Requires the third-party impression array to be set, because a for-each over a null
        // array throws NullPointerException. For example, one AirPush URL plus two third-party
        // URLs gives an array of 3.
        for (String url : thirdPartyImpressionEvents) {
            impressionEvents.add(StatisticsEvent.createThirdPartyEvent(url));
        }
        return impressionEvents.toArray(new StatisticsEvent[0]);
    }

    public StatisticsEvent[] getClickEvents() {
        ArrayList<StatisticsEvent> clickEvents = new ArrayList<>();
        clickEvents.add(StatisticsEvent.createAirPushEvent(apClickEvent));
        // Same rule for clicks: a null third-party click array throws, and the AirPush event is
        // always first.
        for (String url : thirdPartyClickEvents) {
            clickEvents.add(StatisticsEvent.createThirdPartyEvent(url));
        }
        return clickEvents.toArray(new StatisticsEvent[0]);
    }

}
