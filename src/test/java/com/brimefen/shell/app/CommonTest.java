/*
 * Runs Common's helpers under Robolectric. Where a rule depends on the default time zone, locale
 * or stored texts, the test changes them and restores the JVM defaults in finally blocks so later
 * tests are not affected. The dialog tests build a TestActivity so Common has a screen to show
 * dialogs on, and they read the newest dialog through ShadowDialog. The download and mail tests
 * finish on other threads, so they poll with Screens.waitFor; the mail test then reads the outbox
 * file through InviteAccountTest's helpers.
 */
package com.brimefen.shell.app;

import static com.brimefen.shell.app.InviteAccountTest.last;
import static com.brimefen.shell.app.InviteAccountTest.outbox;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.widget.TextView;

import com.brimefen.shell.View.InviteView;
import com.brimefen.shell.common.Common;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.vunam.mylibrary.utils.Android.MySharedPreferences;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/** The rules in Common that the reports, the savings, the language download and the mails rest on. */
@RunWith(RobolectricTestRunner.class)
public class CommonTest {

    @Test
    public void customisedReportCoversFifteenCalendarDays() {
        // Adds 14 days, so the start day is the first of fifteen: day 17 plus 14 gives day 31.
        assertEquals("2026-10-31", Common.get15Days("2026-10-17"));
        // The span crosses a month end in a non-leap year, and the result has month and day
        // without leading zeros.
        assertEquals("2026-3-1", Common.get15Days("2026-02-15"));
        TimeZone zone = TimeZone.getDefault();
        // In this zone the span crosses the autumn clock change, when one day lasts 25 hours. The
        // set size fails if a day is listed twice, and the last entry fails if one is skipped.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        try {
            List<String> days = new Common.AzureSql().createArrayCustom("2026-10-20", Common.get15Days("2026-10-20"));
            assertEquals(15, new HashSet<>(days).size());
            assertEquals("2026-11-03", days.get(days.size() - 1));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void savingsAreRoundedTheSameInAGermanLocale() {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            // 12.5 rounds up to 13, and the German comma separator must not change either result.
            assertEquals("13", Common.getValueRoundFromFloat(12.5f));
            assertEquals(12.3f, Common.getValue1f(12.34f), 0.001f);
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void gasolineInTheAppsLanguageHasTheGasolineFactor() throws Exception {
        Screens.storeTexts("en");
        MySharedPreferences preferences = MySharedPreferences.getInstance(RuntimeEnvironment.getApplication());
        // Replaces the gasoline word in the stored English texts, the way another app language
        // would name it.
        preferences.putSharedPreferences("text_language", Common.getTextLanguage().put("gas_online", "Benzina").toString());
        Common.getInstance(RuntimeEnvironment.getApplication());
        float gasoline = Common.AzureSql.C02Savings(2020, 1, 2026, 12, 60000, 7, "Gasoline", "Helix Ultra 5W-30", "Helix HX3 15W-40");
        assertTrue(gasoline > 0);
        // The translated name must give exactly the same savings as the English one.
        assertEquals(gasoline, Common.AzureSql.C02Savings(2020, 1, 2026, 12, 60000, 7, "Benzina", "Helix Ultra 5W-30", "Helix HX3 15W-40"), 0);
    }

    @Test
    public void failedLanguageDownloadKeepsTheLanguageScreen() {
        Screens.storeTexts("en");
        Activity language = Robolectric.buildActivity(TestActivity.class).setup().get();
        Common common = Common.getInstance(language);
        common.showProgessDialog();
        Dialog progress = ShadowDialog.getLatestDialog();
        common.getText("http://127.0.0.1:9/cms/languages_en.php");
        // Once the progress dialog is gone the failure has been handled, and no started activity
        // means the screen did not move on.
        Screens.waitFor(() -> !progress.isShowing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void certificateErrorIsExplainedInWords() {
        Screens.storeTexts("en");
        Activity screen = Robolectric.buildActivity(TestActivity.class).setup().get();
        SslCertificate other = new SslCertificate("other.example", "other.example", "01.01.2026", "01.01.2027");
        // An untrusted certificate for another host; the dialog must explain this error kind in a
        // plain sentence.
        Common.getInstance(screen).onReceivedSslError(null, new SslError(SslError.SSL_UNTRUSTED, other));
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("The certificate of this page is not trusted.", message.getText().toString());
    }

    @Test
    public void invitationMailKeepsAPlusInTheAddress() throws Exception {
        // The random part makes the address new on each run, so last finds this run's mail and not
        // an earlier one.
        String mail = "nora+" + UUID.randomUUID().toString().substring(0, 6) + "@workshop.example";
        boolean[] sent = new boolean[1];
        Common.getInstance(RuntimeEnvironment.getApplication()).sendMailInvite("TOKEN-1", mail, "Nora", new InviteView() {
            @Override
            public void showError(String key) {
            }

            @Override
            public void gotoNext() {
                sent[0] = true;
            }
        });
        // Only gotoNext sets the flag, and showError does nothing, so a failed send leaves sent
        // false.
        Screens.waitFor(() -> sent[0]);
        assertEquals("TOKEN-1", new JSONObject(last(outbox("mail.jsonl"), mail)).getString("token"));
    }
}
