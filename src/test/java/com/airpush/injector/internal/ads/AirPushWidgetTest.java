/*
 * Tests the floating widget icon that the widget ad adds through the activity's window manager,
 * and what a tap on it opens. A tap opens either a full-screen ad revealed in the icon's colour or
 * an image banner at the bottom of the content. The widget keeps a static "already shown" flag
 * across instances, and setUp clears it by reflection before each test. widgetView() finds the
 * icon among the views held by Robolectric's window manager, and tap() and drag() feed it raw
 * touch events.
 */
package com.airpush.injector.internal.ads;

import static com.airpush.injector.internal.AdTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.airpush.injector.internal.AdTestSupport;
import com.airpush.injector.internal.AdTestSupport.RecordingListener;
import com.airpush.injector.internal.activity.AirPushActivity;
import com.airpush.injector.internal.ads.types.banners.image.ImageBannerCreative;
import com.airpush.injector.internal.ads.types.widget.WidgetAnimationParams;
import com.airpush.injector.internal.ads.types.widget.WidgetBannerViewer;
import com.airpush.injector.internal.ads.types.widget.WidgetView;
import com.airpush.injector.internal.common.AirPushView;

import io.codetail.widget.RevealFrameLayout;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AirPushWidgetTest {

    private Activity activity;
    private AdServer server;
    private final RecordingListener listener = new RecordingListener();

    @Before
    public void setUp() throws Exception {
        // The flag is static, so without this reset an icon shown in an earlier test would make
        // load() fail with "Widget already showed".
        Field shown = AirPushWidget.class.getDeclaredField("isAlreatyShowed");
        shown.setAccessible(true);
        ((AtomicBoolean) shown.get(null)).set(false);
        activity = Robolectric.setupActivity(Activity.class);
        server = AdTestSupport.startServer(activity);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Loads a widget, waits for the ad hand-off and shows it, and callers then find the icon with
     * widgetView().
     */
    private AirPushWidget showWidget() throws Exception {
        AirPushWidget widget = new AirPushWidget(activity);
        widget.setEventsListener(listener);
        widget.load();
        waitFor(() -> listener.ad != null);
        listener.ad.show();
        return widget;
    }

    /**
     * Scans the views held by the shadow window manager and returns the first WidgetView, or null
     * once the icon has been removed.
     */
    private WidgetView widgetView() {
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            if (view instanceof WidgetView) {
                return (WidgetView) view;
            }
        }
        return null;
    }

    /**
     * Sends DOWN and then UP at the same point and time, both at 10,10 in view coordinates.
     */
    private void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /**
     * Sends DOWN at 10,10, one MOVE to the target and UP there, so the icon moves by the distance
     * between the two points.
     */
    private void drag(View view, float toX, float toY) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void showsTheIconAt300And300AndLogsTheEvent() throws Exception {
        showWidget();
        WidgetView view = widgetView();
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
        // A new icon is placed at 300, 300 in window coordinates.
        assertEquals(300, params.x);
        assertEquals(300, params.y);
        // The first message logged under the Answers tag names the icon's current image id.
        assertTrue(ShadowLog.getLogsForTag("Answers").get(0).msg.equals(view.getCurrentImageId() + " iconId showed"));
    }

    @Test
    public void aTapOpensTheFullScreenAdRevealedInTheIconColour() throws Exception {
        showWidget();
        WidgetView view = widgetView();
        tap(view);
        // The icon's removal is animated, so a second of main-looper time passes before it is
        // gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(null, widgetView());

        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        AirPushActivity ad = Robolectric.buildActivity(AirPushActivity.class, intent).setup().get();
        // The ad activity's root holds the reveal layout first and the control layer second.
        ViewGroup root = (ViewGroup) ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0);
        RevealFrameLayout reveal = (RevealFrameLayout) root.getChildAt(0);
        // The revealed background takes the icon's average colour.
        assertEquals(view.getAverageColor(), ((ColorDrawable) reveal.getChildAt(0).getBackground()).getColor());
        // After two seconds opened has been reported and the control layer is visible. Tapping the
        // layer's second child then finishes the activity and reports closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Arrays.asList("loaded", "opened"), listener.calls);
        assertEquals(View.VISIBLE, root.getChildAt(1).getVisibility());

        tap(((ViewGroup) root.getChildAt(1)).getChildAt(1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(ad.isFinishing());
        waitFor(() -> listener.calls.contains("closed"));
    }

    @Test
    public void aTapOnAnImageBannerWidgetShowsTheBannerAtTheBottom() throws Exception {
        // Widget type 1 gives an image banner, which a tap shows inside the host activity instead
        // of starting a new one.
        server.setType("widget", 1);
        showWidget();
        tap(widgetView());
        waitFor(() -> listener.calls.contains("opened"));

        ViewGroup content = activity.findViewById(android.R.id.content);
        FrameLayout layout = (FrameLayout) content.getChildAt(content.getChildCount() - 1);
        // The banner container is the second child of the frame the viewer adds last to the
        // content view, and it is anchored at the bottom centre.
        AirPushView container = (AirPushView) layout.getChildAt(1);
        assertEquals(android.view.Gravity.BOTTOM | android.view.Gravity.CENTER,
                ((FrameLayout.LayoutParams) container.getLayoutParams()).gravity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, container.getVisibility());
        assertTrue(server.awaitHit("/track/impression"));
    }

    @Test
    public void aSecondLoadFailsUntilTheWidgetIsDismissed() throws Exception {
        AirPushWidget widget = showWidget();
        widget.load();
        // While an icon is up, another load is refused at once with this message.
        assertEquals("failed: Widget already showed", listener.calls.get(listener.calls.size() - 1));

        // Dismissing removes the icon and clears the flag, so once the hand-off field is reset a
        // new load can show a new icon.
        widget.dismiss();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(null, widgetView());
        listener.ad = null;
        showWidget();
        assertTrue(widgetView() != null);
    }

    @Test
    public void aDismissBeforeTheShowLetsANewLoadStart() throws Exception {
        AirPushWidget widget = new AirPushWidget(activity);
        widget.setEventsListener(listener);
        widget.load();
        waitFor(() -> listener.ad != null);
        // Dismissing between load and show also clears the flag, so the next load succeeds and
        // both loads report loaded.
        widget.dismiss();
        widget.load();
        waitFor(() -> listener.calls.size() == 2);
        assertEquals(Arrays.asList("loaded", "loaded"), listener.calls);
    }

    @Test
    public void theBannerViewersDestroyRemovesTheBannerAndEndsItsRetries() throws Exception {
        // Builds an image banner directly from a JSON answer that points at the server's image,
        // without going through a widget load.
        String answer = "{\"imageUrl\": \"" + server.getUrl() + "/media/banner.png\", \"clickUrl\": \"\", \"width\": 320, \"height\": 50}";
        ImageBannerCreative creative = new ImageBannerCreative(new JSONObject(answer));
        assertTrue(creative.prepare(activity));
        WidgetBannerViewer viewer = new WidgetBannerViewer(creative, new WidgetAnimationParams(10, 10, 0));
        viewer.setEventsListener(listener);
        // The viewer shows straight into the activity and reports opened, and destroy() empties
        // the container and reports closed.
        viewer.show(activity);
        ViewGroup content = activity.findViewById(android.R.id.content);
        AirPushView container = (AirPushView) ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(1);
        assertTrue(container.getChildCount() > 0);
        viewer.destroy();
        assertEquals(0, container.getChildCount());
        assertEquals(Arrays.asList("opened", "closed"), listener.calls);

        // This creative is shown without prepare(). After destroy(), fifty seconds of main-looper
        // time must pass with no /ad request reaching the server.
        WidgetBannerViewer broken = new WidgetBannerViewer(new ImageBannerCreative(new JSONObject(answer)), new WidgetAnimationParams(10, 10, 0));
        broken.show(activity);
        broken.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
        assertFalse(server.awaitHit("/ad"));
    }

    @Test
    public void draggingTheIconOffTheScreenDismissesIt() throws Exception {
        showWidget();
        WidgetView view = widgetView();
        // A drag from 10,10 to 200,200 moves the icon by 190 px on x, from 300 to 490, and the
        // icon stays on screen.
        drag(view, 200, 200);
        assertEquals(490, ((WindowManager.LayoutParams) view.getLayoutParams()).x);
        assertTrue(widgetView() != null);

        // A drag far past the right edge dismisses the icon once its removal animation has run.
        drag(view, 5000, 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(null, widgetView());
    }

    @Test
    public void twoLoadErrorsInARowFailOnce() throws Exception {
        // With an error answer, the server must have seen two requests while the listener received
        // exactly one failed call.
        server.setAnswer("widget", "{\"error\": \"No ad\"}");
        AirPushWidget widget = new AirPushWidget(activity);
        widget.setEventsListener(listener);
        widget.load();
        waitFor(() -> !listener.calls.isEmpty());
        assertEquals(Arrays.asList("failed: No ad"), listener.calls);
        assertEquals(2, server.getHits().size());
    }
}
