/*
 * Smoke tests for screens with little behaviour of their own. A test activity and three report
 * screens must set up, the three each with a navigation drawer, and the first two register steps
 * must lead to the third. English texts are stored before each test because these screens are
 * built directly, without login.
 */
package com.brimefen.shell.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.brimefen.shell.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {
    @Before
    public void texts() {
        Screens.storeTexts("en");
    }

    @Test
    public void screensOpenWithTheirDrawer() {
        // Only checks that this activity sets up without throwing.
        Robolectric.buildActivity(TestActivity.class).setup();
        for (Class<? extends Activity> screen : new Class[] {CustomReportActivity.class, SaveCo2Activity.class, SelectReportActivity.class}) {
            assertNotNull(Robolectric.buildActivity(screen).setup().get().findViewById(R.id.navigation_view));
        }
    }

    @Test
    public void registerStepsLeadToTheThirdStep() {
        Robolectric.buildActivity(RegisterStep1Activity.class).setup().get().findViewById(R.id.register_continue_1).performClick();
        Screens.next().findViewById(R.id.register_continue_2).performClick();
        assertEquals(RegisterStep3Activity.class, Screens.next().getClass());
    }
}
