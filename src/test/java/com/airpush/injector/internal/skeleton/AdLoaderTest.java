/*
 * A test that loads a banner through `AdLoader` and checks that a server reply asking to wait
 * reaches the listener as a `Delay`. `load` records whichever callback fires first.
 */
package com.airpush.injector.internal.skeleton;

import static com.airpush.injector.internal.AdTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.airpush.injector.internal.AdTestSupport;
import com.airpush.injector.internal.parser.Delay;
import com.airpush.injector.internal.parser.ICreative;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A thread-safe list, as the loader's callbacks may run off the test thread while `waitFor`
     * polls it.
     */
    private final List<Object> outcomes = new CopyOnWriteArrayList<>();
    private AdServer server;

    @Before
    public void setUp() throws Exception {
        server = AdTestSupport.startServer(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Creatives, errors and delays all go into one list, and the first entry is returned, so the
     * test can cast to the outcome it expects.
     */
    private Object load() throws Exception {
        AdLoader.load(app, "banner", new AdLoader.IAdLoaderListener() {
            @Override public void onCreative(ICreative creative) {
                outcomes.add(creative);
            }

            @Override public void onError(Exception exception) {
                outcomes.add(exception);
            }

            @Override public void onDelay(Delay delay) {
                outcomes.add(delay);
            }
        });
        waitFor(() -> !outcomes.isEmpty());
        return outcomes.get(0);
    }

    @Test
    public void anAnswerAskingToWaitBecomesADelay() throws Exception {
        server.setAnswer("banner", "{\"delay\": 30000}");
        // The JSON field `delay` of 30000 becomes a `Delay` whose `getMillis` is 30000.
        assertEquals(30000, ((Delay) load()).getMillis());
    }
}
