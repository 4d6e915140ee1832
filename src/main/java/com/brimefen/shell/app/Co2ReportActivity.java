/*
 * Runs the CO2 report screen. A spinner chooses which report fragment fills the report container,
 * and the fragments call back into this activity through their listener interfaces, either to swap
 * in the next fragment or to load data. The data callbacks share one pattern: a Common.AzureSql
 * task fetches rows for the user id stored in shared preferences under "id". Its updateGUI casts
 * the result to a JSONArray, hides the progress dialog and fills views held in public fields.
 * onCreate does not look those views up, so they must be assigned before any callback that uses
 * them runs.
 */
package com.brimefen.shell.app;

import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.brimefen.shell.Fragment.LastOilFragment;
import com.brimefen.shell.Fragment.ReportFragmentCustom;
import com.brimefen.shell.Fragment.ReportFragmentMonth;
import com.brimefen.shell.Fragment.ReportFragmentShowCustom;
import com.brimefen.shell.Fragment.ReportFragmentShowMonth;
import com.brimefen.shell.Fragment.ReportSimulationFragment;
import com.brimefen.shell.Fragment.ShowVirtualFragment;
import com.brimefen.shell.Fragment.VirtualFragment;
import com.brimefen.shell.R;
import com.brimefen.shell.adapter.MyItemRecyclerViewAdapter;
import com.brimefen.shell.adapter.MyItemRecyclerViewAdapterReportSimulation;
import com.brimefen.shell.app.graph.CurveGraphConfig;
import com.brimefen.shell.app.graph.CurveGraphView;
import com.brimefen.shell.app.graph.models.GraphData;
import com.brimefen.shell.app.graph.models.PointMap;
import com.brimefen.shell.common.Common;
import com.brimefen.shell.model.ListLastOil;
import com.brimefen.shell.model.ListReportSimulation;
import com.brimefen.shell.recycle.RecycleViewLocationNear;
import com.vunam.mylibrary.Adapter.RecyclerViewAdapterBasic;
import com.vunam.mylibrary.utils.Android;
import com.vunam.mylibrary.utils.Mapper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the listener interface of every report fragment, so each fragment reaches the same
 * activity callbacks whichever of them is in the container.
 */
public class Co2ReportActivity extends AppCompatActivity implements ShowVirtualFragment.OnFragmentInteractionListener,
        VirtualFragment.OnFragmentInteractionListener, LastOilFragment.OnFragmentInteractionListener,
        ReportFragmentMonth.OnFragmentInteractionListener, ReportFragmentShowMonth.OnFragmentInteractionListener,
        ReportFragmentCustom.OnFragmentInteractionListener, ReportFragmentShowCustom.OnFragmentInteractionListener,
        ReportSimulationFragment.OnFragmentInteractionListener {

    Spinner spinnerReport;

    private ImageView imgBack;
    private TextView textViewBack;
    private TextView textViewLogout;
    /**
     * The two totals are rewritten by showGraphCustom and showReportMonth each time their data
     * arrives.
     */
    public TextView textViewTotalCo2, textViewTotalFuel, textViewLastOil;
    private ImageView imgLogout;
    /**
     * ShowReportCustom reads editTextStartDay, so it must be assigned before that callback runs.
     */
    public EditText editTextStartDay, editTextEndDay;
    /**
     * curveGraphView plots CO2 and curveGraphView_1 plots fuel. Both graph callbacks fill them
     * only after a 250 ms delay.
     */
    public CurveGraphView curveGraphView, curveGraphView_1;
    LinearLayout linearLayout;
    /**
     * lastOil5 and reportSimulation both render into this one list, so whichever updateGUI runs
     * last decides what is shown.
     */
    public RecyclerView recyclerViewListOil;
    public WebView webViewDisplay, webViewLast5Oil;
    /**
     * Point radius used for all four GraphData builds in the two graph callbacks.
     */
    int pointRadius= 15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_co2_report);
        // setCurrentActivity is called before initNavigationDrawer, and both calls go through the
        // same Common instance.
        Common.getInstance( getApplicationContext()).setCurrentActivity(this);
        Common.getInstance( getApplicationContext()).initNavigationDrawer();

        // spinner Report
        spinnerReport = findViewById(R.id.spinnerReport);
        // Fills the spinner from Common.getArrayReport(). The order of those entries is what the
        // position numbers in the switch below refer to.
        Android.addDataSpinner1(getApplicationContext(), spinnerReport, Common.getArrayReport(), getResources().getColor(R.color.check_box_spinner), R.layout.simple_item_spinner);
        spinnerReport.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                FragmentManager fragmentManager1 = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction1;
                // Position 0 falls to default and does nothing, so the initial selection the
                // Spinner reports when first shown does not open a report.
                switch (position) {
                    case 1:
                        fragmentTransaction1 = fragmentManager1.beginTransaction();
                        // Each case replaces the container content under the tag "myFragment" and
                        // adds the change to the back stack, so Back returns to the previous
                        // report.
                        fragmentTransaction1.replace(R.id.container_report, new ReportFragmentMonth(), "myFragment");
                        fragmentTransaction1.addToBackStack(null);
                        fragmentTransaction1.commit();
                        break;
                    case 2:
                        fragmentTransaction1 = fragmentManager1.beginTransaction();
                        fragmentTransaction1.replace(R.id.container_report, new ReportFragmentCustom(), "myFragment");
                        fragmentTransaction1.addToBackStack(null);
                        fragmentTransaction1.commit();
                        break;
                    case 3:
                        // The dialog is shown before LastOilFragment is attached; the only hide
                        // for this path is in lastOil5's updateGUI.
                        Common.getInstance( Co2ReportActivity.this).showProgessDialog();
                        fragmentTransaction1 = fragmentManager1.beginTransaction();
                        fragmentTransaction1.replace(R.id.container_report, new LastOilFragment(), "myFragment");
                        fragmentTransaction1.addToBackStack(null);
                        fragmentTransaction1.commit();
                        break;
                    case 4:
                        // Takes the display id stored in Common rather than one chosen in a
                        // fragment, then routes it through displayId like a fragment would.
                        String currentDisplayId = Common.getDisplayId();
                        displayId(currentDisplayId);
                        break;
                    case 5:
                        // Opens a separate activity; the report container keeps whatever fragment
                        // it had.
                        Android.startActivity(Co2ReportActivity.this, SimulationReportActivity.class, new Bundle());
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // ánh xạ
        imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        imgLogout = findViewById(R.id.imgLogout);
        imgLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Overwrites the stored token_me value with an empty string, then opens
                // MainActivity. This activity is not finished here.
                Android.MySharedPreferences.getInstance(Co2ReportActivity.this).putSharedPreferences("token_me", "");
                Android.startActivity(Co2ReportActivity.this, MainActivity.class, new Bundle());
            }
        });


        textViewBack = findViewById(R.id.textView11);
        textViewLogout = findViewById(R.id.textView12);
        // Labels come from the language JSON; if a key is missing the label keeps its layout text
        // and only a stack trace is printed.
        try {
            textViewBack.setText(Common.getTextLanguage().getString("back"));
            textViewLogout.setText(Common.getTextLanguage().getString("logout"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the display page for displayId into webViewDisplay. RequiresApi LOLLIPOP is there
     * because setMixedContentMode exists only from API 21.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void showDisplayId(String displayId) {

        String url;
        String user_type=Common.getTypeUser();
        String id_language= Android.MySharedPreferences.getInstance(getApplicationContext()).getSharedPreferences("code_language");
        // A non-empty user type selects type=1 with the extra rim=1 parameter; otherwise type=0
        // without rim. Both URLs carry the language code saved under code_language.
        if (!user_type.equals(null)&&!user_type.equals(""))
        {
            url= "https://app.example/tracker/display_android.php?dID=" + displayId + "&type=" + 1  + "&o=" + 1 + "&rim=" +1+ "&lang="+id_language;
        }
        else
        {
            url="https://app.example/tracker/display_android.php?dID=" + displayId + "&type=" + 0 + "&o=" + 1 + "&lang="+id_language;
        }

        // JavaScript and DOM storage are enabled before loadUrl, so the page's scripts can run and
        // keep storage from its first load.
        webViewDisplay.getSettings().setLoadsImagesAutomatically(true);
        webViewDisplay.getSettings().setJavaScriptEnabled(true);
        webViewDisplay.getSettings().setMixedContentMode(0);
        webViewDisplay.getSettings().setDomStorageEnabled(true);
        // SSL errors are handed to Common together with the SslErrorHandler, so the decision to
        // proceed or cancel is made there.
        webViewDisplay.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)

            {
                Common.getInstance(getApplicationContext()).onReceivedSslError(handler,error);
            }
        });
        webViewDisplay.loadUrl(url);
    }

    /**
     * Opens ShowVirtualFragment for the given id on the back stack. Spinner position 4 also comes
     * through here.
     */
    @Override
    public void displayId(String displayId) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container_report, ShowVirtualFragment.newInstance(displayId, null), "myFragment");
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Shared body for the onFragmentInteraction callback; it intentionally does nothing.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    //// get 5 lastOil trong list oil
    @Override
    public void lastOil5() {
        // Fetches the user's last five fuel records and shows them in recyclerViewListOil after
        // rewriting each field into display text.
        new Common.AzureSql() {

            @Override
            public Object getBackground() {
                String user_id=Android.MySharedPreferences.getInstance(Co2ReportActivity.this).getSharedPreferences("id");
                return get5LastOils(user_id);
            }

            @Override
            public void updateGUI(Object jsonArray) {
                JSONArray jsonArray1 = (JSONArray) jsonArray;
                String date=null;
                String private_note=null;
                String default_note = "";
                String fuel=null;


                // Labels are read in order. If one lookup throws, it and the labels after it stay
                // null and are concatenated as the text "null".
                try {
                    date= Common.getTextLanguage().getString("dates")+ ": ";
                    fuel=" "+Common.getTextLanguage().getString("liters_of_fuel");
                    private_note=Common.getTextLanguage().getString("private_note")+": ";
                    default_note=Common.getTextLanguage().getString("virtual_display_5");

                } catch (JSONException e) {
                    e.printStackTrace();
                }

               
                // The dialog is hidden before the rows are processed, so it closes even if later
                // row handling prints errors.
                Common.getInstance( Co2ReportActivity.this).hideProgessDialog();
                for (int i = 0; i < jsonArray1.length(); i++) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = jsonArray1.getJSONObject(i);
                        // Each row is rewritten in place before mapping. For example,
                        // {"id":"7","co2":"12","fuel":"5"} becomes id "ID: 7", co2 "12 KG OF C02",
                        // and fuel "5" followed by the localized liters label.
                        jsonObject.put("id", "ID: " + jsonObject.getString("id"));
                        jsonObject.put("date", jsonObject.getString("date"));
                        // An empty note is replaced by the localized virtual_display_5 text;
                        // either way the note gets the private_note label as a prefix.
                        if (!jsonObject.getString("private_note").equals(null)&&!jsonObject.getString("private_note").equals("")) {
                            jsonObject.put("private_note", private_note+ jsonObject.getString("private_note"));
                        }
                        else {
                            jsonObject.put("private_note", private_note+ default_note);
                        }
                        jsonObject.put("co2", jsonObject.getString("co2") + " KG OF C02");
                        jsonObject.put("fuel", jsonObject.getString("fuel") + fuel);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                // Mapper
                Mapper<ListLastOil> mapper = new Mapper();
                // Mapping happens after the rewrite, so the ListLastOil objects carry the display
                // strings, not the raw values.
                List<ListLastOil> list = mapper.convertJsonArrayToList(jsonArray1, ListLastOil.class);

                // The same row layout serves as item, header and footer.
                RecyclerViewAdapterBasic recyclerViewAdapterBasic = new MyItemRecyclerViewAdapter(list, Co2ReportActivity.this)
                        .setLayoutItem(R.layout.list_last_oil)
                        .setLayoutFooter(R.layout.list_last_oil)
                        .setLayoutHeader(R.layout.list_last_oil);

                // Builder chain: vertical orientation, then the adapter, then the divider
                // drawable, then the target view. setLayoutList comes last and applies the chain
                // to recyclerViewListOil.
                RecycleViewLocationNear recycleViewLocationNear = new RecycleViewLocationNear(Co2ReportActivity.this);
                recycleViewLocationNear.setTypeRotation(LinearLayoutManager.VERTICAL)
                        .setAdapter(recyclerViewAdapterBasic)
                        .setTypeLayoutItemDecoration(R.drawable.line_bottom_recycleview_1)
                        .into(recyclerViewListOil).setLayoutList();
            }
        }.execute();
    }

    @Override
    public void reportSimulation() {
        // Fetches simulation report rows and shows them unchanged in the same list view, using a
        // different row layout and divider from lastOil5.
        new Common.AzureSql() {

            @Override
            public Object getBackground() {
                String user_id=Android.MySharedPreferences.getInstance(Co2ReportActivity.this).getSharedPreferences("id");
                return getReportSimulation(user_id);
            }

            @Override
            public void updateGUI(Object jsonArray) {
                JSONArray jsonArray1 = (JSONArray) jsonArray;
                // Hides the progress dialog; this path does not show one itself.
                Common.getInstance( Co2ReportActivity.this).hideProgessDialog();
                Mapper<ListReportSimulation> mapper = new Mapper();
                List<ListReportSimulation> list = mapper.convertJsonArrayToList(jsonArray1, ListReportSimulation.class);

                RecyclerViewAdapterBasic reportSimulation = new MyItemRecyclerViewAdapterReportSimulation(list, Co2ReportActivity.this)
                        .setLayoutItem(R.layout.list_report_simulation)
                        .setLayoutFooter(R.layout.list_report_simulation)
                        .setLayoutHeader(R.layout.list_report_simulation);

                RecycleViewLocationNear recycleViewLocationNear = new RecycleViewLocationNear(Co2ReportActivity.this);
                recycleViewLocationNear.setTypeRotation(LinearLayoutManager.VERTICAL)
                        .setAdapter(reportSimulation)
                        .setTypeLayoutItemDecoration(R.drawable.line_bottom_recycleview)
                        .into(recyclerViewListOil).setLayoutList();
            }
        }.execute();
    }

    // show graph theo Month
    @Override
    public void showMonth(String startDay) {
        // Shows the dialog, then swaps in ReportFragmentShowMonth for startDay. The dialog stays
        // up until a graph callback's updateGUI hides it.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Common.getInstance( this).showProgessDialog();
        fragmentTransaction.replace(R.id.container_report, ReportFragmentShowMonth.newInstance(startDay, null), "myFragment");
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();

    }

    // show graph theo custom
    @Override
    public void showGraphCustom(final String startDay, final String endDay) {
        // Fetches report rows between startDay and endDay and draws the CO2 and fuel curves plus
        // their totals.
        new Common.AzureSql() {

            @Override
            public Object getBackground() {
                String user_id=Android.MySharedPreferences.getInstance(Co2ReportActivity.this).getSharedPreferences("id");
                return getDataReportByCustom(startDay,endDay,user_id);
            }

            @Override
            public void updateGUI(Object jsonArray) {
                JSONArray jsonArray1 = (JSONArray) jsonArray;
                String chart_liters=null;
                String chart_total_co2=null;
                String chart_total_fuel=null;
                try {
                    chart_liters=Common.getTextLanguage().getString("chart_liters");
                    chart_total_co2=Common.getTextLanguage().getString("chart_total_co2");
                    chart_total_fuel=Common.getTextLanguage().getString("chart_total_fuel");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Common.getInstance( Co2ReportActivity.this).hideProgessDialog();

                // Only curveGraphView gets this config here; it sets a 2000 ms animation and " No
                // Data " as the empty-graph text.
                CurveGraphConfig config = new CurveGraphConfig.Builder(Co2ReportActivity.this)
                        .setAxisColor(R.color.Blue)
                        .setVerticalGuideline(4)
                        .setHorizontalGuideline(2)
                        .setGuidelineColor(R.color.Red)
                        .setNoDataMsg(" No Data ")
                        .setxAxisScaleTextColor(R.color.Black)
                        .setyAxisScaleTextColor(R.color.Black)
                        .setAnimationDuration(2000)
                        .build();
                curveGraphView.configure(config);

                // Two parallel maps are built from the same rows, one for CO2 and one for fuel,
                // both labelled with each row's name.
                PointMap pointMap = new PointMap();
                PointMap pointFuelMap = new PointMap();
                int max = 0, maxFuel = 0, total = 0, total_fuel = 0;
                for (int i = 0; i < jsonArray1.length(); i++) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = jsonArray1.getJSONObject(i);
                        // Points are numbered from 1 and shifted up by 10. For example, rows with
                        // co2 40 and 120 give points (1,50) and (2,130), while the total stays 160
                        // and max becomes 120.
                        pointMap.addPoint(i + 1, jsonObject.getInt("co2") + 10, jsonObject.getString("name"));
                        pointFuelMap.addPoint(i + 1, jsonObject.getInt("fuel") + 10, jsonObject.getString("name"));
                        total = total + jsonObject.getInt("co2");
                        total_fuel = total_fuel + jsonObject.getInt("fuel");
                        if (max < jsonObject.getInt("co2")) {
                            max = jsonObject.getInt("co2");
                        }
                        if (maxFuel < jsonObject.getInt("fuel")) {
                            maxFuel = jsonObject.getInt("fuel");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // The totals use the raw values without the +10 shift. An empty result shows 0 for
                // both.
                textViewTotalCo2.setText(chart_total_co2+" " + total+ "[KG]");
                textViewTotalFuel.setText(chart_total_fuel+" " + total_fuel + "["+chart_liters+"]");

                final GraphData graphData = GraphData.builder(Co2ReportActivity.this)
                        .setPointMap(pointMap)                                        //Passing point map
                        .setGraphStroke(R.color.Black)          //Passing graph stroke color
                        .setGraphGradient(R.color.gradientStartColor2, R.color.gradientEndColor2) //Passing graph gradient values
                        .animateLine(true)
                        .setPointColor(R.color.Green)
                        .setPointRadius(pointRadius) //Passing point value
                        .build();
                final GraphData graphData_1 = GraphData.builder(Co2ReportActivity.this)
                        .setPointMap(pointFuelMap)                                        //Passing point map
                        .setGraphStroke(R.color.Black)          //Passing graph stroke color
                        .setGraphGradient(R.color.gradientStartColor1, R.color.gradientEndColor1) //Passing graph gradient values
                        .animateLine(true)
                        .setPointColor(R.color.BurlyWood)
                        .setPointRadius(pointRadius) //Passing point value
                        .build();

                // max starts at 0, so when all values are negative or there are no rows the bound
                // is just 250. With max 120 it is 370, and setData below adds 100 more, giving
                // 470.
                final int finalMax = max + 250;
                final int finalMaxFuel = maxFuel + 250;
                // The Handler is created on the thread running updateGUI; the graph data is
                // applied 250 ms later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The x count is the number of points in each map, and the y bound is
                        // finalMax plus 100.
                        curveGraphView.setData(pointMap.getPointMap().size(), finalMax + 100, graphData);
                        curveGraphView_1.setData(pointFuelMap.getPointMap().size(), finalMaxFuel + 100, graphData_1);
                    }
                }, 250);
            }
        }.execute();
    }

    // sinh ngay sau 15 ngay
    @Override
    public void ShowReportCustom() {

        // Builds the custom range from the start field: the end date is whatever Common.get15Days
        // derives from that text.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        String endDate=Common.get15Days(editTextStartDay.getText().toString());
        // Shows the dialog before ReportFragmentShowCustom is added; a graph callback's updateGUI
        // later hides it.
        Common.getInstance( this).showProgessDialog();
        fragmentTransaction.replace(R.id.container_report, ReportFragmentShowCustom.newInstance(editTextStartDay.getText().toString(), endDate), "myFragment");
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();

    }

    //  show report biểu đồ theo tháng
    @Override
    public void showReportMonth(final String startDay) {
        // Same steps as showGraphCustom, but rows are fetched by month for startDay.
        new Common.AzureSql() {

            @Override
            public Object getBackground() {
                String user_id=Android.MySharedPreferences.getInstance(Co2ReportActivity.this).getSharedPreferences("id");
                return getDataReportByMonth(user_id,startDay);
            }

            @Override
            public void updateGUI(Object jsonArray) {
                JSONArray jsonArray1 = (JSONArray) jsonArray;

                String chart_liters=null;
                String chart_total_co2=null;
                String chart_total_fuel=null;
                try {
                    chart_liters=Common.getTextLanguage().getString("chart_liters");
                    chart_total_co2=Common.getTextLanguage().getString("chart_total_co2");
                    chart_total_fuel=Common.getTextLanguage().getString("chart_total_fuel");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Common.getInstance( Co2ReportActivity.this).hideProgessDialog();
                CurveGraphConfig config = new CurveGraphConfig.Builder(Co2ReportActivity.this)
                        .setAxisColor(R.color.Blue)
                        .setVerticalGuideline(4)
                        .setHorizontalGuideline(2)
                        .setGuidelineColor(R.color.Red)
                        .setNoDataMsg(" No Data ")
                        .setxAxisScaleTextColor(R.color.Black)
                        .setyAxisScaleTextColor(R.color.Black)
                        .setAnimationDuration(2000)
                        .build();
                curveGraphView.configure(config);
                PointMap pointMap = new PointMap();
                PointMap pointFuelMap = new PointMap();
                int max = 0, maxFuel = 0, total = 0, total_fuel = 0;
                for (int i = 0; i < jsonArray1.length(); i++) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = jsonArray1.getJSONObject(i);
                        pointMap.addPoint(i + 1, jsonObject.getInt("co2") + 10, jsonObject.getString("name"));
                        pointFuelMap.addPoint(i + 1, jsonObject.getInt("fuel") + 10, jsonObject.getString("name"));
                        total = total + jsonObject.getInt("co2");
                        total_fuel = total_fuel + jsonObject.getInt("fuel");
                        if (max < jsonObject.getInt("co2")) {
                            max = jsonObject.getInt("co2");
                        }
                        if (maxFuel < jsonObject.getInt("fuel")) {
                            maxFuel = jsonObject.getInt("fuel");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                textViewTotalCo2.setText(chart_total_co2+" " + total+ "[KG]");
                textViewTotalFuel.setText(chart_total_fuel+" " + total_fuel + "["+chart_liters+"]");
                final GraphData graphData = GraphData.builder(Co2ReportActivity.this)
                        .setPointMap(pointMap)                                        //Passing point map
                        .setGraphStroke(R.color.Black)          //Passing graph stroke color
                        .setGraphGradient(R.color.gradientStartColor2, R.color.gradientEndColor2) //Passing graph gradient values
                        .animateLine(true)
                        .setPointColor(R.color.Green)
                        .setPointRadius(pointRadius)//Passing point value
                        .build();
                final GraphData graphData_1 = GraphData.builder(Co2ReportActivity.this)
                        .setPointMap(pointFuelMap)                                        //Passing point map
                        .setGraphStroke(R.color.Black)          //Passing graph stroke color
                        .setGraphGradient(R.color.gradientStartColor1, R.color.gradientEndColor1) //Passing graph gradient values
                        .animateLine(true)
                        .setPointColor(R.color.BurlyWood)
                        .setPointRadius(pointRadius)//Passing point value
                        .build();
                // Here the y bound stays at max plus 250. Using the max of 120 from the custom
                // example gives 370 rather than 470.
                final int finalMax = max + 250;
                final int finalMaxFuel = maxFuel + 250;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Adding 0 leaves the bound unchanged; the month graphs get 100 less
                        // headroom than the custom graphs.
                        curveGraphView.setData(pointMap.getPointMap().size(), finalMax + 0, graphData);
                        curveGraphView_1.setData(pointFuelMap.getPointMap().size(), finalMaxFuel + 0, graphData_1);
                    }
                }, 250);
            }
        }.execute();
    }

    /**
     * Pointer capture changes are ignored.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
