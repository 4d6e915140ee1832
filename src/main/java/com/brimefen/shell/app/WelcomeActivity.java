/*
 * Home screen that greets the user by name, shows total CO2 and fuel savings, and offers buttons
 * to log a new oil change or open the invite screen. onCreate chooses the layout by user type,
 * registers with the shared Common instance, binds the views and calls setTextSave. setTextSave
 * reads totals cached in shared preferences under the user id; when none are cached it runs a
 * query for the user's stored oil changes, sums each record's savings, caches the totals and then
 * fills in the text. With a cache present the values are written at once. A stored level of "6"
 * hides the invite button.
 */
package com.brimefen.shell.app;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brimefen.shell.R;
import com.brimefen.shell.common.Common;
import com.vunam.mylibrary.utils.Android;

import org.json.JSONArray;
import org.json.JSONException;

public class WelcomeActivity extends AppCompatActivity {
    private Button buttonNewOil;
    private Button buttonGenerateToken;
    private TextView textViewUserName;
    private TextView textViewTitleUser;
    private TextView textViewSaveCo2;
    private TextView textViewSaveFuel;
    private TextView textView1;
    private TextView textView2;
    private TextView textView3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty type gives the default layout and anything else the alternative one, which must
        // share all the view ids used below.
        String type = Common.getTypeUser();
        if(type.equals(null) || type.equals(""))
            setContentView(R.layout.activity_welcome);
        else setContentView(R.layout.activity_welcome_rimula);
        Common.getInstance(getApplicationContext()).setCurrentActivity(this);
        Common.getInstance(getApplicationContext()).initNavigationDrawer();
        textViewUserName = findViewById(R.id.username);
        textViewTitleUser = findViewById(R.id.title_user);
        textViewSaveCo2 = findViewById(R.id.kg);
        textViewSaveFuel = findViewById(R.id.liters);
        textView1 = findViewById(R.id.textView2);
        textView2 = findViewById(R.id.textView4);
        textView3 = findViewById(R.id.textView10);
        SpannableString ss=  new SpannableString(Common.getInstance(this).getName());
        ss.setSpan(new StyleSpan(Typeface.BOLD), 0, ss.length(), 0);
        textViewUserName.setText(ss);
        // Must run after the kg and liters views are bound, since it reads their layout text.
        setTextSave();
        Common.getInstance(this).setTitleUser(textViewTitleUser);
        buttonNewOil = findViewById(R.id.new_oil);
        buttonNewOil.setTypeface(Typeface.createFromAsset(getAssets(),
                "shellbold.otf"));
        buttonNewOil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Android.startActivity(WelcomeActivity.this,OilActivity.class,new Bundle());
            }
        });
        buttonGenerateToken = findViewById(R.id.generate_token);
        buttonGenerateToken.setTypeface(Typeface.createFromAsset(getAssets(),
                "shellbook.otf"));
        buttonGenerateToken.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Android.startActivity(WelcomeActivity.this,InviteActivity.class,new Bundle());
            }
        });
        // Level "6" makes the token button INVISIBLE, so it keeps its space in the layout.
        String level = Android.MySharedPreferences.getInstance(this).getSharedPreferences("level");
        if(level.equals("6")) buttonGenerateToken.setVisibility(View.INVISIBLE);
        // One try wraps all texts, so a missing key leaves every later view with its layout text.
        try {
            textView1.setText(Common.getTextLanguage().getString("hello"));
            textView2.setText(Common.getTextLanguage().getString("welcome_page_2"));
            textView3.setText(Common.getTextLanguage().getString("thank_you"));
            buttonNewOil.setText(Common.getTextLanguage().getString("new_oil_drain"));
            buttonGenerateToken.setText(Common.getTextLanguage().getString("generate_token"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the two savings views, either straight from the per-user cache or, when the cache is
     * empty, after summing the user's records and storing the result.
     */
    private void setTextSave() {
        // Cache keys are the user id with a suffix, e.g. id "42" gives "42save_c02" and
        // "42save_fuel", so each user on the device has separate totals.
        final String id = Android.MySharedPreferences.getInstance(this).getSharedPreferences("id");
        final String save_C02 = Android.MySharedPreferences.getInstance(this).getSharedPreferences(id+"save_c02");
        final String save_fuel = Android.MySharedPreferences.getInstance(this).getSharedPreferences(id+"save_fuel");
        String beginTextCO2 = textViewSaveCo2.getText().toString();
        String beginTextFuel = textViewSaveFuel.getText().toString();
        String liters_of_fuel = null;
        String kg_of_co2 = null;
        try {
             liters_of_fuel = Common.getTextLanguage().getString("liters_of_fuel");
             kg_of_co2 = Common.getTextLanguage().getString("kg_of_co2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // These unit-suffixed strings are used only in the cached branch; the query branch
        // rebuilds its text from the views inside updateGUI.
        beginTextFuel = beginTextFuel + " " + liters_of_fuel;
        beginTextCO2 = beginTextCO2 + " " + kg_of_co2;
        // An empty cached CO2 value means no totals yet; both views stay hidden until the sums
        // arrive, so the unreplaced layout text is not shown meanwhile.
        if(save_C02.equals("")) {
            textViewSaveCo2.setVisibility(View.INVISIBLE);
            textViewSaveFuel.setVisibility(View.INVISIBLE);
            // Final copies let the anonymous task read the unit texts later.
            final String finalKg_of_co2 = kg_of_co2;
            final String finalLiters_of_fuel = liters_of_fuel;
            // No cached savings yet: sum them up from the stored oil changes
            new Common.AzureSql() {

                @Override
                public Object getBackground() {
                    return getData(id);
                }

                @Override
                public void updateGUI(Object resultDataBackground) {
                    JSONArray jsonArray = (JSONArray)resultDataBackground;
                    // These ints shadow the cached strings; getRoundFromFloat1 returns a whole
                    // number, so the total is the sum of rounded per-record values, e.g. rounded
                    // 12 and 7 give 19.
                    int save_C02 = 0;
                    int save_fuel = 0;
                    for(int i = 0;i<jsonArray.length();i++){
                        // A record missing a field is logged and skipped. workshop_start_day is
                        // split on "-" with day first and month second, so "15-06-2019" gives day
                        // 15 and month 6; a value not in that form throws an exception this catch
                        // does not handle.
                        try {
                            int month_register = jsonArray.getJSONObject(i).getInt("month_register");
                            int year_register = jsonArray.getJSONObject(i).getInt("year_register");
                            int total_mile = jsonArray.getJSONObject(i).getInt("total_mile");
                            float average_consumption = (float)jsonArray.getJSONObject(i).getDouble("average_consumption");
                            String workshop_start_day = jsonArray.getJSONObject(i).getString("workshop_start_day");
                            String type_fuel= jsonArray.getJSONObject(i).getString("type_fuel");
                            String new_lubricant= jsonArray.getJSONObject(i).getString("new_lubricant");
                            String old_lubricant= jsonArray.getJSONObject(i).getString("old_lubricant");
                            String[] day_start = workshop_start_day.split("-");
                            int day = Integer.parseInt(day_start[0]);
                            int month = Integer.parseInt(day_start[1]);
                            // The log line computes C02Savings separately, so it runs twice per
                            // record.
                            Log.i("save",String.valueOf(Common.getRoundFromFloat1(C02Savings(year_register,month_register,day, month,total_mile,average_consumption,type_fuel,new_lubricant,old_lubricant))));
                            save_C02 = save_C02 + Common.getRoundFromFloat1(C02Savings(year_register,month_register,day, month,total_mile,average_consumption,type_fuel,new_lubricant,old_lubricant));
                            save_fuel = save_fuel + Common.getRoundFromFloat1(fuelSavings(year_register,month_register, day, month,total_mile,average_consumption,new_lubricant,old_lubricant));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Totals are stored formatted by convertStringtoDotNumber, making later visits
                    // take the cached branch; this method writes them only when the cache is
                    // empty.
                    Android.MySharedPreferences.getInstance(WelcomeActivity.this).putSharedPreferences(id+"save_c02",Common.convertStringtoDotNumber(save_C02));
                    Android.MySharedPreferences.getInstance(WelcomeActivity.this).putSharedPreferences(id+"save_fuel",Common.convertStringtoDotNumber(save_fuel));
                    // The views still hold their layout text, because nothing set it while they
                    // were hidden, so "4003" and "1256" can be replaced here.
                    String beginTextCO2 = textViewSaveCo2.getText().toString() + " " + finalKg_of_co2;
                    String beginTextFuel = textViewSaveFuel.getText().toString() + " " + finalLiters_of_fuel;
                    beginTextCO2 = beginTextCO2.replace("4003",Common.convertStringtoDotNumber(save_C02));
                    beginTextFuel = beginTextFuel.replace("1256",Common.convertStringtoDotNumber(save_fuel));
                    textViewSaveCo2.setVisibility(View.VISIBLE);
                    textViewSaveFuel.setVisibility(View.VISIBLE);
                    textViewSaveCo2.setText(beginTextCO2);
                    textViewSaveFuel.setText(beginTextFuel);
                }
            }.execute();
        }
        else {
            // Cached values are already formatted and go straight into the layout text.
            beginTextCO2 = beginTextCO2.replace("4003", save_C02);
            beginTextFuel = beginTextFuel.replace("1256", save_fuel);
            textViewSaveCo2.setText(beginTextCO2);
            textViewSaveFuel.setText(beginTextFuel);
        }
    }
}
