/*
 * Checks the options screen and the navigation drawer. The unit choice and the slide-show switch
 * are written to shared preferences and read back by the forms and the intro. Failed language
 * downloads leave the stored texts alone. The display id and error logs are sent in the background
 * and confirmed through outbox files, and after switching to German each drawer entry opens its
 * own screen. The click, type, drawer and outbox helpers come from InviteAccountTest, and every
 * test starts with English stored in the preferences.
 */
package com.brimefen.shell.app;

import static com.brimefen.shell.app.InviteAccountTest.click;
import static com.brimefen.shell.app.InviteAccountTest.drawer;
import static com.brimefen.shell.app.InviteAccountTest.last;
import static com.brimefen.shell.app.InviteAccountTest.outbox;
import static com.brimefen.shell.app.InviteAccountTest.text;
import static com.brimefen.shell.app.InviteAccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.os.AsyncTask;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;

import com.brimefen.shell.R;
import com.brimefen.shell.common.Common;
import com.brimefen.shell.common.Constants;
import com.vunam.mylibrary.utils.Android;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class OptionDrawerTest {
    @Before
    public void englishChosen() {
        // as the language screen stores a pick
        Android.MySharedPreferences.getInstance(RuntimeEnvironment.getApplication()).putSharedPreferences("language", "English");
        Android.MySharedPreferences.getInstance(RuntimeEnvironment.getApplication()).putSharedPreferences("code_language", "en");
    }

    static String pref(String key) {
        // Reads the application-wide preferences, the same store the screens write to, so values
        // an activity saves are visible here.
        return Android.MySharedPreferences.getInstance(RuntimeEnvironment.getApplication()).getSharedPreferences(key);
    }

    static String hint(Activity activity, int id) {
        // The unit of the average field is shown in its hint, not its text.
        return ((EditText) activity.findViewById(id)).getHint().toString();
    }

    @Test
    public void theUnitChoiceChangesTheOilAndSimulationForms() {
        Activity welcome = Screens.logIn("marameyer", "Master-5005");
        // With no unit chosen, the average field is labelled in l/100km.
        assertEquals("Average consumption (l/100km)", hint(click(welcome, R.id.new_oil), R.id.average));
        Activity options = drawer(welcome, R.id.options);
        options.findViewById(R.id.radioButtonKm).performClick();
        // Choosing km per litre stores km_liter as "1", and the oil and simulation forms opened
        // afterwards both follow it.
        assertEquals("1", pref("km_liter"));
        Activity oil = click(drawer(options, R.id.home), R.id.new_oil);
        assertEquals("Average consumption (km/l)", hint(oil, R.id.average));
        assertEquals("km", text(oil, R.id.button_average));
        Activity name = drawer(oil, R.id.simulation);
        type(name, R.id.editTextNameSimulation, "Fleet");
        // The simulation form is reached only after naming the simulation.
        Activity simulation = click(name, R.id.buttonStartSimulation);
        assertEquals("Average consumption (km/l)", hint(simulation, R.id.average));
        assertEquals("km", text(simulation, R.id.button_average));
    }

    @Test
    public void theSlideShowSwitchDecidesWhetherTheIntroShows() {
        Screens.storeTexts("en");
        Switch slide = Robolectric.buildActivity(OptionActivity.class).setup().get().findViewById(R.id.switchSlide);
        // The switch starts checked when no slide value has been stored.
        assertTrue(slide.isChecked());
        slide.setChecked(false);
        assertEquals("1", pref("slide"));
        // With slide set to "1", the intro opens MainActivity and finishes itself.
        Activity skipped = Robolectric.buildActivity(IntroActivity.class).setup().get();
        assertEquals(MainActivity.class, Screens.next().getClass());
        assertTrue(skipped.isFinishing());
        slide.setChecked(true);
        Activity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        assertTrue(Screens.texts(intro).contains("Skip"));
        // Re-checking the switch brings the intro back, and it starts no other screen.
        assertEquals(null, Screens.nextIntent());
    }

    @Test
    public void failedLanguageDownloadsKeepTheScreenAndTheStoredTexts() {
        Screens.storeTexts("en");
        String texts = pref("text_language");
        String list = Constants.urlCountlanguage;
        // Pointing the language-list download at an unreachable local address makes it fail;
        // settle lets that failure reach the main thread before the URL is restored.
        Constants.urlCountlanguage = "http://127.0.0.1:1/cms/count_languages.php";
        Robolectric.buildActivity(OptionActivity.class).setup();
        settle();
        Constants.urlCountlanguage = list;
        // The list then loads but the English text download fails. The test waits for a dialog to
        // appear and expects it closed, with the stored texts unchanged.
        Constants.urlEnglish = "http://127.0.0.1:1/cms/languages_en.php";
        Robolectric.buildActivity(OptionActivity.class).setup();
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(texts, pref("text_language"));
    }

    /** Runs the main looper until the background tasks started so far have reported back. */
    static void settle() {
        // A one-slot array, because the lambda and the anonymous task can only capture effectively
        // final variables.
        boolean[] done = new boolean[1];
        // execute() queues on AsyncTask's serial executor, so this empty task runs behind tasks
        // started earlier with execute(). Its onPostExecute reaches the main looper after theirs.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... nothing) {
                return null;
            }

            @Override
            protected void onPostExecute(Void nothing) {
                done[0] = true;
            }
        }.execute();
        Screens.waitFor(() -> done[0]);
    }

    @Test
    public void theDisplayIdReachesTheBackendAndTheVersionNameShows() throws Exception {
        // A random six-character part makes the value unique to this run, so the outbox lookups
        // below find this run's entry.
        String display = "Hall " + UUID.randomUUID().toString().substring(0, 6) + " & 2";
        Activity options = drawer(Screens.logIn("marameyer", "Master-5005"), R.id.options);
        assertEquals("V 1.0", text(options, R.id.versionName));
        options.findViewById(R.id.buttonDisplayId).performClick();
        // The dialog opens filled with the display id already stored for the user.
        assertEquals("DSP-1001", text(options, R.id.editTextDisplayId));
        type(options, R.id.editTextDisplayId, display);
        options.findViewById(R.id.buttonYes).performClick();
        // The send happens in the background, so the test polls the outbox until a line with this
        // run's value appears.
        Screens.waitFor(() -> outboxHas("display.jsonl", display));
        JSONObject sent = new JSONObject(last(outbox("display.jsonl"), display));
        // The request must carry the stored user id, the workshop id from the stored extension and
        // the entered display id.
        assertEquals(pref("id"), sent.getString("user_id"));
        assertEquals("WS-1001", sent.getString("workshop_id"));
        assertEquals(display, sent.getString("display_id"));
        // with no workshop in the stored extension the workshop id is sent empty
        JSONObject extension = new JSONObject(pref("extension"));
        extension.remove("workshop");
        Android.MySharedPreferences.getInstance(options).putSharedPreferences("extension", extension.toString());
        options.findViewById(R.id.buttonDisplayId).performClick();
        type(options, R.id.editTextDisplayId, display + "b");
        options.findViewById(R.id.buttonYes).performClick();
        Screens.waitFor(() -> outboxHas("display.jsonl", display + "b"));
        assertEquals("", new JSONObject(last(outbox("display.jsonl"), display + "b")).getString("workshop_id"));
    }

    @Test
    public void inGermanEveryDrawerItemOpensItsScreenAndLogoutEndsTheSession() {
        Activity options = drawer(Screens.logIn("marameyer", "Master-5005"), R.id.options);
        Spinner language = options.findViewById(R.id.language);
        Screens.waitFor(() -> language.getAdapter() != null);
        // Position 1 of the language list is German. Its texts arrive asynchronously, so the test
        // waits for a German word to show up in them.
        language.setSelection(1);
        Screens.waitFor(() -> pref("text_language").contains("Einstellungen"));
        assertEquals("de", pref("code_language"));
        Activity screen = drawer(options, R.id.home);
        assertTrue(Screens.texts(screen).contains("Hallo"));
        // Each entry gives a drawer item and the screen it must open. Web screens also give the
        // page name expected in the loaded URL after the de language code.
        Object[][] items = {{R.id.simulation, SimulationAddNameActivity.class}, {R.id.report, Co2ReportActivity.class},
                {R.id.profile, AccountActivity.class}, {R.id.helpline, HelplineActivity.class, "helpline"},
                {R.id.options, OptionActivity.class}, {R.id.faq, FaqActivity.class, "faq"},
                {R.id.marketing_resource, MarkettingResourceActivity.class, "marketing"},
                {R.id.about, ReasonTobeliveActivity.class, "about"}, {R.id.tc, TcActivity.class, "tc"},
                {R.id.privacy, PrivacyActivity.class, "privacy"}, {R.id.home, WelcomeActivity.class}};
        for (Object[] item : items) {
            // Each item is opened from the screen the previous one opened, so the drawer must work
            // on every one of them.
            screen = drawer(screen, (Integer) item[0]);
            assertEquals(item[1], screen.getClass());
            if (item.length > 2) {
                assertEquals("https://cms-host.example/cms/de/" + item[2] + "/", shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl());
            }
        }
        // Logout returns to the login screen and clears the stored token to an empty string.
        assertEquals(MainActivity.class, drawer(screen, R.id.logout).getClass());
        assertEquals("", pref("token_me"));
    }

    @Test
    public void errorLogsReachLogPhpAndSqliteListsTheNames() throws Exception {
        String run = UUID.randomUUID().toString().substring(0, 6);
        // One log is sent from the test thread and one from a separate, joined thread, and both
        // must reach log.jsonl.
        Common.getInstance(RuntimeEnvironment.getApplication()).sendErrorLog("log " + run);
        Thread thread = new Thread(() -> Common.SendErrorLogInThread(RuntimeEnvironment.getApplication(), "thread " + run));
        thread.start();
        thread.join();
        Screens.waitFor(() -> outboxHas("log.jsonl", "log " + run) && outboxHas("log.jsonl", "thread " + run));
        Common.MySQLite names = new Common.MySQLite(RuntimeEnvironment.getApplication());
        ContentValues values = new ContentValues();
        values.put("name", "Fleet " + run);
        values.put("user_id", "u1");
        names.insert(values);
        // getData must include the name just inserted through the local SQLite helper.
        assertTrue(names.getData().contains("Fleet " + run));
    }

    static boolean outboxHas(String file, String part) {
        try {
            // Any failure while reading the file counts as not found, so waitFor keeps polling
            // instead of failing at once.
            return String.join("\n", outbox(file)).contains(part);
        } catch (Exception e) {
            return false;
        }
    }
}
