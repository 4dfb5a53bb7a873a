package com.airpush.injector.internal.ads.types.vast;

import android.content.Context;
import android.net.Uri;

import com.airpush.injector.internal.ads.types.BaseCreative;
import com.airpush.injector.internal.common.ImagesCacheManager;
import com.airpush.injector.internal.statistics.Statistics;
import com.airpush.injector.internal.statistics.StatisticsEvent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

/**
 * A VAST video ad: the video, how long it runs and when it may be skipped (in ms), where a tap
 * leads, the tracking URLs of its events, and the player (native or web) it asks for.
 */
public class VastCreative extends BaseCreative {
    public static final int TYPE_ID = 2;

    private final boolean webPlayer;
    private final String playerUrl;
    private final String videoWebUrl;
    private final VideoParams videoParams;
    private final long duration;
    private final boolean skipable;
    private final long skipableOffset;
    private final String videoClickThrough;
    private final VastEvents events;
    private String downloadedVideoLocalUri;

    public VastCreative(JSONObject answer) throws JSONException {
        webPlayer = "web".equals(answer.optString("player"));
        playerUrl = answer.optString("playerUrl");
        videoWebUrl = answer.getString("videoUrl");
        videoParams = new VideoParams(answer.optInt("deliveryType"));
        duration = answer.getLong("duration");
        skipable = answer.optBoolean("skippable");
        skipableOffset = answer.optLong("skipOffset");
        videoClickThrough = answer.optString("clickThrough");
        events = new VastEvents(answer.optJSONObject("tracking"));
    }

    @Override public int getAdTypeId() {
        return TYPE_ID;
    }

    /**
     * Downloads the video when it is to be played from a local file (delivery type 0); a streamed
     * video needs nothing. False when the download fails.
     */
    @Override public boolean prepare(Context context) {
        if (videoParams.getVideoDeliveryType() != 0) {
            return true;
        }
        String path = ImagesCacheManager.downloadImage(context, videoWebUrl);
        if (path == null) {
            return false;
        }
        downloadedVideoLocalUri = Uri.fromFile(new File(path)).toString();
        return true;
    }

    /**
     * Logs the tracking URLs of the event; the value (1 from the players) is not sent.
     */
    public void addLifeTimeEvent(String name, int value) {
        Statistics.getInstance().logEvent(events.getTrackingEvents(name));
    }

    /**
     * True when the creative is played by the web player page rather than the native video view.
     */
    public boolean isWebPlayer() {
        return webPlayer;
    }

    public String getPlayerUrl() {
        return playerUrl;
    }

    public String getVideoWebUrl() {
        return videoWebUrl;
    }

    /**
     * The file URI of the downloaded video; null until prepare has downloaded it.
     */
    public String getDownloadedVideoLocalUri() {
        return downloadedVideoLocalUri;
    }

    public VideoParams getVideoParams() {
        return videoParams;
    }

    public long getDuration() {
        return duration;
    }

    public boolean isSkipable() {
        return skipable;
    }

    public long getSkipableOffset() {
        return skipableOffset;
    }

    public String getVideoClickThrough() {
        return videoClickThrough;
    }

    public VastEvents getEvents() {
        return events;
    }

    /**
     * How the video is delivered: 0 downloaded before it plays, any other value streamed.
     */
    public static class VideoParams implements Serializable {
        private final int videoDeliveryType;

        VideoParams(int videoDeliveryType) {
            this.videoDeliveryType = videoDeliveryType;
        }

        public int getVideoDeliveryType() {
            return videoDeliveryType;
        }
    }

    /**
     * The tracking URLs by event name, such as "impression" or "firstQuartile"; "click" and
     * "customClick" hold the click trackers.
     */
    public static class VastEvents implements Serializable {
        private final HashMap<String, StatisticsEvent[]> tracking = new HashMap<>();

        VastEvents(JSONObject json) throws JSONException {
            Iterator<String> names = json != null ? json.keys() : new JSONObject().keys();
            while (names.hasNext()) {
                String name = names.next();
                JSONArray urls = json.getJSONArray(name);
                StatisticsEvent[] events = new StatisticsEvent[urls.length()];
                for (int i = 0; i < events.length; i++) {
                    events[i] = StatisticsEvent.createThirdPartyEvent(urls.getString(i));
                }
                tracking.put(name, events);
            }
        }

        /**
         * The event's tracking URLs; none when the creative has none for it.
         */
        public StatisticsEvent[] getTrackingEvents(String name) {
            StatisticsEvent[] events = tracking.get(name);
            return events != null ? events : new StatisticsEvent[0];
        }

        public StatisticsEvent[] getClickEvents() {
            return getTrackingEvents("click");
        }

        public StatisticsEvent[] getCustomClickEvents() {
            return getTrackingEvents("customClick");
        }
    }
}
