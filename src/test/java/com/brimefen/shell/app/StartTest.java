/*
 * Checks the start of the app: the splash screen opens the language screen with the languages
 * served by the backend, and a splash or congratulation screen closed before its delay starts
 * nothing.
 */
package com.brimefen.shell.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.Spinner;

import com.brimefen.shell.common.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void splashOpensTheLanguageScreenWithTheServedLanguages() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Idling for the splash delay fires the splash screen's delayed start of the next
        // activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Constants.SPLASH_DISPLAY_LENGTH));
        Activity front = Screens.next();
        assertEquals(LanguageActivity.class, front.getClass());
        Spinner language = ((LanguageActivity) front).language;
        // The language list fills after a background request, so the test waits for its adapter.
        Screens.waitFor(() -> language.getAdapter() != null);
        // Three entries are expected, with English at position 1 and German at position 2.
        assertEquals(3, language.getAdapter().getCount());
        assertEquals("English", language.getAdapter().getItem(1));
        assertEquals("German", language.getAdapter().getItem(2));
    }

    @Test
    public void leavingAScreenBeforeItsDelayOpensNothing() {
        Screens.storeTexts("en");
        for (Class<? extends Activity> screen : new Class[] {SplashActivity.class, CongratulationActivity.class}) {
            // Each screen is created and at once paused, stopped and destroyed, before its delay
            // has passed.
            Robolectric.buildActivity(screen).setup().pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Constants.SPLASH_DISPLAY_LENGTH));
            // Once the delay has passed, a destroyed screen must not have started any activity.
            assertNull(Screens.nextIntent());
        }
    }
}
