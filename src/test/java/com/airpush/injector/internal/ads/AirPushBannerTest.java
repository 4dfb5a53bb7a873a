/*
 * Drives banner ads end to end against a local ad server started for each test. Most tests put a
 * banner in the activity's layout, load it, and show it through the ad handed to the recording
 * listener. They then check the views added, the order of the listener's calls and the tracking
 * paths the server saw. The AirPush360Banner test lets the ad place itself in the activity's
 * content view and checks its geometry there. JUnit builds a new test object for each test, so
 * every test starts with an empty listener.
 */
package com.airpush.injector.internal.ads;

import static com.airpush.injector.internal.AdTestSupport.find;
import static com.airpush.injector.internal.AdTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.airpush.injector.internal.AdTestSupport;
import com.airpush.injector.internal.AdTestSupport.RecordingListener;
import com.airpush.injector.internal.ads.adchoice.AdChoiceDialogView;
import com.airpush.injector.internal.ads.adchoice.AdChoiceView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class AirPushBannerTest {

    private Activity activity;
    private AdServer server;
    private final RecordingListener listener = new RecordingListener();

    @Before
    public void setUp() throws Exception {
        // The server is started with this activity before every test, and tearDown stops it, so
        // each test talks to its own server.
        activity = Robolectric.setupActivity(Activity.class);
        server = AdTestSupport.startServer(activity);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds the banner from an empty attribute set and attaches it through a FrameLayout content
     * view, so the banner is already in a window before load() runs.
     */
    private AirPushBanner bannerInLayout() {
        AirPushBanner banner = new AirPushBanner(activity, Robolectric.buildAttributeSet().build());
        FrameLayout content = new FrameLayout(activity);
        content.addView(banner);
        activity.setContentView(content);
        return banner;
    }

    /**
     * Fills a two-element array with the view's x and y on screen.
     */
    private static int[] onScreen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at;
    }

    /**
     * Looks only at direct children and returns the first ImageView, or null while nothing is
     * shown; the tests use null as the "not shown" signal.
     */
    private static ImageView image(ViewGroup banner) {
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i) instanceof ImageView) {
                return (ImageView) banner.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void loadsThenShowsTheImageAndLogsTheImpression() throws Exception {
        AirPushBanner banner = bannerInLayout();
        banner.setEventsListener(listener);
        banner.load();
        // With a listener set, loading only hands the ad over, and nothing is drawn until show()
        // is called on it.
        waitFor(() -> listener.ad != null);
        assertEquals(null, image(banner));

        listener.ad.show();
        assertTrue(image(banner).getDrawable() != null);
        assertEquals(Arrays.asList("loaded", "opened"), listener.calls);
        assertTrue(server.awaitHit("/track/impression"));
    }

    @Test
    public void withoutAListenerShowsAtOnce() throws Exception {
        // With no listener the banner shows the ad itself once it is loaded, so the test only
        // waits for the image to appear.
        AirPushBanner banner = bannerInLayout();
        banner.load();
        waitFor(() -> image(banner) != null);
    }

    @Test
    public void aTapOpensTheClickUrlAndLogsTheClick() throws Exception {
        AirPushBanner banner = bannerInLayout();
        banner.setEventsListener(listener);
        banner.load();
        waitFor(() -> listener.ad != null);
        listener.ad.show();

        // The click must start an ACTION_VIEW intent for the server's landing path and add clicked
        // and left after loaded and opened.
        image(banner).performClick();
        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(server.getUrl() + "/landing/banner", intent.getDataString());
        assertEquals(Arrays.asList("loaded", "opened", "clicked", "left"), listener.calls);
        assertTrue(server.awaitHit("/track/click"));
    }

    @Test
    public void aSecondLoadFailsAndDestroyCloses() throws Exception {
        AirPushBanner banner = bannerInLayout();
        banner.setEventsListener(listener);
        banner.load();
        // The second load comes before the first has finished and is refused at once, so the
        // failure is the only call recorded before the first ad arrives.
        banner.load();
        assertEquals(Arrays.asList("failed: Ad already active"), listener.calls);
        waitFor(() -> listener.ad != null);
        listener.ad.show();

        // destroy() reports closed as the last call and also removes the shown image.
        banner.destroy();
        assertEquals("closed", listener.calls.get(listener.calls.size() - 1));
        assertEquals(null, image(banner));
    }

    @Test
    @Config(qualifiers = "w480dp")
    public void the360BannerShowsAtTheBottomCentreOfTheContent() throws Exception {
        // The banner is built with placement 7 and no layout of its own, and the request the
        // server sees carries that number as placementId.
        AirPush360Banner banner = new AirPush360Banner(activity, 7);
        banner.setEventsListener(listener);
        banner.load();
        waitFor(() -> listener.ad != null);
        listener.ad.show();

        ViewGroup content = activity.findViewById(android.R.id.content);
        // The banner adds a RelativeLayout as the last child of the content view, and the ad
        // container is that layout's first child.
        RelativeLayout base = (RelativeLayout) content.getChildAt(content.getChildCount() - 1);
        ViewGroup container = (ViewGroup) base.getChildAt(0);
        ImageView image = image(container);
        // Layout runs on the main looper, so the looper is drained before any position is read.
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = onScreen(image);
        int[] screen = onScreen(content);
        // The centres must match within one pixel because both sides halve a width with integer
        // division. For example, 480 px of content at x 0 gives 240, and a 321 px image at x 80
        // gives 80 + 160 = 240.
        assertEquals(screen[0] + content.getWidth() / 2, at[0] + image.getWidth() / 2, 1);
        // The image's bottom edge lies exactly on the content's bottom edge.
        assertEquals(screen[1] + content.getHeight(), at[1] + image.getHeight());
        View adChoice = find(container, AdChoiceView.class);
        int[] icon = onScreen(adChoice);
        // The AdChoice icon shares the image's right and top edges, which puts it in the image's
        // top-right corner.
        assertEquals(at[0] + image.getWidth(), icon[0] + adChoice.getWidth());
        assertEquals(at[1], icon[1]);
        assertEquals(Arrays.asList("loaded", "opened"), listener.calls);
        assertTrue(server.awaitHit("/ad?type=banner360&apiKey=API_KEY&appId=APP_ID&placementId=7"));

        // A second show() must reuse the same container: the content view gains no child and the
        // image keeps its drawable.
        int children = content.getChildCount();
        listener.ad.show();
        assertEquals(children, content.getChildCount());
        assertTrue(image(container).getDrawable() != null);
    }

    @Test
    public void aLoadBeforeInitOrWithTheServerDownFails() throws Exception {
        // Clearing the SDK's initialised state makes the next load fail with the not-initialised
        // message.
        AdTestSupport.resetAirPush();
        AirPushBanner banner = bannerInLayout();
        banner.setEventsListener(listener);
        banner.load();
        waitFor(() -> listener.calls.size() == 1);
        assertEquals("failed: AirPush is not initialised", listener.calls.get(0));

        // With this server stopped and a newly started one stopped at once, the next load has no
        // server to answer it. Only the "failed: " prefix is checked, and the full text serves as
        // the assertion message.
        server.stop();
        AdTestSupport.startServer(activity).stop();
        RecordingListener down = new RecordingListener();
        AirPushBanner other = bannerInLayout();
        other.setEventsListener(down);
        other.load();
        waitFor(() -> down.calls.size() == 1);
        assertTrue(down.calls.get(0), down.calls.get(0).startsWith("failed: "));
    }

    @Test
    public void theAdChoiceIconExpandsThenOpensThePanelWhoseCloseRemovesIt() throws Exception {
        AirPushBanner banner = bannerInLayout();
        banner.load();
        waitFor(() -> image(banner) != null);
        // The AdChoice view's first child is the tappable frame, and the first tap only expands it
        // without opening a panel.
        View frame = find(banner, AdChoiceView.class).getChildAt(0);
        frame.performClick();
        ViewGroup screen = (ViewGroup) banner.getRootView();
        assertFalse(screen.getChildAt(screen.getChildCount() - 1) instanceof AdChoiceDialogView);

        // The second tap adds the AdChoiceDialogView as the last child of the root view.
        frame.performClick();
        AdChoiceDialogView panel = (AdChoiceDialogView) screen.getChildAt(screen.getChildCount() - 1);
        View close = findByText(panel, "Close");
        // Close detaches the panel and clears the frame's background, which collapses the icon. A
        // further tap expands it again and gives it a background.
        close.performClick();
        assertEquals(null, panel.getParent());
        assertEquals(null, frame.getBackground());

        frame.performClick();
        assertTrue(frame.getBackground() != null);
    }

    /**
     * Searches depth first and returns the first TextView whose text equals the given string
     * exactly, or null if none matches.
     */
    private static View findByText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof android.widget.TextView && text.equals(((android.widget.TextView) child).getText().toString())) {
                return child;
            }
            if (child instanceof ViewGroup) {
                View found = findByText((ViewGroup) child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
