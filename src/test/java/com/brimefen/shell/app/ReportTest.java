/*
 * Tests the CO2 report screen against the real database. Helpers store two drains through the oil
 * flow, select a report kind on the spinner, press a report's button and wait for its totals.
 * Another helper draws a CurveGraphView onto a bitmap canvas whose shadow records circles and
 * texts. The tests use spinner positions 1 to 5 for month, customised, last drains, virtual
 * display and simulation, and also check the graph view on its own.
 */
package com.brimefen.shell.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.brimefen.shell.R;
import com.brimefen.shell.common.Common;
import com.brimefen.shell.app.graph.CurveGraphConfig;
import com.brimefen.shell.app.graph.CurveGraphView;
import com.brimefen.shell.app.graph.models.GraphData;
import com.brimefen.shell.app.graph.models.PointMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    /** A new user's start: no rows, log in, two drains with different lubricants; returns the report screen. */
    static Co2ReportActivity twoDrains(int[] first, int[] second) throws Exception {
        // Clearing first leaves exactly these two drains, so report totals can be compared with
        // first plus second.
        OilTest.clearRows(OilTest.MARA);
        Activity welcome = OilTest.logIn("marameyer", "Master-5005");
        Activity congratulation = OilTest.drain(OilTest.drain(welcome, "Helix HX3 15W-40", "Helix Ultra 5W-30", first),
                "Helix HX7 10W-40", "Helix Ultra Professional AF 5W-30", second);
        return (Co2ReportActivity) OilTest.menu(congratulation, R.id.report);
    }

    /** Selects a report once, as a tap does (Robolectric's own spinner shortcut would select it twice). */
    static void pick(Co2ReportActivity report, int position) {
        // The property is cleared afterwards so other tests keep Robolectric's default, and idle
        // runs the selection listener before returning.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        ((Spinner) report.findViewById(R.id.spinnerReport)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** Presses the fragment's button and waits for the graph report it opens to show its totals. */
    static void show(Co2ReportActivity report, int button) {
        // The report opens a new TextView for its totals and reassigns this field, so comparing
        // against the old instance tells a fresh report from the previous one.
        TextView before = report.textViewTotalCo2;
        report.findViewById(button).performClick();
        Screens.waitFor(() -> report.textViewTotalCo2 != before && report.textViewTotalCo2.getText().length() > 0);
        // Advances the main looper by 300 ms of fake time for work the report schedules after
        // showing its totals.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    static ShadowCanvas draw(CurveGraphView graph) {
        // A fixed 800 by 500 size gives the graph room to lay out its points; the shadow canvas
        // records every circle and text drawn.
        Canvas canvas = new Canvas(Bitmap.createBitmap(800, 500, Bitmap.Config.ARGB_8888));
        graph.layout(0, 0, 800, 500);
        graph.draw(canvas);
        return shadowOf(canvas);
    }

    static List<String> texts(ShadowCanvas canvas) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < canvas.getTextHistoryCount(); i++) {
            texts.add(canvas.getDrawnTextEvent(i).text);
        }
        return texts;
    }

    @Test
    public void monthAndCustomisedReportsShowBothDrains() throws Exception {
        int[] first = new int[2], second = new int[2];
        Co2ReportActivity report = twoDrains(first, second);
        Date today = new Date();
        // Both drains were stored just now, so the current yyyy-MM month must hold them.
        String month = new SimpleDateFormat("yyyy-MM").format(today);
        pick(report, 1);
        ((EditText) report.findViewById(R.id.editTextStartMonth)).setText(month);
        show(report, R.id.buttonShowMonth);
        assertEquals("Total CO2 " + (first[0] + second[0]) + "[KG]", report.textViewTotalCo2.getText().toString());
        assertEquals("Total fuel " + (first[1] + second[1]) + "[Liters]", report.textViewTotalFuel.getText().toString());
        for (CurveGraphView graph : new CurveGraphView[] {report.curveGraphView, report.curveGraphView_1}) {
            // A month report draws twelve points, one per month, in each of its two graphs, and
            // labels the current month.
            assertEquals(12, draw(graph).getCirclePaintHistoryCount());
            assertTrue(texts(draw(graph)).contains(month));
        }
        pick(report, 2);
        report.editTextStartDay.setText(new SimpleDateFormat("yyyy-MM-dd").format(today));
        show(report, R.id.buttonShowCustom);
        assertEquals("Total CO2 " + (first[0] + second[0]) + "[KG]", report.textViewTotalCo2.getText().toString());
        assertEquals("Total fuel " + (first[1] + second[1]) + "[Liters]", report.textViewTotalFuel.getText().toString());
        // The customised report must draw at least 15 points, and its second graph must label
        // today's date.
        assertTrue(draw(report.curveGraphView).getCirclePaintHistoryCount() >= 15);
        assertTrue(texts(draw(report.curveGraphView_1)).contains(new SimpleDateFormat("yyyy-MM-dd").format(today)));

        // The drains on the 15th of the twelfth month of a report are in it
        String fifteenth = month + "-15";
        try (Connection conn = OilTest.connect();
             PreparedStatement update = conn.prepareStatement("update car set workshop_start_day=? where id_user=?")) {
            update.setString(1, fifteenth);
            update.setString(2, OilTest.MARA);
            update.executeUpdate();
        }
        Calendar start = Calendar.getInstance();
        // Going eleven months back makes the current month the twelfth and last month of the
        // report.
        start.add(Calendar.MONTH, -11);
        pick(report, 1);
        ((EditText) report.findViewById(R.id.editTextStartMonth)).setText(new SimpleDateFormat("yyyy-MM").format(start.getTime()));
        show(report, R.id.buttonShowMonth);
        assertEquals("Total CO2 " + (first[0] + second[0]) + "[KG]", report.textViewTotalCo2.getText().toString());
    }

    @Test
    public void aDrainWithAFuelTypeOfAnotherLanguageCountsItsFuelOnly() throws Exception {
        OilTest.clearRows(OilTest.MARA);
        // The fuel text is not in English. The test expects zero CO2 for this drain while its fuel
        // is still counted.
        new Common.AzureSql().insert(1, 2020, 60000, 7f, "Benzina", "Helix Ultra 5W-30", "Helix HX3 15W-40", "", OilTest.MARA);
        Co2ReportActivity report = (Co2ReportActivity) OilTest.menu(OilTest.logIn("marameyer", "Master-5005"), R.id.report);
        pick(report, 1);
        ((EditText) report.findViewById(R.id.editTextStartMonth)).setText(new SimpleDateFormat("yyyy-MM").format(new Date()));
        show(report, R.id.buttonShowMonth);
        assertEquals("Total CO2 0[KG]", report.textViewTotalCo2.getText().toString());
        assertFalse(report.textViewTotalFuel.getText().toString().equals("Total fuel 0[Liters]"));
    }

    @Test
    public void lastOilDrainsListBothAndDeleteShrinksTheHomeTotals() throws Exception {
        int[] first = new int[2], second = new int[2];
        Co2ReportActivity report = twoDrains(first, second);
        pick(report, 3);
        // The list fills asynchronously, and each row shows its drain's CO2 followed by KG OF C02.
        Screens.waitFor(() -> Screens.texts(report).containsAll(List.of(first[0] + " KG OF C02", second[0] + " KG OF C02")));
        RecyclerView list = report.recyclerViewListOil;
        View row = list.getChildAt(0);
        // Row order is not fixed, so the first row's CO2 prefix tells which drain it holds. If
        // both drains saved the same amount, either choice gives the same expected total.
        boolean firstRow = ((TextView) row.findViewById(R.id.textViewCo2)).getText().toString().startsWith(first[0] + " ");
        row.findViewById(R.id.imageViewDelete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(Screens.texts(report).contains("Do you want to delete this entry?"));
        // Yes in the confirmation dialog deletes the row; the test waits for the dialog to close
        // before checking the list.
        confirm.findViewById(R.id.buttonYes).performClick();
        Screens.waitFor(() -> !confirm.isShowing());
        assertEquals(1, list.getAdapter().getItemCount());
        // The home total must drop to the remaining drain's saving, so the delete also updates the
        // cached home total.
        assertEquals((firstRow ? second : first)[0], OilTest.co2(OilTest.menu(report, R.id.home)));
    }

    @Test
    public void virtualDisplayShowsTheUsersDisplayAndSimulationOpensTheSavedOnes() {
        Co2ReportActivity report = (Co2ReportActivity) OilTest.menu(OilTest.logIn("marameyer", "Master-5005"), R.id.report);
        pick(report, 4);
        // The display report loads a page for the user's stored display id with the English
        // language code.
        assertEquals("https://app.example/tracker/display_android.php?dID=DSP-1001&type=0&o=1&lang=en",
                shadowOf(report.webViewDisplay).getLastLoadedUrl());
        pick(report, 5);
        // The simulation entry leaves the report and opens the saved simulations screen.
        assertEquals(SimulationReportActivity.class, Screens.next().getClass());
    }

    @Test
    public void curveGraphViewDrawsItsPointsOrItsNoDataText() {
        CurveGraphView graph = new CurveGraphView(RuntimeEnvironment.getApplication());
        graph.configure(new CurveGraphConfig.Builder(RuntimeEnvironment.getApplication()).setNoDataMsg(" No Data ").build());
        // With no data, the graph draws only its no-data message and no circles.
        ShadowCanvas empty = draw(graph);
        assertTrue(texts(empty).contains(" No Data "));
        assertFalse(empty.hasDrawnCircle());
        PointMap points = new PointMap();
        points.addPoint(1, 30, "Jan");
        points.addPoint(2, 60, "Feb");
        // Two points with values 30 and 60 on the scale passed to setData, each drawn with a
        // radius of 15.
        graph.setData(2, 100, GraphData.builder(RuntimeEnvironment.getApplication()).setPointMap(points).setPointRadius(15).build());
        ShadowCanvas drawn = draw(graph);
        assertFalse(texts(drawn).contains(" No Data "));
        assertTrue(texts(drawn).containsAll(List.of("Jan", "Feb")));
        assertEquals(2, drawn.getCirclePaintHistoryCount());
        // The larger value is drawn higher, so the second circle's y is smaller, and the points
        // are joined by a path.
        assertTrue(drawn.getDrawnCircle(1).centerY < drawn.getDrawnCircle(0).centerY);
        assertTrue(drawn.hasDrawnPath());
    }
}
