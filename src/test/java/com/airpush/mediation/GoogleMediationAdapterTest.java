/*
 * Tests the mediation adapter by playing the mediation SDK's role: they call `requestBannerAd`,
 * `requestInterstitialAd` and `showInterstitial` with a recorder and compare its call list. A
 * local ad server answers the requests and records their URLs. The ad SDK's global state is reset
 * before each test. The adapter reads `apiKey` and `appId` from the JSON parameter string, so
 * good, malformed and incomplete strings are covered, along with no-ad answers.
 */
package com.airpush.mediation;

import static com.airpush.injector.internal.AdTestSupport.find;
import static com.airpush.injector.internal.AdTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.airpush.AirPush;
import com.airpush.injector.internal.AdTestSupport;
import com.airpush.injector.internal.activity.AirPushActivity;
import com.airpush.injector.internal.ads.types.mraid.MraidWebView;
import com.airpush.injector.internal.ads.types.mraid.fullscreen.InterstitialActivityController;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import adserver.AdServer;

/** Does the mediation SDK's part: creates the adapter and calls it with a recording listener. */
@RunWith(RobolectricTestRunner.class)
public class GoogleMediationAdapterTest {

    /**
     * Server parameters as the mediation SDK passes them: a JSON string holding the API key and
     * app id.
     */
    private static final String PARAMS = "{\"apiKey\": \"K1\", \"appId\": \"A1\"}";

    private Application app;
    private AdServer server;
    /**
     * One adapter per test. The interstitial tests rely on it keeping the loaded ad between
     * request and show.
     */
    private final GoogleMediationAdapter adapter = new GoogleMediationAdapter();
    private final Recorder listener = new Recorder();

    /**
     * Implements both listener types so one list records banner and interstitial events in order.
     * The banner's `onAdLoaded(View)` also keeps the view so tests can reach the image inside.
     */
    static class Recorder implements CustomEventBannerListener, CustomEventInterstitialListener {
        final List<String> calls = new CopyOnWriteArrayList<>();
        ViewGroup container;

        @Override public void onAdLoaded(View view) {
            container = (ViewGroup) view;
            calls.add("loaded");
        }

        @Override public void onAdLoaded() {
            calls.add("loaded");
        }

        @Override public void onAdFailedToLoad(int errorCode) {
            calls.add("failed " + errorCode);
        }

        @Override public void onAdOpened() {
            calls.add("opened");
        }

        @Override public void onAdClicked() {
            calls.add("clicked");
        }

        @Override public void onAdClosed() {
            calls.add("closed");
        }

        @Override public void onAdLeftApplication() {
            calls.add("left");
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = AdTestSupport.startServer(app);
        // Clears the SDK's global key and app id, so assertions on `getApiKey` and `getAppId`
        // reflect only this test's request.
        AdTestSupport.resetAirPush();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aBannerInitialisesAirPushLoadsShowsAndReportsATap() throws Exception {
        // The key is set by the request call itself, before any loading, which is why it is
        // asserted right after.
        adapter.requestBannerAd(app, listener, PARAMS, new AdSize(300, 250), null, null);
        assertEquals("K1", AirPush.getApiKey());
        waitFor(() -> listener.calls.contains("opened"));
        // The request URL carries the type, both keys and the requested size in pixels.
        assertTrue(server.awaitHit("/ad?type=banner&apiKey=K1&appId=A1&width=300&height=250"));
        ImageView image = (ImageView) listener.container.getChildAt(0);
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // The banner image is sized to the requested 300x250.
        assertEquals(300, bitmap.getWidth());
        assertEquals(250, bitmap.getHeight());

        image.performClick();
        // One tap produces clicked and left in that order, after loaded and opened.
        assertEquals(Arrays.asList("loaded", "opened", "clicked", "left"), listener.calls);
        assertEquals(server.getUrl() + "/landing/banner", shadowOf(app).getNextStartedActivity().getDataString());

        // A second request with new parameters re-initialises the SDK, so the app id becomes A2
        // and the new size appears in the URL.
        adapter.requestBannerAd(app, new Recorder(), "{\"apiKey\": \"K2\", \"appId\": \"A2\"}", new AdSize(320, 50), null, null);
        assertEquals("A2", AirPush.getAppId());
        assertTrue(server.awaitHit("/ad?type=banner&apiKey=K2&appId=A2&width=320&height=50"));
    }

    /** Shows the loaded interstitial as mediation would and runs the activity it starts. */
    private MraidWebView show() throws Exception {
        adapter.showInterstitial();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertTrue(intent.getSerializableExtra("controller") instanceof InterstitialActivityController);
        // The count before the activity starts lets the wait end on the event the show adds,
        // opened or failed.
        int shown = listener.calls.size();
        AirPushActivity activity = Robolectric.buildActivity(AirPushActivity.class, intent).setup().get();
        waitFor(() -> listener.calls.size() > shown);
        return find(activity.getWindow().getDecorView(), MraidWebView.class);
    }

    @Test
    public void anInterstitialReportsShowClickCloseAndError() throws Exception {
        adapter.requestInterstitialAd(app, listener, PARAMS, null, null);
        waitFor(() -> listener.calls.contains("loaded"));

        // Opening a URL from the page reports clicked and then left.
        show().open(server.getUrl() + "/landing/interstitial");
        waitFor(() -> listener.calls.contains("left"));
        ((ViewGroup) show().getParent()).getChildAt(1).performClick();
        waitFor(() -> listener.calls.contains("closed"));
        MraidWebView page = show();
        // A load error in the page's client ends the interstitial with error code 0.
        shadowOf(page).getWebViewClient().onReceivedError(page, -2, "Host not found", "about:blank");
        waitFor(() -> listener.calls.contains("failed 0"));
        // Each of the three shows reports opened first, and the remaining calls follow in this
        // order.
        assertEquals(Arrays.asList("loaded", "opened", "clicked", "left", "opened", "closed", "opened", "failed 0"),
                listener.calls);
    }

    @Test
    public void badParametersFailAndAreLogged() throws Exception {
        adapter.requestBannerAd(app, listener, "not json", new AdSize(320, 50), null, null);
        adapter.requestInterstitialAd(app, listener, "{\"apiKey\": \"K1\"}", null, null);
        // No call is awaited here because nothing beyond the two failures may happen. The sleep
        // gives any background work time to show up in the checks.
        Thread.sleep(200);
        waitFor(() -> true);
        assertEquals(Arrays.asList("failed 0", "failed 0"), listener.calls);
        // Both strings are rejected before any request: one is not JSON, the other lacks `appId`.
        // The server therefore sees no hit.
        assertEquals(Arrays.asList(), server.getHits());
        // Each rejected parameter string is logged in full under the `AirPush` tag.
        assertTrue(ShadowLog.getLogsForTag("AirPush").stream()
                .anyMatch(log -> log.msg.equals("Wrong Airpush request params: not json")));
        assertTrue(ShadowLog.getLogsForTag("AirPush").stream()
                .anyMatch(log -> log.msg.equals("Wrong Airpush request params: {\"apiKey\": \"K1\"}")));
    }

    @Test
    public void noAdFailsWithCodeZero() throws Exception {
        // A no-ad answer from the server reaches the mediation SDK as error code 0 for both
        // formats.
        server.setAnswer("banner", "{\"error\": \"No ad\"}");
        server.setAnswer("interstitial", "{\"error\": \"No ad\"}");
        adapter.requestBannerAd(app, listener, PARAMS, new AdSize(320, 50), null, null);
        adapter.requestInterstitialAd(app, listener, PARAMS, null, null);
        waitFor(() -> listener.calls.size() == 2);
        assertEquals(Arrays.asList("failed 0", "failed 0"), listener.calls);
    }
}
