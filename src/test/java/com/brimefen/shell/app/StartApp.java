/*
 * Starts the app from SplashActivity, runs the splash delay, and prints, without asserting, the
 * screen then in front, its visible texts and, when it is the language screen, each entry of its
 * language list once the list has loaded. Screens.next picks up the started activity and
 * Screens.waitFor runs the main looper until the language request has answered.
 */
package com.brimefen.shell.app;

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

/** The start: launches SplashActivity, runs through the splash delay and prints the screen in front. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Constants.SPLASH_DISPLAY_LENGTH));
        Activity front = Screens.next();
        // Only the language screen has a language list; for any other screen the list output is
        // skipped.
        Spinner language = front instanceof LanguageActivity ? ((LanguageActivity) front).language : null;
        if (language != null) {
            Screens.waitFor(() -> language.getAdapter() != null);
        }
        System.out.println("Screen: " + front.getClass().getSimpleName());
        System.out.println("Texts: " + Screens.texts(front));
        if (language != null) {
            for (int i = 0; i < language.getAdapter().getCount(); i++) {
                System.out.println("Language list: " + language.getAdapter().getItem(i));
            }
        }
    }
}
