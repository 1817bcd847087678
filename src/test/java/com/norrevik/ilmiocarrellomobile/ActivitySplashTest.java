/*
 * Robolectric tests of the splash screen's timed hand-off to MainActivity. Each test builds the
 * splash activity, moves the main looper clock forward by hand with ShadowLooper, and then checks
 * whether MainActivity was started and whether the splash is finishing. The cases are the 3000 ms
 * boundary, a recreate during the wait, and a back press followed by full teardown.
 */
package com.norrevik.ilmiocarrellomobile;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivitySplashTest {

    // dopo circa 3 s lo splash avvia MainActivity e termina, non prima
    @Test
    public void avviaMainActivityDopoTreSecondi() {
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();

        // At 2900 ms the delay has not run out, so no start may be recorded yet. The next 100 ms
        // step brings the total to exactly 3000 and must trigger the launch.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    // dopo una rotazione lo splash avvia MainActivity una volta sola
    @Test
    public void rotazioneNonProgrammaUnSecondoAvvio() {
        ActivityController<ActivitySplash> controller = Robolectric.buildActivity(ActivitySplash.class).setup();
        controller.recreate();

        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        // Starts are read from the application shadow because recreate replaces the activity
        // instance. The first read takes the one expected launch, so a non-null second read would
        // mean the recreate scheduled a duplicate.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(controller.get().isFinishing());
    }

    // indietro durante l'attesa: MainActivity non parte piu'
    @Test
    public void indietroDuranteLAttesaNonAvviaMainActivity() {
        ActivityController<ActivitySplash> controller = Robolectric.buildActivity(ActivitySplash.class).setup();
        controller.get().onBackPressed();
        // The activity is fully destroyed before the clock moves, so the check covers a delayed
        // task outliving the activity.
        controller.pause().stop().destroy();

        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
