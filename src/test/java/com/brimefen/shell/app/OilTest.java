/*
 * Drives the oil-drain flow end to end under Robolectric against the app's real database. Helpers
 * clear a user's rows in the car table, log in with English preselected, fill the oil form, and
 * walk from a screen's new-drain button through the result and congratulation screens. Along the
 * way they add each drain's CO2 and litres into a two-slot array. The tests compare those sums
 * with the home totals, check how those totals are cached per user in shared preferences, check a
 * second user's variant screens, and check the order in which the form reports input errors.
 */
package com.brimefen.shell.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.brimefen.shell.R;
import com.brimefen.shell.common.Common;
import com.brimefen.shell.common.Constants;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.vunam.mylibrary.utils.Android.MySharedPreferences;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

@RunWith(RobolectricTestRunner.class)
public class OilTest {
    /**
     * Ids of the two test accounts as stored in the car table's id_user column; the first
     * account's cached CO2 total is read from preferences under this id followed by save_c02.
     */
    static final String MARA = "3f6c2a10-5b1e-4c1a-9d2e-000000000005";
    static final String ERIK = "3f6c2a10-5b1e-4c1a-9d2e-000000000006";

    /** A connection to the app's database, as Common.AzureSql opens one. */
    static Connection connect() throws Exception {
        // Host, database and credentials are the app's own Constants, so rows written or deleted
        // here are the rows the screens read.
        return DriverManager.getConnection("jdbc:mysql://" + Constants.HOST_AZURE_SQL + "/" + Constants.DATABASE_AZURE_SQL
                + "?useSSL=true&requireSSL=true", Constants.USER_AZURE_SQL, Constants.PASS_AZURE_SQL);
    }

    /** Deletes the user's stored oil drains (rows persist across runs). */
    static void clearRows(String userId) throws Exception {
        try (Connection conn = connect();
             PreparedStatement delete = conn.prepareStatement("delete from car where id_user=?")) {
            // The update count is not checked, so clearing a user who has no rows is fine.
            delete.setString(1, userId);
            delete.executeUpdate();
        }
    }

    /** Logs in after the language screen's pick of English. */
    static Activity logIn(String userName, String password) {
        // Writing to the application-wide preferences before login means every screen opened
        // afterwards finds English selected.
        MySharedPreferences preferences = MySharedPreferences.getInstance(RuntimeEnvironment.getApplication());
        preferences.putSharedPreferences("language", "English");
        preferences.putSharedPreferences("code_language", "en");
        return Screens.logIn(userName, password);
    }

    /**
     * The cast is unchecked, so the id must name a TextView or a subclass such as EditText or
     * Button; anything else fails the test with a ClassCastException.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The number in front of a savings text such as "35 KG C02". */
    static int number(String text) {
        // Takes the part before the first space and drops dots as thousands separators: "1.250 KG
        // C02" gives 1250 and "35 KG C02" gives 35. A decimal comma, or a text with no leading
        // number, throws NumberFormatException.
        return Integer.parseInt(text.split(" ")[0].replace(".", ""));
    }

    /** The home screen's CO2 total, once computed. */
    static int co2(Activity welcome) {
        // Waiting for the kg view to become VISIBLE keeps the test from reading its text before
        // the computed total is set.
        Screens.waitFor(() -> welcome.findViewById(R.id.kg).getVisibility() == View.VISIBLE);
        return number(text(welcome, R.id.kg));
    }

    static void select(Activity activity, int spinnerId, String item) {
        Spinner spinner = (Spinner) activity.findViewById(spinnerId);
        // Linear search over the adapter using equals on the item text; the first match wins, so
        // duplicate items resolve to the earliest position.
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (spinner.getAdapter().getItem(i).equals(item)) {
                spinner.setSelection(i);
                return;
            }
        }
        // Failing here, rather than keeping the old selection, turns a renamed or removed item
        // into a clear assertion failure.
        throw new AssertionError(item + " not offered");
    }

    /** Fills the oil drain form (no fuel type for a null fuel) and presses Calculate. */
    static void fill(Activity oil, String mileage, String average, String fuel, String old, String newLubricant, boolean terms) {
        // Month and year are always 01 and 2020, so every drain these tests enter carries the same
        // date fields.
        select(oil, R.id.register_month, "01");
        select(oil, R.id.register_year, "2020");
        ((EditText) oil.findViewById(R.id.total_mileage)).setText(mileage);
        ((EditText) oil.findViewById(R.id.average)).setText(average);
        // Null leaves the fuel spinner untouched, for forms where it is hidden, as in the second
        // user's test.
        if (fuel != null) {
            select(oil, R.id.fluel_type, fuel);
        }
        select(oil, R.id.initial_lubricant, old);
        select(oil, R.id.new_lubricant, newLubricant);
        ((CheckBox) oil.findViewById(R.id.term)).setChecked(terms);
        oil.findViewById(R.id.submit_calculate).performClick();
    }

    /** From a screen's "new oil drain" button through a valid drain; adds its savings, returns the congratulation. */
    static Activity drain(Activity from, String old, String newLubricant, int[] saved) {
        // saved is a running total shared across calls: slot 0 collects kg of CO2 and slot 1
        // litres. Chaining drains of 35 and 40 kg leaves saved[0] at 75.
        from.findViewById(R.id.new_oil).performClick();
        // Mileage, average and fuel are fixed, so the saving depends only on the two lubricants
        // passed in.
        fill(Screens.next(), "60000", "7", "Gasoline", old, newLubricant, true);
        Activity submit = Screens.next();
        assertEquals("Mara Meyer", text(submit, R.id.username));
        int co2 = number(text(submit, R.id.kg));
        // A zero saving would let the later sum checks pass trivially, so it is ruled out here.
        assertTrue(co2 > 0);
        saved[0] += co2;
        saved[1] += number(text(submit, R.id.liters));
        // This button on the result screen stores the drain and opens the congratulation screen.
        // That screen has its own new_oil button, which is why drain calls can be chained.
        submit.findViewById(R.id.new_oil).performClick();
        Activity congratulation = Screens.next();
        assertEquals(CongratulationOilActivity.class, congratulation.getClass());
        return congratulation;
    }

    /**
     * Triggers a drawer entry by its menu id without opening the drawer, then returns the screen
     * that entry started.
     */
    static Activity menu(Activity screen, int item) {
        ((NavigationView) screen.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(item, 0);
        return Screens.next();
    }

    @Test
    public void drainsAreStoredAndGrowTheHomeTotalsByTheirSavings() throws Exception {
        clearRows(MARA);
        Activity welcome = logIn("marameyer", "Master-5005");
        // Cleared rows must give a zero total, or the sums compared below would be offset.
        assertEquals(0, co2(welcome));
        int[] saved = new int[2];
        // The inner drain starts from the welcome screen and the outer one from the first
        // congratulation screen; each uses its own lubricant pair.
        Activity congratulation = drain(drain(welcome, "Helix HX3 15W-40", "Helix Ultra 5W-30", saved),
                "Helix HX7 10W-40", "Helix Ultra Professional AF 5W-30", saved);
        // Home, back and logout are all pressed on the same congratulation activity, and each is
        // checked against the screen it opens.
        congratulation.findViewById(R.id.home).performClick();
        Activity home = Screens.next();
        assertEquals(saved[0], co2(home));
        assertEquals(saved[1], number(text(home, R.id.liters)));
        congratulation.findViewById(R.id.imgBack).performClick();
        assertEquals(OilActivity.class, Screens.next().getClass());
        congratulation.findViewById(R.id.imgLogout).performClick();
        assertEquals(MainActivity.class, Screens.next().getClass());
    }

    @Test
    public void homeTotalsAreCachedPerUserUntilUpdateData() throws Exception {
        clearRows(MARA);
        clearRows(ERIK);
        int[] saved = new int[2];
        Activity congratulation = drain(logIn("marameyer", "Master-5005"), "Helix HX3 15W-40", "Helix Ultra 5W-30", saved);
        // Deleting the stored row after the drain leaves only the cached total in preferences,
        // which the rest of the test relies on.
        clearRows(MARA);
        menu(congratulation, R.id.logout);
        Activity erik = logIn("erikengel", "Employee-6006");
        // The second user sees zero on the same device, so the cache is kept per user id and not
        // shared.
        assertEquals(0, co2(erik));
        menu(erik, R.id.logout);
        Activity mara = logIn("marameyer", "Master-5005");
        // The first user's home total still equals the deleted drain's saving, so it came from the
        // cache and not from the now empty table.
        assertEquals(saved[0], co2(mara));
        Activity options = menu(mara, R.id.options);
        options.findViewById(R.id.buttonUpdateData).performClick();
        // Update data runs in the background; polling continues until the cached value under the
        // id plus save_c02 is "0", after which home shows zero.
        Screens.waitFor(() -> MySharedPreferences.getInstance(options).getSharedPreferences(MARA + "save_c02").equals("0"));
        assertEquals(0, co2(menu(options, R.id.home)));
    }

    @Test
    public void rimulaUserSeesHisRowsAndBusinessModel99OffersNewDrainAndHomeInsteadOfSubmit() throws Exception {
        // Erik's screens cannot submit: his row is stored the way ServiceOil stores one.
        clearRows(ERIK);
        // Arguments run month, year, mileage, average, fuel text, then the lubricants. The form
        // below enters the same drain with old and new in the form's order, and its result must
        // match the stored total.
        new Common.AzureSql().insert(1, 2020, 60000, 7f, "Fuel type", "Rimula R7 PLUS AD 0W-20", "Rimula R4 X 15W-40", " ", ERIK);
        Activity welcome = logIn("erikengel", "Employee-6006");
        int saved = co2(welcome);
        assertTrue(saved > 0);
        // This user's welcome screen has its own toolbar color and an invisible token button.
        assertEquals(0xFF1E5AA8, ((ColorDrawable) welcome.findViewById(R.id.toolbar).getBackground()).getColor());
        assertEquals(View.INVISIBLE, welcome.findViewById(R.id.generate_token).getVisibility());
        welcome.findViewById(R.id.new_oil).performClick();
        Activity oil = Screens.next();
        // The fuel type spinner is GONE for this user, so fill gets null and skips it.
        assertEquals(View.GONE, oil.findViewById(R.id.fluel_type).getVisibility());
        fill(oil, "60000", "7", null, "Rimula R4 X 15W-40", "Rimula R7 PLUS AD 0W-20", true);
        Activity submit = Screens.next();
        assertEquals(saved, number(text(submit, R.id.kg)));
        // The store button is GONE here. new_oil_1 starts another form and new_oil_2 returns home,
        // and both are pressed on the same result screen.
        assertEquals(View.GONE, submit.findViewById(R.id.new_oil).getVisibility());
        submit.findViewById(R.id.new_oil_1).performClick();
        assertEquals(OilActivity.class, Screens.next().getClass());
        submit.findViewById(R.id.new_oil_2).performClick();
        assertEquals(WelcomeActivity.class, Screens.next().getClass());
    }

    @Test
    public void oilDrainChecksItsInputInTheCodesOrder() {
        // buildActivity bypasses login, so the English texts for labels and errors are stored
        // directly.
        Screens.storeTexts("en");
        Activity oil = Robolectric.buildActivity(OilActivity.class).setup().get();
        Spinner initial = (Spinner) oil.findViewById(R.id.initial_lubricant);
        // Ticking the unknown box swaps the old lubricant list for one starting with an SAE grade;
        // unticking restores the placeholder item.
        oil.findViewById(R.id.check_unknow).performClick();
        assertEquals("SAE 15W-40", initial.getAdapter().getItem(0));
        oil.findViewById(R.id.check_unknow).performClick();
        assertEquals("Initial lubricant", initial.getAdapter().getItem(0));
        // Both values are one above their limits; mileage is checked first, so only its dialog
        // appears.
        fill(oil, String.valueOf(Constants.maxMileage + 1), String.valueOf(Constants.maxConsumption + 1), "Fuel type",
                "Initial lubricant", "New lubricant", false);
        assertTrue(Screens.texts(oil).contains("The mileage is too high"));
        // Each dialog is dismissed before the next press so that the next check sees a fresh one.
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) oil.findViewById(R.id.total_mileage)).setText(String.valueOf(Constants.maxMileage));
        oil.findViewById(R.id.submit_calculate).performClick();
        assertTrue(Screens.texts(oil).contains("The average consumption is too high"));
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) oil.findViewById(R.id.average)).setText(String.valueOf(Constants.maxConsumption));
        String[] errors = {"Please select a fuel type", "Please select the old lubricant", "Please select the new lubricant",
                "Please check the input below", "The new lubricant must rank at least as high as the old one"};
        // The old lubricant picked here ranks above the new one, so once the terms box is ticked
        // the fifth press reaches the rank error.
        Runnable[] fixes = {() -> select(oil, R.id.fluel_type, "Diesel"), () -> select(oil, R.id.initial_lubricant, "Helix Ultra 5W-30"),
                () -> select(oil, R.id.new_lubricant, "Helix HX3 15W-40"), () -> ((CheckBox) oil.findViewById(R.id.term)).setChecked(true)};
        // Each press shows the next error in the form's checking order, then the matching fix is
        // applied. There are five errors but four fixes, so the rank error is the last one and
        // stays.
        for (int i = 0; i < errors.length; i++) {
            oil.findViewById(R.id.submit_calculate).performClick();
            assertEquals(errors[i], text(oil, R.id.error));
            if (i < fixes.length) {
                fixes[i].run();
            }
        }
        // 1 km/l is 100 l/100km, above the limit
        MySharedPreferences.getInstance(oil).putSharedPreferences("km_liter", "1");
        ((EditText) oil.findViewById(R.id.average)).setText("1");
        oil.findViewById(R.id.submit_calculate).performClick();
        assertTrue(Screens.texts(oil).contains("The average consumption is too high"));
        // After all these failed presses, no next screen is pending.
        assertNull(Screens.nextIntent());
    }

    @Test
    public void theUnknownBoxSelectsThePlaceholderOfTheAppsLanguage() throws Exception {
        Screens.storeTexts("en");
        MySharedPreferences preferences = MySharedPreferences.getInstance(RuntimeEnvironment.getApplication());
        // Replaces only the initial_lubricant entry of the stored texts JSON with a non-English
        // placeholder and keeps every other text.
        preferences.putSharedPreferences("text_language", new JSONObject(preferences.getSharedPreferences("text_language"))
                .put("initial_lubricant", "Lubrificante iniziale").toString());
        Activity oil = Robolectric.buildActivity(OilActivity.class).setup().get();
        oil.findViewById(R.id.check_unknow).performClick();
        oil.findViewById(R.id.check_unknow).performClick();
        // Ticking and then unticking brings the placeholder back, and the check shows it is read
        // from the stored texts.
        assertEquals("Lubrificante iniziale", ((Spinner) oil.findViewById(R.id.initial_lubricant)).getSelectedItem());
    }
}
