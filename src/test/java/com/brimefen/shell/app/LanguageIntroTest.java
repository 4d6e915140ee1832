/*
 * Checks the first-run screens under Robolectric: picking a language, skipping the choice when
 * texts are stored, leaving the main screen for a stored session, hiding the progress after a
 * failed list load, and stepping through the intro. Each test stores only the preferences its path
 * needs before building the activity. The screen that opens next is read from the started intent
 * or from Screens.next.
 */
package com.brimefen.shell.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.brimefen.shell.R;
import com.brimefen.shell.common.Constants;
import com.vunam.mylibrary.utils.Android.MySharedPreferences;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LanguageIntroTest {
    static String pref(String key) {
        return MySharedPreferences.getInstance(RuntimeEnvironment.getApplication()).getSharedPreferences(key);
    }

    /** Picks a language in the language screen's list as a tap on its drop-down row does. */
    static Activity pickLanguage(int position) {
        // The activity's language field is the spinner itself; the test waits for an adapter to
        // appear before touching its rows.
        Spinner spinner = Robolectric.buildActivity(LanguageActivity.class).setup().get().language;
        Screens.waitFor(() -> spinner.getAdapter() != null);
        // A click on the drop-down row acts as the user's pick; positions count from zero in the
        // adapter's order.
        spinner.getAdapter().getDropDownView(position, null, spinner).performClick();
        return Screens.next();
    }

    @Test
    public void pickingALanguageStoresItsTextsAndOpensTheIntro() throws Exception {
        // Position 2 in the served list is German, with code de.
        assertEquals(IntroActivity.class, pickLanguage(2).getClass());
        assertEquals("German", pref("language"));
        assertEquals("de", pref("code_language"));
        JSONObject served = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data/texts_de.json")), "UTF-8"));
        // Both sides pass through JSONObject, so the comparison ignores how the served file is
        // formatted.
        assertEquals(served.toString(), new JSONObject(pref("text_language")).toString());
    }

    @Test
    public void storedTextsSkipTheChoice() {
        Screens.storeTexts("en");
        Activity language = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        assertEquals(IntroActivity.class.getName(), Screens.nextIntent().getComponent().getClassName());
        // Back in the main screen must not come back here and loop through the intro again
        assertTrue(language.isFinishing());
    }

    @Test
    public void aStoredSessionLeavesTheMainScreenBehind() {
        Screens.storeTexts("en");
        // A stored token_me together with first_login set to 1 is the session state that sends
        // MainActivity on.
        MySharedPreferences.getInstance(RuntimeEnvironment.getApplication()).putSharedPreferences("token_me", "stored");
        MySharedPreferences.getInstance(RuntimeEnvironment.getApplication()).putSharedPreferences("first_login", "1");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(CongratulationActivity.class.getName(), Screens.nextIntent().getComponent().getClassName());
        // Back in the home screen must not come back here and loop through the congratulation
        assertTrue(main.isFinishing());
    }

    @Test
    public void aFailedLanguageListHidesTheProgress() {
        // Points the language count request at a local port where it fails; the progress dialog
        // must still close.
        Constants.urlCountlanguage = "http://127.0.0.1:1/cms/count_languages.php";
        Robolectric.buildActivity(LanguageActivity.class).setup();
        Screens.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void introShowsFourSlidesAndStartOpensMain() {
        Screens.storeTexts("en");
        ActivityController<IntroActivity> controller = Robolectric.buildActivity(IntroActivity.class).setup();
        Activity intro = controller.get();
        ViewPager pager = intro.findViewById(R.id.view_pager);
        LinearLayout dots = intro.findViewById(R.id.layoutDots);
        // Colours for the active dot, indexed by page.
        int[] active = intro.getResources().getIntArray(R.array.array_dot_active);
        assertEquals(4, dots.getChildCount());
        assertTrue(Screens.texts(intro).containsAll(Arrays.asList("Save fuel and CO2 with the right engine oil. Learn more",
                "Record every oil drain in a few steps.", "Skip", "Next")));
        // Each Next press moves one page on and colours that page's dot as active.
        for (int page = 1; page < 4; page++) {
            intro.findViewById(R.id.btn_next).performClick();
            assertEquals(page, pager.getCurrentItem());
            assertEquals(active[page], ((TextView) dots.getChildAt(page)).getCurrentTextColor());
        }
        assertTrue(Screens.texts(intro).containsAll(Arrays.asList("See your savings in monthly reports.",
                "Invite your colleagues with a token.", "Start")));
        // On the last slide Next is hidden and the Start text shows instead.
        assertEquals(View.GONE, intro.findViewById(R.id.btn_next).getVisibility());
        // leaving and coming back keeps the last slide, which the buttons belong to
        controller.pause().stop().restart().start().resume();
        assertEquals(3, pager.getCurrentItem());
        intro.findViewById(R.id.start).performClick();
        // Start stores slide as 1 before opening the main screen.
        assertEquals("1", pref("slide"));
        assertEquals(MainActivity.class, Screens.next().getClass());
    }
}
