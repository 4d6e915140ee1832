/*
 * Drives the invitation, registration and account screens end to end under Robolectric, against
 * the user directory service at GRAPH and the mail outbox files. Small static helpers, also used
 * by CommonTest, fill and read views by id, fire a click or drawer item and return the screen it
 * opened, pick a mail line from an outbox file and fetch directory users over plain
 * HttpURLConnection. The tests rely on accounts already in the directory, such as marameyer. For
 * that reason each run adds a random suffix to the names and addresses it creates.
 */
package com.brimefen.shell.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brimefen.shell.R;
import com.brimefen.shell.common.Constants;
import com.brimefen.shell.presenter.invite.ImplementInvite;
import com.brimefen.shell.presenter.invite.ServiceInvite;
import com.vunam.mylibrary.utils.Android;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class InviteAccountTest {
    /**
     * Directory base address, which the graph system property can override; http puts it in front
     * of every path.
     */
    static final String GRAPH = System.getProperty("graph", "http://127.0.0.1:8091");

    @Test
    public void aColleagueInvitedByMailRegistersWithTheMailedTokenAndChangesTheAccount() throws Exception {
        // Six random characters make the address and family name new on each run, so the principal
        // names built from them never clash with earlier runs.
        String run = UUID.randomUUID().toString().substring(0, 6);
        String mail = "nora" + run + "@workshop.example";
        Activity invite = click(Screens.logIn("marameyer", "Master-5005"), R.id.generate_token);
        assertEquals(InviteActivity.class, invite.getClass());
        type(invite, R.id.recipient_email, mail);
        invite.findViewById(R.id.send).performClick();
        Screens.waitFor(() -> invite.findViewById(R.id.success).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, invite.findViewById(R.id.send).getVisibility());
        JSONObject sent = new JSONObject(last(outbox("mail.jsonl"), mail));
        String token = sent.getString("token");
        // The new principal name is the mail address with the @ dropped, followed by MAIN_AZURE;
        // the mailed token must match the one in the user's first extension.
        JSONObject nora = user(mail.replace("@", "") + Constants.MAIN_AZURE).getJSONArray("extensions").getJSONObject(0);
        assertEquals(token, nora.getString("token"));
        assertEquals(6, nora.getInt("level"));
        // history_invite is a comma-joined chain that ends with the new token.
        assertEquals("MSTR-5005-TOKN," + token, nora.getString("history_invite"));
        String invitations = user("marameyer" + Constants.MAIN_AZURE).getJSONArray("extensions").getJSONObject(0).getJSONArray("tokens_invitation").toString();
        // The inviter's list must keep the entry it already held and also gain the new token.
        assertTrue(invitations, invitations.contains("INVT-6601-TOKN") && invitations.contains(token));

        Activity main = drawer(invite, R.id.logout);
        type(main, R.id.token, token);
        Activity personalLogin = click(main, R.id.register);
        assertEquals(PersonalLoginActivity.class, personalLogin.getClass());
        type(personalLogin, R.id.password, "Nora-1234");
        type(personalLogin, R.id.confirm_password, "Nora-1234");
        Activity information = click(personalLogin, R.id.save);
        type(information, R.id.firstName, "Nora");
        type(information, R.id.family_name, "Neu" + run);
        type(information, R.id.telephone, "+49 69 111");
        click(information, R.id.save);
        // Advances the main looper by the splash delay, so the delayed start of the next screen
        // runs before Screens.next asks for it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Constants.SPLASH_DISPLAY_LENGTH));
        Activity account = drawer(Screens.next(), R.id.profile);
        assertEquals("+49 69 111", text(account, R.id.telephone));
        type(account, R.id.password, "Nora-5678");
        type(account, R.id.confirm_password, "Nora-5678");
        type(account, R.id.family_name, "Alt" + run);
        type(account, R.id.mail, "nora" + run + "@garage.example");
        type(account, R.id.telephone, "+49 69 222");
        type(account, R.id.location, "Bahnhofstrasse 2");
        account.findViewById(R.id.save).performClick();
        Screens.waitFor(() -> account.findViewById(R.id.success).getVisibility() == View.VISIBLE);
        // After the family name changes, the principal name is built anew from first and family
        // name, so the user is looked up under the new one.
        JSONObject changed = user("NoraAlt" + run + Constants.MAIN_AZURE);
        assertEquals("+49 69 222", changed.getString("mobilePhone"));
        assertEquals("nora" + run + "@garage.example", changed.getString("mail"));
        assertEquals("Bahnhofstrasse 2", changed.getString("streetAddress"));
        assertEquals("Alt" + run, changed.getJSONArray("extensions").getJSONObject(0).getString("family_name"));
        // A password grant with the new password must return an access token, which shows the
        // password changed in the directory and not only in the app.
        assertTrue(http("/" + Constants.TENANT_ID + "/oauth2/v2.0/token", "grant_type=password&client_id=" + Constants.CLIENT_ID
                + "&client_secret=" + Constants.CLIENT_SECRET + "&username=" + changed.getString("userPrincipalName") + "&password=Nora-5678", null).contains("access_token"));
        // Reopening the profile checks that the form is filled from the saved data.
        Activity reopened = drawer(account, R.id.profile);
        assertEquals("Alt" + run, text(reopened, R.id.family_name));
        drawer(reopened, R.id.logout);
        Activity again = drawer(Screens.logIn("NoraAlt" + run, "Nora-5678"), R.id.profile);
        type(again, R.id.password, "Nora-9012");
        type(again, R.id.confirm_password, "Nora-9012");
        again.findViewById(R.id.save).performClick();
        Screens.waitFor(() -> again.findViewById(R.id.success).getVisibility() == View.VISIBLE);
        String extension = user("NoraAlt" + run + Constants.MAIN_AZURE).getJSONArray("extensions").toString();
        // The three passwords used here all start with Nora-, so after a change none of them may
        // appear in the extension data.
        assertFalse(extension, extension.contains("Nora-"));
    }

    @Test
    public void badAddressesAndATokenInUseShowTheirErrors() throws Exception {
        Screens.storeTexts("en");
        Activity generate = Robolectric.buildActivity(GenerateTokenActivity.class).setup().get();
        // An address without @ is rejected at once, since the error is checked right after the
        // click with no waiting.
        type(generate, R.id.mail, "nora.workshop.example");
        generate.findViewById(R.id.generate_token).performClick();
        assertEquals(generate.getString(R.string.error_email), text(generate, R.id.error));
        type(generate, R.id.mail, "nora@workshop.example");
        InviteActivity invite = (InviteActivity) click(generate, R.id.generate_token);
        type(invite, R.id.recipient_email, "nora@");
        invite.findViewById(R.id.send).performClick();
        assertEquals(invite.getString(R.string.error_email), text(invite, R.id.error));
        // Waits until a token is stored, because user() below sends it as bearer.
        Screens.waitFor(() -> !Android.MySharedPreferences.getInstance(invite).getSharedPreferences("token").isEmpty());
        // Uses a token that already exists; the activity is passed for both constructor arguments,
        // and the error shows in its error view.
        new ImplementInvite(invite, invite).invite("nora@workshop.example", "INVT-6601-TOKN", "");
        Screens.waitFor(() -> invite.getString(R.string.token_exist).equals(text(invite, R.id.error)));
        type(invite, R.id.recipient_email, "nina.novak@workshop.example");
        invite.findViewById(R.id.send).performClick();
        // The address belongs to an existing directory account, so the create request fails and
        // the directory's message is shown as it came.
        Screens.waitFor(() -> text(invite, R.id.error).contains("userPrincipalName already exists"));
        // Adds an extension a second time for that existing user, which must fail with the
        // directory's message.
        new ServiceInvite(invite, invite).createExtensionUser("nina.novak@workshop.example", "INVT-6601-TOKN",
                user("nina.novakworkshop.example" + Constants.MAIN_AZURE).getString("id"));
        Screens.waitFor(() -> text(invite, R.id.error).equals("An extension already exists with given id."));
    }

    @Test
    public void accountIsPrefilledAndMismatchedPasswordsShowTheError() {
        Activity account = drawer(Screens.logIn("marameyer", "Master-5005"), R.id.profile);
        assertEquals("Mara", text(account, R.id.first_name));
        assertEquals("Meyer", text(account, R.id.family_name));
        assertEquals("Master-5005", text(account, R.id.password));
        assertEquals("mara.meyer@workshop.example", text(account, R.id.mail));
        assertEquals("+49 69 1000 5005", text(account, R.id.telephone));
        assertEquals("Hauptstrasse 5", text(account, R.id.location));
        type(account, R.id.confirm_password, "Master-5006");
        account.findViewById(R.id.save).performClick();
        // A mismatched confirmation is reported at once, and success stays hidden.
        assertEquals(account.getString(R.string.check_confirm_password), text(account, R.id.error));
        assertEquals(View.GONE, account.findViewById(R.id.success).getVisibility());
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static Activity click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return Screens.next();
    }

    static Activity drawer(Activity activity, int item) {
        ((NavigationView) activity.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(item, 0);
        return Screens.next();
    }

    static List<String> outbox(String file) throws Exception {
        return Files.readAllLines(Paths.get(System.getProperty("outbox", "stubs/outbox"), file));
    }

    static String last(List<String> lines, String part) {
        // Scans from the end, so the newest matching line wins when an address was mailed more
        // than once; no match fails the test.
        for (int i = lines.size() - 1; i >= 0; i--) {
            if (lines.get(i).contains(part)) {
                return lines.get(i);
            }
        }
        throw new AssertionError(part + " not in the outbox");
    }

    /** The user of that principal name as the user directory stand-in holds it. */
    static JSONObject user(String principal) throws Exception {
        // The bearer is the token in the app's preferences, so a test must have one stored before
        // calling this.
        String token = Android.MySharedPreferences.getInstance(RuntimeEnvironment.getApplication()).getSharedPreferences("token");
        JSONArray users = new JSONObject(http("/v1.0/users?$expand=extensions", null, token)).getJSONArray("value");
        for (int i = 0; i < users.length(); i++) {
            // The match ignores case, so the letter case of a principal name built in a test does
            // not matter.
            if (users.getJSONObject(i).getString("userPrincipalName").equalsIgnoreCase(principal)) {
                return users.getJSONObject(i);
            }
        }
        throw new AssertionError(principal + " not in the user directory");
    }

    static String http(String path, String form, String bearer) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(GRAPH + path).openConnection();
        if (bearer != null) {
            connection.setRequestProperty("Authorization", "Bearer " + bearer);
        }
        if (form != null) {
            connection.setDoOutput(true);
            // A body starting with { is sent as JSON and anything else as a form, like the token
            // request in the first test.
            connection.setRequestProperty("Content-Type", form.startsWith("{") ? "application/json" : "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes("UTF-8"));
            }
        }
        // Status 400 and above is read from the error stream, so an error body comes back as the
        // returned text instead of an exception.
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (int b; (b = in.read()) != -1; ) {
                body.write(b);
            }
            return body.toString("UTF-8");
        }
    }
}
