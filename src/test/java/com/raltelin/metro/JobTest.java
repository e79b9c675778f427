/*
 * Base for job tests that record what the app posts on the default EventBus: StubServer starts
 * once per class, and each test registers the instance before it runs and unregisters it after.
 * The events list collects posts in order; the Object subscriber receives every post because
 * EventBus matches subscribers by supertype by default.
 */
package com.raltelin.metro;

import android.app.Application;

import com.raltelin.stubserver.StubServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Base of the job tests that watch the app's events: the stand-in runs, the test records the bus. */
public abstract class JobTest {

    protected Application app;
    public final List<Object> events = new ArrayList<>();

    @Subscribe
    public void onEvent(Object event) {
        events.add(event);
    }

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        EventBus.getDefault().register(this);
        // Clears the tap times a test before left in the static double-tap guards.
        TestSession.forgetTaps();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }
}
