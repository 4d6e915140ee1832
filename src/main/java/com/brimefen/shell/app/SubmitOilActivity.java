/*
 * Shows the CO2 and fuel savings handed in through intent extras and lets the user submit the
 * oil-change data behind them. onCreate picks a layout by user type, registers the activity with
 * the shared Common instance, writes the savings into the layout text and shows one of two button
 * sets depending on the business model. Submit joins the extras into one semicolon-separated
 * string, shows a progress dialog and passes the string to ImplementOil.calculation. gotoNext, the
 * OilView callback, hides the dialog and keyboard, then after a delay opens the congratulation
 * screen and finishes this one.
 */
package com.brimefen.shell.app;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brimefen.shell.R;
import com.brimefen.shell.View.OilView;
import com.brimefen.shell.common.Common;
import com.brimefen.shell.common.Constants;
import com.brimefen.shell.presenter.oil.ImplementOil;
import com.vunam.mylibrary.utils.Android;

import org.json.JSONException;

/**
 * Passed to ImplementOil as its OilView, so showError and gotoNext below are the callbacks that
 * presenter holds.
 */
public class SubmitOilActivity extends AppCompatActivity implements OilView{

    private TextView textViewUserName;
    private TextView textViewTitleUser;
    private TextView textViewSaveCo2;
    private TextView textViewSaveFuel;
    private Button buttonSubmit;
    private Button buttonNewOil;
    private Button buttonHome;
    private TextView textViewMessageSubmit;
    private TextView textView1;
    private TextView textView2;
    private TextView textView3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty type selects the default layout and any other value the alternative one; both
        // layouts must define every view id looked up below, because the same findViewById calls
        // run for either.
        String type = Common.getTypeUser();
        if(type.equals(null) || type.equals(""))
            setContentView(R.layout.activity_submit_oil);
        else setContentView(R.layout.activity_submit_oil_rimula);

        Common.getInstance(getApplicationContext()).setCurrentActivity(this);
        Common.getInstance(getApplicationContext()).initNavigationDrawer();

        // These stay null if the language lookup throws, and the concatenation further down then
        // appends the text "null".
        String liters_of_fuel = null;
        String kg_of_co2 = null;
        try {
            liters_of_fuel = Common.getTextLanguage().getString("liters_of_fuel");
            kg_of_co2 = Common.getTextLanguage().getString("kg_of_co2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // getExtras is null when the launching intent carries no extras, so the calls below need
        // the caller to supply a bundle; a missing int or float extra reads as 0.
        Bundle extras = getIntent().getExtras();
        String co2_savings = extras.getString("co2");
        String fuel_savings = extras.getString("fuel");
        String privacy = extras.getString("privaceNote");
        // The numbers are turned into strings now, so the submit listener can join them directly;
        // a missing month becomes "0".
        String month = String.valueOf(extras.getInt("month"));
        String year = String.valueOf(extras.getInt("year"));
        String total_mile = String.valueOf(extras.getInt("totalMiel"));
        String average = String.valueOf(extras.getFloat("average"));
        String type_fuel = extras.getString("type_fuel");
        String old  = extras.getString("old_lubricant");
        String newLubricant  = extras.getString("new_lubricant");
        textViewUserName = findViewById(R.id.username);
        textViewTitleUser = findViewById(R.id.title_user);
        textViewSaveCo2 = findViewById(R.id.kg);
        textViewSaveFuel = findViewById(R.id.liters);
        String beginTextCO2 = textViewSaveCo2.getText().toString();
        String beginTextFuel = textViewSaveFuel.getText().toString();
        // The literal "4003" in the layout text is replaced with the co2 extra; for layout text
        // "4003" and co2 "85" the view ends up as "85" plus a space and the kg_of_co2 text. A null
        // extra makes replace throw a NullPointerException.
        beginTextCO2 = beginTextCO2.replace("4003",co2_savings);
        beginTextFuel = beginTextFuel.replace("1256",fuel_savings);
        beginTextCO2 = beginTextCO2 + " " + kg_of_co2;
        beginTextFuel = beginTextFuel + " " + liters_of_fuel;
        textViewSaveCo2.setText(beginTextCO2);
        textViewSaveFuel.setText(beginTextFuel);
        textViewMessageSubmit = findViewById(R.id.message_submit);
        textView1 = findViewById(R.id.textView2);
        textView2 = findViewById(R.id.textView4);
        textView3 = findViewById(R.id.textView10);
        final ImplementOil implementOil = new ImplementOil(this,this);
        buttonSubmit = findViewById(R.id.new_oil);
        buttonNewOil = findViewById(R.id.new_oil_1);
        buttonHome = findViewById(R.id.new_oil_2);
        // Exactly one pair is visible: business model 99 hides submit and its message and keeps
        // new-oil and home; any other value hides new-oil and home and keeps submit.
        if(Common.getBusinessModelUser()==99) {
            buttonSubmit.setVisibility(View.GONE);
            textViewMessageSubmit.setVisibility(View.GONE);
        }
        else {
            buttonNewOil.setVisibility(View.GONE);
            buttonHome.setVisibility(View.GONE);
        }
       // Home and new-oil each start an activity with an empty bundle and do not finish this one.
       buttonHome.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               Android.startActivity(SubmitOilActivity.this,WelcomeActivity.class,new Bundle());
           }
       });
       buttonNewOil.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               Android.startActivity(SubmitOilActivity.this,OilActivity.class,new Bundle());
           }
       });
        buttonSubmit.setTypeface(Typeface.createFromAsset(getAssets(),
                "shellbold.otf"));
        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Positional string with an empty sixth field; month 3, year 2020, 15000 miles,
                // fuel "D", average 6.5, new "A", old "B", privacy "1" gives
                // "3;2020;15000;D;6.5;;A;B;1". The values are the ones captured when onCreate ran.
                String authorization = month + ";" + year + ";" + total_mile + ";" + type_fuel + ";" + average + ";;" +
                       newLubricant + ";" + old + ";" + privacy;
                // The dialog goes up before calculation starts and is taken down in gotoNext.
                Common.getInstance(SubmitOilActivity.this).setTitleProgressDialog();
                Common.getInstance(SubmitOilActivity.this).showProgessDialog();
                implementOil.calculation(authorization);
            }
        });
        SpannableString ss=  new SpannableString(Common.getInstance(this).getName());
        ss.setSpan(new StyleSpan(Typeface.BOLD), 0, ss.length(), 0);
        textViewUserName.setText(ss);
        Common.getInstance(this).setTitleUser(textViewTitleUser);
        // One try covers every text, so a missing key stops all setText calls after it while
        // earlier ones keep their new text.
        try {
            textView3.setText(Common.getTextLanguage().getString("thank_you"));
            textViewMessageSubmit.setText(Common.getTextLanguage().getString("submit_agree"));
            textView2.setText(Common.getTextLanguage().getString("welcome_page_2"));
            buttonSubmit.setText(Common.getTextLanguage().getString("submit"));
            buttonNewOil.setText(Common.getTextLanguage().getString("new_oil_drain"));
            buttonHome.setText(Common.getTextLanguage().getString("home"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showError(EditText editText, TextView textInputLayout, String message) {
    }

    @Override
    public void gotoNext() {
        Common.getInstance(this).hideProgessDialog();
        // getCurrentFocus can be null, and the resulting exception, like any other here, is
        // swallowed so navigation still goes ahead.
        try {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        }catch (Exception e){}
        // After Constants.SPLASH_DISPLAY_LENGTH milliseconds the congratulation screen opens and
        // finish removes this activity, so back does not return to it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Android.startActivity(SubmitOilActivity.this,CongratulationOilActivity.class,new Bundle());
                finish();
            }
        }, Constants.SPLASH_DISPLAY_LENGTH);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
