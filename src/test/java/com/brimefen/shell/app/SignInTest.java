/*
 * Runs the sign-in flows end to end under Robolectric: login from the tab screen, the refusal
 * messages, registration by invitation token through the password and personal information
 * screens, a stored session skipping the tabs, and logout. The helpers drive screens by typing
 * into fields and clicking, then rely on Screens.waitFor and Screens.next to run the main looper
 * until background requests answer or a new activity is started. Shared preferences carry state
 * between steps: pref reads keys such as token and token_me, and put writes them to set up a case.
 * Any step that calls the directory first waits for the app token under "token".
 */
package com.brimefen.shell.app;

import static com.brimefen.shell.app.LanguageIntroTest.pref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.brimefen.shell.Fragment.LoginFragment;
import com.brimefen.shell.Fragment.RegisterFragment;
import com.brimefen.shell.R;
import com.brimefen.shell.common.Constants;
import com.vunam.mylibrary.utils.Android.MySharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * Writes straight into the app's shared preferences, so a test can plant a session, token or
     * flag before the screens read it.
     */
    static void put(String key, String value) {
        MySharedPreferences.getInstance(RuntimeEnvironment.getApplication()).putSharedPreferences(key, value);
    }

    /**
     * The id must name an EditText; any other view type fails the cast.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Loads the English texts first, so the new MainActivity finds the texts the language screen
     * would have stored.
     */
    static Activity main() {
        Screens.storeTexts("en");
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Fills the login tab and presses Log in. */
    static void logIn(Activity main, String user, String password) {
        // The user name gets Constants.MAIN_AZURE appended, as Screens.logIn does, so callers pass
        // only the short name.
        type(main, R.id.username, user + Constants.MAIN_AZURE);
        type(main, R.id.password, password);
        main.findViewById(R.id.login).performClick();
    }

    /**
     * Returns the first attached fragment of that class; get() throws if none is attached, so the
     * tab must already exist.
     */
    static <T> T fragment(Activity main, Class<T> type) {
        return type.cast(((AppCompatActivity) main).getSupportFragmentManager().getFragments().stream()
                .filter(type::isInstance).findFirst().get());
    }

    static String loginError(Activity main) {
        TextView error = fragment(main, LoginFragment.class).getTextViewErrorMessage();
        // The login answer arrives from a background request, so this polls for a non-empty
        // message; callers clear the view between attempts so each wait sees the new message.
        Screens.waitFor(() -> error.getText().length() > 0);
        return error.getText().toString();
    }

    /** Follows the congratulation screen through its delay to the home screen. */
    static Activity home() {
        // After a login or registration the app shows the congratulation screen first; idling the
        // main looper for the splash delay lets its delayed start fire before the next activity is
        // picked up.
        assertEquals(CongratulationActivity.class, Screens.next().getClass());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Constants.SPLASH_DISPLAY_LENGTH));
        return Screens.next();
    }

    /** The id of a user the directory holds with no extension. */
    static String userWithoutExtension() throws Exception {
        // Creating a user needs the app token, so this waits for it, posts the new user to the
        // directory's users endpoint, and then looks the user up by principal name for its id.
        Screens.waitFor(() -> !pref("token").isEmpty());
        InviteAccountTest.http("/v1.0/users", "{\"accountEnabled\":true,\"displayName\":\"paulplain\",\"mailNickname\":\"paulplain\",\"userPrincipalName\":\"paulplain"
                + Constants.MAIN_AZURE + "\",\"passwordProfile\":{\"password\":\"Plain-7007\"}}", pref("token"));
        return InviteAccountTest.user("paulplain" + Constants.MAIN_AZURE).getString("id");
    }

    /**
     * Fires the logout menu item through the drawer's menu; token_me must be empty right after the
     * call, before any looper run, and the returned activity is whatever the app starts next.
     */
    static Activity logOutFromDrawer(Activity screen) {
        ((NavigationView) screen.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.logout, 0);
        assertEquals("", pref("token_me"));
        return Screens.next();
    }

    @Test
    public void appTokenFetchedAtStartIsStored() {
        // No activity is built here, so the token comes from the request made at application
        // start; expires_in is stored as the served string.
        Screens.waitFor(() -> !pref("token").isEmpty());
        assertEquals("3599", pref("expires_in"));
    }

    @Test
    public void loginOpensTheHomeScreen() {
        Activity main = main();
        ((CheckBox) main.findViewById(R.id.remember)).setChecked(true);
        logIn(main, "marameyer", "Master-5005");
        Activity welcome = home();
        assertEquals(WelcomeActivity.class, welcome.getClass());
        assertTrue(Screens.texts(welcome).containsAll(Arrays.asList("Mara Meyer", "Workshop master")));
        assertEquals("1", pref("check_remember"));
        // The level of the logged-in user is stored as a string.
        assertEquals("5", pref("level"));
    }

    @Test
    public void loginRejectsAWrongPasswordAndAnotherLevel() throws Exception {
        Activity main = main();
        // A wrong password shows the wrong user/password message and starts no screen.
        logIn(main, "marameyer", "wrong");
        assertEquals(main.getString(R.string.wrong_user_pass), loginError(main));
        // Clearing the message lets loginError wait for the answer to the next attempt instead of
        // returning the old text.
        fragment(main, LoginFragment.class).getTextViewErrorMessage().setText("");
        logIn(main, "ottooffice", "Office-3003");
        // A user of another level gets the not-on-mobile message, and no session token is stored.
        assertEquals(main.getString(R.string.error_type_user_not_on_mobile), loginError(main));
        assertEquals("", pref("token_me"));
        fragment(main, LoginFragment.class).getTextViewErrorMessage().setText("");
        // A directory user with no extension is refused with the same message as another level.
        userWithoutExtension();
        logIn(main, "paulplain", "Plain-7007");
        assertEquals(main.getString(R.string.error_type_user_not_on_mobile), loginError(main));
        // None of the three refused attempts may have started an activity.
        assertNull(Screens.nextIntent());
    }

    @Test
    public void newUserRegistersWithATokenAndLogsInWithTheNewPassword() throws Exception {
        // Picks language 1 and skips the intro; slide "1" marks the intro as seen.
        LanguageIntroTest.pickLanguage(1).findViewById(R.id.btn_skip).performClick();
        assertEquals("1", pref("slide"));
        Activity main = Screens.next();
        // Registering checks the token against the directory, so the app token must be present
        // first.
        Screens.waitFor(() -> !pref("token").isEmpty());
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        type(main, R.id.token, "INVT-6601-TOKN");
        main.findViewById(R.id.register).performClick();
        Activity personalLogin = Screens.next();
        assertEquals(PersonalLoginActivity.class, personalLogin.getClass());
        // The new password and its confirmation must match for save to move on.
        type(personalLogin, R.id.password, "Nina-6601");
        type(personalLogin, R.id.confirm_password, "Nina-6601");
        personalLogin.findViewById(R.id.save).performClick();
        Activity information = Screens.next();
        assertEquals(PersonalInformationActivity.class, information.getClass());
        type(information, R.id.firstName, "Nina");
        type(information, R.id.family_name, "Novak");
        type(information, R.id.telephone, "+49 69 1000 6601");
        // Saving the personal information completes the registration and leads through the
        // congratulation screen.
        information.findViewById(R.id.save).performClick();
        Activity welcome = home();
        assertEquals(WelcomeActivity.class, welcome.getClass());
        assertTrue(Screens.texts(welcome).containsAll(Arrays.asList("Nina Novak", "Employee")));
        // Logging out returns MainActivity, whose login tab is reused to log in again with the new
        // password.
        main = logOutFromDrawer(welcome);
        logIn(main, "nina.novakworkshop.example", "Nina-6601");
        welcome = home();
        assertEquals(WelcomeActivity.class, welcome.getClass());
        assertTrue(Screens.texts(welcome).containsAll(Arrays.asList("Nina Novak", "Employee")));
        String extension = InviteAccountTest.user("nina.novakworkshop.example" + Constants.MAIN_AZURE).getJSONArray("extensions").toString();
        // The user's stored extensions must not hold the chosen password in plain text.
        assertFalse(extension, extension.contains("Nina-6601"));
    }

    @Test
    public void anUnknownTokenIsMarkedOnTheField() {
        Activity main = main();
        Screens.waitFor(() -> !pref("token").isEmpty());
        type(main, R.id.token, "NONE-0000-TOKN");
        // An invitation token the directory does not know keeps the user on the tab.
        main.findViewById(R.id.register).performClick();
        TextView error = fragment(main, RegisterFragment.class).getTextViewError();
        Screens.waitFor(() -> error.getText().length() > 0);
        assertEquals(main.getString(R.string.wrong_token), error.getText().toString());
        // The token field's background is swapped to the error drawable, checked by the resource
        // it was created from.
        assertEquals(R.drawable.error, shadowOf(main.findViewById(R.id.token).getBackground()).getCreatedFromResId());
        assertNull(Screens.nextIntent());
    }

    @Test
    public void emptyOrMismatchedPasswordsShowTheError() {
        Screens.storeTexts("en");
        // The password screen is built directly, without a registration before it.
        Activity personalLogin = Robolectric.buildActivity(PersonalLoginActivity.class).setup().get();
        TextView message = personalLogin.findViewById(R.id.message);
        // Both fields empty must already show the message.
        personalLogin.findViewById(R.id.save).performClick();
        assertEquals("Please check the password and its confirmation", message.getText().toString());
        // Clearing the message proves the second click sets it again.
        message.setText("");
        type(personalLogin, R.id.password, "Nina-6601");
        type(personalLogin, R.id.confirm_password, "Nina-6602");
        personalLogin.findViewById(R.id.save).performClick();
        assertEquals("Please check the password and its confirmation", message.getText().toString());
        assertNull(Screens.nextIntent());
    }

    @Test
    public void anEmptyInformationFieldIsMarkedAndARejectedSaveIsShown() throws Exception {
        Screens.storeTexts("en");
        // The information screen is built directly; only first name and telephone are filled, so
        // family name is empty.
        Activity information = Robolectric.buildActivity(PersonalInformationActivity.class).setup().get();
        TextView message = information.findViewById(R.id.message);
        type(information, R.id.firstName, "Nina");
        type(information, R.id.telephone, "+49 69 1000 6601");
        information.findViewById(R.id.save).performClick();
        assertEquals("Please check the input below", message.getText().toString());
        // The empty family name field gets the error background.
        assertEquals(R.drawable.error, shadowOf(information.findViewById(R.id.family_name).getBackground()).getCreatedFromResId());
        type(information, R.id.family_name, "Plain");
        // Saving writes to the user under "id", so a fresh directory user with no extension is
        // created and planted there.
        put("id", userWithoutExtension());
        String token = pref("token");
        // An invalid token makes the directory refuse the save; its error text is shown as served,
        // hence the prefix check.
        put("token", "expired");
        information.findViewById(R.id.save).performClick();
        Screens.waitFor(() -> message.getText().toString().startsWith("Access token validation failure"));
        // With the real token restored the directory answers that the extension is missing, and
        // that text is shown too.
        put("token", token);
        information.findViewById(R.id.save).performClick();
        Screens.waitFor(() -> message.getText().toString().equals("Extension 'custom' was not found."));
        // Neither refused save may open the next screen.
        assertNull(Screens.nextIntent());
    }

    @Test
    public void aStoredSessionSkipsTheTabs() {
        // A stored session token plus first_login "1" skips the tabs and goes straight to the
        // congratulation screen.
        put("token_me", "stored");
        put("first_login", "1");
        main();
        // nextIntent only reads the started intent without building the activity, so each case
        // just checks where the app would go.
        assertEquals(CongratulationActivity.class.getName(), Screens.nextIntent().getComponent().getClassName());
        put("first_login", "");
        // With first_login cleared, a stored extension whose first_login is false sends the user
        // to the password screen.
        put("extension", "{\"first_login\":false}");
        main();
        assertEquals(PersonalLoginActivity.class.getName(), Screens.nextIntent().getComponent().getClassName());
    }

    @Test
    public void logoutFromTheDrawerAndFromTheLogoutIcon() {
        // Logs in fully and keeps the session token so it can be planted again for the second
        // logout path.
        Activity welcome = Screens.logIn("marameyer", "Master-5005");
        String session = pref("token_me");
        Activity main = logOutFromDrawer(welcome);
        assertEquals(MainActivity.class, main.getClass());
        // Logging out from the drawer starts nothing after MainActivity.
        assertNull(Screens.nextIntent());
        put("token_me", session);
        // The logout icon of the simulation name screen is the second path; it must also clear
        // token_me and open MainActivity.
        Robolectric.buildActivity(SimulationAddNameActivity.class).setup().get().findViewById(R.id.imgLogout).performClick();
        assertEquals("", pref("token_me"));
        assertEquals(MainActivity.class, Screens.next().getClass());
    }
}
