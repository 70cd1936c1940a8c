/*
 * Drives Robolectric for the tests and the console host by building activities from intents
 * through a full setup and reading back the intents an activity asked to start. Callers pass the
 * intent from nextStarted to start, as one screen opening the next would. The main looper is
 * paused, so app work posted to it runs only when idle or runUntil pumps it.
 */
package com.jalvitor.mod_egg_wars;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Does the host's part for the tests and the console host: starts the activity an intent names, as
 * Android does, and runs the main looper while the app's worker threads post to it.
 */
final class AppDriver {
    private AppDriver() {
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
        // The intent must name a component: an implicit one such as a VIEW link has a null
        // component and fails here. The cast is unchecked, so a caller expecting the wrong
        // activity type fails only where it uses the result.
        Class<T> activity = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup() runs create, start, post-create, resume and visible, so the views and menus are
        // ready when this returns.
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /** Starts a level's screen with the intent the screen before it sends. */
    static <T extends Activity> T startLevel(Class<T> screen, String level) {
        // The level goes into extra lqmznccq as a string, the key the tests read back from the
        // intents each screen sends.
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("lqmznccq", level)).setup().get();
    }

    /** Starts the activity that the manifest names as the launcher. */
    static <T extends Activity> T launch() throws ClassNotFoundException {
        // getLaunchIntentForPackage gives null when no launcher activity is declared, and start
        // would then throw.
        return start(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
    }

    /** Starts the launcher and waits until the start-up config has reached its Handler. */
    static MainActivity launchAndFetchConfig() throws Exception {
        final MainActivity main = launch();
        // The wait ends when countryInfo is non-null. Dialogs that start-up shows are read by
        // callers after this returns.
        runUntil(() -> main.countryInfo != null);
        return main;
    }

    static Intent nextStarted(Activity activity) {
        // Takes the next started intent not yet read, or null when there is none. Each intent is
        // returned only once.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Runs what is due on the main looper, such as a dialog's button and cancel messages. */
    static void idle() {
        // idle() runs only what is due now. Delayed posts keep waiting, which is why some callers
        // use idleFor instead.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    static void runUntil(BooleanSupplier condition) throws InterruptedException {
        // The 5 ms sleep between polls gives worker threads time to post. The deadline is
        // wall-clock time.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(5)) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
        }
        // fail throws AssertionError, so code after runUntil can rely on the condition having
        // held.
        fail("timed out");
    }
}
