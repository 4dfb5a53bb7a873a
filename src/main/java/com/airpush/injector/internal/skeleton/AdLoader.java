/*
 * Fetches one ad creative from the configured server and hands the outcome to a listener. load
 * builds a GET URL from the ad type, the credentials and the caller's extra pairs. It then runs
 * the request, the JSON parsing and the creative's prepare step on a pooled worker thread. Every
 * outcome is a creative, a delay or an error, including the not-initialised case, and each goes
 * through report, which posts one listener call to the main looper. get is the plain HTTP helper
 * that image downloads and tracking requests also use.
 */
package com.airpush.injector.internal.skeleton;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.airpush.AirPush;
import com.airpush.injector.internal.ads.types.appwall.AppWallCreative;
import com.airpush.injector.internal.ads.types.banners.image.ImageBannerCreative;
import com.airpush.injector.internal.ads.types.landing.LandingCreative;
import com.airpush.injector.internal.ads.types.overlay.OverlayCreative;
import com.airpush.injector.internal.ads.types.overlay.OverlayParser;
import com.airpush.injector.internal.ads.types.mraid.MraidCreative;
import com.airpush.injector.internal.ads.types.vast.VastCreative;
import com.airpush.injector.internal.parser.Delay;
import com.airpush.injector.internal.parser.ICreative;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Asks the ad server for a creative, prepares it off the main thread and reports the outcome on
 * the main looper.
 */
public class AdLoader {

    /**
     * A cached pool lets several loads run at once; it creates threads as needed and reuses idle
     * ones.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * One shared handler on the main looper, so listener calls never run on the worker thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface IAdLoaderListener {
        void onCreative(ICreative creative);

        void onError(Exception exception);

        void onDelay(Delay delay);
    }

    /**
     * Requests an ad of the given kind; params are name and value pairs added to the request.
     */
    public static void load(final Context context, final String adType, final IAdLoaderListener listener,
            final String... params) {
        // Even this early failure goes through report, so the listener is called after load
        // returns rather than during it.
        if (!AirPush.isInited()) {
            report(listener, null, null, new IllegalStateException("AirPush is not initialised"));
            return;
        }
        final Uri.Builder uri = Uri.parse(AirPush.getServerUrl() + "/ad").buildUpon()
                .appendQueryParameter("type", adType)
                .appendQueryParameter("apiKey", AirPush.getApiKey())
                .appendQueryParameter("appId", AirPush.getAppId());
        // Reads name and value pairs. An odd trailing element has no value and is skipped, so
        // ("a","1","b") adds only a=1.
        for (int i = 0; i + 1 < params.length; i += 2) {
            uri.appendQueryParameter(params[i], params[i + 1]);
        }
        EXECUTOR.execute(new Runnable() {
            @Override public void run() {
                try {
                    // The body is decoded as UTF-8. Malformed JSON raises a JSONException, which
                    // the catch below reports as an error.
                    JSONObject answer = new JSONObject(new String(get(uri.build().toString()), "UTF-8"));
                    // An error key takes precedence over a delay or a creative, and its text
                    // becomes the message of the reported exception.
                    if (answer.has("error")) {
                        throw new IOException(answer.getString("error"));
                    }
                    // A delay answer is reported in place of a creative, and nothing is parsed or
                    // prepared.
                    if (answer.has("delay")) {
                        report(listener, null, new Delay(answer.getLong("delay")), null);
                        return;
                    }
                    ICreative creative = parse(answer);
                    // prepare runs here on the worker thread and may download media; a false
                    // result is turned into an error.
                    if (!creative.prepare(context)) {
                        throw new IOException("The ad could not be prepared");
                    }
                    report(listener, creative, null, null);
                } catch (Exception e) {
                    report(listener, null, null, e);
                }
            }
        });
    }

    /**
     * The creative class of the answer's type id.
     */
    static ICreative parse(JSONObject answer) throws JSONException {
        // getInt throws when adTypeId is missing or is not a number, and load reports that as an
        // error.
        int adTypeId = answer.getInt("adTypeId");
        switch (adTypeId) {
            case ImageBannerCreative.TYPE_ID:
                return new ImageBannerCreative(answer);
            case AppWallCreative.TYPE_ID:
                return new AppWallCreative(answer);
            case LandingCreative.TYPE_ID:
                return new LandingCreative(answer);
            case OverlayCreative.TYPE_ID:
                // The overlay type is the only one built through a parser object rather than a
                // constructor.
                return new OverlayParser().parse(answer);
            case MraidCreative.TYPE_ID:
                return new MraidCreative(answer);
            case VastCreative.TYPE_ID:
                return new VastCreative(answer);
            default:
                throw new JSONException("Unknown ad type " + adTypeId);
        }
    }

    private static void report(final IAdLoaderListener listener, final ICreative creative, final Delay delay,
            final Exception exception) {
        // Exactly one callback fires per report: the creative if there is one, otherwise the
        // delay, otherwise the error.
        MAIN.post(new Runnable() {
            @Override public void run() {
                if (creative != null) {
                    listener.onCreative(creative);
                } else if (delay != null) {
                    listener.onDelay(delay);
                } else {
                    listener.onError(exception);
                }
            }
        });
    }

    /**
     * The body of a GET request; an answer other than 200 is an error.
     */
    public static byte[] get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Ten-second limits on connecting and on each read keep a stalled server from holding a
        // worker thread indefinitely.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            // Any status other than 200, such as 204 or 404, is thrown as an IOException that
            // names the code and the URL.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read blocks until data arrives or the stream ends, when it returns -1, so the loop
            // collects the whole body.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            // disconnect runs whether or not the body was read, so the connection is released even
            // on a non-200 answer.
            connection.disconnect();
        }
    }
}
