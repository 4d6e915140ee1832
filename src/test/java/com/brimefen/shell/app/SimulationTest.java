/*
 * Drives the fleet simulation screens after a full login: naming a simulation, filling the vehicle
 * form, the summary list with edit and delete, finishing and mailing, opening a saved simulation
 * from the report list, and the input checks. The simulation name carries a random UUID, so the
 * rows found in the database and the mail found in the outbox belong to this run. Row helpers
 * force a layout of the RecyclerView so its view holders exist to read. stored queries the
 * simulation tables through OilTest.connect, and mail polls the backend's mail.jsonl outbox for a
 * simulation id.
 */
package com.brimefen.shell.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.brimefen.shell.R;
import com.brimefen.shell.common.Common;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.vunam.mylibrary.utils.Android.MySharedPreferences;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class SimulationTest {
    /**
     * JUnit builds a new instance for each test method, so each test gets its own name.
     */
    private final String name = "sim-" + UUID.randomUUID();

    @Before
    public void logIn() {
        // Each test starts from a logged-in session, since the simulation screens read the user's
        // data from shared preferences.
        Screens.logIn("marameyer", "Master-5005");
    }

    @Test
    public void fleetIsSimulatedEditedFinishedAndMailed() throws Exception {
        Activity form = start(name);
        // The month spinner defaults to the current month as two digits; Calendar.MONTH counts
        // from zero, so March (2) is expected as "03".
        assertEquals(String.format("%02d", Calendar.getInstance().get(Calendar.MONTH) + 1), selected(form, R.id.register_month));
        // vehicle fills the form and returns the screen opened by the calculation, where the
        // result can be saved.
        Activity submit = vehicle(form, "2", "Vans", "20000");
        assertTrue(text(submit, R.id.kg).endsWith(" KG C02"));
        assertEquals("Mara Meyer", text(submit, R.id.username));
        submit.findViewById(R.id.new_oil).performClick();
        // a second tap finds both save buttons disabled, so the vehicle is stored once
        assertFalse(submit.findViewById(R.id.new_oil).isEnabled() || submit.findViewById(R.id.new_oil_1).isEnabled());
        // The second vehicle is saved with new_oil_1, which leads to the summary instead of a new
        // form.
        vehicle(Screens.next(), "1", "Car", "30000").findViewById(R.id.new_oil_1).performClick();
        Activity summary = Screens.next();
        List<String> co2 = rows(summary, R.id.textViewCo2);
        assertEquals(2, co2.size());
        // Rows keep the order they were added, so row 1 is the car.
        String carCo2 = co2.get(1);

        // Editing opens the form filled with the stored vehicle; only the mileage changes.
        row(summary, 1).findViewById(R.id.imageViewEdit).performClick();
        Activity edit = Screens.next();
        assertEquals("Car", ((EditText) edit.findViewById(R.id.editTextDescriptionvehicle)).getText().toString());
        ((EditText) edit.findViewById(R.id.total_mileage)).setText("10000");
        edit.findViewById(R.id.submit_calculate).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        summary = Screens.next();
        co2 = rows(summary, R.id.textViewCo2);
        assertFalse(carCo2.equals(co2.get(1)));
        // The totals are the sums of the rows, e.g. rows of 120 and 80 KG C02 must show "200 KG
        // C02".
        assertEquals(sum(co2) + " KG C02", text(summary, R.id.textViewTotalC02));
        assertEquals(sum(rows(summary, R.id.textViewFuel)) + " Liter", text(summary, R.id.textViewTotalFuel));

        summary.findViewById(R.id.btnAddNewVehicle).performClick();
        // A third vehicle is added from the summary so it can be deleted.
        vehicle(Screens.next(), "1", "Spare", "5000").findViewById(R.id.new_oil_1).performClick();
        summary = Screens.next();
        assertEquals(3, rows(summary, R.id.textViewCo2).size());
        row(summary, 2).findViewById(R.id.imageViewDelete).performClick();
        // Deleting asks in a dialog; after yes the list shrinks on the same summary, with no new
        // screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonYes).performClick();
        assertEquals(2, rows(summary, R.id.textViewCo2).size());

        summary.findViewById(R.id.btnFinishSimulation).performClick();
        assertEquals(SimulationFinishActivity.class, Screens.next().getClass());
        // Finishing stores one simulation with both vehicles; stored orders vehicles by
        // description, so the car, with its edited mileage of 10000, comes before the vans.
        assertEquals(1, stored(name).size());
        assertEquals("Car 1 10000 " + co2.get(1).replace(" KG C02", "") + "|Vans 2 20000 " + co2.get(0).replace(" KG C02", ""),
                String.join("|", stored(name).get(0)));

        // Sending the mail from the same summary opens the finish screen again and stores a second
        // simulation of the same name.
        summary.findViewById(R.id.btnSendMail).performClick();
        assertEquals(SimulationFinishActivity.class, Screens.next().getClass());
        assertEquals(2, stored(name).size());
        // The outbox must hold a mail for the simulation id in preferences, addressed to the
        // logged-in user.
        JSONObject mail = mail(MySharedPreferences.getInstance(summary).getSharedPreferences("idSimulation"));
        assertEquals("mara.meyer@workshop.example", mail.getString("email"));
    }

    @Test
    public void savedSimulationOpensItsReportWhichIsMailed() throws Exception {
        // a saved amount with decimals counts rounded
        AppActivity.jsonArraySimulation = new JSONArray("[" + saved("Trucks", "3", "250") + "," + saved("Bus", "1", "49.6") + "]");
        // Stores the saved vehicles under a new simulation for the current user; the new id is
        // then read from "idSimulation".
        new Common.AzureSql().insertSimulation(name, MySharedPreferences.getInstance(RuntimeEnvironment.getApplication()).getSharedPreferences("id"));
        String id = MySharedPreferences.getInstance(RuntimeEnvironment.getApplication()).getSharedPreferences("idSimulation");
        Activity report = Robolectric.buildActivity(SimulationReportActivity.class).setup().get();
        RecyclerView list = report.findViewById(R.id.recycleListOil);
        // The report list fills after a background request, so the test waits for its adapter.
        Screens.waitFor(() -> list.getAdapter() != null);
        int i = 0;
        // Scans the report rows until the one carrying this run's name.
        while (!name.equals(((TextView) row(report, i).findViewById(R.id.textViewName)).getText().toString())) {
            i++;
        }
        String date = ((TextView) row(report, i).findViewById(R.id.textViewDate)).getText().toString();
        row(report, i).performClick();
        Activity summary = Screens.next();
        assertEquals(name + " " + date, text(summary, R.id.name) + " " + text(summary, R.id.date));
        assertEquals(new HashSet<>(Arrays.asList("Trucks", "Bus")), new HashSet<>(rows(summary, R.id.textViewDescription)));
        // 250 plus 49.6 rounded to 50 gives 300; each saved vehicle has 15 litres, so fuel totals
        // 30.
        assertEquals("300 KG C02", text(summary, R.id.textViewTotalC02));
        assertEquals("30 Liter", text(summary, R.id.textViewTotalFuel));
        // A saved simulation cannot be finished again, so its finish button is gone.
        assertEquals(View.GONE, summary.findViewById(R.id.btnFinishSimulation).getVisibility());
        summary.findViewById(R.id.btnSendMail).performClick();
        // Mailing a saved report sends it for the stored id and starts no screen.
        assertEquals("mara.meyer@workshop.example", mail(id).getString("email"));
        assertNull(Screens.nextIntent());
    }

    @Test
    public void wrongInputIsRefused() {
        Activity add = Robolectric.buildActivity(SimulationAddNameActivity.class).setup().get();
        // An empty name shows the error on the same screen.
        add.findViewById(R.id.buttonStartSimulation).performClick();
        assertEquals(View.VISIBLE, add.findViewById(R.id.error).getVisibility());
        assertEquals("Please enter a name", text(add, R.id.error));
        assertNull(Screens.nextIntent());
        Activity form = start(name);
        // A count that is not a number is refused.
        fill(form, "two", "Vans", "20000", "Helix HX3 15W-40");
        assertEquals("Please enter a number", text(form, R.id.error));
        fill(form, "2", "Vans", "20000", "Helix Ultra Professional AF 5W-20");
        // Moving to a lubricant ranked below the old one is refused.
        assertEquals("The new lubricant must rank at least as high as the old one", text(form, R.id.error));
        // 1 km/l is 100 l/100km, above the limit
        MySharedPreferences.getInstance(form).putSharedPreferences("km_liter", "1");
        ((EditText) form.findViewById(R.id.average)).setText("1");
        form.findViewById(R.id.submit_calculate).performClick();
        // The message is looked for in all visible texts, which include a dialog in front.
        assertTrue(Screens.texts(form).contains("The average consumption is too high"));
        assertNull(Screens.nextIntent());
    }

    /**
     * One saved vehicle in the form the report reads: co2 carries the " KG C02" suffix and fuel
     * reads "1 vehicle, 15 Liter".
     */
    private static String saved(String description, String count, String co2) throws Exception {
        return new JSONObject().put("co2", co2 + " KG C02").put("fuel", "1 vehicle, 15 Liter").put("description", description)
                .put("numberVehicle", count).put("year", "2025").put("month", "12").put("totalMile", "20000").put("average", "8.0")
                .put("typeFuel", "Diesel").put("oldLubricant", "Helix HX3 15W-40").put("newLubricant", "Helix Ultra 5W-30").toString();
    }

    private static Activity start(String name) {
        Activity add = Robolectric.buildActivity(SimulationAddNameActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.editTextNameSimulation)).setText(name);
        add.findViewById(R.id.buttonStartSimulation).performClick();
        return Screens.next();
    }

    private static Activity vehicle(Activity form, String count, String description, String mileage) {
        // The old lubricant is always Helix HX3 15W-40 here, so the calculation passes and the
        // next screen is returned.
        fill(form, count, description, mileage, "Helix HX3 15W-40");
        return Screens.next();
    }

    /** Fills the form for a diesel vehicle moving to Helix Ultra 5W-30 and calculates. */
    private static void fill(Activity form, String count, String description, String mileage, String oldLubricant) {
        ((EditText) form.findViewById(R.id.editTextNumberVehicle)).setText(count);
        ((EditText) form.findViewById(R.id.editTextDescriptionvehicle)).setText(description);
        ((EditText) form.findViewById(R.id.total_mileage)).setText(mileage);
        ((EditText) form.findViewById(R.id.average)).setText("8");
        // Spinners are set by their item text, not by position.
        select(form, R.id.fluel_type, "Diesel");
        select(form, R.id.initial_lubricant, oldLubricant);
        select(form, R.id.new_lubricant, "Helix Ultra 5W-30");
        form.findViewById(R.id.submit_calculate).performClick();
    }

    private static void select(Activity activity, int id, String item) {
        Spinner spinner = activity.findViewById(id);
        // getPosition finds the item in the spinner's adapter; idling the main looper lets the
        // selection listener run before the next step.
        spinner.setSelection(((ArrayAdapter) spinner.getAdapter()).getPosition(item));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String selected(Activity activity, int id) {
        return ((Spinner) activity.findViewById(id)).getSelectedItem().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static View row(Activity activity, int i) {
        RecyclerView list = activity.findViewById(R.id.recycleListOil);
        // Scrolling to the row and forcing a measure and layout of 1000 by 2000 makes the
        // RecyclerView bind that position; without a layout findViewHolderForAdapterPosition finds
        // no holder.
        list.scrollToPosition(i);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    private static List<String> rows(Activity activity, int id) {
        RecyclerView list = activity.findViewById(R.id.recycleListOil);
        List<String> texts = new ArrayList<>();
        // Reads one view of every row, in adapter order, through row so each is bound first.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) row(activity, i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    private static int sum(List<String> values) {
        int sum = 0;
        for (String value : values) {
            // Keeps only the leading number: "1 vehicle, 15 Liter" gives 15 and "300 KG C02" gives
            // 300.
            sum += Integer.parseInt(value.replaceAll("^1 vehicle, | .*$", ""));
        }
        return sum;
    }

    /** The vehicles of each stored simulation of that name: description, count, mileage, co2. */
    private static List<List<String>> stored(String name) throws Exception {
        List<List<String>> simulations = new ArrayList<>();
        try (Connection conn = OilTest.connect()) {
            // One row per vehicle, ordered by start day and simulation id, so the vehicles of one
            // simulation come together and sorted by description.
            PreparedStatement query = conn.prepareStatement("select s.id, v.* from simulation s, simulation_vehicle v where s.name = ? and v.simulation_id = s.id order by s.start_day, s.id, v.vehicle_description");
            query.setString(1, name);
            ResultSet v = query.executeQuery();
            String id = "";
            while (v.next()) {
                // A change of simulation id starts a new inner list.
                if (!v.getString(1).equals(id)) {
                    simulations.add(new ArrayList<>());
                    id = v.getString(1);
                }
                // Each vehicle becomes "description count mileage co2", the form the test compares
                // against.
                simulations.get(simulations.size() - 1).add(v.getString("vehicle_description") + " " + v.getString("number_of_vehicle") + " " + v.getString("total_mile") + " " + v.getString("co2"));
            }
        }
        return simulations;
    }

    /** Waits for the backend's outbox to hold the mail of that simulation id. */
    private static JSONObject mail(String id) throws Exception {
        String[] mail = new String[1];
        Screens.waitFor(() -> {
            try {
                // The outbox folder defaults to stubs/outbox and can be moved with the outbox
                // system property; a line matches when it holds the id field.
                return (mail[0] = Files.readAllLines(Paths.get(System.getProperty("outbox", "stubs/outbox"), "mail.jsonl")).stream()
                        .filter(l -> l.contains("\"id\": \"" + id + "\"")).findFirst().orElse(null)) != null;
            } catch (IOException e) {
                // A missing or unreadable outbox file counts as not found, so the wait goes on
                // until waitFor times out.
                return false;
            }
        });
        return new JSONObject(mail[0]);
    }
}
