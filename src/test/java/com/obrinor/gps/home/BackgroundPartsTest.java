/*
 * Checks two pieces that run outside the screens, under Robolectric. First, once the crash handler
 * is set up, an uncaught exception on a worker thread must reach the default handler that was in
 * place before it, and the process must not be killed. Second, the plugin manager must pass the
 * app's lifecycle events to registered plugins. A synchronous plugin hears them on the calling
 * thread, and an asynchronous one hears them on the manager's thread. The default handler is
 * swapped for a recorder and put back in a finally block, so later tests keep the platform's
 * handler.
 */
package com.obrinor.gps.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Process;

import com.c.b.plugin.Plugin;
import com.c.b.plugin.PluginConfig;
import com.c.b.plugin.PluginManager;
import com.obrinor.gps.TestSupport;
import com.obrinor.gps.support.CrashHandler;
import com.obrinor.gps.view.AboutActivity;
import com.analytics.sdk.core.lifecycle.ActivityLifecycleRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The crash handler and the analytics plugin manager. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundPartsTest {

    @Test
    public void aCrashOnABackgroundThreadIsHandedToTheDefaultHandler() throws Exception {
        // A copy-on-write list, because the recorder adds from the worker thread while the test
        // thread reads it afterwards.
        List<Throwable> handed = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // The handler that the platform has when the app starts; on a phone it ends the process.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handed.add(e));
        // Init comes after the recording handler is installed, because the test expects the crash
        // handler to pass crashes on to whatever default was set when init ran.
        CrashHandler.getInstance().init(RuntimeEnvironment.getApplication());
        try {
            Thread worker = new Thread(() -> {
                throw new IllegalStateException("boom");
            });
            worker.start();
            // Joining makes sure the worker has died and its exception has been handled before the
            // assertions read the list.
            worker.join();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertEquals(1, handed.size());
        assertEquals("boom", handed.get(0).getMessage());
        // The exception must be handed on, not acted on by killing this process.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }

    /**
     * A plugin that records the type of each event delivered to it; events is the id list it
     * reports from getEventIds.
     */
    static final class Recorder implements Plugin {
        final int[] events;
        final List<Integer> seen = new CopyOnWriteArrayList<>();

        Recorder(int... events) {
            this.events = events;
        }

        public void initialize(PluginConfig config) {
        }

        public void start() {
        }

        public int[] getEventIds() {
            return events;
        }

        public void onEvent(int eventType, Object data) {
            seen.add(eventType);
        }
    }

    @Test
    public void pluginsHearTheAppEnterTheForegroundAndTheBackground() throws Exception {
        // The synchronous recorder lists 2 and 8 and the asynchronous one lists only 8, so after
        // setup only the synchronous one is expected to have heard 2.
        Recorder sync = new Recorder(2, 8);
        Recorder async = new Recorder(8);
        // The registry watches the application before any activity is built, so the activity's
        // setup below is seen.
        ActivityLifecycleRegistry.watch(RuntimeEnvironment.getApplication());
        PluginManager.getInstance().register(sync, false);
        PluginManager.getInstance().register(async, true);
        ActivityController<AboutActivity> about = Robolectric.buildActivity(AboutActivity.class).setup();
        assertEquals(List.of(2), sync.seen);
        // Pausing and stopping the only activity is expected to deliver event 8 after the 2
        // already heard.
        about.pause().stop();
        assertEquals(List.of(2, 8), sync.seen);
        // An asynchronous plugin hears it on the manager's own thread.
        TestSupport.waitFor(() -> async.seen.equals(List.of(8)));
    }
}
